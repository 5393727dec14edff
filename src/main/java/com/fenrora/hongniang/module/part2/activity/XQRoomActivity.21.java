package com.fenrora.hongniang.module.part2.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.WishListBean;
import com.fenrora.hongniang.response.socketResponse.AskForLeave;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.WishListHelper;
import com.fenrora.hongniang.util.XQRoomPolling;
import com.fenrora.hongniang.widget.InviteNewRoomDialog;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RoomQjView;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen: it joins the room over the pomelo client, fills the views from the enterRoom reply,
 * runs the red packet countdown and releases the Zego session when leaving.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private String rid;
    private UserPresenter userPresenter;
    boolean hasLeft;
    /**
     * 礼物列表
     */
    private ArrayList<Gift> giftList;

    private boolean fromBD;
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);

    private String roomType;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * 是否在自属房间
     */
    private boolean isOwner;
    private boolean isForbidSpeak;
    private UserPreferDialog userPreferDialog;
    private int formNewDialog;
    private InviteNewRoomDialog inviteNewRoomDialog;
    private String curImageTag = "-1";
    private EditText input_message;
    private EnterRoom enterRoom;
    private ZegoLiveRoom zegoLiveRoom;
    private int goodsCount;
    private String goodsPrice;
    /**
     * Same weak-reference guard as EnterRoomHandler. The reply is checked for a live activity and
     * nothing else is done with it.
     */
    private static class LeaveHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private LeaveHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    private int redRainCount;

    private RedPacketView redPacketView;
    private ImageView mIvNormalZdc;
    private TextView mTvNormalZdc;
    private RoomQjView mRqjvDjsZdc;
    private RelativeLayout mRlRedContainer;
    private SmallRedPacketView mSmallPacket;
    private ImageView mIvSendHeadImg;
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private Disposable mDisposable;
    private TextSwitcher mTvGiftList;
    private TextView mTvSetWishList;//设置心愿索引
    private List<WishListBean.ResDTO> mWish;
    private XQRoomPolling xqRoomPolling;

    /**
     * Offers the join-mic dialog only when all of these hold: roomType is "1", the dialog switch
     * is on, the stored gender is not 2, there are more than two speaker slots, the user is
     * neither owner nor seated, and slot 1 is empty.
     */
    private void checkToDialog() {
        if (!"1".equals(roomType)) {
            return;
        }
        if (!Preference.getBoolean(this, "key_dialog_show")) {//用户弹窗的开关
            return;
        }
        if (Preference.getInt(this, "userGender") == 2) {
            return;
        }
        if (chatSpeakerList == null || chatSpeakerList.size() <= 2) {
            return;
        }
        boolean inMic = false;
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker c = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(c.getUid()) && c.getUid().equals(Preference.getString(this, "userId"))) {
                inMic = true;
                break;
            }
        }
        if (isOwner || inMic) {
            return;
        }
        if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
            int count = Preference.getInt(this, "key_speaker_count");
            // New means the new-user deadline has not passed and key_speaker_count is below 3.
            boolean isNew = System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time") && count < 3;
            if (inviteNewRoomDialog == null) {
                inviteNewRoomDialog = new InviteNewRoomDialog(this, com.fenrora.hongniang.R.style.UserPreferDialogStyle);
            }
            // Shows the speaker in slot 2, or slot 0 when slot 2 is empty. If both are empty, no
            // dialog is set up.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                chatSpeaker = chatSpeakerList.get(0);
            }
            if (chatSpeaker != null && !FormatUtil.isEmpty(chatSpeaker.getUid())) {
                // Users who are not new and have a non-zero count get the variant with mode "4",
                // which needs at least 1 diamond. Everyone else gets the free variant with mode
                // "3".
                if (!isNew && count != 0) {
                    // This writes into the entry held in chatSpeakerList, so disconnect() later
                    // passes this value to stopPlayingStream for that slot.
                    chatSpeaker.setStreamId("4");

                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null, null, "2"));
                    }

                    inviteNewRoomDialog.setDataAndEvent(chatSpeaker, new InviteNewRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object action) {
                            if (action instanceof String) {
                                switch ((String) action) {
                                    case "1":
                                        if (userPresenter != null) {
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "2"));
                                        }
                                        break;
                                    case "2":
                                        int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                                        if (diamond < 1) {//余额不足，弹出充值框
                                            ToastUtil.show(XQRoomActivity.this, "爱心不足");
                                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                                @Override
                                                public void onConfirm(Object action) {
                                                    if (action instanceof Charge) {
                                                        fromBD = false;

                                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
                                                        Charge charge = (Charge) action;
                                                        goodsCount = charge.getDiamond();
                                                        goodsPrice = charge.getPrice();
                                                        Map<String, Object> map = new HashMap<>();
                                                        map.put("goodsId", charge.getId());
                                                        map.put("goodsType", "diamond");
                                                        map.put("source", 102);
                                                        // Type 0 creates a regular order and 1 an Alipay
                                                        // order. Any other type creates no order, but the
                                                        // trace below is still sent.
                                                        switch (charge.getChargeType()) {
                                                            case 0:
                                                                userPresenter.createOrder(map);
                                                                break;
                                                            case 1://支付宝充值
                                                                userPresenter.createAliOrder(map);
                                                                break;
                                                        }
                                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                                                    }
                                                }
                                            });
                                        } else {//余额充足直接加入聊天池
                                            inviteNewRoomDialog.dismiss();
                                            // Set before request33() so the value is already in
                                            // place when it runs. This path stores 4 and the free
                                            // path stores 3.
                                            formNewDialog = 4;
                                            request33();
                                        }
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    chatSpeaker.setStreamId("3");

                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null, null, "1"));
                    }
                    inviteNewRoomDialog.setDataAndEvent(chatSpeaker, new InviteNewRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object action) {
                            if (action instanceof String) {
                                switch ((String) action) {
                                    case "1":
                                        if (userPresenter != null) {
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "1"));
                                        }
                                        break;
                                    case "2":
                                        formNewDialog = 3;
                                        request33();
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns early in two cases. A positive kick time posts event 13004 with that time and skips
     * all room setup. A non-zero error or status code posts 15003 with the rid. View changes go
     * through runOnUiThread, which runs at once when already on the main thread and posts
     * otherwise.
     */
    private void parseEnterRoom(PomeloMessage.Message message) {
        enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
        Log.d("XQRoomActivity===", "onData: enterRoom" + message.getBodyJson());

        long kickTime = enterRoom.getKickRoomTime();
        if (kickTime > 0) {
            Log.d("XQRoomActivity===", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
        } else {
            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                mWish = enterRoom.wishListInfo;
                if (isOwner) {
                    if (enterRoom.isWishList) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvSetWishList.setVisibility(enterRoom.isWishList ? View.VISIBLE : View.GONE);
                                mTvSetWishList.setText(WishListHelper.isSetAllGift(mWish) ? "心愿进度" : "设置心愿单");
                            }
                        });
                    }
                    if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AskForLeave askForLeave = new AskForLeave();
                                askForLeave.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                                askForLeave.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                                mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                countDownTime(askForLeave);

                            }
                        });
                    }
                } else {
                    // Guests see the gift ticker only when the room has a wish list and it holds
                    // at least one entry.
                    if (!enterRoom.isWishList || mWish == null || mWish.size() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTvGiftList.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xqRoomPolling = new XQRoomPolling(XQRoomActivity.this, mTvGiftList);
                                xqRoomPolling.bindData(mWish);


                            }
                        });

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The leave banner and avatar show only while leave time remains. The
                            // text is always set, with the gender 2 wording for the owner case.
                            mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                            mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                            if (enterRoom.getOwnerInfo().getGender() == 2) {
                                mTvNormalZdc.setText("红娘请假中" + "\n" + "稍等即回...");
                            } else {
                                mTvNormalZdc.setText("月老请假中"+"\n"+"稍等即回...");
                            }
                            if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                                String avatar = enterRoom.getOwnerInfo().getAvatar();
                                // With no owner avatar, the placeholder follows the current user's
                                // stored gender, not the owner's.
                                if (TextUtils.isEmpty(avatar)) {
                                    int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                    if (gender == 1) {
                                        mIvNormalZdc.setBackgroundResource(com.fenrora.hongniang.R.drawable.default_boy);
                                    } else {
                                        mIvNormalZdc.setBackgroundResource(com.fenrora.hongniang.R.drawable.default_girl);
                                    }
                                } else if (avatar.startsWith("http")) {
                                    Glide.with(XQRoomActivity.this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                } else {
                                    String url = "https://avatar-cdn.example/user/avatar/v1/"+avatar;
                                    Glide.with(XQRoomActivity.this).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the room's multi gift to index 1 and swaps in the multi image,
                        // keeping the old icon in curImageTag. After the remove, add(1, ...)
                        // throws unless giftList held at least two gifts. A gift found at index 0
                        // ends up at index 1.
                        if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                            for (int i = 0; i < giftList.size(); i++) {
                                if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                    Gift gift = giftList.get(i);
                                    curImageTag = gift.getIcon();
                                    gift.setIcon(enterRoom.getMultiImg());
                                    giftList.remove(gift);
                                    giftList.add(1, gift);
                                    break;
                                }
                            }
                        }
                    }
                });
                getRedPacketData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkRoomBG(enterRoom.getBg());
                    }
                });
                EventBus.getDefault().post(new CustomEvent(13000));

                // Takes the later of the server forbid time and the stored one. Speaking stays
                // blocked until both have passed.
                long forbidTime = Math.max(enterRoom != null ? enterRoom.getForbidTime() : 0, Preference.getLong(this, "key_forbid_time"));
                if (forbidTime > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }

                initRoom();

            } else {
                EventBus.getDefault().post(new CustomEvent(15003, rid));
            }
        }
    }

    /**
     * 获取红包信息
     */
    private void getRedPacketData() {
        // Any parse failure, such as a non-numeric key, rid, roomType or uid, is caught here. It
        // stops the loop, so packets after the failing one are not queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> map = enterRoom.getRedPacket();
                        if (map != null && map.size() > 0) {
                            for (String str : map.keySet()) {
                                OnRedPacketEvent mRedPacket = new OnRedPacketEvent();
                                mRedPacket.redPacketId = Integer.parseInt(str);
                                mRedPacket.rid = Integer.parseInt(rid);
                                mRedPacket.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket = map.get(str);
                                if (redPacket != null) {
                                    mRedPacket.uid = Integer.parseInt(redPacket.getUid());
                                    mRedPacket.nickName = redPacket.getNickName();
                                    mRedPacket.gender = redPacket.getGender();
                                    mRedPacket.surplusTime = redPacket.getSurplusTime();
                                    mRedPacket.snatchTime = redPacket.getSnatchTime();
                                    mRedPacket.avatar = redPacket.getAvatar();
                                    mRedPacket.time = redPacket.getTime();
                                }
                                mRedPackets.add(mRedPacket);
                            }
                            // Sorts by time ascending so index 0, the earliest packet, drives the
                            // avatar and the countdown.
                            if (mRedPackets.size() > 0) {
                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent t1, OnRedPacketEvent t2) {
                                        return (int) (t1.time - t2.time);
                                    }
                                });
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                                // The total duration is surplus plus snatch time, with snatch time
                                // passed as the second value. For example, surplus 10 and snatch 5
                                // give a countdown of 15.
                                mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
                                //show more
                                if (mRedPackets.size() > 1) {
                                    mSmallPacket.setImageStyle(1);
                                } else {
                                    mSmallPacket.setImageStyle(0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 进入房间
     */
    private void enterRoom() {
        // If building or sending the request throws, it is only logged and no handler runs, so the
        // room is never set up.
        try {
            JSONObject msg1 = new JSONObject();
            msg1.put("rid", rid);
            msg1.put("roomType", roomType);
            Log.d("XQRoomActivity===", "enterRoom: " + rid + " " + roomType);

            XQApplication.getClient().request("connector.entryHandler.enterRoom", msg1.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "enterRoom: message error===" + e.getMessage() + e.getCause());
        }
    }

    /**
     * Holds the activity weakly so a pending enterRoom reply does not keep a finished screen
     * alive. A reply that arrives after the activity is collected or destroyed is dropped without
     * parsing.
     */
    private static class EnterRoomHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private EnterRoomHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseEnterRoom(message);
        }
    }

    //断开连接
    private void disconnect() {
        // Resets the red rain state first. Pending redHandler callbacks are removed only when the
        // red packet view was visible.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        // Requires chatSpeakerList to be non-null whenever zegoLiveRoom is set. The steps go from
        // stopping playback and publishing, to preview, to logout, and unInitSDK comes last
        // because the calls before it need the SDK still initialised.
        if (zegoLiveRoom != null) {
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                zegoLiveRoom.stopPlayingStream(chatSpeaker.getStreamId());
            }
            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            zegoLiveRoom.setPreviewView(null);
            zegoLiveRoom.logoutRoom();
            zegoLiveRoom.unInitSDK();
        }
    }

    //离开房间
    private void leaveRoom() {
        // Returns at once when hasLeft is already true.
        if (hasLeft) {
            return;
        }
        // Disposes the running subscription before the leave request, so its callbacks stop during
        // teardown.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        try {
            JSONObject msg = new JSONObject();
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", msg.toString(), new LeaveHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs right after the request is sent, without waiting for the reply, and also runs when
        // sending fails.
        disconnect();
    }
}
