/*
 * Shows the checklist a user must meet to upgrade, asks UserPresenter for current progress and
 * fills two blocks of rows from the ConditionResponse that comes back. Each row's action button
 * leads to a web page, the main screen, a WeChat mini-program share or a phone/WeChat binding
 * flow. initView wires the views, registers with EventBus and makes the first request, and success
 * then dispatches on the tag of each finished presenter call. The WeChat binding result first
 * arrives as an EVENT_LOGIN event, which onEvent forwards only while the login_wx_tag preference
 * equals 5, the value showRz2Dialog stores. The stored userGender decides which three conditions
 * the second block lists and how it is labelled.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.ConditionResponse;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeRZ2Dialog;
import com.fenrora.hongniang.widget.TypeRZDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that both displays upgrade progress and acts as the presenter's view, receiving results
 * in success and errors in failed.
 */
public class LevelUpHNActivity extends BaseActivity implements UserView, View.OnClickListener {

    /**
     * Status texts: tv_info1..3 hold the pass/fail state of the first block and tv_info21..23 the
     * progress lines of the second block.
     */
    private TextView tv_info1, tv_info2, tv_info3, tv_info21, tv_info22, tv_info23, tv_info24;

    /**
     * Action buttons matching the rows above; each is hidden once its row is satisfied.
     */
    private View btn_info1, btn_info2, btn_info3, btn_info21, btn_info22, btn_info23, btn_info24;

    /**
     * Condition captions of the second block, rewritten in success with the targets from the
     * response.
     */
    private TextView tag24, tag26, tag28, tag30;

    private View tag31;

    private TextView tv_info31, tv_info32, tv_info33;

    private UserPresenter userPresenter;

    /**
     * Null until the first condition response arrives, which is why every click handler that reads
     * a page URL checks it first.
     */
    private ConditionResponse conditionResponse;

    /**
     * Created on first use and reused afterwards; the confirm listener is replaced on each show.
     */
    private TypeRZDialog typeRZDialog;

    private TypeRZ2Dialog typeRZ2Dialog;

    /**
     * Built lazily by regToWx and used only by the WeChat binding flow; shareToMiniWX creates its
     * own instance.
     */
    private IWXAPI api;

    /**
     * Pool of share entries, taken from XQApplication.shareList when present, otherwise parsed
     * from the raw share resource.
     */
    private ArrayList<Share> shareList;

