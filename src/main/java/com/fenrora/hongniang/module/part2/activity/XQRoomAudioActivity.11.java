package com.fenrora.hongniang.module.part2.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.WomenKingEnterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Audio dating room screen. It tracks up to eight guest mic seats, queues entrance effects so they
 * play one at a time, plays the binding animation and shows red-packet state.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener
{

    private Bitmap womanBmp;
    private Bitmap manBmp;

    private boolean angelShowed;
    private ArrayList<ChatMessage> angelList;

    private LaborEnterView laborEnterView;

    private ShopEnterView shopEnterView;

    private BlessEnterView blessEnterView;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;

    private WomenKingEnterView womenKingEnterView;
    private MaoziEnterView mzEnterView;

    private ZegoLiveRoom zegoLiveRoom;
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);

    private SVGAImageView imageView_svga_special;

    private ActionOnBind onBind;

    private ActionSpeakerOn mActionSpeakerOn;

    private View layout_op4;
    private View layout_op3;
    private View layout_op2;
    private View layout_op1;

    private View layout_op44;
    private View layout_op33;
    private View layout_op22;
    private View layout_op11;

    private View layout_sp;
    private TextView anchor_speaker_off_view4;
    private TextView anchor_speaker_off_view3;
    private TextView anchor_speaker_off_view2;
    private TextView anchor_speaker_off_view1;

    private TextView anchor_speaker_off_view44;
    private TextView anchor_speaker_off_view33;
    private TextView anchor_speaker_off_view22;
    private TextView anchor_speaker_off_view11;

    private SVGAParser parser;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    private ImageView anchor_avatar_guest4;
    private ImageView anchor_avatar_guest3;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest1;

    private ImageView anchor_mic_guest8;
    private ImageView anchor_mic_guest7;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest1;

    private TextView anchor_name_guest8;
    private TextView anchor_name_guest7;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission result can arrive after the screen is gone. Touching views or the room then
        // would act on a destroyed activity.
        if (isDestroyed())
            return;
        // Every request code needs both CAMERA and RECORD_AUDIO. Code 312 replays the mic-on event
        // saved in request2, 313 continues applySpeaker and 314 continues goToSpeaker.
        switch (requestCode) {
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used only when the mic-on event is for the local user. The event is kept in mActionSpeakerOn
     * so it can be applied after the permission dialog returns with code 312.
     */
    private void request2(final ActionSpeakerOn speakerOn) {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setInitSpeakerOn(speakerOn, true);
        } else {
            mActionSpeakerOn = speakerOn;
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    private void speakerOn(ActionSpeakerOn speakerOn) {
        // Only the local user's own seat needs device permissions. Other users' seats are set up
        // with the flag false and no permission check.
        if (speakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(speakerOn);
        } else {
            setInitSpeakerOn(speakerOn, false);
        }
    }

    /**
     * Seats in chatSpeakerList are addressed as index + 1, so a server index of 0 is seat 1. Seats
     * 1–4 use the single-digit views and seats 5–8 use the doubled ones (seat 5 is layout_op11,
     * seat 8 is layout_op44).
     */
    private void speakerOff(ActionSpeakerOff speakerOff) {
        Log.d("XQRoomAudioActivity==","speakerOff:====== "+speakerOff.toString());
        // Any failure here, such as an index outside chatSpeakerList or a null stream id, is
        // caught and only logged, so the seat views keep their old state.
        try {
            String streamId = chatSpeakerList.get(speakerOff.getIndex() + 1).getStreamId();
            zegoLiveRoom.stopPlayingStream(streamId);
            // The local user's stream id is their userId plus "xq". When that stream is the one
            // being removed, this device stops publishing and previewing as well as playing.
            if (streamId.equals(Preference.getString(this, "userId") + "xq")) {
                zegoLiveRoom.stopPublishing();
                zegoLiveRoom.stopPreview();
                zegoLiveRoom.setPreviewView(null);
            }
            ChatSpeaker speaker = chatSpeakerList.get(speakerOff.getIndex() + 1);
            speaker.resetSpeaker();
            // The reset speaker is written back to the same seat so the list keeps one entry per
            // seat.
            chatSpeakerList.set(speakerOff.getIndex() + 1, speaker);
            switch (speakerOff.getIndex() + 1) {
                case 8:
                    layout_op44.setVisibility(View.GONE);
                    anchor_mic_guest8.setVisibility(View.GONE);
                    anchor_speaker_off_view44.clearAnimation();
                    anchor_speaker_off_view44.setVisibility(View.GONE);
                    anchor_name_guest8.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest44, true);
                    break;
                case 7:
                    layout_op33.setVisibility(View.GONE);
                    anchor_mic_guest7.setVisibility(View.GONE);
                    anchor_speaker_off_view33.clearAnimation();
                    anchor_speaker_off_view33.setVisibility(View.GONE);
                    anchor_name_guest7.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest33, true);
                    break;
                case 6:
                    layout_op22.setVisibility(View.GONE);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    anchor_speaker_off_view22.clearAnimation();
                    anchor_speaker_off_view22.setVisibility(View.GONE);
                    anchor_name_guest6.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest22, true);
                    break;
                case 5:
                    layout_op11.setVisibility(View.GONE);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    anchor_speaker_off_view11.clearAnimation();
                    anchor_speaker_off_view11.setVisibility(View.GONE);
                    anchor_name_guest5.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest11, true);
                    break;
                case 4:
                    layout_op4.setVisibility(View.GONE);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    anchor_speaker_off_view4.clearAnimation();
                    anchor_speaker_off_view4.setVisibility(View.GONE);
                    anchor_name_guest4.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest4, true);
                    break;
                case 3:
                    layout_op3.setVisibility(View.GONE);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    anchor_speaker_off_view3.clearAnimation();
                    anchor_speaker_off_view3.setVisibility(View.GONE);
                    anchor_name_guest3.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest3, true);
                    break;
                case 2:
                    layout_op2.setVisibility(View.GONE);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    anchor_speaker_off_view2.clearAnimation();
                    anchor_speaker_off_view2.setVisibility(View.GONE);
                    anchor_name_guest2.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest2, true);
                    break;
                case 1:
                    layout_op1.setVisibility(View.GONE);
                    anchor_mic_guest1.setVisibility(View.GONE);
                    anchor_speaker_off_view1.clearAnimation();
                    anchor_speaker_off_view1.setVisibility(View.GONE);
                    anchor_name_guest1.setText("");
                    ImageUtil.showImg(this, "", anchor_avatar_guest1, true);
                    break;
            }
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==","speakerOff: ");
        }
    }



    /**
     * With no pending bind event the animation view is hidden and nothing is parsed. The parser is
     * created lazily and then reused.
     */
    private void showBindAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String sendAvatar = onBind.getSendAvatar();
                String receiveAvatar = onBind.getReceiveAvatar();
                // Relative avatar paths are resolved against the avatar CDN
                if (FormatUtil.isNotEmpty(sendAvatar) && !sendAvatar.startsWith("http")) {
                    sendAvatar = "https://avatar-cdn.example/user/avatar/v1/" + sendAvatar;
                }
                if (FormatUtil.isNotEmpty(receiveAvatar) && !receiveAvatar.startsWith("http")) {
                    receiveAvatar = "https://avatar-cdn.example/user/avatar/v1/" + receiveAvatar;
                }
                replaceAvatar2(svgaVideoEntity, dynamicEntity, sendAvatar, receiveAvatar, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                imageView_svga_special.setVisibility(View.GONE);
                // Clearing onBind means a later showBindAnim call hides the view instead of
                // retrying a failed asset.
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {

            }
        });
    }

    /**
     * The send avatar fills the "man" image key and the receive avatar fills the "woman" key.
     * These keys must match the image keys inside lock.svga.
     */
    private void replaceAvatar2(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womanAvatar, int manGender, int womenGender) {
        Log.d("XQRoomAudioActivity==","onSuccessAnim:man= "+manAvatar+" woman="+womanAvatar);
        // Both bitmaps are cleared first. Otherwise a bitmap left from an earlier binding could
        // start this animation before the new avatar has loaded.
        manBmp = null;
        womanBmp = null;
        // With no avatars at all, the animation plays at once without dynamic images.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable2);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
        } else {
            if (FormatUtil.isNotEmpty(manAvatar)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(manAvatar)
                        .apply(options)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The cast assumes the loaded drawable is a BitmapDrawable. Any
                                // other drawable type throws here, and the animation does not
                                // start.
                                BitmapDrawable drawable = (BitmapDrawable) resource;
                                manBmp = drawable.getBitmap();
                                dynamicEntity.setDynamicImage(manBmp, "man");
                                // Start only once both avatars (or the only one given) are loaded
                                if (womanBmp != null || FormatUtil.isEmpty(womanAvatar)) {
                                    SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable2);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }

            if (FormatUtil.isNotEmpty(womanAvatar)) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(womanAvatar)
                        .apply(options)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                BitmapDrawable drawable = (BitmapDrawable) resource;
                                womanBmp = drawable.getBitmap();
                                dynamicEntity.setDynamicImage(womanBmp, "woman");
                                // This mirrors the check in the man callback. Whichever load
                                // finishes last starts the animation. If only one avatar is given,
                                // its own load starts it.
                                if (manBmp != null || FormatUtil.isEmpty(manAvatar)) {
                                    SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable2);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The first item added to an empty queue starts the display chain, unless an entrance is still
     * showing. Later items wait until the running chain reaches them.
     */
    private void addAngelToList(ChatMessage angelType) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        if (angelList.size() > 0) {
            angelList.add(angelType);
        } else {
            angelList.add(angelType);
            if (!angelShowed) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Holds the latest countdown duration from onResult. It is passed along when the small red
     * packet is opened.
     */
    private Long mLongTime = 0L;

    /**
     * Runs on each angelHandler tick. It hides every entrance view, then shows the head of the
     * queue and removes it. An empty queue clears angelShowed, so the next addAngelToList restarts
     * the chain.
     */
    private void checkAngelList() {
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);


        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }


    /**
     * Each updateView returns the display time in milliseconds. The next queue check is scheduled
     * after that delay, so entrances never overlap.
     */
    private void showAngel(ChatMessage chatMessage) {
        Log.d("XQRoomAudioActivity==","showAngel: "+chatMessage.getNickName()+" and "+chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            switch (chatMessage.getEnterId()) {
                case "bless1":
                case "bless2":
                case "bless3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, blessEnterView.updateView(chatMessage));
                    }
                    break;
                case "angel1":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage));
                    }
                    break;
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage));
                        // Shop entrance music plays only while ACTIVE_COUNT is above zero. The
                        // visual entrance is shown either way.
                        if (XQApplication.ACTIVE_COUNT > 0) {
                            JSONObject shopBean = DataUtil.getShopBean(this, chatMessage.getEnterId());
                            if (shopBean != null && FormatUtil.isNotEmpty(shopBean.optString("music"))) {
                                playSounds(shopBean.optString("music"));
                            }
                        }
                    }
                    break;
            }
        } else if (chatMessage.getLaborLevel() > 0) {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessageDelayed(0, laborEnterView.updateView(chatMessage));
            }
        } else if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2) {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
            }
        } else {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }


    /**
     * Bound to the main looper because checkAngelList and showAngel change views.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    private ImageView anchor_avatar_guest11;
    private ImageView anchor_avatar_guest22;
    private ImageView anchor_avatar_guest33;
    private ImageView anchor_avatar_guest44;

    private TextView mTvRedPacketCountDownTime;

    /**
     * The red-packet container opens RedPacketActivity when the KEY_RED_PACKET_DIALOG preference
     * is set, and shows the helper's tag otherwise.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_chatBottom_redPacketContainer) {
            if (Preference.getBoolean(this, "KEY_RED_PACKET_DIALOG")) {
                RedPacketActivity.start(this);
            } else {
                mRedPacketHelper.showGetRedPacketTag();
            }
        } else if (i == R.id.small_smallPacket) {
            // Only the first queued red packet is shown, together with its snatch time and the
            // current countdown.
            if (mRedPackets != null && mRedPackets.size() > 0) {
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0));
            }
        }
    }

    @Override
    public void onResult(int type, String time, long timeDuration) {
        // Only type 0 updates the label and mLongTime. Other types are ignored.
        if (type == 0) {
            mLongTime = timeDuration;
            // The literal "抢" is shown as "速抢>". Any other text is shown as given.
            if (time.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(time);
            }
        }
    }


    private void dismissCard() {
        // layout_sp may still be null, so this does nothing until it is set.
        if (layout_sp != null) {
            layout_sp.setVisibility(View.GONE);
        }
    }


}
