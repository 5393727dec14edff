/*
 * Shows a bottom-anchored, full-screen dialog with a guest's avatar, summary tags and seven
 * editable profile and partner-condition fields, and reports the user's choices through
 * OnClickEvent. setDataAndEvent must run first: it shows the dialog, inflates the layout, binds
 * the seven TextView fields and wires every click. Tapping a field reports its code (1–7) through
 * onChoose and closes the dialog, and the caller can write a new value back with setData using the
 * same code. Confirm reads all seven fields back into a JSONObject and passes it to onConfirm, so
 * values changed through setData are the ones sent.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.json.JSONObject;

public class GuestInfoDialog extends AlertDialog {

    private Context mContext;

    /**
     * Guest profile fields; these and the condition fields below are assigned only in
     * setDataAndEvent, so they stay null until it has run.
     */
    TextView item_age;
    TextView item_marriage;
    TextView item_height;
    TextView item_house;

    /**
     * Partner-condition fields, codes 5 to 7 in setData and onChoose.
     */
    TextView item_condition_location;
    TextView item_condition_age;
    TextView item_condition_height;

    public GuestInfoDialog(Context context) {
        this(context, 0);
    }

    /**
     * Both constructors build the dialog with R.style.UserPreferDialogStyle; themeResId is not
     * passed to the superclass.
     */
    public GuestInfoDialog(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Writes data into the field whose code matches onChoose: 1 age, 2 marriage, 3 height, 4
     * house, 5 condition location, 6 condition age, 7 condition height. Any other code changes
     * nothing, and calling this before setDataAndEvent throws NullPointerException on the null
     * field.
     */
    public void setData(int type,String data){
        switch (type){
            case 1:
                item_age.setText(data);
                break;
            case 2:
                item_marriage.setText(data);
                break;
            case 3:
                item_height.setText(data);
                break;
            case 4:
                item_house.setText(data);
                break;
            case 5:
                item_condition_location.setText(data);
                break;
            case 6:
                item_condition_age.setText(data);
                break;
            case 7:
                item_condition_height.setText(data);
                break;
        }
    }

    /**
     * The dialog is shown first, then its content is replaced with the inflated layout and its
     * window resized; bean supplies both the display values and the uid sent on confirm.
     */
    public void setDataAndEvent(final MainPageResponse bean, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_guest_info_room, null);
        view.setOnClickListener(null);

        item_age = view.findViewById(R.id.item_age);
        item_marriage = view.findViewById(R.id.item_marriage);
        item_height = view.findViewById(R.id.item_height);
        item_house = view.findViewById(R.id.item_house);

        item_condition_location = view.findViewById(R.id.item_condition_location);
        item_condition_age = view.findViewById(R.id.item_condition_age);
        item_condition_height = view.findViewById(R.id.item_condition_height);
        ImageView item_icon = view.findViewById(R.id.item_icon);
        String avatar = null;
        // Only the first avatar in the list is used; a null or empty list leaves avatar null and
        // falls through to the gender default.
        if (bean.getAvatar() != null && bean.getAvatar().size() > 0) {
            avatar = bean.getAvatar().get(0);
        }
        if (FormatUtil.isNotEmpty(avatar)) {
            // A value beginning with "http" is loaded as a full URL; anything else is treated as a
            // file name and appended to the fixed avatar base path, so "abc.jpg" becomes that path
            // plus "abc.jpg".
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + avatar, item_icon, true);
            }
        } else{
            // Gender 2 gets the girl placeholder; every other value, including unset, gets the boy
            // placeholder.
            if(bean.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, item_icon, true);
            }
        }
        TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
        TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
        TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);
        // Each summary tag is hidden when its value is empty, so an age "25" shows "25岁" and
        // height "170" shows "170cm", while an empty location hides the third tag.
        if (FormatUtil.isNotEmpty(bean.getAge())) {
            dialog_info_tag1.setVisibility(View.VISIBLE);
            dialog_info_tag1.setText(bean.getAge() + "岁");
        } else {
            dialog_info_tag1.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(bean.getHeight())) {
            dialog_info_tag2.setVisibility(View.VISIBLE);
            dialog_info_tag2.setText(bean.getHeight()+"cm");
        }else{
            dialog_info_tag2.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            dialog_info_tag3.setVisibility(View.VISIBLE);
            dialog_info_tag3.setText(bean.getLocation());
        }else{
            dialog_info_tag3.setVisibility(View.GONE);
        }
        item_age.setText(bean.getAge());
        item_marriage.setText(bean.getMarital());
        item_height.setText(bean.getHeight());
        item_house.setText(bean.getHouse());

        item_condition_location.setText(bean.getCdLocation());
        item_condition_age.setText(bean.getCdAge());
        item_condition_height.setText(bean.getCdHeight());

        // Each field listener reports its own code, the same code setData accepts, then closes the
        // dialog.
        item_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose(1);
                dismiss();
            }
        });
        item_marriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose(2);
                dismiss();
            }
        });
        item_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose(3);
                dismiss();
            }
        });
        item_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose(4);
                dismiss();
            }
        });
        item_condition_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose(5);
                dismiss();
            }
        });
        item_condition_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose(6);
                dismiss();
            }
        });
        item_condition_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onChoose(7);
                dismiss();
            }
        });

        // Cancel closes the dialog without calling either callback.
        View item_cancel = view.findViewById(R.id.item_cancel);
        View item_confirm = view.findViewById(R.id.item_confirm);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank fields are put as null rather than as empty strings; changeUid is taken
                // from bean, not from the view.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("changeUid", bean.getUid());
                    jsonObject.put("age", FormatUtil.isNotEmpty(item_age.getText().toString()) ? item_age.getText().toString() : null);
                    jsonObject.put("marital", FormatUtil.isNotEmpty(item_marriage.getText().toString()) ? item_marriage.getText().toString() : null);
                    jsonObject.put("height", FormatUtil.isNotEmpty(item_height.getText().toString()) ? item_height.getText().toString() : null);
                    jsonObject.put("house", FormatUtil.isNotEmpty(item_house.getText().toString()) ? item_house.getText().toString() : null);
                    jsonObject.put("cdLocation", FormatUtil.isNotEmpty(item_condition_location.getText().toString()) ? item_condition_location.getText().toString() : null);
                    jsonObject.put("cdAge", FormatUtil.isNotEmpty(item_condition_age.getText().toString()) ? item_condition_age.getText().toString() : null);
                    jsonObject.put("cdHeight", FormatUtil.isNotEmpty(item_condition_height.getText().toString()) ? item_condition_height.getText().toString() : null);
                    // If building the JSON throws, onConfirm is skipped, and the dialog is
                    // dismissed either way.
                    onClickEvent.onConfirm(jsonObject);
                } catch (Exception e) {

                }
                dismiss();
            }
        });

        setMargin();
        setContentView(view);
    }

    /**
     * Stretches the dialog window to the screen size and anchors it at the bottom.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Resizing happens only when the window manager, display, window and its attributes are
        // all available; otherwise the window keeps its default size.
        if (null != wm && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Pixel size of the default display, for example 1080 by 2340, becomes the window
            // size.
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * onChoose receives a field code from 1 to 7; onConfirm receives the JSON built from the
     * current field texts.
     */
    public interface OnClickEvent {
        void onConfirm(JSONObject jsonObject);
        void onChoose(int type);
    }
}
