package com.fenrora.hongniang.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wheel-style picker for a RecyclerView. The list is sized to show itemCount rows (or columns), the
 * row that stops in the middle is the selected one, and rows shrink (and fade, if isAlpha) the
 * farther they are from the middle. A row is reported to the listener whenever scrolling comes to
 * rest.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    private final int mItemCount;
    private final float mScale;
    private final boolean mIsAlpha;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    private OnSelectedViewListener mOnSelectedViewListener;

    /**
     * itemCount: rows visible at once, odd so one sits in the middle. scale: how much the
     * farthest visible row shrinks, 0.4 leaves it at 60%.
     */
    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int itemCount, float scale, boolean isAlpha) {
        super(context, orientation, reverseLayout);
        this.mItemCount = itemCount;
        this.mScale = scale;
        this.mIsAlpha = isAlpha;
    }

    public void setOnSelectedViewListener(OnSelectedViewListener listener) {
        this.mOnSelectedViewListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Measured here from the first row, so the list is exactly itemCount rows high.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (getItemCount() == 0 || mItemCount <= 0 || mRecyclerView == null) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // The first row is measured free along the scroll direction and within the list across it.
        View view = recycler.getViewForPosition(0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (getOrientation() == VERTICAL) {
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, lp.width), ViewGroup.getChildMeasureSpec(unspecified, 0, lp.height));
        } else {
            view.measure(ViewGroup.getChildMeasureSpec(unspecified, 0, lp.width), ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height));
        }
        int itemWidth = view.getMeasuredWidth();
        int itemHeight = view.getMeasuredHeight();
        recycler.recycleView(view);
        // Padding of half the list on both ends lets the first and the last row reach the middle.
        mRecyclerView.setClipToPadding(false);
        if (getOrientation() == VERTICAL) {
            int padding = (mItemCount - 1) / 2 * itemHeight;
            mRecyclerView.setPadding(0, padding, 0, padding);
            setMeasuredDimension(chooseSize(widthSpec, itemWidth, getMinimumWidth()), itemHeight * mItemCount);
        } else {
            int padding = (mItemCount - 1) / 2 * itemWidth;
            mRecyclerView.setPadding(padding, 0, padding, 0);
            setMeasuredDimension(itemWidth * mItemCount, chooseSize(heightSpec, itemHeight, getMinimumHeight()));
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    /**
     * Puts the row at position in the middle of the list.
     */
    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnSelectedViewListener != null) {
            View snapView = mSnapHelper.findSnapView(this);
            if (snapView != null) {
                mOnSelectedViewListener.onSelectedView(snapView, getPosition(snapView));
            }
        }
    }

    private void scaleChildren() {
        boolean vertical = getOrientation() == VERTICAL;
        float mid = (vertical ? getHeight() : getWidth()) / 2f;
        if (mid <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float childMid = vertical
                    ? (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
                    : (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float ratio = Math.min(1f, Math.abs(mid - childMid) / mid);
            // The farthest visible row's centre sits half a row inside the edge of the list.
            float reach = mItemCount > 1 ? mid - mid / mItemCount : mid;
            float scale = 1f - mScale * Math.min(1f, Math.abs(mid - childMid) / reach);
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (mIsAlpha) {
                child.setAlpha(1f - ratio);
            }
        }
    }

    public interface OnSelectedViewListener {
        void onSelectedView(View view, int position);
    }
}
