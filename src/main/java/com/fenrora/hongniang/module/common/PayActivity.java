/*
 * Runs a checkout screen that pays for one goods item with WeChat Pay or Alipay, asks the server
 * whether the order was paid, then adds the bought amount to locally stored points or diamonds.
 * The pay button sends goodsId, goodsType and mMoneyType to UserPresenter, and success routes each
 * reply by its numeric flag: created orders go to pay or aliPay, which store orderId, and
 * paid-order answers update Preference and open a follow-up screen. Alipay's outcome returns
 * through mHandler as a CustomEvent that onEvent turns into getPayResult. ChargeType and orderId
 * are shared by the button, the callbacks and the query, and the EventBus registration made in
 * initView is undone in onDestroy.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part3.activity.AliPaySuccessActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.module.part3.activity.UserPointActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity implements UserView {

    private static final String TAG = "PayActivity===";
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";

    /**
     * Tags the Message that carries an Alipay result map from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Read from the launching Intent in parseIntent; goodsCount is the amount added to points or
     * diamonds after a confirmed payment.
     */
    private String goodsId;
    private String goodsType;
    private String goodsPrice;
    private int goodsCount;

    /**
     * Set when an order is created and required by getPayResult, which does nothing while it is
     * empty.
     */
    private String orderId;

    // true: diamonds are not added locally after payment
    private boolean mIsEnterPush = false;

    // passed on to AliPaySuccessActivity
    private OnItemRewardBean mOnItemRewardBean = null;

    /**
     * Radio-style icons for the payment method, redrawn by changeChargeType.
     */
    private ImageView img_wx_check;
    private ImageView img_ali_check;

    /**
     * Its messages trigger getPayResult; onDestroy clears every pending message and callback.
     */
    private DelayHandler delayHandler;

    // sent as "source" when creating an order
    private int mMoneyType = 1;

    /**
     * The extra keys must match the ones parseIntent reads; the money type is stored under
     * PARAMS_MONEY_TYPE and defaults to 1 when it is missing.
     */
    public static void startActivity(Context context, String goodsId, String goodsType, String goodsPrice, int goodsCount,int mMoneyType) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("goodsCount", goodsCount);
        intent.putExtra(PARAMS_MONEY_TYPE, mMoneyType);
        context.startActivity(intent);
    }

    /**
     * HANDLER 支付
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the events it posts come from the main thread even though
        // the Alipay call itself ran on a worker thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2 in aliPay; any other what value
                    // is ignored.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.d(TAG, "handleMessage: " + payResult.toString());

                    // Any status other than "9000", including a null or empty one, is treated as a
                    // cancel and posts 21001 instead of 20004.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (FormatUtil.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                        //显示成功
                        EventBus.getDefault().post(new CustomEvent(20004));
                    } else {
                        // 取消支付
                        EventBus.getDefault().post(new CustomEvent(21001));
                    }
                    break;
                }
            }
        }
    };

    /**
     * Built in regToWx during initView and used by pay to send the WeChat request.
     */
    private IWXAPI api;
    private UserPresenter userPresenter;
    /**
     * 0 selects WeChat Pay and 1 selects Alipay; initView starts it at 1.
     */
    private int ChargeType;
    private View layout_loading;

    @Override
    public int layoutResId() {
        return R.layout.activity_pay;
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Any ChargeType other than 0 or 1 leaves both icons as they are.
     */
    private void changeChargeType() {
        switch (ChargeType) {
            case 0:
                img_wx_check.setImageResource(R.drawable.radius_checked);
                img_ali_check.setImageResource(R.drawable.radius_unchecked);
                break;
            case 1:
                img_wx_check.setImageResource(R.drawable.radius_unchecked);
                img_ali_check.setImageResource(R.drawable.radius_checked);
                break;
        }
    }

    @Override
    public void initView() {

        // -1 is the default parseIntent uses when the goodsCount extra is absent.
        if (goodsCount == -1) {
            ToastUtil.show(this, "充值数据异常");
            finish();
        }

        delayHandler = new DelayHandler(this);
        regToWx();

        View headerLayout = findViewById(R.id.layout_header);
        ImageView headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only goodsType "point" gets the white header and the points title; every other type gets
        // the purchase title.
        if ("point".equals(goodsType)) {
            headerBack.setImageResource(R.drawable.icon_header_back_white);
            headerTitle.setTextColor(Color.WHITE);
            headerLayout.setBackgroundResource(R.drawable.bg_header_new);
            headerTitle.setText("充值点数");
        } else {
            headerTitle.setText("爱心购买");
            headerLayout.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        }

        //支付方式选择
        img_wx_check = findViewById(R.id.img_wx_check);
        img_ali_check = findViewById(R.id.img_ali_check);
        img_wx_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType = 0;
                changeChargeType();
            }
        });
        img_ali_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType = 1;
                changeChargeType();
            }
        });
        // Alipay is preselected, so both icons get their first image here.
        ChargeType = 1;
        changeChargeType();
        //支付
        layout_loading = findViewById(R.id.layout_loading);
        ((TextView) findViewById(R.id.loading_text)).setText("查询中……");
        TextView totalText = findViewById(R.id.text_order_total);
        View payButton = findViewById(R.id.btn_order_pay);
        // goodsPrice is shown exactly as received, for example "30" becomes 合计：30元.
        totalText.setText(String.format("合计：%s元", goodsPrice));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same three parameters and differ only in the presenter
                // call, whose reply comes back to success.
                Map<String, Object> params = new HashMap<>();
                switch (ChargeType) {
                    case 0:
                        //微信支付
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        params.put("source", mMoneyType);
                        userPresenter.createOrder(params);
                        break;
                    case 1:
                        //支付宝
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        params.put("source", mMoneyType);
                        userPresenter.createAliOrder(params);
                        break;
                }

            }
        });

        // The click listener above only reads userPresenter when clicked, after this assignment
        // has run.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registration enables onEvent and is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void parseIntent() {
        goodsId = getIntent().getStringExtra("goodsId");
        goodsType = getIntent().getStringExtra("goodsType");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsCount = getIntent().getIntExtra("goodsCount", -1);
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE,1);
    }

    /**
     * The same app id is passed both to create the API object and to register the app.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Copies each signed field from the server's order reply into a PayReq; orderId is kept first
     * so a later getPayResult can query this order.
     */
    private void pay(OrderCreateResponse createResponse) {
        Log.d(TAG, "pay: " + createResponse.toString());
        orderId = createResponse.getOrderId();
        PayReq payReq = new PayReq();
        payReq.appId = createResponse.getAppid();
        payReq.partnerId = createResponse.getPartnerid();
        payReq.prepayId = createResponse.getPrepayid();
        payReq.packageValue = createResponse.getPackagevalue();
        payReq.nonceStr = createResponse.getNoncestr();
        payReq.timeStamp = createResponse.getTimestamp();
        payReq.sign = createResponse.getPaySign();
        api.sendReq(payReq);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result
     * map is handed to mHandler with SDK_PAY_FLAG.
     */
    private void aliPay(OrderCreateAliResponse response) {
        Log.d(TAG, "pay: " + response.toString());
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Presenter callback keyed by flag; the instanceof checks make a reply of an unexpected type a
     * no-op for that flag.
     */
    @Override
    public void success(int flag, Object o) {
        // Hidden on every success flag, including ones this switch does not handle.
        layout_loading.setVisibility(View.GONE);
        switch (flag) {
            case 10061:
                if (o instanceof OrderCreateResponse) {
                    pay(((OrderCreateResponse) o));
                }
                break;
            // WeChat query result. This shows a toast and opens the point or diamond screen,
            // passing mMoneyType on, and closes this screen (as 21002 does on the Alipay path).
            case 10062:
                if (o instanceof OrderPayedResponse) {
                    ToastUtil.show(this, "充值成功");
                    postDot();
                    if ("point".equals(goodsType)) {
                        // Example: a stored key_agent_point of 100 and a goodsCount of 50 save
                        // 150; points are added even when mIsEnterPush is true.
                        int agent_point = Preference.getInt(this, "key_agent_point");
                        Preference.saveInt(this, "key_agent_point", agent_point + goodsCount);
                        // The points screen is opened without mMoneyType; only the diamond screen
                        // receives it.
                        UserPointActivity.startActivity(this);
                    } else {
                        int userDiamond = Preference.getInt(this, "diamond");
                        // With 120 stored diamonds and goodsCount 60, 180 is saved only while
                        // mIsEnterPush is false; otherwise the stored value stays 120.
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", userDiamond + goodsCount);
                            Log.e("TAG","微信支付是否相加---"+(userDiamond + goodsCount));
                        }else {
                            Log.e("TAG","微信支付没有相加---"+userDiamond);
                        }
                        UserDiamondActivity.startActivity(this,mMoneyType);
                    }
                    EventBus.getDefault().post(new CustomEvent(19999));
                    finish();
                }
                break;
            case 10063:
                if (o instanceof OrderCreateAliResponse) {
                    aliPay(((OrderCreateAliResponse) o));
                }
                break;
            // Alipay paid-order answer: it updates the same counters as the WeChat branch, but
            // shows no toast and does not call finish here.
            case 10064:
                if (o instanceof OrderPayedResponse) {
                    if ("point".equals(goodsType)) {
                        int agent_point = Preference.getInt(this, "key_agent_point");
                        Preference.saveInt(this, "key_agent_point", agent_point + goodsCount);
                    } else {
                        int userDiamond = Preference.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", userDiamond + goodsCount);
                            Log.e("TAG","支付宝支付是否相加---"+(userDiamond + goodsCount));
                        }else {
                            Log.e("TAG","支付宝支付没有相加---"+userDiamond);
                        }
                    }
                    postDot();
                    EventBus.getDefault().post(new CustomEvent(19999));
                    // mOnItemRewardBean is whatever the last 70011 event supplied, or null if none
                    // arrived.
                    AliPaySuccessActivity.startActivity(this, goodsType, goodsCount, goodsPrice,mOnItemRewardBean);
                }
                break;
        }
    }

    private void postDot() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "charge");
        params.put("channel", DeviceUtil.getChannel(this));
        params.put("uid", Preference.getString(this, "userId"));
        if (FormatUtil.isNotEmpty(Preference.getString(this, "from"))) {
            params.put("from", Preference.getString(this, "from"));
        }
        params.put("amount", goodsPrice);
    }

    /**
     * Shows the presenter's error text and hides the loading view, leaving orderId and ChargeType
     * as they were.
     */
    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
        layout_loading.setVisibility(View.GONE);
    }

    /**
     * The ChargeType selected at query time picks the query, so changing the selection after
     * paying changes which endpoint is asked.
     */
    private void getPayResult() {
        if (FormatUtil.isNotEmpty(orderId)) {
            switch (ChargeType) {
                case 0:
                    userPresenter.getPayedResult(orderId);
                    break;
                case 1:
                    userPresenter.getAliPayedResult2(orderId);
                    break;
            }
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it may touch views and call the
     * presenter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            // Posted by mHandler when Alipay reports status 9000; without an orderId no query is
            // made.
            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    getPayResult();
                }
                break;
            case 21001:
                ToastUtil.show(this, "取消支付");
                break;
            // Only an OnItemRewardBean payload is kept; any other object leaves mOnItemRewardBean
            // unchanged.
            case 70011:  // 接收跳转参数
                if (customEvent.object instanceof OnItemRewardBean) {
                    mOnItemRewardBean = (OnItemRewardBean) customEvent.object;
                }
                break;
            // Turns off the local diamond increase in success and also broadcasts 19999.
            case 20076:
                mIsEnterPush = true;
                EventBus.getDefault().post(new CustomEvent(19999));
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 21002:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * delayHandler and userPresenter are created in initView, so this teardown expects initView to
     * have run.
     */
    @Override
    protected void onDestroy() {
        delayHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a closed
     * screen in memory.
     */
    private static class DelayHandler extends Handler {
        private WeakReference<PayActivity> reference;

        private DelayHandler(PayActivity payActivity) {
            reference = new WeakReference<>(payActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the query once the activity has been collected or destroyed.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().getPayResult();
            }
        }
    }
}
