package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnPlayMusicListener;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.DiamondGiftView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {


    GiftHandler giftHandler;


    private DiamondGiftView animation100;
    ImageView animation_image3;

    private BalloonView animation6;
    private SVGAImageView imageView_svga;

    private boolean isOwner;
    View layout_tip;
    TextView tv_tip;
    private ArrayList<ChatMessage> onlineList;
    private RecyclerView recyclerView;
    private String rid;
    private boolean sendGiftShowed;

    /**
     * Bound to the main looper so the delayed updateView runs on the UI thread.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }

        }
    };

    private float ownerSy;
    private boolean showAfterView;

    /**
     * Holds the activity weakly so a delayed message cannot keep a finished activity in memory. It
     * also skips the call once the activity is destroyed.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private GiftHandler(XQRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    /**
     * Failure paths post to giftHandler so that checkSendGiftList runs again and the next queued
     * gift can be shown.
     */
    private void showGift(final ChatMessage mGift) {

        if (parser == null) {
            parser = new SVGAParser(this);
        }

        // A luxury gift with an animation returns here, before sendGiftShowed is set. If the
        // animation is empty, it falls through to the normal handling.
        if (mGift.getGiftId() == -1) {
            //豪华礼物
            if (FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
                showAfterView = false;
                imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);
                LiveHelper.showGift(this, parser, imageView_svga, mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                    @Override
                    public void onPlayMusic(String music) {
                        if (mIsOpenGiftVoice) {
                            playSound(music);
                        }
                    }
                });
                return;
            }
        }

        sendGiftShowed = true;

        String url = getAnimation(mGift);

        // For gift 253 the version tag in the URL sets how many cuts are fetched: "v3" gives 1,
        // "v2" gives 3, "v1" gives 2, and no URL gives 2 from the default base path. contains()
        // checks the whole URL, so a tag anywhere in the path also matches. A URL with none of
        // these tags falls through to the general .svga path.
        if (mGift.getGiftId() == 253) {
            mWeLoverCount = 0;
            if (!FormatUtil.isNotEmpty(url)) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;
            }
            // This keeps everything up to and including the last slash, so "a/b/c_v2.svga" becomes
            // "a/b/". The cut file names are appended to it later.
            mLoverGiftStartPath = url.substring(0, url.lastIndexOf("/") + 1);
            if (url.contains("v3")) {
                mPlayAnimCount = 1;
                parseWeLoverGiftData();
                return;
            }
            if (url.contains("v2")) {
                mPlayAnimCount = 3;
                parseWeLoverGiftData();
                return;
            }
            if (url.contains("v1")) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;
            }

        }
        String sound = getMusic(mGift);
        if (FormatUtil.isNotEmpty(url) && url.contains(".svga")) {
            try {
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // For uid "000" the view's visibility is left as it was.
                        if (!"000".equals(mGift.getUid())) {
                            imageView_svga.setVisibility(View.VISIBLE);
                        }
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        imageView_svga.setImageDrawable(drawable);
                        // Gift 63 refreshes the after-view at 7 s and advances the queue at 15 s.
                        // Both delays are counted from decode completion.
                        if (mGift.getGiftId() == 63) {
                            showAfterView = true;
                            if (afterViewHandler != null) {
                                afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                            }
                            if (giftHandler != null) {
                                giftHandler.sendEmptyMessageDelayed(0, 15000);
                            }
                        } else {
                            showAfterView = false;
                        }
                        // Gift 90 also shows the claim tip, but only to the owner or to the
                        // receiver.
                        if (mGift.getGiftId() == 90) {
                            showKuZi(mGift);
                        }
                        imageView_svga.startAnimation();
                        if (!"000".equals(mGift.getUid())) {//uid 为 000 时不播放音效
                            if (XQApplication.ACTIVE_COUNT > 0) {
                                playSound(sound);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        imageView_svga.setVisibility(View.GONE);
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });
            } catch (Exception e) {
                // Reached when the URL is malformed or decoding throws. The queue still advances.
                imageView_svga.setVisibility(View.GONE);
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }

        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation_image3.getLayoutParams();
            animation_image3.setLayoutParams(layoutParams);
            switch (mGift.getGiftId()) {
                case 6:
                    // The delay before the next gift is the duration returned by the view's
                    // updateView.
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, animation6.updateView(50));
                    }
                    break;
                case 100:
                    int time = animation100.updateView(mGift);
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, time);
                    }
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    parser.decodeFromAssets("", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            imageView_svga.setVisibility(View.VISIBLE);
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            imageView_svga.setImageDrawable(drawable);
                            imageView_svga.startAnimation();
                        }

                        @Override
                        public void onError() {
                            imageView_svga.setVisibility(View.GONE);
                            if (giftHandler != null) {
                                giftHandler.sendEmptyMessage(0);
                            }
                        }
                    }, new SVGAParser.PlayCallback() {
                        @Override
                        public void onPlay(List<? extends File> list) {

                        }
                    });
                    break;
                default:
                    // Ids without a local animation advance the queue at once.
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }

    }

    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;
    private String mLoverGiftStartPath;
    private SVGAParser parser;

    /**
     * This chains itself. Each successful decode appends one entity and raises mWeLoverCount, then
     * fetches the next cut until mSvgaLovers.size() equals mPlayAnimCount. With 3 it fetches cut1,
     * cut2 and cut3. With 1 it fetches only cut1. Otherwise it fetches cut1 and then cut3.
     */
    private void parseWeLoverGiftData() {

        if (parser == null) {
            parser = new SVGAParser(this);
        }

        try {
            String url = "";
            if (mPlayAnimCount == 3) {
                if (mWeLoverCount == 0) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            } else if (mPlayAnimCount == 1) {
                url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
            } else {
                if (mWeLoverCount == 0) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    url = (FormatUtil.isEmpty(mLoverGiftStartPath) ? "https://stage-cdn.service.example/gift/" : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            }

            // An empty URL means mWeLoverCount has gone past the cuts for this mode. The view is
            // hidden and the queue advances instead of decoding.
            if (FormatUtil.isNotEmpty(url)) {
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // If the list already holds enough entities, playback is triggered again
                        // rather than appending a surplus one.
                        if (mSvgaLovers.size() < mPlayAnimCount) {
                            mSvgaLovers.add(svgaVideoEntity);
                            mWeLoverCount++;
                            if (mSvgaLovers.size() == mPlayAnimCount) {
                                playLoversGiftAnim();
                            } else {
                                parseWeLoverGiftData();
                            }
                        } else {
                            mLifeHandler.sendEmptyMessage(112);
                        }
                    }

                    @Override
                    public void onError() {
                        imageView_svga.setVisibility(View.GONE);
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });
            } else {
                imageView_svga.setVisibility(View.GONE);
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView_svga.setVisibility(View.GONE);
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * The sound plays only while ACTIVE_COUNT is above zero. The animation itself is started
     * through message 112 on mLifeHandler.
     */
    private void playLoversGiftAnim() {
        String sound = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(sound);
        }
        mLifeHandler.sendEmptyMessage(112);
    }

    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();

    private void showKuZi(ChatMessage chatMessage) {
        if (chatMessage.getGiftId() == 90 && (isOwner || chatMessage.getReceiverId().equals(Preference.getString(XQRoomActivity.this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值568元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(XQRoomActivity.this, "address");
                }
            });
        }
    }

    /**
     * The owner's share depends on the receiver. For the room id it is 20% of the cost for gift 90
     * and 50% otherwise. For a user found in onlineList it is 40%, and gift 90 adds nothing. A
     * cost of 100 adds 20, 50 or 40. Any other receiver adds nothing.
     */
    private void updateSY(ChatMessage chatMessage) {
        if (isOwner) {
            if (rid.equals(chatMessage.getReceiverId())) {
                if (chatMessage.getGiftId() == 90) {
                    // Long.parseLong throws NumberFormatException if the cost is not an integer
                    // string.
                    ownerSy += Long.parseLong(chatMessage.getCostAmount()) * 0.2;
                } else {
                    ownerSy += Long.parseLong(chatMessage.getCostAmount()) * 0.5;
                }
            } else {
                //上麦者收礼
                for (ChatMessage message : onlineList) {
                    if (message.getUid().equals(chatMessage.getReceiverId())) {
                        if (chatMessage.getGiftId() != 90) {
                            ownerSy += Long.parseLong(chatMessage.getCostAmount()) * 0.4;
                        }
                        break;
                    }
                }
            }
            Log.d("XQRoomActivity===", "updateSY: " + ownerSy);
        }
    }

    private boolean mIsOpenGiftVoice;
    private void updateData(ChatMessage chatMessage) {
        mList.add(chatMessage);
        // When a gift carries both a hat type and a hat head id, a type-9 copy is appended right
        // after the original message.
        if (FormatUtil.isNotEmpty(chatMessage.getHatType()) && FormatUtil.isNotEmpty(chatMessage.getHatHeadId())) {
            ChatMessage message2 = new ChatMessage();
            message2.setMessageType(9);
            message2.setAvatar(chatMessage.getAvatar());
            message2.setReceiverAvatar(chatMessage.getReceiverAvatar());
            message2.setReceiverGender(chatMessage.getReceiverGender());
            message2.setGender(chatMessage.getGender());
            message2.setUid(chatMessage.getUid());
            message2.setReceiverId(chatMessage.getReceiverId());
            message2.setReceiverName(chatMessage.getReceiverName());
            message2.setNickName(chatMessage.getNickName());
            message2.setHeadId(chatMessage.getHatHeadId());
            message2.setGiftId(chatMessage.getGiftId());
            message2.setGiftName(chatMessage.getGiftName());
            message2.setGiftIcon(chatMessage.getGiftIcon());
            message2.setHatType(chatMessage.getHatType());
            mList.add(message2);
        }

        //最新的消息匹配
        long minute = 0;
        // Messages not routed as "onGift" push the sender's current headId and headType onto every
        // listed message from the same uid, including ones already shown.
        for (int i = 0; i < mList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatMessage.getUid()) && FormatUtil.isNotEmpty(chatMessage.getRoute()) && !chatMessage.getRoute().equals("onGift")) {
                if (chatMessage.getUid().equals(mList.get(i).getUid())) {
                    mList.get(i).setHeadId(chatMessage.getHeadId());
                    mList.get(i).setHeadType(chatMessage.getHeadType());
                }
            }
            // A type-2 message gets a timestamp only when it is more than 180000 ms (3 min) after
            // the last stamped one. Because minute starts at 0, the first type-2 message is
            // stamped. The flag is only ever set, never cleared.
            if (mList.get(i).getMessageType() == 2 && mList.get(i).getTime() - minute > 3 * 60 * 1000) {
                mList.get(i).setTimeShow(true);
                minute = mList.get(i).getTime();
            }
        }

        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    private ArrayList<ChatMessage> mList;
    private ChatMessageNewAdapter adapter;


    /**
     * A null avatar falls back to a default picture by gender: 2 gives the girl image, anything
     * else the boy image. A value without an "http" prefix (which also covers https) is treated as
     * a path under the avatar CDN.
     */
    private void setAvatarImage(ImageView imageView, String avatar, int gender) {
        if (avatar != null) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(XQRoomActivity.this, avatar, imageView, true);
            } else {
                ImageUtil.showImg(XQRoomActivity.this, "https://a-cdn.service.example/user/avatar/v1/" + avatar, imageView, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.default_girl, imageView, false);
            } else {
                ImageUtil.showImg(XQRoomActivity.this, R.drawable.default_boy, imageView, false);
            }
        }
    }

    private void setHeadIdImage(ImageView imageView, String headId) {
        // An empty headId or "2005" hides the frame. INVISIBLE keeps its layout space.
        if (FormatUtil.isNotEmpty(headId) && !"2005".equals(headId)) {
            imageView.setVisibility(View.VISIBLE);
            // The picture name comes from the shop entry for headId. A missing "pic" yields an
            // empty string from optString.
            String pic = DataUtil.getShopBean(XQRoomActivity.this, headId).optString("pic");
            ImageUtil.showImg(XQRoomActivity.this, "https://a-cdn.service.example/pic/effect/" + pic, imageView, false);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    private void setHeadTypeImage(ImageView imageView, String headType) {
        if (FormatUtil.isNotEmpty(headType)) {
            imageView.setVisibility(View.VISIBLE);
            // The drawable is not always the one with the same number: "1" shows year type 3 and
            // "3" shows year type 1.
            switch (headType) {
                case "6"://女王标识
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_woman_king, imageView, false);
                    break;
                case "8":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type8, imageView, false);
                    break;
                case "7":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type7, imageView, false);
                    break;
                case "9":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type9, imageView, false);
                    break;

                case "1":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type3, imageView, false);
                    break;
                case "2":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type2, imageView, false);
                    break;
                case "3":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type1, imageView, false);
                    break;
                case "4":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_year_head_type4, imageView, false);
                    break;
                case "13":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type13, imageView, false);
                    break;
                case "14":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type14, imageView, false);
                    break;
                case "15":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type15, imageView, false);
                    break;
                case "16":
                    ImageUtil.showImg(XQRoomActivity.this, R.drawable.ic_head_type16, imageView, false);
                    break;
                // Unknown types are hidden but keep their space, the same as an empty type.
                default://其他标识
                    imageView.setVisibility(View.INVISIBLE);
                    break;
            }

        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

}
