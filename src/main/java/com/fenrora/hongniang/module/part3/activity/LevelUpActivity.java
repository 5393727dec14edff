/*
 * Shows a checklist of four conditions for moving up a level and offers a shortcut button for each
 * one not yet met. initView attaches a UserPresenter, registers with EventBus and requests the
 * conditions through goToDD. The reply lands in success, which fills and colours four text views,
 * hides or shows the matching buttons and keeps the response for the exam button. An
 * EVENT_REFRESH_CONDITION event repeats the request, and the invite shortcut sends a randomly
 * chosen mini-program card to WeChat once its image has loaded.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.ConditionResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class LevelUpActivity extends BaseActivity implements UserView, View.OnClickListener {

    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info3;
    private TextView tv_info4;
    private View btn_info1;
    private View btn_info2;
    private View btn_info3;
    private View btn_info4;

    /**
     * Share entries to pick from, taken either from XQApplication.shareList or from parseShare
     * reading the raw share resource.
     */
    private ArrayList<Share> shareList; // 分享数组
    /**
     * The last ConditionResponse from success. It stays null until the first reply arrives, which
     * is why the btn_info4 branch checks it before use.
     */
    private ConditionResponse response;

    public static void startActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, LevelUpActivity.class);
        mContext.startActivity(mIntent);
    }

    private UserPresenter userPresenter;

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_level_up;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // This registration is paired with the unregister in onDestroy, and it must stay active
        // while the screen lives so refresh events reach onEvent.
        EventBus.getDefault().register(this);

        View header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header.setBackgroundColor(Color.WHITE);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("升级督导");

        tv_info1 = findViewById(R.id.tv_info1);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info3 = findViewById(R.id.tv_info3);
        tv_info4 = findViewById(R.id.tv_info4);
        btn_info1 = findViewById(R.id.btn_info1);
        btn_info2 = findViewById(R.id.btn_info2);
        btn_info3 = findViewById(R.id.btn_info3);
        btn_info4 = findViewById(R.id.btn_info4);

        btn_info1.setOnClickListener(this);
        btn_info2.setOnClickListener(this);
        btn_info3.setOnClickListener(this);
        btn_info4.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // 获取资料
        goToDD();
    }


    // 自定义事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Every event type other than EVENT_REFRESH_CONDITION is ignored.
        switch (event.getType()) {
            case CustomEvent.EVENT_REFRESH_CONDITION:
                goToDD();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first two conditions share one shortcut: post EVENT_GO_TO_XQ for any subscriber,
            // then open MainActivity.
            case R.id.btn_info1:
            case R.id.btn_info2:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_TO_XQ));
                MainActivity.startActivity(this);
                break;
            case R.id.btn_info3:
                shareToMiniWX();
                break;
            case R.id.btn_info4:
                // Before the first reply, response is null and a tap does nothing. An empty exam
                // page link is also skipped.
                if (response != null && FormatUtil.isNotEmpty(response.getExamPage())) {
                    CommonHelper.toNormalHtmlUrl(this, response.getExamPage());
                }
                break;
            case R.id.btn_confirm:
                LevelUpContactActivity.startActivity(this);
                break;
        }
    }

    private void goToDD() {
        // The result is not returned here. It arrives through success with GET_HN_LEVEL_UP, or
        // through failed.
        userPresenter.getCondition();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void success(int requestCode, Object result) {
        // Replies with other codes or payload types leave both the views and the stored response
        // unchanged.
        if (requestCode == GET_HN_LEVEL_UP) {
            if (result instanceof ConditionResponse) {
                response = (ConditionResponse) result;
                tv_info1.setText(String.format("%s", response.getIncome()));
                tv_info2.setText(String.format("%s", response.getHostTime()));
                tv_info3.setText(String.format("%s", response.getInviteCount()));
                // Any exam result above zero reads as passed, and zero or a negative value reads
                // as not passed.
                tv_info4.setText(String.format("%s", response.getExamResult() > 0 ? "通过" : "未通过"));

                // Each check decides both the colour and the shortcut. An income of 2000 takes
                // color_chat_apply and hides btn_info1, while 1999 takes color_hn_red and shows
                // it. Host time (30) and invite count (10) use the same inclusive rule.
                if (response.getIncome() >= 2000) {
                    tv_info1.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    btn_info1.setVisibility(View.GONE);
                } else {
                    tv_info1.setTextColor(getResources().getColor(R.color.color_hn_red));
                    btn_info1.setVisibility(View.VISIBLE);
                }
                if (response.getHostTime() >= 30) {
                    tv_info2.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    btn_info2.setVisibility(View.GONE);
                } else {
                    tv_info2.setTextColor(getResources().getColor(R.color.color_hn_red));
                    btn_info2.setVisibility(View.VISIBLE);
                }
                if (response.getInviteCount() >= 10) {
                    tv_info3.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    btn_info3.setVisibility(View.GONE);
                } else {
                    tv_info3.setTextColor(getResources().getColor(R.color.color_hn_red));
                    btn_info3.setVisibility(View.VISIBLE);
                }
                // Unlike the other three checks, this one is strict: it needs a value above zero
                // rather than at least a threshold.
                if (response.getExamResult() > 0) {
                    tv_info4.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    btn_info4.setVisibility(View.GONE);
                } else {
                    tv_info4.setTextColor(getResources().getColor(R.color.color_hn_red));
                    btn_info4.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void failed(String errorMessage) {
        ToastUtil.show(LevelUpActivity.this, errorMessage);
    }

    // 分享
    private void parseShare() {
        // The whole raw resource is read into one buffer sized by available(), decoded with the
        // platform default charset and parsed as a JSON array, and each element goes through Gson
        // as a Share.
        try (InputStream in = getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            String shareText = new String(buffer);
            JSONArray jsonArray = new JSONArray(shareText);
            Gson gson = new Gson();
            // A fresh list replaces any earlier one. The result is kept only in this activity and
            // is not stored back into XQApplication.shareList.
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Share bean = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(bean);
            }
        } catch (Exception e) {

        }
    }

    public void shareToMiniWX() {
        String appId = "YOUR_WX_APP_ID";
        // The installed-app check comes first, so no share work starts when WeChat is absent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            // 读取数据
            if (XQApplication.shareList == null) {
                parseShare();
            } else {
                shareList = XQApplication.shareList;
            }
            // nextInt(size) yields an index from 0 to size - 1, so with three entries each has a
            // one-in-three chance. The list needs at least one entry because nextInt rejects a
            // bound of zero.
            final Share bean = shareList.get(new Random().nextInt(shareList.size()));
            // The card is sent only from the image callback, so sharing waits for the download to
            // finish.
            new ImageTask("https://images.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            }).execute();
        }
    }

    private void share(Share share, Bitmap bitmap) {
        // A null bitmap ends the share with nothing sent and no message shown.
        if (bitmap != null) {
            String appId = "YOUR_WX_APP_ID";
            // 小程序跳转
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "http://www.qq.com";
            miniProgramObject.miniprogramType = 0;
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
            String inviteId = Preference.getString(this, "inviteCode");
            // The mini-program opens its index page with the stored inviteCode and the chosen
            // entry's id as query parameters, so every shared card carries both.
            miniProgramObject.path = "pages/index/index?inviteCode=" + inviteId + "&shareId=" + share.getId();
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = share.getContent();
            // 压缩
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            // createScaledBitmap can hand back the same object when no scaling is needed. The
            // source is therefore recycled only when a distinct copy exists, since recycling the
            // shared object would invalidate newBitmap.
            if (newBitmap != bitmap) bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(newBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // 调用api接口，发送数据到微信
            IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
            api.sendReq(req);
            // After the request is handed off, key_share_tag is overwritten with an empty string.
            Preference.saveString(this, "key_share_tag", "");
        }
    }
}
