/*
 * Runs the withdrawal screen: it loads the user's withdrawal settings, lets them pick an amount
 * from a three-column grid and a payout method, and checks each precondition before money is
 * requested. Control flows from initView to userPresenter.getWithDraw, whose GET_WITH_DRAW result
 * in success fills mResponse, mList, the payout type and the protocol state. The confirm button
 * runs checkWithDrawCondition, then shareToMiniWX and share. When an EVENT_SHARE_WITH_DRAW event
 * later arrives, getWithDraw sends the request over the socket client and posts EVENT_WITH_DRAW or
 * an error event back through EventBus. The fields mResponse, mWithDrawType, payProtocolState and
 * withDrawCount are shared state that this whole chain reads and writes, so the order of the calls
 * matters.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.WithDrawAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.helper.WithDrawHelper;
import com.fenrora.hongniang.module.part3.view.WithDrawCardStyleLayout;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.AlipaySignBean;
import com.fenrora.hongniang.response.shortResponse.WithDrawBean;
import com.fenrora.hongniang.response.shortResponse.WithDrawResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.TimeUtils;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.AlipayProtocolDialog;
import com.fenrora.hongniang.widget.TypeRZ2Dialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Presenter results arrive through the UserView callbacks success and failed. View.OnClickListener
 * handles the protocol text, the protocol sign button and the progress link.
 */
public class WithDrawActivity extends BaseActivity implements UserView, View.OnClickListener {

    private static final String TAG = "WithDrawActivity===";
    private UserPresenter userPresenter;
    private RecyclerView recyclerView;// 金额数量
    /**
     * The balance is kept at 100 times the scale of the selectable amounts. For example, an amount
     * of 10 needs leftMoney of at least 1000. It is read from Preference, and after that it
     * changes only by local subtraction.
     */
    private int leftMoney;
    /**
     * This is the remaining daily quota, worked out as 5 minus the server's withdrawCount. It can
     * go negative, and the check rejects any value <= 0.
     */
    private int leftCount;
    private TextView tv_count;
    private TextView tv_money;
    private View layout_part1;
    private TypeRZ2Dialog typeRZ2Dialog;
    private TypeRZDialog typeRZDialog;
    /**
     * This holds the time of the last accepted WeChat-bind confirm, used for the 1500 ms
     * repeat-click guard.
     */
    private long mCurClickWxTime = 0;
    /**
     * This is created once by regToWx and used only on the WeChat bind path. The share methods
     * build their own local instances.
     */
    private IWXAPI api;

    private ImageView mPayProtocolConBtn;
    private TextView mPayProtocolConTx;
    private TextView mPayProtocolConHint;

    private TextView mTvAlipayProgress;
    private TextView mTvDescOne;

