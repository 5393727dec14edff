/*
 * Shows a one-line banner for a draw result: an avatar plus a sentence chosen by reward id, then
 * the whole view slides at constant speed from the right screen edge to the left over 6 seconds.
 * Construction inflates the row layout, reads the screen width and loads the gift list, which
 * updateView searches to name a drawn gift. clearAnimator cancels the slide started by the last
 * updateView.
 */
package com.fenrora.hongniang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.socketResponse.ActionSlop;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SlopEnterView extends RelativeLayout {


    private Context mContext;
    private ImageView item_icon;
    private TextView item_title;
    /**
     * Screen width in pixels; it stays 0 when no WindowManager is returned, and the slide then
     * covers no distance.
     */
    private int windowWidth;
    private View partLayout;
    /**
     * Built once at construction. It is empty or partial if gift parsing fails.
     */
    private ArrayList<Gift> allGiftList;
    /**
     * Replaced on every updateView call, so clearAnimator only cancels the most recent slide.
     */
    private ObjectAnimator mCurrentAnimator;


    public SlopEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SlopEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SlopEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Copies every parsed gift except ids 100 and 99. Any exception, including a null list from
     * parseAllGiftData, is swallowed, which leaves the list empty or partly filled.
     */
    private void parseGift() {
        allGiftList = new ArrayList<>();
        try {
            ArrayList<Gift> globalList = DataUtil.parseAllGiftData(mContext);
            for (Gift gift : globalList) {
                if (gift.getId() == 100) continue;
                if (gift.getId() == 99) continue;
                allGiftList.add(gift);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
        }
        // Inflating with a null root drops the layout's root layout_ attributes, so addView
        // attaches it with this RelativeLayout's default layout params.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.item_slop_enter, null);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);
        addView(partLayout);
        parseGift();
    }

    /**
     * 更新view
     */
    public int updateView(ActionSlop bean) {
        // An avatar starting with "http" is used as given, and any other value is appended to the
        // avatar base path. An empty avatar always shows the default girl drawable, since no
        // gender is read here.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + bean.getAvatar(), item_icon, true);
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_girl, item_icon, false);
        }
        // A reward id other than 1, 2, 3, 5, 7 or 8 leaves item_title with whatever text the
        // previous update set.
        switch (bean.getRewardId()) {
            case 1:
                item_title.setText(String.format("%s抽到爱心x%s", FormatUtil.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                break;
            case 2:
                item_title.setText(String.format("%s抽到现金红包%s元", FormatUtil.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                break;
            case 3:
                // Linear search of the filtered list by getGiftId(); the first gift with a
                // matching id supplies the name.
                boolean giftFound = false;
                if (allGiftList != null) {
                    // When no gift matches getGiftId(), the generic gift text is shown.
                    for (Gift gift : allGiftList) {
                        if (gift.getId() == bean.getGiftId()) {
                            item_title.setText(String.format("%s抽到平台礼物“%s”x%s", FormatUtil.subString(bean.getNickName(), 4), gift.getName(), bean.getRewardAmount()));
                            giftFound = true;
                            break;
                        }
                    }
                }
                if (!giftFound) {
                    item_title.setText(String.format("%s抽到平台礼物x%s", FormatUtil.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                }
                break;
            case 5:
                // The gift id is turned into a string key for the shop data. A null entry falls
                // back to the generic avatar-frame and entry-effect sentence.
                JSONObject jsonObject = DataUtil.getShopBean(mContext, String.format("%s", bean.getGiftId()));
                if (jsonObject != null) {
                    String name=null;
                    String type=jsonObject.optString("type");
                    // Types "head", "enter" and "bg" map to a category word, and the item name is
                    // shown in quotes without an amount. For example, type "enter" with name X
                    // gives nickname + 抽到进场特效“X”. Any other or empty type shows the name followed
                    // by the reward amount.
                    if (FormatUtil.isNotEmpty(type)){
                        switch (type){
                            case "head":
                                name="头像框";
                                break;
                            case "enter":
                                name="进场特效";
                                break;
                            case "bg":
                                name="背景装扮";
                                break;
                        }
                    }
                    if (FormatUtil.isNotEmpty(name)){
                        item_title.setText(String.format("%s抽到%s“%s”", FormatUtil.subString(bean.getNickName(), 4), name,jsonObject.optString("name")));
                    }else {
                        item_title.setText(String.format("%s抽到%sx%s", FormatUtil.subString(bean.getNickName(), 4),jsonObject.optString("name"), bean.getRewardAmount()));
                    }

                } else {
                    item_title.setText(String.format("%s抽到头像框/进场特效x%s", FormatUtil.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                }
                break;
            case 7:
                item_title.setText(String.format("%siPhone11碎片x%s", FormatUtil.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                break;
            case 8:
                item_title.setText(String.format("%s抽到iPhone11 x%s", FormatUtil.subString(bean.getNickName(), 4), bean.getRewardAmount()));
                break;
        }
        // Animates this whole view rather than an inner layout, so there is no resting phase. It
        // covers 2 × windowWidth pixels in 6000 ms at constant speed.
        mCurrentAnimator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, -windowWidth);
        mCurrentAnimator.setDuration(6000);
        mCurrentAnimator.setInterpolator(new LinearInterpolator());
        mCurrentAnimator.start();
        setVisibility(View.VISIBLE);
        // The slide duration in milliseconds, the time this banner stays on screen.
        return 6000;
    }

    /**
     * getAnimation() returns null when no view Animation is attached; that exception is swallowed
     * and clearAnimation is skipped.
     */
    public void clearAnimator() {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        try {
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception ignored) {

        }
    }

}
