/*
 * Lets the user review and edit their profile. On resume it asks UserPresenter for the profile and
 * its review status, and the success callback fills the fields and keeps the fetched profile as a
 * baseline. Choice fields are edited through a PickerDialog whose confirm callback writes the
 * chosen text back. Nickname and declaration open their own editor screens unless a pending review
 * value is stored in preferences. Saving builds a JSON object of changed fields and sends it over
 * the Pomelo client, and the reply becomes EventBus events that this activity receives on the main
 * thread to toast and finish.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.UserAvatarBean;
import com.fenrora.hongniang.response.socketResponse.CommonResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.PickerDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserEditActivity extends BaseActivity implements UserView, View.OnClickListener {
    private static final String TAG = "UserEditActivity";
    private String uid;
    /**
     * Last profile fetched from the server; null until the first GET_MAIN_PAGE_DETAIL success, and
     * while null updateInfo sends every filled field instead of only the changed ones.
     */
    private MainPageResponse mResponse;
    private UserPresenter userPresenter;
    private TextView user_nick;
    private TextView user_age;
    private TextView user_education;
    private TextView user_marriage;
    private TextView user_height;
    private TextView user_income;
    private TextView user_house;
    /**
     * The only free-text field; all the other profile values are filled from a picker.
     */
    private EditText user_profession;
    private TextView user_charm_part;
    private TextView user_blood_type;
    private TextView user_marriage_after;
    private TextView user_marriage_before;
    private TextView input_user_friend;
    /**
     * Picker choices, loaded once from string-array resources in initView; Arrays.asList gives
     * fixed-size lists backed by those arrays.
     */
    private List<String> ageList;
    private List<String> educationList;
    private List<String> marriageList;
    private List<String> heightList;
    private List<String> incomeList;
    private List<String> houseList;
    private List<String> charmPartList;
    private List<String> bloodTypeList;
    private List<String> marryAfterList;
    private List<String> marryBeforeList;
    /**
     * Time in ms of the last save that passed the debounce; it starts at 0, so the first save is
     * never throttled.
     */
    private long pressTime;
    private View layout_tip;

    /**
     * Stores the uid under the "uid" extra, which is the key parseIntent reads back.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserEditActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }


    @Override
    public void success(int respCode, Object body) {
        switch (respCode) {
            case GET_MAIN_PAGE_DETAIL:
                if (body instanceof MainPageResponse) {
                    // Kept as the baseline that getInputData compares against. Because onResume
                    // repeats this request on each resume, coming back from another screen reloads
                    // the fields from the server and replaces the baseline.
                    mResponse = (MainPageResponse) body;
                    user_age.setText(mResponse.getAge());
                    user_education.setText(mResponse.getEducation());
                    user_marriage.setText(mResponse.getMarital());
                    user_height.setText(mResponse.getHeight());
                    user_income.setText(mResponse.getIncome());
                    user_house.setText(mResponse.getHouse());
                    user_charm_part.setText(mResponse.getCharmPart());
                    user_blood_type.setText(mResponse.getBloodType());
                    user_marriage_after.setText(mResponse.getMarryAfter());
                    user_marriage_before.setText(mResponse.getMarryBefore());
                    user_profession.setText(mResponse.getProfession());
                    // Moves the cursor to the end of the loaded text; length() is only taken when
                    // FormatUtil reports the text as non-empty.
                    if (FormatUtil.isNotEmpty(mResponse.getProfession()))
                        user_profession.setSelection(mResponse.getProfession().length());
                    // Enter on key-down hides the soft keyboard and returns true to consume the
                    // event, so the key is not passed on to the field; other keys fall through.
                    // Each response installs a new listener that replaces the previous one.
                    user_profession.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_ENTER
                                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                                SoftInputManager.hideSoftInput(UserEditActivity.this, user_profession);
                                return true;
                            }
                            return false;
                        }
                    });
                }
                break;

            case CHECK_USER_AVATAR:
                if (body instanceof UserAvatarBean) {
                    UserAvatarBean checkBean = (UserAvatarBean) body;
                    // A nickname still under review takes precedence over the approved one, and if
                    // both are empty the current text is left as it is. The declaration below
                    // follows the same rule.
                    if (!TextUtils.isEmpty(checkBean.checkNickName)) {
                        user_nick.setText(checkBean.checkNickName);
                    } else if (!TextUtils.isEmpty(checkBean.nickName)) {
                        user_nick.setText(checkBean.nickName);
                    }
                    if (!TextUtils.isEmpty(checkBean.checkDeclaration)) {
                        input_user_friend.setText(checkBean.checkDeclaration);
                    } else if (!TextUtils.isEmpty(checkBean.declaration)) {
                        input_user_friend.setText(checkBean.declaration);
                    }
                    // All four values are stored even when empty. onClick reads the two check keys
                    // to decide whether editing is blocked while a review is pending.
                    Preference.saveString(UserEditActivity.this, "userName", checkBean.nickName);
                    Preference.saveString(UserEditActivity.this, "user_check_nick_name", checkBean.checkNickName);
                    Preference.saveString(UserEditActivity.this, "user_check_declaration", checkBean.checkDeclaration);
                    Preference.saveString(UserEditActivity.this, "user_declaration", checkBean.declaration);
                    break;
                }
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(UserEditActivity.this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Attached here and detached in onDestroy; onResume skips its requests while this is still
        // null.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        layout_tip = findViewById(R.id.layout_tip);
        findViewById(R.id.iv_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
        input_user_friend = findViewById(R.id.input_user_friend);
        ageList = Arrays.asList(getResources().getStringArray(R.array.age));
        educationList = Arrays.asList(getResources().getStringArray(R.array.education));
        marriageList = Arrays.asList(getResources().getStringArray(R.array.maritalStatus));
        heightList = Arrays.asList(getResources().getStringArray(R.array.height));
        incomeList = Arrays.asList(getResources().getStringArray(R.array.income));
        houseList = Arrays.asList(getResources().getStringArray(R.array.house));
        charmPartList = Arrays.asList(getResources().getStringArray(R.array.charmPart));
        bloodTypeList = Arrays.asList(getResources().getStringArray(R.array.bloodType));
        marryAfterList = Arrays.asList(getResources().getStringArray(R.array.marryAfter));
        marryBeforeList = Arrays.asList(getResources().getStringArray(R.array.marryBefore));
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("完善个人资料");
        user_profession = findViewById(R.id.user_profession);
        user_nick = findViewById(R.id.user_nick);
        user_age = findViewById(R.id.user_age);
        user_education = findViewById(R.id.user_education);
        user_marriage = findViewById(R.id.user_marriage);
        user_height = findViewById(R.id.user_height);
        user_income = findViewById(R.id.user_income);
        user_house = findViewById(R.id.user_house);
        user_charm_part = findViewById(R.id.user_charm_part);
        user_blood_type = findViewById(R.id.user_blood_type);
        user_marriage_after = findViewById(R.id.user_marriage_after);
        user_marriage_before = findViewById(R.id.user_marriage_before);
        // The nickname, declaration and every picker-backed field share this activity's onClick,
        // which dispatches by view id.
        input_user_friend.setOnClickListener(this);
        user_nick.setOnClickListener(this);
        user_age.setOnClickListener(this);
        user_education.setOnClickListener(this);
        user_marriage.setOnClickListener(this);
        user_height.setOnClickListener(this);
        user_income.setOnClickListener(this);
        user_house.setOnClickListener(this);
        user_charm_part.setOnClickListener(this);
        user_blood_type.setOnClickListener(this);
        user_marriage_after.setOnClickListener(this);
        user_marriage_before.setOnClickListener(this);
        findViewById(R.id.user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });
        // Registered so that onEvent receives the result events posted from updateInfo's response
        // handler; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN makes the toast and finish() run on the main thread, whichever thread posts
     * the event. EVENT_USER_INFO_MODIFY_AND_UPDATE, posted alongside success, is not handled here,
     * and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS:
                ToastUtil.show(UserEditActivity.this, "信息修改成功");
                finish();
                break;

            case CustomEvent.EVENT_USER_INFO_MODIFY_FAIL:
                ToastUtil.show(UserEditActivity.this, event.getContent());
                break;
        }
    }

    /**
     * Maps each PickerDialog type constant to the field it fills. The value is written as display
     * text, which updateInfo later reads back and sends. Unknown types are ignored.
     */
    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int dataType, String value) {
            switch (dataType) {
                case PickerDialog.TYPE_USER_AGE:
                    user_age.setText(value);
                    break;

                case PickerDialog.TYPE_USER_EDUCATION:
                    user_education.setText(value);
                    break;

                case PickerDialog.TYPE_USER_MARRIAGE:
                    user_marriage.setText(value);
                    break;

                case PickerDialog.TYPE_USER_HEIGHT:
                    user_height.setText(value);
                    break;

                case PickerDialog.TYPE_USER_INCOME:
                    user_income.setText(value);
                    break;

                case PickerDialog.TYPE_USER_HOUSE:
                    user_house.setText(value);
                    break;

                case PickerDialog.TYPE_USER_CHARM_PART:
                    user_charm_part.setText(value);
                    break;

                case PickerDialog.TYPE_USER_BLOOD_TYPE:
                    user_blood_type.setText(value);
                    break;

                case PickerDialog.TYPE_USER_MARRIAGE_AFTER:
                    user_marriage_after.setText(value);
                    break;

                case PickerDialog.TYPE_USER_MARRIAGE_BEFORE:
                    user_marriage_before.setText(value);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A new dialog is created on every click. For the picker cases it receives the type, the
        // choice list and clickEvent, so a confirm writes to the matching field.
        PickerDialog picker = new PickerDialog(UserEditActivity.this);
        switch (v.getId()) {
            case R.id.user_nick:
                if (picker.isShowing()) {
                    picker.dismiss();
                }
                // A non-empty pending nickname means a change is under review, so a "profile under
                // review" toast is shown and the editor is not opened. Otherwise the approved
                // nickname from preferences is passed to the editor.
                String userNickCheck = Preference.getString(UserEditActivity.this, "user_check_nick_name");
                String userNick = Preference.getString(UserEditActivity.this, "userName");
                if (!TextUtils.isEmpty(userNickCheck)) {
                    ToastUtil.show(UserEditActivity.this, "资料审核中");
                    return;
                }
                EditNickNameActivity.startActivity(this, userNick);
                break;

            case R.id.input_user_friend:
                if (picker.isShowing()) {
                    picker.dismiss();
                }
                // Same review gate as the nickname, using the declaration keys saved in success.
                String userFriendCheck = Preference.getString(UserEditActivity.this, "user_check_declaration");
                String userFriend = Preference.getString(UserEditActivity.this, "user_declaration");
                if (!TextUtils.isEmpty(userFriendCheck)) {
                    ToastUtil.show(UserEditActivity.this, "资料审核中");
                    return;
                }
                EditMakeFriendActivity.startActivity(this, userFriend);
                break;

            case R.id.user_age:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_AGE, ageList, clickEvent);
                break;

            case R.id.user_education:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_EDUCATION, educationList, clickEvent);
                break;

            case R.id.user_marriage:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_MARRIAGE, marriageList, clickEvent);
                break;

            case R.id.user_height:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_HEIGHT, heightList, clickEvent);
                break;

            case R.id.user_income:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_INCOME, incomeList, clickEvent);
                break;

            case R.id.user_house:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_HOUSE, houseList, clickEvent);
                break;

            case R.id.user_charm_part:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_CHARM_PART, charmPartList, clickEvent);
                break;

            case R.id.user_blood_type:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_BLOOD_TYPE, bloodTypeList, clickEvent);
                break;

            case R.id.user_marriage_after:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_MARRIAGE_AFTER, marryAfterList, clickEvent);
                break;

            case R.id.user_marriage_before:
                picker.setDataAndEvent(PickerDialog.TYPE_USER_MARRIAGE_BEFORE, marryBeforeList, clickEvent);
                break;

            default:
                picker.hide();
        }
    }

    private void updateInfo() {
        // Both values come from preferences, and a limit that is not above 0 means no limit.
        // Example: limit 3 with count 3 shows the daily-limit toast and returns; limit 0 with
        // count 5 goes on.
        int declaCount = Preference.getInt(this, "key_decla_count");
        int declaLimit = Preference.getInt(this, "key_decla_limit");
        if (declaLimit > 0 && declaCount >= declaLimit)
        {
            ToastUtil.show(this, "今日资料修改次数已达上限");
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A 2000 ms debounce, checked after the limit so a blocked save still shows its toast.
        // Example: a save at t=10000 sets pressTime, a tap at 11500 returns silently, and one at
        // 12000 passes. pressTime is set before the JSON is built, so even a save that ends in the
        // catch blocks the next 2 s.
        if (currentTime - pressTime < 2000) {
            return;
        }
        pressTime = currentTime;
        try {
            JSONObject jsonObject = new JSONObject();
            // Without a baseline, every field with text is sent and empty fields give null.
            // org.json's put with a null value removes the key, so those fields are left out of
            // the request.
            if (mResponse == null) {
                jsonObject.put("age", FormatUtil.isNotEmpty(user_age.getText().toString()) ? user_age.getText().toString() : null);
                jsonObject.put("education", FormatUtil.isNotEmpty(user_education.getText().toString()) ? user_education.getText().toString() : null);
                jsonObject.put("marital", FormatUtil.isNotEmpty(user_marriage.getText().toString()) ? user_marriage.getText().toString() : null);
                jsonObject.put("height", FormatUtil.isNotEmpty(user_height.getText().toString()) ? user_height.getText().toString() : null);
                jsonObject.put("income", FormatUtil.isNotEmpty(user_income.getText().toString()) ? user_income.getText().toString() : null);
                jsonObject.put("house", FormatUtil.isNotEmpty(user_house.getText().toString()) ? user_house.getText().toString() : null);
                jsonObject.put("charmPart", FormatUtil.isNotEmpty(user_charm_part.getText().toString()) ? user_charm_part.getText().toString() : null);
                jsonObject.put("bloodType", FormatUtil.isNotEmpty(user_blood_type.getText().toString()) ? user_blood_type.getText().toString() : null);
                jsonObject.put("marryAfter", FormatUtil.isNotEmpty(user_marriage_after.getText().toString()) ? user_marriage_after.getText().toString() : null);
                jsonObject.put("marryBefore", FormatUtil.isNotEmpty(user_marriage_before.getText().toString()) ? user_marriage_before.getText().toString() : null);
                jsonObject.put("profession", FormatUtil.isNotEmpty(user_profession.getText().toString()) ? user_profession.getText().toString() : null);
            } else {
                jsonObject.put("age", getInputData(user_age, mResponse.getAge()));
                jsonObject.put("education", getInputData(user_education, mResponse.getEducation()));
                jsonObject.put("marital", getInputData(user_marriage, mResponse.getMarital()));
                jsonObject.put("height", getInputData(user_height, mResponse.getHeight()));
                jsonObject.put("income", getInputData(user_income, mResponse.getIncome()));
                jsonObject.put("house", getInputData(user_house, mResponse.getHouse()));
                jsonObject.put("charmPart", getInputData(user_charm_part, mResponse.getCharmPart()));
                jsonObject.put("bloodType", getInputData(user_blood_type, mResponse.getBloodType()));
                jsonObject.put("marryAfter", getInputData(user_marriage_after, mResponse.getMarryAfter()));
                jsonObject.put("marryBefore", getInputData(user_marriage_before, mResponse.getMarryBefore()));
                jsonObject.put("profession", getInputData(user_profession, mResponse.getProfession()));
            }
            Log.d(TAG, "updateInfo: " + jsonObject.toString());
            // Sent over the shared Pomelo client as a JSON string. The outcome is reported only
            // through EventBus events, never through this method.
            XQApplication.getClient().request("hall.hallHandler.setting", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    // Code 200 means success and posts two events: one that onEvent uses to toast
                    // and finish, and one this class does not handle. Any other code posts a
                    // failure event carrying the error text from ParseErrorUtil, which onEvent
                    // shows as a toast.
                    CommonResponse response = new Gson().fromJson(message.getBodyJson().toString(), CommonResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_FAIL,
                                ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the JSON or issuing the request throws; the user gets a
            // failure toast and no event is posted.
            Log.e(TAG, "updateInfo: request not sent", e);
            ToastUtil.show(UserEditActivity.this, "信息修改失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat on every resume, so returning from the nickname or declaration
        // editors refreshes the review state and the fields.
        if (userPresenter != null) {
            userPresenter.getMainPage(uid, GET_MAIN_PAGE_DETAIL);
            userPresenter.checkUserAvatar();
        }
    }

    /**
     * Returns the text to send for one field, or null to leave the field out. With no baseline
     * value, any non-empty text is sent. With a baseline, unchanged text gives null and changed
     * text is sent unless it is empty. Example: with baseline "170", text "170" gives null, "175"
     * gives "175", and "" gives null, so the field is omitted rather than cleared.
     */
    private String getInputData(TextView textView, String mData) {
        if (FormatUtil.isEmpty(mData)) {
            return FormatUtil.isNotEmpty(textView.getText().toString()) ? textView.getText().toString() : null;
        }
        if (mData.equals(textView.getText().toString())) {
            return null;
        } else {
            return FormatUtil.isNotEmpty(textView.getText().toString()) ? textView.getText().toString() : null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before detaching; unlike onResume, there is no null check on userPresenter
        // here.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Reads the "uid" extra set by startActivity; onResume passes it to getMainPage.
        this.uid = getIntent().getStringExtra("uid");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_edit;
    }
}
