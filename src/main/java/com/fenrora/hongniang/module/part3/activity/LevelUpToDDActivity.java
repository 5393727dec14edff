/*
 * Shows the user's status against four level-up conditions fetched from the server, and lets them
 * open a page to fix the two that can fail. initView attaches a UserPresenter, registers with
 * EventBus and sends the first request. The presenter answers through success or failed. A
 * GET_HN_LEVEL_UP result is stored in response and drives the colours and button visibility. An
 * EVENT_REFRESH_CONDITION event repeats the request, and onDestroy undoes the attach and the
 * registration. A second path picks a random Share entry, downloads its image and sends a
 * mini-program card through the WeChat SDK.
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

public class LevelUpToDDActivity extends BaseActivity implements UserView, View.OnClickListener {

    private UserPresenter userPresenter;
    /**
     * Stays null until the first GET_HN_LEVEL_UP result arrives, so onClick checks it before
     * reading the page URLs.
     */
    private ConditionResponse response;

    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info21;
    private TextView tv_info23;
    private View btn_info1;
    private View btn_info2;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,LevelUpToDDActivity.class);
        context.startActivity(intent);
    }
    /**
     * Only GET_HN_LEVEL_UP is handled; other actions, or a payload that is not a
     * ConditionResponse, leave the screen unchanged.
     */
    @Override
    public void success(int action, Object obj) {
        switch (action){
            case GET_HN_LEVEL_UP:
                if(obj instanceof ConditionResponse){
                    response = (ConditionResponse) obj;

                    tv_info1.setText(String.format("%s",response.isRealName()?"已认证":"未认证"));
                    // Any exam result above zero counts as passed: 1 shows the pass text, while 0
                    // or a negative value shows the fail text.
                    tv_info2.setText(String.format("%s",response.getExamResult()>0?"通过":"未通过"));
                    tv_info21.setText(String.format("%s",response.getIncome()));
                    tv_info23.setText(String.format("%s",response.getFifthScore()));

                    // Each condition takes color_chat_apply when met and color_hn_red when not,
                    // and a fix button is shown only while its condition is unmet.
                    if(response.isRealName()) {
                        tv_info1.setTextColor(getResources().getColor(R.color.color_chat_apply));
                        btn_info1.setVisibility(View.GONE);
                    } else {
                        tv_info1.setTextColor(getResources().getColor(R.color.color_hn_red));
                        btn_info1.setVisibility(View.VISIBLE);
                    }

                    if(response.getExamResult()>0) {
                        tv_info2.setTextColor(getResources().getColor(R.color.color_chat_apply));
                        btn_info2.setVisibility(View.GONE);
                    } else {
                        tv_info2.setTextColor(getResources().getColor(R.color.color_hn_red));
                        btn_info2.setVisibility(View.VISIBLE);
                    }

                    // The income threshold is inclusive: 2000 is shown as met, 1999 as unmet. No
                    // button is tied to this check.
                    if(response.getIncome()>=2000) {
                        tv_info21.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    } else {
                        tv_info21.setTextColor(getResources().getColor(R.color.color_hn_red));
                    }

                    // Inclusive as well: a score of 6 counts as met, 5 does not.
                    if(response.getFifthScore()>=6) {
                        tv_info23.setTextColor(getResources().getColor(R.color.color_chat_apply));
                    } else {
                        tv_info23.setTextColor(getResources().getColor(R.color.color_hn_red));
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Shows the presenter's message as a toast; nothing is retried.
        ToastUtil.show(this,msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_level_up_dd;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        // The presenter must be attached before goToDD below sends the first request, so the
        // result can be delivered to this view.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Paired with the unregister in onDestroy; without it, refresh events would never reach
        // onEvent.
        EventBus.getDefault().register(this);

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(Color.WHITE);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("升级督导");


        tv_info1 = findViewById(R.id.tv_info1);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info21 = findViewById(R.id.tv_info21);
        tv_info23 = findViewById(R.id.tv_info23);
        btn_info1 = findViewById(R.id.btn_info1);
        btn_info2 = findViewById(R.id.btn_info2);
        btn_info1.setOnClickListener(this);
        btn_info2.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        goToDD();
    }

    /**
     * Delivered on the main thread, so the reload it triggers is started from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        switch (type) {
            case CustomEvent.EVENT_REFRESH_CONDITION:
                goToDD();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                LevelUpContactActivity.startActivity(this);
                break;
            case R.id.btn_info3:
                shareToMiniWX();
                break;
            case R.id.btn_info1:
                // Does nothing if the conditions have not loaded yet or if the server sent no page
                // URL.
                if(response != null && FormatUtil.isNotEmpty(response.getRealNamePage())) {
                    CommonHelper.toNormalHtmlUrl(this,response.getRealNamePage());
                }
                break;
            case R.id.btn_info2:
                if(response != null && FormatUtil.isNotEmpty(response.getExamPage())) {
                    CommonHelper.toNormalHtmlUrl(this,response.getExamPage());
                }
                break;
        }
    }

    /**
     * Only sends the request; the result comes back later through success or failed.
     */
    private void goToDD() {
        userPresenter.getCondition();
    }
    @Override
    protected void onDestroy() {
        // Undoes both the attach and the EventBus registration from initView before the base class
        // tears down.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private ArrayList<Share> shareList;
    /**
     * Reads the whole raw resource into a buffer sized by available(), parses it as a JSON array,
     * and converts each element to a Share with Gson. Any exception is swallowed, which can leave
     * shareList null or only partly filled.
     */
    private void parseShare() {
        try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
            int available = inputStream.available();
            byte[] bytes = new byte[available];
            inputStream.read(bytes);
            String json = new String(bytes);
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Share bean = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(bean);
            }
        } catch (Exception e) {
        }
    }

    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }

        // Uses the application-wide list when one is set, and falls back to parsing the raw
        // resource otherwise.
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        // nextInt(size) returns an index from 0 to size - 1, so the list must not be empty;
        // nextInt(0) throws.
        final Share bean = shareList.get(new Random().nextInt(shareList.size()));
        // The image loads asynchronously, and share runs from the listener with the Share that was
        // picked.
        ImageTask imageTask = new ImageTask("https://a-cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        });
        imageTask.execute();
    }

    private void share(Share bean, Bitmap bitmap) {
        // A null bitmap means the image did not arrive, so nothing is sent.
        if (bitmap != null) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "http://www.qq.com"; // 兼容旧版本，低版本的新浪微信将打开此 url
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            object.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // The mini-program path carries the stored inviteCode and the chosen share id as query
            // parameters.
            object.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + bean.getId(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = bean.getContent();
            // The thumbnail is scaled to 300x240 first; the original bitmap is recycled right
            // after, so only bmp may be used from here on.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240,    true);
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction string.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // WXSceneSession sends the card to a chat conversation.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            iwxapi.sendReq(req);
            // After the request is handed to the SDK, key_share_tag is reset to an empty string.
            Preference.saveString(this, "key_share_tag", "");
        }
    }
}
