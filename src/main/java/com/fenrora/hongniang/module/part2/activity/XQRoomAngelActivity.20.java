package com.fenrora.hongniang.module.part2.activity;

import android.Manifest;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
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

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private CountDownTimer timer;
    private ImageView image_wb;
    private String rid;//房间号
    private String roomType;//房间类型
    private TypeRZDialog typeRZDialog;

    private boolean autoToMic;
    private AlertDialog applyDialog;
    /**
     * Static, so the value outlives this activity and is shared by all its instances. Invite and
     * speaker-off failures set 1, while self-apply and goToSpeaker failures set 102.
     */
    private static int mMoneyType = 1;//爱心不足时的跳转类型：1或102

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String indexBtn;
    private RedPacketView redPacketView;
    private int redRainCount;
    private UserPresenter userPresenter;

    private void startTimer(int mCountDownTime) {
        // Cancels any earlier timer so that only one onFinish is ever pending.
        if (timer != null) {
            timer.cancel();
        }
        // The value is in seconds and is turned into milliseconds, so 30 gives 30000 ms. onTick is
        // empty and only onFinish matters.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }
        };
        timer.start();
    }

    private ZegoLiveRoom zegoLiveRoom;//即构sdk

    private void initSpeakerStatus(TextureView textureView, int pos, String streamId) {
        // An empty stream id means the seat has nobody on it, so no playback or preview is
        // started.
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        // Stream ids are "xq" plus the user id, so "xq123" becomes "123" before comparing. replace
        // strips every "xq", not just a leading one.
        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
            //不是自己(播流)
            zegoLiveRoom.startPlayingStream(streamId, textureView);
            zegoLiveRoom.setViewMode(1, streamId);
        } else {
            //是自己(推流)
            zegoLiveRoom.setPreviewView(textureView);
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.startPreview();
            // Only our own seat publishes, and it publishes into room rid. Every other seat only
            // plays its stream.
            zegoLiveRoom.startPublishing(streamId, rid, 0);
        }
    }

    private void enterRoom() {
        try {
            JSONObject o = new JSONObject();
            o.put("rid", rid);
            o.put("roomType", roomType);
            Log.d("XQRoomAngelActivity==", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient().request("connector.entryHandler.enterRoom", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    enterRoom = new Gson().fromJson(msg.getBodyJson().toString(), EnterRoom.class);
                    Log.d("XQRoomAngelActivity==", "onData: enterRoom" + msg.getBodyJson());
                    // A positive kick time takes precedence, and the error and status codes are
                    // not looked at then.
                    if (enterRoom.getKickRoomTime() > 0L) {//被踢出房间的惩罚
                        Log.d("XQRoomAngelActivity==", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                        EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
                    } else {
                        // Entry succeeds only when both error and statusCode are 0. Anything else
                        // posts 15003 with the room id.
                        if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {//成功可以进入
                            EventBus.getDefault().post(new CustomEvent(13000));
                        } else {//进入失败
                            EventBus.getDefault().post(new CustomEvent(15003, rid));
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOnFromInvite(int index, String speakerId) {
        try {
            JSONObject o = new JSONObject();
            o.put("index", index);
            o.put("speakerId", speakerId);
            Log.d("XQRoomAngelActivity==", "sendInvite: " + o.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:speakerOnFromInvite " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    // Success posts nothing, and only failures reach the UI, through event 15002.
                    if (response.getCode() != 200) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;//爱心不足
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "speakerOnFromInvite: " + e.getMessage() + e.getCause());
        }
    }

    private EnterRoom enterRoom;
    private boolean hasLeft;

    private void leaveRoom() {
        // Once hasLeft is true, neither the request nor the teardown runs again.
        if (hasLeft) return;
        try {
            JSONObject o = new JSONObject();
            XQApplication.getClient().request("connector.entryHandler.leaveRoom", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:leaveRoom " + msg.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Runs right after the request is sent, without waiting for the reply, and also after a
        // request exception.
        disconnect();
    }

    private void disconnect() {

        redRainCount = 0;
        // Red-packet state is cleared only while the view is showing. Handler callbacks are
        // removed only in that case too.
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }

        if (zegoLiveRoom != null) {
            // Teardown goes filter, playing streams, publishing, preview, view, logout and finally
            // unInitSDK. Every other call on this object comes before unInitSDK.
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);

            // Every seat is stopped, including empty ones whose stream id is empty.
            // chatSpeakerList must be non-null whenever zegoLiveRoom is set.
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

    private void request4() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
        ) {
            goToSpeaker();
        } else {
            // Request code 314 belongs to the goToSpeaker flow, while request3 uses 313 for the
            // apply flow.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}
                    , 314);
        }
    }

    private void checkSpeakerStatus() {//点击申请上麦
        request4();
    }

    /**
     * Returns a server seat index, which is the list position minus one because list position 0 is
     * never handed out. For example, if list slot 1 is free this returns 0, and if nothing fits it
     * returns -2.
     */
    private int getEmptyIndex() {
        int index = -1;
        // Room type "3" swaps the gender rule. There, gender 1 may take only slot 1 and everyone
        // else searches from slot 2. In other rooms, gender 2 gets slot 1.
        boolean emoSpecial = "3".equals(roomType);
        if (emoSpecial) {
            if (Preference.getInt(this, "userGender") == 1) {//男宝宝
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    index = 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
            return index - 1;
        } else {
            if (Preference.getInt(this, "userGender") == 2) {//女宝宝
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    index = 1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index - 1;
    }

    private void goToSpeaker() {
        try {
            // This scan starts at 1, so an entry at position 0 never counts as being on the mic.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && Preference.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                    ToastUtil.show(this, "该用户已在麦上");
                    return;
                }
            }
            //找第一个空麦位
            int emptyIndex = -1;
            // An empty stream id marks a free seat. The first free seat from position 1 wins.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                    emptyIndex = i;
                    break;
                }
            }
            if (emptyIndex == -1) {
                ToastUtil.show(this, "麦上有人");
                return;
            }

            JSONObject o = new JSONObject();
            // The server counts seats without list slot 0, so list slot 3 is sent as index 2.
            o.put("index", emptyIndex - 1);
            XQApplication.getClient().request("hall.hallHandler.speaker", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:goToSpeaker " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(14000));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void sendInvite(final int index, final int clickIndex, String speakerId, final boolean familiar) {//index代表真实的下标;clickIndex代表点击的;发送邀请->上麦
        // Repeated taps in quick succession send nothing.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("index", index);
            o.put("speakerId", speakerId);
            Log.d("XQRoomAngelActivity==", "sendInvite: " + o.toString());
            XQApplication.getClient().request("chat.chatHandler.speakerOne", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:sendInvite " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {

                        // The posted event carries clickIndex, the tapped position, not the server
                        // index. familiar picks 16003 over 16000.
                        if (familiar) {
                            EventBus.getDefault().post(new CustomEvent(16003, clickIndex));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(16000, clickIndex));
                        }
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;//爱心不足
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOff(int index, String indexUid) {
        Log.d("XQRoomAngelActivity==", "speakerOff: info==" + index + " and " + indexUid);
        // An empty uid means nobody is on that seat, so nothing is sent.
        if (FormatUtil.isEmpty(indexUid)) return;
        try {
            JSONObject o = new JSONObject();
            o.put("index", index);
            o.put("speakerId", indexUid);
            Log.d("XQRoomAngelActivity==", "speakerOff: " + o.toString());
            XQApplication.getClient().request("chat.chatHandler.unspeakerOne", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:speakerOff " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() != 200) {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;//爱心不足
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void getActiveNear() {//请求附近人员列表
        try {
            JSONObject o = new JSONObject();
            o.put("rid", rid);
            // nextInt(40) gives 0 to 39, so age falls between 20 and 59.
            int result = new Random().nextInt(40) + 20;//20-59随机
            o.put("age", result);
            Log.d("XQRoomAngelActivity==", "getActiveNear:request== " + o.toString());
            // Added after the log line, so the log never shows limit.
            o.put("limit", 50);
            XQApplication.getClient().request("hall.hallHandler.getNearby", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData: getActiveNear ==" + msg.getBodyJson().toString());
                    // The raw message is posted whatever its content, and parsing is left to the
                    // event receiver.
                    EventBus.getDefault().post(new CustomEvent(11002, msg));
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {//获取关注列表
        userPresenter.getFamiliar(10051);
    }

    private void request3() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
        ) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}
                    , 313);
        }
    }

    private void checkShareCondition() {//判断拉起分享条件
        shareToMiniWX();
    }

    private boolean applyed;

    private void checkApplyCondition() {//点击申请上麦
        // Checks run in a fixed order: already on a seat, already applied, stop/forbid state, then
        // gender. Each one returns before anything is sent.
        boolean alreadyWaiMai = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                alreadyWaiMai = true;
                break;
            }
        }
        if (alreadyWaiMai) {

            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }
        if (applyed) {//已经申请过
            ToastUtil.show(this, "已发送过申请，无需重复申请");
            return;
        }

        if (StopForbidHelper.isStopUpForbid(this)) return;

        if (Preference.getInt(this, "userGender") == 2) {//女宝宝申请无要求
            request3();
        } else {//男宝宝
            int diamond = Preference.getInt(this, "diamond");
            // Three free applications per the stored count. For example, speakerFree 1 leaves 2,
            // and the request goes straight out.
            int do1 = 3 - Preference.getInt(this, "speakerFree");//剩余免费次数
            int countShareDo = Preference.getInt(this, "key_speaker_share_count");//全部分享次数
            // For example, 3 shares in total with 1 used leaves 2.
            int remainShareDo = countShareDo - Preference.getInt(this, "speakerShare");//剩余分享次数

            if (do1 > 0) {//若免费次数未用完
                request3();
            } else {
                if (remainShareDo > 0) {//若分享次数有剩余;分享->请求上麦
                    // With free uses gone, shares left and under 15 diamonds, sharing is the only
                    // route, and autoToMic is set before the share starts.
                    if (diamond < 15) {
                        autoToMic = true;
                        if (FormatUtil.isNotEmpty(indexBtn)) {
                            userPresenter.getShareDetail();
                        } else {
                            shareToMiniWX();
                        }
                    } else {
                        // The dialog is built once and reused, so its text is set only when it is
                        // first created.
                        if (applyDialog == null) {
                            View viewApply = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                            ((TextView) viewApply.findViewById(R.id.tv_share_content)).setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", countShareDo));
                            View dialog_apply_cancel = viewApply.findViewById(R.id.dialog_apply_cancel);
                            View dialog_apply_confirm = viewApply.findViewById(R.id.dialog_apply_confirm);
                            viewApply.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            dialog_apply_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel still applies, just without sharing first.
                                    request3();
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            dialog_apply_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // autoToMic is set before sharing, the same as in the
                                    // low-diamond branch.
                                    autoToMic = true;
                                    shareToMiniWX();

                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                                    .setView(viewApply)
                                    .create();
                        }
                        applyDialog.show();
                    }
                } else {
                    // With no free uses and no shares left, the application is sent directly.
                    request3();
                }
            }
        }
    }

    private void applySpeaker() {
        try {
            JSONObject o = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.speakerApply", o.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d("XQRoomAngelActivity==", "onData:applySpeaker " + msg.getBodyJson());
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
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

    private void showRzDialog() {
        // Created once and reused, and each call refreshes its data.
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }

}
