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

public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    /**
     * Static, so the value outlives a single activity instance.
     */
    private static int mMoneyType = 1;
    private DiamondGiftView animation100;
    private BalloonView animation6;
    View layout_user2;
    View layout_user3;
    View layout_user4;
    View layout_user5;
    private boolean mIsOpenGiftVoice;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    ImageView animation_image3;

    private void goneVideoLinkHint(String uid) {
        // Assumes chatSpeakerList has at least five entries. Slots 1 to 4 map to layout_user2 to
        // layout_user5, and slot 0 is never checked. Formatting turns a null uid into "null", so
        // equals never throws. Each slot is tested separately, so a uid found in several slots
        // hides every matching layout.
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(4);

        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            layout_user2.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            layout_user3.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            layout_user4.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            layout_user5.setVisibility(View.GONE);
        }
    }

    private void showVideoLinkHint(String uid) {
        // Same slot mapping and five-entry precondition as goneVideoLinkHint, but shows the hint
        // instead.
        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker3 = chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker4 = chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker5 = chatSpeakerList.get(4);

        //如果是上麦用户，显示上麦提示view
        if (String.format("%s", uid).equals(chatSpeaker2.getUid())) {
            layout_user2.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker3.getUid())) {
            layout_user3.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker4.getUid())) {
            layout_user4.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(chatSpeaker5.getUid())) {
            layout_user5.setVisibility(View.VISIBLE);
        }
    }    private ArrayList<ChatMessage> sendGiftList;

    private GiftAfterView giftAfterView;

    private ChatMessage cardMsg;

    private boolean sendGiftShowed;

    private int redRainCount;

    private RedPacketView redPacketView;


    GiftHandler giftHandler;

    private void checkSendGiftList() {
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        // Every gift view is hidden before the next one is shown, so only one gift animation is on
        // screen at a time. The head item is held in cardMsg and removed only after showGift has
        // received it.
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);//删除动画列表的当前动画
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null) {
                // Red rain starts only once the gift queue is drained and the red packet view is
                // gone, so it never overlaps a gift animation.
                if (sendGiftList.size() == 0 && redRainCount > 0) {
                    if (redPacketView.getVisibility() == View.GONE) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
            }
        }
    }

    private void addGiftToList(ChatMessage mGift) {
        // Only an add into an empty queue while no gift is showing posts to the handler. Otherwise
        // the item just waits its turn in the queue.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(mGift);
        } else {
            sendGiftList.add(mGift);
            if (sendGiftShowed == false) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
        if (mGift!=null&&mGift.getGiftId()==253){
            // Gift 253 queues an extra fixed message, parsed from the embedded JSON, right behind
            // itself, so it always plays immediately after that gift.
            ChatMessage mainBean=new Gson().fromJson("{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":49,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}",ChatMessage.class);
            sendGiftList.add(mainBean);
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity alive.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private GiftHandler(XQRoomSpecialActivity mLiveRoomActivity) {
            reference = new WeakReference<XQRoomSpecialActivity>(mLiveRoomActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message can arrive after the activity is destroyed. In that case it is dropped
            // rather than touching released views.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    private ArrayList<ChatSpeaker> chatSpeakerList;//上麦用户列表




    //获取动画
    private String getAnimation(ChatMessage mGift) {
        // Looks up the gift id in the cached JSON array. Returns null when nothing is cached, no
        // entry matches, or parsing fails. A matching entry without "url" yields an empty string.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj.optInt("id") == mGift.getGiftId()) {
                        return obj.optString("url");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    //获取音乐
    private String getMusic(ChatMessage mGift) {
        // Same lookup as getAnimation, but reads the "music" field.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj.optInt("id") == mGift.getGiftId()) {
                        return obj.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void redRain() {
        try {
            // No request is sent when the view has no click data.
            JSONObject client = redPacketView.getRedClickCount();
            if (client == null) return;
            XQApplication.getClient().request("hall.hallHandler.redPacketRain", client.toString(), new OnDataHandler() {
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Error 0 posts event 50007 with the raw message. Any other code posts 15002
                    // with the parsed error text.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(50007, message));//领取红包雨
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // mMoneyType is static, so this reset is shared by every instance of
                            // the activity.
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Any previous main gift sound is stopped and released first, so at most one plays at a time.
     * Empty music therefore just silences the current sound.
     */
    private void playSound(final String music) {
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
            // When gift voice is off the sound still plays, only at zero volume.
            if (mIsOpenGiftVoice) {
                float volume = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(volume, volume);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
            // The file name is appended to the fixed gift music base path.
            mediaPlayer.setDataSource(String.format("%s%s", "https://cdn.app.example/music/gift/", music));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d("XQSpecial==", "playSound: "+mediaPlayer.getDuration());

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases through the field, and nulls it so the next call does not release
                    // it a second time.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same lifecycle as playSound, but at the player's default volume whatever mIsOpenGiftVoice
     * says.
     */
    private void playSound2(final String music) {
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
        } catch (Exception e) {
        }
    }

    private void playSound3(final String music) {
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
        } catch (Exception e) {
        }
    }

    private void playSound4(final String music) {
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
        } catch (Exception e) {
        }
    }

    private void playSound5(final String music) {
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
        } catch (Exception e) {
        }
    }

    // Plays on the first of players 2 to 5 that is idle; if all are busy the sound is dropped
    private void playSounds(final String music) {
        // This early return keeps an empty name from tearing down an idle-looking player.
        if (FormatUtil.isEmpty(music)) {
            return;
        }
        // A player still preparing reports it is not playing. Such a player is treated as free and
        // gets replaced.
        if (mediaPlayer2 == null || !mediaPlayer2.isPlaying()) {
            playSound2(music);
        } else if (mediaPlayer3 == null || !mediaPlayer3.isPlaying()) {
            playSound3(music);
        } else if (mediaPlayer4 == null || !mediaPlayer4.isPlaying()) {
            playSound4(music);
        } else if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
            playSound5(music);
        }

    }




}
