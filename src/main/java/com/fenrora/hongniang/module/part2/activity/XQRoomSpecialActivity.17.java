package com.fenrora.hongniang.module.part2.activity;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import com.zego.videofilter.faceunity.FURenderer;
import com.zego.videofilter.faceunity.entity.VideoFilterFactoryDemo;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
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
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Room screen with one owner view and four guest views driven by the Zego live SDK. The order of
 * chatSpeakerList decides which view shows which stream.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    protected FURenderer mFURenderer;
    private ZegoLiveRoom zegoLiveRoom;//即构

    private ArrayList<ChatSpeaker> chatSpeakerList;//聊天队列
    private TextureView anchor_view;//房主VIew
    private TextureView anchor_view_guest1;//嘉宾1View
    private TextureView anchor_view_guest2;//嘉宾2View
    private TextureView anchor_view_guest3;//嘉宾3View
    private TextureView anchor_view_guest4;//嘉宾4View

    private boolean isOwner;

    private String rid;

    private void initRoom() {
        zegoLiveRoom = new ZegoLiveRoom();
        // The renderer is kept in a field, so a second run of initRoom reuses it instead of
        // building another.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(this).maxFaces(5).inputTextureType(0).build();
        }
        // The filter factory and the audio config are static settings, and both are applied before
        // initSDK is called.
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem, mFURenderer), 0);
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        //初始化即构SDK
        zegoLiveRoom.initSDK(0L /* ZEGO app id placeholder */, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int i) {
                Log.d("XQSpecial==", "onInitSDK: " + i);
                // loginRoom is reached only from here, so login always follows an init result of
                // 0.
                if (i == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    // Any non-zero init result closes the screen, and nothing retries it.
                    ToastUtil.show(XQRoomSpecialActivity.this, "房间初始化失败");
                    finish();
                }
            }
        });
        zegoLiveRoom.enableBeautifying(0);

        //编码质量
        ZegoAvConfig avConfig = new ZegoAvConfig(0);
        // Capture and encode use the same 180x240 size, so the encoder gets frames at the captured
        // size.
        avConfig.setVideoCaptureResolution(180, 240);
        avConfig.setVideoEncodeResolution(180, 240);
        zegoLiveRoom.setAVConfig(avConfig);
        zegoLiveRoom.setVideoMirrorMode(1, 0);

        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID, String customReason) {
            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
            }

            @Override
            public void onReconnect(int errorCode, String roomID) {
            }

            @Override
            public void onTokenWillExpired(String roomID, int remainTimeInSecond) {
            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamIDList, String roomID) {
                // Each stream in the batch is handled on its own, with the same change type for
                // all.
                for (int i = 0; i < streamIDList.length; i++) {
                    ZegoStreamInfo streamInfo = streamIDList[i];
                    Log.d("XQSpecial==", "onStreamUpdated: Change==" + type + " and " + streamInfo.streamID);
                    // 2001: stream added, 2002: stream deleted
                    if (type == 2001) {
                        // Only streams whose id matches a speaker already in the list are played.
                        // Any other added stream is logged and otherwise ignored.
                        for (int k = 0; k < chatSpeakerList.size(); k++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(k);
                            if(FormatUtil.isNotEmpty(chatSpeaker.getStreamId())  && streamInfo.streamID.equals(chatSpeaker.getStreamId())){
                                // The list position picks the view: slot 0 is the owner's
                                // anchor_view and slots 1 to 4 are the guest views. A speaker at
                                // index 5 or later gets no playback.
                                switch (k){
                                    case 0:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 1:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 2:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 3:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 4:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                }
                            }
                        }
                    } else if (type == 2002) {
                        // Removed streams are stopped whether or not a speaker in the list still
                        // holds them.
                        if (FormatUtil.isNotEmpty(streamInfo.streamID)) {
                            zegoLiveRoom.stopPlayingStream(streamInfo.streamID);
                        }
                    }
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] reatreamList, String roomID) {
            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {
            }

            @Override
            public void onNetworkQuality(String userID, int tx, int rx) {
            }
        });
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQSpecial==", "onPublishStateUpdate: " + i);
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                Log.d("XQSpecial==", "onPublishQualityUpdate: " + s);
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {
            }

            @Override
            public void onCaptureVideoFirstFrame() {
            }

            @Override
            public void onCaptureAudioFirstFrame() {
            }

            @Override
            public void onJoinLiveRequest(int i, String fromUserID, String fromUserName, String roomID) {
            }
        });
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String streamId) {
                // A non-zero state restarts the same stream into its slot's view. State 0 leaves
                // playback alone.
                if(i != 0){
                    if(FormatUtil.isNotEmpty(streamId)){
                        // This is the same slot-to-view mapping as in onStreamUpdated, so both
                        // must change together if the slots change.
                        for (int k = 0; k < chatSpeakerList.size(); k++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(k);
                            if(FormatUtil.isNotEmpty(chatSpeaker.getStreamId())  && streamId.equals(chatSpeaker.getStreamId())){
                                switch (k){
                                    case 0:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 1:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 2:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 3:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                    case 4:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(),anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1,chatSpeaker.getStreamId());
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String fromUserID, String fromUserName, String roomID) {
            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {
            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {
            }

            @Override
            public void onRemoteMicStatusUpdate(String streamID, int status, int reason) {
            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {
            }

            @Override
            public void onVideoDecoderError(int i, int i1, String s) {
            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String s) {
            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String s) {
            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String s) {
            }
        });

    }

    private void showOwnerStream(){//展示房主的视频流
        // Only the owner previews and publishes. Other users see streams only through the play
        // calls in the callbacks.
        if(isOwner){
            zegoLiveRoom.setPreviewView(anchor_view);
            zegoLiveRoom.setPreviewViewMode(1);
            // Preview starts before the try block, so the local camera still shows on anchor_view
            // if the publishing steps below throw.
            zegoLiveRoom.startPreview();
            try {
                // Slot 0 belongs to the owner. An empty list throws here, the catch below logs it,
                // and nothing is published.
                ChatSpeaker room_owner = chatSpeakerList.get(0);
                room_owner.setStreamAvatar(Preference.getString(this, "avatar"));
                // The stream id is the user id plus "xq", so user "1024" publishes "1024xq".
                // Playback in this class matches speakers by this exact id.
                room_owner.setStreamId(Preference.getString(this, "userId") + "xq");//后缀 专属流
                room_owner.setStreamName(Preference.getString(this, "userName"));
                room_owner.setGender(Preference.getInt(this, "userGender"));
                room_owner.setLocation(Preference.getString(this, "userProvince"));
                room_owner.setUid(Preference.getString(this, "userId"));
                chatSpeakerList.set(0, room_owner);
                // The room id rid is passed as the stream title.
                zegoLiveRoom.startPublishing(room_owner.getStreamId(), rid, 0);
            } catch (Exception e) {
                // Any failure while filling slot 0 or starting to publish ends here with only a
                // log line.
                Log.d("XQSpecial==", "setOwnerSpeaker:Exception== " + e.getMessage());
            }
        }
    }


}
