package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart1OldAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.GiftLeaveHintDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private String gid;

private GiftAdapter giftAdapter;

private ArrayList<Gift> giftList;

private GiftPackageAdapter giftPackageAdapter;

private ArrayList<Gift> giftPackageList;

private ArrayList<ChatSpeaker> chatSpeakerList;

private static int mMoneyType =  1;

private int TITLETAG;

private int GIFTUSERINDEX;

private  UserPreferDialog userPreferDialog;

private GiftLeaveHintDialog giftLeaveHintDialog;

private boolean fromBD;

private Gift diamondGift;

private UserPresenter userPresenter;

private int goodsCount;

private String goodsPrice;

private ArrayList<String> speakerLeaveList;

    private boolean isOwner;

    private ImageView btn_all_invite;

    private boolean allSelected;

    private View backView;

    private ArrayList<Familiar.User> familiarUserList;

    private ArrayList<Familiar.User> groupUserList;

    private int invitedPos;

    private View layout_all_invite;

    private View layout_online;

    private ArrayList<NearBy.User> nearbyUserList;

    private ArrayList<ChatMessage> onlineList;

    private RecyclerView online_recycler;

    private ChatInvitePart1OldAdapter part1Adapter;

    private ArrayList<TextView> titleList;

    private ZegoLiveRoom zegoLiveRoom;

    private void initDiamondClickEvent(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before the seat is resolved or a gift sent.
                if (isFastDoubleClick()) {
                    return;
                }

                switch (view.getId()) {
                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.anchor_diamond_guest3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.anchor_diamond_guest4:
                        GIFTUSERINDEX = 4;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                }

                if (diamondGift != null) {
                    // mMoneyType is static, so this value is shared by every instance and outlives
                    // the activity.
                    mMoneyType = 109;
                    // Any view id other than the four seats falls back to index 0. chatSpeakerList
                    // needs at least five entries for the seat ids.
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                    } else {
                        sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
                    }

                }
            }
        });
    }

    /**
     * GIFTUSERINDEX is read only on confirm, so the recipient is the seat tapped last, not the one
     * tapped when the listener was set.
     */
    private void showGiftLeaveDialog(){
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), false);
            }
        });
    }

    private void goToCharge() {
        ToastUtil.show(this, "爱心不足");
        // If the dialog has not been created, only the toast appears.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {

                    if (object instanceof Charge) {

                        Charge charge = (Charge)object;
                        Log.d("XQSpecial==", "onConfirm:Charge== "+object.toString());
                            fromBD = false;
                            goodsCount = charge.getDiamond();
                            goodsPrice = charge.getPrice();
                            Map<String, Object> p = new HashMap<>();
                            p.put("goodsId", charge.getId());
                            p.put("goodsType", "diamond");
                            // Charge types other than 0 and 1 place no order. goodsCount,
                            // goodsPrice and fromBD are set before the order call either way.
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(p);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(p);
                                    break;
                            }

                    }
                }
            });
        }
    }

    private void sendGift(final Gift gift, String id, final boolean package_gift) {

        if (!package_gift) {

            // The check uses the locally cached "diamond" balance. Bag gifts skip it. After a 200
            // reply the same cache is reduced below.
            int diamond = Preference.getInt(this, "diamond");

            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {

                // Bounds are compared with currentTimeMillis, and the window is inclusive at both
                // ends. For example, start 1000, end 2000 and now 2000 still charges
                // getDiscountDiamond(). A non-numeric bound throws NumberFormatException here,
                // before the try below.
                long end = Long.parseLong(gift.getDiscountEnd());
                long start = Long.parseLong(gift.getDiscountStart());
                long curTime = System.currentTimeMillis();

                if (start <= curTime && curTime <= end) {
                    if (diamond < gift.getDiscountDiamond()) {
                        goToCharge();
                        return;
                    }
                } else {
                    if (diamond < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (diamond < gift.getDiamond()) {
                    goToCharge();
                    return;
                }
            }
        }


        try {

            JSONObject request = new JSONObject();

            // Only bag gifts carry giftItem. Amount is always 1 and currency always "diamond", bag
            // gifts included.
            if(package_gift){
                request.put("giftItem", 1);
            }
            request.put("receiverId", id);
            request.put("giftId", gift.getId());
            request.put("giftAmount", 1);
            request.put("giftCurType", "diamond");
            Log.d("XQSpecial==", "sendGift: "+request.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", request.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendGift "+message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {

                        // Gift ids 100 and 99 always take exactly 1 off the cached balance,
                        // whatever their listed price. They post no follow-up event, even when
                        // sent from the bag.
                        if (gift.getId() == 100 || gift.getId()== 99){
                            int diamond = Preference.getInt(XQRoomSpecialActivity.this, "diamond");
                            Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - 1);
                        }else {
                            if (!package_gift) {
                                // The price is worked out again here at reply time, so a discount
                                // window that closes between the check and the reply charges the
                                // full price. A gift missing from giftList deducts nothing, but
                                // event 16004 is still posted.
                                for (Gift gift2 : giftList) {
                                    if (gift2.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(XQRoomSpecialActivity.this, "diamond");

                                        if (FormatUtil.isNotEmpty(gift2.getDiscountEnd()) && FormatUtil.isNotEmpty(gift2.getDiscountStart())) {
                                            long end = Long.parseLong(gift2.getDiscountEnd());
                                            long start = Long.parseLong(gift2.getDiscountStart());
                                            long curTime = System.currentTimeMillis();

                                            if (start <= curTime && curTime <= end) {
                                                Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - gift2.getDiscountDiamond());
                                            } else {
                                                Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - gift2.getDiamond());
                                            }
                                        } else {
                                            Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - gift2.getDiamond());
                                        }
                                        break;
                                    }
                                }

                                EventBus.getDefault().post(new CustomEvent(16004, message));
                            } else {

                                // Any failure reading or writing key_bags is swallowed, and event
                                // 16022 is posted either way.
                                try {
                                    JSONObject bag_json = new JSONObject(Preference.getString(XQRoomSpecialActivity.this, "key_bags"));

                                    for (Gift gift2 : giftPackageList) {
                                        if (gift2.getId() == gift.getId()) {
                                            // optInt gives 0 for a missing key, so a gift absent
                                            // from the stored bag is written back as "-1". A count
                                            // of exactly 1 drops the key instead of storing "0".
                                            // Counts are written back as strings.
                                            int bag_cnt = bag_json.optInt(String.format("%s", gift2.getId()));
                                            if (bag_cnt != 1) {
                                                bag_json.put(String.format("%s", gift2.getId()), String.format("%s", bag_cnt - 1));
                                            } else {
                                                bag_json.remove(String.format("%s", gift2.getId()));

                                            }
                                            break;
                                        }
                                    }
                                    Preference.saveString(XQRoomSpecialActivity.this, "key_bags", bag_json.toString());
                                } catch (Exception e) {
                                }

                                EventBus.getDefault().post(new CustomEvent(16022, message));
                            }

                        }
                    } else {
                        // This is the same text goToCharge toasts, and only that error sets
                        // mMoneyType to 101. Every non-200 reply is forwarded as event 15002.
                        if("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError()) ));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "sendGift: "+e.getMessage()+e.getCause());
        }
    }

    private void onGiftChoose(int position) {

        // Only the given position ends up selected. An out-of-range position leaves none selected.
        // The whole list is handed back to the adapter.
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }

        giftAdapter.setData(giftList);
    }

    private void onGiftPackageChoose(int position) {

        for (int i = 0; i < giftPackageList.size(); i++) {
            if (i != position) {
                giftPackageList.get(i).setSelected(false);
            } else {
                giftPackageList.get(position).setSelected(true);
            }
        }

        giftPackageAdapter.setData(giftPackageList);
    }

    private void initSpeakerOffClickEvent(View view, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View n pairs server index n-1 with the uid at list position n. Position 0 is
                // never offered here.
                switch (v.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                }
            }
        });
    }

    /**
     * Returns true when any entry from position 1 on has an empty stream id. Position 0 is never
     * checked.
     */
    private boolean hasPlacePosition() {
        boolean  b = false;
        int position = -1;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (!FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())){
                continue;
            }
            position = i;
            break;
        }

        if (position == -1) {
            b = false;
        } else {
            b = true;
        }

        return b;
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (TITLETAG) {
                    // The online tab has no confirm action.
                    case 0:
                        break;
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                        }
                        break;
                }
            }
        });
    }

    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }

        Log.d("XQSpecial==", "inviteActive: "+inviteList.toString());
        // An empty selection sends nothing and shows no message.
        if(inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if(inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        }
    }

    private void initTitleClickEvent(final TextView textView, final int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_all_invite.setImageResource(R.drawable.radius_unchecked_old);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                switch (index) {
                    case 0:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tl_corner_10_old);
                        break;
                    case 1:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10_old);
                        break;
                    case 2:
                        // With no gid, tab 2 is the last tab and takes the right-hand rounded
                        // corner.
                        if (FormatUtil.isNotEmpty(gid)) {
                            titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10_old);
                        } else {
                            titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10_old);
                        }

                        break;
                    case 3:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10_old);
                        break;
                }

                // The old tab is cleared using TITLETAG before TITLETAG is overwritten. Swapping
                // these steps would clear the new tab's background instead.
                if (TITLETAG != index) {
                    titleList.get(TITLETAG).setBackgroundColor(0);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    private void updateInviteData() {
            // For non-owners nothing is loaded on any tab.
            if (!isOwner) {
                return;
            }

        switch (TITLETAG) {
            case 0:
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 1:
                getActiveNear();
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void inviteClickEvent(View view, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invitedPos = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Clicking tab 0 resets the panel to the online tab and loads it through the title
                // handler.
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView imageView, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeMicStatus(imageView, position);
                }
            }
        );
    }

    private void changeMicStatus(ImageView imageView, int position) {
       // b is the new mute state. The flag is flipped before the mic is changed.
       boolean b = !chatSpeakerList.get(position).isSpeakerMute();
        chatSpeakerList.get(position).setSpeakerMute(b);
        // Position 0 is applied to the local engine. Other positions go to the server with the
        // index shifted down by one, so position 3 sends index 2.
        if (position != 0) {
            muteMic(position - 1, b);
        } else {
            zegoLiveRoom.enableMic(b);
            if (b) {
                imageView.setImageResource(R.drawable.mic);
            } else {
                imageView.setImageResource(R.drawable.mic_mute);
            }
        }
    }

    private void muteMic(int index, boolean mute) {

        // A fast second tap returns here after the caller has already flipped the local flag, so
        // no request is sent for that flip.
        if (isFastDoubleClick()) {
            return;
        }

        try {
            JSONObject request = new JSONObject();
            request.put("index", index);
            request.put("mute", mute);
            XQApplication.getClient().request("chat.chatHandler.speakerMute", request.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The reply is only logged, and the local flag is not restored on failure.
                    Log.d("XQSpecial==", "onData: muteMic"+message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "onData: muteMic"+e.getMessage()+e.getCause());
        }
    }

}
