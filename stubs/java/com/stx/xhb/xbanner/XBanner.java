// Stand-in for XBanner 1.6 (com.stx.xhb.xbanner): an image carousel. Each item of the banner data
// gets one ImageView page that the XBannerAdapter fills (loadBanner); one page shows at a time, a
// tap on it reaches the OnItemClickListener, and auto play moves to the next page every few
// seconds.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages here switch only by visibility, with no swiping or slide animation, unlike the library's
 * ViewPager-based banner.
 */
public class XBanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 5000;

    private final List<Object> mData = new ArrayList<>();
    private final List<ImageView> mPages = new ArrayList<>();
    private int mCurrentPosition = 0;
    private boolean mAutoPlaying = false;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!mPages.isEmpty()) {
                showPage((mCurrentPosition + 1) % mPages.size());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds one page per item (the list is copied) and shows the first.
     */
    public void setBannerData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        removeAllViews();
        mPages.clear();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            final ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, mData.get(position), page, position);
                    }
                }
            });
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mPages.add(page);
        }
        loadPages();
        showPage(0);
    }

    /**
     * The adapter fills every page, now and whenever new banner data arrives.
     */
    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        loadPages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        mAutoPlaying = true;
        postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        mAutoPlaying = false;
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlaying) {
            startAutoPlay();
        }
    }

    /**
     * Every page is filled at once here, again on each new data set, whereas the library fills
     * pages as its pager creates them.
     */
    private void loadPages() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mPages.size(); i++) {
            mAdapter.loadBanner(this, mData.get(i), mPages.get(i), i);
        }
    }

    private void showPage(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
