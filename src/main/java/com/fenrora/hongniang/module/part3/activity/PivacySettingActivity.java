/*
 * Shows three per-user on/off settings: gift sound, a dialog setting and an individuation setting.
 * Each is stored in Preference under a key suffixed with the logged-in uid and defaults to on. The
 * dialog and individuation switches post a CustomEvent with the new value and then save it. The
 * gift sound switch hands its value to LiveHelper.saveGiftVoice.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;

import org.greenrobot.eventbus.EventBus;

public class PivacySettingActivity extends BaseActivity {
    /**
     * Logged-in user id, appended to every preference key so each account keeps its own settings.
     */
    private String mUid;

    public static void startActivity(Context context){
        Intent intent = new Intent(context, PivacySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header_title.setText("隐私设置");

        Switch voiceSwitch = findViewById(R.id.switch_voiceOpen);
        Switch dialogSwitch = findViewById(R.id.switch_dialog);
        Switch individuationSwitch = findViewById(R.id.switch_individuation);

        mUid = Preference.getString(this, "userId");
        // For a uid of 123 the key is "KEY_GIFT_VOICE123". A key never saved reads as true, so the
        // switches start on.
        boolean isVoiceOpen = Preference.getBoolean(this, "KEY_GIFT_VOICE" + mUid, true);
        boolean isSwitchOpen = Preference.getBoolean(this, "KEY_DIALOG" + mUid, true);
        boolean isIndividuationOpen = Preference.getBoolean(this, "KEY_INDIVIDUATION" + mUid, true);


        // The stored state is applied before any listener is attached, so opening the screen
        // neither posts events nor writes preferences.
        voiceSwitch.setChecked(isVoiceOpen);
        dialogSwitch.setChecked(isSwitchOpen);
        individuationSwitch.setChecked(isIndividuationOpen);

        //礼物音效开关

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving is left to LiveHelper, with null as the third argument.
                LiveHelper.saveGiftVoice(PivacySettingActivity.this, isChecked, null);
            }
        });

        //弹窗开关
        dialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The event carries the new value itself, so subscribers get it without reading
                // the preference.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIALOG_CODE, isChecked));
                Preference.saveBoolean(PivacySettingActivity.this, "KEY_DIALOG" + mUid, isChecked);
            }
        });

        //个性化开关
        individuationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same post-then-save order as the dialog switch, using its own event code and
                // key.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INDIVIDUATION_CODE, isChecked));
                Preference.saveBoolean(PivacySettingActivity.this, "KEY_INDIVIDUATION" + mUid, isChecked);
            }
        });


    }

    @Override
    public int layoutResId() {
        return R.layout.activity_privacy_setting;
    }
}
