// Stand-in for the Zego LiveRoom SDK's room engine (the SDK is not served). There is no camera,
// microphone or media server here: the engine keeps the state it is given and answers through the
// callbacks the app registers, on the main looper, as the SDK does. Init, login, publish and play
// succeed (code 0); a room login reports no streams yet.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {

    private static final List<String> CONFIGS = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean initialized;
    private long appID;
    private byte[] appSign;
    private int latencyMode;
    private int beautifyFeature;
    private ZegoAvConfig avConfig;
    private int mirrorMode;
    private int mirrorChannel;

    /**
     * Stored but never called in this stub, so room events such as onStreamUpdated never arrive,
     * unlike the SDK.
     */
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback2 playerCallback;

    private String roomID;
    private int role;
    private boolean micEnabled = true;
    private boolean cameraEnabled = true;

    private Object previewView;
    private int previewViewMode;
    private boolean previewing;

    private String publishingStreamID;
    private String publishingTitle;
    private int publishFlag;

    private final Map<String, Object> playingViews = new HashMap<>();
    private final Map<String, Integer> viewModes = new HashMap<>();

    public static void setConfig(String config) {
        synchronized (CONFIGS) {
            CONFIGS.add(config);
        }
    }

    public boolean initSDK(long appID, byte[] appSign, final IZegoInitSDKCompletionCallback callback) {
        this.appID = appID;
        this.appSign = appSign == null ? null : Arrays.copyOf(appSign, appSign.length);
        initialized = true;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitSDK(0);
                }
            });
        }
        return true;
    }

    public boolean unInitSDK() {
        mainHandler.removeCallbacksAndMessages(null);
        logoutRoom();
        initialized = false;
        roomCallback = null;
        publisherCallback = null;
        playerCallback = null;
        return true;
    }

    public boolean setLatencyMode(int mode) {
        latencyMode = mode;
        return true;
    }

    public boolean enableBeautifying(int feature) {
        beautifyFeature = feature;
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        avConfig = config;
        return true;
    }

    public boolean setVideoMirrorMode(int mode, int channelIndex) {
        mirrorMode = mode;
        mirrorChannel = channelIndex;
        return true;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
        return true;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
        return true;
    }

    public boolean loginRoom(String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (!initialized) {
            return false;
        }
        this.roomID = roomID;
        this.role = role;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Always success with an empty stream list, whereas the SDK returns the
                    // streams already in the room.
                    callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
                }
            });
        }
        return true;
    }

    public boolean logoutRoom() {
        stopPublishing();
        stopPreview();
        playingViews.clear();
        viewModes.clear();
        roomID = null;
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    public boolean setPreviewView(Object view) {
        previewView = view;
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        previewViewMode = mode;
        return true;
    }

    /**
     * Only sets a flag: no camera opens and nothing draws on the preview view, unlike the SDK.
     */
    public boolean startPreview() {
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public boolean startPublishing(final String streamID, String title, int flag) {
        if (roomID == null) {
            return false;
        }
        publishingStreamID = streamID;
        publishingTitle = title;
        publishFlag = flag;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null) {
                    // Always state 0 with an empty map; the SDK fills the map with the stream's
                    // addresses.
                    publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
                }
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        publishingStreamID = null;
        publishingTitle = null;
        return true;
    }

    public boolean startPlayingStream(final String streamID, Object view) {
        if (roomID == null) {
            return false;
        }
        // The view is only kept; no stream is pulled or drawn into it, as the SDK would do.
        playingViews.put(streamID, view);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null) {
                    playerCallback.onPlayStateUpdate(0, streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playingViews.remove(streamID);
        viewModes.remove(streamID);
        return true;
    }

    public boolean setViewMode(int mode, String streamID) {
        viewModes.put(streamID, mode);
        return true;
    }
}
