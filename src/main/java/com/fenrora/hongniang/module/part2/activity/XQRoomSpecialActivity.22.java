package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.AnimUtil;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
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

/**
 * Room activity that receives server push events, runs the red packet queue and countdown, and
 * starts charge orders. Each delayed handler holds the activity through a WeakReference, so a
 * pending message never keeps a closed activity alive.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private ImageView mIvSendHeadImg,mIvRedPacketAnim;
    private RelativeLayout mRlRedContainer;
    private SmallRedPacketView mSmallPacket;
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);

    private int[] pos = new int[2];

    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    private static class ForbidHandler extends Handler {

        private WeakReference<XQRoomSpecialActivity> reference;

        private ForbidHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().resetMessageSend();
        }
    }

    private static class DialogHandler extends Handler {

        private WeakReference<XQRoomSpecialActivity> reference;

        private DialogHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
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

    static class GiftHandler extends Handler {

        private WeakReference<XQRoomSpecialActivity> reference;

        private GiftHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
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

    private static class CardDismissHandler extends Handler {

        private WeakReference<XQRoomSpecialActivity> weakReference;

        private CardDismissHandler(XQRoomSpecialActivity activity) {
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

    private static long lastClickTime;

    /**
     * Static, so the 500 ms window is shared by every instance. lastClickTime moves only when a
     * click is accepted. Example: accepted at 1000 ms, so 1300 and 1450 are rejected and 1500 is
     * accepted. A diff of 0 or less (same millisecond, clock moved back) counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (0 < diff && diff < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private static class QRHandler extends Handler {

        private WeakReference<XQRoomSpecialActivity> reference;

        private QRHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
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

    private void parseSpeakerRank(int pType, PomeloMessage.Message response) {

    }

    private void updateRankAvatar(int type, ArrayList<SpeakerRankResponse.SpeakerRanks> avatarList) {

    }

    private static class RecommendHandler extends Handler {

        private WeakReference<XQRoomSpecialActivity> reference;

        private RecommendHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Reads the referent once, so the null check and the call below use the same object.
            XQRoomSpecialActivity activity = reference.get();

            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // cycles 60000 -> 300000 -> 600000 -> 60000
            switch (msg.what) {
                // msg.what carries the interval that just ended. Any value other than these three
                // is ignored and changes nothing.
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

    private void changeType(int type) {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_special;
    }


    /**
     * Static, so it is shared by all instances and survives the activity. The error callbacks
     * reset it to 1, and cz2 sends it as the order source.
     */
    private static int mMoneyType = 1;
    private String rid, sendUid;

    private ConstraintLayout layout_heart_type1_guest1, layout_heart_type1_guest2, layout_heart_type1_guest3;

    private ImageView heart_choose_avatar;
    private TextView heart_choose_name;

    private View layout_heart_type1, layout_heart_type2;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * An empty uid sends nothing. Server errors are posted as CustomEvent 15002 with the parsed
     * text. Exceptions while building the request are swallowed.
     */
    private void chooseHeart(String uid) {
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("chooseUid", uid);
            XQApplication.getClient().request("chat.chatHandler.chooseOne", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: chooseHeart ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Here failure means a non-zero error. The lover handlers instead test for
                    // code 200.
                    if (response.getError() != 0) {
                        // Matches the exact text returned by ParseErrorUtil. If that wording
                        // changes, mMoneyType is no longer reset.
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
     * Requires chatSpeakerList to be non-null. The branch for the current user needs at least five
     * entries, or get() throws. Index 1 is the host slot and indices 2 to 4 are the guest slots.
     */
    private void showHeartDialog() {
        String hostUid = chatSpeakerList.get(1).getUid();
        if (FormatUtil.isNotEmpty(hostUid) && hostUid.equals(Preference.getString(this, "userId"))) {
            ChatSpeaker guest1 = chatSpeakerList.get(2);
            ChatSpeaker guest2 = chatSpeakerList.get(3);
            ChatSpeaker guest3 = chatSpeakerList.get(4);
            boolean type1 = false;
            if (FormatUtil.isNotEmpty(guest1.getUid())) {
                type1 = true;
                layout_heart_type1_guest1.setVisibility(View.VISIBLE);
                // Depends on the layout's child order: child 0 must be the ImageView and child 1
                // the TextView, or the casts throw ClassCastException.
                ImageView avatar1 = (ImageView) layout_heart_type1_guest1.getChildAt(0);
                TextView name1 = (TextView) layout_heart_type1_guest1.getChildAt(1);
                setImage(avatar1, guest1.getStreamAvatar());
                name1.setText(guest1.getStreamName());
            } else {
                layout_heart_type1_guest1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(guest2.getUid())) {
                type1 = true;
                layout_heart_type1_guest2.setVisibility(View.VISIBLE);
                ImageView avatar2 = (ImageView) layout_heart_type1_guest2.getChildAt(0);
                TextView name2 = (TextView) layout_heart_type1_guest2.getChildAt(1);
                setImage(avatar2, guest2.getStreamAvatar());
                name2.setText(guest2.getStreamName());
            } else {
                layout_heart_type1_guest2.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(guest3.getUid())) {
                type1 = true;
                layout_heart_type1_guest3.setVisibility(View.VISIBLE);
                ImageView avatar3 = (ImageView) layout_heart_type1_guest3.getChildAt(0);
                TextView name3 = (TextView) layout_heart_type1_guest3.getChildAt(1);
                setImage(avatar3, guest3.getStreamAvatar());
                name3.setText(guest3.getStreamName());
            } else {
                layout_heart_type1_guest3.setVisibility(View.GONE);
            }
            // The whole group is hidden only when all three guest slots are empty.
            if (type1) {
                layout_heart_type1.setVisibility(View.VISIBLE);
            } else {
                layout_heart_type1.setVisibility(View.GONE);
            }
        } else {
            // Shows the host's avatar and name only when slot 1 is filled and the current user
            // sits in a later slot. It stops at the first match. With no match, layout_heart_type2
            // keeps its previous visibility.
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                ChatSpeaker speaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    setImage(heart_choose_avatar, chatSpeaker.getStreamAvatar());
                    heart_choose_name.setText(chatSpeaker.getStreamName());
                    layout_heart_type2.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Sends both uids as given. Unlike loverBind, there is no empty check here.
     */
    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject params = new JSONObject();
            params.put("sendUid", sendUid);
            params.put("receiveUid", receiveUid);
            XQApplication.getClient().request("chat.chatHandler.loverMatch", params.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {
        }
    }

    private void loverBind() {
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("sendUid", sendUid);
            XQApplication.getClient().request("chat.chatHandler.loverBind", params.toString(), new LoverBindHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Code 200 posts event 50003. Any other code posts the parsed error as 15002, as chooseHeart
     * does. The response is dropped if the activity is gone or destroyed.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private WeakReference<XQRoomSpecialActivity> weakReference;

        private LoverMatchHandler(XQRoomSpecialActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                //匹配成功
                EventBus.getDefault().post(new CustomEvent(50003));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Same contract as LoverMatchHandler, but success posts 50004.
     */
    private static class LoverBindHandler implements OnDataHandler {

        private WeakReference<XQRoomSpecialActivity> weakReference;

        private LoverBindHandler(XQRoomSpecialActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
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

    private boolean fromBD;
    private UserPresenter userPresenter;
    private int goodsCount;
    private String goodsPrice;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;

    /**
     * The dialog is created once and reused, and each call replaces its click listener. Source is
     * fixed at 104 here. Charge type 0 goes to createOrder and 1 to createAliOrder; any other type
     * places no order. fromBD and goodsCount are set before the order call, so the order result
     * can read them.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof Charge) {
                    Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                    Charge charge = (Charge) object;
                    fromBD = false;
                    goodsCount = charge.getDiamond();
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", charge.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", 104);
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing while userPreferDialog is null, since this method never creates it. Unlike cz,
     * it also records goodsPrice and sends mMoneyType as the source.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof Charge) {
                        Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                        fromBD = false;
                        Charge charge = (Charge) object;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", charge.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                userPresenter.createAliOrder(params);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    private void getReward() {

    }

    private void setCountDown() {
    }

    private void startHandler() {

    }

    private void request() {

    }

    /**
     * Events for other rooms are ignored. rid must already be set, or equals() throws
     * NullPointerException. The event's rid goes through String.valueOf before the comparison.
     */
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent) {
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        ChatMessage msg = new ChatMessage();
        msg.setNickName(onRedPacketEvent.nickName);
        msg.setAvatar(onRedPacketEvent.avatar);
        msg.setUid(String.valueOf(onRedPacketEvent.uid));
        msg.setAge(String.valueOf(onRedPacketEvent.age));
        msg.setContent("发送了一个全员红包");
        msg.setGender(onRedPacketEvent.gender);
        msg.setRid(String.valueOf(onRedPacketEvent.rid));
        msg.isRedPacket = true;
        msg.setMessageType(2);
        // The chat line is added before the animation and the queue update, so it appears even
        // when another packet is already counting down.
        updateData(msg);

        // Passes the window's horizontal centre and pos[0] as x values, and 100 px above the
        // window bottom and pos[1] as y values. Example: on a 1080×1920 window the start values
        // are 540 and 1820.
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

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
        mRlRedContainer.setVisibility(View.VISIBLE);
        // mRedPackets is a queue, and its head drives the avatar and the countdown.
        mRedPackets.add(onRedPacketEvent);
        // Only the packet that makes the queue size 1 starts the countdown. Later packets wait in
        // the list. The total passed is surplusTime + snatchTime, with snatchTime as the second
        // argument. Example: 30 and 10 give 40 and 10.
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
        }
        // Style 1 marks more than one waiting packet, and style 0 marks exactly one.
        if (mRedPackets.size() > 1) {
            mSmallPacket.setImageStyle(1);
        } else {
            mSmallPacket.setImageStyle(0);
        }
    }
}
