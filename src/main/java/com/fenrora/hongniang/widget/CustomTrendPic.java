/*
 * Lays out a list of picture names or URLs as a vertical stack of horizontal rows, with up to
 * three thumbnails per row, each built from its own inflated item layout. setData rebuilds every
 * child from scratch and keeps the list in urlList. Each thumbnail's click listener reads that
 * list later, using the index stored in the view's tag. Entries that do not start with "http" get
 * a fixed base path prepended, both when the thumbnail is loaded and when the viewer is opened on
 * click.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.ImageActivity;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * Describe:动态图片列表页
 */
public class CustomTrendPic extends LinearLayout {

    private static final String TAG = "CustomTrendPic";
    private Context mContext;
    /**
     * The list last given to setData; click handlers index into it at click time, so it must stay
     * in step with the views built from it.
     */
    private ArrayList<String> urlList;

    public CustomTrendPic(Context context) {
        super(context);
        initView(context);
    }

    public CustomTrendPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTrendPic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        setOrientation(VERTICAL);
    }

    public void setData(ArrayList<String> mList) {
        urlList = mList;
        // Old rows are removed first, so calling again with null or an empty list leaves the view
        // empty.
        removeAllViews();
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Row count is the ceiling of size / 3: for 7 pictures, 7 / 3 = 2 with remainder 1, so len
        // becomes 3 and the rows hold 3, 3 and 1 pictures.
        int len = mList.size() / 3;
        if (mList.size() % 3 != 0) {
            len++;
        }
        for (int i = 0; i < len; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(HORIZONTAL);
            linearLayout.setGravity(Gravity.LEFT);
            // Each row is full width and a fixed 115 dp tall; every row after the first gets an 8
            // dp gap above it.
            LayoutParams itemLayoutParams = new LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    FormatUtil.Dp2Px(mContext, 115.0F));
            if (i != 0) {
                itemLayoutParams.topMargin = FormatUtil.Dp2Px(mContext, 8.0F);
            }
            linearLayout.setLayoutParams(itemLayoutParams);
            // 每行最多放三张图片，横向排列
            for (int j = (i * 3); j < (i * 3) + 3; j++) {
                if (j < mList.size()) {
                    String trendPic = mList.get(j);
                    Log.d(TAG, "setData: " + trendPic);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_avatar_trend, null);
                    ImageView item_icon = view.findViewById(R.id.item_icon);
                    // An empty entry still gets a view and a click listener, but no image is
                    // loaded into it.
                    if (FormatUtil.isNotEmpty(trendPic)) {
                        if (trendPic.startsWith("http")) {
                            ImageUtil.showImg(mContext, trendPic, item_icon, false);
                        } else {
                            ImageUtil.showImg(mContext, "https://cdn.example/trend/pic/v1/big_"
                                    + trendPic, item_icon, false);
                        }
                    }
                    // The absolute list index is stored as the tag, so the listener can tell which
                    // entry was tapped.
                    view.setTag(j);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This reads the urlList field, not the local list declared on the
                            // next line; only the tapped picture is passed to ImageActivity, as a
                            // one-item list plus that same URL.
                            String url = urlList.get(Integer.parseInt(v.getTag().toString()));
                            ArrayList<String> urlList = new ArrayList<>();
                            if (!url.startsWith("http")) {
                                url = "https://cdn.example/trend/pic/v1/big_" + url;
                            }
                            urlList.add(url);
                            ImageActivity.startActivity(mContext, urlList, url);
                        }
                    });
                    linearLayout.addView(view);
                }
            }
            addView(linearLayout);
        }
    }
}
