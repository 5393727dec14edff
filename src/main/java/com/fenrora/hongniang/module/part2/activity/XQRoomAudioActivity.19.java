package com.fenrora.hongniang.module.part2.activity;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {


    private EditText input_message;
    private TypeRZDialog typeRZDialog;

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ZegoLiveRoom zegoLiveRoom;
    private String roomType;
    private String rid;
    private EnterRoom enterRoom;
    private boolean isForbidSpeak;
    private boolean hasLeft;

    private boolean autoToMic;

    private CountDownTimer timer;
    private ImageView image_wb;

    private void enterRoom() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            object.put("roomType", roomType);
            Log.d("XQRoomAudioActivity==", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient().request("connector.entryHandler.enterRoom", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                            Log.d("XQRoomAudioActivity==", "onData: enterRoom" + message.getBodyJson());
                            // A positive kick time is checked before the error codes, so a kicked
                            // user never gets the entered event.
                            if (enterRoom.getKickRoomTime() > 0) {
                                Log.d("XQRoomAudioActivity==", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                                EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
                            } else {
                                // Entry counts as successful only when both error and statusCode
                                // are zero; anything else posts 15003 with the room id.
                                if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                                    //已进入房间
                                    EventBus.getDefault().post(new CustomEvent(13000));
                                } else {
                                    EventBus.getDefault().post(new CustomEvent(15003, rid));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    private int mMoneyType = 1;
    private UserPresenter userPresenter;
    private String indexBtn;
    /**
     * Only one countdown runs at a time; any earlier timer is cancelled first. The argument is in
     * seconds: 30 gives 30000 ms. The product is an int, so it must stay below about 2,147,483
     * seconds.
     */
    private void startTimer(int mCountDownTime) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // When the countdown ends, the image is hidden before the list is reloaded.
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }
        };
        timer.start();
    }

    private int redRainCount;
    private RedPacketView redPacketView;
    /**
     * Clears the red-packet rain state first so no pending handler callbacks fire after leaving.
     */
    private void disconnect() {
        redRainCount = 0;
        if(redPacketView != null && redPacketView.getVisibility() == View.VISIBLE){
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) redHandler.removeCallbacksAndMessages(null);
        }

        if (zegoLiveRoom != null) {
            // Teardown order matters: every played stream, then publishing and preview, then the
            // room login, with unInitSDK last. The engine must not be used after unInitSDK.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                zegoLiveRoom.stopPlayingStream(chatSpeakerList.get(i).getStreamId());
            }
            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            zegoLiveRoom.setPreviewView(null);
            zegoLiveRoom.logoutRoom();
            zegoLiveRoom.unInitSDK();
        }
    }

    private void leaveRoom() {
        // Does nothing once hasLeft is set.
        if (hasLeft) return;
        try {
            JSONObject object = new JSONObject();
            // The reply is only logged; local teardown does not wait for it.
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:leaveRoom " + message.getBodyJson().toString());
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs even if building or sending the request threw.
        disconnect();
    }


    private void request4() {
        // Both camera and microphone permission are required before the request goes out.
        if (OSUtils.hasPermission(this, android.Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, android.Manifest.permission.RECORD_AUDIO)) {
            goToSpeaker();
        } else {
            // Request code 314 marks the permission result as belonging to taking a seat directly.
            // request3 uses 313 for applying.
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO}, 314);
        }
    }

    private void checkSpeakerStatus() {
        request4();
    }


    /**
     * Finds a free mic slot for the current user, with slot 0 never considered. In room type "3",
     * gender 1 may only take slot 1 and everyone else the first empty slot from 2 up. In other
     * rooms the roles swap: gender 2 may only take slot 1.
     */
    private int getEmptyIndex() {
        int index = -1;
        if ("3".equals(roomType)) {
            if (Preference.getInt(this, "userGender") == 1) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) index = 1;
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) index = 1;
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        // Converts the list position to the server index by subtracting one: position 3 gives 2,
        // and no free slot gives -2 rather than -1.
        return index - 1;
    }

    private void goToSpeaker() {

        try {
            // Slot 0 is skipped here and in the search below, so only positions 1 and up count as
            // mic seats.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()))
                    if (Preference.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                        ToastUtil.show(this, "该用户已在麦上");
                        return;
                    }
            }

            int index = -1;

            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                ToastUtil.show(this, "麦上有人");
                return;
            }

            JSONObject object = new JSONObject();
            // The server index is one less than the list position, so the first free seat at
            // position 1 is sent as 0.
            object.put("index", index - 1);
            XQApplication.getClient().request("hall.hallHandler.speaker", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:goToSpeaker " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(14000));
                            } else {
                                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                                    // Records that taking the mic failed for lack of balance.
                                    // applySpeaker sets 102 for the same error, and the default is
                                    // 1.
                                    mMoneyType = 104;
                                }
                                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    /**
     * noTip decides whether success posts 16003 or 16000. The position is passed back unchanged in
     * either event so the receiver can find the row.
     */
    private void sendInvite(final int index, final int position, String uid, final boolean noTip) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", uid);
            Log.d("XQRoomAudioActivity==", "sendInvite: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:sendInvite " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                if (noTip)
                                    EventBus.getDefault().post(new CustomEvent(16003, position));
                                else
                                    EventBus.getDefault().post(new CustomEvent(16000, position));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOff(int index, String uid) {
        Log.d("XQRoomAudioActivity==", "speakerOff: info==" + index + " and " + uid);
        // An empty uid means the seat is already empty, so no request is sent.
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", uid);
            Log.d("XQRoomAudioActivity==", "speakerOff: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:speakerOff " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // A successful reply posts no event; only errors are reported as
                            // 15002.
                            if (response.getCode() == 200) {
                            } else {
                                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }


    private void getActiveNear() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            // nextInt(40) + 20 gives an age from 20 to 59 inclusive, chosen fresh on each call.
            object.put("age", new Random().nextInt(40) + 20);
            Log.d("XQRoomAudioActivity==", "getActiveNear:request== " + object.toString());
            // limit is added after the log line, so the logged request leaves it out.
            object.put("limit", 50);
            XQApplication.getClient().request("hall.hallHandler.getNearby", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData: getActiveNear ==" + message.getBodyJson().toString());
                            // The raw message is passed on unparsed under event 11002.
                            EventBus.getDefault().post(new CustomEvent(11002, message));
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }

    private void request3() {
        if (OSUtils.hasPermission(XQRoomAudioActivity.this, android.Manifest.permission.CAMERA)
                && OSUtils.hasPermission(XQRoomAudioActivity.this, android.Manifest.permission.RECORD_AUDIO)) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(XQRoomAudioActivity.this, new String[]{
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO}, 313);
        }
    }

    private AlertDialog applyDialog;

    private void checkShareCondition() {
        shareToMiniWX();
    }

    private void checkApplyCondition() {
        // 点击上麦按钮
        boolean hasOnMic = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()))
                if (chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                    hasOnMic = true;
                    break;
                }
        }

        if (hasOnMic) {
            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }

        if (applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
            return;
        }

        if (StopForbidHelper.isStopUpForbid(this)) return;

        // Gender 2 always applies directly, with no free-count or share logic.
        if (Preference.getInt(this, "userGender") == 2) {
            request3();
        } else {
            // 用户免费次数
            int diamond = Preference.getInt(this, "diamond");
            // Free applications left per day: 3 minus the number used, so 1 used leaves 2.
            int speakerFree = 3 - Preference.getInt(this, "speakerFree");
            int speakerShareCountMax = Preference.getInt(this, "key_speaker_share_count");
            // Share-based applications left: the stored maximum minus shares used, so a maximum of
            // 2 with 1 used leaves 1.
            int speakerShare = speakerShareCountMax - Preference.getInt(this, "speakerShare");
            if(speakerFree > 0){
                request3();
            }else{
                if(speakerShare > 0){
                    // Below 15 diamonds the user is sent straight to sharing. autoToMic marks that
                    // the apply should continue after the share.
                    if(diamond < 15){
                        autoToMic = true;
                        if(FormatUtil.isNotEmpty(indexBtn))
                            userPresenter.getShareDetail();
                        else shareToMiniWX();
                    }else{
                        // The dialog is built once and reused on later taps.
                        if(applyDialog == null){
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply,null);
                            ((TextView)view.findViewById(R.id.tv_share_content)).setText(String.format("你今天%s次免费上麦机会，是否选择免费申请",speakerShareCountMax));
                            View cancel = view.findViewById(R.id.dialog_apply_cancel);
                            View confirm = view.findViewById(R.id.dialog_apply_confirm);
                            view.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(applyDialog != null) applyDialog.dismiss();
                                }
                            });
                            // The cancel button still applies, just without sharing first.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    request3();
                                    if(applyDialog != null) applyDialog.dismiss();
                                }
                            });
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoToMic = true;
                                    shareToMiniWX();
                                    if(applyDialog != null) applyDialog.dismiss();
                                }
                            });
                            // Once free and share counts are both used up, the code falls through
                            // to a direct apply.
                            applyDialog = new AlertDialog.Builder(this,R.style.UserPreferDialogStyle).setView(view).create();
                        }
                        applyDialog.show();
                    }
                }else{
                    request3();
                }
            }
        }
    }

    private boolean applyed;

    /**
     * Success posts 16001. A lack-of-balance failure sets mMoneyType to 102, and any exception is
     * dropped without logging.
     */
    private void applySpeaker() {
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerApply", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:applySpeaker " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(16001));
                            } else {
                                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                                    mMoneyType = 102;
                                }
                                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is created once and refilled on every call.
     */
    private void showRzDialog() {
        if (typeRZDialog == null)
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        typeRZDialog.setDataAndEvent();
    }


    private long pressTime;

    private void sendMessage() {
        long currentTime = System.currentTimeMillis();
        // Taps less than 1000 ms apart are ignored. The time is stored before the forbid check, so
        // a blocked tap also restarts the window.
        if (currentTime - pressTime < 1000) {
            return;
        }

        pressTime = currentTime;

        long kickTime = 0;
        if (enterRoom != null) kickTime = enterRoom.getForbidTime();

        long localKickTime = Preference.getLong(this, "key_forbid_time");

        // Takes the later of the server forbid time and the locally stored one. Both are compared
        // against the current time in milliseconds.
        long maxForbidTime = Math.max(kickTime, localKickTime);

        if (maxForbidTime > System.currentTimeMillis()) {
            // Nothing in this class sets isForbidSpeak back to false, so a forbid stays in force
            // for the life of the activity.
            isForbidSpeak = true;
        }

        if (isForbidSpeak) {
            ToastUtil.show(this, "您在当前房间被禁言");
        } else {
            String input = input_message.getText().toString();
            // An empty message is rejected here, but text made only of whitespace still gets
            // through.
            if (input.length() == 0) {
                Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
                return;
            }
            // The keyboard is hidden before the request is sent, not after the reply.
            SoftInputManager.hideSoftInput(this, input_message);
            try {
                JSONObject object = new JSONObject();
                object.put("content", input);
                Log.d("XQRoomAudioActivity==", "sendMessage: " + object.toString());
                XQApplication.getClient().request("chat.chatHandler.send", object.toString(),
                        new OnDataHandler() {
                            @Override
                            public void onData(PomeloMessage.Message message) {
                                Log.d("XQRoomAudioActivity==", "onData:sendMessage " + message.getBodyJson());
                                BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                if (response.getCode() == 200) {
                                    EventBus.getDefault().post(new CustomEvent(16002, message));
                                } else {
                                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                                }
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * An empty list still sends the request with an empty invitedUids array. Only fast repeat taps
     * are dropped.
     */
    private void sendInviteFromOutSide(ArrayList<String> list) {
        if (isFastDoubleClick()) return;

        try {
            JSONObject object = new JSONObject();
            object.put("roomType", roomType);
            JSONArray array = new JSONArray();
            for (String str : list) {
                array.put(str);
            }
            object.put("invitedUids", array);
            Log.d("XQRoomAudioActivity==", "sendInvite: " + object.toString());
            XQApplication.getClient().request("chat.chatHandler.chooseInvite", object.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d("XQRoomAudioActivity==", "onData:sendInvite " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(16000));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }
}
