package com.fenrora.hongniang.module.part2.activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.WishListBean;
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
import com.fenrora.hongniang.response.socketResponse.AskForLeave;
import com.fenrora.hongniang.response.socketResponse.CardCollectResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.ChestRefreshBean;
import com.fenrora.hongniang.response.socketResponse.ChestWorldBean;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.HeadChangeResponse;
import com.fenrora.hongniang.response.socketResponse.InfoChangeResponse;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.OnEffectRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.response.socketResponse.OnMultiGiftBean;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.response.socketResponse.OnRoomUpdate;
import com.fenrora.hongniang.response.socketResponse.RoomChangeAction;
import com.fenrora.hongniang.response.socketResponse.SpoofDayResponse;
import com.fenrora.hongniang.response.socketResponse.XQWishListBean;
import com.fenrora.hongniang.util.ActiveHelper;
import com.fenrora.hongniang.util.AlertDialogUtils;
import com.fenrora.hongniang.util.AnchorImageUtils;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.WishListHelper;
import com.fenrora.hongniang.util.XQRoomPolling;
import com.fenrora.hongniang.widget.ActiveDialog;
import com.fenrora.hongniang.widget.ActiveRewardDialog;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.InviteDialog;
import com.fenrora.hongniang.widget.MaoziView;
import com.fenrora.hongniang.widget.NotInterestView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RoomQjView;
import com.fenrora.hongniang.widget.SpeakerApplyView;
import com.fenrora.hongniang.widget.TreeView;
import com.fenrora.hongniang.widget.TypeZBReceiveDialog;
import com.fenrora.hongniang.widget.WBDialog;
import com.fenrora.hongniang.widget.WorldChestView;
import com.melderex.pomelo.protocol.PomeloMessage;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Room screen for the matchmaking live room. It reacts to pushed socket routes, keeps the three
 * mic slots in chatSpeakerList (slot 0 is the host, slots 1 and 2 are the two guests), and drives
 * the room's dialogs, banners and effect views. roomType "2" is handled as the exclusive room
 * throughout; other values take the hall path.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private ImageView anchor_avatar_type;
    private ImageView anchor_avatar00_type;
    private ImageView anchor_avatar_guest1_type;
    private ImageView anchor_avatar_guest11_type;
    private ImageView anchor_avatar_guest2_type;
    private ImageView anchor_avatar_guest22_type;
    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2_type_mask;

    private ImageView iv_ql_icon;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;

    private WBDialog wbDialog;
    private UserPresenter userPresenter;
    /**
     * Tag of the multi-gift image currently applied. It starts at "-1" so the first multi-gift
     * push is never treated as already applied, and it is overwritten by each
     * OnMultiResultListener result.
     */
    private String curImageTag = "-1";
    private TextView tv_heart;
    private TextView tv_friend_msg1, tv_friend_msg2;

    private ChatAllAdapter allAdapter;
    private ArrayList<Gift> allGiftList;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest22;
    private Gift bdGift;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private Gift diamondGift;
    private EnterRoom enterRoom;
    private ArrayList<Gift> giftList;
    private ImageView image_dan;
    private View image_wb;
    private EditText input_message;
    private AlertDialog inviteDialog;
    private boolean isInChest;
    private boolean isInRoom;
    private boolean isInvited;
    private boolean isOwner;
    private WorldChestView layout_chest;
    private View layout_heart;
    private NotInterestView layout_interest_not;
    private CSDialog mCSDialog;
    private Disposable mDisposable;
    private InviteDialog mInviteDialog;
    private ImageView mIvMyHead;
    private ImageView mIvNormalZdc;
    private RoomQjView mRqjvDjsZdc;
    private TextView mTvMyName;
    private TextView mTvMyUid;
    private TextView mTvNormalZdc;
    private TextView mTvSetWishList;
    private MaoziView maoZiView;
    private RedPacketView redPacketView;
    private String rid;
    private String roomType;
    private ArrayList<ChatMessage> sendGiftList;
    SpeakerApplyView speakerApplyView;
    private ArrayList<String> speakerLeaveList;
    private TreeView treeView;
    private TextView tv_ql_title;
    private TypeZBReceiveDialog typeZBReceiveDialog;
    private XQRoomPolling xqRoomPolling;

    private boolean changeZSANDDTRoom;
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;
    private ActionLeave mLeaveMessage;
    private ArrayList<Gift> mMultiGiftList;

    private SpeakerExclusiveHandler speakerExclusiveHandler;

    private int pointTag;

    /**
     * While false, the owner has just answered a timed system notice. mUpdateActiveHanlder sets it
     * back to true 60 seconds later.
     */
    private boolean isSendUpdateInfo = true;

    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private boolean mIsBindQling = false;

    private TextView tv_ql_title_sub;
    private String sendUid;

    private ActionOnBind onBind;

    /**
     * Hides the hat effect view when its delayed message fires. It is bound to the main looper
     * because the view is touched in handleMessage.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Same as spoofHandler, but for the tree effect view.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Counts red packet rains already started on this screen. Only the transition from 0 to 1
     * starts one.
     */
    private int redRainCount;
    private boolean mIsVersionUpdate = false;
    private boolean isForbidSpeak;
    private boolean showHeart;
    private ZegoLiveRoom zegoLiveRoom;

    private List<WishListBean.ResDTO> mWish;

    // 按路由分发房间推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        // Subscribed on the main thread, so every branch below may touch views directly and create
        // Handlers on the main looper. Some branches use return rather than break; that is
        // equivalent here only because the switch is the last statement.
        Log.d("XQRoomActivity===", "onBroadCast: " + message.toString());
        switch (message.getRoute()) {
            // Gift names and icons are resolved locally from the gift id. The diamond gift and the
            // bd gift are checked before the general list. If no list entry matches, the message
            // keeps whatever name and icon arrived with it.
            case "onGift": {
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQRoomActivity===", "onBroadCast: onGift" + chatMessage.toString());
                chatMessage.setMessageType(3);
                if (diamondGift != null && chatMessage.getGiftId() == diamondGift.getId()) {
                    chatMessage.setGiftName(diamondGift.getName());
                    chatMessage.setGiftIcon(diamondGift.getImg());
                } else if (bdGift != null && chatMessage.getGiftId() == bdGift.getId()) {
                    chatMessage.setGiftName(bdGift.getName());
                    chatMessage.setGiftIcon(bdGift.getImg());
                } else if (allGiftList != null) {
                    for (Gift gift : allGiftList) {
                        if (gift.getId() == chatMessage.getGiftId()) {
                            chatMessage.setGiftName(gift.getName());
                            chatMessage.setGiftIcon(gift.getImg());
                            break;
                        }
                    }
                }
                // The chat line, the earnings display and the gift animation queue are fed before
                // any luxury handling, so a failure in the luxury block cannot drop the plain
                // gift.
                updateData(chatMessage);
                updateSY(chatMessage);
                addGiftToList(chatMessage);
                try {
                    if (FormatUtil.isNotEmpty(chatMessage.getLuxuryType())) {
                        // A luxury gift queues a second entry with gift id -1 after the normal
                        // one. It carries both parties and the luxury animation fields, because
                        // only these fields are copied from the original.
                        ChatMessage message1 = new ChatMessage();
                        message1.setGiftId(-1); // 豪华礼物
                        message1.setUid(chatMessage.getUid());
                        message1.setReceiverId(chatMessage.getReceiverId());

                        message1.setNickName(chatMessage.getNickName());
                        message1.setAvatar(chatMessage.getAvatar());
                        message1.setGender(chatMessage.getGender());

                        message1.setReceiverName(chatMessage.getReceiverName());
                        message1.setReceiverGender(chatMessage.getReceiverGender());
                        message1.setReceiverAvatar(chatMessage.getReceiverAvatar());

                        message1.setCostAmount(chatMessage.getCostAmount());
                        message1.setLuxuryAndrAnim(chatMessage.getLuxuryAndrAnim());
                        message1.setLuxuryContent(chatMessage.getLuxuryContent());
                        message1.setLuxuryVerb(chatMessage.getLuxuryVerb());
                        message1.setLuxuryType(chatMessage.getLuxuryType());
                        sendGiftList.add(message1);
                        // This luxury type also posts its content as a system-style line (type 6)
                        // in the chat.
                        if (chatMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage item = new ChatMessage();
                            item.setMessageType(6);
                            item.setContent(chatMessage.getLuxuryContent());
                            updateData(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "onStop": {
                ActionStop stopTime = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
                // A push with no type is a shutdown notice. A time of 1 or less means shutdown is
                // immediate; a larger time is given in minutes. Either way a server-supplied
                // message replaces the built-in text.
                if (TextUtils.isEmpty(stopTime.getType())) {
                    if (stopTime.getTime() <= 1) {
                        if (FormatUtil.isNotEmpty(stopTime.getMsg())) {
                            ToastUtil.show(this, stopTime.getMsg());
                        } else {
                            ToastUtil.show(this, "服务器停服");
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(stopTime.getMsg())) {
                            ToastUtil.show(this, stopTime.getMsg());
                        } else {
                            ToastUtil.show(this, "为了更好的体验，即将停服维护" + stopTime.getTime() + "分钟");
                        }
                    }
                } else {
                    // Any other non-empty type is ignored. stopService is relayed through the
                    // event bus only for the owner.
                    if (stopTime.getType().equals("kickMsg")) { // 踢出
                        leaveRoom();
                    } else if (stopTime.getType().equals("stopService")) { // 停服
                        if (isOwner) {
                            EventBus.getDefault().post(new CustomEvent(70015));
                        }
                    }
                }
                break;
            }
            case "onForbid": {
                Log.d("XQRoomActivity===", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid forbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                // Only a forbid aimed at the current user disables input. Nothing in this screen
                // re-enables it, so the mute lasts until the activity is recreated.
                if (forbid.getUid().equals(Preference.getString(this, "userId"))) { // 禁言
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
            }
            case "onKickRoom": {
                ActionKick message1 = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                // When the kicked user is the current user, the screen finishes. The uid is still
                // removed from the user list either way, so other viewers also drop the kicked
                // user.
                if (message1.getUid().equals(Preference.getString(this, "userId"))) {// 踢出
                    Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                    finish();
                }
                removeUser(message1.getUid());
                break;
            }
            case "onMultiGift": {
                OnMultiGiftBean giftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
                if (giftList != null) {
                    // Only multiType "1" announces the boost in chat. The gift id arrives as a
                    // string and is compared with the string form of each local id. If no gift
                    // matches, the assistant line is still posted, but with no content.
                    if ("1".equals(giftBean.getMultiType())) {
                        ChatMessage msg = new ChatMessage();
                        msg.setType("xiaozhushou");
                        msg.setMessageType(8);
                        msg.setNickName("红娘小助手");
                        Gift gift = null;
                        for (int i = 0; i < giftList.size(); i++) {
                            if (giftBean.getGiftId().equals(String.valueOf(giftList.get(i).getId()))) {
                                gift = giftList.get(i);
                                break;
                            }
                        }
                        if (gift != null) {
                            msg.setContent(String.format("“激情暴击”来袭，即刻起30分钟内赠送暴击礼物“%s”即可获得%s倍暴击奔跑效果，快去为你喜欢的ta助力吧。", gift.getName(), giftBean.getMulti()));
                        }
                        updateData(msg);
                    }
                }
                // The callback swaps the contents of giftList in place. A null result restores the
                // saved list in mMultiGiftList, so that list must already be filled before a
                // multi-gift push arrives.
                ActiveHelper.setMultiGift(this, mActiveDialog, giftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> result, String imageUrl) {
                        curImageTag = imageUrl;
                        giftList.clear();
                        if (result == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(result);
                        }
                    }
                });
                break;
            }
            case "onSendEffect": {
                ActionReceive actionReceive = new Gson().fromJson(message.getBodyJson().toString(), ActionReceive.class);
                if (typeZBReceiveDialog == null) {
                    typeZBReceiveDialog = new TypeZBReceiveDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                }
                typeZBReceiveDialog.setDataAndEvent(actionReceive, new TypeZBReceiveDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        shareToMiniWX2("1012");
                    }
                });
                break;
            }
            case "onSpoofDay": {
                SpoofDayResponse spoofDayResponse = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                // A hat level takes precedence over a tree level. updateView returns how long the
                // effect stays, in milliseconds. Pending hide messages are cleared first, so only
                // the newest effect's duration counts; for example, a 3000 ms effect followed 1 s
                // later by a 5000 ms one is hidden 5 s after the second push.
                if (spoofDayResponse.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        spoofHandler.removeCallbacksAndMessages(null);
                        spoofHandler.sendEmptyMessageDelayed(0, maoZiView.updateView(spoofDayResponse));
                    }
                } else if (spoofDayResponse.getLaborLevel() > 0 && treeView != null && laborHandler != null) {
                    laborHandler.removeCallbacksAndMessages(null);
                    laborHandler.sendEmptyMessageDelayed(0, treeView.updateView(spoofDayResponse));
                }
                break;
            }
            case "onChestHit": // 宝箱 更新数据
                // Chest updates are applied only while the chest dialog is open; all others are
                // dropped. Status 2 and 3 refresh the dialog, and status 3 also restarts the
                // countdown. Any other status can only reveal a big prize.
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(message.getBodyJson().toString(), ChestRefreshBean.class);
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
            case "onMessage":
                ChatMessage message2 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // The chat item type is chosen here. The listed activity types use the assistant
                // style (8), "system" uses the notice style (6), and everything else, including an
                // empty type, is a normal chat line (2).
                if (FormatUtil.isNotEmpty(message2.getType()) && ("2021NewYear".equals(message2.getType())
                        || "goddess".equals(message2.getType())
                        || "tomb".equals(message2.getType())
                        || "activityUnify".equals(message2.getType()))) {
                    message2.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(message2.getType()) && "system".equals(message2.getType())) {
                    message2.setMessageType(6);
                    String content = message2.getContent();
                    // A non-empty system notice in an exclusive room also opens a dialog. The chat
                    // line is added as well, through updateData below.
                    if (!FormatUtil.isEmpty(content) && "2".equals(roomType)) {
                        int timeout = message2.getTimeout();
                        // timeout is in seconds. A value of 30 schedules finish() after 30000 ms
                        // unless the owner answers first. Confirming and cancelling do the same
                        // work: they stop the close timer, report activity once, and block
                        // repeated reports for 60 s.
                        if (timeout != 0 && isOwner) {
                            mDjsTimeOutHandler.sendEmptyMessageDelayed(1, timeout * 1000);
                            AlertDialogUtils.getInstance().showTimeOut(this, content, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHanlder != null) {
                                        mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000);
                                    }
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (mDjsTimeOutHandler != null) {
                                        mDjsTimeOutHandler.removeMessages(1);
                                    }
                                    isSendUpdateInfo = false;
                                    activeUpdateMethod();
                                    if (mUpdateActiveHanlder != null) {
                                        mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            AlertDialogUtils.getInstance().show(this, content);
                        }
                    }
                } else {
                    message2.setMessageType(2);
                }

                updateData(message2);
                break;
            case "onSpeakerInfo":
                InfoChangeResponse infoChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), InfoChangeResponse.class);
                // Fixed indexes: slot 2 feeds the second guest's label and slot 1 the first. The
                // list must already hold three entries. The label is built from whichever parts
                // are present, for example "172cm 26岁 ", or an empty string when both are missing.
                ChatSpeaker two = chatSpeakerList.get(2);
                if (FormatUtil.isNotEmpty(two.getUid()) && infoChangeResponse.getUid().equals(two.getUid())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (FormatUtil.isNotEmpty(infoChangeResponse.getHeight())) {
                        stringBuffer.append(infoChangeResponse.getHeight()).append("cm ");
                    }

                    if (FormatUtil.isNotEmpty(infoChangeResponse.getAge())) {
                        stringBuffer.append(infoChangeResponse.getAge()).append("岁 ");
                    }

                    setContent(anchor_name_guest22, "" + stringBuffer);
                }

                ChatSpeaker one = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(one.getUid()) && infoChangeResponse.getUid().equals(one.getUid())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (FormatUtil.isNotEmpty(infoChangeResponse.getHeight())) {
                        stringBuffer.append(infoChangeResponse.getHeight()).append("cm ");
                    }

                    if (FormatUtil.isNotEmpty(infoChangeResponse.getAge())) {
                        stringBuffer.append(infoChangeResponse.getAge()).append("岁 ");
                    }

                    setContent(anchor_name_guest11, "" + stringBuffer);
                }
                break;
            case "onSpeakerMute": { // 静音
                ActionMute actionMute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // The pushed index counts guests only, so it is shifted by one to skip the host
                // slot. Index 0 maps to slot 1 and index 1 maps to slot 2.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(actionMute.getIndex() + 1);
                chatSpeaker.setSpeakerMute(actionMute.isMute());
                chatSpeakerList.set(actionMute.getIndex() + 1, chatSpeaker);
                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.drawable.mic_mute_new : R.drawable.mic_new);
                        // The local microphone follows a mute push only when the muted slot
                        // belongs to the current user. Other slots change only their icon.
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                            if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                zegoLiveRoom.enableMic(!actionMute.isMute());
                            }
                        }
                        break;

                    case 1:
                        anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.drawable.mic_mute_new : R.drawable.mic_new);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                            if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                zegoLiveRoom.enableMic(!actionMute.isMute());
                            }
                        }
                        break;
                }
                break;
            }
            case "onCollectCard":
                CardCollectResponse cardCollectResponse = new Gson().fromJson(message.getBodyJson().toString(), CardCollectResponse.class);
                showCardCollect(cardCollectResponse.getCardId());
                break;
            case "onRoomTopAvatar": {
                Log.d("XQRoomActivity===", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                ActionRoomTopAvatar topAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // The heart counter is updated while showHeart is false. Reaching 5200 latches
                // showHeart and hides the counter after 1 s, so it is never shown again on this
                // screen.
                if (topAvatar.getLoverDiamond() > 0 && !showHeart) {
                    layout_heart.setVisibility(View.VISIBLE);
                    tv_heart.setText(String.format("%s", topAvatar.getLoverDiamond()));
                    if (topAvatar.getLoverDiamond() >= 5200) {
                        showHeart = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_heart.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
                if (FormatUtil.isNotEmpty(topAvatar.getType())) {
                    parseRoomTopAvatar(topAvatar.getType(), topAvatar.getAvatars());
                }
                if (topAvatar.isRedPacketRain()) {
                    // 红包雨只触发一次
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(topAvatar.getRedPacketType());
                    }
                }
                break;
            }
            case "onApply": {
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
                parseApplyFriend(actionApplyFriend);
                break;
            }
            case "onFriendAgree": // 同意添加好友
                ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
                Log.d("XQRoomActivity===", "onBroadCast:FriendId== " + actionApplyFriend.getApplyId());
                DataUtil.addFriend(this, actionApplyFriend.getApplyId());

                ChatSpeaker one1 = chatSpeakerList.get(1);
                ChatSpeaker two1 = chatSpeakerList.get(2);

                if (actionApplyFriend.getApplyId().equals(one1.getUid())) {
                    tv_friend_msg1.setText("发消息");
                }
                if (actionApplyFriend.getApplyId().equals(two1.getUid())) {
                    tv_friend_msg2.setText("发消息");
                }

                break;
            case "onSpeakerApply": // 申请上麦
                ActionApply actionApply = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
                addApply(actionApply);
                // Only the owner sees applications. The applicant's profile is taken from the
                // first chat message whose uid matches, so an applicant who has nothing in the
                // loaded chat data does not appear in the apply view.
                if (isOwner && allAdapter != null) {
                    if (speakerApplyView == null) {
                        speakerApplyView = (SpeakerApplyView) findViewById(R.id.speakerApplyView);
                    }
                    List<ChatMessage> data = allAdapter.getData();
                    a:
                    for (int i = 0; i < data.size(); i++) {
                        ChatMessage chatMessage = data.get(i);
                        if (actionApply.getUid().equals(chatMessage.getUid())) {
                            speakerApplyView.updateView(chatMessage);
                            break a;
                        }
                    }
                }
                break;
            case "onSpeakerApplyDel": // 申请上麦删除
                ActionApply applyDel = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
                addApplyDel(applyDel);
                break;
            case "onSpeakerLeave": // 麦上用户离开，加入离开列表
                ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // The uid is added without a duplicate check. Two leave pushes for the same user
                // store it twice, and one re-add or step-down removes only one copy.
                speakerLeaveList.add(actionLeave.getUid());
                break;
            case "onSpeakerReAdd": // 重新返回，移出离开列表
                ActionLeave actionReAddLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(actionReAddLeave.getUid())) {
                    speakerLeaveList.remove(actionReAddLeave.getUid());
                }
                break;
            case "onAdd":
                ChatMessage addmessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Hidden entrants are skipped entirely: no chat line, no user-list entry and no
                // entrance effect. In an exclusive room only speakerHide "2" hides; elsewhere both
                // "1" and "2" hide.
                if (FormatUtil.isNotEmpty(addmessage.getSpeakerHide())) {
                    if ("2".equals(roomType)) {
                        if ("2".equals(addmessage.getSpeakerHide())) {
                            return;
                        }
                    } else if ("2".equals(addmessage.getSpeakerHide()) || "1".equals(addmessage.getSpeakerHide())) {
                        return;
                    }
                }
                addmessage.setMessageType(4);
                updateData(addmessage);

                addUser(addmessage);

                // The entrance effect queue gets hat levels 1 and 2, any tree level above zero,
                // and any entrant that carries an enter id.
                if (addmessage.getSpoofLevel() == 1 || addmessage.getSpoofLevel() == 2 ||
                        addmessage.getLaborLevel() > 0 || FormatUtil.isNotEmpty(addmessage.getEnterId())) {
                    addAngelToList(addmessage);
                }
                break;
            case "onLoverDay":
                LoveDayResponse loveDayResponse = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse);
                break;
            case "onLoveBind":
                // The last bind is kept in the onBind field. The new couple goes into the
                // broadcast queue as type 3.
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage addmessage1 = new ChatMessage();
                addmessage1.setMessageType(6);
                addmessage1.setContent(String.format("恭喜%s和%s成为平台认证情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(addmessage1);

                LoveDayResponse loveDayResponse1 = new LoveDayResponse();
                loveDayResponse1.setAvatar(onBind.getSendAvatar());
                loveDayResponse1.setReceiverAvatar(onBind.getReceiveAvatar());

                loveDayResponse1.setGender(onBind.getSendGender());
                loveDayResponse1.setReceiverGender(onBind.getReceiveGender());

                loveDayResponse1.setNickName(onBind.getSendNickName());
                loveDayResponse1.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse1.setType(3);
                addQrList(loveDayResponse1);
                // Receiving a bind where the current user is the receiver ends the pending bind
                // request opened by onLoveApply.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())){
                    mIsBindQling = false;
                }
                showBindAnim();
                String love = Preference.getString(this, "key_music_lover");
                if (FormatUtil.isNotEmpty(love)) {
                    playSounds(love);
                }
                break;
            // Both speaker routes share the same handling.
            case "onSpeaker":
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn);
                break;
            case "onSpeakerOne":
                ActionSpeakerOn actionSpeakerOn2 = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                speakerOn(actionSpeakerOn2);
                break;
            case "onUnspeakerOne": // 下麦
                ActionSpeakerOff speakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);

                // The leave mark is cleared before the slot is released, so a user who steps down
                // is no longer counted as away.
                if (speakerLeaveList.contains(speakerOff.getUid())) {
                    speakerLeaveList.remove(speakerOff.getUid());
                }

                goneVideoLinkHint(speakerOff.getUid());
                speakerOff(speakerOff);
                break;
            case "onRoomUpdate":
                OnRoomUpdate onRoomUpdate = new Gson().fromJson(message.getBodyJson().toString(), OnRoomUpdate.class);
                if (onRoomUpdate != null) {
                    if ("bg".equals(onRoomUpdate.type)) {
                        checkRoomBG(onRoomUpdate.effectId);
                    }
                }
                break;
            case "onItemReward":
                OnItemRewardBean onItemReward = new Gson().fromJson(message.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemReward != null) {
                    // One reward dialog is reused for item rewards (mode 2) and effect rewards
                    // (mode 1). A dialog that is already showing is closed before the new data is
                    // set. A worker thread waits 1.3 s and then closes the dialog on the UI
                    // thread, whatever content it shows by then.
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(2, onItemReward);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 1.3秒后将弹框消失
                            try {
                                Thread.sleep(1300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            XQRoomActivity.this.runOnUiThread(new Runnable() {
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

            case "onEffectReward":
                OnEffectRewardBean onEffectRewardBean = new Gson().fromJson(message.getBodyJson().toString(), OnEffectRewardBean.class);
                if (onEffectRewardBean != null) {
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(1, onEffectRewardBean);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 1.3秒后将弹框消失
                            try {
                                Thread.sleep(1300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            XQRoomActivity.this.runOnUiThread(new Runnable() {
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

            case "onNoFeeling":
                try {
                    JSONObject object = message.getBodyJson();
                    // optBoolean yields false when the key is missing, so an incomplete body
                    // simply does nothing. Parse errors are swallowed.
                    boolean nofeeling = object.optBoolean("nofeeling");
                    if (nofeeling) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception e) {
                }
                break;
            case "onWorld": {
                ChestWorldBean chestWorldBean = new Gson().fromJson(message.getBodyJson().toString(), ChestWorldBean.class);
                if (chestWorldBean != null) {
                    // A world red packet is ignored in exclusive rooms. Elsewhere it starts the
                    // red packet flow and also queues a banner (type 99999). The banner is marked
                    // as the user's own room when the packet is for this room, when the user holds
                    // a mic slot, or when CommonHelper.isOneAll says so.
                    if (chestWorldBean.getType().equals("redPacket") && chestWorldBean.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(chestWorldBean));

                        LoveDayResponse loveDayResponse2 = new LoveDayResponse();
                        loveDayResponse2.setNickName(chestWorldBean.getNickName());
                        loveDayResponse2.setAvatar(chestWorldBean.getAvatar());
                        loveDayResponse2.setGender(chestWorldBean.getGender());
                        loveDayResponse2.setUid(String.valueOf(chestWorldBean.uid));
                        loveDayResponse2.setContent(chestWorldBean.getContent());
                        loveDayResponse2.setDiamond(chestWorldBean.diamond);
                        loveDayResponse2.setRid(chestWorldBean.getRid());
                        loveDayResponse2.setRoomType(Integer.parseInt(chestWorldBean.getRoomType()));
                        if (rid.equals(String.valueOf(chestWorldBean.getRid()))) {
                            loveDayResponse2.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                            loveDayResponse2.setMySelfRoom(true);
                        } else {
                            loveDayResponse2.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        loveDayResponse2.setType(99999);
                        addQrList(loveDayResponse2);
                    } else if ("chest".equals(chestWorldBean.getType())) {
                        // A chest in this room switches the egg entry to the chest entry and
                        // cancels pending activity-image changes.
                        if (chestWorldBean.getRid().equals(rid)) {
                            isInChest = true;
                            image_wb.setVisibility(View.VISIBLE);
                            image_dan.setVisibility(View.INVISIBLE);
                            if (acChangeHandler != null) {
                                acChangeHandler.removeCallbacksAndMessages(null);
                            }
                        }

                        // The on-mic check runs only for chests in other rooms. A chest in this
                        // room always shows the banner; a chest elsewhere shows it only to users
                        // who are not on a mic.
                        boolean isSpeaker = false;
                        if (!rid.equals(chestWorldBean.getRid())) {
                            for (int i = 0; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                        isSpeaker = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isSpeaker) {
                            layout_chest.updateView(chestWorldBean, new WorldChestView.OnWorldMsgClickListener() {
                                @Override
                                public void onClick(ChestWorldBean bean) {
                                    // Tapping a banner for another room changes rid and sets
                                    // roomType to "1" before exitRoom. The exit flow therefore
                                    // sees the target room, not the current one.
                                    if (rid.equals(bean.getRid())) {
                                        ToastUtil.show(XQRoomActivity.this, "已在房间内");
                                        return;
                                    }
                                    rid = bean.getRid();
                                    roomType = "1";
                                    exitRoom();
                                }
                            });
                        }
                    } else if ("confess".equals(chestWorldBean.getType())) {// 表白广播
                        LoveDayResponse item = new LoveDayResponse();
                        item.setOnWorldType(chestWorldBean.getType());
                        item.setImg(chestWorldBean.img);
                        item.setSendAvatar(chestWorldBean.getSendAvatar());
                        item.setReceiverAvatar(chestWorldBean.getReceiverAvatar());
                        item.setGender(chestWorldBean.getGender());
                        item.setReceiverGender(chestWorldBean.getReceiverGander());
                        item.setContent(chestWorldBean.getContent());
                        addQrList(item);
                    } else {
                        // activityNormal broadcasts that belong to this room are not echoed as
                        // banners; those from other rooms are.
                        if (FormatUtil.isNotEmpty(String.valueOf(chestWorldBean.getRid())) && rid.equals(String.valueOf(chestWorldBean.getRid()))) {
                            if ("activityNormal".equals(chestWorldBean.fly)) {
                                return;
                            }
                        }
                        LoveDayResponse loveDayResponse2 = new LoveDayResponse();
                        loveDayResponse2.setOnWorldType(chestWorldBean.getType());
                        loveDayResponse2.setContent(chestWorldBean.getContent());
                        loveDayResponse2.setImg(chestWorldBean.img);
                        addQrList(loveDayResponse2);
                    }
                }
                break;
            }
            case "onHeadChange": // 麦上用户头像框变更
                HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                // The slot index selects which set of avatar views to change. A non-null headId
                // takes precedence over headType. An empty headType also hides both mask views of
                // that slot. Only the first matching slot is updated.
                a:
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    String headType = headChangeResponse.getHeadType();
                    String headId = headChangeResponse.getHeadId();
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                            if (headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                                switch (i) {
                                    case 0:
                                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);
                                        if (headId != null) {
                                            setHeadIdImage(anchor_avatar_type, headId);
                                        } else {
                                            setHeadTypeImage(anchor_avatar00_type, headType);
                                            if ("".equals(headType)) {
                                                anchor_avatar_type_mask.setVisibility(View.GONE);
                                                iv_mask0.setVisibility(View.GONE);
                                            }
                                        }
                                        break a;
                                    case 1:
                                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                        if (headId != null) {
                                            setHeadIdImage(anchor_avatar_guest1_type, headId);
                                        } else {
                                            setHeadTypeImage(anchor_avatar_guest11_type, headType);
                                            if ("".equals(headType)) {
                                                anchor_avatar_guest1_type_mask.setVisibility(View.GONE);
                                                iv_mask1.setVisibility(View.GONE);
                                            }
                                        }
                                        break a;
                                    case 2:
                                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                        if (headId != null) {
                                            setHeadIdImage(anchor_avatar_guest2_type, headId);
                                        } else {
                                            setHeadTypeImage(anchor_avatar_guest22_type, headType);
                                            if ("".equals(headType)) {
                                                anchor_avatar_guest2_type_mask.setVisibility(View.GONE);
                                                iv_mask2.setVisibility(View.GONE);
                                            }
                                        }
                                        break a;
                                    default:
                                        break a;
                                }
                            }
                        }
                    }
                }
                break;
            case "onWishList":
                XQWishListBean wishListBean = new Gson().fromJson(message.getBodyJson().toString(), XQWishListBean.class);
                if (wishListBean != null) {
                    // The incoming wish list is merged into the current one. While polling exists
                    // it owns the display; otherwise the label changes only if it is already
                    // visible.
                    mWish = WishListHelper.getNewWishList(mWish, wishListBean.wishList);
                    if (xqRoomPolling != null) {
                        xqRoomPolling.bindData(mWish);
                    } else {
                        if (mTvSetWishList.getVisibility() == View.VISIBLE) {
                            mTvSetWishList.setText(WishListHelper.isSetAllGift(mWish) ? "心愿进度" : "设置心愿单");
                        }
                    }
                }
                break;
            case "onRedPacket":
                // Exclusive rooms ignore red packet pushes.
                if ("2".equals(roomType)) {
                    return;
                }
                OnRedPacketEvent redPacketEvent = new Gson().fromJson(message.getBodyJson().toString(), OnRedPacketEvent.class);
                if (redPacketEvent != null) {
                    onRedPacketMethod(redPacketEvent);
                }
                break;
            case "onRoomDestroy":
                // The room id goes with the event so the receiver knows which room ended.
                EventBus.getDefault().post(new CustomEvent(15006, rid));
                break;
            case "onLoveApply": {
                ActionQLBindMsg actionQLBindMsg = new Gson().fromJson(message.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(actionQLBindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", actionQLBindMsg.getUid()));
                // sendUid keeps the requester for the later answer. The left card shows the
                // current user's stored profile and the right card shows the requester.
                sendUid = actionQLBindMsg.getUid();

                // 我自己的
                String userAvatar = Preference.getString(this, "avatar");
                int gender = Preference.getInt(this, "userGender");
                String userName = Preference.getString(this, "userName");
                String myId = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, userAvatar, gender);
                mTvMyName.setText(userName);
                mTvMyUid.setText(String.format("ID:%s", myId));

                String avatar = actionQLBindMsg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, actionQLBindMsg.getGender());
                mIsBindQling = true;
                break;
            }
            case "onLeave":
                ActionLeave actionLeave1 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // The last leave push is kept in mLeaveMessage even when it has no uid.
                mLeaveMessage = actionLeave1;

                if (mLeaveMessage != null && mLeaveMessage.getUid() != null) {
                    removeUser(mLeaveMessage.getUid());
                }
                break;
            case "onVacate": // 接收设置请假倒计时
                AskForLeave askLeave = new Gson().fromJson(message.getBodyJson().toString(), AskForLeave.class);
                if (askLeave != null) {
                    // A remaining time of zero or less ends the leave: the running countdown is
                    // disposed and all leave indicators are hidden.
                    if (askLeave.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                    } else {
                        // The owner gets the countdown and a notice. The countdown view appears
                        // only after the notice is confirmed. askForLeaveTime is shown as minutes.
                        if (isOwner) {
                            countDownTime(askLeave);
                            AlertDialogUtils.getInstance().show(this, "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", askLeave.getAskForLeaveTime()), "我知道了", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Viewers see the owner's avatar. A relative path is prefixed with the
                            // avatar CDN base. With no avatar, the default image is chosen by the
                            // viewer's own stored gender.
                            String ownerAvatar = enterRoom.getOwnerInfo().getAvatar();
                            if (TextUtils.isEmpty(ownerAvatar)) {
                                if (Preference.getInt(this, "userGender") == 1) {
                                    mIvNormalZdc.setBackgroundResource(R.drawable.default_boy);
                                } else {
                                    mIvNormalZdc.setBackgroundResource(R.drawable.default_girl);
                                }
                            } else {
                                if (ownerAvatar.startsWith("http")) {
                                    Glide.with(this).asDrawable().load(ownerAvatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource,  Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                } else {
                                    String avatar = "https://avatar-cdn.example/user/avatar/v1/" + ownerAvatar;
                                    Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource,  Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                                }
                            }
                            mIvNormalZdc.setVisibility(View.VISIBLE);
                            mTvNormalZdc.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case "onInviteGuest": // 邀请上麦
                // Invitations that arrive while not in the room are dropped.
                if (!isInRoom) return;
                ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                if (isNewUser()) {
                    if (mInviteDialog == null) {
                        mInviteDialog = new InviteDialog(this, R.style.UserPreferDialogStyle);
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        // An owner with gender 2 is titled 红娘; any other gender, or an unknown
                        // owner, is titled 月老.
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            stringBuffer.append("红娘");
                        } else {
                            stringBuffer.append("月老");
                        }
                    }
                    stringBuffer.append(actionInvite.getNickName()).append("邀请您来上麦");
                    actionInvite.setInRoom(true);
                    actionInvite.setRoomType(roomType);
                    actionInvite.setGuestNickName(stringBuffer.toString());
                    mInviteDialog.setDataAndEvent(actionInvite, new InviteDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object item) {
                            if (((ActionInvite) item).isCancel()) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            } else {
                                // pointTag 2 is set before the lover-bind check, so it is also set
                                // when the user is then refused.
                                pointTag = 2;

                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                                if (FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                                    ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                                    return;
                                }
                                checkSpeakerStatus();
                            }
                        }
                    });
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            stringBuffer.append("红娘");
                        } else {
                            stringBuffer.append("月老");
                        }
                    }
                    stringBuffer.append(actionInvite.getNickName());
                    stringBuffer.append("邀请您来上麦");
                    // The cost note is shown to all users except gender 2. The free allowance is 3
                    // uses: for example speakerFree 1 shows free, while 3 or more shows the
                    // 15-heart cost.
                    if (Preference.getInt(this, "userGender") != 2) {
                        if (3 - Preference.getInt(this, "speakerFree") <= 0) {
                            stringBuffer.append("（上麦需要消耗15爱心）");
                        } else {
                            stringBuffer.append("（本次免费）");
                        }
                    }

                    // The dialog view is inflated once and reused. The click listeners are rebound
                    // on every invitation, so they always act on the latest one.
                    if (inviteDialog == null) {
                        View add_msg_view = LayoutInflater.from(this).inflate(R.layout.dialog_room_invite, null);
                        dialog_room_invite_icon = add_msg_view.findViewById(R.id.dialog_room_invite_icon);
                        dialog_room_invite_icon_tag = add_msg_view.findViewById(R.id.dialog_room_invite_icon_tag);
                        dialog_room_invite_tv_content = add_msg_view.findViewById(R.id.dialog_room_invite_tv_content);
                        dialog_room_invite_btn_cancel = add_msg_view.findViewById(R.id.dialog_room_invite_btn_cancel);
                        dialog_room_invite_btn_confirm = add_msg_view.findViewById(R.id.dialog_room_invite_btn_confirm);
                        inviteDialog = new AlertDialog.Builder(XQRoomActivity.this, R.style.UserPreferDialogStyle)
                                .setView(add_msg_view)
                                .setCancelable(false)
                                .create();
                        inviteDialog.setCanceledOnTouchOutside(false);
                        inviteDialog.setCancelable(false);
                    }
                    dialog_room_invite_tv_content.setText(stringBuffer.toString());
                    if (enterRoom != null) {
                        if (enterRoom.getOwnerInfo() != null) {
                            EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                            if (FormatUtil.isNotEmpty(ownerInfo.getAvatar())) {
                                if (ownerInfo.getAvatar().startsWith("http")) {
                                    ImageUtil.showImg(this, ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                                } else {
                                    ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                                }
                            } else {
                                if (ownerInfo.getGender() == 2) {
                                    ImageUtil.showImg(this, R.drawable.default_girl, dialog_room_invite_icon, true);
                                } else {
                                    ImageUtil.showImg(this, R.drawable.default_boy, dialog_room_invite_icon, true);
                                }
                            }
                            if (ownerInfo.getGender() == 2) {
                                ImageUtil.showImg(this, R.drawable.icon_hn_new, dialog_room_invite_icon_tag, false);
                            } else {
                                ImageUtil.showImg(this, R.drawable.icon_yl_new, dialog_room_invite_icon_tag, false);
                            }
                        }
                    }

                    dialog_room_invite_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                        }
                    });

                    dialog_room_invite_btn_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pointTag = 2;
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                            if (inviteDialog != null) {
                                inviteDialog.dismiss();
                            }
                            // Checks run in this order: the stop/forbid state first, then an
                            // existing lover bind; only after both pass is the speaker status
                            // checked.
                            if (StopForbidHelper.isStopUpForbid(XQRoomActivity.this)) {
                                return;
                            }
                            if (FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                                ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                                return;
                            }
                            checkSpeakerStatus();
                        }
                    });
                    // The impression is tracked only when the dialog is newly shown, not when a
                    // repeat invitation updates a visible one.
                    if (!inviteDialog.isShowing()) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s", Preference.getInt(XQRoomActivity.this, "userGender")), getDiamondTag()));
                        inviteDialog.show();
                    }
                }
                break;
            case "onUpdate": // 更新麦上人数
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(actionUpdate.getSpeakerCount())) {
                    // The speaker count is always stored. For a male user still inside the
                    // new-user window in a hall room, a full count of 3 triggers
                    // checkApplyTag(false).
                    int count = Integer.parseInt(actionUpdate.getSpeakerCount());
                    Preference.saveInt(this, "key_speaker_count", count);
                    if (Preference.getInt(this, "userGender") == 1) {
                        if (System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time")) {
                            if ("1".equals(roomType)) {
                                if (count == 3) {
                                    checkApplyTag(false);
                                }
                            }
                        }
                    }
                }
                break;
            case "onSpeakerExclusive":
                specialHandler.sendEmptyMessage(0);
                break;
            case "onVersionUpdate": // 有新版本更新
                mIsVersionUpdate = true;
                break;
            case "onRoomChange": // 房间类型变更
                // roomType is updated first so that initView and the dialogs below see the new
                // type. The owner resets all slots and rebuilds the room.
                roomType = new Gson().fromJson(message.getBodyJson().toString(), RoomChangeAction.class).getRoomType();
                changeZSANDDTRoom = true;
                if (isOwner) {
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.drawable.mic_new);
                    initView();
                } else {
                    if ("2".equals(roomType)) { // 如果当前是转为专属房
                        String moon = Preference.getString(XQRoomActivity.this, "userId");
                        boolean flag = false;
                        // Slot 0 is the host, so only guest slots are scanned. A guest counts as
                        // being on the mic only when the slot has a stream id.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(moon)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (flag) {
                            leaveRoom();
                            // The current user was on a mic, so they have already left the room
                            // and are asked to rejoin. A male user needs at least 20 diamonds.
                            // Genders other than 1 and 2 keep the previous isInvited value.
                            new AlertDialog.Builder(this).setTitle("房间转换为专属相亲").setMessage("是否进入").setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                                    switch (gender) {
                                        case 1:
                                            if (diamond >= 20) {
                                                isInvited = false;
                                            } else {
                                                ToastUtil.show(XQRoomActivity.this, "爱心不足，无法上麦");
                                                return;
                                            }
                                            break;
                                        case 2:
                                            isInvited = true;
                                            break;
                                    }
                                    initView();
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            // A viewer who is not on a mic gets an event with an empty room id
                            // instead of a prompt.
                            EventBus.getDefault().post(new CustomEvent(15006, ""));
                        }
                    } else {

                        // Switching back to a hall room drops pending exclusive-room tasks. Unlike
                        // the exclusive path, this path leaves the room before the on-mic check is
                        // used.
                        if (speakerExclusiveHandler != null) {
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                        }
                        String moon = Preference.getString(XQRoomActivity.this, "userId");
                        boolean flag = false;
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                    if (chatSpeaker.getUid().equals(moon)) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                        }
                        leaveRoom();
                        if (flag) {
                            new AlertDialog.Builder(this).setTitle("房间转换为大厅相亲").setMessage("是否进入").setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                                    switch (gender) {
                                        case 1:
                                            isInvited = false;
                                            break;
                                        case 2:
                                            isInvited = true;
                                            break;
                                    }
                                    initView();
                                    dialogInterface.dismiss();
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            EventBus.getDefault().post(new CustomEvent(15006, ""));
                        }
                    }
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate2 = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(actionUpdate2.getMatchmaker())) {
                    // Only matchmaker level "3" has an effect: it posts the level-up event and
                    // opens the certification dialog, whose confirm does nothing.
                    switch (actionUpdate2.getMatchmaker()) {
                        case "3":
                            EventBus.getDefault().post(new CustomEvent(20023));
                            if (mCSDialog == null) {
                                mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                            }
                            mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(int type) {
                                }
                            });
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Created on the main thread together with the activity, so its messages run on the main
     * looper. Any message reopens activity reporting.
     */
    private Handler mUpdateActiveHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSendUpdateInfo = true;
        }
    };

    /**
     * Any message on this handler closes the screen. It is used as the close timer for unanswered
     * timed notices, and answering the notice removes message 1 to cancel it.
     */
    private Handler mDjsTimeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

}
