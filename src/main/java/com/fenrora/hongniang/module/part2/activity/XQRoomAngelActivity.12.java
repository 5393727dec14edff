package com.fenrora.hongniang.module.part2.activity;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionOnAngelBind;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen with six guest seats. A seat index i from the server (0 to 5) drives
 * guest(i+1)_invite, layout_group(i+2), anchor_mic_guest(i+1) and chatSpeakerList slot i+1, so
 * seat 2 uses guest3_invite, layout_group4 and list slot 3.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private ZegoLiveRoom zegoLiveRoom;//即构sdk管理
    private SVGAParser parser;
    private ArrayList<ChatSpeaker> chatSpeakerList;//连麦用户列表
    private JSONObject avatarObject;
    private ActionOnBind onBind;//开牌动画
    private ActionOnAngelBind onAngelBind;//天使表情动画
    /**
     * Bitmaps of the current avatar-swap run. replaceAvatar2 clears them first so a bitmap from an
     * earlier run never counts as already loaded.
     */
    private Bitmap manBmp;
    private Bitmap womanBmp;
    //连麦 view
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;
    //连麦相关
    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ImageView anchor_view_guest5_invite;
    private ImageView anchor_view_guest6_invite;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;


    /**
     * Seat-on event held while the camera and audio permission request with code 312 is pending.
     * It is replayed with push = true once both permissions are granted.
     */
    private ActionSpeakerOn mActionSpeakerOn;

    /**
     * Takes a seat for speakerOn.getIndex() 0 to 5. Any other index changes nothing. It hides the
     * seat's invite button, shows its panel and calls setSpeakerOn with seat number index+1.
     */
    private void setInitSpeakerOn(ActionSpeakerOn speakerOn, boolean push) {
        switch (speakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                // Rank avatars come from avatarObject under the user's uid. A missing or empty
                // array passes an empty list. A JSON or null error is swallowed and skips only the
                // rank avatars; the seat is already shown.
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group3.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);
                layout_group4.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);
                layout_group5.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 4:
                anchor_view_guest5_invite.setVisibility(View.GONE);
                layout_group6.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
            case 5:
                anchor_view_guest6_invite.setVisibility(View.GONE);
                layout_group7.setAlpha(1);
                setSpeakerOn(speakerOn.getIndex() + 1, push, speakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray co = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                        if (co != null && co.length() > 0) {
                            for (int i = 0; i < co.length(); i++) {
                                avatarList.add(co.getString(i));
                            }
                        }
                        initRankAvatar(speakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result can arrive after the activity is gone. Touching seat views or the room then
        // would act on a destroyed screen.
        if (isDestroyed()) {
            return;
        }

        // Each request code resumes a different action, and each needs both camera and audio. 312
        // replays a stored seat-on event, 313 resumes applySpeaker and 314 resumes goToSpeaker.
        switch (requestCode) {
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for the local user's own seat. Publishing needs camera and audio, so without
     * both the event is stored and permission is requested. The seat is shown only after a grant.
     */
    private void request2(final ActionSpeakerOn speakerOn) {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            setInitSpeakerOn(speakerOn, true);
        } else {
            mActionSpeakerOn = speakerOn;
            ActivityCompat.requestPermissions(XQRoomAngelActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 312);
        }
    }

    /**
     * 房间状态通知：连麦通知
     */

    private void speakerOn(ActionSpeakerOn speakerOn) {
        if (speakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(speakerOn);
        } else {
            setInitSpeakerOn(speakerOn, false);
        }
    }

    /**
     * 房间状态通知：取消连麦
     */
    private void speakerOff(ActionSpeakerOff speakerOff) {
        // Frees a seat. The list slot is index+1, so index 0 reads chatSpeakerList.get(1).
        Log.d("XQRoomAngelActivity==", "speakerOff: " + speakerOff.toString());
        // Any exception ends handling silently. This includes an index outside the list or a null
        // stream id. Views already changed stay changed.
        try {
            String streamId = chatSpeakerList.get(speakerOff.getIndex() + 1).getStreamId();
            zegoLiveRoom.stopPlayingStream(streamId);
            //如果是自己下麦 则要停止推流
            if (streamId.equals(Preference.getString(XQRoomAngelActivity.this, "userId") + "xq")) {
                zegoLiveRoom.stopPublishing();
                zegoLiveRoom.stopPreview();
                // Detaches the preview so the freed seat no longer holds the camera view.
                zegoLiveRoom.setPreviewView(null);//清楚之前设置的view
            }

            switch (speakerOff.getIndex()) {
                case 0:
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    layout_group2.setAlpha(0);
                    // The same ChatSpeaker object is reset and written back to slot index+1. The
                    // list keeps its size and seat positions.
                    ChatSpeaker speaker = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker);
                    resetSpeakerRank1();
                    break;
                case 1:
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    ChatSpeaker speaker1 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker1.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker1);
                    resetSpeakerRank2();
                    break;
                case 2:
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    ChatSpeaker speaker2 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker2.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker2);
                    resetSpeakerRank3();
                    break;
                case 3:
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    ChatSpeaker speaker3 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker3.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker3);
                    resetSpeakerRank4();
                    break;
                case 4:
                    anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                    layout_group6.setAlpha(0);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    ChatSpeaker speaker4 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker4.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker4);
                    resetSpeakerRank5();
                    break;
                case 5:
                    anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                    layout_group7.setAlpha(0);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    ChatSpeaker speaker5 = chatSpeakerList.get(speakerOff.getIndex() + 1);
                    speaker5.resetSpeaker();
                    chatSpeakerList.set(speakerOff.getIndex() + 1, speaker5);
                    resetSpeakerRank6();
                    break;
            }
        } catch (Exception e) {

        }


    }

    private SVGAImageView imageView_svga_special;

    private View layout_angel_bind;

    /**
     * 展示开牌动画
     */
    private void showBindAnim() {
        // The parser is created lazily and shared with showAngelAnim.
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // With no bind event there is nothing to play, so the animation view is hidden.
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                //获取头像链接
                String man = onBind.getSendAvatar();
                String woman = onBind.getReceiveAvatar();
                //替换新地址
                man = FormatUtil.isNotEmpty(man) && !man.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + man : man;
                woman = FormatUtil.isNotEmpty(woman) && !woman.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + woman : woman;
                replaceAvatar2(svgaVideoEntity, dynamicEntity, man, woman, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                imageView_svga_special.setVisibility(View.GONE);
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {

            }
        });
    }


    /**
     * Swaps the "man" and "woman" image keys of the SVGA with circle-cropped avatars, then plays
     * it. Playback starts only after every non-empty avatar has loaded. If one load never
     * succeeds, the animation is not shown.
     */
    private void replaceAvatar2(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womanAvatar, final int manGender, final int womenGender) {
        Log.d("XQRoomAngelActivity==", "onSuccessAnim:man= " + manAvatar + " woman=" + womanAvatar);
        manBmp = null;
        womanBmp = null;
        // With no avatars at all, the animation plays at once with its built-in images.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            //执行显示
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }

        if (FormatUtil.isNotEmpty(manAvatar)) {
            RequestOptions imageOptions = RequestOptions.circleCropTransform();
            Glide.with(XQRoomAngelActivity.this)
                    .load(manAvatar)
                    .apply(imageOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            // The cast needs Glide to deliver a BitmapDrawable for this request.
                            BitmapDrawable b = (BitmapDrawable) drawable;
                            manBmp = b.getBitmap();
                            dynamicEntity.setDynamicImage(manBmp, "man");
                            // Waits while the other avatar is still expected. Whichever load
                            // finishes last starts playback; if the other avatar is empty, this
                            // one starts it alone.
                            if (womanBmp == null && FormatUtil.isNotEmpty(womanAvatar)) {

                            } else {
                                SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                imageView_svga_special.setImageDrawable(drawable2);
                                imageView_svga_special.startAnimation();
                                //执行显示
                                imageView_svga_special.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

        if (FormatUtil.isNotEmpty(womanAvatar)) {
            RequestOptions imageOptions = RequestOptions.circleCropTransform();
            Glide.with(XQRoomAngelActivity.this)
                    .load(womanAvatar)
                    .apply(imageOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            BitmapDrawable b = (BitmapDrawable) drawable;
                            womanBmp = b.getBitmap();
                            dynamicEntity.setDynamicImage(womanBmp, "woman");
                            // Mirror of the check in the man-avatar callback: wait while the man
                            // avatar is still expected.
                            if (manBmp == null && FormatUtil.isNotEmpty(manAvatar)) {

                            } else {
                                SVGADrawable drawable2 = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                imageView_svga_special.setImageDrawable(drawable2);
                                imageView_svga_special.startAnimation();
                                //执行显示
                                imageView_svga_special.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * 展示天使动画
     */
    private void showAngelAnim() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // A missing event or an empty angel level hides both the animation and the bind
        // background.
        if (onAngelBind == null || FormatUtil.isEmpty(onAngelBind.getAngelLevel())) {
            imageView_svga_special.setVisibility(View.GONE);
            layout_angel_bind.setVisibility(View.GONE);
            return;
        }

        // Level "1" and any unknown level use angel1.svga; only "2" and "3" pick another file.
        String svga = "angel1.svga";
        switch (onAngelBind.getAngelLevel()) {
            case "1":
                break;
            case "2":
                svga = "angel2.svga";
                break;
            case "3":
                svga = "angel3.svga";
                break;
        }

        parser.decodeFromAssets(svga, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                //获取头像链接
                String man = onAngelBind.getTopAvatar();
                String woman = onAngelBind.getAngelAvatar();
                //替换新地址
                man = FormatUtil.isNotEmpty(man) && !man.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + man : man;
                woman = FormatUtil.isNotEmpty(woman) && !woman.startsWith("http") ? "https://cdn.example/user/avatar/v1/" + woman : woman;
                replaceAvatar(svgaVideoEntity, dynamicEntity, man, woman);
                // 绑定动画 展示绑定背景
                if (onAngelBind.isGuardStatus()) {
                    layout_angel_bind.setVisibility(View.VISIBLE);
                } else {
                    layout_angel_bind.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                imageView_svga_special.setVisibility(View.GONE);
                layout_angel_bind.setVisibility(View.GONE);
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> list) {
            }
        });
    }
}
