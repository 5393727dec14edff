/*
 * Shows one broadcast message from a LoveDayResponse as a banner that slides in from the right,
 * rests, and slides out to the left. The constructors inflate a single layout holding four
 * alternative panels: avatar pair, text banner, red packet and confession. updateView picks one
 * panel from its type argument, fills it, starts a translationX animation and returns the
 * animation length in milliseconds, or 0 when nothing is shown. For red-packet banners, the grab
 * button finishes the current room activity when it is of the target room's kind. It then posts a
 * delayed message to mLifeHandler, which opens the matching room activity. clearAnimator cancels
 * the animation that the latest updateView call started.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.util.AmountUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.view.MarqueeTextView;

/**
 * The grab-button handler casts the context to Activity, so red-packet banners need a view created
 * with an Activity context.
 */
public class QR1View extends RelativeLayout {

    private Context mContext;
    private View partLayout;
    private ImageView iv1;
    private ImageView iv2;
    private TextView tv1;
    private TextView tv2;

    private LinearLayout mLlTypeOne;
    private LinearLayout mLlTypeTwo;

    private ImageView mIvRedPacketQiang;
    private TextView mTvRedPacketContent;

    private TextView mTvRedPacketCount;
    private RelativeLayout mLlRedPacketContainer;
    private LinearLayout mLlItemQr1Container;
    /**
     * Screen width in pixels, read once in initView and used as the start and end offsets of the
     * slide. It stays 0 when no WindowManager is returned, and the banner then does not move.
     */
    private int windowWidth;
    private TextView mTvContent;

    private ConstraintLayout mLlTypeConfessionCoronate;
    private ImageView mIvConfessionBg;
    private ImageView mIvConfessionBig;
    private ImageView mIvConfessionSmall;
    private MarqueeTextView mTvConfessionContent;
    /**
     * Holds only the animator from the most recent updateView call, so that clearAnimator can
     * cancel it.
     */
    private ObjectAnimator mProgressAnim;

