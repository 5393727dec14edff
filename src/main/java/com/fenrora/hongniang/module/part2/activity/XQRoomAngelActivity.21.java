package com.fenrora.hongniang.module.part2.activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen that sends chat, invites and gifts over the socket client and shows up to three
 * top-ranked avatars for the owner and for each of six speaker slots. Results from socket
 * callbacks go out as EventBus CustomEvents rather than touching the UI directly: 16002 for a sent
 * message, 16000 for an invite, 16004 for a gift, 16016/16017 for ranks, and 15002 carrying the
 * parsed error text.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private boolean isForbidSpeak; //禁言
    private boolean isOwner;//是否是主播
    /**
     * Time of the last accepted sendMessage call, used for the 1000 ms throttle there.
     */
    private long pressTime;
    private String roomType;
    private ArrayList<Gift> giftList;
    private UserPresenter userPresenter;
    private EnterRoom enterRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EditText input_message;
    private UserPreferDialog userPreferDialog;
    /**
     * Static, so the value is shared by every instance of this screen and survives recreation. It
     * is set to 1 after chat or invite failures and to 101 after gift failures, but only when the
     * parsed error text is exactly "爱心不足".
     */
    private static int mMoneyType = 1;
    /**
     * Cache of rank avatar lists keyed by speaker uid. It is filled only when a rank response has
     * a non-null list and this object already exists.
     */
    private JSONObject avatarObject;
    private DialogHandler dialogHandler;

    private CustomDialog customDialog;
    /**
     * Naming is avatar_rank_guestNM: N is the speaker slot plus one (speaker0 uses guest1x), and M
     * is the rank position 1–3. The owner row uses owner1–3.
     */
    private ImageView avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13,
            avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3,
            avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23,
            avatar_rank_guest31, avatar_rank_guest32, avatar_rank_guest33,
            avatar_rank_guest41, avatar_rank_guest42, avatar_rank_guest43,
            avatar_rank_guest51, avatar_rank_guest52, avatar_rank_guest53,
            avatar_rank_guest61, avatar_rank_guest62, avatar_rank_guest63;


    private void sendMessage() {
        // Presses less than one second after the last accepted one are dropped silently. The stamp
        // is taken before the ban and empty checks, so a refused attempt also starts a new
        // one-second window.
        long curTime = System.currentTimeMillis();
        if (curTime - pressTime < 1000L)
            return;
        pressTime = curTime;
        // The ban is in force if either the room's forbid time or the locally stored
        // "key_forbid_time" is still in the future, so the later of the two wins. For example,
        // with a room value of 0 and a stored value one minute ahead, sending is blocked for that
        // minute.
        if (Math.max(enterRoom != null ? enterRoom.getForbidTime() : 0L, Preference.getLong(this, "key_forbid_time")) > System.currentTimeMillis()) {
            // Once set, this flag is never cleared in this method, so later calls stay blocked
            // even after both times have passed.
            isForbidSpeak = true;
        }
        if (isForbidSpeak) {
            ToastUtil.show(this, "您在当前房间被禁言");
        } else {
            String content = input_message.getText().toString();
            // Only a zero-length field is refused; whitespace-only text is sent as is.
            if (content.length() == 0) {
                Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
                return;
            }
            SoftInputManager.hideSoftInput(this, input_message);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", content);
                Log.d("XQRoomAngelActivity==", "sendMessage: " + jsonObject.toString());
                XQApplication.getClient().request("chat.chatHandler.send", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Log.d("XQRoomAngelActivity==", "onData:sendMessage " + message.getBodyJson());
                        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            EventBus.getDefault().post(new CustomEvent(16002, message));
                        } else {
                            if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                                mMoneyType = 1;
                            }
                            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> users) {
        // Repeated taps inside the fast-double-click window are ignored. An empty user list still
        // sends an empty "invitedUids" array.
        if (isFastDoubleClick()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);
            JSONArray jsonArray = new JSONArray();
            for (String user : users) {
                jsonArray.put(user);
            }
            jsonObject.put("invitedUids", jsonArray);
            Log.d("XQRoomAngelActivity==", "sendInvite: " + jsonObject.toString());
            XQApplication.getClient().request("chat.chatHandler.chooseInvite", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:sendInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16000));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Only a MainPageResponse is handled; any other data leaves the dialog and the timer
     * untouched.
     */
    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            // Pending dialogHandler messages are dropped before the dialog is rebound. Otherwise a
            // delay armed for earlier content could fire against this new content. The delay is
            // re-armed at 10 s below.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) object;
                        switch (customEvent.getType()) {
                            case 17008://赠送礼物
                                sendPreferGift(3, customEvent.getContent(), 1);
                                break;
                            case 17002://访问用户详情
                                boolean isSpeaker = false;
                                // An owner skips the speaker scan and opens the detail page
                                // without the speaker flag.
                                if (!isOwner) {
                                    // Index 0 is the owner slot, so the scan starts at 1. A user
                                    // counts as a speaker only when that entry has both a
                                    // non-empty stream id and uid, and the uid matches.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                            if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                isSpeaker = true;
                                                break;
                                            }
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent(), isSpeaker);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                                }
                                break;
                            case 17007:
                                // This checks the locally stored diamond count, not the server
                                // balance. It must be at least 50 because 50 units of gift 100 are
                                // sent, which costs 50 diamonds at 1 per unit (see the success
                                // branch of sendPreferGift).
                                if (Preference.getInt(XQRoomAngelActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, customEvent.getContent(), 50);
                                break;
                        }
                    }
                }
            });
            dialogHandler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {
        // Same rebinding rule as parseDialogUserInfoPrefer, but here the delay is 20 s.
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(actionApplyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) object;
                    switch (customEvent.getType()) {
                        case 17002:
                            if (!isOwner) {
                                boolean isSpeaker = false;
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                        if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                            isSpeaker = true;
                                            break;
                                        }
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent(), isSpeaker);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                            }
                            break;
                        case 17003:
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                    }
                }
            }
        });
        dialogHandler.sendEmptyMessageDelayed(0, 20000);
    }

    /**
     * The local balance check runs only when giftList holds a gift with this id. If the list is
     * null or the id isn't in it, the request is sent without a check. Example: a price of 10, num
     * 3 and a stored balance of 25 gives 25 < 30, so the user goes to charge and nothing is sent.
     */
    private void sendPreferGift(final int giftId, String userId, final int num) {
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    int diamond = Preference.getInt(this, "diamond");
                    if (diamond < gift.getDiamond() * num) {
                        goToCharge();
                        return;
                    }
                    // The first matching gift ends the search whether or not the balance was
                    // enough.
                    break;
                }
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", userId);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", num);
            jsonObject.put("giftCurType", "diamond");
            Log.d("XQRoomAngelActivity==", "sendPreferGift: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // After success the stored diamond count is lowered locally so later
                        // checks see the spend before any server refresh. Gift 100 is charged at 1
                        // per unit, so num 50 subtracts 50.
                        if (giftId != 100) {
                            for (Gift gift : giftList) {
                                if (gift.getId() == giftId) {
                                    int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                                    int lastDiamond = diamond - gift.getDiamond();
                                    Preference.saveInt(XQRoomAngelActivity.this, "diamond", lastDiamond);
                                    break;
                                }
                            }
                        } else {
                            int diamond = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                            int lastDiamond = diamond - 1 * num;
                            Preference.saveInt(XQRoomAngelActivity.this, "diamond", lastDiamond);
                        }
                        EventBus.getDefault().post(new CustomEvent(16004, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    private void updateSpeakerRanks(String uid, int index, boolean update) {
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        // the speaker id is the uid without its "xq" prefix
        if (update) {
            getSpeakerRank(16016, index, uid.replace("xq", ""));
        } else {
            getSpeakerRank(16017, index, uid.replace("xq", ""));
        }
    }

    /**
     * This shares the fast-double-click guard with the other requests, so a rank request right
     * after another guarded action is dropped. An empty speaker id is also ignored.
     */
    private void getSpeakerRank(final int eventCode, final int index, String speakerId) {
        if (isFastDoubleClick()) return;
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("speakerId", speakerId);
            XQApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData: getSpeakerRank ==" + message.getBodyJson().toString());
                    SpeakerRankResponse speakerRankResponse = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
                    // A rank response counts as success on code 0, unlike the chat and gift
                    // handlers, which expect 200.
                    if (speakerRankResponse.getCode() == 0) {
                        // eventCode and index pass through the event unchanged so the receiver
                        // knows which slot to refresh and whether it was an update (16016) or not
                        // (16017).
                        EventBus.getDefault().post(new CustomEvent(eventCode, index, message));
                    } else {
                        // The toast is posted with runOnUiThread because this handler is not
                        // assumed to run on the main thread.
                        runOnUiThread(() -> ToastUtil.show(XQRoomAngelActivity.this, ParseErrorUtil.parseError(speakerRankResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * index must be a valid position in chatSpeakerList. When fromUser is true, the full rank list
     * is also pushed into customDialog under that slot's stream name.
     */
    private void parseSpeakerRank(int eventCode, int index, PomeloMessage.Message message, boolean fromUser) {
        SpeakerRankResponse response = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatarByIndex(index, response.getSpeakerRanks());
        if (fromUser) {
            updateRanksList(chatSpeakerList.get(index).getStreamName(), response);
        }
    }

    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatars = new ArrayList<>();
        // A null rank list falls through with an empty avatar list, which hides all three images
        // for the slot and leaves avatarObject as it was.
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks sp : speakerRanks) {
                avatars.add(sp.getAvatar());
            }
            if (avatarObject != null) {
                try {
                    avatarObject.put(chatSpeakerList.get(index).getUid(), avatars);
                } catch (Exception e) {
                }
            }
        }
        // Slot mapping: index 0 is the owner, and 1–6 map to speaker0–speaker5. Any other index
        // changes nothing on screen.
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatars);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatars);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatars);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatars);
                break;
        }
    }

    /**
     * Same slot mapping as updateRankAvatarByIndex, but it takes ready-made avatar URLs and does
     * not write to avatarObject.
     */
    private void initRankAvatar(int index, ArrayList<String> avatars) {
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
            case 3:
                parseRoomTopAvatar("speaker2", avatars);
                break;
            case 4:
                parseRoomTopAvatar("speaker3", avatars);
                break;
            case 5:
                parseRoomTopAvatar("speaker4", avatars);
                break;
            case 6:
                parseRoomTopAvatar("speaker5", avatars);
                break;
        }
    }

    private void updateRanksList(String name, SpeakerRankResponse speakerRanks) {
        // With no stream name the rank dialog keeps its previous contents.
        if (FormatUtil.isEmpty(name)) {
            return;
        }
        // The name is set on the response object itself before it is handed to the dialog.
        speakerRanks.setRankName(name);
        customDialog.setDataAndEvent(speakerRanks, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    private void parseRoomTopAvatar(String type, ArrayList<String> avatars) {
        // Null is treated as empty, so the slot is simply cleared.
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (type) {
            case "owner":
                // All three images are hidden first so that a shorter list leaves no stale avatar
                // from an earlier update. Only the first three entries are shown; any extra ones
                // are ignored.
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker2":
                avatar_rank_guest31.setVisibility(View.GONE);
                avatar_rank_guest32.setVisibility(View.GONE);
                avatar_rank_guest33.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest32, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest33, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker3":
                avatar_rank_guest41.setVisibility(View.GONE);
                avatar_rank_guest42.setVisibility(View.GONE);
                avatar_rank_guest43.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest42, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest43, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker4":
                avatar_rank_guest51.setVisibility(View.GONE);
                avatar_rank_guest52.setVisibility(View.GONE);
                avatar_rank_guest53.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest51, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest52, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest53, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker5":
                avatar_rank_guest61.setVisibility(View.GONE);
                avatar_rank_guest62.setVisibility(View.GONE);
                avatar_rank_guest63.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest61, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest62, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest63, avatars.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Clears the speaker0 row; resetSpeakerRank2–4 clear speaker1–speaker3 in the same way.
     */
    private void resetSpeakerRank1() {
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void resetSpeakerRank3() {
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void resetSpeakerRank4() {
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }

}
