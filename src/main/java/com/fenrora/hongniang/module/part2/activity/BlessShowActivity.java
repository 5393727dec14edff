/*
 * Shows a blessing poster whose name and text come from the launching Intent, scales it to the
 * screen from a 750x1334 design, and lets a long press share it. When the given uid matches the
 * stored "userId", the presenter is asked for a share code. Its Base64 image body arrives in
 * success and is drawn round at the bottom of the poster. A long press renders layout_share into
 * bmp and sends it to a WeChat chat. Posting an event then makes onSaveEvent write bmp to external
 * storage on a background thread, and its completion event makes onEvent show a toast on the main
 * thread.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlessShowActivity extends BaseActivity implements UserView {

    /**
     * Filled from the Intent extras by parseIntent; initView puts the name and content into the
     * text views and uses uid to decide whether the share code is requested.
     */
    private String uid, blessName, blessContent;

    private View layout_share;
    private TextView tv_share_name, tv_share_content;
    private ImageView iv_share_code;

    /**
     * Last poster snapshot made by shareToWX. onSaveEvent reads it on an EventBus background
     * thread, and onDestroy recycles it.
     */
    private Bitmap bmp;
    private UserPresenter userPresenter;

    /**
     * The extras are keyed "uid", "blessName" and "blessContent", the same keys parseIntent reads
     * back.
     */
    public static void startActivity(Context mContext, String uid, String blessName, String blessContent) {
        Intent intent = new Intent(mContext, BlessShowActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("blessName", blessName);
        intent.putExtra("blessContent", blessContent);
        mContext.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always hands false to the base implementation.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
        blessName = getIntent().getStringExtra("blessName");
        blessContent = getIntent().getStringExtra("blessContent");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_bless_show;
    }

    @Override
    public void success(int type, Object obj) {
        // Only the share-code response is handled. Its body is read once as text that is expected
        // to be a Base64-encoded image. A failed read or decode is caught without any message,
        // leaving iv_share_code unchanged.
        if (type == GET_SHARE_CODE && obj instanceof ResponseBody) {
            ResponseBody ro = (ResponseBody) obj;
            try {
                String base64 = ro.string();
                //转化图片
                byte[] decode = Base64.decode(base64, Base64.DEFAULT);
                //加载底部二维码为圆形
                Glide.with(this).load(decode).apply(RequestOptions.circleCropTransform()).into(iv_share_code);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void failed(String msg) {
        // Any presenter error, including a failed share-code request, is shown as a toast.
        ToastUtil.show(this, msg);

    }

    @Override
    public void initView() {
        //创建presenter并绑定view
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // This registration pairs with the unregister in onDestroy and is what lets onEvent and
        // onSaveEvent receive the events shareToWX starts.
        EventBus.getDefault().register(this);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        layout_share = findViewById(R.id.layout_share);
        ImageView iv_share_bg = findViewById(R.id.iv_share_bg);
        tv_share_name = findViewById(R.id.tv_share_name);
        tv_share_content = findViewById(R.id.tv_share_content);
        iv_share_code = findViewById(R.id.iv_share_code);


        tv_share_name.setText(blessName);
        tv_share_content.setText(blessContent);

        // The share code is fetched only when viewing one's own blessing, that is, when uid is
        // non-empty and equals the stored "userId". Other viewers get no code image and no hint
        // toast, though the long press still works.
        if (FormatUtil.isNotEmpty(uid) && uid.equals(Preference.getString(this, "userId"))) {
            ToastUtil.show(this, "长按可分享并保存至手机");
            userPresenter.getShareCode();
        }

        ImageUtil.showImg(this, R.drawable.ic_share_bg_qian2, iv_share_bg, false);

        //按750x1334设计稿的宽高比适配屏幕
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Float arithmetic keeps the fractional ratio; integer division would truncate 2340/1080
        // to 2.
        float evaluateHeight = 1.0f * height / width * 1.0f;
        float standardHeight = 1334f / 750;
        // Fits the largest 750:1334 box inside the screen. A screen wider than the design (ratio
        // below about 1.779) keeps its height and shrinks the width: 1200x1920 gives
        // 1920/1.7787+0.5 → 1079. A taller screen keeps its width: 1080x2340 gives 1080*1.7787+0.5
        // → 1921.
        if (evaluateHeight < standardHeight) {
            width = (int) (height / (standardHeight) + 0.5f);
        } else {
            height = (int) (width * standardHeight + 0.5f);
        }
        //计算相对宽比
        float relativeWidth = width / 750f;
        // Pixels per design unit on each axis. For 1080x1921 both are about 1.44, so every design
        // measurement below is multiplied by these to keep the poster proportional.
        float relativeHeight = height / 1334f;

        /**
         * 获取各控件的布局参数
         */
        RelativeLayout.LayoutParams share_layoutParams = (RelativeLayout.LayoutParams)
                layout_share.getLayoutParams();

        // These casts depend on layout_share sitting in a RelativeLayout and the other views in a
        // ConstraintLayout. A different parent in the layout file throws ClassCastException here.
        ConstraintLayout.LayoutParams share_bg_layoutParams = (ConstraintLayout.LayoutParams)
                iv_share_bg.getLayoutParams();
        ConstraintLayout.LayoutParams share_code_layoutParams = (ConstraintLayout.LayoutParams)
                iv_share_code.getLayoutParams();
        ConstraintLayout.LayoutParams share_name_layoutParams = (ConstraintLayout.LayoutParams)
                tv_share_name.getLayoutParams();
        ConstraintLayout.LayoutParams share_content_layoutParams = (ConstraintLayout.LayoutParams)
                tv_share_content.getLayoutParams();

        // Each design value is scaled on its own axis and truncated by the int cast. At 1.44, the
        // 182-unit code image becomes 262 px and its 146-unit left margin becomes 210 px.
        share_code_layoutParams.leftMargin = (int) (146 * relativeWidth);
        share_code_layoutParams.bottomMargin = (int) (166 * relativeHeight);
        share_code_layoutParams.width = (int) (182 * relativeWidth);
        share_code_layoutParams.height = (int) (182 * relativeHeight);

        share_name_layoutParams.topMargin = (int) (526 * relativeHeight);

        share_content_layoutParams.leftMargin = (int) (240 * relativeWidth);
        // Mirroring the left margin gives the content text equal side insets.
        share_content_layoutParams.rightMargin = share_content_layoutParams.leftMargin;
        share_content_layoutParams.topMargin = (int) (30 * relativeHeight);


        //修改布局属性
        share_bg_layoutParams.width = width;
        // The background and its container both take the fitted box size, so the snapshot made in
        // shareToWX keeps the design's aspect ratio.
        share_bg_layoutParams.height = height;
        share_layoutParams.width = width;
        share_layoutParams.height = height;
        // Reassigning the params makes the views lay out again with the changed sizes.
        iv_share_bg.setLayoutParams(share_bg_layoutParams);
        layout_share.setLayoutParams(share_layoutParams);
        iv_share_code.setLayoutParams(share_code_layoutParams);
        tv_share_name.setLayoutParams(share_name_layoutParams);
        tv_share_content.setLayoutParams(share_content_layoutParams);


        //设置文字大小

        tv_share_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * relativeWidth);
        // Sizes are raw pixels scaled by width: 48 design units become 69.12 px at 1.44. The text
        // therefore grows with the poster and ignores the system font scale.
        tv_share_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * relativeWidth);

        // A long press anywhere on the poster shares it. Returning false reports the event as not
        // consumed.
        layout_share.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                shareToWX();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the last snapshot's pixel memory. Nulling the field makes the bmp check in
        // onSaveEvent skip any later save.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
        // These calls undo the attach and register done in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * 分享到微信
     */
    public void shareToWX() {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);

        // Returns before any bitmap is made, so no save event is posted when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // The snapshot uses the view's current pixel size. Bitmap.createBitmap throws when either
        // size is zero, so the view must already be laid out, which holds once it can be
        // long-pressed.
        bmp = Bitmap.createBitmap(layout_share.getWidth(), layout_share.getHeight(), Bitmap.Config.ARGB_8888);
        if (null != bmp) {
            Canvas canvas = new Canvas(bmp);
            layout_share.draw(canvas);

            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // WXSceneSession sends the image to a chat conversation rather than the timeline or
            // favourites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            // This activity receives its own event in onSaveEvent, which writes bmp to a file.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Handles the event onSaveEvent posts after writing. It runs on the main thread so the
        // toast can be shown, and it rebuilds the same folder path to report where the image went.
        if (event.getType() == CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE) {
            String path = String.format("%s%s%s%s%s%s%s",Environment.getExternalStorageDirectory().getAbsolutePath(),File.separator,"tencent",File.separator,"MicroMsg",File.separator,"WeiXin");
            File file = new File(path);
            if (file.exists()) {
                ToastUtil.show(this, String.format("图片已保存至%s", file.getAbsolutePath()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        // Runs on an EventBus background thread, so PNG compression and the file write stay off
        // the main thread.
        if (event.getType() == CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER) {
            if (bmp != null) {
                try {
                    String path = String.format("%s%s%s%s%s%s%s",Environment.getExternalStorageDirectory().getAbsolutePath(),File.separator,"tencent",File.separator,"MicroMsg",File.separator,"WeiXin");
                    File file = new File(path);
                    // mkdirs creates the whole tencent/MicroMsg/WeiXin chain when it is missing.
                    // If it fails, the FileOutputStream below throws and the catch handles it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // File names are System.currentTimeMillis() plus ".png", so a name only
                    // repeats if two saves fall in the same millisecond; that file is then
                    // replaced.
                    String filePath = String.format("%s.png", System.currentTimeMillis());
                    File picture = new File(file.getAbsolutePath(), filePath);
                    if (picture.exists()) {
                        picture.delete();
                    }

                    FileOutputStream out = new FileOutputStream(picture);
                    // The quality of 100 has no effect for PNG, which is lossless.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();

                    // This is posted only after a successful write, so the toast in onEvent never
                    // follows a failed save.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_CODE_DATA_IN_USER_SAVE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
