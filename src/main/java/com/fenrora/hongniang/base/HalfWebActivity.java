/*
 * Hosts a web page in a rounded half-screen WebView and bridges it to native diamond recharge,
 * prize dialogs and invite sharing. initView builds the page URL from the intent path plus stored
 * session values, and registers JSInterface under the name "android". Page calls then drive the
 * presenter: a recharge creates a WeChat or Alipay order, and an invite fetches a share code.
 * Results come back through success(), which starts payment or builds the share poster and
 * mini-program message. EventBus events and the main-thread handler carry payment outcomes back,
 * and these update the locally stored diamond count.
 */
package com.fenrora.hongniang.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.helper.WebHelper;
import com.fenrora.hongniang.module.part3.activity.LevelUpHNActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.ActiveDialog;
import com.fenrora.hongniang.widget.ReceiverAwardDialog;
import com.fenrora.hongniang.widget.RoundWebView;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as the UserView for UserPresenter, so every server reply arrives in success() or failed(),
 * and success() picks its branch by the numeric request code.
 */
public class HalfWebActivity extends BaseActivity implements UserView {

    private static final String TAG = "HalfWebActivity";
    /**
     * Message.what value that tags Alipay results posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private FrameLayout layout_web;
    /**
     * Built in initView rather than inflated from the layout; it is destroyed and set to null in
     * onDestroy.
     */
    private RoundWebView webView;
    private View layout_progress;
    private String path;
    private TextView header_title;
    private IWXAPI api;
    private UserPresenter userPresenter;
    private ActiveDialog mActiveDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    // 邀请好友参数
    private int mShareId;
    private String mPicImage;
    /**
     * mRiseFlagType is part of the once-per-day poster save key, so each flag type is throttled
     * separately.
     */
    private String mRiseFlagType, mRiseFlagDate, mRiseFlagAmount;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, the minimum gap between two poster saves under the same
     * key.
     */
    private static final long SAVE_DURATION_TIME = 1000 * 60 * 60 * 24; // 一天间隔
    private ReceiverAwardDialog mReceiverAwardDialog;
    // 转发需要的参数
    private String mNickName, mAvatar;
    private int mGender;
    // 分享海报图
    private byte[] mShareSource;
    /**
     * Set true by event 20076 and false by event 20077; when false, a confirmed payment adds
     * goodsCount to the stored diamond count.
     */
    private boolean mPayState;
    private int goodsCount; //增加的钻石数量
    /**
     * Set by pay() or aliPay() when an order is created; event 20004 and the Alipay handler use it
     * to query the payment result.
     */
    private String orderId;


