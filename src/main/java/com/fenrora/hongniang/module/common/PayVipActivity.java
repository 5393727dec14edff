/*
 * Takes a VIP purchase from order creation to confirmation. The pay button asks UserPresenter to
 * create a WeChat or an Alipay order, depending on ChargeType, and success() routes the created
 * order to pay() or aliPay(). WeChat payment is handed to IWXAPI.sendReq. Alipay runs PayTask on a
 * worker thread and returns its result through mHandler, which posts EventBus event 20004 on
 * success. On event 20004, DelayHandler waits 1.5 s and getPayResult() asks the server for the
 * order state, using the orderId stored when the order was created. A confirmed payment opens
 * VipPaySuccessActivity unless event 20076 has already done so.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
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
import com.fenrora.hongniang.module.part3.activity.VipPaySuccessActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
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

/**
 * Vip下单
 */
public class PayVipActivity extends BaseActivity implements UserView {

    /**
     * Both come from the launching intent. goodsPrice is kept as a string and shown unchanged in
     * the total text, the tracking map and the success screen.
     */
    private String goodsType, goodsPrice;
    /**
     * Number of days shown in the title; it is -1 when the intent carried no goodsCount extra.
     */
    private int goodsCount;
    /**
     * Set by the two check images and read again by getPayResult at query time to pick the WeChat
     * or Alipay result request.
     */
    private int ChargeType;        //充值类型：0微信；1支付宝;
    private UserPresenter userPresenter;
    private IWXAPI api;
    private View layout_loading;
    private static final String TAG = "PayActivity===";
    /**
     * Stored by pay() or aliPay() from the created order. While it is empty, both the 20004 event
     * branch and getPayResult do nothing.
     */
    private String orderId;
    private DelayHandler delayHandler;
    private ImageView img_wx_check, img_ali_check;

    /**
     * Set to true by event 20076, which opens the success screen itself, and cleared by 20077.
     * While it is true, success() does not open the success screen a second time.
     */
    private boolean mIsEnterPush = false;

    /**
     * Packs the three extras that parseIntent reads back under the same keys. The count is an int
     * extra and the price a string extra.
     */
    public static void startActivity(Context context, String type, String totalPrice, int goodsCount) {
        Intent payIntent = new Intent(context, PayVipActivity.class);
        payIntent.putExtra("goodsType", type);
        payIntent.putExtra("goodsPrice", totalPrice);
        payIntent.putExtra("goodsCount", goodsCount);
        context.startActivity(payIntent);
    }

