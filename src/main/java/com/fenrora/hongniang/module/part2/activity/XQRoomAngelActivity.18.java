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
 * Room screen with seven video seats: seat index 0 plays in anchor_view and seats 1 to 6 play in
 * anchor_view_guest1 to anchor_view_guest6.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private String rid;
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * List position is the seat number and picks the view a stream is drawn in, so reordering the
     * list moves streams between views.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;  //固定聊天座位
    protected FURenderer mFURenderer;    //直播美颜
    private boolean isOwner;//是否是房主


    private TextureView anchor_view;

    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;
    private TextureView anchor_view_guest5;
    private TextureView anchor_view_guest6;




    /**
     * A new ZegoLiveRoom is created on every call, but an existing mFURenderer is kept and reused.
     */
    private void initRoom() {
        zegoLiveRoom = new ZegoLiveRoom();
        //初始化FURender 用于美颜
        if (mFURenderer == null) {
            // Up to seven faces, the same as the number of seat views.
            mFURenderer = new FURenderer.Builder(this).maxFaces(7).inputTextureType(0).build();
        }
        //外部滤镜工厂，异步 I420 内存模式
        ZegoExternalVideoFilter.setVideoFilterFactory(new VideoFilterFactoryDemo(VideoFilterFactoryDemo.FilterType.FilterType_ASYNCI420Mem, mFURenderer), 0);
        //音频编码采样率
        ZegoLiveRoom.setConfig("audio_encoder_samplerate=48000");
        //ZEGO 应用 ID（占位）
        zegoLiveRoom.initSDK(0L, Config.GEGO_APPSIGN, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                Log.d("XQRoomAngelActivity==", "onInitSDK: " + errorCode);
                // Only errorCode 0 leads to loginRoom. Any other code closes the screen, so the
                // room is never joined.
                if (errorCode == 0) {
                    //初始化成功,设置延时模式
                    zegoLiveRoom.setLatencyMode(2);
                    loginRoom();
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "房间初始化失败");
                    finish();
                }
            }
        });
        //关闭 SDK 自带美颜
        zegoLiveRoom.enableBeautifying(0);
        //视频分辨率设置
        ZegoAvConfig zegoAvConfig = new ZegoAvConfig(0);
        // Capture and encode use the same 180x240 size, so frames are not rescaled before
        // encoding.
        zegoAvConfig.setVideoCaptureResolution(180, 240);
        zegoAvConfig.setVideoEncodeResolution(180, 240);
        zegoLiveRoom.setAVConfig(zegoAvConfig);
        zegoLiveRoom.setVideoMirrorMode(1, 0);
        //设置房间信息回调接口
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {

            }

            @Override
            public void onDisconnect(int i, String s) {

            }

            @Override
            public void onStreamUpdated(int Change, ZegoStreamInfo[] zegoStreamInfos, String s) {

                for (int i = 0; i < zegoStreamInfos.length; i++) {
                    ZegoStreamInfo streamInfo = zegoStreamInfos[i];
                    Log.d("XQRoomAngelActivity==", "onStreamUpdated: Change==" + Change + " and " + streamInfo.streamID);
                    // Change values other than 2001 and 2002 are ignored. For 2001 every seat is
                    // scanned, so each seat holding the same streamID starts playing it in its own
                    // view.
                    if (Change == 2001) {
                        //有新的输入流
                        for (int j = 0; j < chatSpeakerList.size(); j++) {
                            //根据接收到的流播放到对应座位的视图
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(j);
                            // Seats with an empty streamId never match. IDs must be equal exactly,
                            // including case.
                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && (streamInfo.streamID.equals(chatSpeaker.getStreamId()))) {
                                // A match at index 7 or above has no view and is dropped without
                                // playing.
                                switch (j) {
                                    case 0:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view);
                                        // The view mode is set by stream ID right after playback
                                        // starts for that ID.
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());
                                        break;
                                    case 1:

                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 2:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 3:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 4:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 5:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest5);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                    case 6:
                                        zegoLiveRoom.startPlayingStream(chatSpeaker.getStreamId(), anchor_view_guest6);
                                        zegoLiveRoom.setViewMode(1, chatSpeaker.getStreamId());

                                        break;
                                }
                            }
                        }
                    } else if (Change == 2002) {
                        //输入流删除
                        if (FormatUtil.isNotEmpty(streamInfo.streamID)) {
                            // Playback is stopped by ID only, and the seat keeps its streamId. A
                            // later 2001 for the same ID plays it again in the same view.
                            zegoLiveRoom.stopPlayingStream(streamInfo.streamID);
                        }
                    }
                }

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onTokenWillExpired(String s, int i) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onNetworkQuality(String s, int i, int i1) {

            }
        });
        //设置直播推流
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                Log.d("XQRoomAngelActivity==", "onPublishStateUpdate: " + i);
            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {

            }


            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                Log.d("XQRoomAngelActivity==", "onPublishQualityUpdate: " + s);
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
        //设置媒体播放
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback2() {
            @Override
            public void onPlayStateUpdate(int i, String s) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {

            }

            @Override
            public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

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

            @Override
            public void onVideoDecoderError(int i, int i1, String s) {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRemoteMicStatusUpdate(String s, int i, int i1) {

            }

            @Override
            public void onRemoteSpeakerStatusUpdate(String s, int i, int i1) {

            }
        });
    }

    private void showOwnerStream() {
        // Non-owners get no preview and publish nothing here.
        if (isOwner) {
            //房主只会左侧是自己；
            zegoLiveRoom.setPreviewView(anchor_view);
            zegoLiveRoom.setPreviewViewMode(1);
            //开启预览
            zegoLiveRoom.startPreview();
            //设置房主座位的流信息
            try {
                // get(0) throws if the list is empty, and the catch below swallows it. In that
                // case the preview is already running but nothing is published.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                // The owner's stream ID is the stored userId with "xq" appended. onStreamUpdated
                // compares seat IDs against this exact string.
                chatSpeaker.setStreamId(Preference.getString(this, "userId") + "xq");
                chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                chatSpeaker.setGender(Preference.getInt(this, "userGender"));
                chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                chatSpeaker.setUid(Preference.getString(this, "userId"));
                chatSpeakerList.set(0, chatSpeaker);
                //开始推流
                zegoLiveRoom.startPublishing(chatSpeaker.getStreamId(), rid, 0);
            } catch (Exception e) {
                // Any failure in this block, including from startPublishing, is only logged. The
                // screen stays open without publishing.
                Log.d("XQRoomAngelActivity==", "setOwnerSpeaker:Exception== " + e.getMessage());
            }
        }
    }
}
