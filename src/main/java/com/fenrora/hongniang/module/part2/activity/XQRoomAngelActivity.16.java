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
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private String mLoverGiftStartPath;
    ImageView animation_image3;
    private RecyclerView recyclerView;
    private SVGAImageView imageView_svga;
    private BalloonView animation6;
    private DiamondGiftView animation100;
    View layout_tip;
    TextView tv_tip;
    View iv_tip_close;
    private boolean showAfterView;
    private SVGAParser parser;
    private boolean mIsOpenGiftVoice;
    GiftHandler giftHandler;

    /**
     * Bound to the main looper, so the after-view update runs on the UI thread.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) giftAfterView.updateView(90, giftList);
        }
    };
    private boolean sendGiftShowed;


    private int mWeLoverCount = 0; // 第几个阶段svga
    private int mPlayAnimCount = 2; //默认只播放两个阶段
    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();

    // 112: 播放下一段相恋svga
    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 112) {
                checkMoreSvga();
            }
            return false;
        }
    }, this);

    static class GiftHandler extends Handler {

        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference keeps a pending delayed message from holding the activity
            // reachable. The destroyed check stops it from touching views after the activity is
            // destroyed.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    private boolean isOwner;
    private String rid;
    private ArrayList<ChatMessage> mList;
    private float ownerSy;
    private ChatMessageNewAdapter adapter;
    private ArrayList<ChatMessage> onlineList;
    private ChatAllAdapter allAdapter;
    private ArrayList<ActionApply> applyUserList;
    private ChatInvitePart1Adapter part1Adapter;

    private void showGift(final ChatMessage mGift) {
        if (parser == null) parser = new SVGAParser(this);
        // Gift ID -1 with a luxury animation is handed wholly to LiveHelper and returns before
        // sendGiftShowed is set. Its sound follows mIsOpenGiftVoice.
        if (mGift.getGiftId() == -1 && FormatUtil.isNotEmpty(mGift.getLuxuryAndrAnim())) {
            showAfterView = false;
            imageView_svga.setScaleType(ImageView.ScaleType.FIT_START);
            LiveHelper.showGift(this, parser, imageView_svga, mGift.getLuxuryAndrAnim(), mGift, new OnPlayMusicListener() {
                @Override
                public void onPlayMusic(String music) {
                    if (mIsOpenGiftVoice) XQRoomAngelActivity.this.playSound(music);
                }
            });
            return;
        }
        sendGiftShowed = true;
        //svga
        String animation = getAnimation(mGift);
        if (mGift.getGiftId() == 253) { //在一起相恋礼物
            // Restarts the stage counter. mPlayAnimCount is then set from the animation version.
            mWeLoverCount = 0;
            if (FormatUtil.isNotEmpty(animation)) {
                mLoverGiftStartPath = animation.substring(0, animation.lastIndexOf("/") + 1);//获取svga的基准路径
                // 按动画版本决定播放的阶段数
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
                // With no animation URL, the two-stage sequence plays from the default path.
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
                        // A gift whose uid is "000" still decodes and animates, but the view is
                        // not made visible here and no sound plays.
                        if (!"000".equals(mGift.getUid())) {
                            imageView_svga.setVisibility(View.VISIBLE);
                        }
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        imageView_svga.setImageDrawable(drawable);
                        // Gift 63 refreshes the after-view at 7 s and checks the next gift at 15
                        // s, so the queue waits on this timer.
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
                        // Sound plays only while ACTIVE_COUNT is above zero.
                        if (!"000".equals(mGift.getUid()) && XQApplication.ACTIVE_COUNT > 0) {
                            XQRoomAngelActivity.this.playSound(music);
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed decode must still post to giftHandler, or the gift queue would
                        // never advance.
                        imageView_svga.setVisibility(View.GONE);
                        //播放下一个gift
                        if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {
                    }
                });
            } catch (Exception e) {
                // A bad URL or a parser exception is handled like a decode error, so the queue
                // keeps moving.
                imageView_svga.setVisibility(View.GONE);
                //播放下一个gift
                if (giftHandler != null) giftHandler.sendEmptyMessage(0);
            }
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation_image3.getLayoutParams();
            animation_image3.setLayoutParams(layoutParams);
            switch (mGift.getGiftId()) {
                // The custom balloon views return their run time in ms, and the next-gift check is
                // delayed by exactly that.
                case 100:
                    //播放自定义气球礼物特效
                    int delay = animation100.updateView(mGift);
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, delay);
                    }
                    return;
                case 6:
                    //播放自定义小气球礼物特效
                    if (giftHandler != null) giftHandler.sendEmptyMessageDelayed(0, animation6.updateView(50));
                    return;
                // These IDs fall through to the asset decode below. Every other ID without an svga
                // URL is skipped at once.
                case 15:
                case 16:
                case 17:
                case 14:
                case 21:
                case 22:
                case 23:
                case 24:
                case 19:
                case 20:
                    break;
                default:
                    if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                    return;
            }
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
                    //播放下一个gift
                    if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                }
            }, new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(List<? extends File> list) {
                }
            });
        }
    }

    /**
     * 一起吖相恋svga
     */
    private void parseWeLoverGiftData() {
        if (parser == null) parser = new SVGAParser(this);
        try {
            // Stage files depend on mPlayAnimCount. 1 plays cut1 only; 3 plays cut1, cut2 and
            // cut3; any other count plays cut1 then cut3. A stage index past the end gives an
            // empty URL, which hides the view and moves the gift queue on.
            URL url = null;
            String strUrl;
            String defaultPath = "https://stage-cdn.example/gift/";
            //2.播放单个svga svga中的v3
            if (mPlayAnimCount == 1) {
                strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                strUrl += "marryTogether2022_v1_cut1.svga";
            } else if (mPlayAnimCount == 3) {
                //4.流程如下，cut1--》直接--》cut2(由动画完成回调实现)--》cut3(由动画完成回调实现)
                if (mWeLoverCount == 0) { //播放第一个svga
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut1.svga";
                } else if (mWeLoverCount == 1) {
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut2.svga";
                } else if (mWeLoverCount == 2) {
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut3.svga";
                } else {
                    strUrl = "";
                }
            } else {
                //3.流程如下，cut1--》直接--》cut3(由动画完成回调实现)
                strUrl = "";
                if (mWeLoverCount == 0) { //播放第一个svga
                    strUrl = FormatUtil.isEmpty(mLoverGiftStartPath) ? defaultPath : mLoverGiftStartPath;
                    strUrl += "marryTogether2022_v1_cut1.svga";
                }
                if (mWeLoverCount == 1) {
                    strUrl = !FormatUtil.isEmpty(mLoverGiftStartPath) ? mLoverGiftStartPath : defaultPath;
                    strUrl += "marryTogether2022_v1_cut3.svga";
                }
            }
            if (FormatUtil.isNotEmpty(strUrl)) {
                url = new URL(strUrl);
                // Stages are decoded one at a time. Each completion stores the entity and bumps
                // mWeLoverCount. It then either starts playback once mPlayAnimCount entities are
                // held, or recurses to fetch the next cut.
                parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        showAfterView = true;
                        // When the list is already full, the new entity is not stored and message
                        // 112 just plays the next held stage.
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
                        //播放下一个gift
                        if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {
                    }
                });
            } else {
                imageView_svga.setVisibility(View.GONE);
                //播放下一个gift
                if (giftHandler != null) giftHandler.sendEmptyMessage(0);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            imageView_svga.setVisibility(View.GONE);
            //播放下一个gift
            if (giftHandler != null) giftHandler.sendEmptyMessage(0);
        }
    }

    private void playLoversGiftAnim() {
        String music = getMusicById(253);
        if (XQApplication.ACTIVE_COUNT > 0) {
            playSound(music);
        }
        // The 253 music plays once for the whole sequence, then the first 112 message starts stage
        // one.
        mLifeHandler.sendEmptyMessage(112);
    }

    /**
     * Each 112 message shows the head of mSvgaLovers and removes it, so stages play in decode
     * order. Once the list is empty, giftHandler moves on to the next gift.
     */
    private void checkMoreSvga() {
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity videoEntity = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(videoEntity);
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

    private String getMusicById(int giftId) {
        // Returns the "music" of the first entry in the stored JSON array whose "id" matches. A
        // missing preference, bad JSON or no match gives null, since the catch swallows every
        // exception.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray json = new JSONArray(content);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jo = json.optJSONObject(i);
                    if (jo.optInt("id") == giftId) return jo.optString("music");
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void updateSY(ChatMessage bean) {
        // Only the owner tallies. With cost 100, a gift to rid adds 50 (20 for gift 90) and a gift
        // to a user in onlineList adds 40 (nothing for gift 90). Any other receiver adds nothing.
        // getCostAmount must parse as a long, or parseLong throws.
        if (isOwner) {
            if (rid.equals(bean.getReceiverId())) {
                if (bean.getGiftId() == 90) {
                    ownerSy = (float) (ownerSy + Long.parseLong(bean.getCostAmount()) * 0.2);
                } else {
                    ownerSy = (float) (ownerSy + Long.parseLong(bean.getCostAmount()) * 0.5);
                }
            } else {
                for (ChatMessage messageBean : onlineList) {
                    if (messageBean.getUid().equals(bean.getReceiverId())) {
                        if (bean.getGiftId() != 90) {
                            ownerSy = (float) (ownerSy + Long.parseLong(bean.getCostAmount()) * 0.4);
                        }
                        break;
                    }
                }
            }
            Log.d("XQRoomAngelActivity==", "updateSY: " + ownerSy);
        }
    }

    private void showKuZi(ChatMessage mGift) {
        if (layout_tip == null) layout_tip = findViewById(R.id.layout_tip);
        if (tv_tip == null) tv_tip = findViewById(R.id.tv_tip);
        if (iv_tip_close == null) iv_tip_close = findViewById(R.id.iv_tip_close);
        // The tip appears only for gift 90, and only to the owner or the receiver. The view
        // lookups above run first, so the fields are filled even when this returns.
        if (mGift.getGiftId() != 90 || (!isOwner && !mGift.getReceiverId().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))))
            return;
        layout_tip.setVisibility(View.VISIBLE);
        tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值568元精品牛仔裤一条，前往完善收货地址和尺码~");
        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(XQRoomAngelActivity.this, "address");
            }
        });
        iv_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
    }

    private void updateData(ChatMessage bean) {
        mList.add(bean);

        // A gift carrying both a hat type and a hat head ID adds a second, type-9 message that
        // copies the sender, receiver and gift fields.
        if (FormatUtil.isNotEmpty(bean.getHatType()) && FormatUtil.isNotEmpty(bean.getHatHeadId())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageType(9);
            chatMessage.setAvatar(bean.getAvatar());
            chatMessage.setReceiverAvatar(bean.getReceiverAvatar());
            chatMessage.setReceiverGender(bean.getReceiverGender());
            chatMessage.setGender(bean.getGender());
            chatMessage.setUid(bean.getUid());
            chatMessage.setReceiverId(bean.getReceiverId());
            chatMessage.setReceiverName(bean.getReceiverName());
            chatMessage.setNickName(bean.getNickName());
            chatMessage.setHeadId(bean.getHatHeadId());
            chatMessage.setGiftId(bean.getGiftId());
            chatMessage.setGiftName(bean.getGiftName());
            chatMessage.setGiftIcon(bean.getGiftIcon());
            chatMessage.setHatType(bean.getHatType());
            mList.add(chatMessage);
        }
        long time = 0;
        for (int i = 0; i < mList.size(); i++) {
            // For any route other than "onGift", every message in the list from the same uid takes
            // the new head ID and head type.
            if (FormatUtil.isNotEmpty(bean.getUid()) && FormatUtil.isNotEmpty(bean.getRoute())) {
                if (!bean.getRoute().equals("onGift") && bean.getUid().equals(mList.get(i).getUid())) {
                    mList.get(i).setHeadId(bean.getHeadId());
                    mList.get(i).setHeadType(bean.getHeadType());
                }
            }
            // A type-2 message shows its time when it is more than 3 minutes (180000 ms) after the
            // last shown one. For example, 10:00, 10:02 and 10:04 show 10:00 and 10:04. time
            // starts at 0, so the first one always qualifies, and flags already set are never
            // cleared.
            if (mList.get(i).getMessageType() == 2) {
                long subTime = mList.get(i).getTime() - time;
                if (subTime > (1000 * 60 * 3)) {
                    mList.get(i).setTimeShow(true);
                    time = mList.get(i).getTime();
                }
            }
        }
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    private void setImage(ImageView imageView, String url) {
        // A null URL leaves the image untouched. A value not starting with "http" is treated as a
        // path under the avatar base URL.
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(XQRoomAngelActivity.this, url, imageView, true);
            } else
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://a-cdn.example/user/avatar/v1/" + url, imageView, true);
        }
    }

    /**
     * Same URL rule as setImage, but passes false as the last showImg argument.
     */
    private void setImageRect(ImageView imageView, String url) {
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(XQRoomAngelActivity.this, url, imageView, false);
            } else
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://a-cdn.example/user/avatar/v1/" + url, imageView, false);
        }
    }

    private void setContent(TextView tvContent, String text) {
        tvContent.setText(text);
    }

    private void addUser(ChatMessage bean) {
        // The current user is never listed. A uid already present is not added twice, but the
        // adapter and the online count refresh either way.
        if (!bean.getUid().equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
            boolean isRepeat = false;
            for (ChatMessage messageBean : onlineList) {
                if (messageBean.getUid().equals(bean.getUid())) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) onlineList.add(bean);
            if (allAdapter != null) allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    private void addApply(ActionApply bean) {
        // Only the owner tracks applies, and only for users already in onlineList. Earlier entries
        // with this uid are removed, so the new apply is appended last.
        if (!isOwner) return;
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(bean.getUid())) {
                ChatMessage chatMessage = onlineList.get(i);
                chatMessage.setSpeakerApply(bean.isSpeakerApply());
                onlineList.set(i, chatMessage);

                part1Adapter.setData(onlineList);
                for (int j = 0; j < applyUserList.size(); j++) {
                    ActionApply actionApply = applyUserList.get(j);
                    if (actionApply.getUid().equals(bean.getUid())) {
                        applyUserList.remove(actionApply);
                    }
                }
                applyUserList.add(bean);
                break;
            }
        }
        updateOnlineCount();
    }

}
