/*
 * Plays a full-screen gift celebration overlay. initView inflates a fixed layout once and sorts
 * its image views into three groups. updateView then starts 8-second scale blinks on the first two
 * groups and staggered drops on the third. It also builds packetCount falling, spinning gift items
 * in parentView; each item shows a gift picked at random from giftList, passed to
 * ImageUtil.showImg as a URL built from getImg. yList is rebuilt on every updateView call and
 * indexed in step with parentView's children. clearAnimator empties parentView, and updateView
 * also empties it at its start.
 */
package com.fenrora.hongniang.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.Random;

public class GiftAfterView extends RelativeLayout {
    private static final String TAG = "RedPacketView";

    /**
     * Screen size in pixels, read once from display metrics in initView; used as the fall distance
     * and to centre the middle column.
     */
    private int windowHeight;
    private int windowWidth;

    private Context mContext;
    private int lastXMargin;
    private int lastYMargin;
    /**
     * Container for the falling gift items; emptied at the start of each updateView and by
     * clearAnimator.
     */
    private RelativeLayout parentView;
    private ArrayList<Integer> xList;
    /**
     * Per-item vertical offsets, in the same order as parentView's children, so index i in the
     * animation loop reads the offset of child i.
     */
    private ArrayList<Integer> yList;

    /**
     * Five image views whose scale blinks starting from 0.
     */
    private ArrayList<ImageView> ivList1;
    /**
     * Five image views whose scale blinks starting from 1, in opposite phase to ivList1.
     */
    private ArrayList<ImageView> ivList2;
    /**
     * Eight image views dropped one at a time by showExtra; pos 0 to 7 index this list.
     */
    private ArrayList<ImageView> ivList3;

    public GiftAfterView(Context context) {
        super(context);
        initView(context);
    }

    public GiftAfterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftAfterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    /**
     * Shared by all three constructors, so the layout and lists exist however the view is created.
     */
    private void initView(Context context) {
        mContext = context;
        ivList1 = new ArrayList<>();
        ivList2 = new ArrayList<>();
        ivList3 = new ArrayList<>();

        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        windowHeight = dm2.heightPixels;
        windowWidth = dm2.widthPixels;

        // Inflated against this for layout params but not attached; addView at the end attaches it
        // once, after all lookups are done.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_gift_after, this, false);

        parentView = view.findViewById(R.id.parentView);

        ImageView iv1 = view.findViewById(R.id.iv1);
        ImageView iv2 = view.findViewById(R.id.iv2);
        ImageView iv3 = view.findViewById(R.id.iv3);
        ImageView iv4 = view.findViewById(R.id.iv4);
        ImageView iv5 = view.findViewById(R.id.iv5);
        ImageView iv6 = view.findViewById(R.id.iv6);
        ImageView iv7 = view.findViewById(R.id.iv7);
        ImageView iv8 = view.findViewById(R.id.iv8);
        ImageView iv9 = view.findViewById(R.id.iv9);
        ImageView iv10 = view.findViewById(R.id.iv10);
        ImageView iv11 = view.findViewById(R.id.iv11);
        ImageView iv12 = view.findViewById(R.id.iv12);
        ImageView iv13 = view.findViewById(R.id.iv13);
        ImageView iv14 = view.findViewById(R.id.iv14);
        ImageView iv21 = view.findViewById(R.id.iv21);
        ImageView iv22 = view.findViewById(R.id.iv22);
        ImageView iv23 = view.findViewById(R.id.iv23);
        ImageView iv24 = view.findViewById(R.id.iv24);

        ivList1.add(iv1);
        ivList1.add(iv2);
        ivList1.add(iv3);
        ivList1.add(iv4);
        ivList1.add(iv5);

        ivList2.add(iv6);
        ivList2.add(iv7);
        ivList2.add(iv8);
        ivList2.add(iv9);
        ivList2.add(iv10);

        ivList3.add(iv11);
        ivList3.add(iv12);
        ivList3.add(iv13);
        ivList3.add(iv14);
        ivList3.add(iv21);
        ivList3.add(iv22);
        ivList3.add(iv23);
        ivList3.add(iv24);

        addView(view);
    }

    /**
     * Drops one ivList3 image from Dp2Px(100) above its place to windowHeight below over 1500 ms,
     * after delayTime ms. The image is made visible when the animation starts and invisible when
     * it ends, so it shows only while moving.
     */
    private void showExtra(int pos, long delayTime) {
        ImageView child = ivList3.get(pos);

        ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", -FormatUtil.Dp2Px(mContext, 100), windowHeight);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                child.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                child.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setStartDelay(delayTime);
        animator.start();
    }

