/*
 * Asks the user to pick one of two genders before entering the app. Tapping a tag shows its
 * highlight, hides the other and stores GENDER_BOY or GENDER_GIRL. The confirm button sends the
 * choice through a UserPresenter. When the presenter reports CHOOSE_GENDER success, the activity
 * opens MainActivity, posts EVENT_CLOSE_LOGIN and finishes. Page-load and confirm tracking entries
 * are also recorded.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class GenderChooseActivity extends BaseActivity implements UserView {
    private View btn_confirm;
    private View item_gender1;
    private View item_gender2;
    private View item_gender1_tag;
    private View item_gender2_tag;

    public static final int GENDER_BOY = 1;
    public static final int GENDER_GIRL = 2;

    /**
     * 0 means nothing is picked yet. Confirm refuses to send until a tag sets 1 or 2.
     */
    private int gender;
    /**
     * Time of the last confirm press that was sent, used as a three-second guard against duplicate
     * requests.
     */
    private long pressTime;
    private UserPresenter userPresenter;
    private int LOGIN_TYPE;

    @Override
    public void success(int type, Object ob) {
        switch (type) {
            case CHOOSE_GENDER:
                MainActivity.startActivity(GenderChooseActivity.this, true);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CLOSE_LOGIN));
                finish();
                break;
        }
    }

    @Override
    public void failed(String s) {
        ToastUtil.show(this, s);
    }

    @Override
    public void onBackPressed() {

    }

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, GenderChooseActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // A stored login type of 0 is replaced with 1.
        LOGIN_TYPE = Preference.getInt(GenderChooseActivity.this, "key_login_type");
        if (LOGIN_TYPE == 0) {
            LOGIN_TYPE = 1;
        }
        gender = 0;
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        item_gender1 = findViewById(R.id.item_gender1);
        item_gender2 = findViewById(R.id.item_gender2);
        item_gender1_tag = findViewById(R.id.item_gender1_tag);
        item_gender2_tag = findViewById(R.id.item_gender2_tag);
        btn_confirm = findViewById(R.id.btn_confirm);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the empty onBackPressed, so the header back button does not
                // leave the screen either.
                onBackPressed();
            }
        });
        header_title.setText("性别选择");
        item_gender1_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the hidden highlight's space in the layout.
                item_gender1.setVisibility(View.VISIBLE);
                item_gender2.setVisibility(View.INVISIBLE);
                gender = GENDER_BOY;
            }
        });
        item_gender2_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_gender1.setVisibility(View.INVISIBLE);
                item_gender2.setVisibility(View.VISIBLE);
                gender = GENDER_GIRL;
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gender == 0) {
                    ToastUtil.show(GenderChooseActivity.this, "请选择您的性别");
                } else {
                    long newTime = System.currentTimeMillis();
                    // A press within 3000 ms of the last sent one is ignored and does not move
                    // pressTime. For example, after a send at 10000 ms, presses at 11000 and 12500
                    // are ignored and a press at 13100 is sent.
                    if (newTime - pressTime > 3000) {
                        pressTime = newTime;
                        userPresenter.chooseGender(gender);
                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(GenderChooseActivity.this,
                                    "2011140000000", "选择性别", "确定", null, String.format("%s", gender)
                                    , Preference.getString(GenderChooseActivity.this, "key_login_type_dot")));
                        }
                    }
                }
            }
        });
        // The page-load entry is recorded once per initView, after the presenter is attached.
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                    "2011130000000", "选择性别", "页面加载", null, null,
                    Preference.getString(this, "key_login_type_dot")));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in initView.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_gender_choose;
    }
}
