/*
 * Collects a background colour, four corner radii and an optional stroke through chained setters,
 * then build turns them into a rectangular GradientDrawable. Each setter returns the same builder,
 * so the calls can come in any order before build.
 */
package com.fenrora.hongniang.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a rounded, optionally bordered, solid background:
 * ZYRoundDrawable.backGroundColor(color).setAllRoundDp(r).setStrokeWidthDp(w).setFrameColor(c).build().
 * The radius and width values are used as pixels; callers convert dp with FormatUtil.Dp2Px.
 */
public class ZYRoundDrawable {
    private final int backgroundColor;
    /**
     * The corner radii default to 0, so any corner that is not set stays square.
     */
    private int leftTop;
    private int rightTop;
    private int rightBottom;
    private int leftBottom;
    private int strokeWidth;
    /**
     * Defaults to 0, which is fully transparent, and is only used when strokeWidth is positive.
     */
    private int frameColor;

    private ZYRoundDrawable(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static ZYRoundDrawable backGroundColor(int color) {
        return new ZYRoundDrawable(color);
    }

    /**
     * Sets all four corners; a single-corner setter called later still overrides one of them, as
     * in setAllRoundDp(8).setLeftTopDp(0).
     */
    public ZYRoundDrawable setAllRoundDp(int radius) {
        leftTop = radius;
        rightTop = radius;
        rightBottom = radius;
        leftBottom = radius;
        return this;
    }

    public ZYRoundDrawable setLeftTopDp(int radius) {
        leftTop = radius;
        return this;
    }

    public ZYRoundDrawable setRightTopDp(int radius) {
        rightTop = radius;
        return this;
    }

    public ZYRoundDrawable setRightBottomDp(int radius) {
        rightBottom = radius;
        return this;
    }

    public ZYRoundDrawable setLeftBottomDp(int radius) {
        leftBottom = radius;
        return this;
    }

    public ZYRoundDrawable setStrokeWidthDp(int width) {
        strokeWidth = width;
        return this;
    }

    public ZYRoundDrawable setFrameColor(int color) {
        frameColor = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        // setCornerRadii takes an x and a y radius for each corner, clockwise from top-left, so
        // each value appears twice to give circular corners.
        drawable.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom});
        // A zero or negative width adds no border.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, frameColor);
        }
        return drawable;
    }
}
