package com.fenrora.hongniang.module.part2.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AngelRankAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionOnAngelBind;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
import com.fenrora.hongniang.response.socketResponse.ActionRoomDestroy;
import com.fenrora.hongniang.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.ActionStop;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.CardCollectResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.ChestRefreshBean;
import com.fenrora.hongniang.response.socketResponse.ChestWorldBean;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.HeadChangeResponse;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.OnEffectRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnMultiGiftBean;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.response.socketResponse.OnRoomUpdate;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.util.ActiveHelper;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.ActiveDialog;
import com.fenrora.hongniang.widget.ActiveRewardDialog;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.TypeZBReceiveDialog;
import com.fenrora.hongniang.widget.WBDialog;
import com.fenrora.hongniang.widget.WorldChestView;
import com.melderex.pomelo.protocol.PomeloMessage;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Room screen for the seven-seat angel session. Seats 0 to 6 map to iv_mask0 to iv_mask6, and
 * guest seats 1 to 6 carry mic and heart widgets.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    private ZegoLiveRoom zegoLiveRoom;
    private boolean isOwner;
    private boolean isInRoom;
    private EnterRoom enterRoom;
    private String rid, roomType;
    /**
     * Any message sent to this handler hides maoZiView. It is bound to the main looper, so the
     * hide always runs on the UI thread.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private Gift diamondGift, bdGift;
    /**
     * Same pattern as spoofHandler, for treeView.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private boolean isForbidSpeak;//是否被禁言
    private ArrayList<ChatMessage> sendGiftList;
    private ArrayList<Gift> allGiftList;

    private ArrayList<Gift> mMultiGiftList;


    /**
     * Replaced wholesale from angelSends on each top-avatar update.
     */
    private ArrayList<AngelRankResponse> rankList;
    /**
     * Holds one entry per uid. Top-avatar updates replace an existing entry instead of appending a
     * duplicate.
     */
    private ArrayList<SpeakerHeartResponse> heartList;
    private AngelRankAdapter angelRankAdapter;
    private AlertDialog inviteDialog, destroyDialog;

    private ArrayList<Gift> giftList;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private CSDialog mCSDialog;
    private boolean mIsVersionUpdate = false;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * Uids added on onSpeakerLeave and removed on onSpeakerReAdd or onUnspeakerOne.
     */
    private ArrayList<String> speakerLeaveList;
    private MaoziView maoZiView;
    private TreeView treeView;
    private WBDialog wbDialog;
    private ImageView image_wb, image_dan;
    /**
     * "-1" until the multi-gift callback supplies a tag. It is passed back to ActiveHelper on each
     * onMultiGift.
     */
    private String curImageTag = "-1";
    private View layout_heart;
    private TextView tv_heart;
    private boolean showHeart;
    private WorldChestView layout_chest;
    private View btn_angel_set;
    private TypeZBReceiveDialog typeZBReceiveDialog;
    private int redRainCount;
    private String sendUid;
    private boolean mIsBindQling = false;
    private ActionOnBind onBind;

    private ActionOnAngelBind onAngelBind;

    private ImageView anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3,
            anchor_mic_guest4, anchor_mic_guest5, anchor_mic_guest6;
    private TextView anchor_name_guest1_heart, anchor_name_guest2_heart, anchor_name_guest3_heart,
            anchor_name_guest4_heart, anchor_name_guest5_heart, anchor_name_guest6_heart;
    private ImageView iv_mask0, iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_mask5, iv_mask6;
    private ImageView iv_angel1, iv_angel2;
    private TextView tv_angel1, tv_angel2;
    private ImageView iv_ql_icon;
    private TextView tv_ql_title, tv_ql_title_sub;
    private ImageView mIvMyHead;
    private TextView mTvMyName, mTvMyUid;
    private TextView tv_tag2;
    private EditText input_message;




    /**
     * Runs on the main thread, so the views can be touched directly. Each route parses its own
     * body from getBodyJson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        switch (message.getRoute()) {
            case "onMessage":
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Activity types get messageType 8, "system" gets 6, and everything else,
                // including a missing type, gets 2.
                if (FormatUtil.isNotEmpty(chatMessage.getType())
                        && ("2021NewYear".equals(chatMessage.getType())
                        || "goddess".equals(chatMessage.getType())
                        || "tomb".equals(chatMessage.getType())
                        || "activityUnify".equals(chatMessage.getType()))) {//活动类的上层公屏消息
                    chatMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage.getType())
                        && "system".equals(chatMessage.getType())) {
                    chatMessage.setMessageType(6);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;
            case "onSpeakerMute"://禁言麦上用户
                ActionMute mute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // Guest mic index 0 to 5 maps to list positions 1 to 6, so index 2 reads
                // chatSpeakerList position 3 and updates anchor_mic_guest3. Position 0 has no
                // guest mic icon.
                String uid = chatSpeakerList.get(mute.getIndex() + 1).getUid();
                switch (mute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(!mute.isMute() ? R.drawable.mic_new : R.drawable.mic_mute_new);
                        break;
                }
                if (FormatUtil.isNotEmpty(uid)
                        && uid.equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {//自己
                    // Only the current user's own audio engine mic is switched; for every other
                    // seat the mute only changes the icon.
                    zegoLiveRoom.enableMic(!mute.isMute());
                }
                break;

            case "onCollectCard"://卡片通知
                CardCollectResponse cardCollectResponse = new Gson().fromJson(message.getBodyJson().toString(), CardCollectResponse.class);
                showCardCollect(cardCollectResponse.getCardId());
                break;
            case "onRoomDestroy"://结束天使场
                ActionRoomDestroy roomDestroy = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomDestroy.class);
                if (roomDestroy.getRanks() != null && roomDestroy.getRanks().size() > 0) {
                    for (int i = 0; i < roomDestroy.getRanks().size(); i++) {
                        ActionRoomDestroy.Rank rank = (ActionRoomDestroy.Rank) roomDestroy.getRanks().get(i);
                        // Only the first matching rank sets the score text and shows the dialog.
                        // Users with no rank see no dialog.
                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(rank.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次七人天使场获得积分：%s分", rank.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }
                // Posted whether or not the user had a rank.
                EventBus.getDefault().post(new CustomEvent(15006, rid));
                break;
            case "onRoomTopAvatar"://进度值
                Log.d("XQRoomAngelActivity==", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // showHeart latches once the total reaches 5200. At 3000 the counter shows "3000".
                // At 5200 it shows, hides one second later, and later updates never show it again.
                if (actionRoomTopAvatar.getLoverDiamond() > 0 && !showHeart) {
                    layout_heart.setVisibility(View.VISIBLE);
                    tv_heart.setText(String.format("%s", actionRoomTopAvatar.getLoverDiamond()));

                    if (actionRoomTopAvatar.getLoverDiamond() >= 5200) {
                        showHeart = true;
                        // This handler is created on the main thread, because the subscriber runs
                        // in MAIN mode, so the hide runs there too.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_heart.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }

                // redRainCount only ever moves from 0 to 1 here. Further rain flags are ignored
                // while it is non-zero.
                if (actionRoomTopAvatar.isRedPacketRain() && redRainCount == 0) {
                    redRainCount += 1;
                }
                if (actionRoomTopAvatar.getAngelInfos() != null) {
                    try {
                        // angelInfos is re-read as a JSONObject keyed by uid. Empty keys and
                        // entries whose value is not an object are skipped, and those keys leave
                        // heartList unchanged.
                        JSONObject jsonObject = new JSONObject(actionRoomTopAvatar.getAngelInfos().toString());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (!FormatUtil.isNotEmpty(key)) {
                                continue;
                            }
                            if (jsonObject.optJSONObject(key) == null) {

                            } else {
                                JSONObject valueJSONObject = jsonObject.optJSONObject(key);
                                SpeakerHeartResponse heartResponse = new SpeakerHeartResponse();
                                heartResponse.setUid(key);
                                heartResponse.setTopUid(valueJSONObject.optString("topUid"));
                                heartResponse.setNickName(valueJSONObject.optString("nickName"));
                                heartResponse.setAvatar(valueJSONObject.optString("avatar"));
                                heartResponse.setGender(valueJSONObject.optInt("gender"));
                                heartResponse.setTotalAmount(valueJSONObject.optInt("totalAmount"));
                                // Drops the old entry for this uid before adding the new one, so a
                                // refresh replaces a speaker's total instead of duplicating it.
                                // The break right after remove keeps the loop from reading a
                                // shifted index.
                                for (int j = 0; j < heartList.size(); j++) {
                                    SpeakerHeartResponse item = heartList.get(j);
                                    if (key.equals(item.getUid())) {
                                        heartList.remove(item);
                                        break;
                                    }
                                }
                                heartList.add(heartResponse);
                            }
                        }
                        // Starts at 1 because position 0 has no heart label. Position i maps to
                        // anchor_name_guest{i}_heart, so position 4 with totalAmount 120 shows
                        // "120" on the fourth guest label.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker speaker = chatSpeakerList.get(i);
                            if (!FormatUtil.isNotEmpty(speaker.getUid())) {
                                continue;
                            }
                            for (int j = 0; j < heartList.size(); j++) {
                                SpeakerHeartResponse item = heartList.get(j);
                                if (FormatUtil.isNotEmpty(item.getUid()) && speaker.getUid().equals(item.getUid())) {
                                    switch (i) {
                                        case 1:
                                            anchor_name_guest1_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 2:
                                            anchor_name_guest2_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 3:
                                            anchor_name_guest3_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 4:
                                            anchor_name_guest4_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 5:
                                            anchor_name_guest5_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                        case 6:
                                            anchor_name_guest6_heart.setText(String.format("%s", item.getTotalAmount()));
                                            break;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // A null angelSends leaves the current ranking alone. An empty list clears it.
                if (actionRoomTopAvatar.getAngelSends() != null) {
                    rankList.clear();
                    if (actionRoomTopAvatar.getAngelSends().size() > 0) {
                        rankList.addAll(actionRoomTopAvatar.getAngelSends());
                    }
                    angelRankAdapter.setData(rankList);
                }
                //天使场状态为 2 时房主可见设置按钮
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getAngelStauts())) {
                    if (isOwner && "2".equals(actionRoomTopAvatar.getAngelStauts())) {
                        btn_angel_set.setVisibility(View.VISIBLE);
                    } else {
                        btn_angel_set.setVisibility(View.GONE);
                    }
                }

                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getType())) {
                    parseRoomTopAvatar(actionRoomTopAvatar.getType(), actionRoomTopAvatar.getAvatars());
                }
                break;
            case "onLoveApply":
                ActionQLBindMsg actionQLBindMsg = new Gson().fromJson(message.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(actionQLBindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", actionQLBindMsg.getUid()));
                // Kept so a later reply to this bind request knows the applicant's uid.
                sendUid = actionQLBindMsg.getUid();


                String myAvatar = Preference.getString(this, "avatar");
                int userGender = Preference.getInt(this, "userGender");
                String myName = Preference.getString(this, "userName");
                String myUid = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, myAvatar, userGender);
                mTvMyName.setText(myName);
                mTvMyUid.setText(String.format("ID:%s", myUid));

                String avatar = actionQLBindMsg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, actionQLBindMsg.getGender());
                // Set while a bind request is pending. onLoveBind clears it when the current user
                // is the receiver.
                mIsBindQling = true;

                break;
            case "onSpeakerApply": //申请上麦
                addApply(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
                break;
            case "onSpeakerLeave"://麦下
                ActionLeave speakerLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                speakerLeaveList.add(speakerLeave.getUid());
                break;
            case "onSpeakerReAdd"://重置麦上列表的状态
                ActionLeave speakerReadd = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // remove drops one occurrence. onSpeakerLeave does not check for duplicates before
                // adding.
                if (speakerLeaveList.contains(speakerReadd.getUid())) {
                    speakerLeaveList.remove(speakerReadd.getUid());
                }
                break;

            case "onApply"://添加好友
                parseApplyFriend(new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class));

                break;
            case "onLeave"://用户离开房间
                ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (actionLeave != null && actionLeave.getUid() != null) {
                    removeUser(actionLeave.getUid());
                }
                break;

            case "onWorld"://世界消息
                ChestWorldBean chestWorldBean = new Gson().fromJson(message.getBodyJson().toString(), ChestWorldBean.class);
                if (chestWorldBean != null) {
                    if (chestWorldBean.getType().equals("redPacket")
                            && chestWorldBean.boardtype == 1) {//红包消息
                        // return leaves onBroadCast. Nothing follows the switch, so this acts like
                        // break: red packet world messages are fully ignored in room type "2".
                        if ("2".equals(roomType)) {
                            return;
                        }
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(chestWorldBean));
                        //房间
                        LoveDayResponse loveDayMsgBean = new LoveDayResponse();
                        loveDayMsgBean.setNickName(chestWorldBean.getNickName());
                        loveDayMsgBean.setAvatar(chestWorldBean.getAvatar());
                        loveDayMsgBean.setGender(chestWorldBean.getGender());
                        loveDayMsgBean.setUid(String.valueOf(chestWorldBean.uid));
                        loveDayMsgBean.setContent(chestWorldBean.getContent());
                        loveDayMsgBean.setDiamond(chestWorldBean.diamond);
                        loveDayMsgBean.setRid(chestWorldBean.getRid());
                        // The room type must be a decimal integer string, or parseInt throws and
                        // the rest of this message is not handled.
                        loveDayMsgBean.setRoomType(Integer.parseInt(chestWorldBean.getRoomType()));
                        // Marked as the user's own room when the packet is in this room or the
                        // user is on the mic. Otherwise CommonHelper.isOneAll decides.
                        if (rid.equals(String.valueOf(chestWorldBean.getRid()))) {//在自己房间
                            loveDayMsgBean.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {//如在麦上，则在自己房间
                                loveDayMsgBean.setMySelfRoom(true);
                            } else {
                                loveDayMsgBean.setMySelfRoom(CommonHelper.isOneAll(this));
                            }
                        }
                        loveDayMsgBean.setType(99999);
                        addQrList(loveDayMsgBean);
                        return;
                    }
                    if ("chest".equals(chestWorldBean.getType())) {//宝箱福袋
                        // In this room's chest case, image_wb becomes visible, image_dan
                        // invisible, and everything pending on acChangeHandler is cancelled.
                        if (chestWorldBean.getRid().equals(rid)) {//自己房间的
                            image_wb.setVisibility(View.VISIBLE);
                            image_dan.setVisibility(View.INVISIBLE);
                            if (acChangeHandler != null) {
                                acChangeHandler.removeCallbacksAndMessages(null);
                            }
                        }
                        boolean isSpeaker = false;
                        // The speaker scan runs only for chests from other rooms. For this room
                        // isSpeaker stays false, so the banner always updates.
                        if (!rid.equals(chestWorldBean.getRid())) {
                            // This scan starts at position 0, so every seat counts, including
                            // position 0.
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker speaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                                    isSpeaker = true;
                                    break;
                                }
                            }
                        }
                        if (!isSpeaker) {//没在麦上
                            layout_chest.updateView(chestWorldBean, new WorldChestView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(ChestWorldBean chestWorldBean) {
                                    EventBus.getDefault().post(new CustomEvent(50031, chestWorldBean.getRid(), "1"));
                                }
                            });
                        }
                    } else if ("confess".equals(chestWorldBean.getType())) {//表白
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(chestWorldBean.getType());
                        loveDayResponse.setImg(chestWorldBean.img);
                        loveDayResponse.setSendAvatar(chestWorldBean.getSendAvatar());
                        loveDayResponse.setReceiverAvatar(chestWorldBean.getReceiverAvatar());
                        loveDayResponse.setGender(chestWorldBean.getGender());
                        loveDayResponse.setReceiverGender(chestWorldBean.getReceiverGander());
                        loveDayResponse.setContent(chestWorldBean.getContent());
                        addQrList(loveDayResponse);
                    } else {
                        // Only activityNormal messages from this same room are suppressed. Other
                        // types from this room still reach the list.
                        if (FormatUtil.isNotEmpty(String.valueOf(chestWorldBean.getRid()))
                                && rid.equals(String.valueOf(chestWorldBean.getRid()))
                                && "activityNormal".equals(chestWorldBean.fly)) {//自己房间里的消息不显示
                            return;
                        }
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(chestWorldBean.getType());
                        loveDayResponse.setContent(chestWorldBean.getContent());
                        loveDayResponse.setImg(chestWorldBean.img);
                        addQrList(loveDayResponse);
                    }
                }
                break;
            case "onMultiGift":
                OnMultiGiftBean onMultiGiftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper chat line is posted only for multiType "1". If the gift id is not in
                // giftList, it is posted with no content.
                if (giftList != null && "1".equals(onMultiGiftBean.getMultiType())) {
                    Gift mGift = null;
                    ChatMessage chatMessage2 = new ChatMessage();
                    chatMessage2.setType("xiaozhushou");
                    chatMessage2.setMessageType(8);
                    chatMessage2.setNickName("红娘小助手");
                    for (int i = 0; i < giftList.size(); i++) {//id一致
                        Gift gift = giftList.get(i);
                        if (onMultiGiftBean.getGiftId().equals(String.valueOf(gift.getId()))) {
                            mGift = gift;
                            break;
                        }
                    }
                    if (mGift != null) {
                        chatMessage2.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", mGift.getName(), onMultiGiftBean.getMulti()));
                    }
                    updateData(chatMessage2);
                }
                // This runs for every multiType. The callback replaces giftList's contents, and a
                // null result restores mMultiGiftList.
                ActiveHelper.setMultiGift(this, mActiveDialog, onMultiGiftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> mulGiftList, String imageTag) {
                        curImageTag = imageTag;
                        giftList.clear();
                        if (mulGiftList == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(mulGiftList);
                        }
                    }
                });
                break;
            case "onInviteGuest"://邀请上麦
                // Invites that arrive while not in the room are dropped without parsing.
                if (!isInRoom) {
                    return;
                }
                ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                StringBuilder stringBuilder = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // Gender 2 gives the "红娘" prefix. Any other gender gives "月老". With no owner
                    // info there is no prefix at all.
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        stringBuilder.append("红娘");
                    } else {
                        stringBuilder.append("月老");
                    }
                }
                stringBuilder.append(actionInvite.getNickName());
                stringBuilder.append("邀请您来上麦");
                if (Preference.getInt(XQRoomAngelActivity.this, "userGender") != 2) {
                    // Three free mic-ups are assumed. With speakerFree at 1, two remain and the
                    // note says free; at 3 or more it shows the 15 love cost. Users with gender 2
                    // get no note.
                    int speakerFreeNum = 3 - Preference.getInt(XQRoomAngelActivity.this, "speakerFree");
                    if (speakerFreeNum > 0) {
                        stringBuilder.append("（本次免费）");
                    } else {
                        stringBuilder.append("（上麦需要消耗15爱心）");
                    }
                }
                // The dialog and its message are built once. Later invites reuse the text built
                // for the first invite, whatever the nickname or free count is then.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(stringBuilder.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Returning here does nothing more, and the dialog still
                                    // closes as the positive button normally does.
                                    if (StopForbidHelper.isStopUpForbid(XQRoomAngelActivity.this)) {//被封禁
                                        return;
                                    }
                                    checkSpeakerStatus();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create();
                }
                if (!inviteDialog.isShowing()) {
                    inviteDialog.show();
                }
                break;
            case "onGift":  //礼物
                ChatMessage sendGiftMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomAngelActivity==", "onBroadCast: onGift" + sendGiftMessage.toString());
                sendGiftMessage.setMessageType(3);
                // Name and icon are looked up in this order: diamondGift, then bdGift, then
                // allGiftList. If no id matches, the message keeps whatever name and icon it
                // arrived with.
                if (diamondGift != null && sendGiftMessage.getGiftId() == diamondGift.getId()) {
                    sendGiftMessage.setGiftName(diamondGift.getName());
                    sendGiftMessage.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && sendGiftMessage.getGiftId() == bdGift.getId()) {
                    sendGiftMessage.setGiftName(bdGift.getName());
                    sendGiftMessage.setGiftIcon(bdGift.getImg());

                } else if (allGiftList != null) {
                    for (int i = 0; i < allGiftList.size(); i++) {//id一致
                        Gift gift = allGiftList.get(i);
                        if (gift.getId() == sendGiftMessage.getGiftId()) {
                            sendGiftMessage.setGiftName(gift.getName());
                            sendGiftMessage.setGiftIcon(gift.getImg());
                            break;
                        }
                    }
                }
                // The chat line, updateSY and addGiftToList all receive the same enriched message.
                updateData(sendGiftMessage);

                updateSY(sendGiftMessage);
                addGiftToList(sendGiftMessage);
                try {
                    // Luxury gifts also queue a copy in sendGiftList. Only the fields set below
                    // are carried over.
                    if (FormatUtil.isNotEmpty(sendGiftMessage.getLuxuryType())) {//豪华礼物
                        ChatMessage giftBean = new ChatMessage();
                        giftBean.setGiftId(-1);//不要显示礼物图标
                        giftBean.setUid(sendGiftMessage.getUid());
                        giftBean.setReceiverId(sendGiftMessage.getReceiverId());
                        giftBean.setNickName(sendGiftMessage.getNickName());
                        giftBean.setAvatar(sendGiftMessage.getAvatar());
                        giftBean.setGender(sendGiftMessage.getGender());
                        giftBean.setReceiverName(sendGiftMessage.getReceiverName());
                        giftBean.setReceiverGender(sendGiftMessage.getReceiverGender());
                        giftBean.setReceiverAvatar(sendGiftMessage.getReceiverAvatar());
                        giftBean.setCostAmount(sendGiftMessage.getCostAmount());
                        giftBean.setLuxuryAndrAnim(sendGiftMessage.getLuxuryAndrAnim());
                        giftBean.setLuxuryContent(sendGiftMessage.getLuxuryContent());
                        giftBean.setLuxuryVerb(sendGiftMessage.getLuxuryVerb());
                        giftBean.setLuxuryType(sendGiftMessage.getLuxuryType());
                        sendGiftList.add(giftBean);
                        //此类豪华礼物的内容另作一条系统消息显示在公屏
                        if (sendGiftMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage chatMessage2 = new ChatMessage();
                            chatMessage2.setMessageType(6);
                            chatMessage2.setContent(sendGiftMessage.getLuxuryContent());
                            updateData(chatMessage2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onStop":
                ActionStop stop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
                // A typed stop handles kick or service stop and returns. Time and msg are ignored
                // for typed stops.
                if (!TextUtils.isEmpty(stop.getType())) {
                    if (stop.getType().equals("kickMsg")) {
                        // leaveRoom runs for any kickMsg stop, not only one aimed at the current
                        // user.
                        leaveRoom();
                    } else if (stop.getType().equals("stopService")) {//服务器停服
                        if (isOwner) {
                            EventBus.getDefault().post(new CustomEvent(70015));
                        }
                    }
                    return;
                }

                // A server message always wins. Without one, a time of 1 or less shows the generic
                // notice, and 10 shows "即将停服维护10分钟".
                if (stop.getTime() <= 1) {
                    if (FormatUtil.isNotEmpty(stop.getMsg())) {
                        ToastUtil.show(this, stop.getMsg());
                    } else {
                        ToastUtil.show(this, "服务器停服");
                    }
                } else {
                    if (FormatUtil.isNotEmpty(stop.getMsg())) {
                        ToastUtil.show(this, stop.getMsg());
                    } else {
                        ToastUtil.show(this, String.format("为了更好的体验，即将停服维护%s分钟", stop.getTime()));
                    }
                }
                break;

            case "onAngelBind"://天使绑定
                onAngelBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnAngelBind.class);
                // Both tests pass only when the status is empty, so the owner's button hides only
                // for a bind with no status.
                if (FormatUtil.isEmpty(onAngelBind.getAngelStatus()) && !"2".equals(onAngelBind.getAngelStatus())) {
                    if (isOwner) {
                        btn_angel_set.setVisibility(View.GONE);
                    }
                }

                if (FormatUtil.isNotEmpty(onAngelBind.getTopAvatar())) {
                    // Values starting with "http" are used as they are. Anything else is treated
                    // as a file name and gets the fixed avatar base prepended.
                    if (onAngelBind.getTopAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, onAngelBind.getTopAvatar(), iv_angel1, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + onAngelBind.getTopAvatar(), iv_angel1, true);
                    }
                } else {
                    // Gender 2 gets the girl placeholder. Every other value, including 0, gets the
                    // boy placeholder.
                    if (onAngelBind.getTopGender() == 2) {
                        ImageUtil.showImg(this, R.drawable.default_girl, iv_angel1, true);
                    } else {
                        ImageUtil.showImg(this, R.drawable.default_boy, iv_angel1, true);
                    }
                }
                if (FormatUtil.isNotEmpty(onAngelBind.getAngelAvatar())) {
                    if (onAngelBind.getAngelAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, onAngelBind.getAngelAvatar(), iv_angel2, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + onAngelBind.getAngelAvatar(), iv_angel2, true);
                    }
                } else {
                    if (onAngelBind.getAngelGender() == 2) {
                        ImageUtil.showImg(this, R.drawable.default_girl, iv_angel2, true);
                    } else {
                        ImageUtil.showImg(this, R.drawable.default_boy, iv_angel2, true);
                    }
                }
                tv_angel1.setText(FormatUtil.subString(onAngelBind.getTopNickName(), 3));
                tv_angel2.setText(FormatUtil.subString(onAngelBind.getAngelNickName(), 3));
                showAngelAnim();
                // The sound plays only when a music key has been stored.
                String loveLiveMusic = Preference.getString(this, "key_music_angel");
                if (FormatUtil.isNotEmpty(loveLiveMusic)) {
                    playSounds(loveLiveMusic);
                }
                break;

            case "onSendEffect":  //特效
                ActionReceive actionReceive = new Gson().fromJson(message.getBodyJson().toString(), ActionReceive.class);
                // One dialog instance is reused for all effect events.
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(actionReceive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int giftDiamond) {
                        shareToMiniWX2("1012");
                    }
                });

                break;
            case "onSpeaker"://上麦
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn);
                break;
            case "onRoomUpdate":
                OnRoomUpdate roomUpdate = new Gson().fromJson(message.getBodyJson().toString(), OnRoomUpdate.class);
                if (roomUpdate != null) {
                    if ("bg".equals(roomUpdate.type)) {
                        checkRoomBG(roomUpdate.effectId);
                    }
                }
                break;
            case "onChestHit"://箱子状态
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(message.getBodyJson().toString(), ChestRefreshBean.class);
                    // Status 2 and 3 refresh the dialog, and 3 also starts the countdown. Any
                    // other status only shows a big prize if one is named. Nothing happens while
                    // the dialog is closed.
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            startTimer(chestRefreshBean.getCountTime());
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                            wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                        }
                    }
                }
                break;
            case "onHeadChange":  //麦上更换头像
                HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = headChangeResponse.getHeadId();
                // Unlike the heart loop, this starts at position 0, which maps to iv_mask0.
                // Position i uses iv_mask{i} for i from 0 to 6.
                for (int i = 0; i < chatSpeakerList.size(); i++) {//定位是第几个人
                    ChatSpeaker speaker = chatSpeakerList.get(i);
                    // A missing uid on either side skips the seat, so an event without a uid
                    // changes no mask.
                    if (!FormatUtil.isNotEmpty(speaker.getUid()) || !FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                        continue;
                    }
                    if (headChangeResponse.getUid().equals(speaker.getUid())) {
                        switch (i) {
                            case 0:
                                setAnchorImage(iv_mask0, headChangeResponse.getHeadType(), headId);
                                break;
                            case 1:
                                setAnchorImage(iv_mask1, headChangeResponse.getHeadType(), headId);
                                break;
                            case 2:
                                setAnchorImage(iv_mask2, headChangeResponse.getHeadType(), headId);
                                break;
                            case 3:
                                setAnchorImage(iv_mask3, headChangeResponse.getHeadType(), headId);
                                break;
                            case 4:
                                setAnchorImage(iv_mask4, headChangeResponse.getHeadType(), headId);
                                break;
                            case 5:
                                setAnchorImage(iv_mask5, headChangeResponse.getHeadType(), headId);
                                break;
                            case 6:
                                setAnchorImage(iv_mask6, headChangeResponse.getHeadType(), headId);
                                break;
                        }
                        break;
                    }
                }
                break;
            case "onAdd"://用户进入
                ChatMessage chatMessageAdd = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Users entering with speakerHide "1" or "2" are not announced and not added to
                // the user list.
                if (FormatUtil.isNotEmpty(chatMessageAdd.getSpeakerHide()) && ("2".equals(chatMessageAdd.getSpeakerHide()) || "1".equals(chatMessageAdd.getSpeakerHide()))) {
                    return;
                }
                chatMessageAdd.setMessageType(4);
                updateData(chatMessageAdd);
                addUser(chatMessageAdd);
                int spoofLevel = chatMessageAdd.getSpoofLevel();
                int laborLevel = chatMessageAdd.getLaborLevel();
                // Users are added to the angel list if they have an enter id, spoof level 1 or 2,
                // or any positive labor level.
                if (FormatUtil.isNotEmpty(chatMessageAdd.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                    addAngelToList(chatMessageAdd);
                }
                break;
            case "onSpeakerOne":
                ActionSpeakerOn actionSpeakerOnOne = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOnOne);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessageOnBind = new ChatMessage();
                chatMessageOnBind.setMessageType(6);
                chatMessageOnBind.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(chatMessageOnBind);
                // Only the receiving side clears the pending bind flag that onLoveApply set. The
                // sender's flag is left as it is.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }
                showBindAnim();

                LoveDayResponse loveDayResponse = new LoveDayResponse();
                loveDayResponse.setAvatar(onBind.getSendAvatar());
                loveDayResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                loveDayResponse.setGender(onBind.getSendGender());
                loveDayResponse.setReceiverGender(onBind.getReceiveGender());
                loveDayResponse.setNickName(onBind.getSendNickName());
                loveDayResponse.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse.setType(3);
                addQrList(loveDayResponse);
                String music = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(music)) {
                    playSounds(music);
                }
                break;
            case "onLoverDay"://情人节消息
                LoveDayResponse loveDayMsgBean2 = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayMsgBean2);
                break;
            case "onSpoofDay"://上桌进度
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                // Spoof level wins. Labor level is checked only when spoof level is 0 or less.
                if (spoofDayResponse.getSpoofLevel() > 0) {//毛子
                    if (maoZiView != null && spoofHandler != null) {
                        // Pending hide messages are cancelled first, so only the delay returned by
                        // the latest updateView decides when the view hides.
                        spoofHandler.removeCallbacksAndMessages(null);
                        long time = maoZiView.updateView(spoofDayResponse);
                        spoofHandler.sendEmptyMessageDelayed(0, time);
                    }
                } else if (spoofDayResponse.getLaborLevel() > 0) {//搬运工
                    if (treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        // The returned time is used as the hide delay in milliseconds.
                        long time = treeView.updateView(spoofDayResponse);
                        laborHandler.sendEmptyMessageDelayed(0, time);
                    }
                }
                break;

            case "onRedPacket"://红包雨
                if ("2".equals(roomType)) {//roomType 为 2 时不显示红包雨
                    return;
                }
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(message.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            case "onItemReward"://道具奖励弹窗
                OnItemRewardBean onItemRewardBean = new Gson().fromJson(message.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    // Dismissed first, so an open dialog is closed before it is filled with the
                    // new reward.
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(2, onItemRewardBean);
                    // The dialog is shared. This timer dismisses whatever reward is showing after
                    // 1.3 seconds, including one filled by a newer event in the meantime.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                                        mActiveRewardDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }).start();
                }
                break;
            case "onForbid"://禁言
                Log.d("XQRoomAngelActivity==", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                // Only a forbid for the current user disables input. This handler never re-enables
                // it.
                if (actionForbid.getUid().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            case "onUnspeakerOne"://下麦
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
                //如下麦，则在speakerLeaveList中移除
                if (speakerLeaveList.contains(actionSpeakerOff.getUid())) {
                    speakerLeaveList.remove(actionSpeakerOff.getUid());
                }
                goneVideoLinkHint(actionSpeakerOff.getUid());
                speakerOff(actionSpeakerOff);
                break;
            case "onEffectReward"://特效奖励弹窗
                OnEffectRewardBean onEffectRewardBean = new Gson().fromJson(message.getBodyJson().toString(), OnEffectRewardBean.class);
                if (onEffectRewardBean == null) {
                    return;
                }
                onEffectRewardBean.getEffectIds();
                if (mActiveRewardDialog == null) {
                    mActiveRewardDialog = new ActiveRewardDialog(this);
                }
                if (mActiveRewardDialog.isShowing()) {
                    mActiveRewardDialog.dismiss();
                }
                mActiveRewardDialog.setDataAndEvent(1, onEffectRewardBean);
                // Same 1.3 second auto-dismiss as the item reward. Both events share
                // mActiveRewardDialog.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                                    mActiveRewardDialog.dismiss();
                                }
                            }
                        });
                    }
                }).start();
                break;
            case "onVersionUpdate"://发现新版本
                // Only the flag is set here. No dialog is shown at this point.
                mIsVersionUpdate = true;

                break;
            case "onKickRoom"://踢出房间
                ActionKick actionKick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                // finish only schedules the close, so removeUser below still runs for the kicked
                // uid.
                if (actionKick.getUid().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(actionKick.getUid());
                break;
            case "onGoldLevelUp"://升级成功
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker level "3" posts the event and prepares the dialog.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int giftDiamond) {

                        }
                    });
                }
                break;

        }
    }
}
