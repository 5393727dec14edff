/*
 * Shows a role image that hops when tapped. Each tap starts a one-second vertical arc and a
 * sideways move together, in a random direction and over a random distance. The two running
 * animators are kept in fields so the next tap can cancel them and start a new hop from wherever
 * the image sits.
 */
package com.fenrora.hongniang.module.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.Random;

public class GameTgActivity extends BaseActivity {
    private static final String TAG = "GameTgActivity";
    private NestedScrollView scrollView;
    private ImageView iv_role;

    /**
     * Translation of the role in pixels at the start of the latest hop.
     */
    private int lastX;
    private int lastY;
    private ObjectAnimator hopYAnimator;
    private ObjectAnimator hopXAnimator;

    public static void startActivity(final Context context) {
        context.startActivity(new Intent(context, GameTgActivity.class));
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        scrollView = findViewById(R.id.scrollView);
        iv_role = findViewById(R.id.iv_role);

        iv_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The distance is 100 dp plus 0 to 99 extra pixels, and its parity picks the
                // direction. With 100 dp at 300 px, a random 45 gives 345 (odd, moves right),
                // while 44 gives 344 (even, becomes -344, moves left).
                int randomInt = new Random().nextInt(100);
                int offset = FormatUtil.Dp2Px(GameTgActivity.this, 100) + randomInt;
                if ((offset % 2) == 0) {
                    offset = 0 - offset;
                }
                // Both animators are cancelled first so they stop writing translation values
                // during the new hop. The translation is read afterwards, so the new hop starts
                // where the old one stopped.
                if (hopYAnimator != null) {
                    hopYAnimator.cancel();
                }
                if (hopXAnimator != null) {
                    hopXAnimator.cancel();
                }
                lastX = (int) iv_role.getTranslationX();
                lastY = (int) iv_role.getTranslationY();
                int endX = lastX + offset;
                // The vertical path rises 150 dp from the current height and then goes to 0, so
                // every hop lands on the base line even when it began mid-air. The horizontal move
                // is linear and ends at endX.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_role, "translationY", lastY, lastY - FormatUtil.Dp2Px(GameTgActivity.this, 150), 0);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(iv_role, "translationX", lastX, endX);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator2.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(1 * 1000);
                objectAnimator2.setDuration(1 * 1000);

                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The position is recorded when the vertical animation ends. A tap during
                        // a running hop cancels it and starts from the current translation.
                        lastY = 0;
                        lastX = endX;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                hopYAnimator = objectAnimator;
                hopXAnimator = objectAnimator2;
                objectAnimator.start();
                objectAnimator2.start();
            }
        });
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_game_tg;
    }
}
