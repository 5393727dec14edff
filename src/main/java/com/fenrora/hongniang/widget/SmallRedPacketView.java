/*
 * Draws a red-packet bitmap centred in the view, either once or as a stack. In the stacked form, a
 * copy rotated -8 degrees about the bitmap's centre and shifted 4 px up and left sits behind an
 * upright copy. The style comes from index 0 of the SmallRedPacketView styleable and defaults to
 * single; setImageStyle changes it and redraws. The bitmap and the rotation matrix are built once
 * during construction.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenrora.hongniang.R;

public class SmallRedPacketView extends View {


    public static final int IMAGE_STYLE_SINGLE = 0;
    /**
     * Any style value other than IMAGE_STYLE_SINGLE takes the stacked drawing path in onDraw.
     */
    public static final int IMAGE_STYLE_MULTIPLE = 1;

    private int mImageStyle;
    private Bitmap mBitmap;
    private Paint mPaint;
    private Matrix matrix;
    private int mWidth, mHeight;

    public SmallRedPacketView(Context context) {
        this(context, null);
    }

    public SmallRedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Decoded before initView, which reads the bitmap's size to build the matrix.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_color_red_big_pocket);
        matrix = new Matrix();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmallRedPacketView);
        mImageStyle = typedArray.getInt(0, IMAGE_STYLE_SINGLE);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        // Translate, rotate, then translate back rotates the bitmap about its own centre. For a
        // 100 × 80 bitmap the pivot is (50, 40).
        int bitmapX = mBitmap.getWidth() / 2;
        int bitmapY = mBitmap.getHeight() / 2;
        matrix.postTranslate(-bitmapX, -bitmapY);
        matrix.postRotate(-8f);
        matrix.postTranslate(bitmapX, bitmapY);
    }

    public void setImageStyle(int imageStyle) {
        mImageStyle = imageStyle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the raw spec sizes, not the measured dimensions, for centring in onDraw.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centring offsets; for a 200 px wide view and a 100 px bitmap, bg_x is 50. The offsets
        // turn negative when the bitmap is larger than the view.
        int bg_x = (mWidth - mBitmap.getWidth()) / 2;
        int bg_y = (mHeight - mBitmap.getHeight()) / 2;
        if (mImageStyle == IMAGE_STYLE_SINGLE) {
            canvas.drawBitmap(mBitmap, bg_x, bg_y, mPaint);
        } else {
            // The centring translate is applied before save, so it stays in effect after restore.
            // The rotated copy is drawn first so the upright copy lands on top at the same origin.
            canvas.translate(bg_x, bg_y);
            canvas.save();
            canvas.translate(-4f, -4f);
            canvas.drawBitmap(mBitmap, matrix, mPaint);
            canvas.restore();
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }


}
