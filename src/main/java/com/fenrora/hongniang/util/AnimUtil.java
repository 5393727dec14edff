/*
 * Builds ready-to-start property animations for Android views: shakes, slides, scale pulses,
 * fades, rotations, a timed toast fade, color changes and height changes. Each static factory
 * binds ObjectAnimator or ValueAnimator instances to the given view and sets their durations. It
 * then either returns one animator or groups several in an AnimatorSet with playTogether or
 * playSequentially. None of them calls start, so the caller starts, cancels and keeps the returned
 * object. ViewWrapper exposes layout size and right margin through get/set pairs so they can be
 * driven by property animation.
 */
package com.fenrora.hongniang.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {
    /**
     * Default pulse grows to 1.3x, dips to 0.9x and settles at 1.0x; the length-based overload
     * turns its four keyframes into 4 * 200 = 800 ms.
     */
    public static AnimatorSet generateScaleAnim(View targetView) {
        float[] scaleParams = {1.0f, 1.3f, 0.9f, 1.0f};
        return generateScaleAnim(targetView, scaleParams);
    }

    /**
     * 抖动
     *
     * @param targetView
     * @param shakeDP
     * @return
     */
    public static ObjectAnimator generateTranslationXAnim(final View targetView, int shakeDP) {
        // Eight alternating offsets of plus and minus shakeDP, then 0, so the view ends where it
        // started; the int is applied as a raw translationX value with no density conversion here.
        // With 10 the keyframes are 10, -10, ..., -10, 0 over 500 ms.
        float[] tranX = new float[]{shakeDP, -shakeDP, shakeDP, -shakeDP, shakeDP, -shakeDP, shakeDP, -shakeDP, 0};
        return generateTranslationXAnim(targetView, tranX);
    }
    public static ObjectAnimator generateTranslationXAnim(final View targetView, float... tranX) {
        // Keyframes are spread evenly over the fixed 500 ms, so passing more values makes each
        // swing faster.
        ObjectAnimator sva = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, tranX);
        sva.setDuration(500);
        return sva;
    }
    /**
     * 抖动
     *
     * @param targetView
     * @param shakeDP
     * @return
     */
    public static ObjectAnimator generateTranslationXInfiniteAnim(final View targetView, int shakeDP) {

        ObjectAnimator tanslationAnim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X
                , new float[]{shakeDP, -shakeDP, shakeDP, -shakeDP, shakeDP, -shakeDP, shakeDP, -shakeDP, 0});
        // INFINITE repeats the shake until the caller calls cancel or end; because the last
        // keyframe is 0, each cycle starts and stops at the rest position.
        tanslationAnim.setRepeatCount(ValueAnimator.INFINITE);
        tanslationAnim.setDuration(500);

        return tanslationAnim;
    }
    public static ObjectAnimator generateTranslationYAnim(final View targetView, float... translationY) {
        // Values are absolute translationY offsets, not deltas from the current position, and they
        // play over a fixed 500 ms.
        ObjectAnimator sva = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, translationY);
        sva.setDuration(500);
        return sva;
    }

    /**
     * 上下平动 并且透明度从0%-100%
     *
     * @param targetView
     * @param translationY
     * @return
     */
    public static AnimatorSet generateTranslationYAndAlphaAnim(final View targetView, float... translationY) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator tanslationAnim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, translationY);
        tanslationAnim.setDuration(1000);
        // Alpha always starts at 0 whatever the view's current alpha, so the view turns
        // transparent when the set starts and then fades in during the 1000 ms slide.
        ObjectAnimator alphaAnim= ObjectAnimator.ofFloat(targetView,View.ALPHA,0f,1f);
        alphaAnim.setDuration(1000);

        List<Animator> animatorList = new ArrayList<>(3);
        animatorList.add(tanslationAnim);
        animatorList.add(alphaAnim);
        set.playTogether(animatorList);
        return set;
    }

    /**
     * 上下左右平动 并且透明度从0%-100%
     *
     * @param targetView
     * @return
     */
    public static AnimatorSet generateTranslationAndAlphaAnim(final View targetView, float startX, float endX, float startY, float endY) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator tanslationUpAnim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, startY, endY);
        tanslationUpAnim.setDuration(500);
        ObjectAnimator tanslationLeftAnim = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, startX, endX);
        tanslationLeftAnim.setDuration(500);
        ObjectAnimator alphaAnim= ObjectAnimator.ofFloat(targetView,View.ALPHA,0f,1f);
        alphaAnim.setDuration(500);

        List<Animator> animatorList = new ArrayList<>(3);
        animatorList.add(tanslationUpAnim);
        animatorList.add(tanslationLeftAnim);
        animatorList.add(alphaAnim);
        // The X slide, Y slide and fade all last 500 ms and run together, so the view moves
        // diagonally from (startX, startY) to (endX, endY) while becoming opaque.
        set.playTogether(animatorList);
        return set;
    }

    /**
     * default duration 200ms * n (at least 600ms), n for the length of scaleparam
     *
     * @param targetView
     * @param scaleParams
     * @return
     */
    public static AnimatorSet generateScaleAnim(final View targetView, float... scaleParams) {
        // Null or empty keyframes return null instead of an animator, so callers of this overload
        // must check for null before starting.
        if (null == scaleParams || 0 == scaleParams.length) {
            return null;
        }
        // Duration is 200 ms per keyframe with a floor of 600 ms: 2 values give max(400, 600) =
        // 600 ms, and 5 values give 1000 ms.
        long duration = Math.max(scaleParams.length * 200, 600);
        return generateScaleAnim(duration, targetView, scaleParams);
    }

    public static AnimatorSet generateScaleAnim(long duration, final View targetView, float... scaleParams) {
        AnimatorSet set = new AnimatorSet();
        // X and Y share keyframes and duration so the view scales uniformly about its pivot; this
        // overload does no null or empty check.
        ObjectAnimator scalex = ObjectAnimator.ofFloat(targetView, View.SCALE_X, scaleParams);
        scalex.setDuration(duration);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, scaleParams);
        scaley.setDuration(duration);

        List<Animator> animatorList = new ArrayList<>(2);
        animatorList.add(scalex);
        animatorList.add(scaley);
        set.playTogether(animatorList);
        return set;
    }

    public static AnimatorSet generateToastAnim(final View targetView, long displayTime) {
        AnimatorSet set = new AnimatorSet();
        // Timeline is a 300 ms fade-in, then displayTime at full opacity, then a 300 ms fade-out;
        // a displayTime of 2000 gives 2600 ms in all.
        long fadeInOutTime = 300;
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(targetView, View.ALPHA, 0f, 1f);
        fadeInAnim.setDuration(fadeInOutTime);
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(targetView, View.ALPHA, 1f, 0f);
        fadeOutAnim.setDuration(fadeInOutTime);
        // Under playSequentially this delay counts from the end of the fade-in, so it becomes the
        // hold time at full opacity.
        fadeOutAnim.setStartDelay(displayTime);
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the fade-out ends, and also after a cancel, because Animator calls
                // onAnimationEnd then too. Nothing restores VISIBLE, so a caller reusing the view
                // must show it again before replaying.
                targetView.setVisibility(View.GONE);
            }
        });

        set.playSequentially(fadeInAnim, fadeOutAnim);
        return set;
    }

    public static AnimatorSet generateRotateAndScaleAnim(final View targetView, final long duration, final float startScale,
                                                         final float endScale, final float... rotationParams) {
        AnimatorSet set = new AnimatorSet();
        // Rotation keyframes are in degrees; the scale goes straight from startScale to endScale
        // over the same duration.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(targetView, View.ROTATION, rotationParams);
        rotateAnim.setDuration(duration);
        ObjectAnimator scalexPrev = ObjectAnimator.ofFloat(targetView, View.SCALE_X, startScale, endScale);
        scalexPrev.setDuration(duration);
        ObjectAnimator scaleyPrev = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, startScale, endScale);
        scaleyPrev.setDuration(duration);

        List<Animator> animatorList = new ArrayList<>(3);
        animatorList.add(rotateAnim);
        animatorList.add(scalexPrev);
        animatorList.add(scaleyPrev);
        set.playTogether(animatorList);
        return set;
    }

    public static AnimatorSet generateRotateAndScaleInfiniteAnim(final View targetView, final long duration, final float... rotationParams) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(targetView, View.ROTATION, rotationParams);
        rotateAnim.setDuration(duration);
        // Scale goes 1.0 to 1.3 and back to 1.0 within one duration, so the view ends at normal
        // size when the rotation ends.
        ObjectAnimator scalexPrev = ObjectAnimator.ofFloat(targetView, View.SCALE_X, 1.0f, 1.3f, 1f);
        scalexPrev.setDuration(duration);
        ObjectAnimator scaleyPrev = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, 1.0f, 1.3f, 1f);
        scaleyPrev.setDuration(duration);

        List<Animator> animatorList = new ArrayList<>(3);
        animatorList.add(rotateAnim);
        animatorList.add(scalexPrev);
        animatorList.add(scaleyPrev);
        set.playTogether(animatorList);
        return set;
    }

    /**
     * 切换透明度和缩放
     *
     * @param targetView
     * @param duration
     * @param alphaStart
     * @param alphaEnd
     * @param scaleParams
     * @return
     */
    public static AnimatorSet generateAlphaAndScaleAnim(final View targetView, final long duration, final float alphaStart,
                                                        final float alphaEnd, final float... scaleParams) {
        AnimatorSet set = new AnimatorSet();
        // Alpha moves from alphaStart to alphaEnd while X and Y share the scale keyframes, all
        // over one duration.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(targetView, View.ALPHA, alphaStart, alphaEnd);
        alphaAnim.setDuration(duration);
        ObjectAnimator scalex = ObjectAnimator.ofFloat(targetView, View.SCALE_X, scaleParams);
        scalex.setDuration(duration);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, scaleParams);
        scaley.setDuration(duration);

        List<Animator> animatorList = new ArrayList<>(3);
        animatorList.add(alphaAnim);
        animatorList.add(scalex);
        animatorList.add(scaley);
        set.playTogether(animatorList);
        return set;
    }


    /**
     * Get/set pairs take the name form ObjectAnimator resolves by property name, so a wrapper can
     * be the target for "height", "width" or "marginRight". Each setter requests a new layout.
     */
    public static class ViewWrapper {
        /**
         * Getters return this when the value cannot be read, and setters ignore it, so writing
         * back a failed read does nothing. It differs from MATCH_PARENT (-1) and WRAP_CONTENT
         * (-2), which pass through unchanged.
         */
        private static final int VALUE_NOT_SET = -3301;

        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getHeight() {
            if (null != mTarget && null != mTarget.getLayoutParams()) {
                // Returns the layout-param value, which can be MATCH_PARENT or WRAP_CONTENT rather
                // than a measured pixel size.
                return mTarget.getLayoutParams().height;
            }
            return VALUE_NOT_SET;
        }

        public void setHeight(int height) {
            if (VALUE_NOT_SET == height) {
                return;
            }
            if (null != mTarget && null != mTarget.getLayoutParams()) {
                mTarget.getLayoutParams().height = height;
                // Editing the params in place does not relayout the view, so requestLayout is
                // needed to apply the new value.
                mTarget.requestLayout();
            }
        }

        public int getWidth() {
            if (null != mTarget && null != mTarget.getLayoutParams()) {
                return mTarget.getLayoutParams().width;
            }
            return VALUE_NOT_SET;
        }

        public void setWidth(int width) {
            if (VALUE_NOT_SET == width) {
                return;
            }
            if (null != mTarget && null != mTarget.getLayoutParams()) {
                mTarget.getLayoutParams().width = width;
                mTarget.requestLayout();
            }
        }

        public int getMarginRight() {
            // Only margin-capable layout params have a right margin; other param types and a null
            // target yield the sentinel.
            if (null != mTarget && mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                return ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin;
            }
            return VALUE_NOT_SET;
        }

        public void setMarginRight(int marginRight) {
            if (VALUE_NOT_SET == marginRight) {
                return;
            }
            if (null != mTarget && mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mTarget.getLayoutParams()).rightMargin = marginRight;
                mTarget.requestLayout();
            }
        }
    }

    public static ObjectAnimator generateRotateInfiniteAnim(final View targetView,  float fromDegree, float toDegree, long duration) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(targetView, View.ROTATION, fromDegree, toDegree);
        rotateAnim.setDuration(duration);
        // Linear timing keeps the rotation speed constant across repeats. The default
        // accelerate-decelerate curve would slow down and speed up at every cycle boundary.
        rotateAnim.setInterpolator(new LinearInterpolator());
        // Repeats until cancelled; from 0 to 360, each cycle is one full turn lasting duration ms.
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        return rotateAnim;
    }

    /**
     * 生成一个旋转的anim
     * @param targetView
     * @param fromDegree
     * @param toDegree
     * @param duration
     * @return
     */
    public static ObjectAnimator generateRotateAnim(final View targetView, float fromDegree, float toDegree, long duration) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(targetView, View.ROTATION, fromDegree, toDegree);
        rotateAnim.setDuration(duration);
        rotateAnim.setInterpolator(new LinearInterpolator());
        return rotateAnim;
    }

    /**
     * 生成一个改变透明度的anim
     * @param targetView
     * @param duration
     * @return
     */
    public static ObjectAnimator generateAlphaAnimator(final View targetView, long duration, float... alpha) {
        // Alpha keyframes play in order across the duration; for example, 1, 0, 1 fades out and
        // back in.
        ObjectAnimator alphaAnimator= ObjectAnimator.ofFloat(targetView,View.ALPHA,alpha);
        alphaAnimator.setDuration(duration);
        return alphaAnimator;
    }

    public static ObjectAnimator generateColorAnimator(Context context, int colorResId, Object targetObj) {
        // The resource must inflate to a single objectAnimator; a set or other animator type at
        // its root makes this cast throw ClassCastException.
        ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater
                .loadAnimator(context, colorResId);
        // The inflated animator has no target yet, so it is bound to targetObj here; the animated
        // property name comes from the resource.
        objectAnimator.setTarget(targetObj);
        // ArgbEvaluator blends each color channel separately; plain int interpolation on packed
        // ARGB values would pass through unrelated colors.
        objectAnimator.setEvaluator(new ArgbEvaluator());
        return objectAnimator;
    }

    public static ValueAnimator generateHeightAnimator(final View targetView, int fromHeightPx,
                                                       int toHeightPx, long duration) {
        // Animates plain ints rather than a view property, so the listener writes the height
        // itself on every frame.
        ValueAnimator valScaleAnimator = ValueAnimator.ofInt(fromHeightPx, toHeightPx);
        valScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curVal = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                // A view without layout params is skipped for that frame instead of throwing.
                if (null == layoutParams) {
                    return;
                }
                layoutParams.height = curVal;
                // Re-setting the params triggers a relayout; from 0 to 200 px over 300 ms, the
                // view grows frame by frame.
                targetView.setLayoutParams(layoutParams);
            }
        });
        valScaleAnimator.setDuration(duration);
        return valScaleAnimator;
    }
}
