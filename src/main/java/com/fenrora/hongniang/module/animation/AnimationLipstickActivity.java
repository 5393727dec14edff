/*
 * Plays a staged entrance animation of seven views each time the play button is tapped. initView
 * looks up the views, builds one prebuilt animator per effect and creates the handler. The click
 * clears the handler's queue and posts the first step. Each handled message starts one effect
 * through a private method and posts the next step with a delay, so the whole sequence runs as a
 * chain of delayed messages. onDestroy empties the queue so no step fires after the activity is
 * gone.
 */
package com.fenrora.hongniang.module.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;

import java.lang.ref.WeakReference;

public class AnimationLipstickActivity extends BaseActivity {

    /**
     * Created in initView; the click listener and every handled step post to it, so it carries the
     * timing of the whole sequence.
     */
    private AnimationHandler handler;

    private View lipstick_bottom;
    private View lipstick_main;
    private View lipstick_main_second;
    private View lipstick_star;
    private View lipstick_circle1;
    private View lipstick_circle2;
    private View lipstick_circle3;

    private ObjectAnimator animator_bottom_in;
    private AnimatorSet animator_main_in;
    private AnimatorSet animator_main_second_out;
    private AnimatorSet animator_circle1_in;
    private AnimatorSet animator_circle2_in;
    private AnimatorSet animator_circle3_in;
    private AnimatorSet animator_star_in;

    private AnimatorSet animator_circle1_out;
    private AnimatorSet animator_circle2_out;
    private AnimatorSet animator_circle3_out;
    private AnimatorSet animator_star_out;
    /**
     * handleMessage switches on these codes in msg.what; a code with no matching case falls
     * through the switch and does nothing.
     */
    final static int ANIMATION_TYPE_BOTTOM_IN = 1001;
    final static int ANIMATION_TYPE_BOTTOM_OUT = 1002;
    final static int ANIMATION_TYPE_MAIN_IN = 1003;
    final static int ANIMATION_TYPE_MAIN_OUT = 1004;
    final static int ANIMATION_TYPE_CIRCLE1_IN = 1005;
    final static int ANIMATION_TYPE_CIRCLE1_OUT = 1006;
    final static int ANIMATION_TYPE_CIRCLE2_IN = 1007;
    final static int ANIMATION_TYPE_CIRCLE2_OUT = 1008;
    final static int ANIMATION_TYPE_CIRCLE3_IN = 1009;
    final static int ANIMATION_TYPE_CIRCLE3_OUT = 1010;
    final static int ANIMATION_TYPE_STAR_IN = 1011;
    final static int ANIMATION_TYPE_STAR_OUT = 1012;
    final static int ANIMATION_TYPE_MAIN_SECOND_OUT = 1013;

    /**
     * The static handler class reaches the activity's handler through this accessor to post the
     * next step.
     */
    private AnimationHandler getHandler() {
        return handler;
    }

    /**
     * Holds the activity only through a WeakReference so queued messages do not keep it strongly
     * reachable. Messages are dispatched one at a time, in time order, on the Looper of the thread
     * that created the handler.
     */
    static class AnimationHandler extends Handler {
        private WeakReference<AnimationLipstickActivity> reference;

