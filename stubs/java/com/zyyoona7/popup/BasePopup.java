// Stand-in for EasyPopup 1.1 (com.zyyoona7.popup): a PopupWindow built from a layout id, with
// chainable options. apply() builds it: initAttributes() sets the options, the layout is inflated,
// then initViews() gets the content. While it shows, the Activity behind can be dimmed.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup<T extends BasePopup> {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable = false;
    private float mDimValue = 0.7f;
    private ColorDrawable mDimDrawable;

    public BasePopup() {
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T popup);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setContext(Context context) {
        mContext = context;
        return self();
    }

    public T setContentView(int layoutId) {
        mLayoutId = layoutId;
        return self();
    }

    public T setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return self();
    }

    public T setWidth(int width) {
        mWidth = width;
        return self();
    }

    public T setHeight(int height) {
        mHeight = height;
        return self();
    }

    /**
     * true: the popup takes focus (back closes it) and a touch outside closes it.
     */
    public T setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return self();
    }

    public T setBackgroundDimEnable(boolean backgroundDimEnable) {
        mBackgroundDimEnable = backgroundDimEnable;
        return self();
    }

    /**
     * 0 leaves the background as it is, 1 makes it black.
     */
    public T setDimValue(float dimValue) {
        mDimValue = dimValue;
        return self();
    }

    public T apply() {
        if (mPopupWindow == null) {
            initAttributes();
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
            mPopupWindow.setFocusable(mFocusAndOutsideEnable);
            mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    clearDim();
                }
            });
            initViews(mContentView, self());
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int viewId) {
        return (V) mContentView.findViewById(viewId);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        apply();
        applyDim();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows the popup next to the anchor. yGravity 1 puts it above the anchor (otherwise below);
     * xGravity 0 centres it on the anchor (otherwise its left edge is at the anchor's). x and y
     * then shift it.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        apply();
        mContentView.measure(measureSpec(mWidth), measureSpec(mHeight));
        int popupWidth = mContentView.getMeasuredWidth();
        int popupHeight = mContentView.getMeasuredHeight();
        int xOffset = x;
        int yOffset = y;
        if (xGravity == 0) {
            xOffset += (anchor.getWidth() - popupWidth) / 2;
        }
        if (yGravity == 1) {
            yOffset -= anchor.getHeight() + popupHeight;
        }
        applyDim();
        mPopupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    private static int measureSpec(int size) {
        return size >= 0
                ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void applyDim() {
        if (!mBackgroundDimEnable || !(mContext instanceof Activity) || mDimDrawable != null) {
            return;
        }
        ViewGroup root = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        mDimDrawable = new ColorDrawable(Color.BLACK);
        mDimDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        root.getOverlay().add(mDimDrawable);
    }

    private void clearDim() {
        if (mDimDrawable == null || !(mContext instanceof Activity)) {
            return;
        }
        ViewGroup root = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        root.getOverlay().remove(mDimDrawable);
        mDimDrawable = null;
    }
}
