package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener,
        CountDownHelper.OnCountDownListener {
    private boolean applyed;
    private UserPreferDialog userPreferDialog;
    /**
     * Static, so one value is shared by every instance of this screen. The reply handlers set it
     * to 102 when a request fails with the "爱心不足" error text.
     */
    private static int mMoneyType = 1;
    private EditText input_message;
    private boolean isOwner;
    private boolean fromBD;
    private String rid;
    private boolean isForbidSpeak;
    private int CURRENT_TYPE;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;
    private RecommendHandler recommendHandler;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private int INVITEGENDER;

    private String roomType;
    private String indexBtn;
    private TypeRZDialog typeRZDialog;
    private AlertDialog applyDialog;
    private EnterRoom enterRoom;
    private int goodsCount;
    private String goodsPrice;
    private long pressTime;
    private long resumeTime;
    private UserPresenter userPresenter;

    /**
     * Static nested class holding only a WeakReference, so a pending socket reply does not keep a
     * closed screen alive. Replies that arrive after the screen is destroyed are dropped.
     */
    private static class GoToSpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GoToSpeakerHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Code 200 posts event 14000. Any other code posts 15002 with the parsed error
                // text.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(14000));
                } else {
                    if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }

                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }

        }
    }

    private static class ApplySpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ApplySpeakerHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    // Success posts 16001, which is a different event from GoToSpeakerHandler's
                    // 14000.
                    EventBus.getDefault().post(new CustomEvent(16001));
                } else {
                    if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }

                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }

        }
    }

    private static class SendInviteHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(XQRoomActivity activity, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                // The index and position are captured when the request is sent, so the reply
                // updates the entry that was chosen at that time.
                this.weakReference.get().parseSendInvite(message, this.index, this.position, this.noTip);
            }

        }
    }

    private static class SpeakerOffHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerOffHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Only failures are reported. A successful removal posts nothing from here.
                if (baseResponse.getCode() != 200) {
                    if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }

                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }

        }
    }

    private static class GetActiveNearHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetActiveNearHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        public void onData(PomeloMessage.Message message) {
            if (this.weakReference.get() != null && !this.weakReference.get().isDestroyed()) {
                Log.d("XQRoomActivity===", "onNear: " + message.getBodyJson());
                // The raw message is forwarded unparsed, so the event subscriber does the
                // decoding.
                EventBus.getDefault().post(new CustomEvent(11002, message));
            }

        }
    }

    /**
     * All four must hold: gender 1, the current time is before the stored new-user deadline, room
     * type "1", and fewer than 3 recorded speaker uses. A missing deadline fails the time test
     * unless the stored default is in the future.
     */
    private boolean isNewUser() {
        return Preference.getInt(this, "userGender") == 1 && System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time") && "1".equals(this.roomType) && Preference.getInt(this, "key_speaker_count") < 3;
    }

    private void applySpeaker() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object. The server is given no seat index here.
            XQApplication.getClient().request("hall.hallHandler.speakerApply", object.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }

    }

    private void applySpeaker2() {
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerNewbie", object.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }

    }

    private void request4() {
        if (OSUtils.hasPermission(this, "android.permission.CAMERA") && OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            this.goToSpeaker();
        } else {
            // Each permission path uses its own request code (313, 314, 316), so the permission
            // result can tell which action to resume.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 314);
        }

    }

    private void goToSpeaker() {
        try {
            JSONObject jSONObject = new JSONObject();
            // Any gender value other than 2, including an unset value, asks for seat index 0. Only
            // gender 2 asks for index 1.
            if (Preference.getInt(this, "userGender") != 2) {
                jSONObject.put("index", 0);
            } else {
                jSONObject.put("index", 1);
            }

            Log.d("XQRoomActivity===", "goToSpeaker: " + jSONObject.toString());
            XQApplication.getClient().request("hall.hallHandler.speaker", jSONObject.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void checkSpeakerStatus() {
        request4();
    }

    /**
     * Same body as goToSpeaker, but it is sent to the newbie route.
     */
    private void goToSpeaker2() {
        try {
            JSONObject jSONObject = new JSONObject();
            if (Preference.getInt(this, "userGender") != 2) {
                jSONObject.put("index", 0);
            } else {
                jSONObject.put("index", 1);
            }

            Log.d("XQRoomActivity===", "goToSpeaker: " + jSONObject.toString());
            XQApplication.getClient().request("hall.hallHandler.speakerNewbie", jSONObject.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void parseSendInvite(PomeloMessage.Message message, int index, int position, boolean noTip) {
        BaseResponse baseResponse = (new Gson()).fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (noTip) {
                EventBus.getDefault().post(new CustomEvent(16003));
            } else {
                EventBus.getDefault().post(new CustomEvent(16000));
            }

            // Index 1 updates femaleList and any other index updates maleList. The position must
            // still be in range of that list when the reply arrives, or get() throws.
            if (index != 1) {
                maleList.get(position).setSpeakerApply(false);
            } else {
                femaleList.get(position).setSpeakerApply(false);
            }
        } else {
            if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                mMoneyType = 102;
            }

            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
        }

    }

    private void sendInvite(int index, int position, String uid, boolean noTip) {
        // Taps that isFastDoubleClick treats as repeats are dropped silently, with no request and
        // no toast.
        if (!isFastDoubleClick()) {
            try {
                JSONObject object = new JSONObject();
                object.put("index", index);
                object.put("speakerId", uid);
                Log.d("XQRoomActivity===", "sendInvite: " + object.toString());
                XQApplication.getClient().request("chat.chatHandler.speakerOne", object.toString(), new SendInviteHandler(this, index, position, noTip));
            } catch (Exception e) {
                Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
            }

        }
    }

    private void speakerOff(int index, String uid) {
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", uid);
            Log.d("XQRoomActivity===", "speakerOff: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", object.toString(), new SpeakerOffHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void getActiveNear() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", this.rid);
            // The slot read is INVITEGENDER + 1, so INVITEGENDER 0 reads slot 1 and 1 reads slot
            // 2. The list must be long enough for that slot.
            ChatSpeaker currentUser = this.chatSpeakerList.get(this.INVITEGENDER + 1);
            if (FormatUtil.isNotEmpty(currentUser.getStreamId())) {
                object.put("cdAge", currentUser.getCdAge());
                object.put("age", currentUser.getAge());
                object.put("location", currentUser.getLocation());
            } else {
                // When no one is streaming in that slot, a random age is sent instead: nextInt(40)
                // gives 0..39, so the age is 20..59.
                object.put("age", (new Random()).nextInt(40) + 20);
            }

            // INVITEGENDER 1 searches gender 1, and every other value searches gender 2.
            if (this.INVITEGENDER == 1) {
                object.put("gender", 1);
            } else {
                object.put("gender", 2);
            }

            Log.d("XQRoomActivity===", "getActiveNear:request== " + object.toString());
            // The limit is added after the log line, so the logged body does not show it.
            object.put("limit", 50);
            XQApplication.getClient().request("hall.hallHandler.getNearby", object.toString(), new GetActiveNearHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }

    }

    private void getFamiliar() {
        if (this.INVITEGENDER == 1) {
            // The request code carries the gender choice to the callback: 10007 for INVITEGENDER
            // 1, 10006 otherwise.
            this.userPresenter.getFamiliar(10007);
        } else {
            this.userPresenter.getFamiliar(10006);
        }

    }

    private void getGroupMember() {
        if (this.INVITEGENDER == 1) {
            // INVITEGENDER 1 asks for member type 2 with code 10045. Otherwise it asks for type 1
            // with code 10046.
            this.userPresenter.getRoomGroupMember(2, 10045);
        } else {
            this.userPresenter.getRoomGroupMember(1, 10046);
        }

    }

    private void request3(boolean diamond) {
        // The trace is sent before the permission check, so it is recorded even when permission is
        // then requested instead of applying. "diamond" is sent only for paid applications,
        // otherwise null.
        this.userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015160000000", "直播间页面", "申请相亲", String.format("%s", Preference.getInt(this, "userGender")), diamond ? "diamond" : null));
        if (OSUtils.hasPermission(this, "android.permission.CAMERA") && OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 313);
        }

    }

    private void request33() {
        if (OSUtils.hasPermission(this, "android.permission.CAMERA") && OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            goToSpeaker2();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 316);
        }

    }

    private void checkApplyCondition() {
        boolean isApply = false;

        // Starts at 1, so a user sitting in slot 0 is not treated as already on a seat.
        for (int i = 1; i < this.chatSpeakerList.size(); ++i) {
            ChatSpeaker speaker = this.chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                isApply = true;
                break;
            }
        }

        // The order of checks matters: already seated, then already applied, then the branch by
        // gender, new-user status and quota.
        if (isApply) {
            ToastUtil.show(this, "已在麦上，无需申请");
        } else if (this.applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
        } else {
            // Gender 2 applies free after the stop-forbid check. The new-user branch below applies
            // free without that check.
            if (Preference.getInt(this, "userGender") == 2) {
                if (StopForbidHelper.isStopUpForbid(this)) {
                    return;
                }

                this.request3(false);
            } else if (this.isNewUser()) {
                this.request3(false);
            } else {
                if (StopForbidHelper.isStopUpForbid(this)) {
                    return;
                }

                int diamond = Preference.getInt(this, "diamond");
                // Free uses left out of 3. For example, speakerFree 1 leaves 2, so the application
                // is free.
                int remainCount = 3 - Preference.getInt(this, "speakerFree");
                int shareCount = Preference.getInt(this, "key_speaker_share_count");
                // Share-earned uses left. For example, a share count of 2 with speakerShare 2
                // leaves 0 and falls through to the diamond check.
                int shareCountLeft = shareCount - Preference.getInt(this, "speakerShare");
                if (remainCount > 0) {
                    this.request3(false);
                } else if (shareCountLeft > 0) {
                    // 15 is the diamond threshold used here and again below. Below it, sharing is
                    // the only way offered to get a free use.
                    if (diamond < 15) {
                        if (FormatUtil.isNotEmpty(this.indexBtn)) {
                            this.userPresenter.getShareDetail();
                        } else {
                            this.shareToMiniWX();
                        }
                    } else {
                        // The dialog is built once and then reused. Its text shows shareCount as
                        // it was on first build.
                        if (this.applyDialog == null) {
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                            View cancel = view.findViewById(R.id.dialog_apply_cancel);
                            ((TextView) view.findViewById(R.id.tv_share_content)).setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
                            View confirm = view.findViewById(R.id.dialog_apply_confirm);
                            view.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (XQRoomActivity.this.applyDialog != null) {
                                        XQRoomActivity.this.applyDialog.dismiss();
                                    }

                                }
                            });
                            // The cancel button pays with diamonds (request3(true)). The confirm
                            // button shares instead.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    XQRoomActivity.this.request3(true);
                                    if (XQRoomActivity.this.applyDialog != null) {
                                        XQRoomActivity.this.applyDialog.dismiss();
                                    }

                                }
                            });
                            confirm.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    XQRoomActivity.this.shareToMiniWX();
                                    if (XQRoomActivity.this.applyDialog != null) {
                                        XQRoomActivity.this.applyDialog.dismiss();
                                    }

                                }
                            });
                            this.applyDialog = (new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)).setView(view).create();
                        }

                        this.applyDialog.show();
                    }
                } else if (diamond < 15) {
                    // This branch only shows the toast and sets up the charge dialog. No
                    // application is sent.
                    ToastUtil.show(this, "爱心不足");
                    this.userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        public void onConfirm(Object action) {
                            if (action instanceof Charge) {
                                XQRoomActivity.this.fromBD = false;
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + action.toString());
                                Charge charge = (Charge) action;
                                XQRoomActivity.this.goodsCount = charge.getDiamond();
                                XQRoomActivity.this.goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 102);
                                // 0: WeChat order, 1: Alipay order
                                switch (charge.getChargeType()) {
                                    case 0:
                                        XQRoomActivity.this.userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        XQRoomActivity.this.userPresenter.createAliOrder(map);
                                        break;
                                }

                                XQRoomActivity.this.userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                            }

                        }
                    });
                } else {
                    this.request3(true);
                }
            }

        }
    }

    private void sendMessage() {
        long nowTime = System.currentTimeMillis();
        // Sends are throttled to one per 1000 ms. pressTime is updated before the ban and empty
        // checks, so a rejected attempt also restarts the window.
        if (nowTime - this.pressTime < 1000L) {
            return;
        } else {
            this.pressTime = nowTime;
            long forbidTime = 0L;
            if (this.enterRoom != null) {
                forbidTime = this.enterRoom.getForbidTime();
            }

            // The later of the room's ban time and the stored ban time applies. A missing room
            // info counts as 0.
            forbidTime = Math.max(forbidTime, Preference.getLong(this, "key_forbid_time"));
            if (forbidTime > System.currentTimeMillis()) {
                // The flag is only ever set here, never cleared, so a ban stays in effect on this
                // screen after it expires.
                this.isForbidSpeak = true;
            }

            if (this.isForbidSpeak) {
                ToastUtil.show(this, "您在当前房间被禁言");
            } else {
                String content = this.input_message.getText().toString();
                // Only a zero length is rejected, so whitespace-only text is sent.
                if (content.length() == 0) {
                    Toast.makeText(this, "请输入要发送的消息", 0).show();
                } else {
                    SoftInputManager.hideSoftInput(this, this.input_message);

                    try {
                        JSONObject object = new JSONObject();
                        object.put("content", content);
                        Log.d("XQRoomActivity===", "sendMessage: " + object.toString());
                        XQApplication.getClient().request("chat.chatHandler.send", object.toString(), new SendMessageHandler(this));
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> checkList) {
        if (!isFastDoubleClick()) {
            try {
                JSONObject object = new JSONObject();
                object.put("roomType", this.roomType);
                JSONArray array = new JSONArray();
                // An empty checkList still sends the request with an empty invitedUids array.
                for (String item : checkList) {
                    array.put(item);
                }

                object.put("invitedUids", array);
                Log.d("XQRoomActivity===", "sendInvite: " + object.toString());
                XQApplication.getClient().request("chat.chatHandler.chooseInvite", object.toString(), new SendInviteFromOutSideHandler(this));
            } catch (Exception e) {
                Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
            }

        }
    }

    private void changeType(int type) {
        // Does nothing when no handler exists. When a handler exists, resumeTime and CURRENT_TYPE
        // are set even if slot 2 is empty.
        if (this.recommendHandler != null) {
            this.resumeTime = System.currentTimeMillis();
            this.CURRENT_TYPE = type;
            // Requires at least 3 slots. The owner never triggers the profile fetch or the delayed
            // message.
            if (FormatUtil.isNotEmpty(this.chatSpeakerList.get(2).getUid()) && !this.isOwner) {
                this.userPresenter.getMainPage(this.chatSpeakerList.get(2).getUid(), 10012);
                if (this.recommendHandler != null) {
                    // type is used both as the message code and as the delay in milliseconds.
                    this.recommendHandler.sendEmptyMessageDelayed(type, (long) type);
                }
            }

        }
    }

    private void showRzDialog() {
        if (this.typeRZDialog == null) {
            this.typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }

        this.typeRZDialog.setDataAndEvent();
    }

    private void startHandler() {
        if (this.recommendHandler != null) {
            // Pending messages are cleared first, so repeated calls do not stack timers.
            this.recommendHandler.removeCallbacksAndMessages(null);
        }

        // The timer starts only when slot 2 is streaming and the user is gender 1.
        if (FormatUtil.isNotEmpty(this.chatSpeakerList.get(2).getStreamId()) && Preference.getInt(this, "userGender") == 1) {
            // Room type "2" allows any userHide value except 2. Other room types require userHide
            // 0.
            if ("2".equals(this.roomType)) {
                if (Preference.getInt(this, "userHide") != 2) {
                    if (this.recommendHandler != null) {
                        // The message code 60000 equals the 60000 ms delay.
                        this.recommendHandler.sendEmptyMessageDelayed(60000, 60000L);
                    }
                }
            } else if (Preference.getInt(this, "userHide") == 0 && this.recommendHandler != null) {
                this.recommendHandler.sendEmptyMessageDelayed(60000, 60000L);
            }
        }

    }
}
