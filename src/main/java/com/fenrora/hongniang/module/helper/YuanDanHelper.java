/*
 * Runs a claw-machine reward flow built only from static methods and static state. getWawaAnim
 * stretches the claw arm, swings both claws and plays a streamed sound, then calls the listener's
 * onSelect and onShowResult once each at fixed times in the run. catchDollYd sends the catch
 * request over the application's Pomelo client and hands the raw reply or any thrown error to the
 * same listener. rewardResultDialogFlash shows a full-screen rotating flash and, when that ends
 * normally, opens a single or multiple reward popup, both filled through loadRewardData.
 * getGiftInfo and getGiftTitle map the same reward ids to display text.
 */
package com.fenrora.hongniang.module.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.YuanDanMultipleRewardAdapter;
import com.fenrora.hongniang.response.socketResponse.YdWawaResponse;
import com.fenrora.hongniang.util.AmountUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static members, so all callers share one flash animator, one media player and one
 * pair of per-run flags; two overlapping claw runs or flashes act on the same fields.
 */
public class YuanDanHelper {

    /**
     * Rotation animator of the flash popup that is on screen now; kept so destroyData can cancel
     * it, which closes the flash without opening a result popup.
     */
    private static ObjectAnimator mRotateTranslate;
    /**
     * Player for the claw sound. Each playGouziMusic call replaces it, and it is released and
     * nulled when playback completes.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Ids compared with getRewardId() in loadRewardData, getGiftInfo and getGiftTitle; an id
     * outside 1 to 7 falls through every switch, so views are left unchanged or an empty string is
     * returned.
     */
    public static final int REWARD_DIAMOND_ID = 1;
    public static final int REWARD_ENTER_ID = 2;
    public static final int REWARD_GIFT_ID = 3;
    public static final int REWARD_MONEY_ID = 4;
    public static final int REWARD_BAOZHEN_ID = 5;
    public static final int REWARD_WOMEN_ID = 6;
    public static final int REWARD_GOLD_ID = 7;

    /**
     * Makes onSelect fire at most once per getWawaAnim run; mIsShowSelect does the same for
     * onShowResult. Both are reset when a run starts.
     */
    private static boolean mIsSelectClick;
    private static boolean mIsShowSelect;

    /**
     * Length in ms of the arm and claw animators; the callback times below are fractions of it,
     * e.g. 3 * (2000 / 4) = 1500 ms.
     */
    private static final long DURATION_ANIM = 2000;

