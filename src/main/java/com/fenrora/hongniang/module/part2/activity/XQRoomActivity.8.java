package com.fenrora.hongniang.module.part2.activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.GiftLeaveHintDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private static int mMoneyType = 1;
    private int INVITEGENDER;
    private int TITLETAG;
    private View backView;
    private ImageView btn_all_invite;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ArrayList<NearBy.User> femaleUserList;
    private boolean fromBD;
    private String gid;
    private ArrayList<Gift> giftList;
    private int goodsCount;
    private String goodsPrice;
    private boolean isOwner;
    private View layout_all_invite;
    private View layout_online;
    private ArrayList<Familiar.User> mailGroupUserList;
    private ArrayList<NearBy.User> maleUserList;
    private RecyclerView online_recycler;
    private String receiverId;
    private String roomType;
    private ArrayList<String> speakerLeaveList;
    private ArrayList<TextView> titleList;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private Map<String, Long> timeMap = new HashMap<>();

    private GiftLeaveHintDialog giftLeaveHintDialog;
    private ArrayList<Gift> giftPackageList;
    private int mClickSendCount = 0;

    private Gift diamondGift;


    // index into chatSpeakerList of the gift receiver; other values fall back to receiverId
    private int GIFTUSERINDEX;

    /**
     * Sends only the first selected shop gift; with none selected nothing is sent. The shop path
     * sets the charge source to 101.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                mMoneyType = 101;
                sendGift(gift, false);
                break;
            }
        }
    }

    /**
     * Sends the first selected bag gift, using charge source 1. Bag gifts skip the diamond balance
     * check in sendGift.
     */
    private void sendPackageGift() {
        for (Gift gift : giftPackageList) {
            if (gift.isSelected()) {
                mMoneyType = 1;
                sendGift(gift, true);
                break;
            }
        }
    }

    private void initDiamondClickEvent(View view) {
        // The listener is attached unless roomType is "2", the user is not the owner and
        // "userHide" is 2 all at once.
        if (!"2".equals(roomType) || isOwner || Preference.getInt(this, "userHide") != 2) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) return;
                    // Guest buttons map to list entries 1 and 2; any other button maps to entry 0.
                    switch (view.getId()) {
                        case R.id.anchor_diamond_guest1:
                            GIFTUSERINDEX = 1;
                            break;
                        case R.id.anchor_diamond_guest2:
                            GIFTUSERINDEX = 2;
                            break;
                        default:
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    // GIFTUSERINDEX is set before this check, so it stays changed even when no
                    // diamond gift is loaded.
                    if (diamondGift == null) return;

                    mMoneyType = 109;

                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(uid)) showGiftLeaveDialog();
                    else sendGift(diamondGift, false);
                }
            });
        }
    }

    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, false);
            }
        });
    }


    /**
     * Without a userPreferDialog this only shows the toast. The order carries mMoneyType as
     * "source", so whichever send path ran last decides the value.
     */
    private void goToCharge() {
        ToastUtil.show(this, "爱心不足");
        if (userPreferDialog != null)
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object action) {
                    if (action instanceof Charge) {
                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());

                        Charge charge = (Charge) action;
                        fromBD = false;
                        goodsCount = ((Charge) action).getDiamond();
                        goodsPrice = ((Charge) action).getPrice();
                        Map<String, Object> args = new HashMap<>();
                        args.put("goodsId", charge.getId());
                        args.put("goodsType", "diamond");
                        args.put("source", mMoneyType);
                        // Charge types other than 0 and 1 place no order, but the trace below is
                        // still sent.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(args);
                                break;
                            case 1:
                                userPresenter.createAliOrder(args);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                    }
                }
            });
    }

    /**
     * The balance check uses the discount price only while the current time in milliseconds lies
     * within the discount window, both ends included. If either bound is empty, the full price is
     * used.
     */
    private void sendGift(Gift gift, boolean fromPackage) {
        if (!fromPackage) {
            int mine = Preference.getInt(this, "diamond");
            if (gift != null) {
                if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                    long endTime = Long.parseLong(gift.getDiscountEnd());
                    long startTime = Long.parseLong(gift.getDiscountStart());
                    if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                        if (mine < gift.getDiscountDiamond()) {
                            goToCharge();
                            return;
                        }
                    } else {
                        if (mine < gift.getDiamond()) {
                            goToCharge();
                            return;
                        }
                    }
                } else {
                    if (mine < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            }
        }
        try {
            // Indexes 0 to 2 pick a seat from chatSpeakerList. Any other value falls back to the
            // receiverId field, which this local shadows.
            String receiverId = GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2 ? chatSpeakerList.get(GIFTUSERINDEX).getUid() : this.receiverId;
            JSONObject json = new JSONObject();
            json.put("receiverId", receiverId);
            if (fromPackage)
                json.put("giftItem", 1);
            // A null gift passes the balance check but throws here. It is caught below, so nothing
            // is sent and the error is only logged.
            json.put("giftId", gift.getId());
            json.put("giftAmount", 1);
            json.put("giftCurType", "diamond");
            Log.d("XQRoomActivity===", "sendGift: " + json.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", json.toString(), new SendGiftHandler(this, gift, fromPackage));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep it alive. Replies that arrive
     * after the activity is gone or destroyed are dropped.
     */
    private static class SendGiftHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private Gift gift;
        private boolean fromPackage;

        private SendGiftHandler(XQRoomActivity activity, Gift gift, boolean fromPackage) {
            weakReference = new WeakReference<>(activity);
            this.gift = gift;
            this.fromPackage = fromPackage;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            weakReference.get().parseSendGift(message, gift, fromPackage);
        }
    }

    private void parseSendGift(PomeloMessage.Message data, Gift gift, boolean fromPackage) {
        BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
        // Code 200 means the gift was sent. Balances are then updated locally, so the stored
        // values mirror the charge without another fetch.
        if (baseResponse.getCode() == 200) {
            // gifts 100 and 99 only take off a single diamond
            if (gift.getId() != 100 && gift.getId() != 99) {
                if (fromPackage) {
                    try {
                        // "key_bags" maps each gift id, as a string, to its count, also stored as
                        // a string. A count of 1 removes the entry; any other count is stored
                        // minus one, e.g. "3" becomes "2".
                        JSONObject giftJSON = new JSONObject(Preference.getString(this, "key_bags"));
                        for (Gift item : giftPackageList) {
                            if (item.getId() == gift.getId()) {
                                int count = giftJSON.optInt(String.format("%s", item.getId()));
                                if (count != 1) {
                                    giftJSON.put(String.format("%s", item.getId()), String.format("%s", count - 1));
                                } else {
                                    giftJSON.remove(String.format("%s", item.getId()));
                                }
                                break;
                            }
                        }
                        // Saved only if parsing and editing succeed. On any exception the stored
                        // bag stays unchanged, yet the event below is still posted.
                        Preference.saveString(this, "key_bags", giftJSON.toString());
                    } catch (Exception e) {

                    }
                    EventBus.getDefault().post(new CustomEvent(16022, data));
                } else {
                    for (Gift item : giftList) {
                        if (item.getId() == gift.getId()) {
                            int mine = Preference.getInt(this, "diamond");
                            if (FormatUtil.isNotEmpty(item.getDiscountEnd()) && FormatUtil.isNotEmpty(item.getDiscountStart())) {
                                long endTime = Long.parseLong(item.getDiscountEnd());
                                long startTime = Long.parseLong(item.getDiscountStart());
                                // The discount window is checked again at reply time, not at send
                                // time.
                                if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                                    Preference.saveInt(this, "diamond", mine - item.getDiscountDiamond());
                                } else
                                    Preference.saveInt(this, "diamond", mine - item.getDiamond());
                            } else
                                Preference.saveInt(this, "diamond", mine - item.getDiamond());
                            break;
                        }
                    }
                    EventBus.getDefault().post(new CustomEvent(16004, data));
                }
            } else {
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            }
        } else {
            // A shortage reply switches the charge source to 101 for the next order, and the
            // parsed error is posted for display.
            if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError())))
                mMoneyType = 101;
            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }

    private void initSpeakerOffClickEvent(View view, int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seat index 0 maps to list entry 1, because entry 0 is used by the default
                // diamond button.
                ChatSpeaker speaker = chatSpeakerList.get(index + 1);
                if (FormatUtil.isNotEmpty(speaker.getUid()))
                    speakerOff(index, speaker.getUid());
            }
        });
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (TITLETAG) {
                    case 1:
                        // INVITEGENDER 0 checks entry 1 and INVITEGENDER 1 checks entry 2. A seat
                        // that already has a stream blocks the invite on every tab. Tab 0 has no
                        // confirm action.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId()))
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        else {
                            if (roomType.equals("2") && isOwner) {
                                // Counted only for the owner of a type "2" room. The count still
                                // rises when the invite is throttled or nothing is selected.
                                mClickSendCount++;
                            }
                            inviteActive();
                        }
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId()))
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        else inviteFamiliar();
                        break;
                    case 3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId()))
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        else inviteGroup();
                        break;
                }
            }
        });
    }

    private void inviteActive() {
        ArrayList<String> receiverIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (NearBy.User user : femaleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        } else {
            for (NearBy.User user : maleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        }
        Log.d("XQRoomActivity===", "inviteActive: " + receiverIds.toString());
        // With nothing selected, the panels close and no request is made.
        if (receiverIds.size() > 0) {
            if ("2".equals(roomType)) {
                int inviteInterval = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                try {
                    if (INVITEGENDER == 0) {
                        // "left" holds the last send time for INVITEGENDER 0 and "right" for 1.
                        // With no stored time, unboxing throws and the catch sends the invite, so
                        // the first invite for each side always goes out.
                        long preTime = timeMap.get("left");
                        long curTime = System.currentTimeMillis();
                        // Whole seconds, truncated, with a strictly-greater test: e.g. a 60 s
                        // interval with 60.9 s elapsed gives 60, so the invite is held.
                        long second = (curTime - preTime) / 1000;
                        if (second > inviteInterval) {
                            timeMap.put("left", curTime);
                            sendInviteFromOutSide(receiverIds);
                        } else {
                            // While throttled, the panels close and success is reported, but no
                            // request is sent.
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        long preTime = timeMap.get("right");
                        long curTime = System.currentTimeMillis();
                        long second = (curTime - preTime) / 1000;
                        if (second > inviteInterval) {
                            timeMap.put("right", curTime);
                            sendInviteFromOutSide(receiverIds);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            Toast.makeText(this, "邀请已发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendInviteFromOutSide(receiverIds);
                }
            } else
                sendInviteFromOutSide(receiverIds);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroup() {
        ArrayList<String> receiverIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User user : femailGroupUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        } else {
            for (Familiar.User user : mailGroupUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        }
        // Unlike inviteActive, an empty selection here leaves the panels open.
        if (receiverIds.size() > 0) {
            sendInviteFromOutSide(receiverIds);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> receiverIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User user : familiarFemaleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        } else {
            for (Familiar.User user : familiarMaleUserList) {
                if (user.isSelected())
                    receiverIds.add(user.getUid());
            }
        }
        if (receiverIds.size() > 0) {
            sendInviteFromOutSide(receiverIds);
        }
    }

    private boolean allSelected;

    private void initTitleClickEvent(final TextView textView, int index) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs clears the select-all state and hides the list until
                // updateInviteData refills it.
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                switch (index) {
                    case 0:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    // Without a gid, tab 2 is the last tab and takes the right-hand corner. With a
                    // gid, tab 3 comes after it.
                    case 2:
                        if (FormatUtil.isNotEmpty(gid))
                            titleList.get(index).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        else
                            titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                    case 3:
                        titleList.get(index).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                }
                titleList.get(index).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // The old tab is cleared after the new tab is styled. TITLETAG changes before
                // updateInviteData, so the data loaded is for the new tab.
                if (TITLETAG != index) {
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

}
