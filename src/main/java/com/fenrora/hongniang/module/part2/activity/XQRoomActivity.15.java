package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.AskForLeave;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.AnimUtil;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.fenrora.hongniang.widget.RoomQjView;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);

    /**
     * 正在播放礼物标志位默认不显示
     */
    private boolean sendGiftShowed;
    private int redRainCount;
    /**
     * 图片动画
     */
    ImageView animation_image3;
    /**
     * 动画
     */
    private BalloonView animation6;
    /**
     * 动画
     */
    private DiamondGiftView animation100;
    private GiftAfterView giftAfterView;
    /**
     * 一个聊天信息 role 对应 聊天窗口和 视频聊天窗口对应
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * 直播间对应 rid
     */
    private String rid;
    private ArrayList<ChatMessage> sendGiftList;
    /**
     * 当前在播放的卡片信息
     */
    private ChatMessage cardMsg;

    GiftHandler giftHandler;

    View layout_user1;
    View layout_user2;

    /**
     * Indexes 1 and 2 of chatSpeakerList are the two user seats, so the list must hold at least
     * three entries or this throws. String.format turns a null uid into the text "null" instead of
     * failing, and a uid matching both seats hides both hints.
     */
    private void goneVideoLinkHint(String uid) {
        ChatSpeaker user1 = chatSpeakerList.get(1);//用户 如果当前视频对象是用户 消失
        ChatSpeaker user2 = chatSpeakerList.get(2);//用户 如果当前视频对象是用户 消失
        if (String.format("%s", uid).equals(user1.getUid())) {
            layout_user1.setVisibility(View.GONE);
        }
        if (String.format("%s", uid).equals(user2.getUid())) {
            layout_user2.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of goneVideoLinkHint: it needs the same three speaker entries, and a uid matching
     * both seats shows both hints.
     */
    private void showVideoLinkHint(String uid) {
        ChatSpeaker user1 = chatSpeakerList.get(1);//用户 如果当前视频对象是用户 显示
        ChatSpeaker user2 = chatSpeakerList.get(2);//用户 如果当前视频对象是用户 显示
        if (String.format("%s", uid).equals(user1.getUid())) {
            layout_user1.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", uid).equals(user2.getUid())) {
            layout_user2.setVisibility(View.VISIBLE);
        }
    }

    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private ImageView mIvRedPacketAnim;
    private RelativeLayout mRlRedContainer;
    private ImageView mIvSendHeadImg;
    private int[] pos = new int[2];
    private SmallRedPacketView mSmallPacket;

    /**
     * 收到全员红包：在聊天区插入消息、播放红包动画并开始红包倒计时
     */
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent) {
        // 校验是否为该直播间发送群发红包
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        // 生成聊天发送数据
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setNickName(onRedPacketEvent.nickName);//用户昵称
        chatMessage.setAvatar(onRedPacketEvent.avatar);//用户头像
        chatMessage.setUid(String.valueOf(onRedPacketEvent.uid));//用户id
        chatMessage.setAge(String.valueOf(onRedPacketEvent.age));//用户年龄
        chatMessage.setContent("发送了一个全员红包");//消息内容
        chatMessage.setGender(onRedPacketEvent.gender);//用户性别
        chatMessage.setRid(String.valueOf(onRedPacketEvent.rid));//房间ID
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);//消息类型：红包消息

        // 聊天区创建消息
        updateData(chatMessage);
        // 播放红包位移渐变动画，从屏幕下方中间移动到 pos 位置
        AnimatorSet animatorSet = AnimUtil.generateTranslationAndAlphaAnim(mIvRedPacketAnim, DeviceUtil.getWindowWidth(this) / 2, pos[0], DeviceUtil.getWindowHeight(this) - 100, pos[1]);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        mRlRedContainer.setVisibility(View.VISIBLE);
        // 校验当前是否有红包
        mRedPackets.add(onRedPacketEvent);
        // 没有就开始下一个红包倒计时
        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this,mIvSendHeadImg,mRedPackets.get(0).avatar,mRedPackets.get(0).gender);
            // The countdown runs surplusTime plus snatchTime, so surplusTime 10 and snatchTime 5
            // give 15; snatchTime is also passed on separately.
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime,true);
        }
        // Style 1 marks that more packets are waiting behind the current one; style 0 means this
        // is the only one.
        if (mRedPackets.size()>1){
            mSmallPacket.setImageStyle(1);
        }else{
            mSmallPacket.setImageStyle(0);
        }
    }

    private RoomQjView mRqjvDjsZdc;
    private Disposable mDisposable;
    /**
     * A positive surplus time restarts the leave countdown and closes the room when it ends; zero
     * or less only binds the total time.
     */
    private void countDownTime(AskForLeave askForLeave) {
        // 开始倒计时
        mRqjvDjsZdc.bindData(askForLeave.getAskForLeaveTime());
        if (askForLeave.getAskForLeaveSurplusTime() > 0) {
            // Drops any running countdown first so two timers never both update the view or call
            // finish.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            final long duration = askForLeave.getAskForLeaveSurplusTime();
            // Emits 0 up to duration minus 1 at one-second steps from time zero, so duration 3
            // shows 3, 2, 1. onComplete follows right after the last tick.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so a later call can cancel this countdown.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            mRqjvDjsZdc.updateTime((int)(duration - aLong));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            mRqjvDjsZdc.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    /**
     * Gives "diamond" only when userGender is 1 and speakerFree is at least 3; otherwise null,
     * which callers must accept.
     */
    private String getDiamondTag() {
        if (Preference.getInt(this, "userGender") == 1) {
            if (Preference.getInt(this,"speakerFree") >=3) {
                return "diamond";
            }
        }
        return null;
    }

    /**
     * Hides every gift view, then shows the queue head and removes it; cardMsg tracks the gift on
     * screen.
     */
    private void checkSendGiftList() {
        animation_image3.setVisibility(View.GONE);
        animation6.setVisibility(View.GONE);
        animation100.setVisibility(View.GONE);
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            // Queue empty: clear the showing flag so the next added gift restarts the chain. Start
            // a pending red rain only when its view is not already on screen.
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null && sendGiftList.size() == 0) {
                if (redRainCount > 0 && redPacketView.getVisibility() == View.GONE) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * sendGiftList must be created before this is called. Calls after destroy are ignored.
     */
    private void addGiftToList(ChatMessage chatMessage) {
        if (isDestroyed()) return;
        // 当队列内礼物列表有礼物在展示时不再开始礼物动画
        if (sendGiftList.size() > 0) {
            sendGiftList.add(chatMessage);
        } else {
            sendGiftList.add(chatMessage);
            // 当前未展示礼物 主动发送礼物展示消息
            if (!sendGiftShowed) {
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }

        // 礼物 253 之后额外追加一个礼物 49 的展示
        if (chatMessage != null && chatMessage.getGiftId() == 253) {
            String str = "{\"nickName\":\"\",\"avatar\":\".jpeg\",\"gender\":1,\"uid\":000,\"type\":\"gift\",\"giftId\":49,\"giftAmount\":1,\"currencyType\":\"diamond\",\"costAmount\":48,\"receiverId\":\"\",\"receiverName\":\"\",\"receiverGender\":1,\"receiverAvatar\":\"\",\"time\":1642157333705,\"rid\":\"\",\"route\":\"onGift\"}";
            ChatMessage chatMessage1 = new Gson().fromJson(str, ChatMessage.class);
            // Added after the triggering gift, so it plays right after it in queue order.
            sendGiftList.add(chatMessage1);
        }
    }

    /**
     * Looks up the gift's animation by id in the cached array stored under key_anim_content; the
     * first match wins. Gives null when nothing is cached, nothing matches, or parsing fails. An
     * entry without a url gives an empty string.
     */
    private String getAnimation(ChatMessage msg) {
        String giftArrStr = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(giftArrStr)) {
            try {
                JSONArray array = new JSONArray(giftArrStr);
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == msg.getGiftId() ) {
                        return object.optString("url");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same lookup as getAnimation, but it returns the music file name for the message's gift id.
     */
    private String getMusic(ChatMessage msg) {
        String giftArrStr = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(giftArrStr)) {
            try {
                JSONArray array = new JSONArray(giftArrStr);
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == msg.getGiftId() ) {
                        return object.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Same as getMusic, but keyed by a raw gift id instead of a message.
     */
    private String getMusicById(int id) {
        String giftArrStr = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(giftArrStr)) {
            try {
                JSONArray array = new JSONArray(giftArrStr);
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == id ) {
                        return object.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private RedPacketView redPacketView;

    /**
     * Nothing is sent when the view has no click data; any failure while building or sending the
     * request is swallowed.
     */
    private void redRain() {
        try {
            JSONObject jsonObject = redPacketView.getRedClickCount();
            if (jsonObject == null) return;
            XQApplication.getClient().request("hall.hallHandler.redPacketRain", jsonObject.toString(), new RedRainHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Static, with a weak reference, so a pending server reply does not keep a closed room alive.
     * Replies arriving after destroy are dropped.
     */
    private static class RedRainHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private RedRainHandler(XQRoomActivity xqRoomActivity) {
            weakReference = new WeakReference<>(xqRoomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Error 0 forwards the raw reply as event 50007; any other code is turned into text
            // and posted as event 15002.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(50007, msg));
            } else {
                String errorStr = ParseErrorUtil.parseError(response.getError());
                // This error text also sets mMoneyType to 1 before the event is posted.
                if ("爱心不足".equals(errorStr)) {
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not hold the activity. Any message
     * advances the gift queue no matter its what.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private GiftHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().checkSendGiftList();
        }
    }

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private boolean mIsOpenGiftVoice;
    /**
     * Single-slot player: each call stops and frees the previous sound first, so an empty name
     * simply silences it.
     */
    private void playSound(String music) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer = new MediaPlayer();
            // With gift voice off the sound still loads and plays, just at volume 0.
            if (mIsOpenGiftVoice) {
                float v = DeviceUtil.getMusicVolume(this);
                mediaPlayer.setVolume(v, v);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
            String url = String.format("%s%s", "https://a-cdn.example/music/gift/", music);
            Log.d("XQRoomActivity===", "playSound: " + url);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Frees the player when playback ends so the field is null again for the next
                    // call.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same single-slot pattern as playSound, without the gift-voice volume setting.
     */
    private void playSound2(String music) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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

    private void playSound3(String music) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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

    private void playSound4(String music) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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

    private void playSound5(String music) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", "https://a-cdn.example/music/gift/", music));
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
     * Up to four sounds overlap: the first slot not playing is used. When all four are busy the
     * new sound is dropped. A slot still preparing reports not playing and is reused.
     */
    private void playSounds(String music) {
        if (FormatUtil.isEmpty(music)) return;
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
