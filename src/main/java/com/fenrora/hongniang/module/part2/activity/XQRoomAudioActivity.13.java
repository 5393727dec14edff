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
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Gift> allGiftList;
    private Gift bdGift;
    private Gift diamondGift;
    private ArrayList<Gift> giftList;
    private EditText input_message;
    private TreeView treeView;
    private MaoziView maoZiView;
    private ArrayList<Gift> mMultiGiftList;
    private String roomType;                                            //房间的类型

    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest7;
    private ImageView anchor_mic_guest8;
    private EnterRoom enterRoom;
    private ImageView image_dan;
    private ImageView image_wb;
    private boolean isForbidSpeak;
    private boolean isInRoom;
    private boolean isOwner;
    private ImageView iv_ql_icon;
    private WorldChestView layout_chest;
    private CSDialog mCSDialog;
    private ImageView mIvMyHead;
    private TextView mTvMyName;
    private TextView mTvMyUid;
    private ActionOnBind onBind;
    private int redRainCount;
    private String rid;
    private ArrayList<ChatMessage> sendGiftList;
    private String sendUid;
    private boolean showHeart;
    private ArrayList<String> speakerLeaveList;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private TypeZBReceiveDialog typeZBReceiveDialog;
    private WBDialog wbDialog;
    private ZegoLiveRoom zegoLiveRoom;
    private String curImageTag = "-1";
    private boolean mIsBindQling = false;
    private boolean mIsVersionUpdate = false;

    private AlertDialog inviteDialog;
    private View layout_heart;
    private TextView tv_heart;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    /**
     * Hides treeView when its delayed message arrives. The delay comes from treeView.updateView in
     * the onSpoofDay case, and each new labor event clears the pending message first.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(treeView != null){
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Hides maoZiView after the duration returned by maoZiView.updateView. This works like
     * laborHandler, but for spoof-level events.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(maoZiView != null){
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Dispatches socket broadcasts by route on the main thread, so every branch touches views
     * directly. A return inside a case ends the method, which has the same effect as break because
     * nothing follows the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message broadcast) {
        switch (broadcast.getRoute()) {

            //聊天信息
            case "onMessage":
                ChatMessage chatMessage = new Gson().fromJson(broadcast.getBodyJson().toString(), ChatMessage.class);
                // Listed activity types become message type 8, "system" becomes 6, and everything
                // else becomes 2. A null or empty type falls through to 2.
                if (FormatUtil.isNotEmpty(chatMessage.getType()) && ("2021NewYear".equals(chatMessage.getType()) || "goddess".equals(chatMessage.getType()) || "tomb".equals(chatMessage.getType()) || "activityUnify".equals(chatMessage.getType()))) {
                    chatMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage.getType()) && "system".equals(chatMessage.getType())) { //系统消息
                    chatMessage.setMessageType(6);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;

            case "onRoomUpdate":
                OnRoomUpdate onRoomUpdate = new Gson().fromJson(broadcast.getBodyJson().toString(), OnRoomUpdate.class);
                if (onRoomUpdate != null && "bg".equals(onRoomUpdate.type)) {
                    checkRoomBG(onRoomUpdate.effectId);
                }
                break;

            case "onMultiGift":
                OnMultiGiftBean bean = new Gson().fromJson(broadcast.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper message is posted only for multiType "1". Gift ids are compared as
                // strings, since the bean id is a String and Gift ids are turned into strings
                // here.
                if (giftList != null && "1".equals(bean.getMultiType())) {
                    ChatMessage message = new ChatMessage();
                    message.setType("xiaozhushou");
                    message.setMessageType(8);
                    message.setNickName("红娘小助手");
                    Gift giftMulti = null;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (bean.getGiftId().equals(String.valueOf(giftList.get(i).getId()))) {
                            giftMulti = giftList.get(i);
                            break;
                        }
                    }
                    // If no gift in giftList matches, the message is still passed to updateData,
                    // just without content.
                    if (giftMulti != null) {
                        message.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", giftMulti.getName(), bean.getMulti()));
                    }
                    updateData(message);
                }
                // This runs for every onMultiGift, not only multiType "1". The callback empties
                // giftList and refills it in place, so anything holding the same list sees the new
                // contents. A null result restores mMultiGiftList.
                ActiveHelper.setMultiGift(this, mActiveDialog, bean, giftList, curImageTag, new OnMultiResultListener() {

                    @Override
                    public void onResult(ArrayList<Gift> usableGiftList, String imageTag) {
                        curImageTag = imageTag;
                        giftList.clear();
                        if (usableGiftList == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(usableGiftList);
                        }
                    }
                });
                break;

            //监听到下麦
            case "onUnspeakerOne":
                ActionSpeakerOff off = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionSpeakerOff.class);
                // ArrayList.remove(Object) drops only the first matching uid. onSpeakerLeave adds
                // uids without checking, so a uid added twice needs two removals.
                if (speakerLeaveList.contains(off.getUid())) {
                    speakerLeaveList.remove(off.getUid());
                }
                goneVideoLinkHint(off.getUid());
                speakerOff(off);
                break;
            case "onSpeakerLeave":
                ActionLeave speakerLeave = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionLeave.class);
                // This is appended with no duplicate check; see the removals in onUnspeakerOne and
                // onSpeakerReAdd.
                speakerLeaveList.add(speakerLeave.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave speakerReAdd = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(speakerReAdd.getUid())) {
                    speakerLeaveList.remove(speakerReAdd.getUid());
                }
                break;

            //++ 上麦(连麦)
            case "onSpeaker":
                speakerOn(new Gson().fromJson(broadcast.getBodyJson().toString(), ActionSpeakerOn.class));
                break;
            case "onSpeakerOne":
                ActionSpeakerOn speakerOn = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(speakerOn);
                break;
            //.... 上麦(连麦)

            //++ 邀请用户上麦
            case "onInviteGuest":
                // Invites are ignored until isInRoom is set.
                if (!isInRoom) {
                    return;
                }
                ActionInvite actionInvite = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionInvite.class);
                StringBuilder sb = new StringBuilder();
                // The prefix depends on the owner's gender. Without enterRoom or owner info, the
                // text starts directly with the nickname.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        sb.append("红娘");
                    } else {
                        sb.append("月老");
                    }
                }
                sb.append(actionInvite.getNickName());
                sb.append("邀请您来上麦");
                // The cost note is added only when the stored userGender is not 2. The free note
                // shows while speakerFree is below 3: speakerFree 2 gives 3 - 2 = 1, so the free
                // note; speakerFree 3 gives 0, so the 15-heart note.
                if (Preference.getInt(this, "userGender") != 2) {
                    int speakerFree = Preference.getInt(this, "speakerFree");
                    if (3 - speakerFree > 0) {
                        sb.append("（本次免费）");
                    } else {
                        sb.append("（上麦需要消耗15爱心）");
                    }
                }
                // The dialog is built once and reused. It is shown only when not already visible,
                // so repeated invites do not stack dialogs.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(XQRoomAudioActivity.this)
                            .setTitle("提示")
                            .setMessage(sb.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The speaker check runs only when StopForbidHelper does not
                                    // block going on mic. The dialog cannot be cancelled, so the
                                    // user must pick a button.
                                    if (!StopForbidHelper.isStopUpForbid(XQRoomAudioActivity.this)) {
                                        checkSpeakerStatus();
                                    }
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
            //... 邀请用户上麦
            case "onForbid"://禁言
                Log.d("XQRoomAudioActivity==", "onBroadCast:onForbid== " + broadcast.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionForbid.class);
                // The ban applies only when the uid matches the stored userId. It sets
                // isForbidSpeak and locks the input box.
                if (actionForbid.getUid().equals(Preference.getString(XQRoomAudioActivity.this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(XQRoomAudioActivity.this, "您在当前房间被禁言");
                }
                break;
            //++ 成员离开房间
            case "onLeave":
                ActionLeave actionLeave = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionLeave.class);
                // Leaves without a uid are ignored.
                if (actionLeave != null && actionLeave.getUid() != null) {
                    removeUser(actionLeave.getUid());
                }
                break;
            //... 成员离开房间

            //++ 成员进入房间
            case "onAdd":
                ChatMessage user = new Gson().fromJson(broadcast.getBodyJson().toString(), ChatMessage.class);
                // Users with speakerHide "1" or "2" get no entry message and are not added to the
                // user list.
                if (FormatUtil.isNotEmpty(user.getSpeakerHide()) && ("2".equals(user.getSpeakerHide()) || "1".equals(user.getSpeakerHide()))) {
                    return;
                }
                // The entry line is added first, then the user list entry. The angel list entry is
                // added only with an enterId, spoof level 1 or 2, or a labor level above zero.
                user.setMessageType(4);
                updateData(user);
                addUser(user);
                int spoofLevelLV = user.getSpoofLevel();
                int laborLevel = user.getLaborLevel();
                if (FormatUtil.isNotEmpty(user.getEnterId()) || spoofLevelLV == 1 || spoofLevelLV == 2 || laborLevel > 0) {
                    addAngelToList(user);
                }
                break;

            //世界消息
            case "onWorld":
                ChestWorldBean worldBean = new Gson().fromJson(broadcast.getBodyJson().toString(), ChestWorldBean.class);
                if (worldBean == null) {
                    return;
                }
                // World red packets use boardtype 1 and are dropped in roomType "2", the same rule
                // as onRedPacket.
                if (worldBean.getType().equals("redPacket") && worldBean.boardtype == 1) {
                    if ("2".equals(roomType)) {
                        return;
                    }
                    LoveDayResponse response = new LoveDayResponse();
                    response.setNickName(worldBean.getNickName());
                    response.setAvatar(worldBean.getAvatar());
                    response.setGender(worldBean.getGender());
                    response.setUid(String.valueOf(worldBean.uid));
                    response.setContent(worldBean.getContent());
                    response.setDiamond(worldBean.diamond);
                    response.setRid(worldBean.getRid());
                    // worldBean.getRoomType() must hold a decimal integer string, because parseInt
                    // throws otherwise.
                    response.setRoomType(Integer.parseInt(worldBean.getRoomType()));
                    // mySelfRoom is true for a packet from this room or when the user is a speaker
                    // here. Otherwise CommonHelper.isOneAll decides.
                    if (rid.equals(String.valueOf(worldBean.getRid()))) {
                        response.setMySelfRoom(true);
                    }else {
                        if(CommonHelper.isSpeaker(this,chatSpeakerList)){
                            response.setMySelfRoom(true);
                        }else {
                            response.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                    }
                    response.setType(99999);
                    addQrList(response);
                    // The same packet is also converted and passed to onRedPacketMethod, so it
                    // follows the same path as a direct onRedPacket.
                    onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(worldBean));
                } else if ("chest".equals(worldBean.getType())) {
                    // A chest in this room swaps image_dan for image_wb and cancels anything
                    // pending on acChangeHandler.
                    if (worldBean.getRid().equals(rid)) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    //其他房间的宝箱，自己在本房间麦上时不显示
                    boolean isSpeake = false;
                    // The speaker scan runs only for chests from other rooms, so a chest in this
                    // room is always passed to layout_chest.
                    if (!rid.equals(worldBean.getRid())) {
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                isSpeake = true;
                                break;
                            }
                        }
                    }
                    if (!isSpeake) {
                        layout_chest.updateView(worldBean, new WorldChestView.OnWorldMsgClickListener() {
                            @Override
                            public void onClick(ChestWorldBean chestWorldBean) {
                                // Clicking a chest posts event 50031 with that chest's rid and
                                // "1".
                                EventBus.getDefault().post(new CustomEvent(50031, chestWorldBean.getRid(), "1"));
                            }
                        });
                    }
                } else if ("confess".equals(worldBean.getType())) {
                    //表白墙文字透传
                    LoveDayResponse response = new LoveDayResponse();
                    response.setOnWorldType(worldBean.getType());
                    response.setImg(worldBean.img);
                    response.setSendAvatar(worldBean.getSendAvatar());
                    response.setReceiverAvatar(worldBean.getReceiverAvatar());
                    response.setGender(worldBean.getGender());
                    response.setReceiverGender(worldBean.getReceiverGander());
                    response.setContent(worldBean.getContent());
                    addQrList(response);
                } else {
                    // Other world types coming from this room are skipped when fly is
                    // "activityNormal".
                    if (FormatUtil.isNotEmpty(String.valueOf(worldBean.getRid())) && rid.equals(String.valueOf(worldBean.getRid())) && "activityNormal".equals(worldBean.fly)) {
                        return;
                    }
                    LoveDayResponse response = new LoveDayResponse();
                    response.setOnWorldType(worldBean.getType());
                    response.setContent(worldBean.getContent());
                    response.setImg(worldBean.img);
                    addQrList(response);
                }
                break;
            case "onChestHit":
                // Chest hits are handled only while wbDialog is showing. Status 2 or 3 refreshes
                // the dialog, and status 3 also starts the timer with countTime. Any other status
                // shows the big prize when one is present.
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(broadcast.getBodyJson().toString(), ChestRefreshBean.class);
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            startTimer(chestRefreshBean.getCountTime());
                        }
                    } else if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                        wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                    }
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate last = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker "3" posts event 20023 and sets up mCSDialog. The dialog is
                // created once and reused.
                if (FormatUtil.isNotEmpty(last.getMatchmaker()) && "3".equals(last.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int type) {

                        }
                    });
                }
                break;
            case "onSendEffect":
                ActionReceive receive = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionReceive.class);
                // The receive dialog is created once and refilled with each onSendEffect body.
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(XQRoomAudioActivity.this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(receive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        shareToMiniWX2("1012");
                    }
                });
                break;
            case "onCollectCard":
                CardCollectResponse cardCollectResponse = new Gson().fromJson(broadcast.getBodyJson().toString(), CardCollectResponse.class);
                showCardCollect(cardCollectResponse.getCardId());
                break;
            //++ 礼物
            case "onGift":
                ChatMessage message = new Gson().fromJson(broadcast.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomAudioActivity==", "onBroadCast: onGift" + message.toString());
                message.setMessageType(3);
                // Gift name and icon are resolved from diamondGift, then bdGift, then a linear
                // search of allGiftList. If nothing matches, they stay as parsed from the body.
                if (diamondGift != null && message.getGiftId() == diamondGift.getId()) {
                    message.setGiftName(diamondGift.getName());
                    message.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && message.getGiftId() == bdGift.getId()) {
                    message.setGiftName(bdGift.getName());
                    message.setGiftIcon(bdGift.getImg());
                } else {
                    if (allGiftList != null) {
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == message.getGiftId()) {
                                message.setGiftName(gift.getName());
                                message.setGiftIcon(gift.getImg());
                                break;
                            }
                        }
                    }
                }
                // The chat line, updateSY and the gift list come before the luxury handling, so
                // they still run if that part throws.
                updateData(message);
                updateSY(message);
                addGiftToList(message);
                // Luxury gifts queue a copy with giftId -1 into sendGiftList. Any exception here
                // is only printed, so the broadcast handling goes on.
                try {
                    if (FormatUtil.isNotEmpty(message.getLuxuryType())) {
                        ChatMessage messageGift = new ChatMessage();
                        messageGift.setGiftId(-1);
                        messageGift.setUid(message.getUid());
                        messageGift.setReceiverId(message.getReceiverId());
                        messageGift.setNickName(message.getNickName());
                        messageGift.setAvatar(message.getAvatar());
                        messageGift.setGender(message.getGender());
                        messageGift.setReceiverName(message.getReceiverName());
                        messageGift.setReceiverGender(message.getReceiverGender());
                        messageGift.setReceiverAvatar(message.getReceiverAvatar());
                        messageGift.setCostAmount(message.getCostAmount());
                        messageGift.setLuxuryAndrAnim(message.getLuxuryAndrAnim());
                        messageGift.setLuxuryContent(message.getLuxuryContent());
                        messageGift.setLuxuryVerb(message.getLuxuryVerb());
                        messageGift.setLuxuryType(message.getLuxuryType());
                        sendGiftList.add(messageGift);
                        // Only the "2022qixiLover" luxury type also posts a type 6 line to the
                        // chat.
                        if (message.getLuxuryType().equals("2022qixiLover")) {
                            //如果是七夕的奢华礼物，需要在公屏显示
                            ChatMessage chatMessage2 = new ChatMessage();
                            chatMessage2.setMessageType(6);
                            chatMessage2.setContent(message.getLuxuryContent());
                            updateData(chatMessage2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //... 礼物

            case "onSpoofDay":
                SpoofDayResponse response = new Gson().fromJson(broadcast.getBodyJson().toString(), SpoofDayResponse.class);
                // A spoof level above zero takes precedence, so an event carrying both levels
                // animates only maoZiView. Pending hide messages are cleared before the view
                // restarts, so an older timer cannot hide the new animation early.
                if (response.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        spoofHandler.removeCallbacksAndMessages(null);
                        // updateView returns the play time, and it is used as the hide delay in
                        // milliseconds.
                        long duration = maoZiView.updateView(response);
                        spoofHandler.sendEmptyMessageDelayed(0, duration);
                    }
                }else if(response.getLaborLevel() > 0){
                   if(treeView != null && laborHandler != null) {
                       laborHandler.removeCallbacksAndMessages(null);
                       laborHandler.sendEmptyMessageDelayed(0, treeView.updateView(response));
                   }
                }
                break;

            case "onLoverDay":
                LoveDayResponse loveDayResponse = new Gson().fromJson(broadcast.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage bindMessage = new ChatMessage();
                bindMessage.setMessageType(6);
                bindMessage.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(bindMessage);
                // Only the receiving user has mIsBindQling cleared when the bind is announced.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }
                showBindAnim();
                LoveDayResponse bindResponse = new LoveDayResponse();
                bindResponse.setAvatar(onBind.getSendAvatar());
                bindResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                bindResponse.setGender(onBind.getSendGender());
                bindResponse.setReceiverGender(onBind.getReceiveGender());
                bindResponse.setNickName(onBind.getSendNickName());
                bindResponse.setReceiverName(onBind.getReceiveNickName());
                bindResponse.setType(3);
                addQrList(bindResponse);
                // The bind sound plays only when a key_music_lover value is stored.
                String loverMusic = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(loverMusic)) {
                    playSounds(loverMusic);
                }
                break;
            case "onLoveApply":
                ActionQLBindMsg actionQLBindMsg = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionQLBindMsg.class);
                // Fills the bind-request panel and keeps the sender uid in sendUid. mIsBindQling
                // stays true until an onLoveBind names this user as receiver.
                tv_ql_title.setText(actionQLBindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", actionQLBindMsg.getUid()));
                sendUid = actionQLBindMsg.getUid();

                String userPic = Preference.getString(this, "avatar");
                int userGender = Preference.getInt(this, "userGender");
                String userNick = Preference.getString(this, "userName");
                String userId = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(XQRoomAudioActivity.this, mIvMyHead, userPic, userGender);
                mTvMyName.setText(userNick);
                mTvMyUid.setText(String.format("ID:%s", userId));

                String userFromPic = actionQLBindMsg.getAvatar();
                ImageUtil.showCircleImage(XQRoomAudioActivity.this, iv_ql_icon, userFromPic, actionQLBindMsg.getGender());
                mIsBindQling = true;
                break;
            //红包
            case "onRedPacket":
                // Red packets are ignored in roomType "2".
                if ("2".equals(roomType)) {
                    return;
                }
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(broadcast.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            case "onApply":
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionApplyFriend.class);
                parseApplyFriend(actionApplyFriend);
                break;
            case "onSpeakerApply":
                ActionApply apply = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionApply.class);
                addApply(apply);
                break;
            case "onSpeakerMute":
                ActionMute actionMute = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionMute.class);
                // The guest slot index maps to chatSpeakerList at position index + 1, so slots 0
                // to 7 read list entries 1 to 8. The uid is read before the icon switch, so the
                // list must already hold that position.
                String muteUid = chatSpeakerList.get(actionMute.getIndex() + 1).getUid();
                // Slots 0 to 7 drive anchor_mic_guest1 to anchor_mic_guest8. Any other index
                // changes no icon, but the mic check below still runs.
                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 6:
                        anchor_mic_guest7.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    case 7:
                        anchor_mic_guest8.setImageResource(actionMute.isMute() ? R.drawable.ic_audio_close : R.drawable.ic_audio_open);
                        break;
                    default:
                        break;
                }
                // The local mic is switched only when the muted slot belongs to this user, and it
                // is enabled as the inverse of the mute flag.
                if (FormatUtil.isNotEmpty(muteUid) && muteUid.equals(Preference.getString(this, "userId"))) {
                    zegoLiveRoom.enableMic(!actionMute.isMute());
                }
                break;

            case "onEffectReward":
                OnEffectRewardBean onEffectReward = new Gson().fromJson(broadcast.getBodyJson().toString(), OnEffectRewardBean.class);
                if (onEffectReward == null) {
                    return;
                }
                if (mActiveRewardDialog == null) {
                    mActiveRewardDialog = new ActiveRewardDialog(this);
                }
                // One reward dialog is shared by effect and item rewards. It is dismissed before
                // taking new data, then closed again 1300 ms later from a background thread
                // posting to the UI thread.
                if (mActiveRewardDialog.isShowing()) {
                    mActiveRewardDialog.dismiss();
                }
                mActiveRewardDialog.setDataAndEvent(1, onEffectReward);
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
            case "onItemReward":
                OnItemRewardBean onItemRewardBean = new Gson().fromJson(broadcast.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(2, onItemRewardBean);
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

            case "onRoomDestroy":
                // Room destruction is forwarded as event 15006 carrying this room's rid.
                EventBus.getDefault().post(new CustomEvent(15006, rid));
                break;
            case "onStop":
                ActionStop actionStop = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionStop.class);
                // A typed onStop is handled by type alone and shows no toast. kickMsg leaves the
                // room, and stopService posts 70015 only for the owner.
                if (!TextUtils.isEmpty(actionStop.getType())) {
                    if (actionStop.getType().equals("kickMsg")) {
                        leaveRoom();
                    } else if (actionStop.getType().equals("stopService")) {
                        if (isOwner) {
                            EventBus.getDefault().post(new CustomEvent(70015));
                        }
                    }
                    return;
                }
                // Untyped stops show the server message when present. Otherwise, a time of 1 or
                // less shows a generic notice, and a larger time goes into the text: time 30 gives
                // a 30-minute maintenance notice.
                if (actionStop.getTime() <= 1) {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(this, "服务器停服");
                    }
                } else {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(this, String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                    }
                }
                break;
            case "onRoomTopAvatar":
                Log.d("XQRoomAudioActivity==", "onBroadCast: onRoomTopAvatar" + broadcast.getBodyJson().toString());
                ActionRoomTopAvatar avatar = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // The heart counter shows while loverDiamond is above zero and showHeart is false.
                // At 5200 or more, showHeart latches true and the view hides after 1000 ms, so
                // later updates never show it again.
                if (avatar.getLoverDiamond() > 0) {
                    if (!showHeart) {
                        layout_heart.setVisibility(View.VISIBLE);
                        tv_heart.setText(String.format("%s", avatar.getLoverDiamond()));

                        if (avatar.getLoverDiamond() >= 5200) {
                            showHeart = true;
                            // new Handler() binds to the current looper, which is the main looper
                            // because this subscriber runs on MAIN.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    layout_heart.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                    }
                }
                if (avatar.isRedPacketRain()) {
                    // This only moves redRainCount from 0 to 1; later rain flags leave it at 1.
                    if (redRainCount == 0) {
                        redRainCount++;
                    }
                }

                if (FormatUtil.isNotEmpty(avatar.getType())) {

                }
                break;
            case "onVersionUpdate":            //新版本更新
                // Only the flag is set here; nothing else reacts to it in this handler.
                mIsVersionUpdate = true;
                break;
            //++ 踢出房间
            case "onKickRoom":
                ActionKick actionKick = new Gson().fromJson(broadcast.getBodyJson().toString(), ActionKick.class);
                // Only a kick aimed at this user finishes the activity. removeUser still runs for
                // every kick, including one that just closed the screen.
                if (actionKick.getUid().equals(Preference.getString(XQRoomAudioActivity.this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(actionKick.getUid());
                break;
                //...// 踢出房间
        }
    }
}
