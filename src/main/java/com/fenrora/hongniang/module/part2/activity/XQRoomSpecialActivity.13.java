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
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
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
import com.fenrora.hongniang.response.socketResponse.ActionChooseHeart;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.ActionKick;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.ActionMute;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionQLBindMsg;
import com.fenrora.hongniang.response.socketResponse.ActionReceive;
import com.fenrora.hongniang.response.socketResponse.ActionRoomDestroy;
import com.fenrora.hongniang.response.socketResponse.ActionRoomStatus;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Special matchmaking room screen. Its socket broadcasts arrive through onBroadCast and drive the
 * speaker slots, heart scores, room phases and float messages.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private Gift bdGift, diamondGift;
    private EnterRoom enterRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<Gift> allGiftList; //所有礼物的list
    /**
     * Refilled in place by the multi-gift callback, so other holders of this list see the new
     * contents.
     */
    private ArrayList<Gift> giftList; //可以批量送礼的礼物
    private String rid, roomType;
    private ZegoLiveRoom zegoLiveRoom;
    private boolean isOwner, isForbidSpeak;
    private ActionOnBind onBind;
    private AlertDialog inviteDialog, destroyDialog;
    /**
     * Uids of speakers reported as temporarily left. It may hold duplicates.
     */
    private ArrayList<String> speakerLeaveList;
    /**
     * Queue of luxury gift copies, each with gift id -1.
     */
    private ArrayList<ChatMessage> sendGiftList;
    private String sendUid;
    private boolean isInRoom;
    private boolean showHeart;
    /**
     * Uid to heart score, filled from onChooseHeart.
     */
    private JSONObject heartObject;
    private boolean mIsVersionUpdate = false; //版本更新
    private int redRainCount;
    private int roomStatus;

    //主播位
    private View backView;
    private ImageView anchor_mic_guest1; //贵宾位
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private TextView tv_guest2;
    private TextView tv_guest3;
    private TextView tv_guest4;
    private TextView tv_heart;
    private TextView tv_ql_title, tv_ql_title_sub;
    private TextView tv_tag2; //分数
    private WorldChestView layout_chest; //世界宝箱
    private View layout_heart_part;
    private View layout_heart_type1; //上方的爱心1
    private View layout_heart_type2;  //上方的爱心2

    /**
     * Passed to ActiveHelper and replaced by the tag its callback returns. It starts at "-1".
     */
    private String curImageTag = "-1"; //批量礼物ImageTag
    private EditText input_message;
    private TreeView treeView;
    private MaoziView maoZiView;
    /**
     * Any message posted here hides the tree view. onSpoofDay uses it as a one-shot timer and
     * clears it before each new schedule.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Same one-shot hide timer as laborHandler, but for the hat view on spoof events.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private ImageView iv_mask0, iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_ql_icon;
    private ImageView image_dan, image_wb; //蛋和挖宝
    private ImageView mIvMyHead; //我的头像
    private TextView mTvMyName; //我的名字
    private TextView mTvMyUid; //我的uid
    private ImageView animation_part; //环节动画
    private WBDialog wbDialog;
    private SVGAImageView imageView_svga_special;
    private SVGAParser parser;
    private ActiveRewardDialog mActiveRewardDialog; //特效礼物 1 道具礼物 2
    private TypeZBReceiveDialog typeZBReceiveDialog;
    private ActiveDialog mActiveDialog;

    private CSDialog mCSDialog;
    private boolean mIsBindQling = false; //是否收到情侣申请

    /**
     * EventBus delivers this on the main thread, so views are touched directly. Cases that return
     * instead of break behave the same, since nothing follows the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message data) {
        switch (data.getRoute()) {
            case "onMessage": //聊天
                ChatMessage chatMessage = new Gson().fromJson(data.getBodyJson().toString(), ChatMessage.class);
                // Activity broadcast types map to message type 8, "system" maps to 6, and
                // everything else, including a missing type, maps to 2.
                if (FormatUtil.isNotEmpty(chatMessage.getType())
                        && ("2021NewYear".equals(chatMessage.getType())
                        || "goddess".equals(chatMessage.getType())
                        || "tomb".equals(chatMessage.getType())
                        || "activityUnify".equals(chatMessage.getType()))) {
                    chatMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage.getType()) && "system".equals(chatMessage.getType())) {
                    chatMessage.setMessageType(6);
                } else {
                    chatMessage.setMessageType(2);
                }
                updateData(chatMessage);
                break;
            case "onAdd": //有人进房间
                ChatMessage enterMessage = new Gson().fromJson(data.getBodyJson().toString(), ChatMessage.class);
                // Hidden entrants (speakerHide "1" or "2") get no join line, no user entry and no
                // angel entry.
                if (FormatUtil.isNotEmpty(enterMessage.getSpeakerHide())
                        && ("2".equals(enterMessage.getSpeakerHide()) || "1".equals(enterMessage.getSpeakerHide()))) {
                    return;
                }
                enterMessage.setMessageType(4);
                updateData(enterMessage);
                addUser(enterMessage);
                int spoofDay = enterMessage.getSpoofLevel();
                int laborDay = enterMessage.getLaborLevel();
                // Entrants go to the angel list when they have an enter id, a spoof level of
                // exactly 1 or 2, or any positive labor level.
                if (FormatUtil.isNotEmpty(enterMessage.getEnterId()) || spoofDay == 1 || spoofDay == 2 || laborDay > 0) {
                    addAngelToList(enterMessage);
                }
                break;
            case "onApply": //好友申请
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(data.getBodyJson().toString(), ActionApplyFriend.class);
                parseApplyFriend(actionApplyFriend);
                break;
            case "onSpeakerApply": //申请上麦
                ActionApply applyFriend = new Gson().fromJson(data.getBodyJson().toString(), ActionApply.class);
                addApply(applyFriend);
                break;
            case "onInviteGuest": //有管理员邀请我去上麦
                // Invites that arrive before the user is marked in the room are dropped without
                // any dialog.
                if (!isInRoom) {
                    return;
                }
                ActionInvite actionInvite = new Gson().fromJson(data.getBodyJson().toString(), ActionInvite.class);
                StringBuilder appendStr = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // The owner's gender picks the title prefix. Gender 2 gives one title, any
                    // other value gives the other. With no owner info there is no prefix.
                    if (enterRoom.getOwnerInfo().getGender() == 2) { //  房主性别
                        appendStr.append("红娘");
                    } else {
                        appendStr.append("月老");
                    }
                }
                appendStr.append(actionInvite.getNickName());
                appendStr.append("邀请您来上麦");

                // The cost note is added only for users whose stored gender is not 2. Three free
                // uses are assumed: a speakerFree count of 1 leaves 2, so the invite is free. At 3
                // or more it costs 15 hearts.
                if (Preference.getInt(XQRoomSpecialActivity.this, "userGender") != 2) { //用户是否是男性
                    if (3 - Preference.getInt(XQRoomSpecialActivity.this, "speakerFree") > 0) { //是否有免费上麦次数
                        appendStr.append("（本次免费）");
                    } else { //收费上麦
                        appendStr.append("（上麦需要消耗15爱心）");
                    }
                }
                // The dialog is built once and then reused. Showing it only when hidden keeps
                // repeated invites from stacking dialogs.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this)
                            .setTitle("提示")
                            .setMessage(appendStr.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    // A user under a stop-up restriction can still accept, but no
                                    // speaker check follows.
                                    if (!StopForbidHelper.isStopUpForbid(XQRoomSpecialActivity.this)) {
                                        checkSpeakerStatus();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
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
            case "onKickRoom": //踢出房间
                ActionKick actionKick = new Gson().fromJson(data.getBodyJson().toString(), ActionKick.class);
                // A kick aimed at the local user closes the screen. removeUser still runs for
                // every kick, including this one.
                if (actionKick.getUid().equals(Preference.getString(this, "userId"))) {
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(actionKick.getUid());
                break;
            case "onLeave"://用户离开房间
                ActionLeave leave = new Gson().fromJson(data.getBodyJson().toString(), ActionLeave.class);
                if (leave != null && leave.getUid() != null) {
                    removeUser(leave.getUid());
                }
                break;
            case "onSpeakerMute"://闭麦
                final ActionMute actionMute = new Gson().fromJson(data.getBodyJson().toString(), ActionMute.class);
                // Mute indexes are guest positions, while chatSpeakerList also holds slot 0 ahead
                // of them, so index 0 reads slot 1 and index 3 reads slot 4. The list must hold at
                // least index + 2 entries or this lookup throws.
                String mUid = chatSpeakerList.get(actionMute.getIndex() + 1).getUid();

                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(actionMute.isMute() ? R.drawable.mic_mute : R.drawable.mic);
                        break;
                    default:
                }
                // Only the local user's own microphone is switched in the voice engine. For the
                // other guests only the icon above changes.
                if (FormatUtil.isNotEmpty(mUid) && mUid.equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) {
                    zegoLiveRoom.enableMic(!actionMute.isMute());
                }
                break;
            case "onCollectCard": //集卡
                showCardCollect(new Gson().fromJson(data.getBodyJson().toString(), CardCollectResponse.class).getCardId());
                break;
            case "onStop"://停播
                ActionStop actionStop = new Gson().fromJson(data.getBodyJson().toString(), ActionStop.class);
                // Typed stop messages never toast. "kickMsg" leaves the room, "stopService" posts
                // event 70015 only for the owner, and any other type is ignored.
                if (!TextUtils.isEmpty(actionStop.getType())) {
                    if (actionStop.getType().equals("kickMsg")) {
                        leaveRoom();
                        return;
                    } else if (actionStop.getType().equals("stopService") && isOwner) { //停播功能
                        EventBus.getDefault().post(new CustomEvent(70015));
                    }
                    return;
                }
                // A time of 1 or less means an immediate stop. Larger values are minutes: a time
                // of 5 gives the "5 minutes of maintenance" text unless the server sends its own
                // message.
                if (actionStop.getTime() <= 1) {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(XQRoomSpecialActivity.this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(XQRoomSpecialActivity.this, "服务器停服");
                    }
                } else {
                    if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                        ToastUtil.show(XQRoomSpecialActivity.this, actionStop.getMsg());
                    } else {
                        ToastUtil.show(XQRoomSpecialActivity.this, String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                    }
                }
                break;
            case "onSendEffect"://发送特效
                ActionReceive actionReceive = new Gson().fromJson(data.getBodyJson().toString(), ActionReceive.class);
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(actionReceive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        shareToMiniWX2("1012");
                    }
                });
                break;
            case "onSpeakerLeave":
                ActionLeave actionLeave = new Gson().fromJson(data.getBodyJson().toString(), ActionLeave.class);
                // Uids are added without a duplicate check. A re-add removes only the first
                // matching entry.
                speakerLeaveList.add(actionLeave.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave reAddLeave = new Gson().fromJson(data.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(reAddLeave.getUid())) {
                    speakerLeaveList.remove(reAddLeave.getUid());
                }
                break;
            case "onLoveApply":
                final ActionQLBindMsg msg = new Gson().fromJson(data.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(msg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", msg.getUid()));
                // sendUid keeps the applicant so a later reply can target them.
                sendUid = msg.getUid();

                //设置自己头像
                String myAvatar = Preference.getString(this, "avatar");
                int myGender = Preference.getInt(this, "userGender");
                String myName = Preference.getString(this, "userName");
                String myUid = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, myAvatar, myGender);
                mTvMyName.setText(myName);
                mTvMyUid.setText(String.format("ID:%s", myUid));

                String avatar = msg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, msg.getGender());
                mIsBindQling = true;
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(data.getBodyJson().toString(), ActionOnBind.class);
                //系统消息
                ChatMessage bindMessage = new ChatMessage();
                bindMessage.setMessageType(6);
                bindMessage.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(bindMessage);
                // The pending-apply flag is cleared only when the local user is the receiver of
                // the bind.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }

                showBindAnim();

                LoveDayResponse qlMsg = new LoveDayResponse();
                qlMsg.setAvatar(onBind.getSendAvatar());
                qlMsg.setReceiverAvatar(onBind.getReceiveAvatar());
                qlMsg.setGender(onBind.getSendGender());
                qlMsg.setReceiverGender(onBind.getReceiveGender());
                qlMsg.setNickName(onBind.getSendNickName());
                qlMsg.setReceiverName(onBind.getReceiveNickName());
                // Type 3 marks the couple-bind float entry.
                qlMsg.setType(3);
                addQrList(qlMsg);
                // The bind sound plays only when a local music path is stored.
                String local = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(local)) {
                    playSounds(local);
                }
                break;
            case "onLoverDay":
                addQrList(new Gson().fromJson(data.getBodyJson().toString(), LoveDayResponse.class));
                break;
            case "onSpeakerOne": //上麦
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(data.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn);
                break;
            case "onUnspeakerOne": //下麦
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(data.getBodyJson().toString(), ActionSpeakerOff.class);
                speakerOff(actionSpeakerOff);
                break;
            // Broadcast speaker changes reuse the same speakerOn path as the direct one.
            case "onSpeaker": //广播上麦下麦
                ActionSpeakerOn speakerOn = new Gson().fromJson(data.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(speakerOn);
                break;
            case "onRoomUpdate": //房间发生变化
                OnRoomUpdate onRoomUpdate = new Gson().fromJson(data.getBodyJson().toString(), OnRoomUpdate.class);
                if (onRoomUpdate != null) {
                    if ("bg".equals(onRoomUpdate.type)) { //更换背景
                        checkRoomBG(onRoomUpdate.effectId);
                    }
                }
                break;
            case "onSpoofDay": //捣乱
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(data.getBodyJson().toString(), SpoofDayResponse.class);
                // Spoof takes precedence over labor. When both levels are above zero, only the
                // spoof view is updated.
                if (spoofDayResponse.getSpoofLevel() > 0) { //捣乱
                    if (maoZiView != null && spoofHandler != null) {
                        // Pending hide messages are cleared first, so an earlier, shorter timer
                        // cannot hide the view while it shows the newer state. The delay comes
                        // from updateView.
                        spoofHandler.removeCallbacksAndMessages(null);
                        long delayMills = maoZiView.updateView(spoofDayResponse);
                        spoofHandler.sendEmptyMessageDelayed(0, delayMills); //几秒之后不可见
                    }
                } else if (spoofDayResponse.getLaborLevel() > 0) { //劳动
                    if (treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        long delayMills = treeView.updateView(spoofDayResponse);
                        laborHandler.sendEmptyMessageDelayed(0, delayMills); //几秒之后不可见
                    }
                }
                break;
            case "onRedPacket": //红包雨
                if ("2".equals(roomType)) {
                    return;
                }
                OnRedPacketEvent redPacketEvent = new Gson().fromJson(data.getBodyJson().toString(), OnRedPacketEvent.class);
                if (redPacketEvent != null) {
                    onRedPacketMethod(redPacketEvent);
                }
                break;
            case "onRoomStatus":   //房间状态
                ActionRoomStatus actionRoomStatus = new Gson().fromJson(data.getBodyJson().toString(), ActionRoomStatus.class);
                // The status is stored before setRoomStatus runs, so anything that reads
                // roomStatus there already sees the new value.
                roomStatus = actionRoomStatus.getStatus();
                setRoomStatus(actionRoomStatus.getTime());

                // Width and height are changed on this params object and applied once after the
                // switch. Statuses 0, 1 and 6 reapply it unchanged.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation_part.getLayoutParams();
                // Statuses 2 to 5 show the phase artwork at 346 dp wide. Statuses 2 and 4 use 218
                // dp height, 3 and 5 use 247 dp. Status 6 is settlement, and 0 and 1 reset the
                // guest heart labels.
                switch (roomStatus) {
                    case 2:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 218);

                        animation_part.setImageResource(R.drawable.part2);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 3:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 247);
                        animation_part.setImageResource(R.drawable.part3);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 4:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 218);
                        animation_part.setImageResource(R.drawable.part4);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 5:
                        layoutParams.width = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 346);
                        layoutParams.height = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 247);
                        animation_part.setImageResource(R.drawable.part5);
                        partHandler.sendEmptyMessage(0);
                        break;
                    case 6: //结算

                        backView.setVisibility(View.GONE);
                        layout_heart_type1.setVisibility(View.GONE);
                        layout_heart_type2.setVisibility(View.GONE);

                        String winUid = actionRoomStatus.getWinnerUid(); //胜利的uid
                        if (parser == null) {
                            parser = new SVGAParser(this);
                        }
                        // A non-empty winner uid plays the success animation with both avatars
                        // swapped in. An empty one plays the fail animation.
                        if (FormatUtil.isNotEmpty(winUid)) { //成功
                            parser.decodeFromAssets("success.svga", new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity newVideoItem) {
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                                    String firstAvatar = null, secondAvatar = null;
                                    int firstGender = 1, secondGender = 2;

                                    // In room type "3", slot 1 is drawn first with its own gender,
                                    // and the winner found in slots 2 and up is drawn second with
                                    // gender fixed at 2. In other room types the order is
                                    // reversed: the winner comes first with gender 1 and slot 1
                                    // comes second.
                                    if ("3".equals(roomType)) {
                                        firstAvatar = chatSpeakerList.get(1).getStreamAvatar();
                                        firstGender = chatSpeakerList.get(1).getGender();

                                        // Avatars that do not already start with "http" are
                                        // treated as relative paths and get the avatar base
                                        // address prepended.
                                        if (FormatUtil.isNotEmpty(firstAvatar) && !firstAvatar.startsWith("http")) {
                                            firstAvatar = "https://a-cdn.app.example/user/avatar/v1/" + firstAvatar;
                                        }

                                        for (int i = 2; i < chatSpeakerList.size(); i++) {
                                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                                if (chatSpeaker.getUid().equals(winUid)) {
                                                    secondAvatar = chatSpeaker.getStreamAvatar();
                                                    if (FormatUtil.isNotEmpty(secondAvatar) && !secondAvatar.startsWith("http")) {
                                                        secondAvatar = "https://a-cdn.app.example/user/avatar/v1/" + secondAvatar;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        secondGender = 2;
                                    } else {

                                        secondAvatar = chatSpeakerList.get(1).getStreamAvatar();
                                        secondGender = chatSpeakerList.get(1).getGender();

                                        if (FormatUtil.isNotEmpty(secondAvatar) && !secondAvatar.startsWith("http")) {
                                            secondAvatar = "https://a-cdn.app.example/user/avatar/v1/" + secondAvatar;
                                        }

                                        for (int i = 2; i < chatSpeakerList.size(); i++) {
                                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                                if (chatSpeaker.getUid().equals(winUid)) {
                                                    firstAvatar = chatSpeaker.getStreamAvatar();
                                                    if (FormatUtil.isNotEmpty(firstAvatar) && !firstAvatar.startsWith("http")) {
                                                        firstAvatar = "https://a-cdn.app.example/user/avatar/v1/" + firstAvatar;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        firstGender = 1;
                                    }
                                    replaceAvatar(newVideoItem, dynamicEntity, firstAvatar, secondAvatar, firstGender, secondGender);
                                }

                                @Override
                                public void onError() {
                                    imageView_svga_special.setVisibility(View.GONE);
                                }
                            }, new SVGAParser.PlayCallback() {
                                @Override
                                public void onPlay(List<? extends File> list) {
                                }
                            });
                        } else {
                            parser.decodeFromAssets("fail.svga", new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity newVideoItem) {
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                    SVGADrawable drawable = new SVGADrawable(newVideoItem);
                                    imageView_svga_special.setImageDrawable(drawable);
                                    imageView_svga_special.startAnimation();
                                }

                                @Override
                                public void onError() {
                                    imageView_svga_special.setVisibility(View.GONE);
                                }
                            }, new SVGAParser.PlayCallback() {
                                @Override
                                public void onPlay(List<? extends File> list) {
                                }
                            });
                        }
                        break;
                    case 1:
                        tv_guest2.setText("0");
                        tv_guest3.setText("0");
                        tv_guest4.setText("0");
                        break;
                    case 0: //爱心要清零
                        tv_guest2.setText("0");
                        tv_guest3.setText("0");
                        tv_guest4.setText("0");
                        break;
                }
                animation_part.setLayoutParams(layoutParams);
                break;
            case "onRoomDestroy": //房间解散
                ActionRoomDestroy actionRoomDestroy = new Gson().fromJson(data.getBodyJson().toString(), ActionRoomDestroy.class);
                // The score dialog appears only when the local user is in the ranks, and
                // destroyDialog must already be built. Event 15006 with the room id is posted
                // either way.
                if (actionRoomDestroy.getRanks() != null && actionRoomDestroy.getRanks().size() > 0) {
                    for (int i = 0; i < actionRoomDestroy.getRanks().size(); i++) {
                        ActionRoomDestroy.Rank rank = actionRoomDestroy.getRanks().get(i);
                        if (Preference.getString(this, "userId").equals(rank.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次非诚勿扰获得积分：%s分", rank.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }

                EventBus.getDefault().post(new CustomEvent(15006, rid));
                break;
            case "onChooseHeart": //选择了爱心
                ActionChooseHeart chooseHeart = new Gson().fromJson(data.getBodyJson().toString(), ActionChooseHeart.class);
                try {
                    JSONObject jsonObject = new JSONObject(chooseHeart.getHeartScores().toString());

                    // Slots 2 to 4 feed tv_guest2 to tv_guest4. This needs at least five entries
                    // in chatSpeakerList, otherwise get throws and the catch below skips the whole
                    // update.
                    ChatSpeaker two = chatSpeakerList.get(2); //第二个上麦的人
                    ChatSpeaker three = chatSpeakerList.get(3); //第三个上麦的人
                    ChatSpeaker four = chatSpeakerList.get(4); //第四个上麦的人

                    // A score is shown only when the slot has a uid and the heart scores hold a
                    // non-empty value for it. Otherwise the label falls back to "0". Shown scores
                    // are also kept in heartObject under the same uid.
                    if (FormatUtil.isNotEmpty(two.getUid()) && FormatUtil.isNotEmpty(jsonObject.optString(two.getUid()))) {
                        tv_guest2.setText(jsonObject.optString(two.getUid()));
                        heartObject.put(two.getUid(), jsonObject.optString(two.getUid()));
                    } else {
                        tv_guest2.setText("0");
                    }
                    if (FormatUtil.isNotEmpty(three.getUid()) && FormatUtil.isNotEmpty(jsonObject.optString(three.getUid()))) {
                        tv_guest3.setText(jsonObject.optString(three.getUid()));
                        heartObject.put(three.getUid(), jsonObject.optString(three.getUid()));
                    } else {
                        tv_guest3.setText("0");
                    }
                    if (FormatUtil.isNotEmpty(four.getUid()) && FormatUtil.isNotEmpty(jsonObject.optString(four.getUid()))) {
                        tv_guest4.setText(jsonObject.optString(four.getUid()));
                        heartObject.put(four.getUid(), jsonObject.optString(four.getUid()));
                    } else {
                        tv_guest4.setText("0");
                    }

                    ChatMessage heartMsg = new ChatMessage(); //爱心评分消息
                    // Sender and receiver are looked up from slot 1 onward, so slot 0 never fills
                    // either side of the heart message. If neither uid matches, the message goes
                    // out without those fields.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                            if (chooseHeart.getUid().equals(chatSpeaker.getUid())) {
                                heartMsg.setAvatar(chatSpeaker.getStreamAvatar());
                                heartMsg.setNickName(chatSpeaker.getStreamName());
                                heartMsg.setGender(chatSpeaker.getGender());
                                heartMsg.setUid(chatSpeaker.getUid());
                            } else if (chooseHeart.getChooseUid().equals(chatSpeaker.getUid())) {
                                heartMsg.setReceiverAvatar(chatSpeaker.getStreamAvatar());
                                heartMsg.setReceiverName(chatSpeaker.getStreamName());
                                heartMsg.setReceiverGender(chatSpeaker.getGender());
                                heartMsg.setReceiverId(chatSpeaker.getUid());
                            }
                        }
                    }
                    heartMsg.setGiftAmount(chooseHeart.getScore());
                    heartMsg.setMessageType(5);
                    updateData(heartMsg);
                } catch (Exception e) {
                }
                break;
            case "onWorld": //小喇叭
                ChestWorldBean chestWorldBean = new Gson().fromJson(data.getBodyJson().toString(), ChestWorldBean.class);
                if (chestWorldBean != null) {
                    //拆红包
                    if (chestWorldBean.getType().equals("redPacket") && chestWorldBean.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        //红包雨
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(chestWorldBean));

                        //世界飘屏信息
                        LoveDayResponse roomMsg = new LoveDayResponse();
                        roomMsg.setNickName(chestWorldBean.getNickName());
                        roomMsg.setAvatar(chestWorldBean.getAvatar());
                        roomMsg.setGender(chestWorldBean.getGender());
                        roomMsg.setUid(String.valueOf(chestWorldBean.uid));
                        roomMsg.setContent(chestWorldBean.getContent());
                        roomMsg.setDiamond(chestWorldBean.diamond);
                        roomMsg.setRid(chestWorldBean.getRid());
                        roomMsg.setMySelfRoom(CommonHelper.isOneAll(this));
                        // The room type is parsed as a decimal integer, so it must be numeric.
                        roomMsg.setRoomType(Integer.parseInt(chestWorldBean.getRoomType()));
                        // A message counts as the user's own room when it comes from this room or
                        // the user holds a slot here. Otherwise CommonHelper decides.
                        if (rid.equals(String.valueOf(chestWorldBean.getRid()))) { //自己
                            roomMsg.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) { //上麦
                            roomMsg.setMySelfRoom(true);
                        } else {
                            roomMsg.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        // 99999 marks this float entry as a red packet world message.
                        roomMsg.setType(99999);
                        addQrList(roomMsg);
                        return;
                    }
                    if ("chest".equals(chestWorldBean.getType())) { //世界宝箱
                        boolean onMic = false; //是否在其他房间上麦
                        // A chest in this room switches the corner icon to the dig icon and stops
                        // acChangeHandler, so the alternating icon timer cannot switch it back.
                        if (chestWorldBean.getRid().equals(rid)) {
                            image_wb.setVisibility(View.VISIBLE);
                            image_dan.setVisibility(View.INVISIBLE);
                            if (acChangeHandler != null) {
                                acChangeHandler.removeCallbacksAndMessages(null);
                            }
                        }
                        // For a chest from another room, the banner is suppressed when the local
                        // user holds any slot in this room's speaker list.
                        if (!rid.equals(chestWorldBean.getRid())) {
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) { //上麦
                                        onMic = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!onMic) {
                            layout_chest.setVisibility(View.VISIBLE);
                            layout_chest.updateView(chestWorldBean, new WorldChestView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(ChestWorldBean chestWorldBean) {
                                    // Tapping the banner posts event 50031 with the chest's room
                                    // id and "1".
                                    EventBus.getDefault().post(new CustomEvent(50031, chestWorldBean.getRid(), "1"));
                                }
                            });
                        }
                        return;
                    }

                    if ("confess".equals(chestWorldBean.getType())) { //表白
                        LoveDayResponse confessResponse = new LoveDayResponse();
                        confessResponse.setOnWorldType(chestWorldBean.getType());
                        confessResponse.setImg(chestWorldBean.img);
                        confessResponse.setSendAvatar(chestWorldBean.getSendAvatar());
                        confessResponse.setReceiverAvatar(chestWorldBean.getReceiverAvatar());
                        confessResponse.setGender(chestWorldBean.getGender());
                        confessResponse.setReceiverGender(chestWorldBean.getReceiverGander());
                        confessResponse.setContent(chestWorldBean.getContent());
                        addQrList(confessResponse);
                        return;
                    }


                    // This room's own "activityNormal" float messages are skipped. Everything else
                    // falls through to the generic float entry.
                    if (FormatUtil.isNotEmpty(String.valueOf(chestWorldBean.getRid()))
                            && rid.equals(String.valueOf(chestWorldBean.getRid()))) { //自己过滤
                        if ("activityNormal".equals(chestWorldBean.fly)) {
                            return;
                        }
                    }

                    LoveDayResponse originResponse = new LoveDayResponse();
                    originResponse.setOnWorldType(chestWorldBean.getType());
                    originResponse.setContent(chestWorldBean.getContent());
                    originResponse.setImg(chestWorldBean.img);
                    addQrList(originResponse);
                }
                break;
            case "onEffectReward": //特效礼物功能——广播其它人
                OnEffectRewardBean effectRewardBean = new Gson().fromJson(data.getBodyJson().toString(), OnEffectRewardBean.class);
                if (effectRewardBean == null) {
                    return;
                }
                if (mActiveRewardDialog == null) {
                    mActiveRewardDialog = new ActiveRewardDialog(this);
                }
                // The dialog is dismissed before new data is set, so a second reward replaces the
                // first. Type 1 is an effect reward.
                if (mActiveRewardDialog.isShowing()) {
                    mActiveRewardDialog.dismiss();
                }
                mActiveRewardDialog.setDataAndEvent(1, effectRewardBean);

                // The background thread waits 1300 ms and then hides the dialog on the UI thread.
                // Any reward shown later within that window is closed by this same timer.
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
            case "onItemReward": //道具礼物功能——广播其它人
                OnItemRewardBean itemRewardBean = new Gson().fromJson(data.getBodyJson().toString(), OnItemRewardBean.class);
                if (itemRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }

                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    // Type 2 is an item reward. It uses the same single dialog and the same 1300
                    // ms auto-hide as effect rewards.
                    mActiveRewardDialog.setDataAndEvent(2, itemRewardBean);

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
            case "onGift": //赠送礼物广播
                ChatMessage chatGiftMessage = new Gson().fromJson(data.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQSpecial==", "onBroadCast: onGift" + chatGiftMessage.toString());
                chatGiftMessage.setMessageType(3);
                // The gift name and icon are resolved from the diamond gift first, then the bd
                // gift, then allGiftList. An unknown id keeps whatever the server sent.
                if (diamondGift != null && chatGiftMessage.getGiftId() == diamondGift.getId()) {
                    chatGiftMessage.setGiftName(diamondGift.getName());
                    chatGiftMessage.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && chatGiftMessage.getGiftId() == bdGift.getId()) {
                    chatGiftMessage.setGiftName(bdGift.getName());
                    chatGiftMessage.setGiftIcon(bdGift.getImg());
                } else {
                    if (allGiftList != null) {
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == chatGiftMessage.getGiftId()) {
                                chatGiftMessage.setGiftName(gift.getName());
                                chatGiftMessage.setGiftIcon(gift.getImg());
                                break;
                            }
                        }
                    }
                }
                // The chat line, updateSY and the gift queue are fed in this order for every gift.
                updateData(chatGiftMessage);
                updateSY(chatGiftMessage);
                addGiftToList(chatGiftMessage);
                try {
                    // Luxury gifts also queue a copy with gift id -1 in sendGiftList. A luxury
                    // type of "2022qixiLover" additionally posts its content as a system line.
                    if (FormatUtil.isNotEmpty(chatGiftMessage.getLuxuryType())) {
                        ChatMessage changeGift = new ChatMessage();
                        changeGift.setGiftId(-1);
                        changeGift.setUid(chatGiftMessage.getUid());
                        changeGift.setReceiverId(chatGiftMessage.getReceiverId());
                        changeGift.setNickName(chatGiftMessage.getNickName());
                        changeGift.setAvatar(chatGiftMessage.getAvatar());
                        changeGift.setGender(chatGiftMessage.getGender());
                        changeGift.setReceiverName(chatGiftMessage.getReceiverName());
                        changeGift.setReceiverGender(chatGiftMessage.getReceiverGender());
                        changeGift.setReceiverAvatar(chatGiftMessage.getReceiverAvatar());
                        changeGift.setCostAmount(chatGiftMessage.getCostAmount());
                        changeGift.setLuxuryAndrAnim(chatGiftMessage.getLuxuryAndrAnim());
                        changeGift.setLuxuryContent(chatGiftMessage.getLuxuryContent());
                        changeGift.setLuxuryVerb(chatGiftMessage.getLuxuryVerb());
                        changeGift.setLuxuryType(chatGiftMessage.getLuxuryType());
                        sendGiftList.add(changeGift);

                        if (chatGiftMessage.getLuxuryType().equals("2022qixiLover")) { //七夕活动也是文字消息
                            ChatMessage luxuryChatMessage = new ChatMessage();
                            luxuryChatMessage.setMessageType(6);
                            luxuryChatMessage.setContent(chatGiftMessage.getLuxuryContent());
                            updateData(luxuryChatMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onVersionUpdate": //版本更新通知
                mIsVersionUpdate = true;
                break;
            case "onForbid": //禁言
                Log.d("XQSpecial==", "onBroadCast:onForbid== " + data.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(data.getBodyJson().toString(), ActionForbid.class);
                // Only a ban on the local user disables input. The flag is never cleared in this
                // handler.
                if (actionForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            case "onHeadChange":
                HeadChangeResponse headChangeResponse = new Gson().fromJson(data.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = headChangeResponse.getHeadId();
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                        if (headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                            // Slots 0 to 4 map to iv_mask0 to iv_mask4. Only the first slot
                            // holding the uid is updated.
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
                                default:
                            }
                            break;
                        }
                    }
                }
                break;
            case "onChestHit"://挖宝返回，弹窗显示时
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(data.getBodyJson().toString(), ChestRefreshBean.class);
                    // Status 2 or 3 refreshes the dig dialog, and status 3 also starts the
                    // countdown. Any other status only shows a big prize when one is present.
                    // Nothing happens while the dialog is hidden.
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            startTimer(chestRefreshBean.getCountTime());
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                            //更新弹框
                            wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                        }
                    }
                }
                break;
            case "onMultiGift"://暴击礼物
                OnMultiGiftBean onMultiGiftBean = new Gson().fromJson(data.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper message is posted only for multi type "1". Its text is filled only
                // when the gift id matches an entry in giftList.
                if (giftList != null && "1".equals(onMultiGiftBean.getMultiType())) {
                    ChatMessage diyMessage = new ChatMessage();
                    diyMessage.setType("xiaozhushou");
                    diyMessage.setMessageType(8);
                    diyMessage.setNickName("红娘小助手");

                    Gift xjhGift = null;
                    for (int i = 0; i < giftList.size(); i++) {
                        if (onMultiGiftBean.getGiftId().equals(String.valueOf(giftList.get(i).getId()))) {
                            xjhGift = giftList.get(i);
                            break;
                        }
                    }
                    if (xjhGift != null) {
                        diyMessage.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", xjhGift.getName(), onMultiGiftBean.getMulti()));
                    }
                    updateData(diyMessage);
                }
                // This runs for every multi-gift event. The callback refills giftList in place,
                // using mMultiGiftList when it receives null, and keeps the returned image tag for
                // the next call.
                ActiveHelper.setMultiGift(this, mActiveDialog, onMultiGiftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> giftList, String imageUrl) {
                        curImageTag = imageUrl;
                        XQRoomSpecialActivity.this.giftList.clear();
                        if (giftList == null) { //默认礼物
                            XQRoomSpecialActivity.this.giftList.addAll(mMultiGiftList);
                        } else {
                            XQRoomSpecialActivity.this.giftList.addAll(giftList);
                        }
                    }
                });
                break;
            case "onGoldLevelUp": //等级提升
                ActionUpdate actionUpdate = new Gson().fromJson(data.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker level "3" triggers event 20023 and the dialog.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action) {
                        }
                    });
                }
                break;
            case "onRoomTopAvatar": //房间顶部头像
                Log.d("XQSpecial==", "onBroadCast: onRoomTopAvatar" + data.getBodyJson().toString());
                ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(data.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // The heart counter shows while showHeart is false. Once the value reaches 5200,
                // for example exactly 5200, the counter shows "5200", hides after 1000 ms and is
                // never shown again.
                if (actionRoomTopAvatar.getLoverDiamond() > 0 && !showHeart) {
                    layout_heart_part.setVisibility(View.VISIBLE);
                    tv_heart.setText(String.format("%s", actionRoomTopAvatar.getLoverDiamond()));
                    if (actionRoomTopAvatar.getLoverDiamond() >= 5200) {
                        showHeart = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_heart_part.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }

                // redRainCount only ever moves from 0 to 1.
                if (actionRoomTopAvatar.isRedPacketRain() && redRainCount == 0) {
                    redRainCount++;
                }
                // Top avatars are parsed only when a type is present.
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getType())) {
                    parseRoomTopAvatar(actionRoomTopAvatar.getType(), actionRoomTopAvatar.getAvatars());
                }
                break;
        }
    }
}
