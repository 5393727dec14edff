/*
 * Hosts a web page in a WebView and lets its scripts drive sharing and diamond top-ups. The load
 * URL is built from intent extras and stored user preferences. Links to the app's own hosts stay
 * in the WebView, and all other links go to the system. The page calls a JavaScript bridge named
 * "android", whose calls open activity dialogs, start the level-up flow, request a share code or
 * open the charge dialog. A share code response is Base64-decoded and then sent as a WeChat
 * mini-program card, with a poster image saved at most once a day. A confirmed charge creates an
 * order through UserPresenter, launches WeChat or Alipay payment, and then checks the result with
 * the server through EventBus or mHandler before updating the stored diamond count.
 */
package com.fenrora.hongniang.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.fenrora.hongniang.widget.ActiveDialog;
import com.fenrora.hongniang.widget.ReceiverAwardDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class WebActivity extends BaseActivity implements UserView {

    /**
     * Message.what value that the Alipay worker thread posts and mHandler matches.
     */
    private static final int SDK_PAY_FLAG = 1;
    private WebView webView;
    private String path;
    private String name;
    private String phone;
    private String idCard;
    private TextView header_title;
    private FrameLayout layout_web;
    private View layout_progress;
    private UserPresenter userPresenter;
    /**
     * 0 means share() puts only the invite code in the mini-program path; any other value is
     * appended as shareId.
     */
    private int mShareId;
    /**
     * Decoded bytes of the share code response; saveBitmap loads them into the QR code ImageView.
     */
    private byte[] mShareSource;
    /**
     * Copied from XQApplication.shareList when that is set, otherwise filled by parseShare on each
     * share.
     */
    private ArrayList<Share> shareList;
    /**
     * Set by the JS inviteMoon calls. mRiseFlagType also forms part of the once-per-day save key
     * in saveBitmap.
     */
    private String mPicImage;
    private String mRiseFlagDate;
    private String mRiseFlagAmount;
    private String mRiseFlagType;
    /**
     * Set by events 20076 and 20077; while true, a confirmed payment leaves the stored diamond
     * count unchanged.
     */
    private boolean mPayState;
    private int goodsCount;//充值钻石
    /**
     * Set when a WeChat or Alipay payment is launched; later used to ask the server for that
     * order's result.
     */
    private String orderId;
    private static final String TAG = "WebActivity";
    private UserPreferInCJDialog userPreferInCJDialog;
    private static final long SAVE_DURATION_TIME = 24 * 60 * 60 * 1000L;// 一天的保存时间
    private String mNickName;
    private String mAvatar;
    private int mGender;
    private IWXAPI api;
    private String cardType;
    private String realName;
    private String cardNumber;
    private String alipayAccount;


    private ReceiverAwardDialog mReceiverAwardDialog;//领取奖励对话框

    private ActiveDialog mActiveDialog;

    /**
     * Passes only a path, so name stays null and initView builds the token and user query string.
     */
    public static void startActivity(Context ctx, String path) {
        Intent i = new Intent(ctx, WebActivity.class);
        i.putExtra("path", path);
        ctx.startActivity(i);
    }

    /**
     * A non-empty name makes initView append the contract fields instead of the token query, and
     * because that format starts with "&", path must already carry a query.
     */
    public static void startActivity(Context ctx, String path, String name, String phone, String idCard) {
        Intent i = new Intent(ctx, WebActivity.class);
        i.putExtra("path", path);
        i.putExtra("name", name);
        i.putExtra("phone", phone);
        i.putExtra("idCard", idCard);
        ctx.startActivity(i);
    }

    /**
     * Ignores the requested flag and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Uses path, name, phone and idCard as set in parseIntent. It attaches the presenter,
     * registers with EventBus and WeChat, builds the WebView in code, then loads the URL and
     * exposes the bridge.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        regToWx();
        EventBus.getDefault().register(this);
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        layout_header.setBackgroundColor(0xFFFFFFFF);
        header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back arrow first walks back through the web history and finishes the
                // activity only when there is none left.
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        layout_web = findViewById(R.id.layout_web);
        // Created with the application context and added in code; onDestroy removes it from this
        // parent and destroys it.
        webView = new WebView(getApplicationContext());
        layout_progress = findViewById(R.id.layout_progress);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        layout_web.addView(webView);
        WebSettings settings = webView.getSettings();
        // 启用javascript
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(false);
        // No cache, so every load comes from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Guarded because setMixedContentMode exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            //对url进行拦截处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches stops the WebView from loading the URL itself:
                // app hosts are loaded explicitly here, and everything else, including non-http
                // schemes, goes to an ACTION_VIEW intent.
                if (!TextUtils.isEmpty(url) && isAppHost(url)) {
                    view.loadUrl(url);
                    return true;
                }
                Uri uri = Uri.parse(url);
                //其他链接交给系统打开
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            //证书校验失败时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including redirects, so the loading overlay
                // stays hidden once the first page is done.
                layout_progress.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "onReceivedTitle: " + title);
                // The header shows the page's own title as it arrives.
                if (header_title != null) {
                    header_title.setText(title);
                }
            }
        });
        try {
            if (FormatUtil.isNotEmpty(name)) {
                // Example: path "…/x?a=1" with name "Li" gives
                // "…/x?a=1&contractName=Li&contractPhone=…&contractIdCard=…".
                String loadUrl = String.format("%s&contractName=%s&contractPhone=%s&contractIdCard=%s", path, name, phone, idCard);
                webView.loadUrl(loadUrl);
            } else {
                // The separator is "?" when path has no query and "&" otherwise. Example: path
                // "…/page" gives
                // "…/page?token=…&env=prodXq&device=android&matchmaker=<userRole>&version=…&uid=…&avatar=…",
                // with every value except the integer role passed through Uri.encode.
                String loadUrl = String.format("%s%stoken=%s&%s&device=android&matchmaker=%s&version=%s&uid=%s&avatar=%s", path,
                        path != null && path.contains("?") ? "&" : "?",
                        Uri.encode(XQApplication.getInstance().getToken()), "env=prodXq", Preference.getInt(this, "userRole"), Uri.encode(DeviceUtil.getAppVersionName(this)),
                        Uri.encode(Preference.getString(this, "userId")), Uri.encode(Preference.getString(this, "avatar")));
                webView.loadUrl(loadUrl);
            }

            // Page scripts reach the bridge as "android". It sits inside the try, so an exception
            // while building or loading the URL skips the registration.
            webView.addJavascriptInterface(new JSInterface(), "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the host exactly or any subdomain of it, ignoring case. A host that ends with the
     * same letters but has no dot before them doesn't match, and a URL without a host, such as a
     * "tel:" link, returns false.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("stage.app.example") || host.endsWith(".stage.app.example");
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so every method except
     * levelUp posts its work with runOnUiThread. levelUp calls skip directly.
     */
    private final class JSInterface {

        @JavascriptInterface
        public void levelUp() {
            WebActivity.this.skip();
        }

        @JavascriptInterface
        public void receiveAward(int type, String activityName, String month) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActiveDialog == null) {
                        mActiveDialog = new ActiveDialog(WebActivity.this);
                    }
                    WebHelper.getActiveForWebPage(WebActivity.this, type, activityName, month, mActiveDialog);
                }
            });
        }

        @JavascriptInterface
        public void getReward(int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActiveDialog == null) {
                        mActiveDialog = new ActiveDialog(WebActivity.this);
                    }
                    if (type == 1) {
                        WebHelper.getActiveForWebPage(WebActivity.this, 1, ActiveDialog.ACTIVE_CHILDREN_DAY_GET_AWARD, mActiveDialog);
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
                    // The response comes back in success under GET_SHARE_CODE, which continues the
                    // share flow.
                    userPresenter.getShareCode();
                }
            });
        }


        @JavascriptInterface
        public void inviteMoon(int shareId, String picImage, String riseFlag, String riseFlagDate, String riseFlagAmount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareId = shareId;
                    mPicImage = picImage;
                    mRiseFlagType = riseFlag;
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
                    showChargeDialog();
                }
            });
        }

    }

    /**
     * Chooses by the stored userRole: 0 opens LevelUpHNActivity, 1 shows one toast, 2 and 3 share
     * another, and any other value does nothing.
     */
    private void skip() {
        int role = Preference.getInt(WebActivity.this, "userRole");
        switch (role) {
            case 0:
                LevelUpHNActivity.startActivity(WebActivity.this);
                break;
            case 1:
                ToastUtil.show(WebActivity.this, "已是红娘/月老，无需申请");
                break;
            case 2:
            case 3:
                ToastUtil.show(WebActivity.this, "已是督导，无需申请");
                break;
        }
    }

    /**
     * Runs on the main thread. 20076 and 20077 set mPayState; 20004 asks the server for the result
     * of the last order, and only when orderId is set. Every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            default:
                break;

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

    /**
     * Routes presenter results by action, and each branch checks the payload type, so an
     * unexpected object is dropped silently.
     */
    @Override
    public void success(int action, Object data) {
        switch (action) {
            case GET_SHARE_CODE:
                if (data instanceof ResponseBody) {
                    ResponseBody responseBody = (ResponseBody) data;
                    try {
                        // The body is read as Base64 text. If reading or decoding throws, only a
                        // stack trace is printed and nothing is shared.
                        String ps = responseBody.string();
                        mShareSource = Base64.decode(ps, Base64.DEFAULT);
                        shareAndSaveBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10061:
                if (data instanceof OrderCreateResponse) {
                    OrderCreateResponse orderCreateResponse = (OrderCreateResponse) data;
                    pay(orderCreateResponse);
                }
                break;
            case 10062:
                if (data instanceof OrderPayedResponse) {
                    // Example: stored 100 and goodsCount 60 save 160 while mPayState is false;
                    // while it is true, 100 stays. The success toast shows in both cases.
                    int oldDiamond = Preference.getInt(this, "diamond");
                    int newDiamond = oldDiamond + goodsCount;
                    if (!mPayState) {
                        Preference.saveInt(this, "diamond", newDiamond);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + newDiamond);
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + oldDiamond);
                    }
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case 10063:
                if (data instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse orderCreateAliResponse = (OrderCreateAliResponse) data;
                    aliPay(orderCreateAliResponse);
                }
                break;
        }
    }

    @Override
    public void failed(String result) {
        ToastUtil.show(this, result);
    }

    /**
     * pay() sends its request through api; the share methods create their own IWXAPI instances.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Copies each server-signed field into a PayReq. orderId is stored first so that event 20004
     * can later query this order; the outcome is not returned here.
     */
    private void pay(OrderCreateResponse orderCreateResponse) {
        Log.d(TAG, "pay: " + orderCreateResponse.toString());
        orderId = orderCreateResponse.getOrderId();
        PayReq req = new PayReq();
        req.appId = orderCreateResponse.getAppid();
        req.partnerId = orderCreateResponse.getPartnerid();
        req.prepayId = orderCreateResponse.getPrepayid();
        req.packageValue = orderCreateResponse.getPackagevalue();
        req.nonceStr = orderCreateResponse.getNoncestr();
        req.timeStamp = orderCreateResponse.getTimestamp();
        req.sign = orderCreateResponse.getPaySign();
        api.sendReq(req);

    }

    /**
     * payV2 blocks, so it runs on a new thread, and its result map is posted to mHandler for
     * handling on the main thread.
     */
    private void aliPay(final OrderCreateAliResponse orderCreateAliResponse) {
        Log.d(TAG, "pay: " + orderCreateAliResponse.toString());
        orderId = orderCreateAliResponse.getOrderId();
        final String orderInfo = orderCreateAliResponse.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WebActivity.this);
                final Map<String, String> payResult = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = payResult;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper, so handleMessage can use the presenter and show toasts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The return value of getResult is discarded; only the status decides the
                    // branch.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 向服务端查询支付结果
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // Any status other than the success one, including failures, shows the
                        // cancel toast.
                        ToastUtil.show(WebActivity.this,"取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The dialog is created once and its listener is replaced on each call. Charge type 0 calls
     * createOrder, whose result 10061 leads to pay; type 1 calls createAliOrder, whose result
     * 10063 leads to aliPay. Any other type creates no order.
     */
    private void showChargeDialog() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(WebActivity.this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + object.toString());
                    Charge charge = (Charge) object;
                    Map<String, Object> params = new HashMap<>();
                    // Overwritten on every confirmation, even for an unknown charge type, so a
                    // later success adds the amount of the latest choice.
                    goodsCount = charge.getDiamond();
                    params.put("goodsId", charge.getId());
                    params.put("goodsType", "diamond");
                    //支付类型 0：微信 1：支付宝
                    int chargeType = charge.getChargeType();
                    switch (chargeType) {
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected  void onResume() {
        super.onResume();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the header arrow: it goes back in web history, otherwise the
        // default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CONDITION));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        userPresenter.detachView();
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        idCard = getIntent().getStringExtra("idCard");
        mAvatar = Preference.getString(this, "avatar");
        mNickName = Preference.getString(this, "userName");
        mGender = Preference.getInt(this, "userGender");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_web;
    }

    //分享图片
    public void shareAndSaveBitmap() {
        // With a picture name set, the poster is saved now if storage permission is granted, or
        // after the grant in onRequestPermissionsResult. The mini-program share starts right away
        // either way and doesn't wait for the save.
        if (FormatUtil.isNotEmpty(mPicImage)) {
            if (OSUtils.hasPermission(WebActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                saveBitmap();
            } else {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 314);
            }
        }
        shareToMiniWX();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result can arrive after the activity is destroyed, and then nothing is
        // done.
        if (isDestroyed()) {
            return;
        }
        // 314 is the request code passed in shareAndSaveBitmap. A denial only shows a toast, since
        // the share has already been sent.
        if (requestCode == 314) {
            if (OSUtils.hasPermission(WebActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (FormatUtil.isNotEmpty(mPicImage)) {
                    saveBitmap();
                }
            } else {
                ToastUtil.show(WebActivity.this, "请前往设置中打开文件存储权限");
            }
        }
    }

    //分享到微信
    public void shareToMiniWX() {
        // Stops with a toast when WeChat is not installed. Otherwise it picks a random entry,
        // where nextInt(size) gives 0 to size-1 (for example 0 to 4 for five entries), and loads
        // its image asynchronously before calling share.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!iwxApi.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        Random rand = new Random();
        int index = rand.nextInt(shareList.size());
        final Share bean = shareList.get(index);
        String link1 = "https://cdn.app.example/pic/avatar/" + bean.getImg();
        new ImageTask(link1, new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        }).execute();

    }

    /**
     * Reads the whole raw resource into a buffer sized by available() and parses each JSON array
     * element into a Share with Gson. Any exception ends parsing silently and keeps the entries
     * added so far. The result is not stored in XQApplication.shareList.
     */
    private void parseShare() {
        try (InputStream is = getResources().openRawResource(R.raw.share)) {
            byte buff[] = new byte[is.available()];
            is.read(buff);
            String json = new String(buff);
            JSONArray jsonArray = new JSONArray(json);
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
     * Nothing is sent when the bitmap is null. Example path: mShareId 7 with invite code X gives
     * "pages/index/index?inviteCode=X&shareId=7". The card goes to a chat (WXSceneSession), and
     * the transaction is the current time in ms.
     */
    private void share(Share share, Bitmap bitmap) {
        if (null != bitmap) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            //兼容旧版本
            miniProgramObject.webpageUrl = "http://www.qq.com";
            //正式版:0，测试版:1，体验版:2
            miniProgramObject.miniprogramType = 0;
            //小程序原始id
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
            if (mShareId == 0) {
                miniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode");
            } else {
                miniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + mShareId;
            }
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = share.getContent();
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            // createScaledBitmap can return the source itself when it is already 300x240, so the
            // original is recycled only when the thumbnail is a separate object.
            if (thumbBmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            Preference.saveString(this,"key_share_tag","");
        }
    }


    /**
     * 保存分享图片，同一类型一天内只保存一次
     */
    private void saveBitmap() {
        // The key combines userId and mRiseFlagType. Example: a save at time T blocks any save
        // until T+86,400,000 ms. The new time is stored before rendering, so a render that fails
        // still uses up that day.
        String userId = Preference.getString(this, "userId");
        long time = Preference.getLong(this, "KEY_HN_SAVE_SHARE_WEB_VIEW_PIC_" + userId + mRiseFlagType);
        long nowTime = System.currentTimeMillis();
        if ((nowTime - time) < SAVE_DURATION_TIME) {
            return;
        } else {
            Preference.saveLong(this, "KEY_HN_SAVE_SHARE_WEB_VIEW_PIC_" + userId + mRiseFlagType, nowTime);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and never shown; CommonHelper.createBitmap later renders it at
        // a fixed size.
        View rootView = inflater.inflate(R.layout.layout_screen_active_web_view, null, false);
        TextView tvScreenLayoutActiveTime = rootView.findViewById(R.id.tv_screenLayoutActive_time);
        if (FormatUtil.isNotEmpty(mRiseFlagDate)) {
            tvScreenLayoutActiveTime.setText(mRiseFlagDate);
        }
        TextView tvScreenLayoutActiveNum = rootView.findViewById(R.id.tv_screenLayoutActive_num);
        if (FormatUtil.isNotEmpty(mRiseFlagAmount)) {
            tvScreenLayoutActiveNum.setText(mRiseFlagAmount);
        }
        ImageView ivQRCode = rootView.findViewById(R.id.iv_screenLayoutActive_qrCode);
        // The QR and avatar loads are not awaited; only the background image's readiness starts
        // the 200 ms timer and the capture.
        if (null != mShareSource) {
            Glide.with(this)
                    .load(mShareSource)
                    .into(ivQRCode);
        }
        ImageView ivAvatar = rootView.findViewById(R.id.iv_screenLayoutActive_avatar);
        ImageUtil.showCircleImage(this, ivAvatar, mAvatar, mGender);
        ImageView ivShareBig = rootView.findViewById(R.id.iv_screenLayoutActive_bigImage);
        Glide.with(this)
                .load("https://cdn.app.example/pic/bg/" + mPicImage)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ivShareBig.setImageDrawable(resource);
                        Observable.timer(200L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // The poster is 327x494 dp in pixels. The file name depends only
                                // on userId, so every save for a user uses the same name.
                                int width = FormatUtil.Dp2Px(WebActivity.this, 327);
                                int height = FormatUtil.Dp2Px(WebActivity.this, 494);
                                Bitmap layoutBitmap = CommonHelper.createBitmap(rootView, width, height);
                                String fileName = "qqs_screenshot_share_active_" + userId;
                                FileUtil.updateAndSaveSystemImage(WebActivity.this, layoutBitmap, fileName);
                            }
                        });
                    }
                });
    }
}
