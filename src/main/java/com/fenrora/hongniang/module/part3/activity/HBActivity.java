/*
 * Shows a share poster built from the stored avatar, user name, poster background text and a
 * server-supplied share code image, and sends it to WeChat. On confirm, shareToWX draws one of two
 * poster layouts into the bmp field and posts EVENT_SHARE_CODE_DATA. onSaveEvent handles that
 * event on a background thread, writes bmp as a PNG file to external storage, and posts
 * EVENT_SHARE_CODE_DATA_IN_USER_SAVE. onEvent handles that second event on the main thread and
 * calls shareToTimeLine, so the timeline share starts only after the file write succeeded. A
 * separate path, shareToMiniWX, sends a randomly chosen mini-program card to a chat.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class HBActivity extends BaseActivity implements View.OnClickListener, UserView {

    private View layout_share1;
    private View layout_share2;
    private View layout_share3;
    /**
     * Created and attached in initView and detached in onDestroy, so its calls are only valid
     * between those two points.
     */
    private UserPresenter userPresenter;

    /**
     * These image views receive the decoded share code image; iv_11 instead shows the poster
     * background.
     */
    private ImageView iv_share_code;
    private ImageView iv_11;
    private ImageView iv_12;
    private ImageView iv_22;

    public static void startActivity(Context context,boolean fromDialog) {
        Intent intent = new Intent(context, HBActivity.class);
        intent.putExtra("fromDialog",fromDialog);
        context.startActivity(intent);
    }

    @Override
    public void success(int code, Object object) {
        // The response body holds Base64 text. It is decoded once and the same bytes are loaded
        // into all three code views; any read or decode error is swallowed and leaves them empty.
        if (code == GET_SHARE_CODE) {
            if (object instanceof ResponseBody) {
                ResponseBody body = (ResponseBody) object;
                try {
                    byte[] decodedString = Base64.decode(body.string(), Base64.DEFAULT);
                    Glide.with(this).load(decodedString).into(iv_share_code);
                    Glide.with(this).load(decodedString).into(iv_12);
                    Glide.with(this).load(decodedString).into(iv_22);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // Pairs with the register call in initView; skipping it would keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBActivity.this.onBackPressed();
            }
        });

        header_title.setText("生成海报");

        ImageView item_icon1 = findViewById(R.id.item_icon);
        ImageView item_icon2 = findViewById(R.id.item_icon2);

        TextView item_title = findViewById(R.id.item_title);
        String avatar = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(avatar)) {
            // A value starting with "http" is used as a full URL; anything else is treated as a
            // file name under the CDN avatar path, and an empty value falls back to a fixed
            // default image.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, item_icon1, true);
                ImageUtil.showImg(this, avatar, item_icon2, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + avatar, item_icon1, true);
                ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + avatar, item_icon2, true);
            }
        } else {
            ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg", item_icon1, true);
            ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg", item_icon2, true);
        }
        item_title.setText(Preference.getString(this, "userName"));
        layout_share1 = findViewById(R.id.layout_share1);
        layout_share2 = findViewById(R.id.layout_share2);
        layout_share3 = findViewById(R.id.layout_share3);


        iv_share_code = findViewById(R.id.iv_share_code);
        iv_11 = findViewById(R.id.iv_11);
        iv_12 = findViewById(R.id.iv_12);
        iv_22 = findViewById(R.id.iv_22);

        TextView tv_t51 = findViewById(R.id.tv_t51);
        String key_tag_share_poster_bg = Preference.getString(this, "key_tag_share_poster_bg");
        tv_t51.setText(Preference.getString(this, "key_tag_share_content1"));
        ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + key_tag_share_poster_bg, iv_11, false);

        // The result arrives asynchronously in success with code GET_SHARE_CODE.
        userPresenter.getShareCode();

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWX();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Both onEvent and onSaveEvent receive every CustomEvent, so each one filters by type.
        // This method runs on the main thread, which is required for the dialog calls and for
        // shareToTimeLine.
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // The isShowing checks keep repeated reconnect or relogin events from showing or
                // dismissing the dialog twice.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE:
                shareToTimeLine();
                break;
            default:
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_hb;
    }

    @Override
    public void parseIntent() {
        // Chooses which poster layout shareToWX renders: layout_share2 when true, layout_share1
        // otherwise (the default when the extra is absent).
        fromDialog = getIntent().getBooleanExtra("fromDialog",false);
    }

    private ArrayList<Share> shareList;

    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(HBActivity.this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // Uses the application-wide list when present; otherwise it parses the bundled raw
        // resource into this activity's own list.
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        // nextInt(size) picks an index from 0 to size-1, e.g. 0 to 4 for five entries.
        final Share bean = shareList.get(new Random().nextInt(shareList.size()));
        new ImageTask("https://cdn.app.example/pic/avatar/" + bean.getImg() , new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        }).execute();
    }

    private boolean fromDialog;
    private int widthPixels;
    private int heightPixels;
    /**
     * Latest rendered poster. It is written on the main thread in shareToWX, read on a background
     * thread in onSaveEvent, and read again on the main thread in shareToTimeLine.
     */
    private Bitmap bmp;

    private void parseShare() {
        try (InputStream is = getResources().openRawResource(R.raw.share)) {
            // available() is taken as the whole resource size, so the entire JSON text is read
            // into one buffer.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String result = new String(buffer);
            JSONArray array = new JSONArray(result);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each array element is turned back into a JSON string and mapped onto Share by
                // Gson. If an error occurs after the list is created, the items parsed so far
                // remain.
                Share share = gson.fromJson(array.get(i).toString(), Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {

        }
    }

    private void share(Share bean, Bitmap bitmap) {
        // A failed image load yields null and the share is silently dropped.
        if (bitmap == null) return;
        //实例化一个WXMiniProgramObject对象
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = "http://www.qq.com";// 兼容低版本的网页链接
        object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        object.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // The mini-program page gets the stored invite code and the chosen Share id as query
        // parameters.
        object.path = "pages/index/index?inviteCode="+ Preference.getString(HBActivity.this,"inviteCode")+
                "&shareId=" + bean.getId();            //小程序页面路径
        //初始化一个WXMediaMessage对象，填写标题
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = bean.getContent();
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
        // The full-size bitmap is recycled once the 300x240 thumbnail exists, since only the
        // thumbnail bytes are sent.
        bitmap.recycle();
        msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);

        //构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp gives each request a distinct transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求（必须）
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用api接口，发送数据到微信
        IWXAPI api = WXAPIFactory.createWXAPI(HBActivity.this, "YOUR_WX_APP_ID");
        api.sendReq(req);
        Preference.saveString(HBActivity.this, "key_share_tag", "");
    }


    /**
     * ASYNC delivery keeps the file write off the main thread; the follow-up event hands control
     * back to onEvent on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_SHARE_CODE_DATA) {
            if (bmp == null) return;
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                sb.append(File.separator);
                sb.append("tencent");
                sb.append(File.separator);
                sb.append("MicroMsg");
                sb.append(File.separator);
                sb.append("WeiXin");
                File parent = new File(sb.toString());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // Files are named after the current millisecond time plus ".png"; a file with the
                // same name is deleted first.
                File file = new File(parent.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void shareToTimeLine() {
        if (bmp == null) return;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // The timeline message carries the full poster bitmap plus a 160x160 PNG thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 160, 160, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        msg.thumbData = stream.toByteArray();


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Unlike share(), every timeline request uses the same fixed transaction id.
        req.transaction = "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        Preference.saveString(HBActivity.this, "key_share_tag", "");
    }


    public void shareToWX() {
        // Screen metrics are read only on the first call, when both sizes are still zero.
        if (widthPixels == 0 && heightPixels == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null &&
                    windowManager.getDefaultDisplay() != null && getWindow() != null &&
                    getWindow().getAttributes() != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
        }
        if (fromDialog) {
            // The layout is drawn at its measured size into an ARGB_8888 bitmap, so the poster
            // matches what is on screen.
            bmp = Bitmap.createBitmap(layout_share2.getMeasuredWidth(),
                    layout_share2.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_share2.draw(canvas);
        } else {
            bmp = Bitmap.createBitmap(layout_share1.getMeasuredWidth(),
                    layout_share1.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_share1.draw(canvas);
        }
        if (bmp != null) {
            // Posting this event starts the chain: a background save in onSaveEvent, then the
            // timeline share in shareToTimeLine.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA));
        }
    }
}
