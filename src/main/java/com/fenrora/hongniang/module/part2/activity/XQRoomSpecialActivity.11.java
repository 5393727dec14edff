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
import android.widget.Button;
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
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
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
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private TextView tv_guest2;
    private TextView tv_guest3;
    private TextView tv_guest4;
    private TextView tv_step2;
    private TextView tv_step3;
    private TextView tv_step4;
    private TextView tv_step5;

    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private Button btn_start;

    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;

    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;

    private TextView anchor_guest1_online;
    private MaoziEnterView mzEnterView;
    private LaborEnterView laborEnterView;
    private WomenKingEnterView womenKingEnterView;
    private ShopEnterView shopEnterView;
    private BlessEnterView blessEnterView;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;

    private boolean isOwner;

    private SVGAParser parser;

    private SVGAImageView imageView_svga_special;

    private int roomStatus;
    private ZegoLiveRoom zegoLiveRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;
    private Bitmap manBmp, womanBmp;
    /**
     * Bound to the main looper so that checkAngelList always touches views on the UI thread. The
     * message content is ignored.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private ActionSpeakerOn mActionSpeakerOn;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results can arrive after the activity is gone, and every branch below touches
        // views or the stream.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            // Each request code is tied to one action: 312 replays the stored seat action, 313
            // applies for a seat and 314 takes a seat. The result is checked again here instead of
            // trusting grantResults, so both camera and microphone must be held.
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (null != mActionSpeakerOn) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                        OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // 上麦
                    goToSpeaker();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/录音权限");
                }
                break;
        }
    }

    /**
     * 请求权限
     */
    private void request2(final ActionSpeakerOn mSpeakerOn) {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setInitSpeakerOn(mSpeakerOn, true);
        } else {
            // Kept so that the 312 result can replay the same seat action once permission is
            // granted.
            mActionSpeakerOn = mSpeakerOn;
            ActivityCompat.requestPermissions(XQRoomSpecialActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    private void speakerOn(ActionSpeakerOn mSpeakerOn) {
        // Only the current user's own seat needs camera and microphone. Other users' seats are set
        // up without a permission check.
        if (mSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(mSpeakerOn);
            return;
        }
        setInitSpeakerOn(mSpeakerOn, false);
    }

    private void speakerOff(ActionSpeakerOff mSpeakerOff) {
        Log.d("XQSpecial==", "speakerOff: " + mSpeakerOff.toString());
        try {
            // The speaker list is offset by one from the seat index, so seat 0 lives in list slot
            // 1 and slot 0 is never touched here. An out-of-range index or a missing stream id
            // throws and is swallowed by the empty catch, leaving the seat as it was.
            String streamID = chatSpeakerList.get(mSpeakerOff.getIndex() + 1).getStreamId();
            switch (mSpeakerOff.getIndex()) {
                case 0:
                    zegoLiveRoom.stopPlayingStream(streamID);
                    // A stream id of the current user id plus "xq" is this device's own stream, so
                    // publishing and preview are stopped as well as playback. For any other seat
                    // only the remote stream is stopped.
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    // Only the owner gets the online label back when seat 0 empties. Unlike seats
                    // 1 to 3, seat 0 has no counter text or mic icon to reset here.
                    if (isOwner) {
                        anchor_guest1_online.setVisibility(View.VISIBLE);
                    }
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    layout_group2.setAlpha(0);
                    ChatSpeaker chatSpeaker1 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker1.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker1);
                    resetSpeakerRank1();
                    break;
                case 1:
                    tv_guest2.setText("0");
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    zegoLiveRoom.stopPlayingStream(streamID);
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    ChatSpeaker chatSpeaker2 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker2.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker2);
                    resetSpeakerRank2();
                    break;
                case 2:
                    tv_guest3.setText("0");
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    zegoLiveRoom.stopPlayingStream(streamID);
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    ChatSpeaker chatSpeaker3 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker3.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker3);
                    resetSpeakerRank3();
                    break;
                case 3:
                    tv_guest4.setText("0");
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    zegoLiveRoom.stopPlayingStream(streamID);
                    if (streamID.equals(Preference.getString(this, "userId") + "xq")) {
                        zegoLiveRoom.stopPublishing();
                        zegoLiveRoom.stopPreview();
                        zegoLiveRoom.setPreviewView(null);
                    }
                    ChatSpeaker chatSpeaker4 = chatSpeakerList.get(mSpeakerOff.getIndex() + 1);
                    chatSpeaker4.resetSpeaker();
                    chatSpeakerList.set(mSpeakerOff.getIndex() + 1, chatSpeaker4);
                    resetSpeakerRank4();
                    break;
            }
        } catch (Exception e) {
        }
    }

    private JSONObject heartObject;

    private void cleanHeart() {
        // A null heartObject throws here and is ignored, so clearing is then a no-op.
        try {
            Iterator<String> iterator = heartObject.keys();
            // collect the keys first, putting null removes the key while iterating
            List<String> keys = new ArrayList<>();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            for (String key : keys) {
                // With org.json, putting null removes the key, so the object ends up empty.
                heartObject.put(key, null);
            }
        } catch (Exception e) {
        }
    }

    private void setRoomStatus(int type) {
        // This switches on the roomStatus field. Statuses 0 and 1 dim all step labels and clear
        // the hearts. Statuses 2 to 5 each highlight one label, for example 3 highlights tv_step3.
        // Status 6 dims all labels but keeps the hearts.
        switch (roomStatus) {
            case 0:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                cleanHeart();
                break;
            case 1:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                cleanHeart();
                break;
            case 2:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            case 3:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            case 4:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            case 5:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 6:
                tv_step2.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step3.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step4.setTextColor(getResources().getColor(R.color.color_white_half));
                tv_step5.setTextColor(getResources().getColor(R.color.color_white_half));
                break;
            default:
                break;
        }
        // The start button is only changed for the owner. Statuses 1 to 6 show it with the label
        // for the next stage, and any other status hides it.
        if (isOwner) {
            btn_start.setVisibility(View.VISIBLE);
            switch (roomStatus) {
                case 1:
                    btn_start.setText("立即开始");
                    break;
                case 2:
                    btn_start.setText("进入选择环节");
                    break;
                case 3:
                    btn_start.setText("进入才艺展示");
                    break;
                case 4:
                    btn_start.setText("进入最终选择");
                    break;
                case 5:
                    btn_start.setText("公布牵手结果");
                    break;
                case 6:
                    btn_start.setText("结束本轮相亲");
                    break;
                default:
                    btn_start.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private ActionOnBind onBind;

    /**
     * The parser is created once and reused for later bind animations.
     */
    private void showBindAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // Without a bind action there is nothing to animate, so any earlier animation view is
        // hidden.
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String manAva = onBind.getSendAvatar();
                String womenAva = onBind.getReceiveAvatar();
                // Avatar values that are not already http(s) URLs are treated as paths on the
                // avatar CDN. Absolute URLs and empty values are passed on unchanged.
                if (FormatUtil.isNotEmpty(manAva) && !manAva.startsWith("http")) {
                    manAva = "https://a-cdn.app.example/user/avatar/v1/" + manAva;
                }
                if (FormatUtil.isNotEmpty(womenAva) && !womenAva.startsWith("http")) {
                    womenAva = "https://a-cdn.app.example/user/avatar/v1/" + womenAva;
                }
                replaceAvatar(svgaVideoEntity, dynamicEntity, manAva, womenAva, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                // On a decode failure the bind is dropped, so a later call hides the view instead
                // of retrying with the same data.
                imageView_svga_special.setVisibility(View.GONE);
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {
            }
        });
    }

    private void replaceAvatar(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womenAvatar, final int manGender, final int womenGender) {
        Log.d("XQSpecial==", "onSuccessAnim:man= " + manAvatar + " woman=" + womenAvatar);
        // Cleared so that bitmaps from an earlier bind animation are not taken as ready for this
        // one.
        manBmp = null;
        womanBmp = null;
        RequestOptions circleCrop;
        // With no avatars at all the animation plays at once, without dynamic images.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womenAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
        } else {
            if (FormatUtil.isNotEmpty(manAvatar)) {
                circleCrop = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(manAvatar)
                        .apply(circleCrop)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                manBmp = bitmapDrawable.getBitmap();
                                // The keys "man" and "woman" must match the image keys inside
                                // lock.svga, or the avatar is not swapped in.
                                dynamicEntity.setDynamicImage(manBmp, "man");
                                // The animation starts only once both avatars are ready, where an
                                // empty avatar counts as ready. With only the woman's avatar set,
                                // it starts in the woman's callback. Whichever load finishes
                                // second starts it, and if a load never finishes it is not
                                // started.
                                if (womanBmp != null || FormatUtil.isEmpty(womenAvatar)) {
                                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
            if (FormatUtil.isNotEmpty(womenAvatar)) {
                circleCrop = RequestOptions.circleCropTransform();
                Glide.with(this)
                        .load(womenAvatar)
                        .apply(circleCrop)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                womanBmp = bitmapDrawable.getBitmap();
                                dynamicEntity.setDynamicImage(womanBmp, "woman");
                                if (manBmp != null || FormatUtil.isEmpty(manAvatar)) {
                                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                    imageView_svga_special.setImageDrawable(drawable);
                                    imageView_svga_special.startAnimation();
                                    imageView_svga_special.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }
    }

    private void addAngelToList(ChatMessage mChatMessage) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // Both branches queue the message. Only a message joining an empty queue while nothing is
        // showing posts to the handler. Otherwise the entry waits until checkAngelList runs again.
        if (angelList.size() > 0) {
            angelList.add(mChatMessage);
        } else {
            angelList.add(mChatMessage);
            if (!angelShowed && angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    private void checkAngelList() {
        // Every entrance view is hidden first, so at most one is visible after showAngel.
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        // The queue is first in, first out: the head is shown and then removed. Setting
        // angelShowed to false on an empty queue lets the next addAngelToList restart the chain.
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }
}
