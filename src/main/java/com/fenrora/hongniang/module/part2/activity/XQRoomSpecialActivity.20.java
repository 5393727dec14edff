package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private static int mMoneyType = 1;
    private long pressTime;


    private boolean isForbidSpeak;

    private EditText input_message;
    private String roomType;
    private JSONObject avatarObject;

    // 排行榜头像
    private ImageView avatar_rank_owner1, avatar_rank_guest11, avatar_rank_guest21, avatar_rank_guest31, avatar_rank_guest41;
    private ImageView avatar_rank_guest12, avatar_rank_guest22, avatar_rank_guest32, avatar_rank_guest42;
    private ImageView avatar_rank_guest13, avatar_rank_guest23, avatar_rank_guest33, avatar_rank_guest43;
    private ImageView avatar_rank_owner2, avatar_rank_owner3;

    private EnterRoom enterRoom;
    private ArrayList<Gift> giftList;
    private DialogHandler dialogHandler;

    /**
     * Holds the activity weakly, so a pending delayed dismiss does not keep a finished activity
     * alive. If the activity is gone or destroyed, the message does nothing.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private DialogHandler(XQRoomSpecialActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null) {
                if (!reference.get().isDestroyed()) {
                    reference.get().hideCustomDialog();
                }
            }
        }
    }


    private ArrayList<ChatSpeaker> chatSpeakerList;


    private boolean isOwner;
    private CustomDialog customDialog;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;

    private void sendMessage() {
        long nowTime = System.currentTimeMillis();
        // Presses less than 1000 ms apart are dropped. pressTime is updated before the ban and
        // empty-text checks, so a rejected attempt still starts a new one-second window.
        if (nowTime - pressTime < 1000) {
            return;
        }
        pressTime = nowTime;


        long forbidTime = 0;
        if (enterRoom != null) {
            forbidTime = enterRoom.getForbidTime();
        }
        // Both values are compared with currentTimeMillis, so they are epoch milliseconds. The
        // later of the room's ban end and the stored one wins. For example, if the room says 0 and
        // the stored value is one minute ahead, sending stays blocked for that minute.
        forbidTime = Math.max(forbidTime, Preference.getLong(XQRoomSpecialActivity.this, "key_forbid_time"));

        // This only raises the flag. Nothing in this method clears it once it has been set.
        if (forbidTime > System.currentTimeMillis()) {
            isForbidSpeak = true;
        }



        if (isForbidSpeak) {
            ToastUtil.show(XQRoomSpecialActivity.this, "您在当前房间被禁言");
            return;
        }

        // An empty string is rejected, but text made only of spaces is still sent.
        String text = input_message.getText().toString();
        if (text.length() == 0) {
            Toast.makeText(XQRoomSpecialActivity.this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
            return;
        }

        // 隐藏输入法
        SoftInputManager.hideSoftInput(XQRoomSpecialActivity.this, input_message);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", text);
            Log.d("XQSpecial==", "sendMessage: " + jsonObject.toString());
            // 发送聊天信息
            XQApplication.getClient().request("chat.chatHandler.send", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // A successful send is broadcast as event 16002 with the raw reply.
                        EventBus.getDefault().post(new CustomEvent(16002, message));
                    } else {
                        // Compares the parsed error with the "爱心不足" text. Whether or not it
                        // matches, the error is still broadcast as event 15002.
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

    private void sendInviteFromOutSide(ArrayList<String> ids) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);
            JSONArray voiceJ = new JSONArray();
            // An empty id list still sends the request, with an empty invitedUids array.
            for (String uid : ids) {
                voiceJ.put(uid);
            }
            jsonObject.put("invitedUids", voiceJ);
            Log.d("XQSpecial==", "sendInvite: " + jsonObject.toString());
            XQApplication.getClient().request("chat.chatHandler.chooseInvite", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // A successful invite is broadcast as event 16000 with no payload.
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
            Log.d("XQSpecial==", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }


    /**
     * 显示用户卡片
     *
     * @param obj
     */
    private void parseDialogUserInfoPrefer(Object obj) {
        if (obj instanceof MainPageResponse) {

            // Clears every pending auto-dismiss message, so a timer left over from an earlier card
            // cannot close this one early. A new one is scheduled after the data is set.
            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }

            userPreferDialog.setDataAndEvent(obj, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) data;
                        switch (customEvent.getType()) {
                            case 17002:
                                // The owner opens the detail page without the speaker flag. Other
                                // users pass whether the target holds a speaker seat.
                                if (!isOwner) {
                                    boolean isSpeaker = false;
                                    // Starts at 1 because slot 0 is the owner seat, which matches
                                    // the index-to-seat mapping in updateRankAvatarByIndex. A user
                                    // counts as a speaker only if their seat has both a stream id
                                    // and a uid.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                                if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                    isSpeaker = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent(), isSpeaker);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent());
                                }
                                break;

                            case 17008:
                                // This event sends one of gift 34. Its price is checked against
                                // the gift list in sendPreferGift.
                                sendPreferGift(34, customEvent.getContent(), 1);
                                break;

                            case 17007:
                                int girdGiftId = 100;
                                int girdGiftCount = 50;
                                // Gift 100 is priced here at one diamond per unit, so 50 units
                                // need 50. The flag is true when the stored balance falls short: a
                                // balance of 49 opens the charge screen, and 50 sends the gift.
                                boolean hasCredit = Preference.getInt(XQRoomSpecialActivity.this, "diamond") < girdGiftCount * 1;
                                if (hasCredit) {
                                    goToCharge();
                                } else {
                                    sendPreferGift(girdGiftId, customEvent.getContent(), 50);
                                }
                                break;
                        }
                    }
                }
            });

            if (dialogHandler != null) {
                // The user card closes itself after 10 s. The friend-request card below stays for
                // 20 s.
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    /**
     * 申请添加好友
     *
     * @param actionApplyFriend
     */
    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {

        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }

        userPreferDialog.setDataAndEvent(actionApplyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) data;
                    switch (customEvent.getType()) {
                        case 17002:
                            if (!isOwner) {
                                boolean isSpeaker = false;
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                            if (chatSpeaker.getUid().equals(customEvent.getContent())) {
                                                isSpeaker = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent(), isSpeaker);
                            } else {
                                UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent());
                            }
                            break;

                        case 17003:
                            // Accepts the request from the uid carried in the event content.
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                    }
                }
            }
        });

        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    /**
     * 送礼物
     *
     * @param giftId  礼物ID
     * @param uId     用户ID
     * @param giftNum 礼物个数
     */
    private void sendPreferGift(final int giftId, String uId, final int giftNum) {
        int preferGiftId = giftId;

        // If the gift list is missing or has no matching id, no local balance check is made and
        // the request is still sent.
        if (null != giftList) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (preferGiftId == gift.getId()) {
                    // True when the balance is below the price times the count. For example, a
                    // price of 10 with 3 gifts needs 30, and a balance of 29 opens the charge
                    // screen.
                    boolean hasCredit = Preference.getInt(XQRoomSpecialActivity.this, "diamond") < gift.getDiamond() * giftNum;
                    if (hasCredit) {
                        goToCharge();
                        return;
                    } else {
                        break;
                    }
                }
            }
        }


        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", uId);
            jsonObject.put("giftId", giftId);
            jsonObject.put("giftAmount", giftNum);
            // The balance check and the local deduction both use the "diamond" preference, so the
            // currency is fixed to diamond.
            jsonObject.put("giftCurType", "diamond");

            Log.d("XQSpecial==", "sendPreferGift: " + jsonObject.toString());
            // 发送礼物
            XQApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        //更新余额
                        if (giftId != 100) {
                            for (Gift gift : giftList) {
                                if (gift.getId() == giftId) {
                                    int credit = Preference.getInt(XQRoomSpecialActivity.this, "diamond");
                                    Preference.saveInt(XQRoomSpecialActivity.this, "diamond", credit - gift.getDiamond());
                                    break;
                                }
                            }
                        } else {
                            int credit = Preference.getInt(XQRoomSpecialActivity.this, "diamond");
                            Preference.saveInt(XQRoomSpecialActivity.this, "diamond", credit - giftNum * 1);
                        }


                        // Event 16004 carries the raw reply. The balance has already been lowered
                        // by this point.
                        EventBus.getDefault().post(new CustomEvent(16004, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            // A gift failure with this error text sets the shared static type to
                            // 101. Chat and invite failures with the same text set it to 1.
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Does nothing unless the dialog exists and is showing. This is what the DialogHandler calls
     * when its timer fires.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null) {
            if (userPreferDialog.isShowing()) {
                userPreferDialog.dismiss();
            }
        }
    }

    /**
     * 根据 上桌顺序更新贡献榜
     *
     * @param streamIds
     * @param index
     */
    private void updateSpeakerRanks(String streamIds, int index, boolean isOpen) {

        if (FormatUtil.isEmpty(streamIds)) {
            return;
        }

        // Removes every "xq" in the stream id to get the speaker id, so "xq123" becomes "123". An
        // id that becomes empty is dropped in getSpeakerRank.
        String speakerId = streamIds.replace("xq", "");

        // isOpen only chooses which event type comes back: 16016 when true, 16017 otherwise.
        if (isOpen) {
            getSpeakerRank(16016, index, speakerId);
        } else {
            getSpeakerRank(16017, index, speakerId);
        }
    }

    /**
     * 主播排行
     *
     * @param speakerId 主播id
     */
    private void getSpeakerRank(final int requestType, final int index, String speakerId) {
        if (isFastDoubleClick()) {
            return;
        }

        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // 主播id 请求贡献榜
            jsonObject.put("speakerId", speakerId);

            XQApplication.getClient().request("chat.chatHandler.speakerRank", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: getSpeakerRank ==" + message.getBodyJson().toString());
                    SpeakerRankResponse speakerRankResponse = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
                    // The rank reply counts code 0 as success, unlike the send, invite and gift
                    // replies, which expect 200.
                    if (speakerRankResponse.getCode() == 0) {
                        // 获取排行榜成功,根据具体请求类型返回事件
                        EventBus.getDefault().post(new CustomEvent(requestType, index, message));
                    } else {
                        // Shown through runOnUiThread so the toast works whichever thread delivers
                        // the reply.
                        XQRoomSpecialActivity.this.runOnUiThread(() -> ToastUtil.show(XQRoomSpecialActivity.this, ParseErrorUtil.parseError(speakerRankResponse.getError())));
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 更新贡献榜
     *
     * @param type
     * @param index
     * @param message
     * @param show
     */
    private void parseSpeakerRank(int type, int index, PomeloMessage.Message message, boolean show) {
        SpeakerRankResponse speakerRankResponse = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatarByIndex(index, speakerRankResponse.getSpeakerRanks());
        if (show) {
            // When show is set, the rank list dialog also opens, titled with that seat's stream
            // name.
            updateRanksList(chatSpeakerList.get(index).getStreamName(), speakerRankResponse);
        }
    }

    /**
     * 更新头像房间贡献榜
     *
     * @param index
     * @param speakerRanks
     */
    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        // If the rank list is null, the empty list still reaches parseRoomTopAvatar, which hides
        // all three avatars for that seat.
        ArrayList<String> urlList = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks ranks : speakerRanks) {
                urlList.add(ranks.getAvatar());
            }
            // Caches the avatar URLs under the speaker's uid, but only when the server sent a rank
            // list.
            if (avatarObject != null) {
                try {
                    avatarObject.put(chatSpeakerList.get(index).getUid(), urlList);
                } catch (Exception e) {
                }
            }
        }

        // Index 0 is the owner seat and 1 to 4 are speaker0 to speaker3. Any other index updates
        // nothing.
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", urlList);
                break;

            case 1:
                parseRoomTopAvatar("speaker0", urlList);
                break;

            case 2:
                parseRoomTopAvatar("speaker1", urlList);
                break;

            case 3:
                parseRoomTopAvatar("speaker2", urlList);
                break;

            case 4:
                parseRoomTopAvatar("speaker3", urlList);
                break;
        }
    }

    /**
     * 初始化头像房间贡献榜
     *
     * @param index
     * @param urlList
     */
    private void initRankAvatar(int index, ArrayList<String> urlList) {
        switch (index) {
            case 0:
                parseRoomTopAvatar("owner", urlList);
                break;

            case 1:
                parseRoomTopAvatar("speaker0", urlList);
                break;

            case 2:
                parseRoomTopAvatar("speaker1", urlList);
                break;

            case 3:
                parseRoomTopAvatar("speaker2", urlList);
                break;

            case 4:
                parseRoomTopAvatar("speaker3", urlList);
                break;
        }
    }

    /**
     * 更新贡献榜
     *
     * @param rankName
     * @param speakerRankResponse
     */
    private void updateRanksList(String rankName, SpeakerRankResponse speakerRankResponse) {
        // Without a stream name the dialog is not filled.
        if (FormatUtil.isEmpty(rankName)) {
            return;
        }
        // The name is stored on the response because the dialog reads its title from it.
        speakerRankResponse.setRankName(rankName);
        customDialog.setDataAndEvent(speakerRankResponse, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 加载头像房间贡献榜
     *
     * @param type
     * @param data
     */
    private void parseRoomTopAvatar(String type, ArrayList<String> data) {
        // A null list is treated as empty, so the seat's avatars all stay hidden.
        if (data == null) {
            data = new ArrayList<>();
        }
        switch (type) {
            case "owner":
                // 房主位
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);

                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_owner2, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_owner3, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker0":
                //人位1
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest12, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest13, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker1":
                //人位2
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest22, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest23, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker2":
                //人位3
                avatar_rank_guest31.setVisibility(View.GONE);
                avatar_rank_guest32.setVisibility(View.GONE);
                avatar_rank_guest33.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest32, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest33, data.get(i));
                            break;
                    }
                }
                break;

            case "speaker3":
                //人位4
                avatar_rank_guest41.setVisibility(View.GONE);
                avatar_rank_guest42.setVisibility(View.GONE);
                avatar_rank_guest43.setVisibility(View.GONE);
                for (int i = 0; i < data.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, data.get(i));
                            break;

                        case 1:
                            showImg(avatar_rank_guest42, data.get(i));
                            break;

                        case 2:
                            showImg(avatar_rank_guest43, data.get(i));
                            break;
                    }
                }
                break;
        }
    }

    private void resetSpeakerRank1() {
        //人位1
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        //人位2
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void resetSpeakerRank3() {
        //人位3
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void resetSpeakerRank4() {
        //人位4
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }
}
