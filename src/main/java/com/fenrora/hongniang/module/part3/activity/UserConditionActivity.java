/*
 * Lets the user view and edit five partner conditions (location, age, height, education, income)
 * and save them to the server. initView attaches a UserPresenter and requests the main-page detail
 * for uid, and success fills the five TextViews and keeps the reply in response. Tapping a field
 * opens a PickerDialog fed from a string-array resource, and its confirm callback writes the
 * choice into the matching TextView and sets infoChanged. Saving sends the field values through
 * the app client, and the reply comes back as CustomEvents that onEvent handles on the main
 * thread.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.CommonResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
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

public class UserConditionActivity extends BaseActivity implements UserView, View.OnClickListener {

    private static final String TAG = "UserConditionActivity";
    /**
     * Read from the "uid" extra in parseIntent, the same key startActivity writes.
     */
    private String uid;
    private TextView user_location;
    private TextView user_age;
    private TextView user_height;
    private TextView user_education;
    private TextView user_income;

    /**
     * Last main-page detail received; while it is null, updateInfo sends every non-empty field
     * instead of only the changed ones.
     */
    private MainPageResponse response;

    private UserPresenter userPresenter;

    /**
     * Set by any picker confirmation, even one that re-picks the current value; updateInfo refuses
     * to send while it is false.
     */
    private boolean infoChanged;

    /**
     * Option lists loaded from string-array resources in initView, each handed to the PickerDialog
     * for its own field.
     */
    private List<String> cdLocationList;

    private List<String> cdAgeList;

    private List<String> cdHeightList;

    private List<String> cdEducationList;

    private List<String> cdIncomeList;

    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserConditionActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void success(int type, Object obj) {
        // Only GET_MAIN_PAGE_DETAIL is handled; if obj is not a MainPageResponse, response and the
        // fields keep their earlier values.
        switch (type) {
            case GET_MAIN_PAGE_DETAIL:
                if (obj instanceof MainPageResponse) {
                    response = (MainPageResponse) obj;

                    user_location.setText(response.getCdLocation());
                    user_age.setText(response.getCdAge());
                    user_height.setText(response.getCdHeight());
                    user_education.setText(response.getCdEducation());
                    user_income.setText(response.getCdIncome());
                }

                break;

        }
    }

    @Override
    public void failed(String msg) {
       ToastUtil.show(this,msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean needSetFitsSystemWindows) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {

        // The presenter is attached before getMainPage so it has a view to report to, and it is
        // detached again in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        cdLocationList = Arrays.asList(getResources().getStringArray(R.array.cdLocation));
        cdAgeList = Arrays.asList(getResources().getStringArray(R.array.cdAge));
        cdHeightList = Arrays.asList(getResources().getStringArray(R.array.cdHeight));
        cdEducationList = Arrays.asList(getResources().getStringArray(R.array.cdEducation));
        cdIncomeList = Arrays.asList(getResources().getStringArray(R.array.cdIncome));

        View llHeader = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);

        llHeader.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("征友条件");

        user_location = findViewById(R.id.user_location);
        user_age = findViewById(R.id.user_age);
        user_height = findViewById(R.id.user_height);
        user_education = findViewById(R.id.user_education);
        user_income = findViewById(R.id.user_income);
        View user_save = findViewById(R.id.user_save);

        user_location.setOnClickListener(this);
        user_age.setOnClickListener(this);
        user_height.setOnClickListener(this);
        user_education.setOnClickListener(this);
        user_income.setOnClickListener(this);

        user_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateInfo();

            }
        });


        // Registration is paired with the unregister in onDestroy; without it the save result
        // posted from the network callback would reach no handler here.
        EventBus.getDefault().register(this);

        // Relies on uid having been set by parseIntent; the reply arrives in success or failed.
        userPresenter.getMainPage(uid,GET_MAIN_PAGE_DETAIL);

    }

    @Override
    public void onClick(View v) {

        // A new dialog is built on every tap; an unknown view id only hides it.
        PickerDialog pickerDialog = new PickerDialog(this);
        switch (v.getId()) {
            case R.id.user_location:

                // The type constant comes back as what in onConfirm, which routes the picked text
                // to the matching TextView.
                pickerDialog.setDataAndEvent(PickerDialog.TYPE_CD_LOCATION, cdLocationList, clickEvent);
                break;

            case R.id.user_age:

                pickerDialog.setDataAndEvent(PickerDialog.TYPE_CD_AGE, cdAgeList, clickEvent);

                break;

            case R.id.user_height:

                pickerDialog.setDataAndEvent(PickerDialog.TYPE_CD_HEIGHT, cdHeightList, clickEvent);

                break;

            case R.id.user_education:

                pickerDialog.setDataAndEvent(PickerDialog.TYPE_CD_EDUCATION, cdEducationList, clickEvent);

                break;

            case R.id.user_income:

                pickerDialog.setDataAndEvent(PickerDialog.TYPE_CD_INCOME, cdIncomeList, clickEvent);

                break;

            default:


                pickerDialog.hide();
                break;

        }

    }

    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {

        @Override
        public void onConfirm(int what, String data) {
            // Set before the switch, so even an unrecognised type marks the form as changed.
            infoChanged = true;
            switch (what) {
                case PickerDialog.TYPE_CD_LOCATION:

                    user_location.setText(data);
                    break;

                case PickerDialog.TYPE_CD_AGE:

                    user_age.setText(data);

                    break;

                case PickerDialog.TYPE_CD_HEIGHT:

                    user_height.setText(data);

                    break;

                case PickerDialog.TYPE_CD_INCOME:

                    user_income.setText(data);
                    break;

                case PickerDialog.TYPE_CD_EDUCATION:

                    user_education.setText(data);

                    break;
                default:

                    break;
            }

        }
    };

    /**
     * MAIN thread mode lets the toast and finish run on the UI thread although the events are
     * posted from the request callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {

        switch (event.getType()) {
            case CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS:
                ToastUtil.show(this,"信息修改成功");
                // A successful save closes the screen.
                finish();
                break;

            case CustomEvent.EVENT_USER_INFO_MODIFY_FAIL:
                ToastUtil.show(this,event.getContent());
                break;
        }
    }

    private void updateInfo() {

        // Nothing picked since opening, so no request is sent.
        if (!infoChanged) {
            ToastUtil.show(this,"未修改任何信息");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // Detail never loaded, so there is nothing to compare against.
            if (response == null) {

                // JSONObject.put with a null value removes the key, so empty fields are left out
                // of the request.
                jsonObject.put("cdLocation", FormatUtil.isNotEmpty(user_location.getText().toString()) ?
                        user_location.getText().toString() : null);
                jsonObject.put("cdAge", FormatUtil.isNotEmpty(user_age.getText().toString()) ?
                        user_age.getText().toString() : null);
                jsonObject.put("cdIncome", FormatUtil.isNotEmpty(user_income.getText().toString()) ?
                        user_income.getText().toString() : null);
                jsonObject.put("cdHeight", FormatUtil.isNotEmpty(user_height.getText().toString()) ?
                        user_height.getText().toString() : null);
                jsonObject.put("cdEducation", FormatUtil.isNotEmpty(user_education.getText().toString()) ?
                        user_education.getText().toString() : null);

            } else {

                // getInputData yields null for unchanged fields, so only edited fields end up in
                // the request.
                jsonObject.put("cdLocation", getInputData(user_location, response.getCdLocation()));
                jsonObject.put("cdAge", getInputData(user_age, response.getCdAge()));
                jsonObject.put("cdIncome", getInputData(user_income, response.getCdIncome()));
                jsonObject.put("cdHeight", getInputData(user_height, response.getCdHeight()));
                jsonObject.put("cdEducation", getInputData(user_education, response.getCdEducation()));
            }

            XQApplication.getClient().request("hall.hallHandler.setting", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: "+message.getBodyJson());
                    CommonResponse result = new Gson().fromJson(message.getBodyJson().toString(), CommonResponse.class);
                    // On code 200 two events go out: the success one handled by onEvent here, and
                    // MODIFY_AND_UPDATE for other subscribers.
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_SUCCESS));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE));
                    } else {
                        // The error is turned into text by ParseErrorUtil and shown as a toast by
                        // onEvent.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_FAIL,
                                ParseErrorUtil.parseError(result.getError())));
                    }

                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns the TextView text only when it is non-empty and differs from the stored value; with
     * no stored value any non-empty text is returned. For example, stored "25-30" and shown
     * "25-30" gives null, while shown "30-35" gives "30-35".
     */
    private String getInputData(TextView tvData, String reqData) {
        if (FormatUtil.isEmpty(reqData)) {
            return FormatUtil.isNotEmpty(tvData.getText().toString()) ? tvData.getText().toString() : null;
        } else {
            return (!reqData.equals(tvData.getText().toString()) &&
                    FormatUtil.isNotEmpty(tvData.getText().toString())) ?
                    tvData.getText().toString() : null;
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors initView: stops event delivery and detaches the presenter before the activity
        // goes away.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();

        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_condition;
    }

}
