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
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.Config;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A room screen with up to three video slots, one anchor and two guests. It optionally closes
 * itself when the published video stops producing frames.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private ZegoLiveRoom zegoLiveRoom;
    protected FURenderer mFURenderer;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String rid;
    private boolean isOwner;
    private UserPresenter userPresenter;
    /**
     * mBlackLeaveTime sets the black-screen exit limit; mTotalStreamCount is the current run of
     * publish reports with zero encoder fps.
     */
    private int mBlackLeaveTime = 0, mTotalStreamCount = 0;

    private TextureView anchor_view, anchor_view_guest1, anchor_view_guest2;

    private void initRoom() {
        zegoLiveRoom = new ZegoLiveRoom();

        // An existing renderer is kept, so calling initRoom again does not build a second one.
        if (mFURenderer == null) {
            mFURenderer = new FURenderer.Builder(this)
                    .maxFaces(4)
                    .inputTextureType(0)
                    .build();
        }
        // 设置美颜模块
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem,
                mFURenderer), 0 /* channel */);

        //提高采样率到 48k
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");

        zegoLiveRoom.initSDK(0L /* ZEGO app id */, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                Log.d("XQRoomActivity===", "onInitSDK: " + errorCode);
                // The room is joined only after a successful init. Any nonzero error code closes
                // the activity.
                if (errorCode == 0) {
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    finish();
                }
            }
        });
        zegoLiveRoom.enableBeautifying(0); // 设置是否在推流时进行美化

        // Capture and encode use the same 180x240 size.
        ZegoAvConfig config = new ZegoAvConfig(0);
        config.setVideoCaptureResolution(180, 240);
        config.setVideoEncodeResolution(180, 240);
        zegoLiveRoom.setAVConfig(config);
        zegoLiveRoom.setVideoMirrorMode(1, 0);
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomId, String customReason) {

            }

            @Override
            public void onDisconnect(int errorCode, String roomId) {
                Log.e("XQRoomActivity===", "===onDisconnect==>" + roomId);

            }

            @Override
            public void onReconnect(int errorCode, String roomId) {
                Log.e("XQRoomActivity===", "===onReconnect==>" + roomId);

            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {

            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
                // Every stream in the list is handled with the same update type, so one callback
                // either adds or removes all of them.
                for (int i = 0; i < streamList.length; i++) {
                    ZegoStreamInfo zegoStreamInfo = streamList[i];
                    switch (type) {
                        // stream added
                        case 2001:
                            // A speaker's position in chatSpeakerList picks the view: 0 is
                            // anchor_view, 1 is guest1 and 2 is guest2. A matching speaker at
                            // index 3 or later is not played, and neither is a stream whose id
                            // matches no speaker.
                            for (int index = 0; index < chatSpeakerList.size(); index++) {
                                ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
                                // Speakers with no stream id yet are skipped before streamID is
                                // compared with them.
                                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                                    if (zegoStreamInfo.streamID.equals(chatSpeaker.getStreamId())) {
                                        switch (index) {
                                            case 0:
                                                zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view);
                                                zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                                break;
                                            case 1:
                                                zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view_guest1);
                                                zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                                break;
                                            case 2:
                                                zegoLiveRoom.startPlayingStream(zegoStreamInfo.streamID, anchor_view_guest2);
                                                zegoLiveRoom.setViewMode(1, zegoStreamInfo.streamID);
                                                break;
                                        }
                                    }
                                }
                            }
                            break;
                        // stream deleted
                        case 2002:
                            // Removed streams are stopped by id alone, whatever view they were
                            // playing in.
                            if (FormatUtil.isNotEmpty(zegoStreamInfo.streamID))
                                zegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                            break;
                    }
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomId) {

            }

            @Override
            public void onRecvCustomCommand(String fromUserId, String fromUserName, String content, String roomId) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomId) {

            }

            @Override
            public void onNetworkQuality(String userId, int txQuality, int rxQuality) {

            }

            @Override
            public void onTokenWillExpired(String roomId, int remainTimeInSecond) {

            }
        });
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQRoomActivity===", "onPublishStateUpdate: " + i);
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {
                Log.d("XQRoomActivity===", "onJoinLiveRequest: " + i);
            }

            @Override
            public void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                // A mBlackLeaveTime of 0 or less turns the black-screen check off, and the counter
                // is then never touched.
                if (mBlackLeaveTime > 0) {
                    if (zegoPublishStreamQuality.vencFps <= 0) {
                        mTotalStreamCount++;
                        Log.e("XQRoomActivity===", "执行=>" + mTotalStreamCount);
                        // The limit is a count of consecutive zero-fps quality reports. With
                        // mBlackLeaveTime = 9 the room closes on the 3rd such report. Values 1 and
                        // 2 give a limit of 0, so the first zero-fps report already closes it.
                        if (mTotalStreamCount >= mBlackLeaveTime / 3) {
                            if (userPresenter != null)
                                userPresenter.traceAll(DeviceUtil.getTrackMap2(XQRoomActivity.this, "1034000000000", "黑屏退出", null, null, null, null));
                            finish();
                        }
                    } else {
                        // Any report with frames resets the count, so only an unbroken run of
                        // zero-fps reports leads to the exit.
                        mTotalStreamCount = 0;
                    }
                }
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
        });
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String s) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String userId, String userName, String roomId) {

            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {

            }

            @Override
            public void onVideoDecoderError(int codecType, int instanceIdx, String streamId) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String streamid, int status, int reason) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String streamid, int status, int reason) {

            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String streamid, int status, int reason) {

            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String strean) {

            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String stream) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String stream) {

            }
        });

    }


    //显示主播推流
    private void showOwnerStream() {
        // Only the owner previews and publishes. Other users only play streams through the
        // stream-added callback.
        if (isOwner) {
            zegoLiveRoom.setPreviewView(anchor_view); // 设置预览view
            zegoLiveRoom.setPreviewViewMode(1); // 设置预览view的模式

            zegoLiveRoom.startPreview(); // 开始预览
            // This needs slot 0 to exist in chatSpeakerList. The owner always takes the anchor
            // slot.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
            // The stream id is the stored userId with "xq" appended. The same id must be in slot 0
            // for the stream-added handler to match it to anchor_view.
            chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
            chatSpeaker.setStreamName(Preference.getString(this, "userName"));
            chatSpeakerList.set(0, chatSpeaker);
            zegoLiveRoom.startPublishing(
                    chatSpeaker.getStreamId(),
                    rid,
                    0);  //相机推流
        }
    }
}
