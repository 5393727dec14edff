package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.AnimUtil;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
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

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private static long lastClickTime;
    private boolean fromBD;
    private String sendUid;
    private String rid;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private UserPresenter userPresenter;
    private int goodsCount;
    private String goodsPrice;

    private void loverMatch(String sendUid, String receiverUid) {
        // A failure while building or sending the request is swallowed, so no handler runs and no
        // event is posted.
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("sendUid", sendUid);
            // The server key is "receiveUid", whatever the parameter is named.
            contentObj.put("receiveUid", receiverUid);
            XQApplication.getClient().request("chat.chatHandler.loverMatch", contentObj.toString(), new LoverMatchHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * With an empty sendUid no request is sent and no event is posted.
     */
    private void loverBind() {
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("sendUid", sendUid);
            XQApplication.getClient().request("chat.chatHandler.loverBind", contentObj.toString(), new LoverBindHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Each call replaces the confirm
     * listener, and this path always sends source 104.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof Charge) {
                    Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + obj.toString());
                    Charge charge = (Charge) obj;
                    fromBD = false;
                    // The diamond count is saved before any order request is made.
                    goodsCount = charge.getDiamond();
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", charge.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", 104);
                    // chargeType 1 goes to createAliOrder and 0 to createOrder. Any other value
                    // places no order.
                    switch (charge.getChargeType()) {
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Does nothing while userPreferDialog is null, because nothing here creates it. The source
     * sent is the current static mMoneyType.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    if (obj instanceof Charge) {
                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + obj.toString());
                        fromBD = false;
                        Charge charge = (Charge) obj;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", charge.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                        }
                    }
                }
            });
        }
    }

    private void changeType(int type) {
    }

    private void getReward() {
    }

    private void request() {
    }

    private void startHandler() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_angel;
    }

    private SmallRedPacketView mSmallPacket;
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private int[] pos = new int[2];
    private RelativeLayout mRlRedContainer;
    private ImageView mIvRedPacketAnim;
    private ImageView mIvSendHeadImg;
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private static int mMoneyType = 1;
    /**
     * Queues the red packet and shows it only for this room. The room ids are compared as strings.
     */
    private void onRedPacketMethod(OnRedPacketEvent redPacket) {
        if (!rid.equals(String.valueOf(redPacket.rid))) {
            return;
        }
        // Also posts the packet into the chat list as a message with type 2 and the red-packet
        // flag set.
        ChatMessage message = new ChatMessage();
        message.setNickName(redPacket.nickName);
        message.setAvatar(redPacket.avatar);
        message.setUid(String.valueOf(redPacket.uid));
        message.setAge(String.valueOf(redPacket.age));
        message.setContent("发送了一个全员红包");
        message.setGender(redPacket.gender);
        message.setRid(String.valueOf(redPacket.rid));
        message.isRedPacket = true;
        message.setMessageType(2);
        updateData(message);

        // Flies the packet icon from mid-width, 100 px above the bottom edge, to the point in pos.
        // The listener keeps the icon visible only while it runs.
        AnimatorSet set = AnimUtil.generateTranslationAndAlphaAnim(mIvRedPacketAnim, DeviceUtil.getWindowWidth(this) / 2, pos[0], DeviceUtil.getWindowHeight(this) - 100, pos[1]);
        set.addListener(new Animator.AnimatorListener() {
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
                // Do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Do nothing
            }
        });
        set.start();

        // Only the first queued packet starts the countdown and sets the sender avatar. Later
        // packets are only appended, so the queue head stays the one on screen.
        mRlRedContainer.setVisibility(View.VISIBLE);
        mRedPackets.add(redPacket);
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            // The total is surplusTime + snatchTime, with snatchTime passed on its own. For
            // example, 10 and 5 give a 15 count with 5 as the second value.
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
        }
        // Style 1 marks that more than one packet is waiting. Style 0 means exactly one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(1);
        } else {
            mSmallPacket.setImageStyle(0);
        }
    }

    /**
     * Static, so the 500 ms window is shared by every instance. lastClickTime moves only when a
     * click is accepted, so taps at 0, 300 and 600 ms give accepted, rejected, accepted. A zero or
     * negative gap, from a repeat in the same millisecond or a clock set back, counts as a fresh
     * click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * These handlers are static and hold the activity weakly, so a late reply never keeps a
     * finished activity alive. They also return early once it is destroyed.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomAngelActivity> weakReference;

        private LoverMatchHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Code 200 posts 50003. Any other code posts 15002 with the parsed error, so the
            // receiver gets the text whether or not mMoneyType changed.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50003));
            } else {
                // On this exact parsed error text, mMoneyType goes back to 1. It is static, so the
                // new value carries into later instances and becomes the "source" that cz2 sends.
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomAngelActivity> weakReference;

        private LoverBindHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Same result handling as LoverMatchHandler, except success posts 50004.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(50004));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * The handlers below forward a delayed message to one activity method each. They touch the
     * activity only while it is alive.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private CardDismissHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            weakReference.get().dismissCard();
        }
    }

    private static class ForbidHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private ForbidHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().resetMessageSend();
        }
    }

    static class GiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().checkSendGiftList();
        }
    }

    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private QRHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().checkQRList();
        }
    }

    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private DialogHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed())
                return;
            reference.get().hideCustomDialog();
        }
    }

    private static class RecommendHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private RecommendHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomAngelActivity activity = reference.get();
            if (activity == null || activity.isDestroyed())
                return;
            switch (msg.what) {
                case 60000:
                    activity.changeType(300000);
                    break;

                case 300000:
                    activity.changeType(600000);
                    break;

                case 600000:
                    activity.changeType(60000);
                    break;
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
