/*
 * Shows the invite-rewards page: three summary figures and a ranking list, both filled from one
 * `getInviteCoupon` request, plus buttons to share, open related pages and show the rules.
 * `initView` wires the views, attaches `UserPresenter`, registers on EventBus and makes the first
 * request. `success` writes the figures and replaces the ranking list. An
 * `EVENT_VIP_INVITE_REWARD` event on EventBus repeats the request. Sharing sends a mini-program
 * card built from a random share entry and its downloaded image.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.InviteCouponAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.activity.WalletRewardActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.InviteCouponResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.InviteRuleDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 邀请有礼
 */
public class InviteNewActivity extends BaseActivity implements View.OnClickListener, UserView {
    private static final String TAG = "NewYearActivity";
    private UserPresenter userPresenter;
    private ArrayList<Share> shareList;
    private ImageView iv_card1;
    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info3;
    private View btn_info1;
    private View btn_info2;
    private View btn_info3;
    private View btn_info4;
    /**
     * Created on the first tap of the rules button and reused on every later tap.
     */
    private InviteRuleDialog inviteRuleDialog;

    private InviteCouponAdapter adapter;
    /**
     * The adapter's own list; it is cleared and refilled on each response.
     */
    private ArrayList<InviteCouponResponse.Rank> mList;

    /**
     * Holds the latest response; in this class it is only read inside `success`.
     */
    private InviteCouponResponse inviteCouponResponse;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void success(int type, Object response) {
        switch (type) {
            case GET_INVITE_COUPON:
                if (response instanceof InviteCouponResponse) {
                    inviteCouponResponse = (InviteCouponResponse) response;
                    tv_info1.setText(inviteCouponResponse.getInviteDiamond());
                    tv_info2.setText(inviteCouponResponse.getInviteNum());
                    // The coupon count is shown next to its value at 10 yuan each. Example: 3
                    // coupons display as "3张  30元".
                    tv_info3.setText(String.format("%s张  %s元", inviteCouponResponse.getInviteCoupon(), inviteCouponResponse.getInviteCoupon() * 10));

                    // Each response carries the full ranking, so the list is replaced rather than
                    // appended.
                    mList.clear();
                    mList.addAll(inviteCouponResponse.getRanks());
                    adapter.setData(mList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String error) {
        // No paging state is kept here, so a failure only shows the message.
        ToastUtil.show(this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean isOn) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // The presenter must be attached before any button can trigger a tracking call or fetch.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_invite_new_head);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("邀请有礼");

        iv_card1 = findViewById(R.id.iv_card1);
        tv_info1 = findViewById(R.id.tv_info1);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info3 = findViewById(R.id.tv_info3);
        btn_info1 = findViewById(R.id.btn_info1);
        btn_info2 = findViewById(R.id.btn_info2);
        btn_info3 = findViewById(R.id.btn_info3);
        btn_info4 = findViewById(R.id.btn_info4);
        btn_info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a tracking event before sharing. The second button records the same
                // event with null in the last slot.
                userPresenter.traceAll(DeviceUtil.getTrackMap(InviteNewActivity.this, "1025000000000", "邀请有礼", null, null, "2000"));
                shareToMiniWX();
            }
        });
        btn_info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBActivity.startActivity(InviteNewActivity.this, false);
                userPresenter.traceAll(DeviceUtil.getTrackMap(InviteNewActivity.this, "1025000000000", "邀请有礼", null, null, null));
            }
        });
        btn_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletRewardActivity.startActivity(InviteNewActivity.this);
            }
        });
        btn_info4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialog once, then fills and shows it through `setDataAndEvent` on
                // each tap.
                if (inviteRuleDialog == null) {
                    inviteRuleDialog = new InviteRuleDialog(InviteNewActivity.this, R.style.UserPreferDialogStyle);
                }
                inviteRuleDialog.setDataAndEvent();
            }
        });

        ImageUtil.showImg(this, R.drawable.ic_invite_new_t1, iv_card1, false);

        mList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row taps do nothing on this page.
        adapter = new InviteCouponAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The only fetch made on open; later refreshes come through `onEvent`.
        userPresenter.getInviteCoupon();
    }

    @Override
    public void onClick(View v) {
        // Only `btn_back` is handled; any other id falls through.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_invite_new;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) alertDialog.dismiss();
                break;
            case CustomEvent.EVENT_VIP_INVITE_REWARD:
                // Re-fetches so the figures and ranking reflect the newly granted reward.
                userPresenter.getInviteCoupon();
                break;
        }
    }

    /**
     * Returns early with a toast if the WeChat client is absent. Otherwise it picks a random share
     * entry, using the app-wide list or the parsed raw resource when that list is null, and shares
     * once its image has downloaded.
     */
    public void shareToMiniWX() {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (XQApplication.shareList == null) {
            parseShare();
        } else {
            shareList = XQApplication.shareList;
        }
        Share bean = shareList.get(new Random().nextInt(shareList.size()));
        new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        }).execute();
    }

    /**
     * Reads the whole raw resource into a buffer sized by `available()`, parses it as a JSON
     * array, and maps each element to a `Share` with Gson. Exceptions are caught here and not
     * reported.
     */
    private void parseShare() {
        try (InputStream is = getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String json = new String(buffer);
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

    private void share(Share bean, Bitmap bitmap) {
        // Nothing is sent when the image failed to load.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序的原始ID
            // The `shareId` is fixed at 2000, so the chosen entry supplies only the title and
            // image. Example: inviteCode "ab12" gives
            // "pages/index/index?inviteCode=ab12&shareId=2000".
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=2000";            //小程序页面路径

            WXMediaMessage mMediaMessage = new WXMediaMessage(miniProgramObj);
            mMediaMessage.title = bean.getContent();
            // Scale first, then recycle the source unless the scaler handed it back; only the
            // scaled copy is used after this.
            Bitmap sbmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (sbmp != bitmap) bitmap.recycle();
            mMediaMessage.thumbData = FileUtil.parseBmpToBytes(sbmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());   //transaction字段用于唯一标识一个请求
            req.message = mMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneSession;//发送到会话
            // A new API instance is created for sending; the one from `shareToMiniWX` is not kept.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            msgApi.sendReq(req);

            //分享结果标记
            Preference.saveString(this, "key_share_tag", "");
        }
    }
}
