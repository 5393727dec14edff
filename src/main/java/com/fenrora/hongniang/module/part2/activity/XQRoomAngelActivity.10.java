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
import com.fenrora.hongniang.adapter.AngelRankAdapter;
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
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen for room type "5". It reacts to socket and app events posted through EventBus, keeps
 * the owner and six guest slots up to date, and runs the gift, red packet, egg and lottery
 * dialogs. It also acts as its own countdown listener and click listener.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private RecyclerView online_recycler;
    private View layout_all_invite;
    private ImageView iv_mask0;
    private RelativeLayout mRlRedContainer;
    private ImageView mIvSendHeadImg;
    private RedPacketView redPacketView;
    private SmallRedPacketView mSmallPacket;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ChatAllAdapter allAdapter;
    private ChatInvitePart1Adapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    /**
     * Built as a field initializer, so the helper gets this activity before onCreate runs. Red
     * packet countdowns are driven through it in case 70000.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    /**
     * Queue of pending red packets. Index 0 is always the packet being shown now, and case 70000
     * removes it once it has been handled.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    GiftHandler giftHandler;
    private boolean isActive;
    private TextView btn_title4;
    private TypeJBDialog typeJBDialog;
    private AlertDialog inviteDialog;
    private AlertDialog jdDialog;
    private TextView dialog_heart;
    private TextView dialog_gift_title;
    private TextView dialog_gift_title_sub;
    private View dialog_gift_back;
    private ImageView dialog_gift_state;
    private ImageView dialog_gift_iv;
    private AlertDialog jdGiftDialog;
    private AngelRankAdapter angelRankAdapter;

    private ArrayList<AngelRankResponse> rankList;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> giftPackageList;

    private int curIndex;

    private CJResponse cjResponse;

    /**
     * Static, so every instance of this activity shares one value. It is sent as "source" with
     * every charge order.
     */
    private static int mMoneyType = 1;
    /**
     * Cost of one egg smash. It is subtracted from the locally stored "diamond" balance when the
     * result arrives in case 40003.
     */
    private int EggAmount;
    private ArrayList<Gift> allGiftList;
    private TextView anchor_name;
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6_heart;
    private boolean applyed;
    private View backView;
    private View btn_angel_set;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_group_info;
    private TextView btn_group_join;
    private EnterRoom enterRoom;
    private boolean fromBD;
    private String gid;
    private ArrayList<Gift> giftList;
    private int goodsCount;
    private String goodsPrice;
    private int groupType;
    private boolean hasLeft;
    private ArrayList<SpeakerHeartResponse> heartList;
    private EditText input_message;
    private boolean isForbidSpeak;
    private boolean isInRoom;
    private boolean isOwner;
    private ImageView iv_cj5;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask3;
    private ImageView iv_mask4;
    private ImageView iv_mask5;
    private ImageView iv_mask6;
    private View layout_finish;
    private View layout_gift;
    private View layout_online;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<ChatMessage> onlineList;
    private String orderId;
    private String rid;
    private String roomType;
    private TextView text_in_finish;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private boolean mIsEnterPush = false;
    /**
     * Keeps the original icon of the gift that gets swapped to the multi gift image on entering
     * the room. "-1" means no swap has been made.
     */
    private String curImageTag = "-1";
    private int mCurInitSelectIndex = 0;

    /**
     * Holds the activity only through a weak reference, so pending messages do not keep a finished
     * screen in memory. Messages that arrive after the activity is gone or destroyed are dropped.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked on every message, because a delayed message can outlive the activity.
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkSendGiftList();
        }
    }
    private RewardDialog rewardDialog;

    /**
     * Every case runs on the main thread, which is why the views are touched directly. Several
     * cases fall through on purpose: 15006 and 70015 into 15003, 16022 into 16023, and 20054 into
     * 20041.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 9997: {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            }
            case 11002: {
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                // The list is cleared first, so an empty or null reply hides the invite-all row
                // rather than leaving the old users on screen.
                nearbyUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                if (nearbyUserList.size() > 0) {
                    layout_all_invite.setVisibility(View.VISIBLE);
                } else {
                    layout_all_invite.setVisibility(View.GONE);
                }
                part2Adapter.setData(nearbyUserList);
                // Swaps the online list over to the nearby adapter. The same RecyclerView is
                // shared with the other list adapters.
                online_recycler.setAdapter(part2Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            }
            case 13000: {
                if (enterRoom != null) {
                    if(enterRoom.getOwnerInfo()!=null){
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if(FormatUtil.isNotEmpty(gid)){
                            if(isOwner){
                                if(btn_title4!=null){
                                    btn_title4.setVisibility(View.VISIBLE);
                                }
                            }

                            btn_group_info.setVisibility(View.VISIBLE);
                            btn_group_info.setEnabled(true);
                            // The group belongs to the current user, so there is nothing to join.
                            if(gid.equals(Preference.getString(this,"userId"))){
                                btn_group_join.setVisibility(View.GONE);
                            }else{
                                btn_group_join.setVisibility(View.VISIBLE);
                                boolean isJoin = false;
                                try {
                                    // "key_gids" holds a JSON array of group ids the user has
                                    // already joined. If it is missing or cannot be parsed, the
                                    // exception is only logged, and the join button keeps whatever
                                    // text and state it had before.
                                    String key_gids = Preference.getString(this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(key_gids);
                                    for(int i = 0;i<jsonArray.length();i++){
                                        if(jsonArray.getString(i).equals(gid)){
                                            isJoin = true;
                                            break;
                                        }
                                    }

                                    if(isJoin){
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                                        // groupType 2 means already joined and 3 means can join.
                                        // Cases 20041 and 20043 use the same values.
                                        groupType = 2;
                                    }else{
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                                        groupType = 3;
                                    }
                                } catch (Exception e) {
                                    Log.d("XQRoomAngelActivity==", "onEvent: error==" + e.getMessage());
                                }
                            }
                        }else{
                            if(isOwner){
                                if(btn_title4!=null){
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }
                        setAnchorImage(iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());

                        // Gender 2 gets one title prefix; any other value, including a missing
                        // one, gets the other.
                        if(ownerInfo.getGender()==2){
                            setContent(anchor_name, "红娘" + ownerInfo.getNickName());
                        }else{
                            setContent(anchor_name, "月老" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);

                        setAvatarRank(ownerInfo.getUid(),ownerInfo.getRankAvatars());
                        // Rank slot 0 is always the owner. Speakers take slots 1 to 6 below.
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if(enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0){
                        // Speaker i goes into slot i + 1 and uses iv_mask(i + 1). Only the first
                        // six speakers are shown, and null entries leave their slot as it was.
                        ArrayList<EnterRoom.Speaker> speakers = this.enterRoom.getSpeaker();
                        if(speakers!=null&&speakers.size()>0){
                            if(speakers.size()>0&&speakers.get(0)!=null){
                                setChatSpeaker(0, speakers.get(0));
                                setAvatarRank(speakers.get(0).getUid(),speakers.get(0).getRankAvatars());
                                initRankAvatar(1,speakers.get(0).getRankAvatars());
                                setAnchorImage(iv_mask1,speakers.get(0).getHeadType(),speakers.get(0).getHeadId());
                            }

                            if(1<speakers.size()&&speakers.get(1)!=null){
                                setChatSpeaker(1, speakers.get(1));
                                setAvatarRank(speakers.get(1).getUid(),speakers.get(1).getRankAvatars());
                                initRankAvatar(2,speakers.get(1).getRankAvatars());
                                setAnchorImage(iv_mask2,speakers.get(1).getHeadType(),speakers.get(1).getHeadId());
                            }

                            if(2<speakers.size()&&speakers.get(2)!=null){
                                setChatSpeaker(2, speakers.get(2));
                                setAvatarRank(speakers.get(2).getUid(),speakers.get(2).getRankAvatars());
                                initRankAvatar(3,speakers.get(2).getRankAvatars());
                                setAnchorImage(iv_mask3,speakers.get(2).getHeadType(),speakers.get(2).getHeadId());
                            }

                            if(3<speakers.size()&&speakers.get(3)!=null){
                                setChatSpeaker(3, speakers.get(3));
                                setAvatarRank(speakers.get(3).getUid(),speakers.get(3).getRankAvatars());
                                initRankAvatar(4,speakers.get(3).getRankAvatars());
                                setAnchorImage(iv_mask4,speakers.get(3).getHeadType(),speakers.get(3).getHeadId());

                            }

                            if(4<speakers.size()&&speakers.get(4)!=null){
                                setChatSpeaker(4, speakers.get(4));
                                setAvatarRank(speakers.get(4).getUid(),speakers.get(4).getRankAvatars());
                                initRankAvatar(5,speakers.get(4).getRankAvatars());
                                setAnchorImage(iv_mask5,speakers.get(4).getHeadType(),speakers.get(4).getHeadId());
                            }

                            if(5<speakers.size()&&speakers.get(5)!=null){
                                setChatSpeaker(5, speakers.get(5));
                                setAvatarRank(speakers.get(5).getUid(),speakers.get(5).getRankAvatars());
                                initRankAvatar(6,speakers.get(5).getRankAvatars());
                                setAnchorImage(iv_mask6,speakers.get(5).getHeadType(),speakers.get(5).getHeadId());
                            }
                        }
                    }

                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage msg : enterRoom.getUsers()) {
                            // Users whose speakerHide is "1" or "2" are hidden and are not added
                            // to the online list.
                            if(FormatUtil.isNotEmpty(msg.getSpeakerHide())&&("2".equals(msg.getSpeakerHide())||"1".equals(msg.getSpeakerHide()))){//隐身
                            }else{
                                addUser(msg);
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves the room's multi gift to position 1 of the gift list and shows
                            // it with the room's multi image. Its own icon is saved in curImageTag
                            // first. Only the first gift with a matching id is moved.
                            if(FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())){
                                for(int i = 0;i<giftList.size();i++){
                                    if(String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())){
                                        Gift gift = giftList.get(i);
                                        curImageTag = gift.getIcon();
                                        gift.setIcon(enterRoom.getMultiImg());
                                        giftList.remove(gift);
                                        giftList.add(1,gift);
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

                if (enterRoom != null) {
                    if (enterRoom.getAngelInfos() != null) {
                        try {
                            // angelInfos is an object keyed by uid. Each entry replaces any
                            // existing heartList item with the same uid, so the list holds at most
                            // one entry per uid.
                            JSONObject heart = new JSONObject(enterRoom.getAngelInfos().toString());
                            Iterator<String> it = heart.keys();
                            while (it.hasNext()) {
                                String uid = it.next();
                                if(FormatUtil.isNotEmpty(uid)&&heart.optJSONObject(uid)!=null){
                                    JSONObject tempheart = heart.optJSONObject(uid);
                                    SpeakerHeartResponse speakerHeartResponse = new SpeakerHeartResponse();
                                    speakerHeartResponse.setUid(uid);
                                    speakerHeartResponse.setTopUid(tempheart.optString("topUid"));
                                    speakerHeartResponse.setNickName(tempheart.optString("nickName"));
                                    speakerHeartResponse.setAvatar(tempheart.optString("avatar"));
                                    speakerHeartResponse.setGender(tempheart.optInt("gender"));
                                    speakerHeartResponse.setTotalAmount(tempheart.optInt("totalAmount"));


                                    for(int i = 0;i<heartList.size();i++){
                                        SpeakerHeartResponse item = heartList.get(i);
                                        if(uid.equals(item.getUid())){
                                            heartList.remove(item);
                                            break;
                                        }
                                    }
                                    heartList.add(speakerHeartResponse);
                                }
                            }

                            // Starts at 1 so the owner's slot is skipped. Index r in
                            // chatSpeakerList lines up with the guest r heart label.
                            for(int r =1;r<chatSpeakerList.size();r++){
                                ChatSpeaker user = chatSpeakerList.get(r);
                                if(FormatUtil.isNotEmpty(user.getUid())){
                                    for(int h = 0;h<heartList.size();h++){
                                        SpeakerHeartResponse speakerHeartResponse = heartList.get(h);
                                        if(FormatUtil.isNotEmpty(speakerHeartResponse.getUid())){
                                            if(user.getUid().equals(speakerHeartResponse.getUid())){
                                                switch (r){
                                                    case 1:
                                                        anchor_name_guest1_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 2:
                                                        anchor_name_guest2_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 3:
                                                        anchor_name_guest3_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 4:
                                                        anchor_name_guest4_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 5:
                                                        anchor_name_guest5_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                    case 6:
                                                        anchor_name_guest6_heart.setText(String.format("%s",speakerHeartResponse.getTotalAmount()));
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    // A null list leaves the rank as it was. An empty list clears it.
                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if(enterRoom.getAngelSends().size()>0){
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        angelRankAdapter.setData(rankList);
                    }

                    // An empty status leaves the angel settings button as it is. Otherwise it
                    // shows only for the owner when the status is "2".
                    if(FormatUtil.isNotEmpty(enterRoom.getAngelStauts())){
                        if (isOwner&&"2".equals(enterRoom.getAngelStauts())) {
                            btn_angel_set.setVisibility(View.VISIBLE);
                        }else{
                            btn_angel_set.setVisibility(View.GONE);
                        }
                    }
                }

                // Uses the later of the server's ban end time and the one stored locally, both in
                // epoch milliseconds. This only turns the ban on; it is never lifted here.
                long forbidTime = Math.max(enterRoom != null ? enterRoom.getForbidTime() : 0L, Preference.getLong(this, "key_forbid_time"));
                if (forbidTime > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }
                // Runs after all of the room state above has been filled in.
                initRoom();
                break;
            }
            case 13004: {
                layout_finish.setVisibility(View.VISIBLE);
                // The event time is an absolute end time in milliseconds, not a duration. For
                // example, an end time 5,430,000 ms from now gives sub = 5430 s, hour = 1 and
                // minute = (5430 - 3600) / 60 = 30. The result is "1小时30分".
                long remainingTime = event.getTime();
                long sub = (remainingTime - System.currentTimeMillis()) / 1000;
                long hour = sub / 60 / 60;
                long minute = (sub - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute));
                break;
            }
            case 15000: {
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 15002: {
                // The toast appears only while the screen is visible, but the charge dialog below
                // is set up either way.
                if (visiableToUser) {
                    ToastUtil.show(this, event.getContent());
                }
                // This exact server message is what opens the charge flow. Any other wording only
                // gives the toast.
                if("爱心不足".equals(event.getContent())){
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                // goodsCount and goodsPrice are kept so the order can be matched
                                // when the payment result comes back (case 20004).
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                // Charge type 0 goes to createOrder and 1 to createAliOrder. Any
                                // other type creates no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        //微信
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        //支付宝
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                            }
                        }
                    });
                }


                break;
            }
            case 15005: {
                ToastUtil.show(this, event.getContent());
                this.isActive = false;
                break;
            }
            case 15006:
            case 70015: {
                try {
                    // Errors from leaving are ignored, so the room-finished screen below is still
                    // shown.
                    leaveRoom();
                } catch (Exception e) {
                }
                // falls through to the room-finished handling
            }
            case 15003: {
                // This state is shared by the kicked, closed and finished events. It hides the red
                // packet area and closes any open invite dialog.
                mRlRedContainer.setVisibility(View.GONE);
                layout_finish.setVisibility(View.VISIBLE);
                text_in_finish.setText("当前相亲已结束");
                isInRoom = false;
                if (inviteDialog != null && inviteDialog.isShowing()) {
                    inviteDialog.dismiss();
                }
                break;
            }
            case 16000: {
                try {
                    // The event time carries the row index in onlineList, not a time. An index
                    // that is out of range is caught, and the panels still close.
                    int index = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(index);
                    chatMessage.setSpeakerApply(false);

                    onlineList.set(index, chatMessage);
                    part1Adapter.notifyItemChanged(index);
                } catch (Exception e) {
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();

                break;
            }
            case 16001: {
                applyed = true;
                ImageUtil.showImg(this, R.drawable.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "相亲申请已发送", Toast.LENGTH_SHORT).show();
                break;
            }
            case 16002: {
                // Clears the input box after the message has been sent.
                input_message.setText("");

                break;
            }
            case 16003: {
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int index = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(index);
                    chatMessage.setSpeakerApply(false);

                    onlineList.set(index, chatMessage);
                    part1Adapter.notifyItemChanged(index);
                } catch (Exception e) {
                }

                break;
            }
            case 16004: {
                updateDiamond();
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);

                break;
            }
            case 16013: {
                OnlineInfoResponse onlineInfoResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class);
                parseOnlineRewardCheck(onlineInfoResponse);
                break;
            }
            case 16014: {
                ToastUtil.show(this, "已领取开播奖励");
                OnlineInfoResponse onlineInfoResponse = new OnlineInfoResponse();
                // A reward that has just been claimed is shown as an info object with only the
                // reward flag set.
                onlineInfoResponse.setReward(true);
                parseOnlineRewardCheck(onlineInfoResponse);
                break;
            }
            case 16016: {
                parseSpeakerRank(16016, event.getIndex(), event.getMessage(), true);
                break;
            }
            case 16017: {
                parseSpeakerRank(16017, event.getIndex(), event.getMessage(), false);
                break;
            }

            // Falls into 16023, so sending a gift from the bag also closes the panel and rebuilds
            // the bag list.
            case 16022: {
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
            case 16023: {
                try {
                    giftPackageList.clear();
                    // "key_bags" is a JSON object that maps a gift id, as a string, to the number
                    // owned. Only gifts with a non-zero count are listed, in the order of
                    // allGiftList. The count goes into the diamond field.
                    if(FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))&&allGiftList!=null&&allGiftList.size()>0){
                        JSONObject giftPcakages = new JSONObject(Preference.getString(this, "key_bags"));
                        for(int i = 0;i<allGiftList.size();i++){
                            int amount = giftPcakages.optInt(String.format("%s", allGiftList.get(i).getId()));
                            if(amount!=0){
                                Gift gift = new Gift();
                                gift.setId(allGiftList.get(i).getId());
                                gift.setDiamond(amount);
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
            }
            case 20000: {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // Enters the room again after the connection comes back. The dialog shown by 9997
                // is closed first.
                enterRoom();
                break;
            }
            case 20003: {
                if (visiableToUser) {
                    finish();
                }
                break;
            }
            case 20004: {
                // Only checks the payment result when an order has been created in this screen.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            }
            case 20007: {
                ToastUtil.show(this, "您的爱心不足，已被移出房间");
                finish();
                break;
            }
            case 20014: {
                ToastUtil.show(this, "该用户已被禁言");
                break;
            }
            case 20015: {
                ToastUtil.show(this, "该用户已被踢出");
                // The event content is the uid. Only the first matching user is marked.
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
            }
            case 20032: {
                checkApplyTag(false);
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    // Free slots left = 3 - used free count. For example, "speakerFree" 1 leaves
                    // 2. The request goes out only for a gender 1 user who is not the owner and is
                    // not already in one of the six guest slots.
                    int freeCount = 3 - Preference.getInt(this, "speakerFree");
                    boolean isSpeaker = false;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())
                                && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                            isSpeaker = true;
                            break;
                        }
                    }
                    if (freeCount > 0 && !isSpeaker) {
                        request3();
                    }
                }
                break;
            }
            case 20054: {
                if (Preference.getInt(this, "userGender") == 1) {
                    // The local balance is lowered by 10 for gender 1 users only. The case then
                    // falls into 20041 to show the joined state.
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 10);
                }
                updateJoin(true);
                ToastUtil.show(this, "成功加入群组");
            }
            case 20041: {
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag4);
                break;
            }
            case 20043: {
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                btn_group_join.setBackgroundResource(R.drawable.bg_group_tag3);
                break;
            }
            case 20061: {
                String content = event.getContent();
                if (FormatUtil.isNotEmpty(content) && typeJBDialog != null) {
                    typeJBDialog.setPic(content);
                }
                break;
            }
            case 20076: {
                // Marks that the entry push is in progress. 20077 clears the flag.
                mIsEnterPush = true;
                updateDiamond();
                break;
            }
            case 20077: {
                mIsEnterPush = false;
                break;
            }
            case 31006: {
                // The reward dialog is built once and reused for later rewards.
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
            }
            case 31007: {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                break;
            }
            case 40003: {

                //打蛋扣除砸蛋的消耗
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - EggAmount);
                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

                isActive = false;
                // The smash dialog is closed before the result dialog opens, so only one of them
                // is on screen.
                jdDialog.dismiss();
                PomeloMessage.Message message = event.getMessage();
                Log.d("XQRoomAngelActivity==", "onEvent: "+ message.getBodyJson());
                try {
                    dialog_gift_title_sub.setVisibility(View.GONE);
                    dialog_gift_iv.setVisibility(View.GONE);
                    JdGiftResponse jdGiftResponse = new Gson().fromJson(message.getBodyJson().toString(), JdGiftResponse.class);
                    // A rewardId of 0 means nothing was won. Any non-zero id shows the win
                    // background.
                    if(jdGiftResponse.getRewardId()!=0){
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top);
                        switch (jdGiftResponse.getRewardId()){
                            case 1:
                                dialog_gift_title.setText(String.format("您获得%s爱心",jdGiftResponse.getRewardAmount()));
                                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + jdGiftResponse.getRewardAmount());
                                dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 20:
                                dialog_gift_title.setText("您获得财神卡碎片");
                                dialog_gift_title_sub.setText("");
                                dialog_gift_iv.setVisibility(View.VISIBLE);
                                // The fragment image is picked by giftId 1 to 6. Any other id
                                // leaves the image view visible without setting a new picture.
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
                            case 2:
                                dialog_gift_title.setText(String.format("您获得%s元现金",jdGiftResponse.getRewardAmount()));
                                dialog_gift_title_sub.setText("");
                                break;
                            case 3:
                                dialog_gift_title.setText(String.format("您获得礼物%sx%s",jdGiftResponse.getDesc(),jdGiftResponse.getRewardAmount()));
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
                                // Reward ids 4 to 14 are prizes handed out later. They are the
                                // only results that show the sub line.
                                dialog_gift_title.setText(String.format("您获得%s",jdGiftResponse.getDesc()));
                                dialog_gift_title_sub.setText("活动结束后7个工作日内客服联系您领取");
                                dialog_gift_title_sub.setVisibility(View.VISIBLE);
                                break;
                            default:
                                dialog_gift_title.setText("");
                                dialog_gift_title_sub.setText("");
                                break;
                        }
                    }else{
                        dialog_gift_back.setBackgroundResource(R.drawable.bg_jd_gift_no);
                        dialog_gift_state.setImageResource(R.drawable.bg_jd_gift_top_no);
                        dialog_gift_title.setText("幸运值增加，离中大奖又近一步");
                        dialog_gift_title_sub.setText("");
                    }
                    // Not reached if parsing throws, so a bad body shows no result dialog. The
                    // cost has already been deducted by then.
                    jdGiftDialog.show();

                } catch (Exception e) {
                }
                break;
            }
            case 40029:
            case 40030: {
                // The room can be null here, and then the background is checked with an empty
                // value.
                checkRoomBG(enterRoom != null ? enterRoom.getBg() : "");
                break;
            }
            case 40036: {
                // The button shrinks, and then the listener grows it back, which gives one press
                // effect.
                Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // scale the button back up once it has shrunk
                        Animation scaleUp = AnimationUtils.loadAnimation(XQRoomAngelActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(scaleUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iv_cj5.startAnimation(scaleDown);
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                // Maps each rewardId to its cell on the lottery wheel (curIndex 0 to 7). For
                // example, reward 1 stops on cell 2. An unknown id keeps the previous index. Only
                // reward 1 changes the local balance.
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

                // cj() runs after curIndex is set, because it uses curIndex to choose where the
                // wheel stops.
                cj();
                break;
            }
            case 40045: {
                if (userPresenter != null) {
                    // The event time is passed on as the argument for the lottery record request.
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            }
            case 50006: {
                btn_angel_set.setVisibility(View.GONE);
                break;
            }
            case 50007: {
                // Stops the running packet animation before the reward is shown over it. The gift
                // queue check is then triggered at once.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            }
            case 50008: {
                shareToMiniWX2("1011");
                break;
            }
            case 50031:
            case 50032:
            case 50033:
            case 50034:
            case 50035: {
                // This event reuses fields: uid carries the new room id and avatar carries its
                // room type.
                String newRid = event.getUid();
                String newRoomType = event.getAvatar();
                // Type "5" rooms stay in this activity. Switching means leaving the current room,
                // not opening a new screen.
                if ("5".equals(newRoomType)) {
                    if (rid.equals(newRid)) {
                        ToastUtil.show(this, "已在房间内");
                    } else {
                        rid = newRid;
                        roomType = newRoomType;
                        exitRoom();
                    }
                    break;
                }
                leaveRoom();
                // Set right after leaving so later handling can see that the room has already been
                // left.
                hasLeft = true;
                // Each other room type opens its own activity. An unknown type only leaves and
                // closes this screen.
                switch (newRoomType) {
                    case "1":
                    case "2":
                        XQRoomActivity.startActivity(this, newRid, newRoomType, false, false);
                        break;
                    case "3":
                    case "4":
                        XQRoomSpecialActivity.startActivity(this, newRid, newRoomType, false);
                        break;
                    case "6":
                        XQRoomAudioActivity.startActivity(this, newRid, newRoomType, false);
                        break;
                }
                finish();
                break;
            }
            case 70000: {
                GetRedPacketResponse object = (GetRedPacketResponse) event.object;
                long currentTime = object != null ? object.curTime : 0;
                // Any running countdown stops before the queue moves on.
                mCountDownHelper.cancelCountDownCd();
                if(mRedPackets.size() <= 1) {
                    mRlRedContainer.setVisibility(View.GONE);
                    mRedPackets.remove(0);
                } else {
                    int snatchTime = mRedPackets.get(1).snatchTime;
                    int surplusTime = mRedPackets.get(1).surplusTime;
                    long time = mRedPackets.get(0).time;
                    // Seconds between the current packet and the next one, capped at the next
                    // packet's remaining time, plus the server's current time. For example, times
                    // 20,000 ms apart give 20 s. With surplusTime 15 that becomes 15, and with
                    // curTime 3 the limit is 18.
                    int responseTime = (int) ((mRedPackets.get(1).time - time) / 1000);
                    int computerTime = responseTime <= surplusTime ? responseTime : surplusTime;
                    int limitTime = computerTime + (int) currentTime;
                    if (currentTime <= snatchTime) {
                        mCountDownHelper.countDownTimer(limitTime, snatchTime, true);
                    } else {
                        mCountDownHelper.countDownTimer(limitTime, snatchTime, true);
                    }
                    // The old head is removed only after its time has been read. After this, index
                    // 0 is the packet now shown.
                    mRedPackets.remove(0);
                    ImageUtil.showCircleImage(this, mIvSendHeadImg,
                            mRedPackets.get(0).avatar ,mRedPackets.get(0).gender);
                    // Style 1 shows that more packets are still queued behind the current one.
                    if(mRedPackets.size() > 1) {
                        mSmallPacket.setImageStyle(1);
                    } else {
                        mSmallPacket.setImageStyle(0);
                    }
                }
                break;
            }
            case 70001: {
                mCurInitSelectIndex = 1;
                // Opens the gift chooser with the first item selected when it first loads.
                showGiftChoose(0);
                break;
            }
            case 70002: {
                parseGift();
                break;
            }
            case 70004: {
                if (redHandler != null) {
                    // Checks again after 15 seconds.
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            }
            case 70005: {
                checkActive();
                if (acChangeHandler != null) {
                    // Pending callbacks are cleared first, so acListMethod does not stack a second
                    // set of timers.
                    acChangeHandler.removeCallbacksAndMessages(null);
                }
                acListMethod();
                break;
            }
        }
    }

}
