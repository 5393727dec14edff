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
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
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
import org.json.JSONObject;

/**
 * Audio room screen. EventBus events are dispatched by numeric type code, presenter results arrive
 * through UserView, and CountDownHelper reports the red packet timers.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener , CountDownHelper.OnCountDownListener{

    private AlertDialog inviteDialog;

    private UserPresenter userPresenter;

    private View backView,layout_all_invite;
    private View layout_finish, dialog_gift_back;
    private TextView dialog_heart, dialog_gift_title, dialog_gift_title_sub, text_in_finish;
    private ImageView dialog_gift_state, dialog_gift_iv;
    private TypeJBDialog typeJBDialog;

    private String gid;

    private ImageView iv_cj5;

    /**
     * This is created during field initialization, so it exists before any event arrives. The
     * activity is passed as every argument.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this,this);

    private boolean applyed;

    private ChatAllAdapter allAdapter;
    private ArrayList<Gift> allGiftList;
    private TextView btn_title4;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EnterRoom enterRoom;
    GiftHandler giftHandler;
    private ArrayList<Gift> giftList;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> giftPackageList;
    private EditText input_message;
    private boolean isForbidSpeak;
    private View layout_gift;
    private View layout_online;
    private ImageView mIvSendHeadImg;
    private RelativeLayout mRlRedContainer;
    private SmallRedPacketView mSmallPacket;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<ChatMessage> onlineList;
    private RecyclerView online_recycler;
    private String orderId;
    private ChatInvitePart1Adapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private RedPacketView redPacketView;
    private String rid;
    private String roomType;
    /**
     * "-1" until a room's multi gift is found. It then holds that gift's icon from before it was
     * replaced.
     */
    private String curImageTag = "-1";
    private int mCurInitSelectIndex = 0;
    /**
     * This is ordered oldest first. Event 70000 reads indexes 0 and 1 and then removes index 0.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    private int EggAmount;

    private int goodsCount;

    private String goodsPrice;

    private boolean fromBD;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 15000:
                if(event.getMessage() != null){
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()),Toast.LENGTH_SHORT).show();
                }
                break;
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            case 16004:
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                break;

            case 20015:
                ToastUtil.show(this, "该用户已被踢出");
                // The event content holds the uid. Only the first match is marked, and the adapter
                // is refreshed whether or not a match was found.
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;

            case 16016:
                parseSpeakerRank(16016, event.getIndex(), event.getMessage(), true);
                break;

            case 16017:
                parseSpeakerRank(16017, event.getIndex(), event.getMessage(), false);
                break;

            case 20014:
                ToastUtil.show(this, "该用户已被禁言");
                break;

            case 70001:
                // This is set before showGiftChoose(0) so that call already sees index 1.
                mCurInitSelectIndex = 1;
                showGiftChoose(0);
                break;
            case 70002:
                parseGift();
                break;
            case 50031:
            case 50032:
            case 50033:
            case 50034:
            case 50035:

                String uid = event.getUid();
                String avatar = event.getAvatar();
                // Here the avatar field carries the target room type, and "6" is handled in this
                // same activity. For the same room id only a toast is shown. Otherwise rid and
                // roomType are switched before exitRoom.
                if ("6".equals(avatar)) {
                    if (rid.equals(uid)) {
                        ToastUtil.show(this, "已在房间内");
                    } else {
                        rid = uid;
                        roomType = avatar;
                        exitRoom();
                    }
                } else {
                    // Other types leave this room and mark hasLeft before opening the matching
                    // activity. An unlisted type still leaves and finishes without opening
                    // anything.
                    leaveRoom();
                    hasLeft = true;
                    switch (avatar) {
                        case "1":
                            XQRoomActivity.startActivity(this, uid, avatar, false, false);
                            break;
                        case "2":
                            XQRoomActivity.startActivity(this, uid, avatar, false, false);
                            break;
                        case "3":
                            XQRoomSpecialActivity.startActivity(this, uid, avatar, false);
                            break;
                        case "4":
                            XQRoomSpecialActivity.startActivity(this, uid, avatar, false);
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(this, uid, avatar, false);
                            break;
                    }

                    finish();
                }
                break;
            case 16022:
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
                // 继续刷新背包礼物
            case 16023://服务器回调礼物数量修改，刷新礼物数量
                // The package list is cleared first, so an absent "key_bags" or an empty
                // allGiftList hands the adapter an empty list. key_bags is JSON keyed by gift id
                // as text. optInt yields 0 for missing ids, and those gifts are skipped. The count
                // is stored in the diamond field. For example, {"12":3} with gift 12 known gives
                // one entry with diamond 3. If parsing throws, the list stays cleared and the
                // adapter is not updated.
                try {
                    giftPackageList.clear();
                    if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                        if (allGiftList != null && allGiftList.size() > 0) {
                            JSONObject jsonObject = new JSONObject(Preference.getString(this, "key_bags"));
                            for (int i = 0; i < allGiftList.size(); i++) {
                                int count = jsonObject.optInt(String.format("%s"
                                        , allGiftList.get(i).getId()));
                                if (count != 0) {
                                    Gift giftP = new Gift();
                                    giftP.setId(allGiftList.get(i).getId());
                                    giftP.setDiamond(count);
                                    giftP.setName(allGiftList.get(i).getName());
                                    giftP.setImg(allGiftList.get(i).getImg());
                                    giftPackageList.add(giftP);
                                }
                            }
                        }
                    }

                    giftPackageAdapter.setData(giftPackageList);
                } catch (Exception e) {
                }

                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;

            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;

            case 20004:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;

            case 16000:

                try {

                    // The list position travels in the event's time field. A bad position is
                    // swallowed, but the panel is still hidden and the toast still shown.
                    int pos = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(pos);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos, chatMessage);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                break;

            case 16001:

                applyed = true;
                ImageUtil.showImg(this, R.drawable.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;

            case 16003:

                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int pos = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(pos);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(pos, chatMessage);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {
                }
                break;

            case 16002:
                input_message.setText("");
                break;

            case 20032:
                checkApplyTag(false);
                // This applies only to gender 1 users who are not the owner. Free attempts left
                // are 3 minus speakerFree, so speakerFree 1 leaves 2. request3 runs only while
                // attempts remain and the user holds none of seats 1 onward.
                if (Preference.getInt(this, "userGender") == 1) {
                    if (!isOwner) {
                        int times = 3 - Preference.getInt(this, "speakerFree");
                        boolean exist = false;
                        // The scan starts at 1, so seat 0 is never compared with the user id.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                if (chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (times > 0) {
                            if (!exist) {
                                request3();
                            }
                        }
                    }
                }
                break;

            case 13000:

                // When enterRoom is null, only the ban check and initRoom run.
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        //房主处理
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Gender 2 gets the 红娘 prefix; any other value gets 月老.
                        if (ownerInfo.getGender() == 2) {
                            setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "月老" + ownerInfo.getNickName());
                        }

                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        // Rank slot 0 is the owner, and speaker i goes into slot i + 1. Only
                        // speakers 0–7 are placed, so at most 8 seats fill. A null entry leaves
                        // its slot untouched.
                        initRankAvatar(0,ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        //上麦动作处理
                        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                        if (speakerList != null && speakerList.size() > 0) {
                            if (speakerList.size() > 0 && speakerList.get(0) != null) {
                                setChatSpeaker(0, speakerList.get(0));
                                setAvatarRank(speakerList.get(0).getUid(), speakerList.get(0).getRankAvatars());
                                initRankAvatar(1,speakerList.get(0).getRankAvatars());
                            }

                            if (1 < speakerList.size() && speakerList.get(1) != null) {
                                setChatSpeaker(1, speakerList.get(1));
                                setAvatarRank(speakerList.get(1).getUid(), speakerList.get(1).getRankAvatars());
                                initRankAvatar(2,speakerList.get(1).getRankAvatars());
                            }

                            if (2 < speakerList.size() && speakerList.get(2) != null) {
                                setChatSpeaker(2, speakerList.get(2));
                                setAvatarRank(speakerList.get(2).getUid(), speakerList.get(2).getRankAvatars());
                                initRankAvatar(3,speakerList.get(2).getRankAvatars());
                            }

                            if (3 < speakerList.size() && speakerList.get(3) != null) {
                                setChatSpeaker(3, speakerList.get(3));
                                setAvatarRank(speakerList.get(3).getUid(), speakerList.get(3).getRankAvatars());
                                initRankAvatar(4,speakerList.get(3).getRankAvatars());
                            }

                            if (4 < speakerList.size() && speakerList.get(4) != null) {
                                setChatSpeaker(4, speakerList.get(4));
                                setAvatarRank(speakerList.get(4).getUid(), speakerList.get(4).getRankAvatars());
                                initRankAvatar(5,speakerList.get(4).getRankAvatars());
                            }

                            if (5 < speakerList.size() && speakerList.get(5) != null) {
                                setChatSpeaker(5, speakerList.get(5));
                                setAvatarRank(speakerList.get(5).getUid(), speakerList.get(5).getRankAvatars());
                                initRankAvatar(6,speakerList.get(5).getRankAvatars());
                            }

                            if (6 < speakerList.size() && speakerList.get(6) != null) {
                                setChatSpeaker(6, speakerList.get(6));
                                setAvatarRank(speakerList.get(6).getUid(), speakerList.get(6).getRankAvatars());
                                initRankAvatar(7,speakerList.get(6).getRankAvatars());
                            }

                            if (7 < speakerList.size() && speakerList.get(7) != null) {
                                setChatSpeaker(7, speakerList.get(7));
                                setAvatarRank(speakerList.get(7).getUid(), speakerList.get(7).getRankAvatars());
                                initRankAvatar(8,speakerList.get(7).getRankAvatars());
                            }
                        }
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        //初始化列表数据添加
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            // Only users whose speakerHide is empty or "0" are listed.
                            if (FormatUtil.isEmpty(chatMessage.getSpeakerHide()) || "0".equals(chatMessage.getSpeakerHide())) {
                                addUser(chatMessage);
                            }
                        }
                    }

                    // onEvent already runs on the main thread, so runOnUiThread executes this at
                    // once rather than posting it. The gift reorder is therefore finished before
                    // getRedPacketData and initRoom run. The multi gift moves to index 1, just
                    // after the first entry. Its original icon is kept in curImageTag before the
                    // icon is replaced with the room's multi image.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                }

                //房间处理
                long forbid = enterRoom != null ? enterRoom.getForbidTime() : 0;
                long forbidMe = Preference.getLong(this, "key_forbid_time");
                long maxForbid = Math.max(forbid, forbidMe);
                if (maxForbid > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }

                initRoom();
                break;
            case 13004:
//                会话结束，被踢出房间
                layout_finish.setVisibility(View.VISIBLE);
                // event.getTime() is the moment the ban ends, in ms. The remaining time is shown
                // as whole hours and minutes, dropping leftover seconds. For example, 5430 s left
                // shows 1 hour 30 minutes.
                long left = event.getTime() - System.currentTimeMillis();
                left /= 1000;
                long hour = left / 60 /60;
                long min = (left - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入",hour,min));
                break;

            case 20007:
                ToastUtil.show(this, "您的爱心不足，已被移出房间");
                finish();
                break;

            case 40003:

                // The draw cost is deducted locally before the response is read. A reward id of 1
                // then adds its amount back. For example, 100 hearts, EggAmount 20 and a reward of
                // 5 leave 85.
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

                isActive = false;
                jdDialog.dismiss();

                PomeloMessage.Message message = event.getMessage();

                Log.d("XQRoomAudioActivity==", "onEvent: "+message.getBodyJson());
                try {
                    // The subtitle and fragment icon are hidden first so a previous draw's content
                    // does not stay visible. Only reward ids 4–14 show the subtitle again, and
                    // only id 20 shows the icon.
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    JdGiftResponse giftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    // A reward id of 0 means no prize and switches to the "no" background and
                    // header. The result dialog is skipped if parsing or any view call throws.
                    if (giftResponse.getRewardId() != 0) {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top);

                        switch (giftResponse.getRewardId()) {
                            case 1:
                                dialog_gift_title.setText(String.format("您获得%s爱心", giftResponse.getRewardAmount()));

                                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + giftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金", giftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s", giftResponse.getDesc(), giftResponse.getRewardAmount()));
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
                                dialog_gift_title.setText(String.format("您获得%s", giftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            case 20:
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");

                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                //图标
                                switch (giftResponse.getGiftId()) {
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
                    } else {
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top_no);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                    }
                    jdGiftDialog.show();
                } catch (Exception e) {
                }
                break;
            case 40036:
                // 抽奖按钮先缩小再放大
                Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation scaleUp = AnimationUtils.loadAnimation(XQRoomAudioActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(scaleUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_cj5.startAnimation(scaleDown);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                //奖励对应的转盘位置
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
                    default:
                        break;
                }
                cj();
                break;
            case 40045:
                if (userPresenter != null) {
                    // The time field carries the argument passed to getCJJL.
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            case 70004:
                if (redHandler != null) {
                    // The red packet handler is triggered after 15000 ms, i.e. 15 s.
                    redHandler.sendEmptyMessageDelayed(0,15000);
                }
                break;
            case 70000://红包去领取的成功后
                    GetRedPacketResponse response = (GetRedPacketResponse) event.object;
                    long curTime =  0;
                    if(null !=response){
                        curTime = response.curTime;
                    }
                    // Cancel the running countdown before anything else, so the old bubble's timer
                    // cannot fire after the queue has moved on. mRedPackets is used as a queue:
                    // index 0 is the packet just claimed and index 1 the next one.
                    mCountDownHelper.cancelCountDownCd();
                    if(mRedPackets.size() <= 1){
                        mRlRedContainer.setVisibility(View.GONE);
                        mRedPackets.remove(0);
                    }else{
                        int shadowDuration = mRedPackets.get(1).snatchTime;
                        int biggestSurplusTime = mRedPackets.get(1).surplusTime;//一个红包的气泡最大秒数
                        long firstTime = mRedPackets.get(0).time;//第一个红包的时间戳
                        long nextTime = mRedPackets.get(1).time;//第二个红包的时间戳
                        // The next countdown is min((next.time - first.time) / 1000,
                        // next.surplusTime) seconds plus curTime from the claim response. For
                        // example, times 1000000 and 1030000 ms give 30 s, a surplusTime of 20
                        // caps that at 20, and curTime 5 makes 25. The shadow phase length comes
                        // from the next packet's snatchTime.
                        int maxDuration = (int)((nextTime - firstTime)/1000);//第一个气泡和第二个气泡之间的秒数偏移量
                        if(maxDuration > biggestSurplusTime){
                            maxDuration = biggestSurplusTime;
                        }
                        //加上当前秒数
                        maxDuration = maxDuration + (int)curTime;
                        if(curTime <= shadowDuration){
                            mCountDownHelper.countDownTimer(maxDuration,shadowDuration,true);
                        }else{
                            mCountDownHelper.countDownTimer(maxDuration,shadowDuration,true);
                        }

                        // The head is removed only after the countdown has been computed from
                        // indexes 0 and 1. The new head then supplies the avatar, and style 1 is
                        // used while at least one more packet waits behind it.
                        mRedPackets.remove(0);//去领取完毕后移除最前面的
                        ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                        if (mRedPackets.size() > 1) {
                            mSmallPacket.setImageStyle(1);
                        } else {
                            mSmallPacket.setImageStyle(0);
                        }
                    }
                break;
            case 70005:
                checkActive();
                // All pending callbacks and messages are dropped before acListMethod runs, so
                // earlier schedules do not pile up.
                if(null != acChangeHandler){
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            case 15006:
            case 70015:
                    // A failure while leaving is swallowed so the end-of-date screen below is
                    // still shown. Both codes fall through into 15003.
                    try {
                        leaveRoom();
                    }catch (Exception e){

                    }
                // 继续显示相亲结束
            case 15003:
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                // Also dismisses any open invite so it cannot be acted on after the date ends.
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            case 15005:
                ToastUtil.show(XQRoomAudioActivity.this,event.getContent());
                isActive = false;
                break;
            case 15002://爱心不足
                if (visiableToUser) {
                    ToastUtil.show(this, event.getContent());
                }
                // The charge dialog is wired only for this exact message text. The toast depends
                // on visibility, but this does not.
                if ("爱心不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomAudioActivity==", "onConfirm:Charge== "+object.toString());

                                // goodsCount and goodsPrice are kept for later handling of the
                                // order. The order source is mMoneyType. chargeType 0 creates one
                                // kind of order and 1 creates an Ali order; any other value
                                // creates none.
                                fromBD = false;

                                Charge p = (Charge) object;
                                goodsCount = p.getDiamond();
                                goodsPrice = p.getPrice();

                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", p.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                switch (p.getChargeType()){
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

            case 50007:
                // The running animator is cleared before the reward is shown. Message 0 then makes
                // GiftHandler call checkSendGiftList.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;

            case 50008:
                shareToMiniWX2("1011");
                break;

            case 31006:

                // Created once and reused for later reward events.
                if (rewardDialog == null) {
                    rewardDialog = new RewardDialog(this, R.style.UserPreferDialogStyle);
                }
                rewardDialog.setDataAndEvent(event.getRewardTime(), event.getRewardMoney(), new RewardDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object object) {
                        shareToMiniWX2(null);
                    }
                });
                break;

            case 31007:
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                break;

            case 20061:
                String url = event.getContent();
                if(FormatUtil.isNotEmpty(url)){
                    if (typeJBDialog != null) {
                        typeJBDialog.setPic(url);
                    }
                }
                break;

            case 40029:
            case 40030:
                // An empty background is passed when no room data has arrived.
                checkRoomBG(enterRoom != null ? enterRoom.getBg() : "");
                break;
            case 11002:
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(),NearBy.class);
                // The old results are cleared first so an empty reply empties the list. The
                // invite-all button is shown only when users exist, and the recycler is switched
                // to part2Adapter.
                nearbyUserList.clear();
                if(null != nearBy && null != nearBy.getUserList() && nearBy.getUserList().size() > 0){
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                if(nearbyUserList.size() > 0){
                    layout_all_invite.setVisibility(View.VISIBLE);
                }else{
                    layout_all_invite.setVisibility(View.GONE);
                }
                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 20076:
                mIsEnterPush = true;
                updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            default:
                break;
        }
    }

    /**
     * Sent as "source" in charge order parameters.
     */
    private int mMoneyType = 1;
    private boolean mIsEnterPush = false;

    private int curIndex;

    private CJResponse cjResponse;

    private TextView anchor_name;

    private ImageView btn_apply;
    private TextView btn_apply_tag;


    private AlertDialog jdDialog, jdGiftDialog;

    private boolean isOwner;

    private UserPreferDialog userPreferDialog;
    private boolean isInRoom;
    private boolean isActive;
    private RewardDialog rewardDialog;

    private boolean hasLeft;

    /**
     * It is static and holds the activity weakly so queued messages do not keep a finished
     * activity alive. Work is skipped once the activity is collected or destroyed.
     */
    static class GiftHandler extends Handler {

        private WeakReference<XQRoomAudioActivity> reference;

        private GiftHandler(XQRoomAudioActivity activity) {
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
}