        private AnimationHandler(AnimationLipstickActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AnimationLipstickActivity activity = reference.get();
            // Delays count from when each message is handled, so from the tap BOTTOM_IN runs at 0
            // ms, MAIN_IN at 500, CIRCLE1_IN at 1000, CIRCLE2_IN and MAIN_SECOND_OUT both at 1500,
            // CIRCLE3_IN at 2000 and STAR_IN at 2500, plus dispatch latency.
            switch (msg.what) {
                case ANIMATION_TYPE_BOTTOM_IN:
                    activity.bottomInStart();
                    activity.getHandler().sendEmptyMessageDelayed(ANIMATION_TYPE_MAIN_IN, 500);
                    break;
                case ANIMATION_TYPE_MAIN_IN:
                    activity.mainInStart();
                    activity.getHandler().sendEmptyMessageDelayed(ANIMATION_TYPE_CIRCLE1_IN, 500);
                    // Posted from the same step as CIRCLE1_IN but with twice the delay, so the
                    // second main layer pulses 1000 ms after the main view starts growing, in
                    // parallel with the circle chain.
                    activity.getHandler().sendEmptyMessageDelayed(ANIMATION_TYPE_MAIN_SECOND_OUT, 1000);
                    break;
                // Terminal branch: it posts nothing further.
                case ANIMATION_TYPE_MAIN_SECOND_OUT:
                    activity.mainSecondOut();
                    break;
                case ANIMATION_TYPE_CIRCLE1_IN:
                    activity.circle1InStart();
                    activity.getHandler().sendEmptyMessageDelayed(ANIMATION_TYPE_CIRCLE2_IN, 500);
                    break;
                case ANIMATION_TYPE_CIRCLE2_IN:
                    activity.circle2InStart();
                    activity.getHandler().sendEmptyMessageDelayed(ANIMATION_TYPE_CIRCLE3_IN, 500);
                    break;
                case ANIMATION_TYPE_CIRCLE3_IN:
                    activity.circle3InStart();
                    activity.getHandler().sendEmptyMessageDelayed(ANIMATION_TYPE_STAR_IN, 500);
                    break;
                // Last step of the chain; nothing is posted after the star appears.
                case ANIMATION_TYPE_STAR_IN:
                    activity.starInStart();
                    break;
            }
        }
    }

