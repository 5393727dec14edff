/*
 * Shows a floating entry for a recommended room, with the guest's avatar and name and a count of
 * people. Vertical drags change its bottom margin inside its RelativeLayout parent, clamped
 * between 0 and 300 dp. A touch that ends without moving more than 10 px posts EVENT_TO_RECOMMEND
 * on the default EventBus. setData fills the views from a room bean and a total.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class RecommendView extends RelativeLayout {
    private static final String TAG = "RecommendView";

    public RecommendView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private ImageView iv_recommend_icon;
    private TextView tv_recommend_name, tv_recommend_count;
    private Context mContext;
    /**
     * topBoundary is 300 dp converted to pixels and caps the bottom margin; lastMargin holds the
     * margin at the moment the finger went down.
     */
    private int windowHeight, topBoundary, bottomBoundary, lastMargin;
    /**
     * Raw screen Y at ACTION_DOWN, the reference point for every later move.
     */
    private float downY;
    /**
     * Whether the latest move event was more than 10 px away from the down point; it decides
     * between drag and tap on ACTION_UP.
     */
    private boolean moved;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downY = event.getRawY();
                // The cast needs the parent to supply RelativeLayout.LayoutParams, otherwise a
                // ClassCastException follows.
                lastMargin = ((LayoutParams)getLayoutParams()).bottomMargin;
                break;
            case MotionEvent.ACTION_MOVE:

                float y = event.getRawY();
                int left = getLeft();
                int top = getTop();
                int right = getRight();
                int bottom = getBottom();
                // Vertical offset from the down point in raw screen pixels; it is positive when
                // the finger moves down.
                float dx = y - downY;
                // moved is recomputed on every move, so a finger that wanders off and comes back
                // within 10 px of the down point before lifting still counts as a tap.
                if (Math.abs(dx) > 10) {
                    moved = true;
                } else {
                    moved = false;
                }
                if (top + dx < topBoundary) {
                    getHeight();
                }
                if (bottom + dx > windowHeight - bottomBoundary) {
                    getHeight();
                }

                // 通过底部边距拖动，限制在 0 到 topBoundary 之间
                int m = (int) (lastMargin - dx);
                if(m < 0){
                    m = 0;
                }
                if(m > topBoundary){
                    m = topBoundary;
                }
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                layoutParams.bottomMargin = m;
                setLayoutParams(layoutParams);

                break;
            case MotionEvent.ACTION_UP:
                if(!moved){
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TO_RECOMMEND));
                }
                break;
        }
        // Returning true for every action keeps the following MOVE and UP events coming to this
        // view.
        return true;
    }

    private void initView(Context context) {
        mContext = context;
        //获取屏幕高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        topBoundary = FormatUtil.Dp2Px(mContext, 300f);
        bottomBoundary = FormatUtil.Dp2Px(mContext, 110f);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against this view with attachToRoot false, so the layout root gets
        // RelativeLayout params, then added explicitly.
        View convertView = inflater.inflate(R.layout.layout_recommend, this, false);
        iv_recommend_icon = convertView.findViewById(R.id.iv_recommend_icon);
        tv_recommend_name = convertView.findViewById(R.id.tv_recommend_name);
        tv_recommend_count = convertView.findViewById(R.id.tv_recommend_count);
        addView(convertView);
    }

    public void setData(final XQList.RoomList bean, int total) {
        // An empty guest avatar leaves the icon as it was; the name and count are set on every
        // call.
        if (FormatUtil.isNotEmpty(bean.getGuestAvatar())) {
            if (bean.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getGuestAvatar(), iv_recommend_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app-assets.example/user/avatar/v1/" + bean.getGuestAvatar(), iv_recommend_icon, true);
            }
        }
        tv_recommend_name.setText(FormatUtil.subString(bean.getGuestNickName(), 4));
        // total is formatted with %s; for example, 12 gives "12人正在相亲".
        tv_recommend_count.setText(String.format("%s人正在相亲", total));
    }

}