    @Override
    public void success(int what, Object object) {
        layout_loading.setVisibility(View.GONE);
        switch (what) {
            case 10061:
                if (object instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) object);
                }
                break;
            case 10062:
                if (object instanceof OrderPayedResponse) {
                    if (!mIsEnterPush) {
                        postDot();
                        VipPaySuccessActivity.startActivity(this, goodsType, goodsCount, goodsPrice);
                    }
                }
                break;
            case 10063:
                if (object instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) object);
                }
                break;
            case 10064:
                if (object instanceof OrderPayedResponse) {
                    if (!mIsEnterPush) {
                        postDot();
                        VipPaySuccessActivity.startActivity(this, goodsType, goodsCount, goodsPrice);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Collects the charge tracking fields: channel, stored user id and price. The stored "from"
     * value is added only when it is non-empty.
     */
    private void postDot() {
        HashMap<String, Object> trackMap = new HashMap<>();
        trackMap.put("type", "charge");
        trackMap.put("channel", DeviceUtil.getChannel(this));
        trackMap.put("uid", Preference.getString(this, "userId"));
        if (FormatUtil.isNotEmpty(Preference.getString(this, "from"))) {
            trackMap.put("from", Preference.getString(this, "from"));
        }
        trackMap.put("amount", goodsPrice);
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
        layout_loading.setVisibility(View.GONE);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Keeps the two radio images in step with ChargeType. A value other than 0 or 1 leaves both
     * images as they are.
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
            default:
                break;
        }
    }

    @Override
    public void initView() {

        // The value -1 is the default that parseIntent supplies when the extra is absent.
        if (goodsCount == -1) {
            ToastUtil.show(PayVipActivity.this, "充值数据异常");
            finish();
        }

        // Created before EventBus registration, because the 20004 event branch posts to this
        // handler.
        delayHandler = new DelayHandler(this);

        // Runs first so that api exists before any order response can reach pay().
        regToWx();
        View headerView = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // For example, goodsCount 30 gives the title "VIP服务(30天)".
        header_title.setText(String.format("VIP服务(%s天)", goodsCount));
        headerView.setBackgroundColor(getResources().getColor(R.color.navigation_header));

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
        // Alipay is the preselected payment method.
        ChargeType = 1;
        changeChargeType();


        // The overlay is shown while the payment result is being queried and hidden again in
        // success() or failed().
        layout_loading = findViewById(R.id.layout_loading);
        TextView loading_text = findViewById(R.id.loading_text);
        loading_text.setText("查询中……");

        TextView text_order_total = findViewById(R.id.text_order_total);
        View btn_order_pay = findViewById(R.id.btn_order_pay);
        // For example, goodsPrice "68" displays as "合计：68元".
        text_order_total.setText(String.format("合计：%s元", goodsPrice));
        btn_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> orderMap = new HashMap<>();
                // Both branches send the same map. Only the presenter method differs, and the
                // response code it returns tells success() which payment flow to start.
                switch (ChargeType) {
                    case 0:
                        orderMap.put("goodsType", goodsType);
                        orderMap.put("source", 203);
                        userPresenter.createOrder(orderMap);
                        break;
                    case 1:
                        orderMap.put("goodsType", goodsType);
                        orderMap.put("source", 203);
                        userPresenter.createAliOrder(orderMap);
                        break;
                    default:
                        break;
                }
            }
        });
        // The click listeners above only run later, on user input, so they see this presenter even
        // though it is created after them.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Uses the WeChat or the Alipay status request for the stored orderId, chosen by ChargeType.
     * It is skipped while no order has been created.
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
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    //查询结果
                    layout_loading.setVisibility(View.VISIBLE);
                    // DelayHandler ignores msg.what, so any message it receives triggers
                    // getPayResult.
                    delayHandler.sendEmptyMessageDelayed(0, 1500);
                }
                break;
            case 20076:
                mIsEnterPush = true;
                postDot();
                VipPaySuccessActivity.startActivity(this, goodsType, goodsCount, goodsPrice);
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 21002:
                finish();
                break;
            case 21001:
                ToastUtil.show(this, "取消支付");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed query so it cannot fire into a destroyed screen.
        delayHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        goodsType = getIntent().getStringExtra("goodsType");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsCount = getIntent().getIntExtra("goodsCount", -1);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_pay_vip;
    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished screen
     * in memory. Before querying, it checks that the activity still exists and is not destroyed.
     */
    private static class DelayHandler extends Handler {

        private WeakReference<PayVipActivity> reference;

        private DelayHandler(PayVipActivity payActivity) {
            reference = new WeakReference<>(payActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == reference.get() || reference.get().isDestroyed()) {
                return;
            }
            reference.get().getPayResult();
        }
    }

    /**
     * Marks messages on mHandler that carry the Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the main looper, so the result that payThread sends is handled, and its event
     * posted, on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.d(TAG, "handleMessage: " + payResult.toString());
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" posts 20004, which starts the delayed server query. Any
                    // other status, or a missing one, posts 21001 and shows the cancel toast.
                    if (FormatUtil.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                        EventBus.getDefault().post(new CustomEvent(20004));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(21001));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Creates the IWXAPI used by pay() and registers the app id with it. It must run before any
     * WeChat order response is handled.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Stores orderId first so that a later query can find the order. It then copies the
     * server-provided fields, including the signature, into PayReq unchanged. The payment outcome
     * does not return to this method.
     */
    private void pay(OrderCreateResponse order) {
        Log.d(TAG, "pay: " + order.toString());
        orderId = order.getOrderId();
        PayReq request = new PayReq();
        //参数为微信开放平台审核通过的应用的appId
        request.appId = order.getAppid();
        request.partnerId = order.getPartnerid();
        request.prepayId = order.getPrepayid();
        request.packageValue = order.getPackagevalue();
        request.nonceStr = order.getNoncestr();
        request.timeStamp = order.getTimestamp();
        request.sign = order.getPaySign();
        //向微信发起支付请求
        api.sendReq(request);
    }

    /**
     * PayTask.payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread.
     * Its result map is passed to mHandler for main-thread handling. The second argument asks the
     * SDK to show its own loading indicator.
     */
    private void aliPay(OrderCreateAliResponse order) {
        Log.d(TAG, "pay: " + order.toString());
        orderId = order.getOrderId();
        final String orderInfo = order.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayVipActivity.this);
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
}
