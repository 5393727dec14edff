package com.fenrora.hongniang.module.part2.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.fenrora.hongniang.base.Charge;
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
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeHNRewardDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private String roomType;
    private String rid;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private TimeHandler timeHandler;
    private boolean isForbidSpeak;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private boolean fromBD;
    /**
     * Static, so every instance shares it and it outlives this activity; the reply handlers set it
     * back to 1 on the 爱心不足 error text.
     */
    private static int mMoneyType = 1;
    private UserPresenter userPresenter;
    private UserPreferDialog userPreferDialog;
    private String orderId;
    private IWXAPI api;
    private String goodsPrice;
    private int goodsCount;
    private boolean tiped;
    private TypeHNRewardDialog typeHNRewardDialog;
    private int TIME;


    /**
     * Socket callbacks hold the activity weakly and drop the reply once it is gone or destroyed,
     * so a slow server answer cannot keep a closed room in memory.
     */
    private static class ExclusiveHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private ExclusiveHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(object.toString(), BaseResponse.class);
            // Success is silent; only a non-zero error is reported, as event 20007.
            if (response.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(20007, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Same weak-reference guard as the socket handlers, for the per-second timer.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private TimeHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().updateTimeAndDiamond();
        }
    }

    /**
     * Each TimeHandler message runs this and queues the next one a second later, so TIME counts
     * elapsed seconds. After 90 ticks it shows 90 seconds as formatted by formatTimeInChat. The
     * loop stops only when timeHandler is null or the activity is destroyed.
     */
    private void updateTimeAndDiamond() {
        TIME = TIME + 1;
        if (special_time != null && special_diamond != null) {
            special_time.setText(FormatUtil.formatTimeInChat(TIME));
            // Users whose stored gender is 2 do not get the diamond count refreshed here.
            if (Preference.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
            }
        }
        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    private static class GetFreezeRewardHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private GetFreezeRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(object.toString(), BaseResponse.class);

            // Success here is judged by code 200, not by the error field.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16030));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class GetRewardHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private GetRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(object.toString(), BaseResponse.class);

            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16014));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class CheckOnlineRewardHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private CheckOnlineRewardHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            JSONObject object = message.getBodyJson();
            Gson gson = new Gson();
            OnlineInfoResponse response = gson.fromJson(object.toString(), OnlineInfoResponse.class);
            if (response.getError() == 0) {
                // The raw message, not the parsed response, travels with event 16013.
                EventBus.getDefault().post(new CustomEvent(16013, message));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Fast repeated taps are ignored; the request carries an empty JSON body.
     */
    private void checkOnlineReward() {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.onlineInfo", object.toString(), new CheckOnlineRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    //类型签约红娘在线检查
    private void parseOnlineRewardCheck(OnlineInfoResponse data) {
        // The dialog is built once and reused; each call only rebinds the data and the click
        // handler.
        if (typeHNRewardDialog == null) {
            typeHNRewardDialog = new TypeHNRewardDialog(this, com.fenrora.hongniang.R.style.UserPreferDialogStyle);
        }
        typeHNRewardDialog.setDataAndEvent(data, new TypeHNRewardDialog.OnClickEvent() {
            @Override
            public void onConfirm(String type) {
                switch (type) {
                    case "getReward":
                        getReward();
                        break;
                    case "share":
                        shareToMiniWX2("1010");
                        break;
                    // Any type other than the two keywords is passed on as the date to unfreeze.
                    default:
                        getFreezeReward(type);
                        break;
                }
            }
        });
    }

    /**
     * Requires at least one speaker; an empty uid in slot 0 makes this a silent no-op.
     */
    private void getReward() {
        String uid = chatSpeakerList.get(0).getUid();
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject you = new JSONObject();
            you.put("ownerUid", uid);
            XQApplication.getClient().request("hall.hallHandler.onlineReward", you.toString(), new GetRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }

    }
    /**
     * Requires at least one speaker; an empty uid in slot 0 makes this a silent no-op.
     */
    private void getFreezeReward(String date) {
        String uid = chatSpeakerList.get(0).getUid();
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", date);
            XQApplication.getClient().request("chat.chatHandler.onlineRewardUnfreeze", jsonObject.toString(), new GetFreezeRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * input_message must already be bound before this runs.
     */
    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        input_message.setEnabled(true);
    }

    private EditText input_message;


    private TextView special_diamond;
    private TextView special_time;

    /**
     * Each call moves the next speakerExclusiveHandler message a minute out. It deducts 20 locally
     * and asks the server to keep the exclusive seat. Example: 35 is saved as 15; the next call
     * warns; the call after that finishes the activity.
     */
    private void speakerExclusive() {
        //每次请求都延时
        if (speakerExclusiveHandler != null) {
            // Clearing first leaves at most one pending message, so repeated calls postpone the
            // next one rather than stack.
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 1000 * 60);
        }

        int diamond = Preference.getInt(this, "diamond");
        // At 20 or less nothing is deducted. The first such call shows the recharge prompt and
        // sets tiped, and the next call while still at 20 or less finishes the activity. A call
        // above 20 clears tiped.
        if (diamond <= 20) {
            if (!tiped) {
                tiped = true;
                new AlertDialog.Builder(this)
                        .setMessage("你的爱心数量还可相亲1分钟，1分钟后将自动下麦。是否立即充值爱心？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object object) {
                                        if (object instanceof Charge) {
                                            Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                            fromBD = false;
                                            Charge charge = (Charge) object;
                                            goodsCount = charge.getDiamond();
                                            goodsPrice = charge.getPrice();
                                            Map<String, Object> paramsMap = new HashMap<>();
                                            paramsMap.put("goodsId", charge.getId());
                                            paramsMap.put("goodsType", "diamond");
                                            paramsMap.put("source", mMoneyType);
                                            // 0 creates a WeChat order and 1 an Alipay order; any
                                            // other type creates none, yet the trace below is
                                            // still sent.
                                            switch (charge.getChargeType()) {
                                                case 0:
                                                    userPresenter.createOrder(paramsMap);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(paramsMap);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                                    "直播间页面", "爱心充值", null, null));
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                // finish() does not return early, so the server request below is still sent.
                finish();
            }
        } else {
            tiped = false;
            Preference.saveInt(this, "diamond", diamond - 20);
        }

        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerExclusive", object.toString(), new ExclusiveHandler(this));
        } catch (Exception ignored) {

        }
    }

    /**
     * 向微信注册应用
     */
    private void regToWx() {
        // pay() sends through this field, so this must run before a WeChat payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 微信支付
     */
    private void pay(OrderCreateResponse data) {

        Log.d("XQRoomActivity===", "pay: " + data.toString());
        // Each new order, WeChat or Alipay, overwrites orderId.
        orderId = data.getOrderId();
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackagevalue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getPaySign();
        api.sendReq(req);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(OrderCreateAliResponse data) {
        Log.d("XQRoomActivity===", "pay: " + data.toString());
        orderId = data.getOrderId();
        String orderInfo = data.getOrderInfo();
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map
        // goes to mHandler as what == 1 and is dropped when mHandler is null.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(XQRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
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
     * 分享至微信群
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // => 生成图文内容;
        StringBuilder shareStr = new StringBuilder();
        // Needs at least three speakers. Text and image come from slot 2 first, then slot 1, then
        // the user's own avatar, then a fixed default. Names not starting with "http" get the CDN
        // prefix: "a.jpg" becomes the prefix followed by "a.jpg", while https links pass
        // unchanged.
        String avatar = chatSpeakerList.get(2).getStreamAvatar();
        String avatar2 = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(avatar)) {
            shareStr.append("发现一个单身美女正在相亲，不要错过！");
            if (!avatar.startsWith("http")) {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
            }
        } else if (FormatUtil.isNotEmpty(avatar2)) {
            shareStr.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (!avatar2.startsWith("http")) {
                avatar2 = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar2;
            }
            avatar = avatar2;
        } else {
            shareStr.append("我在红娘视频相亲房间里等你！");
            avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                if (!avatar.startsWith("http")) {
                    avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
                }
            } else {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }
        Share share = new Share();
        share.setImg(avatar);
        share.setContent(shareStr.toString());

        // The share is sent from the image callback, only after the avatar has loaded.
        ImageTask imageTask = new ImageTask(share.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(share, bitmap);
            }
        });
        imageTask.execute();
    }


    /**
     * 分享小程序卡片到微信
     */
    private void share(Share share, Bitmap bitmap) {
        // A null bitmap means nothing is shared and nothing is traced.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试
            // 版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // 小程序原始id
            miniProgramObj.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=1000",
                    Preference.getString(this, "inviteCode"), rid, roomType);
            // The mini program path carries the invite code, room id and room type, with shareId
            // fixed at 1000 as in this trace.
            userPresenter.traceAll(DeviceUtil.getTrackMap(this,
                    "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = share.getContent();// 小程序消息
            // title;
            // =>小程序分享图片缩放为300*240;
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomActivity===", "share:size== " + bmp.getByteCount());
            // 缩放可能直接返回原图，此时不能回收
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            // The thumbnail is encoded from the 300x240 copy, not the original.
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction tag.
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomActivity===", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // The share tag is stored only after the request has been handed to WeChat.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }

    /**
     * 分享至微信群
     */
    public void shareToMiniWX2(final String shareId) {
        // Same text and avatar choice as shareToMiniWX; only shareId is passed on to share2.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // => 生成图文内容;
        StringBuilder shareStr = new StringBuilder();
        String avatar = chatSpeakerList.get(2).getStreamAvatar();
        String avatar2 = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(avatar)) {
            shareStr.append("发现一个单身美女正在相亲，不要错过！");
            if (!avatar.startsWith("http")) {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
            }
        } else if (FormatUtil.isNotEmpty(avatar2)) {
            shareStr.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (!avatar2.startsWith("http")) {
                avatar2 = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar2;
            }
            avatar = avatar2;
        } else {
            shareStr.append("我在红娘视频相亲房间里等你！");
            avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                if (!avatar.startsWith("http")) {
                    avatar = "https://cdn.matchmaker.example/user/avatar/v1/" + avatar;
                }
            } else {
                avatar = "https://cdn.matchmaker.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }
        }
        Share share = new Share();
        share.setImg(avatar);
        share.setContent(shareStr.toString());

        ImageTask imageTask = new ImageTask(share.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share2(share, bitmap, shareId);
            }
        });
        imageTask.execute();
    }
}