    /**
     * 抓娃娃钩子拉伸的动画 分两种 一种抓一次，一种抓多次
     *
     * @param ivLaShen        拉身长
     * @param ivLeft          左爪
     * @param ivRight         右爪
     * @param ivZhuaWw        抓娃娃爪子
     */
    public static void getWawaAnim(Context context, int count, ImageView ivLaShen, ImageView ivLeft, ImageView ivRight, ImageView ivZhuaWw, OnYuanDanSelectListener onSelectListener) {
        /**
         * 身长拉动
         */

        int[] aobj;
        // One grab animates the arm height through 5, 95, 5 dp, a single drop and rise. Otherwise
        // 17 alternating keyframes give eight drops and rises inside the same 2000 ms, so each
        // stroke is much faster.
        if (count == 1) {
            aobj = new int[]{
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
            };
        } else {
            aobj = new int[]{
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
                    FormatUtil.Dp2Px(context, 95),
                    FormatUtil.Dp2Px(context, 5),
            };
        }
        // Without a target object the animator only produces int values; the update listener below
        // turns each value into the arm's height in pixels.
        ValueAnimator animator = ObjectAnimator.ofInt(aobj);
        animator.setDuration(DURATION_ANIM);
        //播放音乐
        playGouziMusic();
        animator.start();

        mIsShowSelect = false;
        mIsSelectClick = false;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // aInt is the arm height in px for this frame; time is milliseconds since the run
                // started and drives the callback schedule.
                final int aInt = (int) animation.getAnimatedValue();
                long time = animation.getCurrentPlayTime();
                // Single grab: the first frame after 990 ms, near full extension, shows ivZhuaWw
                // and calls onSelect; from 1500 ms onShowResult fires and the view is hidden
                // again. ivZhuaWw must start GONE, or onSelect never fires in this run.
                if (count == 1) {
                    if (time > DURATION_ANIM / 2 - 10) {
                        if (ivZhuaWw.getVisibility() == View.GONE && !mIsSelectClick) {

                            //抓的那一下 结束
                            ivZhuaWw.setVisibility(View.VISIBLE);
                            mIsSelectClick = true;
                            onSelectListener.onSelect();
                        }
                        if (time >= 3 * (DURATION_ANIM / 4) && !mIsShowSelect) {
                            mIsShowSelect = true;
                            onSelectListener.onShowResult();
                        }
                    }
                    if (time >= 3 * (DURATION_ANIM / 4)) {
                        if (ivZhuaWw.getVisibility() == View.VISIBLE)
                            ivZhuaWw.setVisibility(View.GONE);
                    }
                } else {
                    // Multiple grabs: the view is shown and onSelect fires after 1700 ms,
                    // onShowResult fires from 1850 ms, and the view is hidden only once time
                    // reaches 1500 + 500 = 2000 ms, the full duration.
                    if (time > (DURATION_ANIM - 300)) {
                        if (ivZhuaWw.getVisibility() == View.GONE && !mIsSelectClick) {
                            //抓的那一下 结束
                            ivZhuaWw.setVisibility(View.VISIBLE);
                            mIsSelectClick = true;
                            onSelectListener.onSelect();
                        }
                        if (time >= (DURATION_ANIM - 150) && !mIsShowSelect) {
                            //选择结果
                            mIsShowSelect = true;
                            onSelectListener.onShowResult();
                        }
                    }
                    if (time >= 3 * (DURATION_ANIM / 4) + (DURATION_ANIM / 4)) {
                        if (ivZhuaWw.getVisibility() == View.VISIBLE)
                            ivZhuaWw.setVisibility(View.GONE);
                    }
                }

                // Applied on every frame; setLayoutParams requests a new layout, which is what
                // visibly stretches the arm.
                ViewGroup.LayoutParams layoutParams = ivLaShen.getLayoutParams();
                layoutParams.height = aInt;
                ivLaShen.setLayoutParams(layoutParams);
            }

        });

        /**
         * 左右爪子旋转
         */
        ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(ivLeft, "rotation", 0, 30, 30);
        animatorLeft.setDuration(DURATION_ANIM);

        ObjectAnimator animatorRight = ObjectAnimator.ofFloat(ivRight, "rotation", 0, -30, -30);
        animatorRight.setDuration(DURATION_ANIM);

        animatorLeft.start();
        animatorRight.start();

        // Snaps each claw back to 0 degrees when its animator ends. Android also calls
        // onAnimationEnd after a cancel, so a cancelled run reopens the claws too.
        animatorLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivLeft.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorRight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivRight.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 按下按钮的抓动画
     */
    public static void pressBtnZhua(Context context, final TextView tvPress) {

        // Press bounce that sets the button height to 56, 52 and back to 56 dp over 1000 ms;
        // afterwards the view keeps a fixed 56 dp height in px whatever its layout declared.
        ValueAnimator animator = ObjectAnimator.ofInt(
                FormatUtil.Dp2Px(context, 56),
                FormatUtil.Dp2Px(context, 52),
                FormatUtil.Dp2Px(context, 56));
        animator.setDuration(1000);
        animator.start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int aInt = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = tvPress.getLayoutParams();
                layoutParams.height = aInt;
                tvPress.setLayoutParams(layoutParams);
            }

        });

    }

    /**
     * 显示单个奖品的弹窗
     */
    private static void showSingleReward(final Activity context, final List<YdWawaResponse.GiftRecordTotalBean> datas, OnYuanDanSelectListener ydSelectListener) {

        // A popup cannot be shown on a destroyed Activity, so the method does nothing in that
        // case.
        if (context.isDestroyed()) {
            return;
        }
        // This inflated copy is used only as the anchor passed to showAtLocation; the visible
        // content is the one EasyPopup inflates from setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_yuandan_single_dialog, null);

        final EasyPopup easyPopup = EasyPopup.create(context)
                .setContentView(R.layout.layout_yuandan_single_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)//设置背景变暗
                .setDimValue(0.6f)
                .apply();

        easyPopup.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Both the close icon and the continue button only dismiss the popup.
        final TextView tvContinue = easyPopup.findViewById(R.id.tv_singleDialogReward_continue);
        tvContinue.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FEFEFF"))
                .setAllRoundDp(FormatUtil.Dp2Px(context, 26))
                .build());
        //取消
        easyPopup.findViewById(R.id.iv_singleDialogReward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });

        TextView tvGiftName = easyPopup.findViewById(R.id.tv_singleDialogReward_giftName);
        ImageView ivSingleReward = easyPopup.findViewById(R.id.iv_singleDialogReward);

        // Callers reach this only when datas has exactly one entry; a null entry leaves the
        // layout's default image and text.
        YdWawaResponse.GiftRecordTotalBean giftRecordTotalBean = datas.get(0);
        if (giftRecordTotalBean != null) {
            loadRewardData(context, tvGiftName, ivSingleReward, giftRecordTotalBean, true);
        }

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });
    }

    /**
     * 加载奖品的图片 名字
     */
    public static void loadRewardData(Context context, TextView tvGiftName, ImageView ivSingleReward, YdWawaResponse.GiftRecordTotalBean giftRecordTotalBean, boolean isSingle) {
        // Chooses an image and a caption by reward id. isSingle adds the prefix 获得 for the single
        // popup, e.g. 20 diamonds give 获得爱心x20 there and 爱心x20 without it. Enter-effect rewards
        // load getPopupPic() and gift rewards load getImg() from different CDN folders; the other
        // ids use fixed images.
        int rewardId = giftRecordTotalBean.getRewardId();
        switch (rewardId) {
            case REWARD_DIAMOND_ID:
                ImageUtil.showImg(context, "https://cdn.app.example/pic/bg/xq_icon_activity_newYear_rewardDiamond.png", ivSingleReward);
                tvGiftName.setText(String.format("%s爱心x%d", isSingle ? "获得" : "", giftRecordTotalBean.getDiamond()));
                break;
            case REWARD_ENTER_ID:
                ImageUtil.showImg(context, "https://cdn.app.example/pic/bg/" + giftRecordTotalBean.getPopupPic(), ivSingleReward);
                tvGiftName.setText(String.format("%s%sx%d", isSingle ? "获得" : "", giftRecordTotalBean.getName(), giftRecordTotalBean.getCount()));
                break;
            case REWARD_GIFT_ID:
                ImageUtil.showImg(context, "https://cdn.app.example/pic/xqgift/" + giftRecordTotalBean.getImg(), ivSingleReward);
                tvGiftName.setText(String.format("%s%sx%d", isSingle ? "获得" : "", giftRecordTotalBean.getName(), giftRecordTotalBean.getCount()));
                break;
            case REWARD_MONEY_ID:
                ImageUtil.showImg(context, "https://cdn.app.example/pic/bg/xq_icon_activity_newYear_rewardMoney.png", ivSingleReward);
                // getMoney() is parsed as a long and passed to AmountUtil.changeF2Y; if the parse
                // or conversion throws, the error is printed and the caption keeps its old text
                // while the image is already set.
                try {
                    tvGiftName.setText(String.format("%s现金x%s元", isSingle ? "获得" : "", AmountUtil.changeF2Y(Long.valueOf(giftRecordTotalBean.getMoney()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REWARD_BAOZHEN_ID:
                ImageUtil.showImg(context, "https://cdn.app.example/pic/bg/xq_icon_activity_newYear_rewardPillow.png", ivSingleReward);
                tvGiftName.setText(String.format("%s精品抱枕x%d", isSingle ? "获得" : "", giftRecordTotalBean.getCount()));
                break;
            case REWARD_WOMEN_ID:
                ImageUtil.showImg(context, "https://cdn.app.example/pic/bg/xq_icon_activity_newYear_rewardCloth.png", ivSingleReward);
                tvGiftName.setText(String.format("%s精品女装裤子x%d", isSingle ? "获得" : "", giftRecordTotalBean.getCount()));
                break;
            case REWARD_GOLD_ID:
                ImageUtil.showImg(context, "https://cdn.app.example/pic/bg/xq_icon_activity_newYear_rewardGold.png", ivSingleReward);
                tvGiftName.setText(String.format("%s转运珠x%d", isSingle ? "获得" : "", giftRecordTotalBean.getCount()));
                break;
        }
    }

    /**
     * 显示多个奖品的弹窗
     */
    private static void showMultipleReward(final Activity context, List<YdWawaResponse.GiftRecordTotalBean> datas, OnYuanDanSelectListener ydSelectListener) {
        // Full-width popup at the bottom of the window; tapping the container or the continue
        // button dismisses it.
        if (context.isDestroyed()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_yuandan_multiple_dialog, null);

        final EasyPopup easyPopup = EasyPopup.create(context)
                .setContentView(R.layout.layout_yuandan_multiple_dialog)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)//设置背景变暗
                .setDimValue(0.6f)
                .setWidth(DeviceUtil.getWindowWidth(context))
                .apply();

        easyPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        final TextView tvContinue = easyPopup.findViewById(R.id.tv_multipleDialogReward_continue);
        tvContinue.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FEFEFF"))
                .setAllRoundDp(FormatUtil.Dp2Px(context, 26))
                .build());

        RelativeLayout rlContainer = easyPopup.findViewById(R.id.rl_multiple_container);
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });

        RecyclerView rvMultiple = easyPopup.findViewById(R.id.rv_multiple);
        // Four items per row, e.g. six rewards fill one row of four and a second row of two.
        rvMultiple.setLayoutManager(new GridLayoutManager(context, 4));
        rvMultiple.setAdapter(new YuanDanMultipleRewardAdapter(datas));

        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyPopup.dismiss();
            }
        });

    }


    /**
     * flash后显示奖品的弹窗
     */
    public static void rewardResultDialogFlash(final Activity context, int count, final List<YdWawaResponse.GiftRecordTotalBean> datas, String item, OnYuanDanSelectListener ydSelectListener) {

        // Full-screen flash that ignores outside touches, so it closes only through its own
        // animation or a cancel.
        if (context.isDestroyed()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_reward_flash_view, null);

        final EasyPopup easyPopup = EasyPopup.create(context)
                .setContentView(R.layout.layout_reward_flash_view)
                .setFocusAndOutsideEnable(false)
                .setWidth(DeviceUtil.getWindowWidth(context))
                .setHeight(DeviceUtil.getWindowHeight(context))
                .setBackgroundDimEnable(true)//设置背景变暗
                .setDimValue(0.6f)
                .apply();

        easyPopup.showAtLocation(view, Gravity.CENTER, 0, 0);

        ImageView ivWawa = easyPopup.findViewById(R.id.iv_rewardFlash_wawa);
        //根据娃娃种类和抓的次数显示图片
        if (item.equals("one")) {
            ivWawa.setImageResource(count == 1 ? R.mipmap.icon_yuandan_wawa_one : R.mipmap.icon_yuandan_wawa_one_duo);
        } else if (item.equals("two")) {
            ivWawa.setImageResource(count == 1 ? R.mipmap.icon_yuandan_wawa_two : R.mipmap.icon_yuandan_wawa_two_duo);
        } else {
            ivWawa.setImageResource(count == 1 ? R.mipmap.icon_yuandan_wawa_three : R.mipmap.icon_yuandan_wawa_three_duo);
        }

        // Turns the flash image from 0 to 80 degrees at constant speed over 1500 ms; its end
        // decides which result popup follows.
        mRotateTranslate = ObjectAnimator.ofFloat(easyPopup.findViewById(R.id.iv_rewardFlash), "rotation", 0, 80);
        mRotateTranslate.setDuration(1500);
        mRotateTranslate.setInterpolator(new LinearInterpolator());
        mRotateTranslate.start();
        mRotateTranslate.addListener(new Animator.AnimatorListener() {
            // Needed because Android calls onAnimationEnd after onAnimationCancel; without this
            // flag a cancel through destroyData would still open a result popup.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // Normal end: the flash closes, then one reward shows the single popup and two or
                // more show the grid; null or empty datas shows nothing.
                easyPopup.dismiss();
                if (datas != null && datas.size() > 0) {
                    if (datas.size() == 1) {
                        showSingleReward(context, datas, ydSelectListener);
                    } else {
                        showMultipleReward(context, datas, ydSelectListener);
                    }
                }
                // Clears the static reference now that this flash is finished.
                destroyData();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
                // Closes the flash straight away; the onAnimationEnd that follows returns early
                // because mCanceled is set.
                easyPopup.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 销毁动画
     */
    public static void destroyData() {
        // Cancelling triggers the flash listener's cancel path, which dismisses the popup and
        // skips the result; the field is nulled so a later call does nothing.
        if (mRotateTranslate != null) {
            mRotateTranslate.cancel();
            mRotateTranslate = null;
        }
    }

    /**
     * onSelect and onShowResult come from getWawaAnim's schedule; onCatchDollSuccess and
     * onCatchDollFail come from catchDollYd.
     */
    public interface OnYuanDanSelectListener {
        //重置，捕捉许愿娃娃
        void onResetClick();

        //开始抓
        void onSelect();

        //本局结束显示结果
        void onShowResult();

        //接口失败
        void onCatchDollFail(Exception e);

        //捕捉许愿接口返回成功
        void onCatchDollSuccess(Object data);
    }

    /**
     * 捕捉许愿
     */
    public static void catchDollYd(Context context, int amount, int times, final OnYuanDanSelectListener ydSelectListener) {
        // Sends {"amount": amount, "times": times} to the hall.hallHandler.catchDoll route. The
        // reply reaches onCatchDollSuccess as the raw PomeloMessage.Message, unparsed. An
        // exception thrown while building or sending goes to onCatchDollFail.
        try {
            JSONObject data = new JSONObject();
            data.put("amount", amount);
            data.put("times", times);

            XQApplication.getClient().request("hall.hallHandler.catchDoll", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    ydSelectListener.onCatchDollSuccess(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ydSelectListener.onCatchDollFail(e);
        }
    }

    /**
     * 播放钩子的音乐
     */
    private static void playGouziMusic() {
        // Stops and releases any previous player first so repeated grabs do not stack sounds.
        // prepareAsync loads the stream in the background and onPrepared starts it; on completion
        // the player is released and nulled. An exception such as a bad data source is only
        // printed, and the animation runs without sound.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            mMediaPlayer = new MediaPlayer();
            String url = String.format("%s%s","https://cdn.app.example/music/gift/","xq_activity_newYear_armMic_v1.m4a");
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 桌上显示中奖的公屏信息
     */
    public static String getGiftInfo(int rewardId,String uName,int count,String giftName){
        // Builds the public chat line for a win. count is used only for diamonds and money, and
        // giftName only for enter effects and gifts; e.g. id 3, user A and gift 玫瑰 give
        // 恭喜A抓到了玫瑰礼物. An unknown id returns an empty string.
        switch (rewardId){
            case REWARD_DIAMOND_ID:
                return "恭喜"+uName+"抓到了"+count+"爱心";
            case REWARD_ENTER_ID:
                return "恭喜"+uName+"抓到了"+giftName+"进场特效";
            case REWARD_GIFT_ID:
                return "恭喜"+uName+"抓到了"+giftName+"礼物";
            case REWARD_MONEY_ID:
                return "恭喜"+uName+"抓到了"+count+"红包";
            case REWARD_BAOZHEN_ID:
                return "恭喜"+uName+"抓到了精品抱枕";
            case REWARD_WOMEN_ID:
                return "恭喜"+uName+"抓到了精品女装裤子";
            case REWARD_GOLD_ID:
                return "恭喜"+uName+"抓到了转运珠";
        }

        return "";
    }

    /**
     * start动画结束显示结果 获取奖品的标题
     */
    public static String getGiftTitle(int rewardId){
        // Enter effects (2) and gifts (3) have no fixed title here and, like unknown ids, return
        // an empty string.
        switch (rewardId){
            case REWARD_DIAMOND_ID:
                return "爱心";
            case REWARD_MONEY_ID:
                return "红包";
            case REWARD_BAOZHEN_ID:
                return "精品抱枕";
            case REWARD_WOMEN_ID:
                return "精品女装裤子";
            case REWARD_GOLD_ID:
                return "转运珠";
        }
        return "";

    }
}
