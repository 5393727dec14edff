/*
 * Runs a full-screen red-packet rain game and then shows the reward. startRedRain downloads and
 * plays a countdown animation. Its finish callback posts a start event and calls updateView, which
 * builds 55 falling, spinning packet views and a sweeping star, and records their animators in
 * runningAnimators. Each packet counts once when tapped, sorted by its tag range into three
 * counters that getRedClickCount turns into JSON. clearAnimator cancels the recorded animators and
 * removes the packets. showReward parses a server message to show the amount won. Every method
 * reads mRedPacketType when it runs to pick its artwork, so setRedPacketType only affects later
 * calls.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.ActionRedRain;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.melderex.pomelo.protocol.PomeloMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RedPacketView extends RelativeLayout {

    private static final String TAG = "RedPacketView";
    private static final String RED_PACKET_TYPE_NEW_YEAR = "newYear";
    private static final String RED_PACKET_TYPE_LOVER = "lover";
    private static final int RED_RAIN_TIME = 15;
    /**
     * Stays "newYear" unless setRedPacketType receives exactly "lover".
     */
    private String mRedPacketType = RED_PACKET_TYPE_NEW_YEAR;
    private Context mContext;
    private ImageView iv_rp_close;
    private RelativeLayout parentView;
    private View layout_reward, layout_money;
    private TextView tv_money;
    private ImageView iv_rp_bg;
    private ImageView iv_red_star;
    /**
     * Only updateView uses these two margins, as scratch values while placing each packet.
     */
    private int lastYMargin;
    private int lastXMargin;
    private int windowHeight, windowWidth;
    /**
     * clickList holds the tags already tapped this round. xList and yList store each packet's
     * margins in the same order the packets are added to parentView, so index i matches child i in
     * the animation loop.
     */
    private ArrayList<Integer> clickList, xList, yList;
    private ArrayList<ImageView> ivList;
    /**
     * Taps per tag range: sCount for tags below 2000, mCount for 2000 to 2999, bCount for 3000 and
     * up. updateView resets all three.
     */
    private int sCount, mCount, bCount;
    private SVGAImageView iv_red_count;
    private SVGAParser svgaParser;
    /**
     * Holds the star and falling-packet animators so clearAnim can cancel them. The short burst
     * animators started on each tap are not kept here.
     */
    private final ArrayList<ObjectAnimator> runningAnimators = new ArrayList<>();
    public RedPacketView(Context context) {
        super(context);
        initView(context);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing null still marks the view clickable, so taps on the dimmed overlay are consumed
        // instead of reaching the views beneath it.
        setOnClickListener(null);
        mContext = context;
        ivList = new ArrayList<>();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
        // Inflated unattached so its children can be looked up first. addView at the end of this
        // method puts it into this layout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_redpacket,this,false);
        layout_reward = rootView.findViewById(R.id.layout_reward);
        iv_rp_close = rootView.findViewById(R.id.iv_rp_close);
        layout_money = rootView.findViewById(R.id.layout_money);
        tv_money = rootView.findViewById(R.id.tv_money);
        iv_rp_bg = rootView.findViewById(R.id.iv_rp_bg);
        ImageView iv_rp_invite = rootView.findViewById(R.id.iv_rp_invite);
        ImageUtil.showImg(mContext, R.mipmap.icon_rank_tip_close, iv_rp_close, false);
        ImageUtil.showImg(mContext, R.mipmap.ic_rp_iv, iv_rp_invite, false);
        iv_rp_invite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite button posts its event and then hides the overlay and reward panel.
                // The close button below does the same without posting anything.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN_INVITE));
                setVisibility(GONE);
                layout_reward.setVisibility(GONE);
            }
        });
        iv_rp_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                layout_reward.setVisibility(GONE);
            }
        });
        parentView = rootView.findViewById(R.id.parentView);
        iv_red_star = rootView.findViewById(R.id.iv_red_star);
        iv_red_count = rootView.findViewById(R.id.iv_red_count);
        ImageUtil.showImg(mContext, R.mipmap.ic_packet_star, iv_red_star, false);
        iv_red_star.setVisibility(INVISIBLE);
        // The end of the countdown animation is what starts the game. onFinished hides the
        // countdown, posts the start event and builds a round of 55 packets.
        iv_red_count.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                iv_red_count.setVisibility(GONE);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_RAIN_START));
                updateView(55);
            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        addView(rootView);
    }

    /**
     * Does nothing for a null message. Otherwise it parses the body into ActionRedRain and shows
     * the reward panel with artwork matching the current type.
     */
    public void showReward(PomeloMessage.Message msg) {
        if (msg == null)
            return;
        // A black tint with alpha 0xCC, about 80% opacity. It is applied before the empty-reward
        // check below.
        setBackgroundColor(Color.parseColor("#CC000000"));
        if (RED_PACKET_TYPE_LOVER.equals(mRedPacketType)) {
            ImageUtil.showImg(mContext, R.mipmap.icon_redpacket_lover_reward_bg, iv_rp_bg, false);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.icon_redpacket_newyear_reward_bg, iv_rp_bg, false);
        }
        ActionRedRain redRain = new Gson().fromJson(msg.getBodyJson().toString(), ActionRedRain.class);
        // When neither money nor a card was won, it returns without changing visibility.
        if (redRain.getMoney() == 0 && redRain.getCardId() == 0) {
            return;
        }
        // A card-only reward (money 0, card id nonzero) still shows the panel, but with the money
        // row hidden.
        if (redRain.getMoney() > 0) {
            layout_money.setVisibility(VISIBLE);
            tv_money.setText(FormatUtil.formatMoney(redRain.getMoney(),"",false));
        } else {
            layout_money.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        layout_reward.setVisibility(VISIBLE);
    }

    /**
     * Shows the overlay with a darker 0xE5 tint, hides any earlier reward panel, then fetches the
     * countdown animation for the current type.
     */
    public void startRedRain() {
        setVisibility(VISIBLE);
        setBackgroundColor(Color.parseColor("#E5000000"));
        layout_reward.setVisibility(GONE);
        // Created on the first round and reused after that.
        if (svgaParser == null)
            svgaParser = new SVGAParser(mContext);
        String svgaName = "xq_activity_redPacketRain_newYear_v1.svga";
        if (RED_PACKET_TYPE_LOVER.equals(mRedPacketType)) {
            svgaName = "xq_activity_redPacketRain_lover_v1.svga";
        }
        try {
            // The download is asynchronous. Playback starts in onComplete, and the animation's end
            // reaches onFinished in initView, which starts the rain.
            svgaParser.decodeFromURL(new URL("https://cdn.example/activity/" + svgaName), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    Log.d(TAG, "onComplete: ");
                    iv_red_count.setVisibility(VISIBLE);
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    iv_red_count.setImageDrawable(drawable);
                    iv_red_count.startAnimation();
                }

                @Override
                public void onError() {
                    Log.d(TAG, "onError: ");
                    // If the animation fails to load or parse, the overlay is hidden and no rain
                    // starts.
                    setVisibility(GONE);
                }
            }, null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing was tapped. Otherwise it returns JSON keyed "3" for bCount, "2"
     * for mCount and "1" for sCount, leaving out zero counts. For example, bCount 1, mCount 0 and
     * sCount 4 give {"3":1,"1":4}.
     */
    public JSONObject getRedClickCount() {
        if (bCount == 0 && mCount == 0 && sCount == 0)
            return null;
        JSONObject count = new JSONObject();
        try {
            if (bCount > 0)
                count.put("3",bCount);
            if (mCount > 0)
                count.put("2",mCount);
            if (sCount > 0)
                count.put("1",sCount);
        } catch (Exception ignored) {

        }
        Log.d(TAG, "getRedClickCount: " + count.toString());
        return count;
    }

    /**
     * Starts one round: it clears old packets and counters, sweeps the star, creates redCount
     * packets in three tag groups, and then gives each packet a linear fall and spin.
     */
    private void updateView(int redCount) {
        if (RED_PACKET_TYPE_LOVER.equals(mRedPacketType)) {
            setBackgroundResource(R.mipmap.icon_lover_redpacket_bg);
        } else {
            setBackgroundResource(R.mipmap.icon_spring_festival_bg);
        }
        // Each round starts from empty views, fresh tap lists and zeroed counters, so
        // getRedClickCount reports only this round.
        parentView.removeAllViews();
        clickList = new ArrayList<>();
        xList = new ArrayList<>();
        yList = new ArrayList<>();
        sCount = 0;
        mCount = 0;
        bCount = 0;
        lastYMargin = 0;
        this.iv_red_star.setVisibility(VISIBLE);
        int dp_133 = FormatUtil.Dp2Px(mContext, 133);
        // X runs from +3×133 dp to −3×133 dp while Y runs the opposite way, so the star moves
        // diagonally across the screen.
        ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(iv_red_star, "translationX", dp_133 * 3,0 - dp_133 * 3);
        ObjectAnimator animTranslationY = ObjectAnimator.ofFloat(iv_red_star, "translationY", 0 - dp_133 * 3,dp_133 * 3);
        animTranslationX.setDuration(2400);
        animTranslationY.setDuration(2400);
        // A repeat count of 3 means four passes of 2400 ms each, 9.6 s in total.
        animTranslationX.setRepeatCount(3);
        animTranslationY.setRepeatCount(3);
        animTranslationX.start();
        animTranslationY.start();
        runningAnimators.add(animTranslationX);
        runningAnimators.add(animTranslationY);
        Random r = new Random();
        ivList.clear();
        // Tags: 1000+ count as small, 2000+ as medium, 3000+ as big packets
        int bBombRedPacket = r.nextInt(4) + 5;
        int sBombRedPacket = r.nextInt(2) + 2;
        int mBombRedPacket = redCount - sBombRedPacket - bBombRedPacket;
        for (int i = 0; i < mBombRedPacket; i++) {
            View redPkParentView = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView iv_red_pk = redPkParentView.findViewById(R.id.iv_red_pk);
            ImageView iv_redPacket_boom = redPkParentView.findViewById(R.id.iv_redPacket_boom);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FormatUtil.Dp2Px(mContext, 100),
                    FormatUtil.Dp2Px(mContext, 100));
            // A random left margin that keeps a 100 dp packet inside the window width.
            lastXMargin = r.nextInt(windowWidth - FormatUtil.Dp2Px(mContext, 100));
            // Stacks the packets roughly one packet-height apart, each with a random offset under
            // that height. Packet i sits between i×100 and (i+1)×100 converted units.
            lastYMargin = r.nextInt(FormatUtil.Dp2Px(mContext, 100)) + i * FormatUtil.Dp2Px(mContext, 100);
            // Moves x left in random steps until the packet's right edge is within the converted
            // 375 width. With converted sizes of 300 and 1125 on a window 1080 wide, x is already
            // below 780, so the loop never runs.
            while (lastXMargin + FormatUtil.Dp2Px(mContext, 100) > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= r.nextInt(FormatUtil.Dp2Px(mContext, 100));
            }
            params.leftMargin = lastXMargin;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            redPkParentView.setLayoutParams(params);

            if (RED_PACKET_TYPE_LOVER.equals(mRedPacketType)) {
                ImageUtil.showImg(mContext, R.mipmap.icon_redpack_lover, iv_red_pk, false);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_packet_type1, iv_red_pk, false);
            }
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            // Tags from 1000 (at most 1047 here) put these packets in the sCount range.
            redPkParentView.setTag(i + 1000);
            parentView.addView(redPkParentView);

            redPkParentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts only when the tapped view is a ConstraintLayout, which is the
                    // type checked for the packet's root.
                    if (v instanceof ConstraintLayout) {
                        int tag = (int) v.getTag();
                        // Each packet counts at most once, because repeated taps on a tag already
                        // in clickList return early.
                        if (!clickList.contains(tag)) {
                            clickList.add(tag);
                        } else {
                            return;
                        }
                        // The tag range alone sets which counter grows. The same handler is
                        // repeated in all three loops.
                        if (tag > 2999) {
                            bCount++;
                        } else if (tag > 1999) {
                            mCount++;
                        } else {
                            sCount++;
                        }
                        // Hides the packet image and plays the frame-by-frame burst. The whole
                        // item fades out over 300 ms and doubles in size over 150 ms.
                        iv_red_pk.setVisibility(INVISIBLE);
                        ((AnimationDrawable)iv_redPacket_boom.getDrawable()).start();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
                        alpha.setDuration(300);
                        alpha.start();
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 2f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 2f);
                        objectAnimatorX.setDuration(150);
                        objectAnimatorY.setDuration(150);
                        objectAnimatorX.start();
                        objectAnimatorY.start();
                    }
                }
            });
        }
        for (int i = 0; i < bBombRedPacket; i++) {
            View redPkParentView = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView iv_red_pk = redPkParentView.findViewById(R.id.iv_red_pk);
            ImageView iv_redPacket_boom = redPkParentView.findViewById(R.id.iv_redPacket_boom);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FormatUtil.Dp2Px(mContext, 100),
                    FormatUtil.Dp2Px(mContext, 100));
            lastXMargin = r.nextInt(windowWidth - FormatUtil.Dp2Px(mContext, 100));
            // Spreads these packets evenly from the top of a tall band. With a converted band
            // height P, y = P − P/count×i − Dp2Px(500). For count 2 that is P − 500 units for i=0
            // and P/2 − 500 units for i=1, using integer division.
            lastYMargin = FormatUtil.Dp2Px(mContext, 5200.0F) - FormatUtil.Dp2Px(mContext, 5200.0F) / bBombRedPacket * i - FormatUtil.Dp2Px(mContext, 500.0F);
            while (lastXMargin + FormatUtil.Dp2Px(mContext, 100) > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= r.nextInt(FormatUtil.Dp2Px(mContext, 100));
            }
            params.leftMargin = lastXMargin;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            redPkParentView.setLayoutParams(params);
            if (RED_PACKET_TYPE_LOVER.equals(mRedPacketType)) {
                ImageUtil.showImg(mContext, R.mipmap.icon_redpack_lover, iv_red_pk, false);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_packet_type1, iv_red_pk, false);
            }
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            // Tags from 2000 put these packets in the mCount range.
            redPkParentView.setTag(i + 2000);
            parentView.addView(redPkParentView);

            redPkParentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof ConstraintLayout) {
                        int tag = (int) v.getTag();
                        if (!clickList.contains(tag)) {
                            clickList.add(tag);
                        } else {
                            return;
                        }
                        if (tag > 2999) {
                            bCount++;
                        } else if (tag > 1999) {
                            mCount++;
                        } else {
                            sCount++;
                        }
                        iv_red_pk.setVisibility(INVISIBLE);
                        ((AnimationDrawable)iv_redPacket_boom.getDrawable()).start();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
                        alpha.setDuration(300);
                        alpha.start();
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 2f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 2f);
                        objectAnimatorX.setDuration(150);
                        objectAnimatorY.setDuration(150);
                        objectAnimatorX.start();
                        objectAnimatorY.start();
                    }

                }
            });
        }
        for (int i = 0; i < sBombRedPacket; i++) {
            View redPkParentView = LayoutInflater.from(mContext).inflate(R.layout.item_red_pk, null);
            ImageView iv_red_pk = redPkParentView.findViewById(R.id.iv_red_pk);
            ImageView iv_redPacket_boom = redPkParentView.findViewById(R.id.iv_redPacket_boom);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FormatUtil.Dp2Px(mContext, 100),
                    FormatUtil.Dp2Px(mContext, 100));
            lastXMargin = r.nextInt(windowWidth - FormatUtil.Dp2Px(mContext, 100));
            lastYMargin = FormatUtil.Dp2Px(mContext, 5200.0F) - FormatUtil.Dp2Px(mContext, 5200.0F) / sBombRedPacket * i - FormatUtil.Dp2Px(mContext, 500.0F);
            while (lastXMargin + FormatUtil.Dp2Px(mContext, 100) > FormatUtil.Dp2Px(mContext, 375)) {
                lastXMargin -= r.nextInt(FormatUtil.Dp2Px(mContext, 100));
            }
            params.leftMargin = lastXMargin;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            redPkParentView.setLayoutParams(params);
            if (RED_PACKET_TYPE_LOVER.equals(mRedPacketType)) {
                ImageUtil.showImg(mContext, R.mipmap.icon_redpack_lover, iv_red_pk, false);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_packet_type1, iv_red_pk, false);
            }
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            // Tags from 3000 put these packets in the bCount range.
            redPkParentView.setTag(i + 3000);
            parentView.addView(redPkParentView);
            redPkParentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof ConstraintLayout) {
                        int tag = (int) v.getTag();
                        if (!clickList.contains(tag)) {
                            clickList.add(tag);
                        } else {
                            return;
                        }
                        if (tag > 2999) {
                            bCount++;
                        } else if (tag > 1999) {
                            mCount++;
                        } else {
                            sCount++;
                        }
                        iv_red_pk.setVisibility(INVISIBLE);
                        ((AnimationDrawable)iv_redPacket_boom.getDrawable()).start();
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
                        alpha.setDuration(300);
                        alpha.start();
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 2f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 2f);
                        objectAnimatorX.setDuration(150);
                        objectAnimatorY.setDuration(150);
                        objectAnimatorX.start();
                        objectAnimatorY.start();
                    }
                }
            });
        }

        // Children were added in the same order as yList, so yList.get(i) is this view's stored y.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            int duration;
            int tag = (int) view.getTag();
            // Lower tag ranges fall more slowly: 3000+ tags take 10000–10799 ms, 2000+ tags take
            // 12000–12799 ms, and the rest take 15000–15499 ms.
            if (tag > 2999) {
                duration = 10000 + r.nextInt(800);
            } else if (tag > 1999) {
                duration = 12000 + r.nextInt(800);
            } else {
                duration = 15000 + r.nextInt(500);
            }
            Log.d(TAG, "updateView: " + duration);
            // Every packet travels windowHeight plus the converted 5200 band. A larger stored y
            // makes it start higher above the screen, so it appears later.
            ObjectAnimator animTranslation = ObjectAnimator.ofFloat(view, "translationY", 0 - windowHeight- yList.get(i),FormatUtil.Dp2Px(mContext, 5200.0F) - yList.get(i));
            // Three full turns across the whole fall, at a constant rate.
            ObjectAnimator animRotate = ObjectAnimator.ofFloat(view, "rotation", 0, 1080);
            animTranslation.setDuration(duration);
            animRotate.setDuration(duration);
            animTranslation.setInterpolator(new LinearInterpolator());
            animRotate.setInterpolator(new LinearInterpolator());
            animTranslation.start();
            animRotate.start();
            runningAnimators.add(animTranslation);
            runningAnimators.add(animRotate);
        }
    }

    /**
     * Swallows any exception from clearAnim, so callers can use it at any point in the lifecycle.
     */
    public void clearAnimator() {
        try {
            clearAnim();
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels the recorded animators and empties the list so they are not cancelled twice. It then
     * clears view animations on the star and packets and removes every packet.
     */
    private void clearAnim() {
        for (ObjectAnimator animator : runningAnimators) {
            animator.cancel();
        }
        runningAnimators.clear();
        iv_red_star.clearAnimation();
        iv_red_star.setVisibility(INVISIBLE);
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            if (view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
            view.clearAnimation();
        }
        parentView.removeAllViews();
    }

    /**
     * Any value other than "lover", including null, selects the new-year artwork.
     */
    public void setRedPacketType(String type) {
        if (RED_PACKET_TYPE_LOVER.equals(type))
            mRedPacketType = RED_PACKET_TYPE_LOVER;
        else
            mRedPacketType = RED_PACKET_TYPE_NEW_YEAR;
    }
}
