package com.fenrora.hongniang.module.part2.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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

/**
 * Room screen that shows received gifts one at a time from a queue, plays their sounds, runs the
 * red packet rain and toggles the offline hint over each guest seat.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private TextView anchor_avatar_guest_offline_1;
    private TextView anchor_avatar_guest_offline_2;
    private TextView anchor_avatar_guest_offline_3;
    private TextView anchor_avatar_guest_offline_4;
    private TextView anchor_avatar_guest_offline_5;
    private TextView anchor_avatar_guest_offline_6;
    private TextView anchor_avatar_guest_offline_7;
    private TextView anchor_avatar_guest_offline_8;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    private ChatMessage cardMsg;
    private boolean sendGiftShowed;
    private ArrayList<ChatMessage> sendGiftList;
    private GiftAfterView giftAfterView;

    private DiamondGiftView animation100;
    private BalloonView animation6;
    ImageView animation_image3;

    //红包雨
    private RedPacketView redPacketView;
    private int redRainCount;

    private boolean mIsOpenGiftVoice;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Hides the offline hint of every seat whose speaker has this uid. chatSpeakerList must hold
     * at least 9 entries, since seats 1 to 8 are read and index 0 is never checked.
     */
    private void goneVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(4);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(5);
        ChatSpeaker chatSpeaker6 = chatSpeakerList.get(6);
        ChatSpeaker chatSpeaker7 = chatSpeakerList.get(7);
        ChatSpeaker chatSpeaker8 = chatSpeakerList.get(8);
        // String.format turns a null uid into the text "null", so the comparison never throws on a
        // null argument.
        if (String.format("%s", uid).equals(chatSpeaker1.getUid())) {
            anchor_avatar_guest_offline_1.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            anchor_avatar_guest_offline_2.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            anchor_avatar_guest_offline_3.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            anchor_avatar_guest_offline_4.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            anchor_avatar_guest_offline_5.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker6.getUid())) {
            anchor_avatar_guest_offline_6.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker7.getUid())) {
            anchor_avatar_guest_offline_7.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker8.getUid())) {
            anchor_avatar_guest_offline_8.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of goneVideoLinkHint that shows the offline hint instead, with the same list-size
     * precondition.
     */
    private void showVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(4);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(5);
        ChatSpeaker chatSpeaker6 = chatSpeakerList.get(6);
        ChatSpeaker chatSpeaker7 = chatSpeakerList.get(7);
        ChatSpeaker chatSpeaker8 = chatSpeakerList.get(8);
        if (String.format("%s", uid).equals(chatSpeaker1.getUid())) {
            anchor_avatar_guest_offline_1.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            anchor_avatar_guest_offline_2.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            anchor_avatar_guest_offline_3.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            anchor_avatar_guest_offline_4.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            anchor_avatar_guest_offline_5.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker6.getUid())) {
            anchor_avatar_guest_offline_6.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker7.getUid())) {
            anchor_avatar_guest_offline_7.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker8.getUid())) {
            anchor_avatar_guest_offline_8.setVisibility(View.VISIBLE);
        }
    }

    GiftHandler giftHandler;

    /**
     * Holds the activity only weakly, so a message still queued does not keep a finished activity
     * in memory.
     */
    static class GiftHandler extends Handler {

        private GiftHandler(XQRoomAudioActivity activity) {
            reference = new WeakReference<>(activity);
        }

        private WeakReference<XQRoomAudioActivity> reference;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips gift handling once the activity is destroyed, so no views are touched after
            // teardown.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Called for each message to giftHandler: shows the next queued gift, or marks the queue idle
     * when it is empty.
     */
    private void checkSendGiftList() {
        // Every animation view is hidden first, so the previous gift's animation never overlaps
        // the next one.
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            // The head is shown before it is removed, and cardMsg keeps it as the gift currently
            // on screen.
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            // Resetting this flag lets the next addGiftToList start the chain again.
            sendGiftShowed = false;
            // Red rain waits until the gift queue has drained and at least one rain is pending.
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0) {
                if (redPacketView.getVisibility() == View.GONE) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * Queues a gift. sendGiftList must be non-null. Only a gift added to an empty queue, with
     * nothing showing, posts to the handler; later gifts wait for the running chain.
     */
    private void addGiftToList(ChatMessage msg) {
        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
        // gift 253 queues an extra gift 49 after it
        if (msg != null && msg.getGiftId() == 253) {
            // Appended after the size check, so it lands directly behind msg and never posts to
            // the handler by itself.
            String gitJson = "{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":49,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}";
            ChatMessage gift = new Gson().fromJson(gitJson, ChatMessage.class);
            sendGiftList.add(gift);
        }
    }

    /**
     * Looks up the animation url for the gift's id in the cached JSON array. The first matching
     * entry wins; null comes back when nothing is cached, no id matches or parsing fails.
     */
    private String getAnimation(ChatMessage msg) {
        String anim = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(anim)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(anim);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj.optInt("id") == msg.getGiftId()) {
                        return obj.optString("url");
                    }
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Same lookup as getAnimation, returning the entry's "music" field.
     */
    private String getMusic(ChatMessage msg) {
        String anim = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(anim)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(anim);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj.optInt("id") == msg.getGiftId()) {
                        return obj.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Sends the red packet click result to the server; a null result from the view sends nothing.
     */
    private void redRain() {
        JSONObject jsonObject;
        try {
            jsonObject = redPacketView.getRedClickCount();
            if (jsonObject == null) {
                return;
            }

            XQApplication.getClient().request("hall.hallHandler.redPacketRain", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {

                    Log.d("XQRoomAudioActivity==", "onData:loverMatch== " + msg.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(),
                            BaseResponse.class);
                    // Error 0 posts event 50007 with the raw reply; any other code posts 15002
                    // with the parsed error text.
                    if (baseResponse.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(50007, msg));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Plays one gift sound on the dedicated player, replacing whatever it was playing.
     */
    private void playSound(String content) {
        try {
            // The old player is released before content is checked, so an empty content still
            // stops the current sound.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            // With gift voice off, the sound still plays but at zero volume.
            if (mIsOpenGiftVoice) {
                float f = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(f, f);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
            mediaPlayer.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d("XQRoomAudioActivity==", "playSound: "+mediaPlayer.getDuration());
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and clearing the field on completion means the next call always
                    // builds a fresh player.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Pool player used by playSounds. Unlike playSound, it ignores mIsOpenGiftVoice and keeps the
     * player's default volume.
     */
    private void playSound2(String content) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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
        } catch (Exception e) {

        }

    }

    private void playSound3(String content) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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
        } catch (Exception e) {

        }

    }

    private void playSound4(String content) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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
        } catch (Exception e) {

        }

    }

    private void playSound5(String content) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(content)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", "https://cdn.giftsounds.example/music/gift/", content));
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
        } catch (Exception e) {

        }

    }

    /**
     * Plays content on the first of players 2 to 5 that is not playing. When all four are busy,
     * the sound is dropped.
     */
    private void playSounds(String content) {
        if (FormatUtil.isEmpty(content)) {
            return;
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(content);
                    }
                } else {
                    playSound4(content);
                }
            } else {
                playSound3(content);
            }
        } else {
            playSound2(content);
        }

    }
}
