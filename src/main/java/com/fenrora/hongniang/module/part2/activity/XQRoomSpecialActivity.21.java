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
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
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

/**
 * Room screen that drives speaker actions, online-reward checks, WeChat and Alipay payments, and
 * WeChat mini-program sharing over the Pomelo client. Server replies are forwarded as CustomEvent
 * posts on EventBus instead of being handled here.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    /**
     * Static, so the value is shared by every instance and outlives this activity. It is set to 1
     * or 402 by the reply handlers below and is only written, never read, in this class.
     */
    private static int mMoneyType = 1;
    private IWXAPI api;
    private String orderId;
    private CustomDialog customDialog;
    private boolean isForbidSpeak;
    private boolean isOwner;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private EditText input_message;
    private long exitTime;
    private String rid;
    private String roomType;


    private void showImg(ImageView imageView, String url) {
        if (FormatUtil.isNotEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, imageView, true);
            } else  {
                String finalUrl = "https://cdn.app.example/user/avatar/v1/" + url;
                ImageUtil.showImg(this, finalUrl, imageView, true);
            }
        }
    }

    /**
     * The owner must confirm before leaving. Everyone else must press back twice within 2000 ms: a
     * press at t shows the toast, a press at t+1500 finishes, and a press at t+2500 shows the
     * toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (isOwner) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show(this, "再按一次退出");
            } else {
                finish();
            }
        }
    }

    /**
     * Ignored while isFastDoubleClick reports a repeat tap. An exception thrown while sending is
     * only logged, so the caller gets no event.
     */
    private void checkOnlineReward() {
        if (isFastDoubleClick()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.onlineInfo", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: checkOnlineReward ==" + message.getBodyJson().toString());
                    OnlineInfoResponse response = new Gson().fromJson(message.getBodyJson().toString(), OnlineInfoResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(16013, message));
                    } else {
                        // This branch depends on the exact text returned by ParseErrorUtil. If
                        // that text changes, mMoneyType is no longer set here.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * customDialog must already be built. Confirming the dialog triggers getReward.
     */
    private void parseOnlineRewardCheck(OnlineInfoResponse response) {
        customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                getReward();
            }
        });
    }

    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        input_message.setEnabled(true);
    }

    /**
     * Must run before pay, which uses api without a null check. The same app id is passed to
     * createWXAPI and registerApp.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Unlike the other handlers, success here is decided by code 200 rather than error 0. A
     * failure to build or send the request is dropped without a log or an event.
     */
    private void applySpecialRoom(final String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:applySpecialRoom== "+ message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(12001));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // This is the only handler that sets 402. The chat handlers set 1 for
                            // the same error text.
                            mMoneyType = 402;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void pay(OrderCreateResponse response) {
        Log.d("XQSpecial==", "pay: " + response.toString());
        // Recorded before the request is handed to WeChat, so orderId already holds this order
        // while the payment runs.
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

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * goes back through mHandler as what = 1.
     */
    private void aliPay(OrderCreateAliResponse orderCreateResponse) {
        Log.d("XQSpecial==", "pay: " + orderCreateResponse.toString());
        orderId = orderCreateResponse.getOrderId();

        String orderInfo = orderCreateResponse.getOrderInfo();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomSpecialActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * chatSpeakerList must hold at least two entries, because index 1 is read without a check.
     * Only the first later entry with a non-empty stream id is used. For room type "3", index 1
     * fills chatSpeaker1 and the found entry fills chatSpeaker. For other room types the roles are
     * swapped. If no later entry has a stream id, the freshly built ChatSpeaker stays in that
     * slot.
     */
    public void shareToMiniWX() {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        StringBuilder sb = new StringBuilder();
        ChatSpeaker chatSpeaker = new ChatSpeaker(), chatSpeaker1 = new ChatSpeaker();
        if ("3".equals(roomType)) {
            chatSpeaker1 = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            chatSpeaker = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker1 = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        // Avatar choice, in order: chatSpeaker, then chatSpeaker1, then the user's saved avatar,
        // then the fixed default file. Each choice also picks the matching title text.
        String url;
        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamAvatar())) {
            sb.append("发现一个单身美女正在相亲，不要错过！");
            if (chatSpeaker.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker.getStreamAvatar();
            }
        } else if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamAvatar())) {
            sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (chatSpeaker1.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker1.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker1.getStreamAvatar();
            }
        } else {
            sb.append("我在红娘视频相亲房间里等你！");
            url = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(url)) {
                if (!url.startsWith("http"))
                    url = "https://cdn.app.example/user/avatar/v1/" + url;
            } else {
                url = "https://cdn.app.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }

        final Share bean = new Share();
        bean.setImg(url);
        bean.setContent(sb.toString());

        // The share runs only after the image loads. If the load produces no bitmap, share returns
        // without sending and without telling the user.
        ImageTask asyncImageLoad = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        });
        asyncImageLoad.execute();
    }

    /**
     * The thumbnail is scaled to 300x240 before the source bitmap is recycled. The source must not
     * be used after this.
     */
    private void share(Share bean, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "gh_placeholder";     // 小程序原始id
        miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s",
                Preference.getString(this, "inviteCode"), rid, roomType);            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = bean.getContent();                    // 小程序消息title
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
        Log.d("XQSpecial==", "share:size== " + thumbBmp.getByteCount());
        bitmap.recycle();
        msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);// 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each send its own transaction string.
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        // Scene 0 sends the message to a chat session.
        req.scene = 0;
        Log.d("XQSpecial==", "shareToMiniWX: " + req.toString());
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.sendReq(req);
        // Set to "main" after a plain share. share2 sets it to "" instead, so the stored tag
        // reflects which path ran last.
        Preference.saveString(this, "key_share_tag", "main");
    }

    /**
     * Same speaker and avatar selection as shareToMiniWX. The only difference is that shareId is
     * added to the mini-program path by share2.
     */
    public void shareToMiniWX2(final String shareId) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        StringBuilder sb = new StringBuilder();
        ChatSpeaker chatSpeaker = new ChatSpeaker(), chatSpeaker1 = new ChatSpeaker();
        if ("3".equals(roomType)) {
            chatSpeaker1 = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            chatSpeaker = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    chatSpeaker1 = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        String url;
        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamAvatar())) {
            sb.append("发现一个单身美女正在相亲，不要错过！");
            if (chatSpeaker.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker.getStreamAvatar();
            }
        } else if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamAvatar())) {
            sb.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (chatSpeaker1.getStreamAvatar().startsWith("http")) {
                url = chatSpeaker1.getStreamAvatar();
            } else {
                url = "https://cdn.app.example/user/avatar/v1/" + chatSpeaker1.getStreamAvatar();
            }
        } else {
            sb.append("我在红娘视频相亲房间里等你！");
            url = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(url)) {
                if (!url.startsWith("http"))
                    url = "https://cdn.app.example/user/avatar/v1/" + url;
            } else {
                url = "https://cdn.app.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }

        final Share bean = new Share();
        bean.setImg(url);
        bean.setContent(sb.toString());

        ImageTask asyncImageLoad = new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share2(bean, bitmap, shareId);
            }
        });
        asyncImageLoad.execute();
    }

    private void share2(Share bean, Bitmap bitmap, String shareId) {
        if (bitmap == null) {
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "gh_placeholder";     // 小程序原始id
        // shareId is appended only when it is non-empty. Otherwise the path matches the one built
        // in share.
        if (FormatUtil.isNotEmpty(shareId))
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s",
                Preference.getString(this, "inviteCode"), rid, roomType, shareId);            //小程序页面路径
        else
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s",
                    Preference.getString(this, "inviteCode"), rid, roomType);

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = bean.getContent();                    // 小程序消息title
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
        Log.d("XQSpecial==", "share:size== " + thumbBmp.getByteCount());
        bitmap.recycle();
        msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);// 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        req.scene = 0;
        Log.d("XQSpecial==", "shareToMiniWX: " + req.toString());
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.sendReq(req);
        Preference.saveString(this, "key_share_tag", "");
    }

    /**
     * Sends a fixed time of 24 with the forbid request. On success, forbidId is posted with event
     * 20014 so receivers know which user was affected.
     */
    private void changeSpeakerForbid(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20014, forbidId));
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

    /**
     * Uses the same payload shape as changeSpeakerForbid, including time 24, but calls kickRoom
     * and posts event 20015 on success.
     */
    private void kickCustomer(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            XQApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20015, forbidId));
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

    /**
     * Only failures produce an event. A successful chooseStart reply is logged and nothing is
     * posted.
     */
    private void roomStatusChange() {
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chooseStart", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: roomStatusChange ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() != 0) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "roomStatusChange: error=" + e.getMessage());
        }
    }
}
