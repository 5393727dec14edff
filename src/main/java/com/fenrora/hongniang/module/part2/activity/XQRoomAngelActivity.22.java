package com.fenrora.hongniang.module.part2.activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private static int mMoneyType = 1;
    private IWXAPI api;
    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest52;
    private ImageView avatar_rank_guest53;
    private ImageView avatar_rank_guest61;
    private ImageView avatar_rank_guest62;
    private ImageView avatar_rank_guest63;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private CustomDialog customDialog;
    private long exitTime;
    private EditText input_message;
    private boolean isForbidSpeak;
    private boolean isOwner;
    private String rid;
    private String roomType;
    private UserPresenter userPresenter;

    /**
     * Hides all three rank-5 avatar slots before they are filled again.
     */
    private void resetSpeakerRank5() {
        avatar_rank_guest51.setVisibility(View.GONE);
        avatar_rank_guest52.setVisibility(View.GONE);
        avatar_rank_guest53.setVisibility(View.GONE);
    }

    /**
     * Hides all three rank-6 avatar slots before they are filled again.
     */
    private void resetSpeakerRank6() {
        avatar_rank_guest61.setVisibility(View.GONE);
        avatar_rank_guest62.setVisibility(View.GONE);
        avatar_rank_guest63.setVisibility(View.GONE);
    }

    private void showImg(ImageView imageView, String path) {
        // An empty path leaves the view's visibility as it was; it does not hide it.
        if (FormatUtil.isNotEmpty(path)) {
            imageView.setVisibility(View.VISIBLE);
            if (path.startsWith("http")) {
                ImageUtil.showImg(this, path, imageView, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.datingapp.example/user/avatar/v1/" + path, imageView, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The room owner must confirm before leaving. Other users leave by pressing back a second
        // time.
        if (isOwner) {
            new AlertDialog.Builder(this).setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XQRoomAngelActivity.this.finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (System.currentTimeMillis() - exitTime > 2000L) {
            // second press within two seconds leaves the room
            exitTime = System.currentTimeMillis();
            ToastUtil.show(this, "再按一次退出");
        } else {
            finish();
        }
    }

    private void checkOnlineReward() {

        // Repeated taps are ignored, so only one onlineInfo request is sent per tap burst.
        if (isFastDoubleClick()) return;
        try {
            JSONObject jo = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.onlineInfo", jo.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {

                    Log.d("XQRoomAngelActivity==", "onData: checkOnlineReward ==" + message.getBodyJson().toString());
                    Gson gson = new Gson();
                    OnlineInfoResponse response = gson.fromJson(message.getBodyJson().toString(), OnlineInfoResponse.class);

                    if (response.getError() == 0) {
                        // On success the raw socket message is posted, not the parsed response.
                        EventBus.getDefault().post(new CustomEvent(16013, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // The static money type is shared by every instance. It is reset only
                            // when the parsed error text equals this exact string, so changing
                            // that text in ParseErrorUtil changes this behaviour.
                            XQRoomAngelActivity.mMoneyType = 1;
                        }
                            // Every other error is posted as its readable text under event 15002.
                            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }

                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void parseOnlineRewardCheck(OnlineInfoResponse response) {
        // Confirming the dialog claims the reward through getReward.
        customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                getReward();
            }
        });
    }

    /**
     * Clears the forbid flag and re-enables the input box together, so the two stay in step.
     */
    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        input_message.setEnabled(true);
    }

    /**
     * The API is created and registered with the same app id.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * api is set only in regToWx, so regToWx must run before this method.
     */
    private void pay(OrderCreateResponse response) {
        Log.d("XQRoomAngelActivity==", "pay: " + response.toString());
        // The order id is stored before the request is handed off, so it is already set when the
        // payment result comes back.
        orderId = response.getOrderId();
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = response.getPackagevalue();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();
        api.sendReq(req);
    }

    private String orderId;

    /**
     * payV2 blocks until the payment finishes, so it runs on its own thread. The result map
     * reaches mHandler as message 1.
     */
    private void aliPay(OrderCreateAliResponse response) {
        Log.d("XQRoomAngelActivity==", "pay: " + response.toString());
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomAngelActivity.this);
                // The second argument asks the Alipay SDK to show its loading screen while it
                // works.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void shareToMiniWX() {
        // Nothing is shared unless the WeChat app is installed; otherwise a toast asks the user to
        // install it.
        if (WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").isWXAppInstalled()) {
            //get share content
            StringBuilder sb = new StringBuilder();
            // Both start as empty speakers, so a role that no later speaker fills falls through to
            // the next avatar choice instead of being null.
            ChatSpeaker chatSpeaker55 = new ChatSpeaker();
            ChatSpeaker chatSpeaker56 = new ChatSpeaker();
            if ("3".equals(roomType)) {
                // Index 1 must exist, so the list needs at least two entries. In room type "3"
                // slot 1 fills the male-guest role and the female role goes to the first later
                // speaker with a stream id; other room types swap the two roles.
                chatSpeaker56 = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        chatSpeaker55 = chatSpeakerList.get(i);
                        break;
                    }
                }
            } else {
                chatSpeaker55 = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        chatSpeaker56 = chatSpeakerList.get(i);
                        break;
                    }
                }
            }

            String avatarUrl;
            // The card prefers the female speaker's avatar, then the male one, then the user's own
            // saved avatar, then a fixed default image. A relative name such as "a.jpg" becomes
            // the CDN base plus "a.jpg"; values starting with "http" are used as they are.
            if (FormatUtil.isNotEmpty(chatSpeaker55.getStreamAvatar())) {
                sb.append("发现一个单身美女正在相亲，不要错过！");
                if (chatSpeaker55.getStreamAvatar().startsWith("http")) {
                    avatarUrl = chatSpeaker55.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + chatSpeaker55.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(chatSpeaker56.getStreamAvatar())) {
                sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
                if (chatSpeaker56.getStreamAvatar().startsWith("http")) {
                    avatarUrl = chatSpeaker56.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + chatSpeaker56.getStreamAvatar();
                }
            } else {
                sb.append("我在红娘视频相亲房间里等你！");
                avatarUrl = Preference.getString(XQRoomAngelActivity.this, "avatar");
                if (FormatUtil.isNotEmpty(avatarUrl)) {
                    if (!avatarUrl.startsWith("http")) {
                        avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + avatarUrl;
                    }
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }

            Share bean = new Share();
            bean.setImg(avatarUrl);
            bean.setContent(sb.toString());


            //get share img
            ImageTask shareTask = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    // The share is sent only once the image has loaded; share returns without
                    // doing anything when the bitmap is null.
                    share(bean, bitmap);
                }
            });
            shareTask.execute();
        } else {
            ToastUtil.show(this, "请先安装微信客户端");
        }
    }

    private void share(Share shareBean, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000", Preference.getString(XQRoomAngelActivity.this, "inviteCode"), rid, roomType);            //小程序路径
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareBean.getContent();                    // 小程序消息title

            // The thumbnail is always 300 by 240. The source bitmap is recycled right after
            // scaling, so only thumbBmp may be used after that.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAngelActivity==", "share:size== " + thumbBmp.getByteCount());
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request its own transaction string.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAngelActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            iwxApi.sendReq(req);
            // This flow stores "main" under key_share_tag; share2 stores an empty string under the
            // same key.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }
    public void shareToMiniWX2(String shareId) {
        if (WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").isWXAppInstalled()) {
            //get share content
            StringBuilder sb = new StringBuilder();
            ChatSpeaker chatSpeaker55 = new ChatSpeaker();
            ChatSpeaker chatSpeaker56 = new ChatSpeaker();
            if ("3".equals(roomType)) {
                // Same role selection as shareToMiniWX: index 1 must exist, and room type "3" puts
                // slot 1 in the male-guest role.
                chatSpeaker56 = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        chatSpeaker55 = chatSpeakerList.get(i);
                        break;
                    }
                }
            } else {
                chatSpeaker55 = chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        chatSpeaker56 = chatSpeakerList.get(i);
                        break;
                    }
                }
            }

            String avatarUrl;
            if (FormatUtil.isNotEmpty(chatSpeaker55.getStreamAvatar())) {
                sb.append("发现一个单身美女正在相亲，不要错过！");
                if (chatSpeaker55.getStreamAvatar().startsWith("http")) {
                    avatarUrl = chatSpeaker55.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + chatSpeaker55.getStreamAvatar();
                }
            } else if (FormatUtil.isNotEmpty(chatSpeaker56.getStreamAvatar())) {
                sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
                if (chatSpeaker56.getStreamAvatar().startsWith("http")) {
                    avatarUrl = chatSpeaker56.getStreamAvatar();
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + chatSpeaker56.getStreamAvatar();
                }
            } else {
                sb.append("我在红娘视频相亲房间里等你！");
                avatarUrl = Preference.getString(XQRoomAngelActivity.this, "avatar");
                if (FormatUtil.isNotEmpty(avatarUrl)) {
                    if (!avatarUrl.startsWith("http")) {
                        avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/" + avatarUrl;
                    }
                } else {
                    avatarUrl = "https://cdn.datingapp.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
                }
            }

            Share bean = new Share();
            bean.setImg(avatarUrl);
            bean.setContent(sb.toString());


            //get share img
            ImageTask shareTask = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share2(bean, bitmap, shareId);
                }
            });
            shareTask.execute();
        } else {
            ToastUtil.show(this, "请先安装微信客户端");
        }
    }

    private void share2(Share shareBean, Bitmap bitmap, String shareId) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The shareId parameter is added only when one is given; otherwise the path ends at
            // roomType. Unlike share, this flow sends no trace event.
            if(FormatUtil.isNotEmpty(shareId)){
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s", Preference.getString(XQRoomAngelActivity.this, "inviteCode"), rid, roomType, shareId);            //小程序路径
            }else{
                miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s", Preference.getString(XQRoomAngelActivity.this, "inviteCode"), rid, roomType);            //小程序路径
            }
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareBean.getContent();                    // 小程序消息title

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAngelActivity==", "share:size== " + thumbBmp.getByteCount());
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAngelActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            iwxApi.sendReq(req);
            Preference.saveString(this, "key_share_tag", "");
        }
    }

    /**
     * Sends a 24-unit forbid for the given id. On success event 20014 carries that id back.
     */
    private void changeSpeakerForbid(String forbidId) {
        try {
            final String rid1 = forbidId;
            JSONObject jo = new JSONObject();
            jo.put("forbidId", forbidId);
            jo.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.forbid", jo.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20014, rid1));
                    } else {
                        // The same error-text match as in checkOnlineReward resets the shared
                        // money type.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same payload as changeSpeakerForbid but calls kickRoom. Success is posted as event
     * 20015.
     */
    private void kickCustomer(String forbidId) {
        try {
            final String rid1 = forbidId;
            JSONObject jo = new JSONObject();
            jo.put("forbidId", forbidId);
            jo.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.kickRoom", jo.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20015, rid1));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void shareToMiniWXShare() {
        if (WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").isWXAppInstalled()) {
            final String shareContent = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_content");
            String shareImg = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_img");
            // The image name saved under key_tag_share_img is appended to the pic/bg path, not to
            // the avatar path.
            ImageTask shareTask = new ImageTask("https://cdn.datingapp.example/pic/bg/" + shareImg, new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    shareShare(shareContent, bitmap);
                }
            });
            shareTask.execute();
        } else {
            ToastUtil.show(this, "请先安装微信客户端");
        }
    }

    private void shareShare(String shareContent, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            String shareId = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_id");
            // This path carries only inviteCode and shareId, with no room id or room type.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(XQRoomAngelActivity.this, "inviteCode") + "&shareId=" + shareId;            //小程序路径
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareContent;                    // 小程序消息title

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            iwxApi.sendReq(req);
            Preference.saveString(this, "key_share_tag", "main");
        }
    }
}
