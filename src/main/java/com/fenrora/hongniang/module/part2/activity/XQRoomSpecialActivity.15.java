package com.fenrora.hongniang.module.part2.activity;
import android.os.Handler;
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
import com.fenrora.hongniang.adapter.ChatAllOldAdapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnPlayMusicListener;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.DiamondGiftView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private ArrayList<ChatMessage> mList;
    private ArrayList<ChatMessage> onlineList;
    private ChatMessageNewAdapter adapter;
    private ChatAllOldAdapter allAdapter;
    private RecyclerView recyclerView;
    private boolean isOwner;
    private BalloonView animation6;
    private DiamondGiftView animation100;
    private SVGAImageView imageView_svga;
    private boolean mIsOpenGiftVoice;
    private boolean showAfterView;
    private boolean sendGiftShowed;
    private float ownerSy;
    private String rid;
    ImageView animation_image3;
    View layout_tip;
    View iv_tip_close;
    TextView tv_tip;
    GiftHandler giftHandler;

    private int mWeLoverCount = 0;//夫妻cp礼物当前正在播放第几个
    private int mPlayAnimCount = 2; //夫妻cp礼物播放几段
    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>(); // 记录夫妻cp礼物已经下载好了的礼物动画数据，可以开始播放

    private SVGAParser parser;
    private String mLoverGiftStartPath;
    /**
     * Message 112 drives the lover-gift cut queue through checkMoreSvga. Other message codes are
     * ignored.
     */
    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 112) {
                checkMoreSvga();
            }
            return false;
        }
    }, this);

    /**
     * A gift with id -1 and a luxury animation is played by LiveHelper and returns before
     * sendGiftShowed is set. Gift 253 goes to the cut sequence. Any other gift plays a remote
     * .svga file or one of the per-id animations below.
     */
    private void showGift(final ChatMessage mGift) {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        // 指定播放svga
        if (mGift.getGiftId() == -1 && FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
            showAfterView = false;
            imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);

            LiveHelper.showGift(this, parser, imageView_svga,
                    mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                        @Override
                        public void onPlayMusic(String music) {
                            if (mIsOpenGiftVoice) {
                                playSound(music);
                            }
                        }
                    });
            return;
        }
        sendGiftShowed = true;
        String animation = getAnimation(mGift);
        // Gift 253 plays as a sequence of SVGA cuts. The count comes from the animation name and
        // the first matching marker wins: "v3" gives 1 cut, "v2" gives 3, "v1" gives 2, and no
        // animation gives 2. A non-empty name with none of these markers falls through to the
        // single-animation path below.
        if (mGift.getGiftId() == 253) {
            //双方CP礼物
            mWeLoverCount = 0;
            if (!FormatUtil.isNotEmpty(animation)) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;
            }
            // The prefix keeps everything up to and including the last slash, so "a/b/x_v2.svga"
            // gives "a/b/". A name with no slash gives an empty prefix, and parseWeLoverGiftData
            // then uses the default path.
            mLoverGiftStartPath = animation.substring(0, animation.lastIndexOf("/") + 1);
            if (animation.contains("v3")) {
                mPlayAnimCount = 1;
                parseWeLoverGiftData();
                return;
            } else if (animation.contains("v2")) {
                mPlayAnimCount = 3;
                parseWeLoverGiftData();
                return;
            } else if (animation.contains("v1")) {
                mPlayAnimCount = 2;
                parseWeLoverGiftData();
                return;

            }

        }
        String music = getMusic(mGift);
        if (FormatUtil.isNotEmpty(animation) && animation.contains(".svga")) {
            try {
                parser.decodeFromURL(new URL(animation), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // For uid "000" the view is not made visible here and no sound plays.
                        if (!"000".equals(mGift.getUid())) {
                            imageView_svga.setVisibility(View.VISIBLE);
                        }
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        imageView_svga.setImageDrawable(drawable);
                        // Only gift 63 posts to giftHandler from this callback: the after view at
                        // 7 s and the next gift at 15 s.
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

                        if (mGift.getGiftId() == 90) {
                            showKuZi(mGift);
                        }

                        imageView_svga.startAnimation();
                        // Sound plays only while XQApplication.ACTIVE_COUNT is positive.
                        if (!"000".equals(mGift.getUid()) && XQApplication.ACTIVE_COUNT > 0) {
                            playSound(music);
                        }
                    }

                    @Override
                    public void onError() {
                        // On a failed decode, the view is hidden and the queue is advanced at
                        // once, so one broken gift does not block the ones after it.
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
                    if (giftHandler != null) {
                        // The value returned by updateView is used as the delay in milliseconds
                        // before the next gift.
                        giftHandler.sendEmptyMessageDelayed(0, animation6.updateView(50));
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
                        public void onComplete(SVGAVideoEntity videoItem) {
                            imageView_svga.setVisibility(View.VISIBLE);
                            SVGADrawable drawable = new SVGADrawable(videoItem);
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
                case 100:
                    int updateView = animation100.updateView(mGift);
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, updateView);
                    }
                    break;
                // Gifts with no animation advance the queue immediately.
                default:
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the URL of cut mWeLoverCount: with 3 cuts it is cut1, cut2, cut3; with 1 cut it is
     * cut1; otherwise cut1 then cut3. Any parse failure or bad URL hides the view and advances the
     * gift queue.
     */
    private void parseWeLoverGiftData() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        try {
            URL url = null;
            String loverGiftUrl = "";
            String defaultGiftPath = "https://stage-cdn.app.example/gift/";
            if (mPlayAnimCount == 3) {
                if (mWeLoverCount == 0) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            } else if (mPlayAnimCount == 1) {
                loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";

            } else {
                // 播放两段：cut1 和 cut3
                if (mWeLoverCount == 0) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    loverGiftUrl = (FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultGiftPath : mLoverGiftStartPath) + "marryTogether2022_v1_cut3.svga";
                }
            }
            // An out-of-range mWeLoverCount leaves the URL empty. The else branch then hides the
            // view and hands off to giftHandler.
            url = FormatUtil.isNotEmpty(loverGiftUrl) ? new URL(loverGiftUrl) : null;

            if (url != null) {
                parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        showAfterView = true;
                        // Cuts are fetched one at a time, each completion starting the next
                        // download, so mSvgaLovers stays in cut order. When the list reaches
                        // mPlayAnimCount, playback starts. If the list is already full, a 112
                        // message plays the next queued cut instead.
                        if (mSvgaLovers.size() < mPlayAnimCount) {
                            mSvgaLovers.add(videoItem);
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
     * The sound plays once for the whole sequence, using gift 253's music. The 112 message then
     * shows the first cut.
     */
    private void playLoversGiftAnim() {
        String music = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(music);
        }
        mLifeHandler.sendEmptyMessage(112);
    }

    /**
     * Each 112 message plays the head of mSvgaLovers and removes it. A 112 that finds the list
     * empty ends the sequence and hands off to giftHandler.
     */
    private void checkMoreSvga() {
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity svga = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(svga);
                imageView_svga.setVisibility(View.VISIBLE);
                imageView_svga.setImageDrawable(drawable);
                imageView_svga.startAnimation();
            }
            mSvgaLovers.remove(0);
        } else {
            showAfterView = false;
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Reads a JSON array of {id, music} objects from preferences and returns the music of the
     * first entry with a matching id. It returns null when the preference is empty, no id matches,
     * or parsing throws; a non-object entry also throws inside the try.
     */
    private String getMusicById(int mGiftId) {
        String animContent = Preference.getString(XQRoomSpecialActivity.this, "key_anim_content");
        if (FormatUtil.isNotEmpty(animContent)) {
            try {
                JSONArray animJSon = new JSONArray(animContent);
                for (int i = 0; i < animJSon.length(); i++) {
                    JSONObject animJsonObject = animJSon.optJSONObject(i);
                    if (animJsonObject.optInt("id") == mGiftId) {
                        //返回音乐
                        return animJsonObject.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The tip views are looked up on first use. The tip shows only for gift 90, and only to the
     * owner or to the receiver who is the current user.
     */
    private void showKuZi(ChatMessage chatMessage) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        if (chatMessage.getGiftId() == 90 && (isOwner || chatMessage.getReceiverId().equals(Preference.getString(this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值568元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(XQRoomSpecialActivity.this, "address");
                }
            });
            iv_tip_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_tip.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Adds the owner's share of a gift's cost; it does nothing unless isOwner. For cost "100":
     * another receiver who is online adds 40, or nothing for gift 90; a receiver not in onlineList
     * adds nothing. A receiver equal to rid adds 50, or 20 for gift 90. A non-numeric cost makes
     * Long.parseLong throw.
     */
    private void updateSY(ChatMessage data) {
        if (isOwner) {
            if (!rid.equals(data.getReceiverId())) {
                boolean isInside = false;
                for (ChatMessage user : onlineList) {
                    if (user.getUid().equals(data.getReceiverId())) {
                        isInside = true;
                        break;
                    }
                }
                if (isInside) {
                    if (data.getGiftId() == 90) {

                    } else
                        ownerSy += Long.parseLong(data.getCostAmount()) * 0.4;
                }
            } else {
                if (data.getGiftId() == 90)
                    ownerSy += Long.parseLong(data.getCostAmount()) * 0.2;
                else
                    ownerSy += Long.parseLong(data.getCostAmount()) * 0.5;
            }
            Log.d("XQSpecial==", "updateSY: " + ownerSy);

        }
    }

    /**
     * Appends the message, plus a type-9 entry when both hat fields are set. For messages whose
     * route is not "onGift", the sender's new head id and type are copied onto every entry with
     * the same uid.
     */
    private void updateData(ChatMessage data) {
        mList.add(data);
        if (FormatUtil.isNotEmpty(data.getHatType()) && FormatUtil.isNotEmpty(data.getHatHeadId())) {
            ChatMessage bean9 = new ChatMessage();
            bean9.setMessageType(9);
            bean9.setAvatar(data.getAvatar());
            bean9.setReceiverAvatar(data.getReceiverAvatar());
            bean9.setReceiverGender(data.getReceiverGender());
            bean9.setGender(data.getGender());
            bean9.setUid(data.getUid());
            bean9.setReceiverId(data.getReceiverId());
            bean9.setReceiverName(data.getReceiverName());
            bean9.setNickName(data.getNickName());
            bean9.setHeadId(data.getHatHeadId());
            bean9.setGiftId(data.getGiftId());
            bean9.setGiftName(data.getGiftName());
            bean9.setGiftIcon(data.getGiftIcon());
            bean9.setHatType(data.getHatType());
            mList.add(bean9);
        }
        long timeStamp = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (FormatUtil.isNotEmpty(data.getUid()) && FormatUtil.isNotEmpty(data.getRoute()) && !data.getRoute().equals("onGift") && data.getUid().equals(mList.get(i).getUid())) {
                mList.get(i).setHeadId(data.getHeadId());
                mList.get(i).setHeadType(data.getHeadType());
            }
            // A type-2 message shows its time when it is more than 3 min (180000 ms) after the
            // last shown one. For messages at 0, 2 and 4 min after a shown time, only the 4 min
            // one shows. timeStamp starts at 0, and the flag is only ever set, never cleared here.
            if (mList.get(i).getMessageType() == 2) {
                if (mList.get(i).getTime() - timeStamp > 3 * 60 * 1000) {
                    mList.get(i).setTimeShow(true);
                    timeStamp = mList.get(i).getTime();
                }
            }

        }
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }


    /**
     * Values starting with "http" are used as they are. Other values are appended to the avatar
     * CDN base, and null loads nothing. setImageRect differs only in the final flag passed to
     * ImageUtil.showImg.
     */
    private void setImage(android.widget.ImageView imageView, String avator) {
        if (avator != null) {
            String url;
            if (avator.startsWith("http")) {
                url = avator;
                ImageUtil.showImg(this, url, imageView, true);
            } else {
                url = "https://a-cdn.app.example/user/avatar/v1/" + avator;
                ImageUtil.showImg(this, url, imageView, true);
            }
        }
    }

    private void setImageRect(android.widget.ImageView imageView, String avator) {
        if (avator != null) {
            String url;
            if (avator.startsWith("http")) {
                url = avator;
                ImageUtil.showImg(this, url, imageView, false);
            } else {
                url = "https://a-cdn.app.example/user/avatar/v1/" + avator;
                ImageUtil.showImg(this, url, imageView, false);
            }
        }
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    /**
     * The current user is never added, and users are deduplicated by uid. The online count is
     * refreshed even when nothing was added.
     */
    private void addUser(ChatMessage ap) {
        if (!ap.getUid().equals(Preference.getString(this, "userId"))) {
            boolean isInside = false;
            for (ChatMessage user : onlineList) {
                if (user.getUid().equals(ap.getUid())) {
                    isInside = true;
                    break;
                }
            }
            if (!isInside) onlineList.add(ap);
            if (allAdapter != null)
                allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * A weak reference lets pending delayed messages outlive the activity without holding it.
     * Every message, whatever its code, calls checkSendGiftList unless the activity is gone or
     * destroyed.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomSpecialActivity> reference;

        private GiftHandler(XQRoomSpecialActivity activity) {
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

}