    /**
     * Maps message.what to a room screen: 1 opens XQRoomActivity, 2 XQRoomSpecialActivity, 3
     * XQRoomAngelActivity and 4 XQRoomAudioActivity. In each case the boolean argument is true
     * only when the preference value stored under "userId" equals the message's rid.
     */
    private LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                LoveDayResponse loveDayResponse = (LoveDayResponse) msg.obj;
                if (Preference.getString(mContext,"userId").equals(loveDayResponse.getRid())){
                    XQRoomActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),true,false);
                }else{
                    XQRoomActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),false,false);
                }
            } else if (msg.what == 2) {
                LoveDayResponse loveDayResponse = (LoveDayResponse) msg.obj;
                if (Preference.getString(mContext,"userId").equals(loveDayResponse.getRid())){
                    XQRoomSpecialActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),true);
                }else{
                    XQRoomSpecialActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),false);
                }
            } else if (msg.what == 3) {
                LoveDayResponse loveDayResponse = (LoveDayResponse) msg.obj;
                if (Preference.getString(mContext,"userId").equals(loveDayResponse.getRid())){
                    XQRoomAngelActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),true);
                }else{
                    XQRoomAngelActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),false);
                }
            } else if (msg.what == 4) {
                LoveDayResponse loveDayResponse = (LoveDayResponse) msg.obj;
                if (Preference.getString(mContext,"userId").equals(loveDayResponse.getRid())){
                    XQRoomAudioActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),true);
                }else{
                    XQRoomAudioActivity.startActivity(mContext,loveDayResponse.getRid(),String.valueOf(loveDayResponse.getRoomType()),false);
                }
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs after this callback.
            return false;
        }
    },(LifecycleOwner) mContext);

    public QR1View(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QR1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QR1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The screen width is taken from the default display metrics, not from this view's
        // measured size, so the slide always starts and ends fully off screen.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metric);
            windowWidth = metric.widthPixels;
        }
        // The layout is inflated without a parent and then added as this view's only child; every
        // panel field below is looked up inside it.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_qr1, null);
        iv1 = partLayout.findViewById(R.id.iv1);
        iv2 = partLayout.findViewById(R.id.iv2);
        tv1 = partLayout.findViewById(R.id.tv1);
        tv2 = partLayout.findViewById(R.id.tv2);
        mLlItemQr1Container = partLayout.findViewById(R.id.ll_itemQr1_container);
        mLlTypeOne = partLayout.findViewById(R.id.ll_type_one);
        mLlTypeTwo = partLayout.findViewById(R.id.ll_type_other);
        mTvContent = partLayout.findViewById(R.id.tv_typeOther_content);
        mLlRedPacketContainer = partLayout.findViewById(R.id.ll_type_redPacket);
        mIvRedPacketQiang = partLayout.findViewById(R.id.iv_redPacketType_qiang);
        mTvRedPacketContent = partLayout.findViewById(R.id.tv_redPacketType_content);
        mTvRedPacketCount = partLayout.findViewById(R.id.tv_redPacketType_count);
        mLlTypeConfessionCoronate = partLayout.findViewById(R.id.ll_type_confession_coronate);
        mIvConfessionBig = partLayout.findViewById(R.id.iv_confession_big);
        mIvConfessionSmall = partLayout.findViewById(R.id.iv_confession_small);
        mIvConfessionBg = partLayout.findViewById(R.id.iv_confession_bg);
        mTvConfessionContent = partLayout.findViewById(R.id.tv_confession_content);
        addView(partLayout);
    }

    /**
     * Type 1 shows sender and receiver avatars, 99999 a red packet, 5 a reward text and 0 a
     * broadcast whose look depends on onWorldType. Any other type returns 0 and leaves the view
     * untouched. The duration is 7000 ms for type 0 and 4000 ms for the other shown types.
     */
    public int updateView(final LoveDayResponse message, int type) {
        int duration;
        if (type == 1) {
            // An avatar message with neither avatar set is dropped with 0 before any panel
            // visibility changes.
            if (FormatUtil.isEmpty(message.getAvatar()) && FormatUtil.isEmpty(message.getReceiverAvatar())) {
                return 0;
            }
            mLlTypeTwo.setVisibility(GONE);
            mLlTypeOne.setVisibility(VISIBLE);
            mLlRedPacketContainer.setVisibility(View.GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            duration = 4000;
        } else if (type == 99999) {
            mLlTypeTwo.setVisibility(GONE);
            mLlTypeOne.setVisibility(GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            mLlRedPacketContainer.setVisibility(View.VISIBLE);
            duration = 4000;
        } else if (type == 5) {
            mLlTypeTwo.setVisibility(VISIBLE);
            mLlTypeTwo.setBackgroundResource(R.mipmap.icon_yuandan_qr);
            mLlTypeOne.setVisibility(GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            mLlRedPacketContainer.setVisibility(View.GONE);
            duration = 4000;
        } else if (type == 0) {
            duration = 7000;
            mLlTypeTwo.setVisibility(VISIBLE);
            mLlTypeOne.setVisibility(GONE);
            mLlRedPacketContainer.setVisibility(View.GONE);
            mLlTypeConfessionCoronate.setVisibility(View.GONE);
            // The panel background is chosen by onWorldType. An unmatched value keeps whatever
            // background the reused panel last had.
            if ("more1000".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_shi_wan);
            } else if ("giftWithYou".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_valentine_day);
            } else if ("giftNewYear".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_new_year);
            } else if ("2021NewYear".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_bang_dan);
            } else if ("goddess".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_women);
            } else if ("tomb".equals(message.getOnWorldType())) {
                mLlTypeTwo.setBackgroundResource(R.mipmap.icon_broadcast_tomb);
            } else if ("activityUnify".equals(message.getOnWorldType())) {
                ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/bg/" + message.getImg(), mLlTypeTwo);
            } else if ("confess".equals(message.getOnWorldType())) {
                mLlTypeTwo.setVisibility(GONE);
                mLlTypeOne.setVisibility(GONE);
                mLlRedPacketContainer.setVisibility(View.GONE);
                mLlTypeConfessionCoronate.setVisibility(View.VISIBLE);
                ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/bg/" + message.getImg(), mIvConfessionBg);
            }
        } else {
            return 0;
        }

        // A confess message returns from this branch, so only non-confession messages reach the
        // shared animation at the end.
        if ("confess".equals(message.getOnWorldType())) {
            // 从屏幕右侧滑入，停留后从左侧滑出
            ObjectAnimator progressAnim = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -windowWidth);
            progressAnim.setDuration(duration);
            mProgressAnim = progressAnim;
            progressAnim.start();
            setVisibility(View.VISIBLE);
            ImageUtil.showCircleImage(mContext, mIvConfessionBig, message.getSendAvatar(), message.getGender());
            ImageUtil.showCircleImage(mContext, mIvConfessionSmall, message.getReceiverAvatar(), message.getReceiverGender());
            // An empty content keeps the text from the previous message in the reused view.
            if (!TextUtils.isEmpty(message.getContent())) {
                mTvConfessionContent.setText(message.getContent());
                mTvConfessionContent.setSelected(true);
            }
            return duration;
        } else {
            if (type == 1) {
                if (FormatUtil.isNotEmpty(message.getAvatar())) {
                    // Avatars that already start with "http" are used as they are. Anything else
                    // is treated as a path under the avatar base address.
                    if (message.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, message.getAvatar(), iv1, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + message.getAvatar(), iv1, true);
                    }
                } else {
                    // Without an avatar, gender 2 gets the girl placeholder and every other gender
                    // value the boy placeholder; the receiver follows the same rule.
                    if (message.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, iv1, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, iv1, true);
                    }
                }
                if (FormatUtil.isNotEmpty(message.getReceiverAvatar())) {
                    if (message.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, message.getReceiverAvatar(), iv2, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + message.getReceiverAvatar(), iv2, true);
                    }
                } else {

                    if (message.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, iv2, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, iv2, true);
                    }
                }

                tv1.setText(FormatUtil.subString(message.getNickName(), 3));
                tv2.setText(FormatUtil.subString(message.getReceiverName(), 3));
            } else if (type == 99999) {
                // 在自己的房间时不显示抢红包按钮
                mIvRedPacketQiang.setVisibility(message.isMySelfRoom() ? View.GONE : View.VISIBLE);
                // A new listener, bound to this message, replaces the old one on every call. Room
                // type 1 maps to what 1, types 3 and 4 to 2, type 5 to 3 and type 6 to 4. Any
                // other room type does nothing on click.
                mIvRedPacketQiang.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.getRoomType() == 1) {
                            // The current activity is finished only if it is the same class as the
                            // target room screen. The new room is started by mLifeHandler 1000 ms
                            // later.
                            Activity activity = (Activity) mContext;
                            if (activity instanceof XQRoomActivity) {
                                activity.finish();
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = message;
                            mLifeHandler.sendMessageDelayed(msg, 1000);
                        } else if (message.getRoomType() == 3 || message.getRoomType() == 4) {
                            Activity activity = (Activity) mContext;
                            if (activity instanceof XQRoomSpecialActivity) {
                                activity.finish();
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = message;
                            mLifeHandler.sendMessageDelayed(msg, 1000);
                        } else if (message.getRoomType() == 5) {
                            Activity activity = (Activity) mContext;
                            if (activity instanceof XQRoomAngelActivity) {
                                activity.finish();
                            }
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = message;
                            mLifeHandler.sendMessageDelayed(msg, 1000);
                        } else if (message.getRoomType() == 6) {
                            Activity activity = (Activity) mContext;
                            if (activity instanceof XQRoomAudioActivity) {
                                activity.finish();
                            }
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = message;
                            mLifeHandler.sendMessageDelayed(msg, 1000);
                        }
                    }
                });
                // The background is chosen by the content's prefix. Content must be non-null here
                // and in the span code below.
                if (message.getContent().startsWith("最美女神")){
                    mLlRedPacketContainer.setBackgroundResource(R.mipmap.icon_red_packet_guangbo_girl);
                }else if (message.getContent().startsWith("宇宙最帅的")){
                    mLlRedPacketContainer.setBackgroundResource(R.mipmap.icon_red_packet_guangbo_boy);
                }else {
                    mLlRedPacketContainer.setBackgroundResource(R.mipmap.icon_red_packet_guangbo);
                }
                // The text is content followed by nickname, and only the nickname part is
                // coloured. With content of length 8 and nickname of length 3, the span covers
                // indices 8 to 11.
                String highlight = String.format("%s%s", message.getContent(), message.getNickName());
                SpannableString spanString = new SpannableString(highlight);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFDAB9"));
                spanString.setSpan(span, message.getContent().length(), highlight.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvRedPacketContent.setText(spanString);
                // The diamond count is shown with an "x" prefix before the fixed suffix text.
                mTvRedPacketCount.setText(String.format("x%d颗全员红包", message.getDiamond()));
            } else if (type == 5) {
                String content = getContent(message);
                mTvContent.setText(content);
            } else {
                // Only type 0 reaches this branch, because unknown types returned 0 earlier and
                // confess messages returned above. Selecting the view lets a marquee-ellipsized
                // TextView scroll.
                mTvContent.setSelected(true);
                mTvContent.setText(message.getContent());
            }
            // Uses the same eleven-step slide as the confession branch. With type 0's 7000 ms,
            // each step is about 636 ms, giving a rest of about 5727 ms.
            ObjectAnimator progressAnim = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -windowWidth);
            progressAnim.setDuration(duration);
            mProgressAnim = progressAnim;
            progressAnim.start();
            setVisibility(VISIBLE);
            return duration;
        }
    }

    /**
     * Builds the reward line from rewardId, with the nickname passed through FormatUtil.subString
     * with limit 5. Id 1 shows an amount, ids 2, 3, 5, 6 and 7 show the reward name, and id 4
     * shows money. A null message or any other id gives an empty string.
     */
    private String getContent(LoveDayResponse message) {
        String content = "";
        if (message == null) {
            return content;
        }
        switch (message.getRewardId()) {
            case 1://爱心
                content = String.format("恭喜%s抓中了爱心x%d", FormatUtil.subString(message.getNickName(), 5), message.getAmount());
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                content = String.format("恭喜%s抓中了%s", FormatUtil.subString(message.getNickName(), 5), message.getRewardName());
                break;
            case 4://现金
                try {
                    // The money value is parsed with Long.valueOf and converted by
                    // AmountUtil.changeF2Y. A value that cannot be parsed throws, is caught below,
                    // and leaves content as the empty string.
                    content = String.format("恭喜%s抓中了%s元现金", FormatUtil.subString(message.getNickName(), 5), AmountUtil.changeF2Y(Long.valueOf(message.getMoney())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return content;
    }

    /**
     * The stored animator is cancelled first, so it stops even if the later view-animation calls
     * throw. Any exception from these calls is ignored.
     */
    public void clearAnimator() {
        try {
            if (mProgressAnim != null) {
                mProgressAnim.cancel();
            }
            this.getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {

        }
    }

}
