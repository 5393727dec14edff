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
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnPlayMusicListener;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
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
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    ImageView animation_image3;
    private DiamondGiftView animation100;
    private BalloonView animation6;
    private boolean isOwner;
    private RecyclerView recyclerView;
    private ArrayList<ChatMessage> mList;
    private String rid;
    GiftHandler giftHandler;
    private ChatMessageNewAdapter adapter;
    private float ownerSy;
    private ArrayList<ChatMessage> onlineList;
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };
    private boolean showAfterView;
    private SVGAImageView imageView_svga;
    private ChatInvitePart1Adapter part1Adapter;
    private ArrayList<ActionApply> applyUserList;
    private ChatAllAdapter allAdapter;
    private boolean mIsOpenGiftVoice;

    private boolean sendGiftShowed;

    private SVGAParser parser;
    private int mWeLoverCount = 0;
    /**
     * Number of segments in gift 253. mWeLoverCount is the index of the next segment to download.
     */
    private int mPlayAnimCount = 2;
    private String mLoverGiftStartPath;
    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();
    View layout_tip, iv_tip_close;
    TextView tv_tip;
    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 112 is the only signal that plays a queued segment of gift 253.
            if (msg.what == 112) {
                XQRoomAudioActivity.this.checkMoreSvga();
            }
            return false;
        }
    }, XQRoomAudioActivity.this);
    /**
     * Chooses how a gift is shown. Gift -1 with a luxury animation goes through LiveHelper. Gift
     * 253 is a multi-segment download. Other gifts use a remote SVGA file or a built-in view.
     * Every path ends by messaging giftHandler so the next gift is shown.
     */
    private void showGift(final ChatMessage mGift) {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (mGift.getGiftId() == -1 && FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
            showAfterView = false;
            imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);
            LiveHelper.showGift(this, parser, imageView_svga, mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                @Override
                public void onPlayMusic(String music) {
                    // Luxury gift sound follows mIsOpenGiftVoice. Other gifts only check
                    // ACTIVE_COUNT.
                    if (mIsOpenGiftVoice) {
                        playSound(music);
                    }
                }
            });
        } else {
            sendGiftShowed = true;
            String animation = getAnimation(mGift);
            if (mGift.getGiftId() == 253) {
                mWeLoverCount = 0;
                if (FormatUtil.isNotEmpty(animation)) {
                    mLoverGiftStartPath = animation.substring(0, animation.lastIndexOf("/") + 1);
                    // The version tags are matched against the whole URL, directories included, in
                    // the order v3, v2, v1. A non-empty URL with none of them falls through to the
                    // single-animation path below.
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
                } else {
                    mPlayAnimCount = 2;
                    parseWeLoverGiftData();
                    return;
                }
            }
            final String music = getMusic(mGift);
            if (FormatUtil.isNotEmpty(animation) && animation.contains(".svga")) {
                try {
                    parser.decodeFromURL(new URL(animation), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            // A uid of "000" leaves the view hidden and plays no music.
                            if (!"000".equals(mGift.getUid())) {
                                imageView_svga.setVisibility(View.VISIBLE);
                            }
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            imageView_svga.setImageDrawable(drawable);
                            // Gift 63 refreshes giftAfterView after 7 s and releases the queue
                            // after 15 s.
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
                            if (!"000".equals(mGift.getUid())) {
                                //正常用户礼物, 演出时播放音乐
                                if (XQApplication.ACTIVE_COUNT > 0) {
                                    playSound(music);
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            // The queue is advanced on decode failure so later gifts still show.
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
                int giftId = mGift.getGiftId();
                switch (giftId) {
                    case 6:
                        if (giftHandler != null) {
                            // updateView returns the animation length. The next gift waits exactly
                            // that long.
                            int time = animation6.updateView(50);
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
                    case 100:
                        int time = animation100.updateView(mGift);
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessageDelayed(0, time);
                        }
                        break;
                    // Gifts with no animation release the queue at once.
                    default:
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                        break;
                }
            }
        }
    }

    private void parseWeLoverGiftData() {
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        try {
            String mLoverGiftPath = "";
            String mSvgaUrlDataBase = "https://stage-cdn.app.example/gift/";
            // Picks the next segment from the count and the download index: 3 plays cut1, cut2,
            // cut3; 1 plays cut1; any other count plays cut1 then cut3. An index outside these
            // cases leaves the path empty, which hides the view and advances the queue.
            if (mPlayAnimCount == 3) {
                if (mWeLoverCount == 0) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut3.svga";
                }
            } else if (mPlayAnimCount == 1) {
                mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut1.svga";
            } else {
                if (mWeLoverCount == 0) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    mLoverGiftPath = ((FormatUtil.isEmpty(mLoverGiftStartPath) ? mSvgaUrlDataBase : mLoverGiftStartPath)) + "marryTogether2022_v1_cut3.svga";
                }
            }
            if (FormatUtil.isNotEmpty(mLoverGiftPath)) {
                // Segments are downloaded one after another. Each completion starts the next
                // download, so mSvgaLovers keeps them in play order.
                parser.decodeFromURL(new URL(mLoverGiftPath), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        showAfterView = true;
                        if (mSvgaLovers.size() < mPlayAnimCount) {
                            mSvgaLovers.add(svgaVideoEntity);
                            ++mWeLoverCount;
                            // Playback starts only once every segment is decoded, so the segments
                            // run back to back without waiting on the network.
                            if (mSvgaLovers.size() == mPlayAnimCount) {
                                playLoversGiftAnim();
                            } else {
                                parseWeLoverGiftData();
                            }
                        } else {
                            // Extra decodes beyond the expected count are not stored. They only
                            // trigger playback of what is already queued.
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

    private void playLoversGiftAnim() {
        // Music comes from the stored config by gift id, not from the message. The 112 message
        // then starts the first segment.
        String mMusicPath = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(mMusicPath);
        }
        mLifeHandler.sendEmptyMessage(112);
    }

    /**
     * Each 112 message plays only the head segment and drops it. When nothing is left, the gift
     * queue moves on.
     */
    private void checkMoreSvga() {
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity itemData = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(itemData);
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
     * Looks up the "music" field of the first entry with this id in the stored JSON array. Returns
     * null when nothing is stored, no id matches, or parsing throws.
     */
    private String getMusicById(int mGiftId) {
        String animConfig = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(animConfig)) {
            try {
                JSONArray jsonArray = new JSONArray(animConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.optJSONObject(i);
                    if (jo.optInt("id") == mGiftId) {
                        return jo.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Looks up the tip views lazily on first use. The tip shows only for gift 90, and only to the
     * owner or the receiver matching the stored userId.
     */
    private void showKuZi(ChatMessage chatMessage) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = (TextView) findViewById(R.id.tv_tip);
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
                    // Tapping the tip hides it and opens the "address" page. The close icon only
                    // hides it.
                    layout_tip.setVisibility(View.GONE);
                    CommonHelper.toHtmlUrl(XQRoomAudioActivity.this, "address");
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
     * Adds the owner's share of a gift's cost to ownerSy, and only for the owner. For a cost of
     * "100": gift to the room id gives +50 (+20 for gift 90). Gift to another online user gives
     * +40 (nothing for gift 90). Gift to someone not online gives nothing. A non-numeric cost
     * makes parseLong throw.
     */
    private void updateSY(ChatMessage desiredChatMessage) {
        if (isOwner) {
            if (rid.equals(desiredChatMessage.getReceiverId()) == false) {
                for (ChatMessage bean : onlineList) {
                    if (bean.getUid().equals(desiredChatMessage.getReceiverId())) {
                        if (desiredChatMessage.getGiftId() != 90){
                            ownerSy += Long.parseLong(desiredChatMessage.getCostAmount()) * 0.4;
                        }
                        break;
                    }
                }
            } else {
                if (desiredChatMessage.getGiftId() == 90) {
                    ownerSy += Long.parseLong(desiredChatMessage.getCostAmount()) * 0.2;
                } else {
                    ownerSy += Long.parseLong(desiredChatMessage.getCostAmount()) * 0.5;
                }
            }
            Log.d("XQRoomAudioActivity==", "updateSY: "+ownerSy);
        }
    }

    /**
     * Besides the message itself, a hat type plus hat head id adds a type-9 entry built from the
     * same sender, receiver and gift fields.
     */
    private void updateData(ChatMessage message) {
        mList.add(message);
        if (FormatUtil.isNotEmpty(message.getHatType()) && FormatUtil.isNotEmpty(message.getHatHeadId())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageType(9);
            chatMessage.setAvatar(message.getAvatar());
            chatMessage.setReceiverAvatar(message.getReceiverAvatar());
            chatMessage.setReceiverGender(message.getReceiverGender());
            chatMessage.setGender(message.getGender());
            chatMessage.setUid(message.getUid());
            chatMessage.setReceiverId(message.getReceiverId());
            chatMessage.setReceiverName(message.getReceiverName());
            chatMessage.setNickName(message.getNickName());
            chatMessage.setHeadId(message.getHatHeadId());
            chatMessage.setGiftId(message.getGiftId());
            chatMessage.setGiftName(message.getGiftName());
            chatMessage.setGiftIcon(message.getGiftIcon());
            chatMessage.setHatType(message.getHatType());
            mList.add(chatMessage);
        }
        // Rescans the whole list on each call. A type-2 message shows its time when it is over
        // 180000 ms after the last one shown. Times 1000000, 1100000 and 1200000 show at the first
        // and third.
        long lastTime = 0;
        for (int i = 0; i < mList.size(); i++) {
            // 每3分钟显示一次时间
            if (mList.get(i).getMessageType() == 2 && mList.get(i).getTime() - lastTime > 3 * 60 * 1000) {
                mList.get(i).setTimeShow(true);
                lastTime = mList.get(i).getTime();
            }
        }
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());

    }

    /**
     * A value not starting with "http" is treated as a file name under the avatar base URL. A null
     * value leaves the view untouched.
     */
    private void setImage(ImageView imageView, String avatar) {
        if(avatar != null){
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, imageView, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + avatar, imageView, true);
            }
        }

    }

    /**
     * Same as setImage apart from the last flag passed to ImageUtil.showImg.
     */
    private void setImageRect(ImageView imageView, String avatar) {
        if(avatar != null){
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, imageView, false);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + avatar, imageView, false);
            }
        }

    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }


    /**
     * The local user is never added to onlineList, and a uid already present is not added twice.
     * The online count is refreshed either way.
     */
    private void addUser(ChatMessage bean) {
        if (!bean.getUid().equals(Preference.getString(this, "userId"))) {
            boolean found = false;
            for (ChatMessage b : onlineList) {
                if (b.getUid().equals(bean.getUid())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                onlineList.add(bean);
            }
            if (allAdapter != null)
                allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * Owner only. A request from a uid that is not in onlineList is dropped.
     */
    private void addApply(ActionApply bean) {
        if (isOwner) {
            for (int i = 0; i < onlineList.size(); i++) {
                if (onlineList.get(i).getUid().equals(bean.getUid())) {
                    ChatMessage message = onlineList.get(i);
                    message.setSpeakerApply(bean.isSpeakerApply());
                    onlineList.set(i, message);
                    part1Adapter.setData(onlineList);
                    // Earlier requests for the same uid are removed before appending, so the
                    // newest one sits at the end.
                    for (int j = 0; j < applyUserList.size(); j++) {
                        ActionApply a = applyUserList.get(j);
                        if (a.getUid().equals(bean.getUid())) {
                            applyUserList.remove(a);
                        }
                    }
                    applyUserList.add(bean);
                    break;
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * Holds the activity weakly so delayed messages of up to 15 s do not keep it alive. Messages
     * arriving after destroy are ignored.
     */
    static class GiftHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private GiftHandler(XQRoomAudioActivity activity) {
            reference = new WeakReference<>(activity);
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
