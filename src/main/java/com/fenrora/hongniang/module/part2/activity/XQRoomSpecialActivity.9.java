package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllOldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1OldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2OldAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.response.socketResponse.JdGiftResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RewardDialog;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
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

public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    /**
     * This is static, so the value is shared by every instance. It is sent as the order "source".
     */
    private static int mMoneyType = 1;
    private int curIndex;
    private CJResponse cjResponse;
    private int EggAmount;

    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private boolean mIsEnterPush = false;
    private String curImageTag = "-1";
    private int mCurInitSelectIndex = 0;

    private ImageView iv_mask0, iv_mask1, iv_mask2, iv_mask3, iv_mask4;
    private ImageView iv_cj5;
    private TextView tv_guest2, tv_guest3, tv_guest4;

    private EnterRoom enterRoom;
    private JSONObject heartObject;
    private int roomStatus;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private int goodsCount;
    private String goodsPrice;
    private String orderId;
    private boolean fromBD;
    private String rid;
    private String roomType;
    private String gid;
    //我是否在消息群 2已加入 3未加入
    private int groupType;


    GiftHandler giftHandler;
    private boolean hasLeft;
    private boolean isActive;
    private boolean isOwner;
    private boolean isForbidSpeak;

    private EditText input_message;
    private ChatAllOldAdapter allAdapter;
    private TextView btn_group_info, btn_group_join;
    private TextView dialog_heart;
    private View dialog_gift_back;
    private ImageView dialog_gift_iv, dialog_gift_state;
    private TextView dialog_gift_title, dialog_gift_title_sub;
    private AlertDialog jdDialog, jdGiftDialog, inviteDialog;


    private UserPreferDialog userPreferDialog;
    private TypeJBDialog typeJBDialog;
    private UserPresenter userPresenter;
    private TextView btn_apply, btn_apply_tag;
    private boolean applyed;
    private TextView anchor_name;


    private TextView btn_title4;
    private boolean isInRoom;
    private View backView, layout_all_invite, layout_finish, layout_gift, layout_online;
    private TextView text_in_finish;
    private RecyclerView online_recycler;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ChatInvitePart1OldAdapter part1Adapter;
    private ChatInvitePart2OldAdapter part2Adapter;
    private ArrayList<Gift> giftList, allGiftList, giftPackageList;
    private GiftPackageAdapter giftPackageAdapter;
    private RewardDialog rewardDialog;
    private RedPacketView redPacketView;
    private RelativeLayout mRlRedContainer;
    private SmallRedPacketView mSmallPacket;
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    /**
     * This holds only a weak reference, so queued messages do not keep the activity alive.
     * Messages are ignored once it is collected or destroyed.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private GiftHandler(XQRoomSpecialActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference != null && reference.get() != null) {
                if (!reference.get().isDestroyed()) {
                    reference.get().checkSendGiftList();
                }
            }
        }
    }

    /**
     * Socket and app events arrive here on the main thread and are dispatched by their numeric
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        switch (event.getType()) {
            case 11002:
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();
                // The list is cleared first, so a null or empty reply leaves it empty and hides
                // the invite-all layout. The recycler is still switched to part2Adapter and shown.
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                if (nearbyUserList.size() > 0) {
                    layout_all_invite.setVisibility(View.VISIBLE);
                } else {
                    layout_all_invite.setVisibility(View.GONE);
                }

                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 16000: //已发送通知
                // The event time carries the list position of the invited user. Bad positions are
                // swallowed by the catch, but the overlay is still closed and the toast still
                // shows.
                int pos0 = (int) event.getTime();
                try {
                    ChatMessage chatMessage = onlineList.get(pos0);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos0, chatMessage);
                    part1Adapter.notifyItemChanged(pos0);
                } catch (Exception e) {
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;
            case 16003:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    // This is the same as 16000, except the overlay is hidden before the row
                    // update and no toast is shown.
                    int pos2 = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(pos2);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos2, chatMessage);
                    part1Adapter.notifyItemChanged(pos2);
                } catch (Exception e) {
                }
                break;
            case 16001:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            case 16002:
                input_message.setText("");
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case 15003:
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            case 15005:
                ToastUtil.show(this, event.getContent());
                isActive = false;
                break;
            case 15000:
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            // There is no break here on purpose: after joining, control falls into 20041 so the
            // join button also switches to the joined state and groupType becomes 2.
            case 20054:
                if (Preference.getInt(this, "userGender") == 1) {
                    // Ten diamonds are deducted from the locally stored balance only when the
                    // stored userGender is 1; other genders keep their balance.
                    int diamond = Preference.getInt(this, "diamond") - 10;
                    Preference.saveInt(this, "diamond", diamond);
                }
                updateJoin(true);
                ToastUtil.show(this, "成功加入群组");
            case 20041:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                break;
            case 20043:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                break;
            // Both codes end the session the same way. A failure in leaveRoom() is swallowed so
            // the finished state is still shown.
            case 15006:
            case 70015:
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            case 15002:
                if (visiableToUser) ToastUtil.show(this, event.getContent());
                // The charge dialog is wired up only for the "爱心不足" message. The toast itself
                // appears only while the screen is visible.
                if ("爱心不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                // goodsCount and goodsPrice are kept for later use once payment
                                // completes. fromBD is cleared because this order was not started
                                // from that path.
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                // Charge type 0 calls createOrder and type 1 calls createAliOrder.
                                // Any other type creates no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case 20004:
                // The payment result is queried only when an order id was recorded.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 16004:
                //更新爱心数量
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;
            // There is no break on purpose: closing the gift panel also falls into 16023 and
            // rebuilds the package list.
            case 16022:
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            case 16023:
                try {
                    giftPackageList.clear();
                    // key_bags is a JSON object mapping a gift id, as a string, to a count. optInt
                    // yields 0 for a missing key, so absent and zero-count gifts are both skipped.
                    // For example, {"5":3} with gift 5 in allGiftList yields one package entry
                    // with diamond 3. With an empty preference or no gifts, the adapter receives
                    // an empty list.
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags")) && allGiftList != null && allGiftList.size() > 0) {
                        JSONObject giftPackageObject = new JSONObject(Preference.getString(this, "key_bags"));
                        for (int i = 0; i < allGiftList.size(); i++) {
                            int id = allGiftList.get(i).getId();
                            int diamond = giftPackageObject.optInt(String.format("%s", id));
                            if (diamond != 0) {
                                Gift gift = new Gift();
                                gift.setId(allGiftList.get(i).getId());
                                gift.setDiamond(diamond);
                                gift.setName(allGiftList.get(i).getName());
                                gift.setImg(allGiftList.get(i).getImg());
                                giftPackageList.add(gift);
                            }
                        }
                    }
                    giftPackageAdapter.setData(giftPackageList);
                } catch (Exception e) {
                }
                break;
            case 20076:
                mIsEnterPush = true;
                updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 20003:
                // The activity finishes only if it is visible to the user, whereas 20007 always
                // finishes.
                if (visiableToUser) finish();
                break;
            case 20007:
                ToastUtil.show(this, "您的爱心不足，已被移出房间");
                finish();
                break;
            case 9997:
                // This guard keeps the same dialog from being shown twice.
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            // step is 3 minus the stored speakerFree count. For example, speakerFree 1 gives a
            // step of 2. request3() runs only while step is positive and the user is not already
            // in a speaker slot.
            case 20032:
                checkApplyTag(false);
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    int step = 3 - Preference.getInt(this, "speakerFree");
                    boolean isIn = false;
                    // The loop starts at 1, so slot 0 is never checked for the current user.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) {
                            isIn = true;
                            break;
                        }
                    }
                    if (step > 0 && !isIn) {
                        request3();
                    }
                }
                break;
            case 20014:
                ToastUtil.show(this, "该用户已被禁言");
                break;
            // This assumes the event content is a non-null uid. Only the first matching online
            // user is marked, and the adapter is refreshed with the whole list.
            case 20015:
                ToastUtil.show(this, "该用户已被踢出");
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) allAdapter.setData(onlineList);
                break;
            case 20061:
                String content = event.getContent();
                if (FormatUtil.isNotEmpty(content) && typeJBDialog != null) {
                    typeJBDialog.setPic(content);
                }
                break;
            case 16013:
                OnlineInfoResponse response = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class);
                parseOnlineRewardCheck(response);
                break;
            case 16014:
                ToastUtil.show(this, "已领取开播奖励");
                OnlineInfoResponse response2 = new OnlineInfoResponse();
                response2.setReward(true);
                parseOnlineRewardCheck(response2);
                break;
            case 16016:
                parseSpeakerRank(16016, event.getIndex(), event.getMessage(), true);
                break;
            case 16017:
                parseSpeakerRank(16017, event.getIndex(), event.getMessage(), false);
                break;
            // The reward dialog is created once and then reused for later rewards.
            case 31006:
                if (rewardDialog == null)
                    rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object object) {
                        shareToMiniWX2(null);
                    }
                });
                break;
            case 31007:
                if (rewardDialog != null) rewardDialog.dismiss();
                break;
            // The egg cost is deducted from the stored balance before the reply is parsed, so the
            // deduction stands even if parsing fails and no result dialog appears. jdDialog must
            // already exist.
            case 40003:
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                isActive = false;
                jdDialog.dismiss();
                PomeloMessage.Message message = event.getMessage();
                try {
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    JdGiftResponse jdGiftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    // A rewardId of 0 means nothing was won and shows the no-prize dialog. Any
                    // other id shows the prize dialog.
                    if (jdGiftResponse.getRewardId() != 0) {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top);
                        int rewardId = jdGiftResponse.getRewardId();
                        // Id 20 is a card fragment whose picture is chosen by giftId. Giftids
                        // outside 1 to 6 leave the image view visible but not updated.
                        if (rewardId != 20) {
                            switch (rewardId) {
                                case 1:
                                    dialog_gift_title.setText(String.format("您获得%s爱心", jdGiftResponse.getRewardAmount()));
                                    // Only reward 1 changes the local balance, so the heart count
                                    // on the dialog is refreshed right after it.
                                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + jdGiftResponse.getRewardAmount());
                                    dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                    dialog_gift_title_sub.setText("");
                                    break;
                                case 2:
                                    dialog_gift_title.setText(String.format("您获得%s元现金", jdGiftResponse.getRewardAmount()));
                                    dialog_gift_title_sub.setText("");
                                    break;
                                case 3:
                                    dialog_gift_title.setText(String.format("您获得礼物%sx%s", jdGiftResponse.getDesc(), jdGiftResponse.getRewardAmount()));
                                    dialog_gift_title_sub.setText("");
                                    break;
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
                                    dialog_gift_title.setText(String.format("您获得%s", jdGiftResponse.getDesc()));
                                    dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                    dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    dialog_gift_title.setText("");
                                    dialog_gift_title_sub.setText("");
                                    break;
                            }
                        } else {
                            dialog_gift_title.setText("您获得财神卡碎片");
                            dialog_gift_title_sub.setText("");
                            dialog_gift_iv.setVisibility(View.VISIBLE);
                            switch (jdGiftResponse.getGiftId()) {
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
                                default:
                                    break;
                            }
                        }
                        jdGiftDialog.show();
                    } else {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top_no);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                        jdGiftDialog.show();
                    }
                } catch (Exception e) {
                }
                break;
            case 40029:
            case 40030:
                // With no room loaded, the background check receives an empty string.
                checkRoomBG(enterRoom != null ? enterRoom.getBg() : "");
                break;
            // The button pulses: it scales down, then scales up once the first animation ends.
            case 40036:
                Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation scaleUp = AnimationUtils.loadAnimation(XQRoomSpecialActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(scaleUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv_cj5.startAnimation(scaleDown);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // Each reward id maps to the position that cj() stops on. An unknown id keeps the
                // previous curIndex.
                switch (cjResponse.getRewardId()) {
                    case 1:
                        curIndex = 2;
                        // Reward 1 credits diamonds at once, before the cj() animation has
                        // finished.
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
                    default:
                        break;
                }
                cj();
                break;
            case 40045:
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            // The avatar field carries the target room type. Types "3" and "4" stay in this
            // activity and just switch rooms. Any other type leaves this room and finishes the
            // activity.
            case 50031:
            case 50032:
            case 50033:
            case 50034:
            case 50035:
                String uid = event.getUid();
                String avatar = event.getAvatar();
                if (!"3".equals(avatar) && !"4".equals(avatar)) {
                    leaveRoom();
                    // hasLeft marks that the room was left here, before the activity finishes.
                    hasLeft = true;
                    int changeType;
                    // Types 1 and 2 open XQRoomActivity, 5 opens XQRoomAngelActivity and 6 opens
                    // XQRoomAudioActivity. Any other value starts nothing, but the activity still
                    // finishes.
                    switch (avatar) {
                        case "1":
                            changeType = 0;
                            break;
                        case "2":
                            changeType = 1;
                            break;
                        case "5":
                            changeType = 2;
                            break;
                        case "6":
                            changeType = 3;
                            break;
                        default:
                            changeType = -1;
                            break;

                    }
                    switch (changeType) {
                        case 0:
                        case 1:
                            XQRoomActivity.startActivity(XQRoomSpecialActivity.this, uid, avatar, false, false);
                            break;
                        case 2:
                            XQRoomAngelActivity.startActivity(XQRoomSpecialActivity.this, uid, avatar, false);
                            break;
                        case 3:
                            XQRoomAudioActivity.startActivity(XQRoomSpecialActivity.this, uid, avatar, false);
                            break;

                    }
                    finish();
                } else {
                    // rid must already be set here. Asking for the current room only shows a toast
                    // and does not re-enter.
                    if (rid.equals(uid)) {
                        ToastUtil.show(this, "已在房间内");
                    } else {
                        // rid and roomType are updated before exitRoom() so the next entry uses
                        // the new room.
                        rid = uid;
                        roomType = avatar;
                        exitRoom();
                    }
                }
                break;
            case 50008:
                shareToMiniWX2("1011");
                break;
            // The running animator is cleared before the reward is shown. The gift handler then
            // rechecks the pending gift list.
            case 50007:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            case 70004:
                if (redHandler != null) {
                    // The red packet refresh is scheduled 15,000 ms, or 15 seconds, later.
                    redHandler.sendEmptyMessageDelayed(0, 15000);
                }
                break;
            case 70005:
                checkActive();
                // Pending messages are dropped before acListMethod() restarts, so only one cycle
                // is scheduled.
                if (acChangeHandler != null) {
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            case 70001:
                // The selection index is set before showGiftChoose() opens the gift chooser.
                mCurInitSelectIndex = 1;
                showGiftChoose(0);
                break;
            case 70002:
                parseGift();
                break;
            // Red packets form a queue whose head is the packet just shown, and this case assumes
            // the queue is not empty, because remove(0) on an empty list throws
            // IndexOutOfBoundsException. The countdown for the next packet is the gap between the
            // two packet times in seconds, capped at the next packet's surplusTime, plus curTime
            // from the response. For example, times 1,000,000 and 1,030,000 ms give 30; a
            // surplusTime of 20 caps it at 20; a curTime of 5 makes 25.
            case 70000:
                long time = 0;
                GetRedPacketResponse object = (GetRedPacketResponse) event.object;
                if (object != null) {
                    time = object.curTime;
                }
                // The running countdown is cancelled first so only one red packet countdown is
                // ever active.
                mCountDownHelper.cancelCountDownCd();
                if (mRedPackets.size() > 1) {
                    int snatchTime = mRedPackets.get(1).snatchTime;
                    int surplusTime = mRedPackets.get(1).surplusTime;
                    long time2 = mRedPackets.get(0).time;
                    long time1 = mRedPackets.get(1).time;

                    // 两个红包的间隔秒数，不超过剩余时间
                    int cd = (int) ((time1 - time2) / 1000);
                    boolean isStartSmallAnim = cd >= surplusTime;
                    if (isStartSmallAnim) {
                        cd = surplusTime;
                    }
                    // curTime from the response is added after the cap, so the final countdown can
                    // exceed surplusTime.
                    cd += (int) time;
                    if (time <= snatchTime) {
                        mCountDownHelper.countDownTimer(cd, snatchTime, true);
                    } else {
                        mCountDownHelper.countDownTimer(cd, snatchTime, true);
                    }
                } else {
                    // With fewer than two packets queued there is nothing to count down to, so the
                    // container is hidden and the head dropped before leaving the switch.
                    mRlRedContainer.setVisibility(View.GONE);
                    mRedPackets.remove(0);
                    break;
                }

                mRedPackets.remove(0);
                // This is checked after the head is removed, so style 1 means at least two packets
                // are still waiting.
                if (mRedPackets.size() > 1) {
                    mSmallPacket.setImageStyle(1);
                } else {
                    mSmallPacket.setImageStyle(0);
                }
                break;
            case 13000: //房间信息
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.VISIBLE);
                            }
                            btn_group_info.setVisibility(View.VISIBLE);
                            btn_group_info.setEnabled(true);
                            // A gid equal to the user's own id means this is the user's own room,
                            // so the join button is hidden.
                            if (gid.equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) { //本人房间
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                //本地查询
                                try {
                                    // key_gids is a JSON array of group ids the user has joined.
                                    // If parsing fails, the error is logged and the button keeps
                                    // its previous state.
                                    String keyGids = Preference.getString(XQRoomSpecialActivity.this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(keyGids);
                                    boolean isContain = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getString(i).equals(gid)) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if (isContain) {//加过群
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                                        groupType = 2;
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                                        groupType = 3;
                                    }
                                } catch (Exception e) {
                                    Log.d("XQSpecial==", "onEvent: error==" + e.getMessage());
                                }
                            }
                        } else {
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.GONE);
                            }
                        }
                        setAnchorImage(iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());
                        int gender = ownerInfo.getGender();
                        // Gender 2 gets the "红娘" prefix. Every other value, including 0, gets
                        // "月老".
                        if (gender == 2) {
                            setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "月老" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    // At most four speakers are used, filling slots 1 to 4 through initRankAvatar
                    // and masks 1 to 4. Null entries are skipped and any beyond the fourth are
                    // ignored.
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                        if (speakerList != null && speakerList.size() > 0) {
                            if (speakerList.size() > 0 && speakerList.get(0) != null) {
                                setChatSpeaker(0, speakerList.get(0));
                                setAvatarRank(speakerList.get(0).getUid(), speakerList.get(0).getRankAvatars());
                                initRankAvatar(1, speakerList.get(0).getRankAvatars());
                                setAnchorImage(iv_mask1, speakerList.get(0).getHeadType(), speakerList.get(0).getHeadId());
                            }
                            if (1 < speakerList.size() && speakerList.get(1) != null) {
                                setChatSpeaker(1, speakerList.get(1));
                                setAvatarRank(speakerList.get(1).getUid(), speakerList.get(1).getRankAvatars());
                                initRankAvatar(2, speakerList.get(1).getRankAvatars());
                                setAnchorImage(iv_mask2, speakerList.get(1).getHeadType(), speakerList.get(1).getHeadId());
                            }
                            if (2 < speakerList.size() && speakerList.get(2) != null) {
                                setChatSpeaker(2, speakerList.get(2));
                                setAvatarRank(speakerList.get(2).getUid(), speakerList.get(2).getRankAvatars());
                                initRankAvatar(3, speakerList.get(2).getRankAvatars());
                                setAnchorImage(iv_mask3, speakerList.get(2).getHeadType(), speakerList.get(2).getHeadId());
                            }
                            if (3 < speakerList.size() && speakerList.get(3) != null) {
                                setChatSpeaker(3, speakerList.get(3));
                                setAvatarRank(speakerList.get(3).getUid(), speakerList.get(3).getRankAvatars());
                                initRankAvatar(4, speakerList.get(3).getRankAvatars());
                                setAnchorImage(iv_mask4, speakerList.get(3).getHeadType(), speakerList.get(3).getHeadId());
                            }
                        }
                    }
                    JsonObject heartData = enterRoom.getHeartScores();
                    roomStatus = enterRoom.getStatus();
                    setRoomStatus(enterRoom.getChooseTime());
                    // Heart scores are shown only when roomStatus is neither 0 nor 1. Otherwise
                    // heartObject is reset to an empty object, so later lookups find nothing.
                    if (heartData != null && roomStatus != 0 && roomStatus != 1) {
                        try {
                            heartObject = new JSONObject(heartData.toString());
                            // Guest scores come from speaker slots 2 to 4. A slot without a uid,
                            // or a uid without a score, shows "0".
                            ChatSpeaker speaker2 = chatSpeakerList.get(2);
                            ChatSpeaker speaker3 = chatSpeakerList.get(3);
                            ChatSpeaker speaker4 = chatSpeakerList.get(4);
                            if (FormatUtil.isNotEmpty(speaker2.getUid()) && FormatUtil.isNotEmpty(heartObject.optString(speaker2.getUid()))) {
                                tv_guest2.setText(heartObject.optString(speaker2.getUid()));
                            } else {
                                tv_guest2.setText("0");
                            }
                            if (FormatUtil.isNotEmpty(speaker3.getUid()) && FormatUtil.isNotEmpty(heartObject.optString(speaker3.getUid()))) {
                                tv_guest3.setText(heartObject.optString(speaker3.getUid()));
                            } else {
                                tv_guest3.setText("0");
                            }
                            if (FormatUtil.isNotEmpty(speaker4.getUid()) && FormatUtil.isNotEmpty(heartObject.optString(speaker4.getUid()))) {
                                tv_guest4.setText(heartObject.optString(speaker4.getUid()));
                            } else {
                                tv_guest4.setText("0");
                            }
                        } catch (Exception e) {
                            Log.d("XQSpecial==", "onEvent: error=" + e.getMessage());
                        }
                    } else {
                        heartObject = new JSONObject();
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage bean : enterRoom.getUsers()) {
                            // Users are listed only when their hide flag is empty or "0".
                            if (FormatUtil.isEmpty(bean.getSpeakerHide()) || "0".equals(bean.getSpeakerHide())) {
                                addUser(bean);
                            }
                        }
                    }
                    // The room's multi gift is moved to position 1 with the room's multiImg as its
                    // icon. Its previous icon is kept in curImageTag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                                int finalIndex = -1;
                                for (int i = 0; i < giftList.size(); i++) {
                                    if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                        finalIndex = i;
                                        break;
                                    }
                                }
                                if (finalIndex != -1) {
                                    Gift gift = giftList.get(finalIndex);
                                    curImageTag = gift.getIcon();
                                    gift.setIcon(enterRoom.getMultiImg());
                                    giftList.remove(gift);
                                    giftList.add(1, gift);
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
                }
                // The ban end is the later of the server's forbid time and the locally stored one.
                // Both are epoch milliseconds, compared against the current clock. This only
                // disables input and never re-enables it.
                long forbidTime = Math.max((enterRoom != null ? enterRoom.getForbidTime() : 0L), Preference.getLong(XQRoomSpecialActivity.this, "key_forbid_time"));
                long curTime = System.currentTimeMillis();
                if (forbidTime > curTime) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }
                // initRoom() runs even when enterRoom is null, after the forbid check.
                initRoom();
                break;
            // The event time is the ban end as epoch milliseconds. It is turned into the remaining
            // seconds and split into hours and minutes. For example, 5,400 seconds left gives 1
            // hour 30 minutes. A past timestamp gives negative values.
            case 13004:
                layout_finish.setVisibility(View.VISIBLE);
                long forbidSeconds = event.getTime();
                forbidSeconds = (forbidSeconds - System.currentTimeMillis()) / 1000;
                long hour = forbidSeconds / 60 / 60;
                long mins = (forbidSeconds - hour * 60 * 60) / 60;
                String msg = String.format("你被踢出房间，%s小时%s分后才可进入", hour, mins);
                text_in_finish.setText(msg);
                break;
            default:
                break;
        }
    }

}
