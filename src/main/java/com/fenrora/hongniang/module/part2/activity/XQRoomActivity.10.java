package com.fenrora.hongniang.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.adapter.XQRoomList2Adapter;
import com.fenrora.hongniang.adapter.XQRoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionLeave;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.AnchorImageUtils;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.InviteDialog;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RewardDialog;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.WBDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

// This file shows one section of the XQRoomActivity class: the handling of room
// events delivered over the event bus, which updates the room's speakers, avatars,
// gift lists, red packets, lottery results and the other room panels. The rest of
// the class is in other sections. Members used here that are declared elsewhere:
//   private Handler acChangeHandler
//   private Handler redHandler
//   private void setAvatarImage(ImageView imageView, String path, int gender)
//   private void setHeadIdImage(ImageView imageView2, String headId)
//   private void setContent(TextView textView, String text)
//   private void enterRoom()
//   private void parseSpeakerRank(int type, PomeloMessage.Message message)
//   private void initRankAvatar(int type, ArrayList<String> avatarList)
//   by name only: setHeadTypeImage, addUser, checkOnlineReward, leaveRoom,
//   shareToMiniWX2, updateDiamond, acListMethod, activeUserData, checkActive,
//   checkApplyTag, checkRoomBG, cj, exitRoom, mLifeHandler, parseGift,
//   parseOnlineRewardCheck, request3, showGiftChoose, showGiftListChoose,
//   updateJoin, checkSendGiftList
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private static int mMoneyType = 1;
    private int EggAmount;
    private ChatAllAdapter allAdapter;
    private ArrayList<Gift> allGiftList;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar00_type;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest11_type;
    private ImageView anchor_avatar_guest1_type;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest22_type;
    private ImageView anchor_avatar_guest2_type;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_avatar_type;
    private ImageView anchor_avatar_type_mask;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private TextureView anchor_view_guest1;
    private View anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private View anchor_view_guest2_invite;
    private boolean applyed;
    private View backView;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_group_info;
    private TextView btn_group_join;
    private TextView btn_title4;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private CJResponse cjResponse;
    private int curIndex;
    private View dialog_gift_back;
    private ImageView dialog_gift_iv;
    private ImageView dialog_gift_state;
    private TextView dialog_gift_title;
    private TextView dialog_gift_title_sub;
    private TextView dialog_heart;
    private EnterRoom enterRoom;
    private ArrayList<NearBy.User> femaleUserList;
    private boolean fromBD;
    private String gid;
    GiftHandler giftHandler;
    private ArrayList<Gift> giftList;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> giftPackageList;
    private int goodsCount;
    private String goodsPrice;
    private int groupType;
    boolean hasLeft;
    private TextView header_title;
    private EditText input_message;
    private AlertDialog inviteDialog;
    private boolean isActive;
    private boolean isInRoom;
    private boolean isOwner;
    private ImageView iv_cj5;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private AlertDialog jdDialog;
    private AlertDialog jdGiftDialog;
    private View layout_finish;
    private View layout_gift;
    private View layout_group1;
    private View layout_group2;
    private View layout_online;
    private View layout_other_room;
    private View layout_other_room2;
    private View layout_other_room_tip;
    private View layout_tip11;
    private View layout_tip22;
    private InviteDialog mInviteDialog;
    private ImageView mIvSendHeadImg;//发红包头像
    private ActionLeave mLeaveMessage;
    private RelativeLayout mRlRedContainer;
    private SmallRedPacketView mSmallPacket;//单个/多个
    private ArrayList<NearBy.User> maleUserList;
    private ArrayList<ChatMessage> onlineList;
    private String orderId;
    private RedPacketView redPacketView;
    private RewardDialog rewardDialog;
    private String rid;
    private String roomName;
    private String roomType;
    private int showIndex;
    private TextView text_in_finish;
    private TextView tv_tip12;
    private TextView tv_tip22;
    private TypeJBDialog typeJBDialog;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private WBDialog wbDialog;
    private ArrayList<XQList.RoomList> xqRoomAllList2;
    private ArrayList<XQList.RoomList> xqRoomList;
    private ArrayList<XQList.RoomList> xqRoomList2;
    private XQRoomListAdapter xqRoomListAdapter;
    private XQRoomList2Adapter xqRoomListAdapter2;
    private ZegoLiveRoom zegoLiveRoom;
    private boolean mIsEnterPush = false;
    /**
     * The activity is passed three times, as the Context and as the two listeners the helper calls
     * back.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this,this);
    private int mCurInitSelectIndex = 0;

    /**
     * Queue of red packet events in arrival order. Index 0 is the packet currently on screen.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    /**
     * Holds the activity through a weak reference so a queued message does not keep it alive.
     * Messages arriving after it is gone or destroyed are dropped.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private GiftHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }


    /**
     * Runs on the main thread because every branch touches views. The event type picks the branch;
     * several branches fall through on purpose, as marked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 13004://被踢出房间，显示还需等待的时间
                layout_finish.setVisibility(View.VISIBLE);
                long leftSeconds = (event.getTime() - System.currentTimeMillis()) / 1000;
                long hours = leftSeconds / 60 / 60;
                // Example: 9045 s left gives hours 2 and minutes (9045 - 7200) / 60 = 30, shown as
                // 2 hours 30 minutes. A time already past gives zero or negative values.
                long minutes = (leftSeconds - hours * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hours, minutes));
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;
            case 13005://其他房间列表
                layout_other_room.setVisibility(View.GONE);
                XQList xqList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                // Both lists are cleared before the code check, so an error reply leaves the strip
                // hidden and empty.
                xqRoomList2.clear();
                xqRoomAllList2.clear();
                if (xqList.getCode() == 0){
                    if (xqList.getError() == 0){
                        xqRoomAllList2.addAll(xqList.getRoomList());
                    }
                }
                if (xqRoomAllList2.size() > 0){
                    showIndex = 0;
                    if (xqRoomAllList2.size() > 0){
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }

                    // Once the cursor reaches the end it wraps to 0, so the second slot always
                    // gets an entry when the list is non-empty.
                    if (showIndex < xqRoomAllList2.size()){
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex ++;
                    }
                    layout_other_room2.setVisibility(View.VISIBLE);
                    xqRoomListAdapter2.setData(xqRoomList2);
                }
                break;
            case 15002:
                if (visiableToUser){
                    ToastUtil.show(this, event.getContent());
                }
                if ("爱心不足".equals(event.getContent())) {
                    //爱心不足时弹出充值
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object action) {
                            // Stores the chosen package in fields and clears fromBD before
                            // creating the order. chargeType 0 and 1 pick the two order calls; any
                            // other value creates no order but still sends the trace.
                            if (action instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
                                Charge charge = (Charge) action;
                                fromBD = false;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                // mMoneyType is static and starts at 1; it is sent as the order
                                // source.
                                map.put("source", mMoneyType);
                                int chargeType = charge.getChargeType();
                                if (chargeType == 0) {
                                    userPresenter.createOrder(map);
                                } else if (chargeType == 1) {
                                    userPresenter.createAliOrder(map);
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this,
                                        "1015170000000", "直播间页面", "爱心充值", null, null));
                            }
                        }
                    });
                }
                break;
            case 15006:
            // Leaves the room, then falls through into 15003 so the same "ended" screen is shown.
            // Any exception from leaving is swallowed so the fall-through still runs.
            case 70015:
                try {
                    leaveRoom();
                }catch (Exception e){}
                //继续显示相亲结束
            case 15003:
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                // A leave message with reason askForLeaveTimeout picks the "closed by the system"
                // text; any other reason, or no message, shows the plain ended text.
                if (mLeaveMessage != null){
                    if (mLeaveMessage.getReason().equals("askForLeaveTimeout")){
                        text_in_finish.setText("当前直播间由于红娘离开镜头长时间未归，已被系统关闭");
                    }else {
                        text_in_finish.setText("相亲结束");
                    }
                }else {
                    text_in_finish.setText("相亲结束");
                }

                // Marks the user out of the room before the dialogs are closed. Message 113 is
                // posted half a second later on mLifeHandler.
                isInRoom = false;

                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                if (mInviteDialog != null && mInviteDialog.isShowing()){
                    mInviteDialog.dismiss();
                }
                if (wbDialog != null && wbDialog.isShowing()){
                    wbDialog.dismiss();
                }
                // The 500 ms delay lets the finish layout show before message 113 is handled.
                mLifeHandler.sendEmptyMessageDelayed(113, 500);
                break;
            case 50003:
                ToastUtil.show(this, "绑定消息发送成功");
                break;
            case 50004://情侣关系绑定成功
                ToastUtil.show(this, "情侣关系绑定成功");
                break;
            case 50044:

                Gift gift = event.getGift();
                if (gift != null){
                    int count = 0;
                    for (int i = 0; i <giftList.size(); i++){
                        if (gift.getId() == giftList.get(i).getId()){
                            count = i;
                            break;
                        }
                    }
                    showGiftListChoose(0,count);
                }

                break;
            case 40036://
                Animation animation = AnimationUtils.loadAnimation(XQRoomActivity.this, R.anim.anim_btn_scale_down);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //缩小动画执行之后启动放大动画
                        Animation animation1 = AnimationUtils.loadAnimation(XQRoomActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(animation1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_cj5.startAnimation(animation);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // Maps the server rewardId to curIndex before cj() runs. Only rewardId 1 also
                // credits rewardAmount to the local diamond balance. An unlisted id keeps the
                // previous curIndex.
                switch (cjResponse.getRewardId()) {
                    case 1:
                        curIndex = 2;
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + cjResponse.getRewardAmount());
                        break;
                    case 2:
                        curIndex = 4;
                        break;
                    case 3:
                        curIndex = 5;
                        break;
                    case 4:
                        curIndex = 1;
                        break;
                    case 5:
                        curIndex = 7;
                        break;
                    case 6:
                        curIndex = 6;
                        break;
                    case 7:
                        curIndex = 3;
                        break;
                    case 8:
                        curIndex = 0;
                        break;
                }
                cj();

                break;

            case 40045:
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;

            case 40029://
            case 40030://
                // An empty string is passed when the room snapshot is missing, so checkRoomBG
                // always gets a non-null value.
                checkRoomBG(enterRoom != null?enterRoom.getBg():"");
                break;

            case 15005://
                ToastUtil.show(this, event.getContent());
                isActive = false;
                break;

            case 11002://

                NearBy bean = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                maleUserList.clear();
                femaleUserList.clear();
                if (bean != null && bean.getUserList() != null){
                    for (NearBy.User user : bean.getUserList()){
                        // gender 2 goes to the female list; every other value, including unknown
                        // ones, goes to the male list.
                        if (user.getGender() == 2){
                            femaleUserList.add(user);
                        }else {
                            maleUserList.add(user);
                        }
                    }
                }
                activeUserData();
                break;
            case 70002://
                parseGift();
                break;

            case 70004://
                // Posts message 0 to redHandler after 15 seconds; nothing is posted while the
                // handler is null.
                if (redHandler != null){
                    redHandler.sendEmptyMessageDelayed(0,15 * 1000);
                }
                break;

            case 70000://
                GetRedPacketResponse object = (GetRedPacketResponse) event.object;
                long curTime = object != null?object.curTime:0;
                mCountDownHelper.cancelCountDownCd();
                // With one packet or fewer left there is no next one to count down to, so the
                // container is hidden and the head is dropped before returning.
                if (mRedPackets.size() <= 1){
                    mRlRedContainer.setVisibility(View.GONE);
                    mRedPackets.remove(0);
                    return;
                }
                int div2 = mRedPackets.get(1).snatchTime;
                int div1 = mRedPackets.get(1).surplusTime;

                // Example: packets sent 20 s apart with surplusTime 15 give mDis 15; with curTime
                // 5 the countdown starts at 20, with div2 (snatchTime) as its second argument.
                int disCurTime = (int) ((mRedPackets.get(1).time - mRedPackets.get(0).time) / 1000);
                int mDis = disCurTime > div1?div1:disCurTime;
                int timeRemain = mDis + (int)curTime;
                if (curTime <= div2){
                    mCountDownHelper.countDownTimer(timeRemain , div2, true);
                }else {
                    mCountDownHelper.countDownTimer(timeRemain , div2, true);
                }
                // The head is removed only after its time was read above, so the new index 0 is
                // the packet now shown and its sender avatar is loaded.
                mRedPackets.remove(0);
                ImageUtil.showCircleImage(this,mIvSendHeadImg,mRedPackets.get(0).avatar,mRedPackets.get(0).gender);
                // The stacked style (1) shows while more than one packet is still queued; the
                // single style (0) shows for the last one.
                if (mRedPackets.size() > 1){
                    mSmallPacket.setImageStyle(1);
                }else {
                    mSmallPacket.setImageStyle(0);
                }
                break;

            case 70005:
                checkActive();
                if (acChangeHandler != null){
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            case 31007:
                if (rewardDialog != null && rewardDialog.isShowing()){
                    rewardDialog.dismiss();
                }
                break;
            case 31006:
                if (rewardDialog == null){
                    rewardDialog = new RewardDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                }
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object action) {
                        shareToMiniWX2(null);
                    }
                });
                break;
            case 70001:
                mCurInitSelectIndex = 1;
                showGiftChoose(0);
                break;
            case 16007:
                parseSpeakerRank(16007, event.getMessage());
                break;
            case 16008:
                parseSpeakerRank(16008, event.getMessage());
                break;
            case 16009:
                parseSpeakerRank(16009, event.getMessage());
                break;
            case 16010:
                parseSpeakerRank(16010, event.getMessage());
                break;
            case 16011:
                parseSpeakerRank(16011, event.getMessage());
                break;
            case 16012:
                parseSpeakerRank(16012, event.getMessage());
                break;
            case 50031:
            case 50032:
            case 50033:
            case 50034:
            case 50035:
                final String rid2 = event.getUid();
                final String type2 = event.getAvatar();
                // Types "1" and "2" stay in this activity. Asking for the room already open only
                // shows a toast; any other room is stored in rid and roomType and the current one
                // is exited.
                if ("1".equals(type2) || "2".equals(type2)){
                    if (rid.equals(rid2)){
                        ToastUtil.show(this, "已在房间内");
                        return;
                    }else {
                        rid = rid2;
                        roomType = type2;
                        exitRoom();
                    }
                }else {
                    // Other types leave this room and set hasLeft before opening the matching room
                    // activity. Types 3 and 4 share one activity. An unknown type starts nothing,
                    // but this activity still finishes.
                    leaveRoom();
                    hasLeft = true;
                    switch (type2){
                        case "3":
                        case "4":
                            XQRoomSpecialActivity.startActivity(XQRoomActivity.this, rid2, type2, false);
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(XQRoomActivity.this, rid2, type2, false);
                            break;
                        case "6":
                            XQRoomAudioActivity.startActivity(XQRoomActivity.this, rid2, type2, false);
                            break;
                    }
                    finish();
                }
                break;
            case 16000://
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(XQRoomActivity.this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;
            case 16001://
                applyed = true;
                ImageUtil.showImg(this, R.drawable.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(XQRoomActivity.this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            case 16002://
                input_message.setText("");
                break;
            case 16003://
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            case 16004://
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;
            case 16022:
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                //继续刷新背包礼物
            case 16023:
                try {
                    // The list is cleared first, so a missing key_bags value or an empty
                    // allGiftList leaves the backpack empty without updating the adapter.
                    giftPackageList.clear();
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags")) && allGiftList != null && allGiftList.size() > 0){
                        JSONObject jsonObject = new JSONObject(Preference.getString(this, "key_bags"));
                        for (int i = 0; i < allGiftList.size(); i++ ){
                            int num = jsonObject.optInt(String.format("%s",allGiftList.get(i).getId()));
                            if (num != 0){
                                Gift bag = new Gift();
                                bag.setId(allGiftList.get(i).getId());
                                bag.setDiamond(num);
                                bag.setName(allGiftList.get(i).getName());
                                bag.setImg(allGiftList.get(i).getImg());
                                giftPackageList.add(bag);
                            }
                        }
                        giftPackageAdapter.setData(giftPackageList);
                        // This break leaves the switch straight from the success path; a JSON
                        // parse failure lands in the empty catch with a partly built list.
                        break;
                    }
                }catch (Exception e){

                }
                break;
            case 16013:
                OnlineInfoResponse onlineInfoResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class);
                parseOnlineRewardCheck(onlineInfoResponse);
                break;
            case 16014:
                ToastUtil.show(this, "时长奖励已被领取，请到限时领取钱包中查看");
                checkOnlineReward();
                break;
            case 16030:
                ToastUtil.show(this, "冻结奖励领取成功");
                checkOnlineReward();
                break;
            case 40003://砸蛋
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                isActive = false;
                jdDialog.dismiss();
                PomeloMessage.Message message = event.getMessage();
                Log.d("XQRoomActivity===", "onEvent: Egg==" + message.getBodyJson());
                try {
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    // rewardId 0 means no prize and shows the "luck increased" dialog; any
                    // non-zero id shows the prize dialog.
                    JdGiftResponse jdGiftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    if (jdGiftResponse.getRewardId() != 0){
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        ImageUtil.showImg(this, R.drawable.bg_jd_gift_top, dialog_gift_state, false);
                        switch (jdGiftResponse.getRewardId()){
                            // Only rewardId 1 adds to the local diamond balance; the other prize
                            // types change only the dialog text.
                            case 1:
                                dialog_gift_title.setText(String.format("您获得%s爱心",jdGiftResponse.getRewardAmount()));
                                Preference.saveInt(this,"diamond",Preference.getInt(this,"diamond") + jdGiftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金",jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s",jdGiftResponse.getDesc(), jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            // Ids 4 to 14 share one text and are the only ones that make the
                            // subtitle visible, since it is hidden above.
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                dialog_gift_title.setText(String.format("您获得%s",jdGiftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            case 20://财神卡碎片
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");
                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                // The image view is made visible before this switch, so a giftId
                                // outside 1 to 6 leaves whatever image it last held.
                                switch (jdGiftResponse.getGiftId()){
                                    case 1:
                                        ImageUtil.showImg(this, R.drawable.ic_year_h, dialog_gift_iv, false);
                                        break;
                                    case 2:
                                        ImageUtil.showImg(this, R.drawable.ic_year_n, dialog_gift_iv, false);
                                        break;
                                    case 3:
                                        ImageUtil.showImg(this, R.drawable.ic_year_s, dialog_gift_iv, false);
                                        break;
                                    case 4:
                                        ImageUtil.showImg(this, R.drawable.ic_year_p, dialog_gift_iv, false);
                                        break;
                                    case 5:
                                        ImageUtil.showImg(this, R.drawable.ic_year_x, dialog_gift_iv, false);
                                        break;
                                    case 6:
                                        ImageUtil.showImg(this, R.drawable.ic_year_q, dialog_gift_iv, false);
                                        break;
                                }
                                break;
                            default:
                                dialog_gift_title.setText("");
                                dialog_gift_title_sub.setText("");
                                break;
                        }
                        jdGiftDialog.show();
                    }else {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        ImageUtil.showImg(this, R.drawable.bg_jd_gift_top_no, dialog_gift_state, false);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                        jdGiftDialog.show();
                    }
                }catch (Exception e){}
                break;
            case 20003:
                if (visiableToUser){
                    finish();
                }
                break;
            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            // Any non-empty content from the server replaces the default text before the activity
            // closes.
            case 20007://踢出房间
                String content = event.getContent();
                if (FormatUtil.isNotEmpty(content)){
                    ToastUtil.show(XQRoomActivity.this,content);
                }else {
                    ToastUtil.show(XQRoomActivity.this, "您的爱心不足，已被移出房间");
                }
                finish();
                break;
            case 20014:
                ToastUtil.show(this, "该用户已被禁言");
                break;
            case 20015:
                ToastUtil.show(this, "该用户已被踢出");
                for (int i = 0; i < onlineList.size(); i++){
                    if (event.getContent().equals(onlineList.get(i).getUid())){
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null){
                    allAdapter.setData(onlineList);
                }
                break;
            case 20076:
                mIsEnterPush = true;
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 20043:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;//未入群
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                break;
            case 20054:
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 10);
                }
                updateJoin(true);
                ToastUtil.show(this, "成功加入群组");
                //继续显示已入群
            case 20041:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                btn_group_join.setTextColor(getResources().getColor(R.color.color_new_main));
                btn_group_join.setBackgroundResource(R.drawable.bg_white_c30);
                groupType = 2;//已入群
                break;
            case 9997:
                if (!alertDialog.isShowing())
                    alertDialog.show();
                break;
            case 50008:
                shareToMiniWX2("1011");
                break;
            case 50007:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null){
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case 20032:
                checkApplyTag(false);

                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {//相亲房-男嘉宾
                    int tempCount = 3 - Preference.getInt(this, "speakerFree");
                    boolean isInTcSpeaker = false;
                    // Starts at index 1 because slot 0 holds the room owner; slots 1 and 2 are the
                    // guest seats.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker tc = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(tc.getUid()) && tc.getUid().equals(Preference.getString(this, "userId"))) {
                            isInTcSpeaker = true;
                            break;
                        }
                    }
                    // request3 is sent only while free tries remain and the user is not already in
                    // a guest seat.
                    if (tempCount > 0 && !isInTcSpeaker) {
                        request3(false);
                    }
                }
                break;
            case 14000://自己上麦，开始预览并推流
                if (Preference.getInt(this, "userGender") != 2) {
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_tip11.setVisibility(View.GONE);
                    tv_tip12.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0f);
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    // The stream id is the user id plus "xq", the same scheme the 13000 case uses
                    // for the owner and guests, so the seat matches the published stream.
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(1, chatSpeaker);
                    // Publishing starts only after the seat entry has been filled and stored back
                    // in chatSpeakerList.
                    zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
                } else {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_tip22.setVisibility(View.GONE);
                    tv_tip22.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0f);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(2, chatSpeaker);
                    zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
                }
                break;
            case 13000://房间信息

                if (enterRoom != null) {

                    header_title.setText(enterRoom.getName());

                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        // A non-empty gid shows the group controls. The join button is hidden when
                        // the group's gid is the user's own id.
                        if (FormatUtil.isNotEmpty(gid)){
                            if (isOwner && btn_title4 != null)//相亲房-红娘
                                btn_title4.setVisibility(View.VISIBLE);
                            btn_group_info.setVisibility(View.GONE);
                            if (gid.equals(Preference.getString(this, "userId"))){
                                btn_group_join.setVisibility(View.GONE);
                            }else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                try {
                                    // key_gids holds a JSON array of joined group ids. If it fails
                                    // to parse, the exception is swallowed and the button keeps
                                    // its previous state.
                                    String json = Preference.getString(this, "key_gids");
                                    JSONArray array = new JSONArray(json);
                                    boolean flag = false;
                                    for(int i = 0;i<array.length();i++){
                                        if (array.getString(i).equals(gid)){
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag){
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        btn_group_join.setTextColor(getResources().getColor(R.color.color_new_main));
                                        btn_group_join.setBackgroundResource(R.drawable.bg_white_c30);
                                        groupType = 2;//已入群
                                    }else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                                        groupType = 3;//未入群
                                    }
                                }catch (Exception e){
                                }
                            }
                        }else {
                            if (isOwner && btn_title4 != null)
                                btn_title4.setVisibility(View.GONE);
                        }


                        setAvatarImage(anchor_avatar, ownerInfo.getAvatar(), ownerInfo.getGender());
                        anchor_avatar_type.setVisibility(View.INVISIBLE);
                        anchor_avatar00_type.setVisibility(View.INVISIBLE);
                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                        iv_mask0.setVisibility(View.INVISIBLE);
                        String headType = ownerInfo.getHeadType();
                        final String headId = ownerInfo.getHeadId();
                        AnchorImageUtils.replaceImage(this, headType,anchor_avatar_type_mask,iv_mask0);

                        // A non-null headId takes priority over headType. Only when headId is null
                        // is headType drawn, and an empty headType also hides the masks.
                        if (headId != null) {
                            setHeadIdImage(anchor_avatar_type, headId);
                        }else {
                            setHeadTypeImage(anchor_avatar00_type, headType);
                            if ("".equals(headType)){
                                anchor_avatar_type_mask.setVisibility(View.GONE);
                                iv_mask0.setVisibility(View.GONE);
                            }
                        }
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getOwnerInfo() != null) {

                        // Slot 0 is the owner's seat. It is stored muted, and its name gets a
                        // prefix chosen by owner gender (2 versus any other value).
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                        chatSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                        chatSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                        chatSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                        chatSpeaker.setSpeakerMute(true);
                        chatSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        chatSpeaker.setUid(enterRoom.getOwnerInfo().getUid());

                        chatSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "xq");
                        String name = "";
                        if (enterRoom.getOwnerInfo().getGender() == 2){
                            name = "红娘";
                        }else {
                            name = "月老";
                        }
                        chatSpeaker.setStreamName(String.format("%s%s",name, enterRoom.getOwnerInfo().getNickName()));
                        chatSpeakerList.set(0, chatSpeaker);
                        setContent(anchor_name, chatSpeaker.getStreamName());
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<EnterRoom.Speaker> enterRoomSpeakerList = enterRoom.getSpeaker();
                        EnterRoom.Speaker speaker1 = null;
                        EnterRoom.Speaker speaker2 = null;
                        // Only lists of exactly one or two speakers fill seats. Any other size
                        // leaves seats 1 and 2 as they were.
                        if (enterRoomSpeakerList.size() == 2){
                            speaker1 = enterRoomSpeakerList.get(0);
                            speaker2 = enterRoomSpeakerList.get(1);
                        }else if (enterRoomSpeakerList.size() == 1){
                            speaker1 = enterRoomSpeakerList.get(0);
                        }
                        if (speaker1 != null) {
                            setAvatarImage(anchor_avatar_guest1, speaker1.getAvatar(), speaker1.getGender());
                            anchor_avatar_guest1_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest11_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                            iv_mask1.setVisibility(View.INVISIBLE);
                            String headType = speaker1.getHeadType();
                            final String headId = speaker1.getHeadId();
                            AnchorImageUtils.replaceImage(this, headType,anchor_avatar_guest1_type_mask,iv_mask1);
                            if (headId != null) {
                                setHeadIdImage(anchor_avatar_guest1_type, headId);
                            }else {
                                setHeadTypeImage(anchor_avatar_guest11_type, headType);
                                if ("".equals(headType)){
                                    anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask1.setVisibility(View.INVISIBLE);
                                }
                            }
                            setContent(anchor_name_guest1, speaker1.getNickName());
                            StringBuilder builder = new StringBuilder();
                            // Builds the subtitle from height, age and location, skipping empty
                            // parts. For example, height 170, age 25 and a location give "170cm
                            // 25岁 " followed by the location.
                            if (FormatUtil.isNotEmpty(speaker1.getHeight())) {
                                builder.append(speaker1.getHeight()).append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getAge())) {
                                builder.append(speaker1.getAge()).append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getLocation())) {
                                builder.append(speaker1.getLocation());
                            }
                            setContent(anchor_name_guest11, builder.toString());
                            initRankAvatar(1, speaker1.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                            chatSpeaker.setAge(speaker1.getAge());
                            chatSpeaker.setGender(speaker1.getGender());
                            chatSpeaker.setLocation(speaker1.getLocation());
                            chatSpeaker.setSpeakerMute(speaker1.isMute());
                            chatSpeaker.setStreamAvatar(speaker1.getAvatar());
                            chatSpeaker.setUid(speaker1.getUid());

                            chatSpeaker.setStreamId(speaker1.getUid() + "xq");
                            chatSpeaker.setStreamName(speaker1.getNickName());
                            chatSpeakerList.set(1, chatSpeaker);
                        }
                        if (speaker2 != null) {
                            setAvatarImage(anchor_avatar_guest2, speaker2.getAvatar(), speaker2.getGender());
                            anchor_avatar_guest2_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest22_type.setVisibility(View.INVISIBLE);
                            anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                            iv_mask2.setVisibility(View.INVISIBLE);
                            String headType = speaker2.getHeadType();
                            final String headId = speaker2.getHeadId();
                            AnchorImageUtils.replaceImage(this, headType,anchor_avatar_guest2_type_mask,iv_mask2);
                            if (headId != null) {
                                setHeadIdImage(anchor_avatar_guest2_type, headId);
                            }else {
                                setHeadTypeImage(anchor_avatar_guest22_type, headType);
                                if ("".equals(headType)){
                                    anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask2.setVisibility(View.INVISIBLE);
                                }
                            }
                            setContent(anchor_name_guest2, speaker2.getNickName());
                            StringBuilder builder = new StringBuilder();
                            if (FormatUtil.isNotEmpty(speaker2.getHeight())) {
                                builder.append(speaker2.getHeight()).append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getAge())) {
                                builder.append(speaker2.getAge()).append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getLocation())) {
                                builder.append(speaker2.getLocation());
                            }
                            setContent(anchor_name_guest22, builder.toString());
                            initRankAvatar(2, speaker2.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                            chatSpeaker.setAge(speaker2.getAge());
                            chatSpeaker.setGender(speaker2.getGender());
                            chatSpeaker.setLocation(speaker2.getLocation());
                            chatSpeaker.setSpeakerMute(speaker2.isMute());
                            chatSpeaker.setStreamAvatar(speaker2.getAvatar());
                            chatSpeaker.setUid(speaker2.getUid());

                            chatSpeaker.setStreamId(speaker2.getUid() + "xq");
                            chatSpeaker.setStreamName(speaker2.getNickName());
                            chatSpeakerList.set(2, chatSpeaker);
                        }
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            // In room type "2" only users with speakerHide "2" are skipped. Other
                            // room types skip any user whose speakerHide is non-empty and not "0".
                            if ("2".equals(enterRoom.getRoomType())){
                                if (!FormatUtil.isEmpty(chatMessage.getSpeakerHide()) && "2".equals(chatMessage.getSpeakerHide())) {
                                    continue;
                                }
                                addUser(chatMessage);
                            }else {
                                if (!FormatUtil.isEmpty(chatMessage.getSpeakerHide()) && !"0".equals(chatMessage.getSpeakerHide())) {
                                    continue;
                                }
                                addUser(chatMessage);
                            }
                        }
                    }
                }

                break;
            case 13002://相亲列表
                XQList roomList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                // Cleared before the code check, so an error reply leaves the adapter with an
                // empty list.
                xqRoomList.clear();
                if (roomList.getCode() == 0 && roomList.getError() == 0) {
                    Log.d("XQRoomActivity===", "onData: " + roomList.getRoomList());
                    xqRoomList.addAll(roomList.getRoomList());
                }
                xqRoomListAdapter.setData(xqRoomList);
                break;
            case 20000://进入房间
                // The dialog is closed before entering the room so it does not stay over the room
                // screen.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case 15000:
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            case 20061:
                String weChat = event.getContent();
                if (FormatUtil.isNotEmpty(weChat) && typeJBDialog != null) {
                    typeJBDialog.setPic(weChat);
                }
                break;
        }
    }

}
