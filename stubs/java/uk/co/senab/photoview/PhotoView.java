// Stand-in for PhotoView 1.3 (uk.co.senab.photoview): an ImageView that reports taps on the photo
// (with the tap's place relative to the shown photo) or beside it.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
    private float mLastTapX = -1;
    private float mLastTapY = -1;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mOnPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mLastTapX = event.getX();
            mLastTapY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * A click without a touch (e.g. from the keyboard) counts as a tap in the middle of the view.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = mLastTapX >= 0 ? mLastTapX : getWidth() / 2f;
        float y = mLastTapY >= 0 ? mLastTapY : getHeight() / 2f;
        mLastTapX = -1;
        mLastTapY = -1;
        if (mOnPhotoTapListener == null) {
            return handled;
        }
        RectF photo = getDisplayRect();
        if (photo != null && photo.contains(x, y)) {
            mOnPhotoTapListener.onPhotoTap(this, (x - photo.left) / photo.width(), (y - photo.top) / photo.height());
        } else {
            mOnPhotoTapListener.onOutsidePhotoTap();
        }
        return true;
    }

    /**
     * Where the photo is drawn inside the view; a drawable without its own size fills the content
     * area.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
        } else {
            rect = new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom());
        }
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect.width() > 0 && rect.height() > 0 ? rect : null;
    }
}
