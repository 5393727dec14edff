package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.View;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.Config;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Audio room screen built on ZegoLiveRoom; a remote stream is played only when it matches the
 * stream id of an entry in chatSpeakerList.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Read without a null check in onStreamUpdated, so it must be set before any stream-added
     * event arrives; an empty list means added streams are not played.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * Order matters: loginRoom runs only from the initSDK success callback, so the room is never
     * joined with a failed SDK, and a failure closes this screen.
     */
    private void initRoom() {
        //zego sdk
        zegoLiveRoom = new ZegoLiveRoom();
        // Static, global setting applied before initSDK is called on the new instance.
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        zegoLiveRoom.initSDK(738897948L, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                Log.d("XQRoomAudioActivity==", "onInitSDK: " + errorCode);
                if (errorCode == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();

                } else {
                    ToastUtil.show(XQRoomAudioActivity.this, "房间初始化失败");
                    finish();
                }
            }
        });

        // Only onStreamUpdated acts; kick-out, disconnect, reconnect and the other room events are
        // received and ignored.
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID, String customReason) {

            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {

            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {

            }

            @Override
            public void onReconnect(int errorCode, String roomID) {

            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
                // Each stream in the batch is handled on its own, and the same type applies to all
                // of them.
                for (int i = 0; i < streamList.length; i++) {
                    ZegoStreamInfo zegoStreamInfo = streamList[i];
                    Log.d("XQRoomAudioActivity==", "onStreamUpdated: Change==" + type + " and " + zegoStreamInfo.streamID);
                    switch (type) {
                        // stream added: play it if it belongs to a speaker
                        case 2001:
                            // A speaker with an empty stream id never matches. If two speakers
                            // share one id, startPlayingStream is called once for each of them.
                            for (int j = 0; j < chatSpeakerList.size(); j++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(j);
                                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && zegoStreamInfo.streamID.equals(chatSpeaker.getStreamId())) {
                                    // The view argument is null, so the stream is played with no
                                    // render view.
                                    zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), null);
                                }
                            }
                            break;
                        // stream deleted
                        case 2002:
                            // Streams are stopped even if no speaker owns them; only empty ids are
                            // skipped.
                            if (FormatUtil.isNotEmpty(zegoStreamInfo.streamID)) {
                                zegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                            }
                            // Any other update type falls through the switch and is ignored.
                            break;
                    }
                }
            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {

            }

            @Override
            public void onNetworkQuality(String userID, int upstreamQuality, int downstreamQuality) {

            }

            @Override
            public void onTokenWillExpired(String roomID, int remainTimeInSecond) {

            }
        });

        // Publish events are only logged; a failed publish state is not acted on here.
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
                Log.d("XQRoomAudioActivity==", "onPublishStateUpdate: " + stateCode);
            }

            @Override
            public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
                Log.d("XQRoomAudioActivity==", "onPublishQualityUpdate: " + streamID);

            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }
        });

        // Every player event is ignored, so play failures or stalls cause no retry or notice.
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {

            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {

            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats stats) {

            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String streamID) {

            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String streamID) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String streamID) {

            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamID, int width, int height) {

            }

            @Override
            public void onVideoDecoderError(int errorID, int innerCode, String streamID) {

            }
        });
    }

}