    /**
     * The path extra is read back in parseIntent; the opening animation here pairs with the
     * closing one in finish().
     */
    public static void startActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, HalfWebActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false to the base class, whatever value the caller gives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_web_half;
    }

    @Override
    public void initView() {
        // Attached here and detached in onDestroy, so presenter replies reach success()/failed()
        // only while the activity lives.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        regToWx();
        // Registration pairs with the unregister in onDestroy; without it onEvent would never
        // receive the payment events.
        EventBus.getDefault().register(this);
        // Tapping the area above the half sheet closes the activity.
        findViewById(R.id.view_topWeb).setOnClickListener(v -> finish());
        RelativeLayout rlBackLeft = findViewById(R.id.rl_back_left);
        RelativeLayout rlCloseRight = findViewById(R.id.rl_close_right);
        rlBackLeft.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setLeftTopDp(FormatUtil.Dp2Px(this, 12))
                .setRightBottomDp(FormatUtil.Dp2Px(this, 12))
                .build());
        rlCloseRight.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setLeftTopDp(FormatUtil.Dp2Px(this, 12))
                .setRightBottomDp(FormatUtil.Dp2Px(this, 12))
                .build());
        // Steps back through web history while there is any; otherwise, or when the WebView has
        // already been released, it closes the activity.
        rlBackLeft.setOnClickListener(v -> {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        });
        rlCloseRight.setOnClickListener(v -> finish());
        layout_web = findViewById(R.id.layout_web);
        // Created with the application context, not the activity, and added to layout_web in code.
        webView = new RoundWebView(getApplicationContext());
        layout_progress = findViewById(R.id.layout_progress);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // The first two corner radii are 12 dp and the last two are 0.
        webView.setRoundRadius(FormatUtil.Dp2Px(this, 12), FormatUtil.Dp2Px(this, 12), 0, 0);
        layout_web.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 在5.0上,WebView默认不允许加载http与https混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView; returning true stops the
                // system from handing the URL to another app.
                view.loadUrl(url);
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // On any certificate error the load is cancelled rather than continued.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress overlay stays visible until the first page finishes, then is hidden
                // for good.
                layout_progress.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs on each new page title: with history to go back to, the back button shows
                // and close hides; otherwise the reverse.
                if (webView.canGoBack()) {
                    rlBackLeft.setVisibility(View.VISIBLE);
                    rlCloseRight.setVisibility(View.GONE);
                } else {
                    rlBackLeft.setVisibility(View.GONE);
                    rlCloseRight.setVisibility(View.VISIBLE);
                }
                Log.d(TAG, "onReceivedTitle: " + title);
                if (header_title != null) {
                    header_title.setText(title);
                }
            }
        });
        // A "?" is added before the query when path has none, and "&" otherwise. For example,
        // "h/x" becomes "h/x?token=…" and "h/x?a=1" becomes "h/x?a=1&token=…". The token, version,
        // userId and avatar are URI-encoded; userRole is inserted as a plain int.
        String url = String.format("%s%stoken=%s&%s&device=android&matchmaker=%s&version=%s&uid=%s&avatar=%s", path, path != null && path.contains("?") ? "&" : "?", Uri.encode(XQApplication.getInstance().getToken()), "env=prodXq", Preference.getInt(this, "userRole"), Uri.encode(DeviceUtil.getAppVersionName(this)), Uri.encode(Preference.getString(this,"userId" )), Uri.encode(Preference.getString(this,"avatar" )));
        webView.loadUrl(url);
        // Page scripts reach JSInterface's @JavascriptInterface methods as
        // window.android.<method>.
        webView.addJavascriptInterface(new JSInterface(), "android");
    }

    /**
     * Maps the stored role: 0 opens the upgrade screen, 1 to 3 show a toast, and any other value
     * does nothing.
     */
    private void skip() {
        int userRole = Preference.getInt(this, "userRole");
        switch (userRole) {
            case 0:
                LevelUpHNActivity.startActivity(this);
                break;
            case 1:
                ToastUtil.show(this, "已是红娘/月老，无需申请");
                break;
            case 2:
            case 3:
                ToastUtil.show(this, "已是督导，无需申请");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case 20076:
                mPayState = true;
                break;
            case 20077:
                mPayState = false;
                break;
            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
        }
    }

    @Override
    public void success(int what, Object o) {
        // Dispatches on the request code: 10061 starts WeChat payment, 10063 starts Alipay, 10062
        // confirms a payment, and GET_SHARE_CODE builds the share. Each branch first checks the
        // reply's type and silently ignores a mismatch.
        switch (what) {
            case 10061:
                if (o instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) o);
                }
                break;
            case 10063:
                if (o instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) o);
                }
                break;
            case 10062:
                if (o instanceof OrderPayedResponse) {
                    // Example: with 100 diamonds stored and goodsCount 60, a confirmation while
                    // mPayState is false saves 160; while it is true the stored value stays 100.
                    int diamond = Preference.getInt(this, "diamond");
                    if (!mPayState) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG","微信/支付宝支付是否相加---"+(diamond+goodsCount));
                    }else {
                        Log.e("TAG","微信/支付宝支付没有相加---"+(diamond));
                    }
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case GET_SHARE_CODE:
                if (o instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) o;
                    try {
                        // The body is read once as text and Base64-decoded into the QR bytes
                        // before sharing; a read or decode error is only printed, and then nothing
                        // is shared.
                        mShareSource = Base64.decode(body.string(), Base64.DEFAULT);
                        shareAndSaveBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Every presenter error is shown to the user as a toast, whatever the request was.
        ToastUtil.show(this, error);
    }

    /**
     * Registers the app with WeChat before any PayReq is sent through api.
     */
    private void regToWx() {
        //appid自己的appid
        String APP_ID = "YOUR_WX_APP_ID";
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        //将应用的appid注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * orderId is stored before the request goes out, so the later event 20004 can query this
     * order. Each PayReq field is copied from the order reply as given.
     */
    private void pay(OrderCreateResponse response) {
        Log.d(TAG, "pay: " + response.toString());
        orderId = response.getOrderId();
        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();
        api.sendReq(request);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result map
     * to mHandler. The second argument makes the SDK show its own loading UI.
     */
    private void aliPay(OrderCreateAliResponse response) {
        Log.d(TAG, "pay: " + response.toString());
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo(); // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(HalfWebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reuses one dialog instance. goodsCount is recorded before the order request so that the
     * later confirmation can credit it. chargeType 0 creates a WeChat order, 1 an Alipay order,
     * and any other value sends no request.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object o) {
                if (o instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + o.toString());
                    Charge charge = (Charge) o;
                    Map<String, Object> params = new HashMap<>();
                    goodsCount=charge.getDiamond();
                    params.put("goodsId", charge.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", 104);
                    int chargeType = charge.getChargeType();
                    switch (chargeType) {
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the JavaScript that onStop turns off whenever the activity leaves the screen.
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    /**
     * Page scripts call these methods on a WebView thread, not the UI thread, so most of them post
     * their work with runOnUiThread.
     */
    private final class JSInterface {

        @JavascriptInterface
        public void levelUp() {
            // Unlike the other bridge methods, this one calls skip() directly on the calling
            // thread.
            skip();
        }

        @JavascriptInterface
        public void receiveAward(int awardClass, String price, String content) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActiveDialog == null) {
                        mActiveDialog = new ActiveDialog(HalfWebActivity.this);
                    }
                    WebHelper.getActiveForWebPage(HalfWebActivity.this, awardClass, price, content, mActiveDialog);
                }
            });
        }

        @JavascriptInterface
        public void getReward(int value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActiveDialog == null) {
                        mActiveDialog = new ActiveDialog(HalfWebActivity.this);
                    }
                    if (value == 1) {
                        WebHelper.getActiveForWebPage(HalfWebActivity.this, 1, ActiveDialog.ACTIVE_CHILDREN_DAY_GET_AWARD, mActiveDialog);
                    }
                }
            });
        }

        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    mRiseFlagType = "common-";
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage, String riseFlagType, String riseFlagDate, String riseFlagAmount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    mRiseFlagType = riseFlagType;
                    mRiseFlagDate = riseFlagDate;
                    mRiseFlagAmount = riseFlagAmount;
                    userPresenter.getShareCode();
                }
            });
        }

        @JavascriptInterface
        public void openChargeToast() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cz();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果是返回键且网页可以后退,则网页后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads a blank page, clears cache and history, and removes the WebView from its
            // parent before destroy(). Nulling the field afterwards makes the later null checks in
            // this class skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // The refresh event is posted while still registered, and then the subscription is
        // dropped.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CONDITION));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        userPresenter.detachView();
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mAvatar = Preference.getString(this, "avatar");
        mNickName = Preference.getString(this, "userName");
        mGender = Preference.getInt(this, "userGender");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    // <editor-fold desc="转发相关">

    // 微信分享
    public void shareAndSaveBitmap() {
        // The poster is saved only when a picture name was given, and may wait on the permission
        // dialog. The mini-program share below starts right away either way.
        if (FormatUtil.isNotEmpty(mPicImage)) {
            if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveBitmap();
            } else {
                // 申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x13A);
            }
        }
        shareToMiniWX();
    }

    private ArrayList<Share> shareList;

    /**
     * Reads the raw JSON array and turns each element into a Share with Gson. On any exception the
     * list keeps only the elements added before the failure.
     */
    private void parseShare() {
        try (InputStream is = getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String result = new String(buffer);
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String s = jsonArray.get(i).toString();
                Share share = gson.fromJson(s, Share.class);
                shareList.add(share);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Example: if the last save under this key was at time T and now is T + 3,600,000, the gap is
     * under 86,400,000 and nothing happens. Otherwise the current time is saved first, then the
     * poster is built.
     */
    private void saveBitmap() {
        final String uid = Preference.getString(this, "userId");
        String saveKey = "KEY_HN_SAVE_SHARE_WEB_VIEW_PIC_" + uid + mRiseFlagType;
        long lastTime = Preference.getLong(this, saveKey);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime < SAVE_DURATION_TIME) {
            return;
        }
        Preference.saveLong(this, saveKey, currentTime);
        // 主要布局
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_screen_active_web_view, null, false);
        // 时间
        TextView timeView = layout.findViewById(R.id.tv_screenLayoutActive_time);
        if (FormatUtil.isNotEmpty(mRiseFlagDate)) {
            timeView.setText(mRiseFlagDate);
        }
        // 数量
        TextView numView = layout.findViewById(R.id.tv_screenLayoutActive_num);
        if (FormatUtil.isNotEmpty(mRiseFlagAmount)) {
            numView.setText(mRiseFlagAmount);
        }
        // 二维码
        ImageView qrCodeView = layout.findViewById(R.id.iv_screenLayoutActive_qrCode);
        if (mShareSource != null) {
            // Glide loads the in-memory Base64-decoded bytes, not a URL.
            Glide.with(this).load(mShareSource).into(qrCodeView);
        }
        // 头像
        ImageUtil.showCircleImage(this, (ImageView) layout.findViewById(R.id.iv_screenLayoutActive_avatar),
                mAvatar, mGender);
        // 大图
        final ImageView ivShareBig = layout.findViewById(R.id.iv_screenLayoutActive_bigImage);
        // The poster is captured only after this background image is ready; if it never loads, no
        // file is written.
        Glide.with(this).load("https://cdn.example/pic/bg/" + mPicImage)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ivShareBig.setImageDrawable(resource);
                        // Capture waits 200 ms after the background is set; the QR and avatar
                        // loads have no other wait.
                        Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // The poster is 327 × 494 dp, converted to pixels for this screen
                                // density.
                                int width = FormatUtil.Dp2Px(HalfWebActivity.this, 327);
                                int height = FormatUtil.Dp2Px(HalfWebActivity.this, 494);
                                // 生成bitmap
                                Bitmap bitmap = CommonHelper.createBitmap(layout, width, height);
                                FileUtil.updateAndSaveSystemImage(HalfWebActivity.this, bitmap,
                                        "qqs_screenshot_share_active_" + uid);
                            }
                        });
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 0x13A:
                if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (FormatUtil.isNotEmpty(mPicImage)) {
                        saveBitmap();
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开文件存储权限");
                }
                break;
        }
    }

    // 分享
    public void shareToMiniWX() {
        // 先判断是否安装微信app
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        boolean wxAppInstalled = msgApi.isWXAppInstalled();
        if (!wxAppInstalled) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        // Picks one entry at random: with 5 entries, nextInt(5) gives an index from 0 to 4.
        final Share bean = shareList.get(new Random().nextInt(shareList.size()));
        // The entry's image is downloaded by ImageTask, and the share continues in its callback.
        new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        }).execute();
    }

    private void share(Share bean, Bitmap bitmap) {
        // If the image download gave no bitmap, nothing is sent.
        if (bitmap != null) {
            String APP_ID = "YOUR_WX_APP_ID";
            WXMiniProgramObject miniObj = new WXMiniProgramObject();
            miniObj.webpageUrl = "http://www.qq.com"; //兼容低版本的网页链接
            miniObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // A shareId of 0 means the mini-program path carries only the stored invite code; any
            // other value also appends "&shareId=".
            if (mShareId == 0) {
                miniObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode"); //小程序页面路径;
            } else {
                miniObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + mShareId; //小程序页面路径;
            }
            WXMediaMessage msg = new WXMediaMessage(miniObj);

            msg.title = bean.getContent();
            // The thumbnail is scaled to 300 × 240 px. The original is recycled only when scaling
            // returned a new bitmap, because a same-object result is still in use.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(scaledBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, APP_ID);
            msgApi.sendReq(req);
            // After sending, the stored "key_share_tag" value is reset to an empty string.
            Preference.saveString(this, "key_share_tag", "");
        }
    }

    // </editor-fold>

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     * 判断resultStatus 为9000则代表支付成功
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A status of "9000" with a known orderId asks the server to confirm the
                    // order. Any other status shows the cancel toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show(HalfWebActivity.this,"取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
