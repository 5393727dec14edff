package com.fenrora.hongniang.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Base of every screen. onCreate sets the layout from layoutResId(), then calls parseIntent() and
 * initView(). It also gives each screen a presenter (mBaseUserPresenter, which a screen attaches
 * itself to and which is detached in onDestroy), a loading dialog (alertDialog, shown while the
 * socket reconnects), whether the screen is in front (visibleToUser) and the WeChat / Alipay
 * payment of an order (payNew, baseAliPay). A successful Alipay payment posts 20004; the screen
 * then asks for the order's result with mOrderId.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int SDK_PAY_FLAG = 1;

    protected UserPresenter mBaseUserPresenter;
    protected AlertDialog alertDialog;
    protected boolean visibleToUser;
    protected String mOrderId;

    private IWXAPI mWxApi;

    /**
     * Hands the Alipay result from the pay thread to the main thread; dropped once the screen is
     * destroyed.
     */
    private final LifecycleHandler mPayHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 9000 means paid; whether the order is really paid is asked from the server.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    EventBus.getDefault().post(new CustomEvent(20004));
                } else {
                    ToastUtil.show(BaseActivity.this, "取消支付");
                }
            }
            return true;
        }
    }, this);

    public abstract int layoutResId();

    public abstract void initView();

    /**
     * Reads the Intent extras. Runs after the layout is set and before initView.
     */
    public void parseIntent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseUserPresenter = new UserPresenter();
        alertDialog = new AlertDialog.Builder(this)
                .setMessage("网络连接中，请稍候…")
                .setCancelable(false)
                .create();
        setContentView(layoutResId());
        setFitsSystemWindows(true);
        setStatusBarDarkTheme(true);
        parseIntent();
        initView();
    }

    /**
     * The status bar is transparent over the content. With true the layout is kept below it, with
     * false the layout runs underneath (screens that draw their own header there pass false).
     */
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows);
            root.requestApplyInsets();
        }
    }

    /**
     * true draws the status bar icons dark (for light headers), false light (for dark screens such
     * as the rooms).
     */
    protected void setStatusBarDarkTheme(boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (dark) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibleToUser = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visibleToUser = false;
    }

    @Override
    protected void onDestroy() {
        mBaseUserPresenter.detachView();
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    protected void regToWxNew() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Pays a WeChat order. The WeChat app answers through the pay entry screen; the order is kept
     * in mOrderId for the result query.
     */
    protected void payNew(OrderCreateResponse response) {
        mOrderId = response.getOrderId();
        if (mWxApi == null) {
            regToWxNew();
        }
        PayReq payReq = new PayReq();
        payReq.appId = response.getAppid();
        payReq.partnerId = response.getPartnerid();
        payReq.prepayId = response.getPrepayid();
        payReq.packageValue = response.getPackagevalue();
        payReq.nonceStr = response.getNoncestr();
        payReq.timeStamp = response.getTimestamp();
        payReq.sign = response.getPaySign();
        mWxApi.sendReq(payReq);
    }

    /**
     * Pays an Alipay order. payV2 blocks until the Alipay flow ends, so it runs on its own thread.
     */
    protected void baseAliPay(OrderCreateAliResponse response) {
        mOrderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(BaseActivity.this);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = mPayHandler.obtainMessage(SDK_PAY_FLAG, result);
                mPayHandler.sendMessage(msg);
            }
        }).start();
    }
}
