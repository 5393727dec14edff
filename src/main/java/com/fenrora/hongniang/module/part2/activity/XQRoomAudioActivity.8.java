package com.fenrora.hongniang.module.part2.activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.PomeloResponse;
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
import com.fenrora.hongniang.widget.RoomChatDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    RoomChatDialog roomChatDialog;

    private ZegoLiveRoom zegoLiveRoom;


    GiftHandler giftHandler;
    private DialogHandler dialogHandler;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> giftPackageList;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<TextView> titleList;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    private ChatInvitePart1Adapter part1Adapter;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private View backView;
    private View layout_online;
    private View layout_all_invite;
    private ImageView btn_all_invite;
    private TextView anchor_speaker_off_view1, anchor_speaker_off_view2, anchor_speaker_off_view3, anchor_speaker_off_view4;
    private TextView anchor_speaker_off_view11, anchor_speaker_off_view22, anchor_speaker_off_view33, anchor_speaker_off_view44;
    private RecyclerView online_recycler;

    private UserPresenter userPresenter;

    private int invitedPos;
    private String gid;
    private long resumeTime;
    private long stayTime;
    private int TITLETAG;

    private boolean allSelected;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean isOwner;
    private int mMoneyType = 1;


    private boolean mIsOpenGiftVoice;

    /**
     * Holds the activity only weakly, so a queued message does not keep a closed room alive.
     * checkSendGiftList runs only while the activity still exists and is not destroyed.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private GiftHandler(XQRoomAudioActivity activity) {
            this.reference = new WeakReference<>(activity);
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
     * Same weak-reference guard as GiftHandler. A delayed message hides the custom dialog only if
     * the activity has not been destroyed by then.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private DialogHandler(XQRoomAudioActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }


    /**
     * Balance check uses the locally cached "diamond" value and applies only to gifts not taken
     * from the package. Package gifts skip it and are sent with the giftItem flag.
     */
    private void sendGift(final Gift gift, String receiverId, final boolean fromPackage) {
        if (!fromPackage) {
            int diamond = Preference.getInt(this, "diamond");
            // The discount price applies only when both discountStart and discountEnd are set. If
            // either one is empty, the full diamond price is required.
            if (!FormatUtil.isNotEmpty(gift.getDiscountEnd()) || !FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                if (diamond < gift.getDiamond()) {
                    goToCharge();
                    return;
                }
            } else {
                long discountEnd = Long.parseLong(gift.getDiscountEnd());
                // The discount window is inclusive at both ends. With start 1000, end 2000 and now
                // 2000, discountDiamond is checked. At 2001 the full diamond price is checked.
                if (Long.parseLong(gift.getDiscountStart()) > System.currentTimeMillis() || System.currentTimeMillis() > discountEnd) {
                    if (diamond < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                } else if (diamond < gift.getDiscountDiamond()) {
                    goToCharge();
                    return;
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            if (fromPackage) {
                jsonObject.put("giftItem", 1);
            }
            jsonObject.put("receiverId", receiverId);
            jsonObject.put("giftId", gift.getId());
            jsonObject.put("giftAmount", 1);
            jsonObject.put("giftCurType", "diamond");
            Log.d("XQRoomAudioActivity==", "sendGift: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // For gift ids 100 and 99 the cached balance drops by exactly 1, whatever
                        // their listed price.
                        if (gift.getId() == 100 || gift.getId() == 99) {
                            int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                            diamond = diamond - 1;
                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond);
                        } else {
                            if (!fromPackage) {
                                // The cached balance is charged with the same window rule, but the
                                // time is read when the reply arrives. A gift checked just before
                                // the window closes can therefore be charged at full price.
                                for (Gift gift1 : giftList) {
                                    if (gift1.getId() == gift.getId()) {
                                        int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                                        if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                            long discountEnd = Long.parseLong(gift1.getDiscountEnd());
                                            if (Long.parseLong(gift1.getDiscountStart()) <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                                                Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - gift1.getDiscountDiamond());
                                            } else {
                                                Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - gift1.getDiamond());
                                            }
                                        } else {
                                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - gift1.getDiamond());
                                        }
                                        break;
                                    }
                                }
                                // Posted whether or not the gift id was found in giftList.
                                EventBus.getDefault().post(new CustomEvent(16004, message));
                            } else {
                                try {
                                    String bags = Preference.getString(XQRoomAudioActivity.this, "key_bags");
                                    JSONObject temp = new JSONObject(bags);
                                    for (Gift gift1 : giftPackageList) {
                                        if (gift1.getId() == gift.getId()) {
                                            // key_bags maps a gift id string to its count. The
                                            // decremented count is written back as a string. For
                                            // example, "5":"3" becomes "5":"2", and a count of 1
                                            // removes the key.
                                            int num = temp.optInt(String.format("%s", gift1.getId()));
                                            if (num != 1) {
                                                temp.put(String.format("%s", gift1.getId()), String.format("%s", num - 1));
                                            } else {
                                                temp.remove(String.format("%s", gift1.getId()));
                                            }
                                            break;
                                        }
                                    }
                                    // If key_bags cannot be parsed, nothing is saved and the error
                                    // is dropped. Event 16022 is still posted.
                                    Preference.saveString(XQRoomAudioActivity.this, "key_bags", temp.toString());
                                } catch (Exception ignore) {

                                }
                                EventBus.getDefault().post(new CustomEvent(16022, message));
                            }
                        }
                    } else {
                        // Only this exact error text switches mMoneyType to 101. Every error, this
                        // one included, is also posted as event 15002.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError())))
                            mMoneyType = 101;
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Leaves exactly one gift selected. A pos outside the list leaves none selected.
     */
    private void onGiftChoose(int pos) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != pos) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(pos).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    private void onGiftPackageChoose(int pos) {
        for (int i = 0; i < giftPackageList.size(); i++) {
            if (i != pos) {
                giftPackageList.get(i).setSelected(false);
            } else {
                giftPackageList.get(pos).setSelected(true);
            }
        }
        giftPackageAdapter.setData(giftPackageList);
    }


    /**
     * Only the owner can take a speaker off. Off-view k (0 to 7) maps to chatSpeakerList entry k +
     * 1, because entry 0 is the host seat. The list must hold at least k + 2 entries or get
     * throws.
     */
    private void initSpeakerOffClickEvent(View view, int i) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOwner) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(0 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(1 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(2 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(3 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view11:
                        speakerOff(4, chatSpeakerList.get(4 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view22:
                        speakerOff(5, chatSpeakerList.get(5 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view33:
                        speakerOff(6, chatSpeakerList.get(6 + 1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view44:
                        speakerOff(7, chatSpeakerList.get(7 + 1).getUid());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 判断除主持人位外是否还有空麦位
     */
    private boolean hasPlacePosition() {
        // Seat 0 is skipped. A seat counts as free when its streamId is empty. A list holding only
        // the host seat gives false.
        int hasPlacePosition = -1;
        for (int t = 1; t < chatSpeakerList.size(); t++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(t).getStreamId())) {
                hasPlacePosition = t;
                break;
            }
        }
        if (hasPlacePosition == -1) {
            return false;
        } else {
            return true;
        }
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 (online users) has no confirm action. The other tabs invite only while a
                // seat is free.
                switch (TITLETAG) {
                    case 0:
                        break;
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 邀请活跃用户上麦
    private void inviteActive() {
        // Only checked users are invited. With none checked, no request is sent.
        ArrayList<String> uidList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected())
                uidList.add(user.getUid());
        }

        Log.d("XQRoomAudioActivity==", "inviteActive: " + uidList.toString());
        if (uidList.size() > 0) {
            sendInviteFromOutSide(uidList);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> uidList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected())
                uidList.add(user.getUid());
        }

        if (uidList.size() > 0) {
            sendInviteFromOutSide(uidList);
        }
    }

    private void inviteGroupMember() {
        ArrayList<String> uidList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected())
                uidList.add(user.getUid());
        }

        if (uidList.size() > 0) {
            sendInviteFromOutSide(uidList);
        }
    }


    private void initTitleClickEvent(final TextView textView, final int pos) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs clears select-all and hides the list. Only tab 0 shows it again
                // directly in updateInviteData.
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                // Tab 2 uses the same background as tab 3 when gid is empty, and the middle
                // background otherwise.
                switch (pos) {
                    case 0:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(gid)) {
                            titleList.get(pos).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        } else {
                            titleList.get(pos).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        }
                        break;
                    case 3:
                        titleList.get(pos).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                }
                titleList.get(pos).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // The old tab's background must be cleared before TITLETAG is overwritten, or the
                // old tab would keep its highlight.
                if (TITLETAG != pos) {
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                }

                TITLETAG = pos;

                updateInviteData();
            }
        });

    }

    private void updateInviteData() {
        // Non-owners never load invite data.
        if (!isOwner)
            return;

        switch (TITLETAG) {
            case 0:
                //房间在线用户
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
            default:
                break;
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void inviteClickEvent(View view, final int pos) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // invitedPos is stored before the panel opens. Clicking tab 0 then resets the
                // panel to the online list.
                invitedPos = pos;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView imageView, final int pos) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(imageView, pos);
            }
        });
    }

    /**
     * Only the owner, or the speaker on that seat, may toggle it. Seat 0 switches the local
     * microphone and its icon directly. Other seats send the new state to the server with index
     * pos - 1, so seat 1 is index 0.
     */
    private void changeMicStatus(ImageView v, int pos) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(pos);
        if (isOwner || chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            boolean mute = !chatSpeakerList.get(pos).isSpeakerMute();
            chatSpeakerList.get(pos).setSpeakerMute(mute);
            if (pos != 0)
                muteMic(pos - 1, mute);
            else {
                zegoLiveRoom.enableMic(!mute);
                if (!mute) {
                    v.setImageResource(R.drawable.ic_audio_open);
                } else {
                    v.setImageResource(R.drawable.ic_audio_close);
                }
            }
        }
    }

    /**
     * 设置麦位禁麦状态
     */
    private void muteMic(int index, boolean mute) {
        // Repeated taps within the double-click guard are dropped.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", mute);
            // The reply is only logged; the local mute flag is not rolled back here.
            XQApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Start of the visible period that onStop measures.
        resumeTime = System.currentTimeMillis();

        // The screen stays on only while the room is in front. onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置不锁屏

        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Time from the last resume to this stop. For example, resume at 10000 and stop at 70000
        // give 60000 ms. Each stop overwrites the value rather than adding to it.
        stayTime = System.currentTimeMillis() - resumeTime;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//取消设置
    }


    /**
     * key_gids is a JSON array of group ids. Entries are compared as strings but stored as ints.
     * Joining adds gid at most once; leaving rebuilds the array without it. A non-numeric gid or
     * unreadable stored JSON throws, the exception is caught, and nothing is saved.
     */
    private void updateJoin(boolean join) {
        try {
            String gids = Preference.getString(this, "key_gids");
            JSONArray jsonArray = new JSONArray(gids);
            int j = 0;
            if (join) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equals(gid)) {
                        j = -1;
                        break;
                    }
                }
                if (j != -1) {
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("XQRoomAudioActivity==", "updateJoin: " + jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            } else {
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String temp = jsonArray.getString(i);
                    if (temp.equals(gid)) {
                        continue;
                    }
                    jsonArray1.put(Integer.parseInt(temp));
                }
                Log.d("XQRoomAudioActivity==", "updateJoin: " + jsonArray1.toString());
                Preference.saveString(this, "key_gids", jsonArray1.toString());

            }
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "updateJoin: error==" + e.getMessage());

        }

    }


    /**
     * Delivered on the main thread. Type 2 disconnects; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQRoomAudioActivity==", "onEvent: " + response.getType());
        switch (response.getType()) {
            case 2:
                disconnect();
                break;
            default:
                break;
        }
    }

    /**
     * isOwner is cleared first so owner-only clicks do nothing during teardown. Pending handler
     * messages are removed so a dialog hide or gift check does not fire after leaving.
     */
    private void exitRoom() {
        isOwner = false;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        leaveRoom();
        if (roomChatDialog != null)
            roomChatDialog.dismiss();
        initView();
    }
}