    /**
     * Time of the last accepted WeChat bind tap, used to drop repeated taps within 1500 ms.
     */
    private long mCurClickWxTime = 0;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LevelUpHNActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Dispatches on the presenter's tag: the condition response redraws every row, while the two
     * bind tags store a per-user flag and may flip the first row to verified.
     */
    @Override
    public void success(int tag, Object object) {
        if (tag == GET_LEVEL_UP) {
            if (object instanceof ConditionResponse) {
                conditionResponse = (ConditionResponse) object;
                // Real-name state is a plain boolean; only the unverified case leaves the button
                // visible so the user can open the real-name page.
                if (conditionResponse.isRealName()) {
                    tv_info1.setText("已认证");
                    tv_info1.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    btn_info1.setVisibility(View.GONE);
                } else {
                    tv_info1.setText("未认证");
                    tv_info1.setTextColor(getResources().getColor(R.color.color_hn_red));
                    btn_info1.setVisibility(View.VISIBLE);
                }

                // Both exams count as passed for any value above zero, so zero or a negative value
                // shows the failed label and the button.
                if (conditionResponse.getTalkExam() > 0) {
                    tv_info2.setText("合格");
                    tv_info2.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    btn_info2.setVisibility(View.GONE);
                } else {
                    tv_info2.setText("不合格");
                    tv_info2.setTextColor(getResources().getColor(R.color.color_hn_red));
                    btn_info2.setVisibility(View.VISIBLE);
                }

                if (conditionResponse.getBehaveExam() > 0) {
                    tv_info3.setText("合格");
                    tv_info3.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    btn_info3.setVisibility(View.GONE);
                } else {
                    tv_info3.setText("不合格");
                    tv_info3.setTextColor(getResources().getColor(R.color.color_hn_red));
                    btn_info3.setVisibility(View.VISIBLE);
                }

                // Values without the Tg suffix are the user's current figures; the Tg ones are the
                // targets they are compared with.
                int speakerTime = conditionResponse.getSpeakerTime();
                int inviteCount = conditionResponse.getInviteCount();
                int fifthScore = conditionResponse.getFifthScore();
                boolean isLover = conditionResponse.isLockLover();

                int spt = conditionResponse.getSpeakerTimeTg();
                int ict = conditionResponse.getInviteCountTg();
                int fst = conditionResponse.getFifthScoreTg();

                // For gender 2 each action button is shown only while the condition in its row is
                // unmet. For everyone else the buttons' targets (hall, invite share, special rooms)
                // do not match the rows, so all three stay hidden.
                boolean female = Preference.getInt(this, "userGender") == 2;
                // For example, with gender 2, speakerTime 3 and spt 5 the check 3 < 5 holds and
                // the hall button shows; with speakerTime 5 it hides.
                btn_info21.setVisibility(female && speakerTime < spt ? View.VISIBLE : View.GONE);
                btn_info22.setVisibility(female && inviteCount < ict ? View.VISIBLE : View.GONE);
                btn_info23.setVisibility(female && fifthScore < fst ? View.VISIBLE : View.GONE);

                // Gender 2 lists time, invites and score with targets in the captions; every other
                // gender lists invites, score and the couple lock.
                if (Preference.getInt(this, "userGender") == 2) {
                    tag24.setText(String.format("1、相亲时间大于%s小时", spt));
                    tag26.setText(String.format("2、邀请人数大于等于%s人", ict));
                    tag28.setText(String.format("3、本月非诚勿扰积分等于或者大于%s分", fst));
                    // Each progress line reads current/target and colours the current number by
                    // whether it reached the target, e.g. 3 and 5 gives "3/5" in the unmet colour,
                    // 5 and 5 the met colour.
                    if (speakerTime >= spt) {
                        tv_info21.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#27D4A0'>%s</font><font color='#44415B'>/%s</font>", "当前相亲时长：", speakerTime, spt)));
                    } else {
                        tv_info21.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#FF5E87'>%s</font><font color='#44415B'>/%s</font>", "当前相亲时长：", speakerTime, spt)));
                    }
                    if (inviteCount >= ict) {
                        tv_info22.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#27D4A0'>%s</font><font color='#44415B'>/%s</font>", "当前邀请：", inviteCount, ict)));
                    } else {
                        tv_info22.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#FF5E87'>%s</font><font color='#44415B'>/%s</font>", "当前邀请：", inviteCount, ict)));
                    }
                    if (fifthScore >= fst) {
                        tv_info23.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#27D4A0'>%s</font><font color='#44415B'>/%s</font>", "本月积分：", fifthScore, fst)));
                    } else {
                        tv_info23.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#FF5E87'>%s</font><font color='#44415B'>/%s</font>", "本月积分：", fifthScore, fst)));
                    }
                    // Shown for gender 2 only; the other branch uses INVISIBLE so the layout keeps
                    // their space.
                    tag30.setVisibility(View.VISIBLE);
                    tag31.setVisibility(View.VISIBLE);
                } else {
                    tag24.setText(String.format("1、邀请人数大于等于%s人", ict));
                    tag26.setText(String.format("2、本月非诚勿扰积分等于或者大于%s分", fst));
                    // The third row for this branch has no numeric target and shows only bound or
                    // unbound.
                    tag28.setText(String.format("3、%s", "锁定情侣"));
                    if (inviteCount >= ict) {
                        tv_info21.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#27D4A0'>%s</font><font color='#44415B'>/%s</font>", "当前邀请：", inviteCount, ict)));
                    } else {
                        tv_info21.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#FF5E87'>%s</font><font color='#44415B'>/%s</font>", "当前邀请：", inviteCount, ict)));
                    }
                    if (fifthScore >= fst) {
                        tv_info22.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#27D4A0'>%s</font><font color='#44415B'>/%s</font>", "本月积分：", fifthScore, fst)));
                    } else {
                        tv_info22.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#FF5E87'>%s</font><font color='#44415B'>/%s</font>", "本月积分：", fifthScore, fst)));
                    }

                    if (isLover) {
                        tv_info23.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#27D4A0'>%s</font>", "当前状态：", "已绑定")));
                    } else {
                        tv_info23.setText(Html.fromHtml(String.format("<font color='#8844415B'>%s</font><font color='#FF5E87'>%s</font>", "当前状态：", "未绑定")));
                    }
                    tag30.setVisibility(View.INVISIBLE);
                    tag31.setVisibility(View.INVISIBLE);
                }
            }
        } else if (tag == BIND_PHONE_MOBILE) {
            // Records a tracking event, then stores the phone-bound flag under a key suffixed with
            // the user id; with an empty id nothing is stored.
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", "1"));
            ToastUtil.show(this, "手机号码绑定成功");
            String userId = Preference.getString(this, "userId");
            if (FormatUtil.isNotEmpty(userId)) {
                Preference.saveBoolean(this, "key_phone_bind" + userId, true);
            }
            // The first row turns verified only when WeChat binding, phone binding and real name
            // all pass; otherwise it keeps its previous state.
            if (DeviceUtil.checkWxBind(this) && DeviceUtil.checkPhoneBind(this) && DeviceUtil.checkRealName(this)) {
                tv_info1.setText("已认证");
                tv_info1.setTextColor(getResources().getColor(R.color.color_chat_apply));
                btn_info1.setVisibility(View.GONE);
            }
        } else if (tag == BIND_PHONE_MOBILE2) {
            // WeChat counterpart of the phone branch, storing key_wx_bind plus the user id; no
            // tracking event is sent here.
            ToastUtil.show(this, "微信认证成功");
            String userId = Preference.getString(this, "userId");
            if (FormatUtil.isNotEmpty(userId)) {
                Preference.saveBoolean(this, "key_wx_bind" + userId, true);
            }
            if (DeviceUtil.checkWxBind(this) && DeviceUtil.checkPhoneBind(this) && DeviceUtil.checkRealName(this)) {
                tv_info1.setText("已认证");
                tv_info1.setTextColor(getResources().getColor(R.color.color_chat_apply));
                btn_info1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean isNeedSetFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_level_up_hn;
    }

    /**
     * The presenter must be attached before goToDD runs, and the EventBus registration here is
     * undone in onDestroy.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(0xffffffff);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Title depends on the same gender value that selects the condition set in success.
        if (Preference.getInt(this, "userGender") == 2) {
            header_title.setText("升级红娘");
        } else {
            header_title.setText("升级月老");
        }


        // Loads the two block background drawables through ImageUtil.
        ImageUtil.showImg(this, R.drawable.bg_level_up_hn1, findViewById(R.id.tag1), false);
        ImageUtil.showImg(this, R.drawable.bg_level_up_hn2, findViewById(R.id.tag21), false);

        tv_info31 = findViewById(R.id.tv_info31);
        tv_info32 = findViewById(R.id.tv_info32);
        tv_info33 = findViewById(R.id.tv_info33);
        tag24 = findViewById(R.id.tag24);
        tag26 = findViewById(R.id.tag26);
        tag28 = findViewById(R.id.tag28);
        tag30 = findViewById(R.id.tag30);
        tag31 = findViewById(R.id.tag31);
        tv_info1 = findViewById(R.id.tv_info1);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info3 = findViewById(R.id.tv_info3);
        tv_info21 = findViewById(R.id.tv_info21);
        tv_info22 = findViewById(R.id.tv_info22);
        tv_info23 = findViewById(R.id.tv_info23);
        tv_info24 = findViewById(R.id.tv_info24);
        btn_info1 = findViewById(R.id.btn_info1);
        btn_info2 = findViewById(R.id.btn_info2);
        btn_info3 = findViewById(R.id.btn_info3);
        btn_info21 = findViewById(R.id.btn_info21);
        btn_info22 = findViewById(R.id.btn_info22);
        btn_info23 = findViewById(R.id.btn_info23);
        btn_info24 = findViewById(R.id.btn_info24);
        btn_info1.setOnClickListener(this);
        btn_info2.setOnClickListener(this);
        btn_info3.setOnClickListener(this);
        btn_info21.setOnClickListener(this);
        btn_info22.setOnClickListener(this);
        btn_info23.setOnClickListener(this);
        btn_info24.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Requests the conditions; the rows stay at their layout defaults until the response is
        // handled in success.
        goToDD();
    }

    /**
     * Delivered on the main thread, so the presenter calls and later view updates run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_LOGIN: {
                // Login events from other screens are ignored; only a flow that saved tag 5 here
                // binds the received content to the account.
                if (Preference.getInt(this, "login_wx_tag") != 5) {
                    return;
                }
                userPresenter.bindPhoneApp2(customEvent.getContent());
                break;
            }
            case CustomEvent.EVENT_REFRESH_CONDITION: {
                // Lets other screens force a fresh condition request so the rows are redrawn.
                goToDD();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_info1: {
                // Checks run in a fixed order: real name first, then phone, then WeChat, so each
                // tap opens only the first unmet step.
                if (!DeviceUtil.checkRealName(this)) {
                    //未实名
                    if (conditionResponse != null && FormatUtil.isNotEmpty(conditionResponse.getRealNamePage())) {
                        CommonHelper.toNormalHtmlUrl(this, conditionResponse.getRealNamePage());
                    }
                } else {
                    if (!DeviceUtil.checkPhoneBind(this)) {
                        showRzDialog();
                    } else if (!DeviceUtil.checkWxBind(this)) {
                        showRz2Dialog();
                    } else {
                        // Every check already passes, so the row is marked verified locally
                        // without a network call.
                        tv_info1.setText("已认证");
                        tv_info1.setTextColor(getResources().getColor(R.color.color_chat_apply));
                        btn_info1.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case R.id.btn_info2: {
                if (conditionResponse != null && FormatUtil.isNotEmpty(conditionResponse.getTalkExamPage())) {
                    CommonHelper.toNormalHtmlUrl(this, conditionResponse.getTalkExamPage());
                }
                break;
            }
            case R.id.btn_info3: {
                if (conditionResponse != null && FormatUtil.isNotEmpty(conditionResponse.getBehaveExamPage())) {
                    CommonHelper.toNormalHtmlUrl(this, conditionResponse.getBehaveExamPage());
                }
                break;
            }
            case R.id.btn_info21: {
                // Posts the navigation event and then opens the main screen, so the main screen
                // can react to it.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_TO_XQ));
                MainActivity.startActivity(this);
                break;
            }
            case R.id.btn_info22: {
                shareToMiniWX();
                break;
            }
            case R.id.btn_info23: {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_TO_XQ_SPEC));
                MainActivity.startActivity(this);
                break;
            }
            case R.id.btn_confirm: {
                // The confirm button opens the contact screen whatever the condition state.
                LevelUpContactActivity.startActivity(this);
                break;
            }
        }
    }

    private void goToDD() {
        userPresenter.getHNCondition();
    }

    /**
     * Opens the one-key authorisation page themed for binding after the user confirms the dialog;
     * a non-1000 page status falls back to the manual mobile login screen.
     */
    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent(new TypeRZDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int i, String s) {
                        if (i != 1000) {
                            LoginMobileActivityNew.startActivity(LevelUpHNActivity.this);
                        }
                        // Logged on every page-open status, whether or not the fallback screen was
                        // opened.
                        userPresenter.traceAll(DeviceUtil.getTrackMap(LevelUpHNActivity.this, "1030100000000", "手机绑定", "页面加载", null, "2"));
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        // Only code 1000 is handled; the token is read from the result JSON and
                        // passed to bindPhoneApp, which reports back in success under
                        // BIND_PHONE_MOBILE.
                        if (code == 1000) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(result);
                                String token = jsonObject1.optString("token");
                                if (FormatUtil.isNotEmpty(token)) {
                                    userPresenter.bindPhoneApp(token);
                                } else {
                                    ToastUtil.show(LevelUpHNActivity.this, "授权失败");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts WeChat authorisation for binding; the reply comes back later through EVENT_LOGIN in
     * onEvent.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Debounce: taps at 1000 ms and 2200 ms differ by 1200, which is within 1500, so
                // the second is dropped and mCurClickWxTime keeps 1000.
                if ((System.currentTimeMillis() - mCurClickWxTime) <= 1500) {
                    return;
                }
                mCurClickWxTime = System.currentTimeMillis();
                // Must run before api is used, because api stays null until regToWx creates it.
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(LevelUpHNActivity.this, "请先安装微信客户端");
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // Saved before sending so the EVENT_LOGIN handler accepts the reply and calls
                    // bindPhoneApp2.
                    Preference.saveInt(LevelUpHNActivity.this, "login_wx_tag", 5);
                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * Creates and registers the WeChat API once; later calls reuse the same instance.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching and unregistering here pairs with initView and stops callbacks to a destroyed
        // screen.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Picks a random share entry, loads its image asynchronously, and sends the mini-program card
     * from the load callback; without WeChat installed it stops after a toast.
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        // With four entries nextInt(4) returns 0 to 3, so any entry can be chosen.
        Random random = new Random();
        final Share bean = shareList.get(random.nextInt(shareList.size()));
        // The entry's img value is appended to the avatar base URL; share runs once the bitmap
        // arrives.
        ImageTask imageTask = new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        });
        imageTask.execute();
    }

    /**
     * Reads the whole raw resource into one buffer sized by available(), parses it as a JSON array
     * and converts each element to Share with Gson.
     */
    private void parseShare() {
        try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String result = new String(buffer);
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Share share = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends nothing when the image failed to load and the bitmap is null.
     */
    private void share(Share bean, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // The mini-program path carries the stored invite code and the chosen entry's id as
            // query parameters.
            miniProgramObj.path = "pages/index/index?inviteCode=" + com.fenrora.hongniang.util.Preference.getString(this, "inviteCode") + "&shareId=" + bean.getId();
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();
            // The thumbnail is scaled to 300x240; the source is recycled only when scaling
            // produced a new object, since the same instance may be returned.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (thumbBmp != bitmap) bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = 0;
            WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").sendReq(req);
            // Clears key_share_tag once the request has been sent.
            com.fenrora.hongniang.util.Preference.saveString(this, "key_share_tag", "");
        }
    }

}