    private WithDrawCardStyleLayout mllAlipayStyle;
    private ArrayList<WithDrawBean> mList;
    private WithDrawAdapter adapter;
    private WithDrawResponse mResponse;
    /**
     * Holds one of the WITH_DRAW_* constants, or 0 when no method is chosen. It is re-read from
     * mllAlipayStyle after each bind of response data.
     */
    private int mWithDrawType;// 支付宝提现 微信提现 银行卡提现
    /**
     * Holds the selected amount, in unscaled units, with -1 meaning none. checkWithDrawCondition
     * sets it, and getWithDraw and the EVENT_WITH_DRAW handler read it later. The selection must
     * therefore not be re-checked with a different amount while a share or request is still
     * pending.
     */
    private int withDrawCount;
    private AlipayProtocolDialog protocolDialog;
    /**
     * Becomes true once the relevant sign time is non-zero or a sign call succeeds. While it is
     * false, the protocol dialog blocks withdrawal.
     */
    private boolean payProtocolState;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WithDrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * The argument is ignored, so the base class always receives false.
     */
    @Override
    protected void setFitsSystemWindows(boolean useStatusBarFlag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The presenter is attached and EventBus is registered here. Both are undone in onDestroy,
        // so these registrations must stay paired.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        //头部背景
        View header_title = findViewById(R.id.layout_header);
        //头部返回键
        ImageView mheader_back = findViewById(R.id.header_back);
        //头部标题
        TextView header_title_text = findViewById(R.id.header_title);

        header_title.setBackgroundResource(R.drawable.bg_header_new);
        mheader_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title_text.setText("提现");

        mllAlipayStyle = findViewById(R.id.ll_alipay_style);

        layout_part1 = findViewById(R.id.layout_part1);
        mTvDescOne = findViewById(R.id.tv_myWithDraw_descOne);
        mTvAlipayProgress = findViewById(R.id.tv_alipay_progress);
        mTvAlipayProgress.setOnClickListener(this);

        mPayProtocolConBtn = findViewById(R.id.pay_protocol_con_btn);
        mPayProtocolConTx = findViewById(R.id.pay_protocol_con_tx);
        mPayProtocolConHint = findViewById(R.id.pay_protocol_con_hint);
        mPayProtocolConBtn.setOnClickListener(this);
        mPayProtocolConTx.setOnClickListener(this);

        // Passing the checks only starts the WeChat share. The withdrawal request itself waits for
        // the EVENT_SHARE_WITH_DRAW event.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkWithDrawCondition()) {
                    shareToMiniWX();
                }
            }
        });

        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);
        // The starting balance comes from the locally stored "money" value, not from the server
        // response.
        leftMoney = Preference.getInt(this, "money");
        tv_money.setText(FormatUtil.formatMoney(leftMoney, "元", false));
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        // The grid allows a single selection. The tapped position is marked, every other bean is
        // cleared, and the whole list is handed back to the adapter to redraw.
        adapter = new WithDrawAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < mList.size(); i++) {
                    WithDrawBean bean = mList.get(i);
                    if (i == position) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    mList.set(i, bean);
                }
                adapter.setData(mList);
            }
        });
        recyclerView.setAdapter(adapter);
        // The response comes back through success with GET_WITH_DRAW, and nothing in the
        // withdrawal checks can pass before then.
        userPresenter.getWithDraw();
    }

    /**
     * The dialog is created once and reused, but its confirm callback is rebound on every call.
     */
    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent(new TypeRZDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);
                // An open-auth result code other than 1000 falls back to the manual phone login
                // screen. The page-load trace is sent in both cases.
                OneKeyLoginManager.getInstance().openLoginAuth(true, (code, message) -> {
                    Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + message);
                    if (code != 1000) {
                        LoginMobileActivityNew.startActivity(WithDrawActivity.this);
                    }
                    userPresenter.traceAll(DeviceUtil.getTrackMap(WithDrawActivity.this, "1030100000000", "手机绑定", "页面加载", null, "2"));
                }, (code, message) -> {
                    Log.d(TAG, "getOneKeyLoginStatus: " + code + " and " + message);
                    // Only code 1000 carries a JSON message. Its "token" goes to bindPhoneApp,
                    // whose result is the BIND_PHONE_MOBILE case of success. An empty token shows
                    // a toast, while a JSON parse failure is dropped without any message.
                    if (code == 1000) {
                        try {
                            JSONObject obj = new JSONObject(message);
                            String token = obj.optString("token");
                            if (FormatUtil.isNotEmpty(token)) {
                                userPresenter.bindPhoneApp(token);
                            } else {
                                ToastUtil.show(WithDrawActivity.this, "授权失败");
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * This lazily creates and rebinds the WeChat binding dialog, following the same pattern as
     * showRzDialog.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // 防止重复点击
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500) {
                    return;
                }
                mCurClickWxTime = System.currentTimeMillis();
                regToWx();
                boolean wxisinstalled = api.isWXAppInstalled();
                if (!wxisinstalled) {
                    ToastUtil.show(WithDrawActivity.this, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // Tag 2 is what lets the EVENT_LOGIN branch of onEvent accept the token
                    // returned by this auth request. Any other stored tag makes that branch return
                    // early.
                    Preference.saveInt(WithDrawActivity.this, "login_wx_tag", 2);
                    api.sendReq(req);
                    Preference.saveString(WithDrawActivity.this, "key_share_tag", "bindWechat");
                }
            }
        });
    }

    /**
     * The instance is created and registered with WeChat only on the first call, and later calls
     * reuse it.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Results are dispatched by apiType, and each branch casts obj only after an instanceof check
     * where one is present.
     */
    @Override
    public void success(int apiType, Object obj) {
        switch (apiType) {
            case GET_WITH_DRAW: {
                // 提现返回数据
                if (obj instanceof WithDrawResponse) {
                    mResponse = (WithDrawResponse) obj;
                    // bindData must run before withDrawType() so that the chosen type reflects the
                    // new response. updateWithDrawType then needs mResponse to decide whether to
                    // show the progress link.
                    updateWithDrawUI(mResponse);
                    mWithDrawType = mllAlipayStyle.withDrawType();
                    updateWithDrawType(mWithDrawType);
                    // WithDrawHelper.isYzhPay(withdrawShow) decides which sign time counts. Only a
                    // non-zero value of that field marks the protocol as signed.
                    if (WithDrawHelper.isYzhPay(mResponse.withdrawShow)){
                        payProtocolState = mResponse.getYzhSignTime()!= 0;
                    }else{
                        payProtocolState = mResponse.getSignTime() != 0;
                    }
                    updatePayProtocol(payProtocolState);
                    // For example, a server count of 2 gives a leftCount of 3, shown as "3/5".
                    leftCount = 5 - mResponse.getWithdrawCount();
                    tv_count.setText(String.format("今日可提现次数：\n%s/5", leftCount));
                    // A locked response hides the amount area and leaves mList as it was.
                    if (mResponse.isLock()) {
                        layout_part1.setVisibility(View.GONE);
                    } else {
                        layout_part1.setVisibility(View.VISIBLE);
                        // The list is rebuilt with every bean unselected, so any reload, including
                        // the one after a withdrawal, clears the user's pick.
                        mList.clear();
                        if (mResponse.getWithdrawAmounts() != null && mResponse.getWithdrawAmounts().size() > 0) {
                            for (int i = 0; i < mResponse.getWithdrawAmounts().size(); i++) {
                                WithDrawBean bean = new WithDrawBean();
                                bean.setAmount(mResponse.getWithdrawAmounts().get(i));
                                bean.setSelected(false);
                                mList.add(bean);
                            }
                        }
                        adapter.setData(mList);
                    }

                    // Whether the text is shown depends on the amounts list, but the content comes
                    // from getHtmlRichText. Non-empty fragments are concatenated and rendered as
                    // HTML, and an empty result hides the view.
                    if (CommonHelper.isEmpty(mResponse.getWithdrawAmounts())){
                        mTvDescOne.setVisibility(View.GONE);
                    }else{
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < mResponse.getHtmlRichText().size(); i++) {
                            String s = mResponse.getHtmlRichText().get(i);
                            if (FormatUtil.isNotEmpty(s)){
                                stringBuilder.append(s);
                            }
                        }
                        if (FormatUtil.isNotEmpty(stringBuilder.toString())){
                            mTvDescOne.setVisibility(View.VISIBLE);
                            mTvDescOne.setText(Html.fromHtml(stringBuilder.toString()));
                        }else{
                            mTvDescOne.setVisibility(View.GONE);
                        }
                    }


                }
            }
            break;
            // The bind is traced and confirmed, and the flag is cached under a key suffixed with
            // the user id. It is skipped when no userId is stored.
            case BIND_PHONE_MOBILE: {
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", "1"));
                ToastUtil.show(this, "手机号码绑定成功");
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_phone_bind" + userId, true);
                }
            }
            break;
            // The new sign time is written into mResponse under the field matching isYzhSign. This
            // lets showProtocolDialog display the signing date without a reload.
            case ALIPAY_SIGN: {
                if (obj instanceof AlipaySignBean){
                    AlipaySignBean bean = (AlipaySignBean) obj;
                    payProtocolState = true;
                    if (bean.isYzhSign()){
                        mResponse.setYzhSignTime(bean.getYzhSignTime());
                    }else{
                        mResponse.setSignTime(bean.getSignTime());
                    }
                    updatePayProtocol(payProtocolState);
                }
            }
            break;
            // The WeChat-bound flag is cached per user, and the type and progress link are
            // re-derived from the existing mResponse without fetching it again.
            case BIND_PHONE_MOBILE2: {
                ToastUtil.show(this, "微信认证成功");
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId, true);
                }
                updateWithDrawUI(mResponse);
                mWithDrawType = mllAlipayStyle.withDrawType();
                updateWithDrawType(mWithDrawType);
            }
            break;
            default:
                break;
        }
    }

    private void updateWithDrawUI(WithDrawResponse response) {
        mllAlipayStyle.bindData(response);
    }

    /**
     * Presenter failures only show the message, and no state is reset.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Events are delivered on the main thread, so the socket callback in getWithDraw can touch
     * views safely through this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED: {
                // alertDialog is the inherited dialog. It is shown on a reconnect failure and
                // dismissed on re-login, and the isShowing checks keep both actions from
                // repeating.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
            break;
            case CustomEvent.EVENT_ROOM_RELOGIN: {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            break;
            case CustomEvent.EVENT_LOGIN:
                // The method returns, not breaks, when the stored tag is not 2, so login tokens
                // from other flows are ignored here.
                int moduleTag = Preference.getInt(this, "login_wx_tag");
                if (moduleTag != 2) {
                    return;
                }
                String token = event.getContent();
                // The token is sent to bindPhoneApp2, and its result is handled by the
                // BIND_PHONE_MOBILE2 case of success.
                userPresenter.bindPhoneApp2(token);
                break;
            case CustomEvent.EVENT_WITH_DRAW: {
                ToastUtil.show(this, "提现申请成功");
                // The balance is reduced locally, for example from 5000 by 20 * 100 = 2000 to
                // 3000. The reload that follows updates the quota and amounts but does not touch
                // leftMoney.
                leftMoney = leftMoney - withDrawCount * 100;
                tv_money.setText(FormatUtil.formatMoney(leftMoney, "元", false));
                userPresenter.getWithDraw();
                //跳转
                if (mWithDrawType>2){
                    ZfbProgressActivity.startActivity(this,mWithDrawType);
                }
            }
            break;
            case CustomEvent.BIND_ALIPAY_ACCOUNT: {
                ToastUtil.show(this, "绑定成功");
                userPresenter.getWithDraw();
            }
            break;
            // This is the only place the actual withdrawal request is sent, and it uses the amount
            // and type captured by the last successful check.
            case CustomEvent.EVENT_SHARE_WITH_DRAW:{
                //发起提现请求
                getWithDraw();
            }
            break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast, or for the phone and
     * protocol checks a dialog, and returns false. A missing response also closes the screen. As a
     * side effect it sets withDrawCount, which getWithDraw later sends.
     */
    private boolean checkWithDrawCondition() {
        if (mResponse==null){
            ToastUtil.show(this,"系统异常，请稍后再试");
            finish();
            return false;
        }
        if (mWithDrawType==0){
            ToastUtil.show(this,"请选择一种提现方式");
            return false;
        }
        // The chosen type must appear in the server's withdrawShow list. An empty or absent list
        // rejects every type.
        if (CommonHelper.isEmpty(mResponse.withdrawShow) || !mResponse.withdrawShow.contains(mWithDrawType)){
            ToastUtil.show(this,"提现系统维护升级中");
            return false;
        }
        boolean bindState = false;
        if (!DeviceUtil.checkPhoneBind(this)) {
            showRzDialog();
            return false;
        }

        // WITH_DRAW_WECHAT relies on the locally cached bind flag, while the other types check
        // account fields from the server response.
        bindState = DeviceUtil.checkWxBind(this);
        boolean withBindZfb = FormatUtil.isNotEmpty(mResponse.getAlipayAccount());
        switch (mWithDrawType) {
            case WITH_DRAW_WECHAT:
                if (!bindState) {
                    ToastUtil.show(this,"请先绑定微信账号");
                    return false;
                }
                break;
            case WITH_DRAW_NEW_WECHAT:
                if (!FormatUtil.isNotEmpty(mResponse.getOpenid())){
                    ToastUtil.show(this,"请先绑定微信账号");
                    return false;
                }
                break;

            case WITH_DRAW_ZFB:
            case WITH_DRAW_NEW_ZFB:
                if (!withBindZfb) {
                    ToastUtil.show(this,"请先绑定支付宝账号");
                    return false;
                }
                break;
            case WITH_DRAW_BANK:
            case WITH_DRAW_NEW_BANK:
                if (!FormatUtil.isNotEmpty(mResponse.getCardNumber())){
                    ToastUtil.show(this,"请先绑定银行卡号");
                    return false;
                }
                break;
            default:
                break;
        }

        if (!payProtocolState){
            showProtocolDialog();
            return false;
        }

        // The -1 sentinel marks that nothing was selected, and a selected amount of 0 is rejected
        // in the same way.
        withDrawCount = -1;
        for (int i = 0; i < mList.size(); i++) {
            WithDrawBean bean = mList.get(i);
            if (bean.isSelected()) {
                withDrawCount = bean.getAmount();
                break;
            }
        }
        if (withDrawCount == -1||withDrawCount==0) {
            ToastUtil.show(this,"请选择提现金额");
            return false;
        }
        // For example, selecting 50 needs leftMoney >= 5000.
        if (withDrawCount * 100 > leftMoney) {
            ToastUtil.show(this,"当前余额不足");
            return false;
        }
        if (leftCount <= 0) {
            ToastUtil.show(this,"提现次数不足");
            return false;
        }

        return true;
    }

    /**
     * The amount is sent scaled by 100 together with the type to the "hall.hallHandler.withdraw"
     * route. A response code of 200 posts EVENT_WITH_DRAW, and any other code posts
     * EVENT_ERROR_ON_SOCKET with the parsed error text. Both events are handled through EventBus
     * rather than directly in this callback.
     */
    private void getWithDraw() {
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("amount", withDrawCount * 100);
            requestBody.put("type", mWithDrawType);
            XQApplication.getClient().request("hall.hallHandler.withdraw", requestBody.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    String result = data.getBodyJson().toString();
                    BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);
                    Log.d(TAG, "onData: " + data.getBodyJson().toString());
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_WITH_DRAW));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or sending the request is logged and shown as a
            // generic toast. No event is posted in that case.
            Log.e(TAG, "getWithDraw: request not sent", e);
            ToastUtil.show(this, "系统异常，请稍后再试");
        }

    }

    @Override
    protected void onDestroy() {
        // This releases the presenter and the EventBus registration made in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The WeChat client is checked first. If it is installed, the share title is chosen by
     * userRole, and non-zero roles split on userGender 2 versus any other value. The cover image
     * is then loaded asynchronously and passed to share.
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        boolean wxisinstalled = api.isWXAppInstalled();
        if (!wxisinstalled) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            Share bean = new Share();
            int userRole = Preference.getInt(this, "userRole");
            if (userRole != 0) {
                int gender = Preference.getInt(this, "userGender");
                if (gender == 2) {
                    bean.setContent("当红娘，好赚钱！一月挣一台华为旗舰手机！");
                } else {
                    bean.setContent("当月老，好赚钱！一月挣一台华为旗舰手机！");
                }
            } else {
                bean.setContent("来红娘视频相亲，一月挣一台华为旗舰手机！");
            }
            new ImageTask("https://cdn.example/pic/avatar/cashShare.jpg", new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    WithDrawActivity.this.share(bean, bitmap);
                }
            }).execute();
        }
    }

    /**
     * A null bitmap ends the share without any message, so neither the WeChat request nor
     * key_share_tag is written.
     */
    private void share(Share share, Bitmap thumb) {
        if (thumb == null) {
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0; // 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // The stored inviteCode is appended to the page path as a query parameter.
        miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode");            //小程序页面路径;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = share.getContent();                    // 小程序消息title
        // The original bitmap is recycled right after scaling unless the scaler handed it back,
        // so only the 300×240 copy may be used below.
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 300, 240, true);
        if (bmp != thumb) thumb.recycle();
        msg.thumbData = FileUtil.parseBmpToBytes(bmp);                        // 小程序消息thumbData

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time gives each request its own transaction string.
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
        // The tag is saved after sending and records that this share belongs to the withdrawal
        // flow.
        Preference.saveString(this, "key_share_tag", "withDraw");
    }

    /**
     * Once signed, the sign button is hidden and the hint switches to the past-tense wording.
     */
    public void updatePayProtocol(boolean protocolState) {
        mPayProtocolConHint.setText(protocolState ? "已阅读并同意" : "我已阅读并同意");
        mPayProtocolConBtn.setVisibility(protocolState ? View.GONE : View.VISIBLE);
    }

    /**
     * This requires mResponse to be loaded. The Yzh path calls yzhSign(true), and the other path
     * sends the current time as "signTime" through lxAlipaySign. success's ALIPAY_SIGN branch is
     * where a returned AlipaySignBean updates the state.
     */
    public void signALiPay(){
        Map<String, Long> map = new HashMap<>();
        map.put("signTime",System.currentTimeMillis());
        if (WithDrawHelper.isYzhPay(mResponse.withdrawShow)){
            userPresenter.yzhSign(true);
        } else {
            userPresenter.lxAlipaySign(map,false);
        }
    }

    /**
     * The dialog is built once, and its text and callback are rebound each time. The signing date
     * stays blank while the relevant sign time is 0. The callback signs only if the protocol is
     * still unsigned.
     */
    private void showProtocolDialog() {
        if (protocolDialog == null) {
            protocolDialog = new AlipayProtocolDialog(this, R.style.UserPreferDialogStyle);
        }
        boolean isYzh = WithDrawHelper.isYzhPay(mResponse.withdrawShow);
        String date = "";
        if (isYzh){
            if (mResponse.getYzhSignTime()!=0){
                date = TimeUtils.getDate2String(mResponse.getYzhSignTime(),"yyyy年MM月dd日");
            }
        }else{
            if (mResponse.getSignTime()!=0){
                date = TimeUtils.getDate2String(mResponse.getSignTime(),"yyyy年MM月dd日");
            }
        }
        String protocolTx = String.format("协议分包商：%s\n证件号码：%s\n签订日期：%s",mResponse.getName(),mResponse.getIdcard(),date);
        protocolDialog.setDataAndEvent(payProtocolState,protocolTx,isYzh, () -> {
            if (!payProtocolState){
                signALiPay();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // These are the only three views registered with this listener in initView.
        switch (v.getId()){
            case R.id.pay_protocol_con_tx:
                showProtocolDialog();
                break;
            case R.id.pay_protocol_con_btn:
                if (!payProtocolState){
                    signALiPay();
                }
                break;

            case R.id.tv_alipay_progress:{
                ZfbProgressActivity.startActivity(this,mWithDrawType);
            }
            break;
        }
    }

    /**
     * The progress link is shown only for types 3 to 6, and only when that type's account field
     * (card number, payout account or openid) is non-empty. Types 1 and 2 fall through to hidden.
     */
    public void  updateWithDrawType(int bindType){
        mWithDrawType = bindType;
        switch (mWithDrawType){
            case WithDrawActivity.WITH_DRAW_NEW_BANK:{
                if (FormatUtil.isNotEmpty(mResponse.getCardNumber())){
                    mTvAlipayProgress.setVisibility(View.VISIBLE);
                    mTvAlipayProgress.setText("查看银行卡提现进度");
                }else{
                    mTvAlipayProgress.setVisibility(View.GONE);
                }
            }
            break;
            case WithDrawActivity.WITH_DRAW_ZFB:
            case WithDrawActivity.WITH_DRAW_NEW_ZFB: {
                if (FormatUtil.isNotEmpty(mResponse.getAlipayAccount())){
                    mTvAlipayProgress.setVisibility(View.VISIBLE);
                    mTvAlipayProgress.setText("查看支付宝提现进度");
                }else{
                    mTvAlipayProgress.setVisibility(View.GONE);
                }
            }
            break;
            case WithDrawActivity.WITH_DRAW_NEW_WECHAT:{
                if (FormatUtil.isNotEmpty(mResponse.getOpenid())){
                    mTvAlipayProgress.setVisibility(View.VISIBLE);
                    mTvAlipayProgress.setText("查看微信提现进度");
                }else{
                    mTvAlipayProgress.setVisibility(View.GONE);
                }
            }
            break;
            default:
                mTvAlipayProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The values 1 to 6 are sent as "type" in the request and compared against withdrawShow. A
     * value of 0 means no method is chosen, and values above 2 open the progress screen after a
     * successful withdrawal.
     */
    public static final int WITH_DRAW_WECHAT = 1;
    public static final int WITH_DRAW_BANK = 2;
    public static final int WITH_DRAW_ZFB = 3;
    public static final int WITH_DRAW_NEW_WECHAT = 4;
    public static final int WITH_DRAW_NEW_BANK = 5;
    public static final int WITH_DRAW_NEW_ZFB = 6;
}