    /**
     * Returns 8000, the length in ms of the scale blinks. That also covers the longest fall (7999
     * ms) and the last drop, which ends at 7700 ms. giftList must be non-empty when packetCount is
     * above zero, because Random.nextInt rejects a bound of zero.
     */
    public int updateView(int packetCount, ArrayList<Gift> giftList) {

        setVisibility(VISIBLE);
        // Fully transparent ARGB, so only the images show.
        setBackgroundColor(Color.parseColor("#00000000"));

        // Removes items from any earlier call so that child indices line up with the new yList.
        parentView.removeAllViews();

        xList = new ArrayList<>();
        yList = new ArrayList<>();

        lastYMargin = 0;

        // A failure while starting the fixed animations is only logged, and the falling items are
        // still built below.
        try {
            for (ImageView imageView : ivList1) {
                // Nineteen keyframes alternating 0 and 1 give 18 linear segments of about 444 ms
                // across 8000 ms, so each image pops in and out nine times and ends at 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "scaleY", 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0);
                animator.setDuration(8000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();

                ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, "scaleX", 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0);
                animator2.setDuration(8000);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.start();
            }

            for (ImageView imageView : ivList2) {
                // Same timing, but starting and ending at 1, so these five shrink while ivList1
                // grows.
                ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "scaleY", 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1);
                animator.setDuration(8000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();

                ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1);
                animator2.setDuration(8000);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.start();
            }

            // Delays run from 1000 to 6200 ms and each drop lasts 1500 ms, so drops overlap
            // slightly and the last ends at 7700 ms, inside the 8000 ms returned.
            showExtra(0, 1000);
            showExtra(1, 1800);
            showExtra(2, 2500);
            showExtra(3, 3500);
            showExtra(4, 4000);
            showExtra(5, 4800);
            showExtra(6, 5500);
            showExtra(7, 6200);

        } catch (Exception e) {
            Log.d(TAG, "updateView: " + e.getMessage());
        }


        Random random = new Random();
        int rpSize = FormatUtil.Dp2Px(mContext, 125);
        int yLinSize = FormatUtil.Dp2Px(mContext, 100);
        int yRandom = FormatUtil.Dp2Px(mContext, 64);
        int xRandom = FormatUtil.Dp2Px(mContext, 20);
        int cxRandom = FormatUtil.Dp2Px(mContext, 50);
        // Items per row band: with windowWidth 1080 and rpSize 375, Linum is 2, so items 0 and 1
        // share band 0, items 2 and 3 share band 1, and so on.
        int Linum = windowWidth / rpSize;

        for (int i = 0; i < packetCount; i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_after, null);
            ImageView imageView = itemView.findViewById(R.id.iv_red_pk);
            LayoutParams itemLayoutParams = new LayoutParams(rpSize, rpSize);

            // The offset is a random jitter below yRandom plus yLinSize per band. For example,
            // item 5 with Linum 2 is in band 2 and gets 2*yLinSize plus jitter. It is not applied
            // as a margin; it shifts the start and end of this item's fall.
            lastYMargin = random.nextInt(yRandom) + (i/Linum)* yLinSize;

            // The column comes from i % 3, independently of the band, so items cycle left, centre,
            // right; every case aligns the item to the parent bottom.
            switch (i % 3) {
                case 0://最左边
                    itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    itemLayoutParams.leftMargin = random.nextInt(xRandom);
                    break;
                case 1://中间
                    // Picks left or right of centre with even chance, so the item's centre lands
                    // within cxRandom of the screen middle.
                    if (random.nextInt(10) % 2 == 0) {
                        itemLayoutParams.leftMargin = windowWidth / 2 - rpSize / 2 - random.nextInt(cxRandom);
                    } else {
                        itemLayoutParams.leftMargin = windowWidth / 2 - rpSize / 2 + random.nextInt(cxRandom);
                    }
                    itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 2://最右边
                    itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    itemLayoutParams.rightMargin = random.nextInt(xRandom);
                    break;
            }

            itemView.setLayoutParams(itemLayoutParams);
            // Each item draws its gift independently, so the same gift can repeat.
            Gift giftBean = giftList.get(random.nextInt(giftList.size()));
            ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + giftBean.getImg(), imageView, false);

            xList.add(lastXMargin);
            yList.add(lastYMargin);

            parentView.addView(itemView);
        }

        // Index i is both the child index and the yList index; they match because parentView was
        // emptied and then filled in order above.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childAt = parentView.getChildAt(i);

            final View child = childAt;
            // 7000 to 7999 ms per item, so items fall at slightly different speeds.
            long duration = random.nextInt(1000) + 7000;

            // Each item starts a full screen height plus its offset above its bottom-aligned spot
            // and ends Dp2Px(2500) minus the offset below it. For example, offset 0 with
            // windowHeight 2000 runs from -2000 to Dp2Px(2500); a larger offset shifts both ends
            // upward.
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0 - windowHeight - yList.get(i), FormatUtil.Dp2Px(mContext, 2500) - yList.get(i));
            // Spins between one and two full turns (360 to 719 degrees) over the same duration as
            // the fall.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(child, "rotation", 0f, random.nextInt(360) + 360);

            animator.setDuration(duration);
            animator1.setDuration(duration);

            animator.setInterpolator(new LinearInterpolator());
            animator1.setInterpolator(new LinearInterpolator());

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the item once its fall ends; it stays in parentView until the next
                    // updateView or clearAnimator.
                    child.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();

            animator1.start();
        }

        return 8000;
    }

    /**
     * Clears any view Animation on the fixed images and on the falling items, then removes the
     * falling items. Exceptions inside are ignored.
     */
    public void clearAnimator() {
        try {
            for (ImageView imageView : ivList1) {
                if (imageView.getAnimation() != null) {
                    imageView.clearAnimation();
                }
            }
            for (ImageView imageView : ivList2) {
                if (imageView.getAnimation() != null) {
                    imageView.clearAnimation();
                }
            }
            for (ImageView imageView : ivList3) {
                if (imageView.getAnimation() != null) {
                    imageView.clearAnimation();
                }
            }

            for (int i = 0; i < parentView.getChildCount(); i++) {
                View childAt = parentView.getChildAt(i);
                if (childAt.getAnimation() != null) {
                    childAt.clearAnimation();
                }
            }
            parentView.removeAllViews();
        } catch (Exception e) {
        }
    }

}
