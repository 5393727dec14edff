/*
 * A ConstraintLayout whose background is picked anew on every measure pass from fields stored by
 * the setters. When the gradient flag set by setBgColor is on, it draws a shape into a bitmap the
 * size of the view and uses that bitmap as the background. The shape is a rounded rectangle with a
 * linear gradient fill, a drop shadow and a 1 dp border. Otherwise mTag selects one of four
 * backgrounds: a rounded ZYRoundDrawable, a drawable resource, a given Drawable, or a fixed
 * default resource. The setters only store fields and do not request a layout, so their choice
 * shows up at the next measure.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;

public class ShaderConstraintLayout extends ConstraintLayout {

    /**
     * Values of mTag that name the background source used when the gradient flag is off; mTag
     * starts at 0, which matches none of them and falls through to the default resource.
     */
    public static final int TAG_MODEL_WORKER  = 1;
    public static final int TAG_DRAWABLE_RES = 2;
    public static final int TAG_DRAWABLE_BG = 3;

    private int mRadius; //圆角
    private int mWidth,mHeight;

    private int mFillColor;
    private int mStrokeBorderColor;
    private int mStrokeBorderWidth;
    private int mBorderColor;
    private int mShadowColor;
    /**
     * When true, onMeasure ignores mTag and builds the gradient shadow bitmap; setBgColor sets it,
     * and every setBackGroundData overload clears it.
     */
    private boolean mIsNeed = false;
    private int[] mColors;
    private float[] mPositions;
    private Drawable mDrawable;
    private int mTag;
    private int mDrawableRes;

    public ShaderConstraintLayout(Context context) {
        this(context,null);
    }

    public ShaderConstraintLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ShaderConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // The shadow bitmap is rebuilt at the measured size on each measure pass. It is skipped
        // while the measured width or height is 0, since Bitmap.createBitmap would throw.
        if(mIsNeed){
            if(mWidth > 0 && mHeight > 0){
                // The corner radius is 10 dp and the shadow radius 4 dp. mColors and mPositions go
                // straight to LinearGradient, so colors needs at least two entries, and positions,
                // if not null, the same length.
                Bitmap bitmapShadow = createShadowBitmap(mWidth,mHeight,FormatUtil.Dp2Px(getContext(),10.0F),FormatUtil.Dp2Px(getContext(),4.0F),mShadowColor,mBorderColor,mColors,mPositions);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitmapShadow);
                setBackground(bitmapDrawable);
            }
        }else{
            // The rounded drawable is built from the fill colour, stroke colour, stroke width and
            // radius stored by setBackGroundData(int, int, int, int).
            if(mTag == TAG_MODEL_WORKER){
                setBackground(ZYRoundDrawable.backGroundColor(mFillColor).setAllRoundDp(mRadius)
                        .setFrameColor(mStrokeBorderColor)
                        .setStrokeWidthDp(mStrokeBorderWidth).build());
            }else{
                if(mTag == TAG_DRAWABLE_RES){
                    setBackgroundResource(mDrawableRes);
                }else if(mTag == TAG_DRAWABLE_BG){
                    setBackground(mDrawable);
                }else{
                    setBackgroundResource(R.drawable.bg_room_msg_new);
                }
            }
        }
    }

    //shadowWidth 容器的宽 shadowHeight 容器的高 cornerRadius 圆角大小 shadowRadius 阴影的大小 shadowColor 阴影颜色 borderColor  边框颜色
    //colors 渐变颜色  positions 渐变颜色位置
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius, int
            shadowColor,int borderColor ,int[] colors,float[] positions) {
        // Switches the whole view to software rendering each time the bitmap is rebuilt, as a side
        // effect of this helper.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap
                .Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int xOffset = 0;
        int yOffset = 0;

        // Insets the shape by shadowRadius on every side so the blurred shadow fits inside the
        // bitmap; for a 300 x 120 px view with a 12 px shadow radius the rectangle is (12, 12,
        // 288, 108).
        final RectF rectF = new RectF(xOffset + shadowRadius, yOffset + shadowRadius,
                xOffset + shadowWidth-shadowRadius, yOffset + shadowHeight-shadowRadius);

        // Rounded rectangle filled with the gradient and casting the shadow
        Paint shapePaint = new Paint();
        shapePaint.setAntiAlias(true);

        shapePaint.setStrokeWidth(FormatUtil.Dp2Px(getContext(),1.0F));
        shapePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (!isInEditMode()) {
            // The shadow layer is left out in the layout editor preview.
            shapePaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }
        // Vertical gradient along x = 2 * shadowRadius, from y = 2 * shadowRadius to height - 2 *
        // shadowRadius; with the numbers above it spans y 24 to 96, and CLAMP extends the end
        // colours above and below that band.
        shapePaint.setShader(new LinearGradient(shadowRadius*2,shadowRadius*2,shadowRadius*2, shadowHeight-shadowRadius*2,colors,positions, Shader.TileMode.CLAMP));

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shapePaint);


        //创建画笔
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 初始化画笔
        mPaint.setStrokeWidth(FormatUtil.Dp2Px(getContext(),1.0F));
        // A second pass over the same rectangle draws only a 1 dp outline in borderColor on top of
        // the gradient fill.
        mPaint.setColor(borderColor);
        mPaint.setStyle(Paint.Style.STROKE);

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);

        return output;
    }

    //设置渐变阴影背景 colors 渐变颜色 positions 渐变位置 borderColor 边框色 shadowColor 阴影颜色
    public void setBgColor(int[] colors,float[] positions,int borderColor,int shadowColor,boolean isNeed){
        // Stores the gradient colours, stops, border colour and shadow colour; they take effect on
        // the next onMeasure, and only while isNeed is true.
        this.mColors = colors;
        this.mPositions = positions;
        this.mBorderColor = borderColor;
        this.mShadowColor = shadowColor;
        this.mIsNeed = isNeed;
    }


    //设置默认背景
    public void setBackGroundData() {
        // Clears only the gradient flag and keeps the current mTag, so the last chosen
        // non-gradient background comes back, or the default resource if none was set.
        this.mIsNeed = false;
    }

    //设置默认背景图
    public void setBackGroundData(int source) {
        this.mIsNeed = false;
        this.mTag = TAG_DRAWABLE_RES;
        this.mDrawableRes = source;
    }

    //设置背景图
    public void setBackGroundData(Drawable drawable) {
        this.mIsNeed = false;
        this.mTag = TAG_DRAWABLE_BG;
        this.mDrawable = drawable;
    }

    //设置圆角背景 color 填充主体色  strokeColor 边框色 strokeWidth 边框宽度 radius 圆角
    public void setBackGroundData(int color ,int strokeColor,int strokeWidth,int radius){
        this.mIsNeed =false;
        this.mTag = TAG_MODEL_WORKER;
        this.mFillColor = color;
        this.mStrokeBorderColor = strokeColor;
        // Width and radius arrive in dp and are stored after Dp2Px conversion, then handed to the
        // ZYRoundDrawable builder in onMeasure.
        this.mStrokeBorderWidth = FormatUtil.Dp2Px(getContext(),strokeWidth);
        this.mRadius = FormatUtil.Dp2Px(getContext(),radius);
    }


}