    /**
     * Starts the sequence by hiding all seven views, so a replay begins from a blank stage rather
     * than over views left visible by the previous run.
     */
    private void bottomInStart() {

        lipstick_bottom.setVisibility(View.INVISIBLE);
        lipstick_main.setVisibility(View.INVISIBLE);
        lipstick_main_second.setVisibility(View.INVISIBLE);
        lipstick_star.setVisibility(View.INVISIBLE);
        lipstick_circle1.setVisibility(View.INVISIBLE);
        lipstick_circle2.setVisibility(View.INVISIBLE);
        lipstick_circle3.setVisibility(View.INVISIBLE);

        animator_bottom_in.start();
        lipstick_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Each of these start methods starts its prebuilt animator and reveals its view; the view
     * stays visible until the next bottomInStart hides it.
     */
    private void mainInStart() {
        animator_main_in.start();
        lipstick_main.setVisibility(View.VISIBLE);
    }

    private void circle1InStart() {
        animator_circle1_in.start();
        lipstick_circle1.setVisibility(View.VISIBLE);
    }

    private void circle2InStart() {
        animator_circle2_in.start();
        lipstick_circle2.setVisibility(View.VISIBLE);
    }

    private void circle3InStart() {
        animator_circle3_in.start();
        lipstick_circle3.setVisibility(View.VISIBLE);
    }

    private void starInStart() {
        animator_star_in.start();
        lipstick_star.setVisibility(View.VISIBLE);
    }


    /**
     * Reveals the second main layer for its short scale pulse.
     */
    private void mainSecondOut() {
        animator_main_second_out.start();
        lipstick_main_second.setVisibility(View.VISIBLE);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_animation_lipstick;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        lipstick_bottom = findViewById(R.id.lipstick_bottom);
        lipstick_main = findViewById(R.id.lipstick_main);
        lipstick_main_second = findViewById(R.id.lipstick_main_second);
        lipstick_star = findViewById(R.id.lipstick_star);
        lipstick_circle1 = findViewById(R.id.lipstick_circle1);
        lipstick_circle2 = findViewById(R.id.lipstick_circle2);
        lipstick_circle3 = findViewById(R.id.lipstick_circle3);

        // Slides the bottom view from 1000 px left of its layout position back to 0 over 1000 ms.
        animator_bottom_in = ObjectAnimator.ofFloat(lipstick_bottom, "translationX", -1000, 0);
        animator_bottom_in.setDuration(1000);

        animator_main_in = new AnimatorSet();
        ObjectAnimator scaleX_main = ObjectAnimator.ofFloat(lipstick_main, "scaleX", 0f, 1f);
        ObjectAnimator scaleY_main = ObjectAnimator.ofFloat(lipstick_main, "scaleY", 0f, 1f);
        // play(...).with(...) runs the X and Y scales together, so the main view grows uniformly
        // from nothing to full size over 1000 ms.
        animator_main_in.play(scaleX_main).with(scaleY_main);
        animator_main_in.setDuration(1000);

        animator_main_second_out = new AnimatorSet();
        // Three keyframes take the layer from 1x to 4x midway and back to 1x within 300 ms. The
        // alpha animator runs from 0.1 to 0.1, so it holds the layer at 10% opacity throughout.
        ObjectAnimator scaleX_main_second = ObjectAnimator.ofFloat(lipstick_main_second, "scaleX", 1.0f, 4.0f, 1.0f);
        ObjectAnimator scaleY_main_second = ObjectAnimator.ofFloat(lipstick_main_second, "scaleY", 1.0f, 4.0f, 1.0f);
        ObjectAnimator alpha_main_second = ObjectAnimator.ofFloat(lipstick_main_second, "alpha", 0.1f, 0.1f);
        animator_main_second_out.play(scaleX_main_second).with(scaleY_main_second).with(alpha_main_second);
        animator_main_second_out.setDuration(300);

        animator_circle1_in = new AnimatorSet();
        // Overshoots to 1.5x and settles at 1.2x, so the circle ends larger than its layout size.
        ObjectAnimator scaleX_circle1 = ObjectAnimator.ofFloat(lipstick_circle1, "scaleX", 0f, 1.5f, 1.2f);
        ObjectAnimator scaleY_circle1 = ObjectAnimator.ofFloat(lipstick_circle1, "scaleY", 0f, 1.5f, 1.2f);
        animator_circle1_in.play(scaleX_circle1).with(scaleY_circle1);
        animator_circle1_in.setDuration(1000);

        animator_circle2_in = new AnimatorSet();
        ObjectAnimator scaleX_circle2 = ObjectAnimator.ofFloat(lipstick_circle2, "scaleX", 0f, 1.5f, 1.2f);
        ObjectAnimator scaleY_circle2 = ObjectAnimator.ofFloat(lipstick_circle2, "scaleY", 0f, 1.5f, 1.2f);
        animator_circle2_in.play(scaleX_circle2).with(scaleY_circle2);
        animator_circle2_in.setDuration(1000);

        animator_circle3_in = new AnimatorSet();
        // Nine keyframes form four 0→1.5→0 pulses over 5000 ms and end at scale 0, so the circle
        // is visible but shrunk to nothing when the animation finishes.
        ObjectAnimator scaleX_circle3 = ObjectAnimator.ofFloat(lipstick_circle3, "scaleX", 0f, 1.5f, 0f, 1.5f, 0f, 1.5f, 0f, 1.5f, 0f);
        ObjectAnimator scaleY_circle3 = ObjectAnimator.ofFloat(lipstick_circle3, "scaleY", 0f, 1.5f, 0f, 1.5f, 0f, 1.5f, 0f, 1.5f, 0f);
        animator_circle3_in.play(scaleX_circle3).with(scaleY_circle3);
        animator_circle3_in.setDuration(5000);

        animator_star_in = new AnimatorSet();
        // Pops to 1.2x, then settles at its natural 1x.
        ObjectAnimator scaleX_star = ObjectAnimator.ofFloat(lipstick_star, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator scaleY_star = ObjectAnimator.ofFloat(lipstick_star, "scaleY", 0f, 1.2f, 1f);
        animator_star_in.play(scaleX_star).with(scaleY_star);
        animator_star_in.setDuration(1000);

        // Created after the animators, because every handled step starts one of them.
        handler = new AnimationHandler(this);

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops pending steps from an earlier tap, so a replay restarts the chain instead
                // of running two interleaved chains.
                getHandler().removeCallbacksAndMessages(null);
                getHandler().sendEmptyMessage(ANIMATION_TYPE_BOTTOM_IN);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes queued steps so none runs against the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
