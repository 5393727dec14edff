package com.fenrora.hongniang.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fenrora.hongniang.R;

/**
 * WebView whose drawing is clipped to a rounded rectangle with separate radii for each corner.
 */
public class RoundWebView extends WebView {

    /**
     * The Path of roundrect.
     */
    private Path mPath = new Path();

    /**
     * The RectF of roundrect.
     */
    private RectF mRectF = new RectF();

    /**
     * Radius array [top left, top left, top right, top right, bottom right, bottom right, bottom left, bottom left]
     */
    private float[] mRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public RoundWebView(Context context) {
        this(context, null);
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        // Looks up the platform webViewStyle attribute by name. If the lookup finds nothing it
        // yields 0, which means no default style.
        this(context, attrs, Resources.getSystem().getIdentifier(
                "webViewStyle", "attr", "android"));
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the radius attributes.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundWebView);

        // Raw indexes into R.styleable.RoundWebView. Here 2 is the overall radius, 3 and 4 are top
        // left and top right, and 0 and 1 are bottom left and bottom right. Changing the attribute
        // order breaks this mapping.
        float defaultRadius = a.getDimension(2, 0);
        float topLeftRadiusDefault = a.getDimension(3, 0);
        float topRightRadiusDefault = a.getDimension(4, 0);
        float bottomLeftRadiusDefault = a.getDimension(0, 0);
        float bottomRightRadiusDefault = a.getDimension(1, 0);
        a.recycle();

        // A positive overall radius replaces all four corner values.
        if (defaultRadius > 0) {
            topLeftRadiusDefault = defaultRadius;
            bottomLeftRadiusDefault = defaultRadius;
            bottomRightRadiusDefault = defaultRadius;
            topRightRadiusDefault = defaultRadius;
        }

        this.setRoundRadius(topLeftRadiusDefault, topRightRadiusDefault, bottomRightRadiusDefault, bottomLeftRadiusDefault);
    }


    /**
     * Sets round radius.
     *
     * @param radius The radius.
     */
    public void setRoundRadius(float radius) {
        this.setRoundRadius(radius, radius, radius, radius);
    }

    /**
     * Sets round radius, units are pixel.
     *
     * @param topLeft     The radius of left-top.
     * @param topRight    The radius of right-top.
     * @param bottomRight The radius of right-bottom.
     * @param bottomLeft  The radius of left-bottom.
     */
    public void setRoundRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {

        // Negative radii become 0, and each corner uses the same x and y radius.
        mRadiusArray[0] = topLeft > 0 ? topLeft : 0;
        mRadiusArray[1] = mRadiusArray[0];

        mRadiusArray[2] = topRight > 0 ? topRight : 0;
        mRadiusArray[3] = mRadiusArray[2];

        mRadiusArray[4] = bottomRight > 0 ? bottomRight : 0;
        mRadiusArray[5] = mRadiusArray[4];

        mRadiusArray[6] = bottomLeft > 0 ? bottomLeft : 0;
        mRadiusArray[7] = mRadiusArray[6];

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // These hold scroll offsets, not sizes. The canvas in onDraw is translated by the scroll,
        // so the clip rectangle is shifted to stay over the visible area.
        final int widthPixels = getScrollX();
        final int heightPixels = getScrollY();
        mPath.reset();
        mRectF.set(widthPixels, heightPixels, widthPixels + getWidth(), heightPixels + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
