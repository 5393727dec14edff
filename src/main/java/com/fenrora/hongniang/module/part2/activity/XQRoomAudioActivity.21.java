package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.AnimUtil;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private boolean fromBD;
    private UserPresenter userPresenter;
    private int goodsCount;
    private String goodsPrice;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private RelativeLayout mRlRedContainer;
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private ImageView mIvSendHeadImg;
    private SmallRedPacketView mSmallPacket;
    /**
     * Target of the red packet animation: index 0 is x and index 1 is y.
     */
    private int[] pos = new int[2];
    private ImageView mIvRedPacketAnim;
    /**
     * Sent as the order source by cz2; starts at 1.
     */
    private int mMoneyType = 1;
    /**
     * Queue of pending room red packets; the entry at index 0 drives the header image and the
     * countdown.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private static long lastClickTime;
    private String sendUid;
    private String rid;
    private String roomType;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * 分享到小程序
     */
    public void shareToMiniWX2(String shareId) {
        //1,判断是否安装了微信客户端
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }

        //根据实际情况,获得对应信息
        String shareImg;
        StringBuilder shareContent = new StringBuilder();
        ChatSpeaker female = new ChatSpeaker();
        ChatSpeaker maleSpeaker = new ChatSpeaker();
        // In room type 3, seat 1 is the male guest and the female is the first later seat with a
        // non-empty stream id. In other rooms the roles are swapped. The list must hold at least
        // two seats. If no later seat is streaming, the empty ChatSpeaker created above is kept.
        if ("3".equals(roomType)) {
            //男嘉宾取下标1。
            maleSpeaker = chatSpeakerList.get(1);
            //女嘉宾席需要遍历.
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    female = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            female = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    maleSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        }

        // The image and text come from the female guest's avatar, then the male guest's, then the
        // user's own saved avatar, then a fixed default picture. A bare file name is prefixed with
        // the avatar CDN path; a value starting with http is used as is.
        if (FormatUtil.isNotEmpty(female.getStreamAvatar())) {
            shareContent.append("发现一个单身美女正在相亲，不要错过！");
            if (female.getStreamAvatar().startsWith("http")) {
                shareImg = female.getStreamAvatar();
            } else {
                shareImg = "https://cdn.example/user/avatar/v1/" + female.getStreamAvatar();
            }
        } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
            shareContent.append("发现一个条件不错的男嘉宾正在相亲，快来看看！");
            if (maleSpeaker.getStreamAvatar().startsWith("http")) {
                shareImg = maleSpeaker.getStreamAvatar();
            } else {
                shareImg = "https://cdn.example/user/avatar/v1/" + maleSpeaker.getStreamAvatar();
            }
        } else {
            shareContent.append("我在红娘视频相亲房间里等你！");
            shareImg = Preference.getString(XQRoomAudioActivity.this, "avatar");
            if (FormatUtil.isNotEmpty(shareImg)) {
                if (!shareImg.startsWith("http")) {
                    shareImg = "https://cdn.example/user/avatar/v1/" + shareImg;
                }
            } else {
                shareImg = "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            }

        }

        Share bean = new Share();
        bean.setImg(shareImg);
        bean.setContent(shareContent.toString());

        // The thumbnail is fetched asynchronously and the share is sent from the callback. When
        // the bitmap is null, share2 sends nothing.
        new ImageTask(bean.getImg(), new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share2(bean, bitmap, shareId);
            }
        }).execute();
    }

    private void share2(Share bean, Bitmap bitmap, String shareId) {
        if (bitmap != null) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "http://www.qq.com";
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            object.userName = "YOUR_MINIPROGRAM_ID"; // 小程序原始id;
            // The shareId parameter is added to the mini program path only when one is given.
            if (FormatUtil.isNotEmpty(shareId)) {
                object.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s&shareId=%s",
                        Preference.getString(XQRoomAudioActivity.this, "inviteCode"), rid, roomType, shareId);
            } else {
                object.path = String.format("pages/index/index?inviteCode=%s&rid=%s&roomType=%s",
                        Preference.getString(XQRoomAudioActivity.this, "inviteCode"), rid, roomType);
            }
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = bean.getContent();
            // The thumbnail is scaled to 300 by 240 before it is converted to bytes for thumbData.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            Log.d("XQRoomAudioActivity==", "share:size== " + bmp.getByteCount());
            // createScaledBitmap may hand back the source itself when it already has the target size
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags each request with its own transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Log.d("XQRoomAudioActivity==", "shareToMiniWX: " + req.toString());
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Stores an empty share tag; shareShare stores main instead, so the two share flows
            // leave different values.
            Preference.saveString(this, "key_share_tag", "");
        }
    }


    /**
     * Sends a forbid request for the given user with a time value of 24. On success it posts event
     * 20014 carrying forbidId; on a non-zero error it posts event 15002 with the parsed message.
     * Exceptions while building the request are swallowed, so nothing is posted in that case.
     */
    private void changeSpeakerForbid(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);

            XQApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20014, forbidId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the same body as changeSpeakerForbid but calls kickRoom; success posts event 20015
     * with forbidId and errors post event 15002.
     */
    private void kickCustomer(final String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);

            XQApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20015, forbidId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * 分享到小程序
     */
    public void shareToMiniWXShare() {
        //1,判断是否安装了微信客户端
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        //根据实际情况,获得对应信息
        final String shareContent = Preference.getString(this, "key_tag_share_content");
        final String shareImg = Preference.getString(this, "key_tag_share_img");

        // The image name saved under key_tag_share_img is resolved against the background picture
        // path.
        new ImageTask("https://cdn.example/pic/bg/" + shareImg, new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                shareShare(shareContent, bitmap);
            }
        }).execute();

    }

    private void shareShare(String shareContent, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "http://www.qq.com";
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            object.userName = "YOUR_MINIPROGRAM_ID"; // 小程序原始id
            String shareId = Preference.getString(this, "key_tag_share_id");
            // This path carries only the invite code and the saved share id, with no room
            // parameters.
            object.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + shareId;
            //统计分享上麦
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1024000000000", "分享上麦", null, null, "1000"));
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = shareContent;
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            // createScaledBitmap may hand back the source itself when it already has the target size
            if (bmp != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Marks this share as the main flow; share2 clears the tag instead.
            Preference.saveString(this, "key_share_tag", "main");
        }
    }
    /**
     * 恋人配对
     */
    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);
            jsonObject.put("receiveUid", receiveUid);

            XQApplication.getClient().request("chat.chatHandler.loverMatch", jsonObject.toString(), new LoverMatchHandler(this));
        } catch (Exception ignored) {

        }
    }


    /**
     * Holds the activity weakly so a pending request does not keep it alive. The reply is dropped
     * once the activity is gone or destroyed.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomAudioActivity> weakReference;

        private LoverMatchHandler(XQRoomAudioActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success is judged by code 200 here, while the forbid and kick replies check error 0.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50003));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }

        }
    }

    /**
     * 恋人绑定
     */
    private void loverBind() {
        // Without a sender uid no bind request is sent.
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);

            XQApplication.getClient().request("chat.chatHandler.loverBind", jsonObject.toString(), new LoverBindHandler(this));
        } catch (Exception ignored) {

        }
    }
    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomAudioActivity> weakReference;

        private LoverBindHandler(XQRoomAudioActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Event 50004 marks a successful bind, as 50003 does for a match.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50004));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }

        }
    }


    //充值
    private void cz() {
        // The dialog is created once and reused; the confirm listener is replaced on every call.
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                if (action instanceof Charge) {
                    Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + action.toString());
                    Charge charge = (Charge) action;
                    // fromBD is cleared and the diamond count recorded before the order request is
                    // made.
                    fromBD = false;
                    goodsCount = charge.getDiamond();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    // This dialog always sends source 104, while cz2 sends mMoneyType.
                    map.put("source", 104);
                    // Charge type 0 goes to createOrder and 1 to createAliOrder; any other value
                    // creates no order.
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }

    //充值
    private void cz2() {
        // Does nothing until userPreferDialog has been created elsewhere.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof Charge) {
                        Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + action.toString());
                        fromBD = false;
                        Charge charge = (Charge) action;
                        goodsCount = charge.getDiamond();
                        // Unlike cz, this flow also records the price of the chosen goods.
                        goodsPrice = charge.getPrice();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");
                        map.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(map);
                                break;
                            case 1:
                                userPresenter.createAliOrder(map);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Events for other rooms are dropped by comparing the room id as a string. Each accepted
     * packet adds a chat line, plays the fly-in animation and joins the queue.
     */
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent) {
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setNickName(onRedPacketEvent.nickName);
        chatMessage.setAvatar(onRedPacketEvent.avatar);
        chatMessage.setUid(String.valueOf(onRedPacketEvent.uid));
        chatMessage.setAge(String.valueOf(onRedPacketEvent.age));
        chatMessage.setContent("发送了一个全员红包");
        chatMessage.setGender(onRedPacketEvent.gender);
        chatMessage.setRid(String.valueOf(onRedPacketEvent.rid));
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);
        updateData(chatMessage);
        // Animates from the horizontal centre of the window, 100 px above its bottom, to the
        // coordinates stored in pos.
        AnimatorSet animatorSet = AnimUtil.generateTranslationAndAlphaAnim(mIvRedPacketAnim, DeviceUtil.getWindowWidth(this) / 2, pos[0], DeviceUtil.getWindowHeight(this) - 100, pos[1]);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        mRlRedContainer.setVisibility(View.VISIBLE);
        mRedPackets.add(onRedPacketEvent);

        // Only the first queued packet sets the sender avatar and starts the countdown; later
        // packets just wait in the list. The countdown total is surplusTime plus snatchTime, so
        // surplus 10 and snatch 5 start it at 15 with 5 passed separately.
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
        }
        // The small packet icon uses style 1 while more than one packet is queued and style 0 for
        // a single one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(1);
        } else {
            mSmallPacket.setImageStyle(0);
        }
    }

    /**
     * Debounces clicks for the 500 ms after the last accepted click. The static timestamp is
     * shared by every instance of this activity. A rejected click does not move the timestamp, so
     * a burst cannot keep extending the window. For example, with an accepted click at 1000, a
     * click at 1300 returns true and one at 1600 (gap 600) returns false and becomes the new base.
     * A gap of zero or less, as when the clock moves back, is treated as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }




    private void request() {

    }


    /**
     * Like the other handlers below, it holds the activity weakly and ignores messages once the
     * activity is gone or destroyed.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> weakReference;

        private CardDismissHandler(XQRoomAudioActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().dismissCard();
        }
    }


    static class GiftHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private GiftHandler(XQRoomAudioActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkSendGiftList();
        }
    }

    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private QRHandler(XQRoomAudioActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkQRList();
        }
    }


    private void initRankAvatar(int rank, ArrayList<String> avatarList) {

    }

    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private DialogHandler(XQRoomAudioActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().hideCustomDialog();
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_audio;
    }
}
