package com.fenrora.hongniang.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * The coin flip of the red packet "open" button: the view spins around its vertical centre line,
 * two full turns in one second.
 */
public class MyRedPacketAnimation extends Animation {

    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    public MyRedPacketAnimation() {
        setDuration(1000);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(720 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Rotate around the centre instead of the left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
