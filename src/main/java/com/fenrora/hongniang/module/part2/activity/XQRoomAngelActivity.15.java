package com.fenrora.hongniang.module.part2.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    /**
     * Static, so its value is shared by all instances and outlives any single activity.
     */
    private static int mMoneyType = 1;
    View layout_user2;
    View layout_user3;
    View layout_user4;
    View layout_user5;
    View layout_user6;
    View layout_user7;
    private ChatMessage cardMsg;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private GiftAfterView giftAfterView;
    private DiamondGiftView animation100;
    private ArrayList<ChatMessage> sendGiftList;
    private RedPacketView redPacketView;
    private int redRainCount;
    private BalloonView animation6;
    ImageView animation_image3;
    GiftHandler giftHandler;
    private boolean sendGiftShowed;
    private boolean mIsOpenGiftVoice;//false是没有开启礼物音效，true开启礼物音效
    private MediaPlayer mediaPlayer, mediaPlayer2, mediaPlayer3, mediaPlayer4, mediaPlayer5;

    /**
     * Speakers at list positions 1 to 6 map to layout_user2 to layout_user7, so the list needs at
     * least 7 entries. String.format turns a null uid into "null" instead of throwing. Every
     * matching position is hidden, not just the first.
     */
    private void goneVideoLinkHint(String uid) {
        ChatSpeaker xfcs = chatSpeakerList.get(1);
        ChatSpeaker ydcs = chatSpeakerList.get(2);
        ChatSpeaker mrcs = chatSpeakerList.get(3);
        ChatSpeaker kdcs = chatSpeakerList.get(4);
        ChatSpeaker syxcs = chatSpeakerList.get(5);
        ChatSpeaker xycs = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(xfcs.getUid())) {
            layout_user2.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(ydcs.getUid())) {
            layout_user3.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(mrcs.getUid())) {
            layout_user4.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(kdcs.getUid())) {
            layout_user5.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(syxcs.getUid())) {
            layout_user6.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(xycs.getUid())) {
            layout_user7.setVisibility(View.GONE);
        }
    }


    /**
     * Counterpart of goneVideoLinkHint: it shows the layouts whose speaker uid matches, with the
     * same 7-entry requirement and null handling.
     */
    private void showVideoLinkHint(String uid) {
        ChatSpeaker xfcs = chatSpeakerList.get(1);
        ChatSpeaker ydcs = chatSpeakerList.get(2);
        ChatSpeaker mrcs = chatSpeakerList.get(3);
        ChatSpeaker kdcs = chatSpeakerList.get(4);
        ChatSpeaker syxcs = chatSpeakerList.get(5);
        ChatSpeaker xycs = chatSpeakerList.get(6);
        if (String.format("%s", uid).equals(xfcs.getUid())) {
            layout_user2.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(ydcs.getUid())) {
            layout_user3.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(mrcs.getUid())) {
            layout_user4.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(kdcs.getUid())) {
            layout_user5.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(syxcs.getUid())) {
            layout_user6.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(xycs.getUid())) {
            layout_user7.setVisibility(View.VISIBLE);
        }
    }

    private void checkSendGiftList() {
        // Hide every gift view first, so at most one gift animation is visible at a time.
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        // Take the head of the queue. cardMsg holds the gift now on screen, and the head is
        // removed only after showGift has been given it.
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            // Queue drained: clear the current gift so the next addGiftToList restarts the chain.
            // Red rain starts only once no gifts are waiting and redRainCount is above zero.
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0) {
                if (redPacketView.getVisibility() == View.GONE) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * Static nested class with a weak reference, so pending messages do not keep the activity
     * alive.
     */
    static class GiftHandler extends Handler {

        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler holds the activity only weakly, so a queued message can fire after the
            // activity is gone; skip the step once it is collected or destroyed.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }

        }

    }

    private void addGiftToList(ChatMessage gift) {
        // Only a gift that lands in an empty queue while nothing is showing starts the handler;
        // otherwise checkSendGiftList will pick it up when the current gift finishes.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(gift);
        } else {
            sendGiftList.add(gift);
            if (!sendGiftShowed) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }

        // After a gift with id 253, one more gift message, parsed from the fixed JSON here, is
        // queued right behind it, so it shows as the next gift.
        if (null != gift && 253 == gift.getGiftId()) {
            ChatMessage gitfMessage =new Gson().fromJson("{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":26,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}",ChatMessage.class);
            sendGiftList.add(gitfMessage);
        }

    }

    //获取资源动画
    private String getAnimation(ChatMessage mGift) {
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eachJsonArray = jsonArray.optJSONObject(i);
                    // optJSONObject yields null for a non-object element. The resulting exception
                    // ends the search, and the method returns null.
                    if (eachJsonArray.optInt("id") == mGift.getGiftId()) {
                        return eachJsonArray.optString("url");
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    //获取音乐名称
    private String getMusic(ChatMessage mGift) {
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eachJsonArray = jsonArray.optJSONObject(i);
                    if (eachJsonArray.optInt("id") == mGift.getGiftId()) {
                        return eachJsonArray.optString("music");
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }


    /**
     * Sends the click count taken from the red-packet view. A null count means nothing is sent.
     * The result goes out on EventBus: 50007 with the message on success, or 15002 with the parsed
     * error text. Exceptions are swallowed.
     */
    private void redRain() {
        //红雨
        try {
            JSONObject jsonKiss = redPacketView.getRedClickCount();
            if (jsonKiss == null) {
                return;
            }
            XQApplication.getClient().request("hall.hallHandler.redPacketRain", jsonKiss.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse responseObj = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (responseObj.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(50007, message));
                    } else {
                        // This error text resets mMoneyType to 1. The field is static, so this
                        // affects every instance of this activity.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(responseObj.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(responseObj.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Single-channel sound: any earlier sound on this player is stopped and released first, even
     * when music is empty. The new player follows the gift-voice switch and is muted, not skipped,
     * when the switch is off.
     */
    private void playSound(String music) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            if (mIsOpenGiftVoice) {
                float volume = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(volume, volume);
            } else {//禁音
                mediaPlayer.setVolume(0, 0);
            }
            // music is a file name appended to the fixed gift-music base path.
            mediaPlayer.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d("XQRoomAngelActivity==", "playSound: " + mediaPlayer.getDuration());
                }
            });
            // Release and null the field on completion, so a later call sees this player as free.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception ignored) {

        }
    }

    private void playSound2(String music) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                }
            });
        } catch (Exception ignored) {

        }
    }

    private void playSound3(String music) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
            });
        } catch (Exception ignored) {

        }
    }

    private void playSound4(String music) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();
                    mediaPlayer4 = null;
                }
            });
        } catch (Exception ignored) {

        }
    }

    private void playSound5(String music) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();
                    mediaPlayer5 = null;
                }
            });
        } catch (Exception ignored) {

        }
    }

    private void playSounds(String music) {
        if (FormatUtil.isEmpty(music)) {
            return;
        }
        // Plays on the first of players 2 to 5 that is unused (null) or not playing, so at most
        // four such sounds overlap. When all four are busy the sound is dropped. The first player
        // is not part of this pool.
        if (mediaPlayer2 == null || !mediaPlayer2.isPlaying()) {//空闲状态2
            playSound2(music);
        } else if (mediaPlayer3 == null || !mediaPlayer3.isPlaying()) {//空闲状态3
            playSound3(music);
        } else if (mediaPlayer4 == null || !mediaPlayer4.isPlaying()) {//空闲状态4
            playSound4(music);
        } else if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {//空闲状态5
            playSound5(music);
        }
    }
}
