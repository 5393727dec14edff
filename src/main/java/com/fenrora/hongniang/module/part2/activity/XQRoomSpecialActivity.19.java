package com.fenrora.hongniang.module.part2.activity;

import android.Manifest;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import com.google.gson.Gson;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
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
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen for the special room types. Seat 0 of chatSpeakerList is never offered to the user,
 * and the server counts seats from list position 1, so list position n is sent as index n - 1.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private String roomType;
    private String rid;

    private AlertDialog applyDialog;
    private boolean hasLeft, autoToMic, applyed;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    private TypeRZDialog typeRZDialog;
    private UserPresenter userPresenter;

    private EnterRoom enterRoom;

    private RedPacketView redPacketView;
    private int redRainCount;


    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Static, so the value outlives this activity instance. Each request sets its own code when
     * the server answers 爱心不足: 104 from goToSpeaker, 102 from applySpeaker, and 1 from the invite
     * and speaker-off calls.
     */
    private static int mMoneyType = 1;


    /**
     * Stream ids are compared with the local userId after every "xq" is removed. A match means
     * this is our own seat, so it is previewed and published. Any other id is played into the
     * given view. An empty id leaves the view untouched.
     */
    private void initSpeakerStatus(TextureView textureView, int index, String streamId) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        if (!Preference.getString(this, "userId").equals(streamId.replace("xq", ""))) {
            zegoLiveRoom.startPlayingStream(streamId, textureView);
            zegoLiveRoom.setViewMode(1, streamId);
        } else {
            zegoLiveRoom.setPreviewView(textureView);
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.startPreview();
            int publishFlag = 0;
            // Publishes under the room id so the stream belongs to the room joined in enterRoom.
            zegoLiveRoom.startPublishing(streamId, rid, publishFlag);
        }
    }

    /**
     * 邀请后的上麦
     */
    private void speakerOnFromInvite(final int index, String uid) {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("index", index);
            parameters.put("speakerId", uid);
            Log.d("XQSpecial==", "sendInvite: " + parameters.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:speakerOnFromInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Only failures are reported; a successful invite posts nothing here.
                    if (baseResponse.getCode() != 200) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "speakerOnFromInvite: " + e.getMessage() + e.getCause());

        }
    }


    private void enterRoom() {

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("rid", rid);
            parameters.put("roomType", roomType);
            Log.d("XQSpecial==", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient().request("connector.entryHandler.enterRoom", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                    Log.d("XQSpecial==", "onData: enterRoom" + message.getBodyJson());
                    // A positive kick time wins over any error fields, so a kicked user gets 13004
                    // with that time even when error is also set.
                    if (enterRoom.getKickRoomTime() > 0) {
                        Log.d("XQSpecial==", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                        EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
                    } else if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                        EventBus.getDefault().post(new CustomEvent(13000));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15003, rid));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }


    private void disconnect() {


        // Red-rain state is reset first so no pending packet callback runs on a view that has been
        // hidden.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) redHandler.removeCallbacksAndMessages(null);
        }


        // chatSpeakerList must be non-null whenever zegoLiveRoom is set, or the loop below throws.
        if (zegoLiveRoom != null){

            // Teardown order: filter, remote streams, own publish and preview, then logout, and
            // unInitSDK last so every stop call runs while the SDK is still initialised.
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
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
        // Returns early once hasLeft is set, so the server leave request and the teardown run only
        // while it is false.
        if (hasLeft) {
            return;
        }
        try {
            JSONObject parameters = new JSONObject();
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:leaveRoom " + message.getBodyJson().toString());

                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs right after the request is sent, without waiting for the server reply.
        disconnect();
    }


    private void request4() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            goToSpeaker();
        } else {
            // Request code 314 keeps this permission prompt apart from the 313 used by request3.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 314);
        }

    }

    private void checkSpeakerStatus() {
        request4();
    }

    /**
     * Returns the server seat index (list position minus 1), or -2 when no seat fits. In room type
     * 3, gender 1 may only take list seat 1, and other users search from list seat 2 up. In other
     * room types the genders swap: gender 2 takes seat 1 and the rest search from seat 2. Example:
     * seat 1 and seat 2 are taken and seat 3 is free, so this returns 2.
     */
    private int getEmptyIndex() {
        if ("3".equals(roomType)) {
            if (Preference.getInt(this, "userGender") == 1) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 1 - 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                }
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 1 - 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                }
            }
        }
        return -2;
    }

    /**
     * 上麦流程申请上麦
     */
    private void goToSpeaker() {

        try {
            //判断是否在麦上
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && Preference.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                    ToastUtil.show(this, "该用户已在麦上");
                    return;
                }
            }
            // first seat without a stream, -1 if all are taken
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
            JSONObject parameters = new JSONObject();
            // Converts the list position to the server index: a free seat at position 2 is sent as
            // 1.
            parameters.put("index", index - 1);
            XQApplication.getClient().request("hall.hallHandler.speaker", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:goToSpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(14000));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 104;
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
     * 同意申请上麦
     */
    private void sendInvite(final int index, final int position, String uid, final boolean noTip) {
        // A second tap within the double-click window sends nothing.
        if (isFastDoubleClick()) {
            return;
        }

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("index", index);
            parameters.put("speakerId", uid);
            Log.d("XQSpecial==", "sendInvite: " + parameters.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:sendInvite " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // noTip only changes the event id (16003 instead of 16000); both events
                        // carry the same list position.
                        if (noTip) {
                            EventBus.getDefault().post(new CustomEvent(16003, position));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(16000, position));
                        }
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

    private void speakerOff(int index, String uid) {
        Log.d("XQSpecial==", "speakerOff: info==" + index + " and " + uid);
        // A seat without a uid is empty, so no request is sent.
        if (FormatUtil.isEmpty(uid)) {
            return;
        }

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("index", index);
            parameters.put("speakerId", uid);
            Log.d("XQSpecial==", "speakerOff: " + parameters.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:speakerOff " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() != 200) {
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



    private void getActiveNear() {
        try {
            JSONObject parameters = new JSONObject();
            parameters.put("rid", rid);
            // nextInt(40) yields 0 to 39, so age falls between 20 and 59 inclusive.
            parameters.put("age", 20 + new Random().nextInt(40));
            Log.d("XQSpecial==", "getActiveNear:request== " + parameters.toString());
            // Added after the log line, so the logged request does not show the limit.
            parameters.put("limit", 50);

            XQApplication.getClient().request("hall.hallHandler.getNearby", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData: getActiveNear ==" + message.getBodyJson().toString());
                    EventBus.getDefault().post(new CustomEvent(11002, message));
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }


    private void request3() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 313);
        }

    }

    /**
     * Checks run in this order: already on a seat, already applied, then StopForbidHelper. Only
     * after all three pass does the gender or cost branch run.
     */
    private void checkApplyCondition() {
        boolean inSpeaker = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                inSpeaker = true;
                break;
            }
        }
        if (inSpeaker) {
            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }

        if (applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
            return;
        }

        if (StopForbidHelper.isStopUpForbid(this)) {
            return;
        }
        // Gender 2 applies directly, with no free-count or share check.
        if (Preference.getInt(this, "userGender") == 2) {
            request3();
        } else {
            int diamond = Preference.getInt(this, "diamond");
            int speakerFreeCount = Preference.getInt(this, "speakerFree");
            int shareSpeakerMax = Preference.getInt(this, "key_speaker_share_count");
            int shareSpeakerCount = Preference.getInt(this, "speakerShare");
            // Three free applications are assumed. Example: speakerFree = 1 leaves 2 free tries.
            // Once the free tries are used up, shares decide the path.
            int speakerFreeLeft = 3 - speakerFreeCount;
            int shareSpeakerLeft = shareSpeakerMax - shareSpeakerCount;
            if (speakerFreeLeft > 0) {
                request3();
            } else {
                if (shareSpeakerLeft > 0) {
                    // With fewer than 15 diamonds no choice is shown; the share starts at once,
                    // and autoToMic records that a seat is wanted afterwards.
                    if (diamond < 15) {
                        autoToMic = true;
                        shareToMiniWX();
                    } else {
                        // The dialog is built once and reused, so its text keeps the
                        // shareSpeakerMax read when it was first shown.
                        if (applyDialog == null) {
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                            TextView textView = (TextView) view.findViewById(R.id.tv_share_content);
                            textView.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareSpeakerMax));
                            View cancel = view.findViewById(R.id.dialog_apply_cancel);
                            View submit = view.findViewById(R.id.dialog_apply_confirm);
                            View close = view.findViewById(R.id.dialog_apply_close);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (applyDialog != null)
                                        applyDialog.dismiss();
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel still applies for the seat (through the permission
                                    // check); only the share step is skipped.
                                    request3();
                                    if (applyDialog != null)
                                        applyDialog.dismiss();
                                }
                            });
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Submit takes the share route and sets autoToMic, as in the
                                    // low-diamond path.
                                    autoToMic = true;
                                    shareToMiniWX();
                                    if (applyDialog != null)
                                        applyDialog.dismiss();
                                }
                            });
                            applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                                    .setView(view)
                                    .create();
                        }
                        applyDialog.show();
                    }
                } else {
                    // With no free tries and no shares left, the application is still sent.
                    request3();
                }
            }
        }
    }

    private void applySpeaker() {
        try {
            JSONObject parameters = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerApply", parameters.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:applySpeaker " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16001));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void showRzDialog() {
        // Created once and reused on later calls.
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }

}
