/*
 * Builds a dimmed, white, rounded popup menu of three or four choices and reports the chosen one
 * to an OnYdSelectListener before dismissing itself. The exitLast flag given at construction
 * decides both the labels and the values sent. When true, it shows "1", "10" and "50" with "次",
 * plus a fourth item that reports "100". When false, it shows "30", "100" and "200" with "爱心" and
 * hides the fourth item. initViews looks up its views by id in the layout set by initAttributes.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.zyyoona7.popup.BasePopup;

/**
 * 元旦活动弹窗的具体内容和样式
 */
public class CustomYdPopup extends BasePopup<CustomYdPopup> {

    private Context mContext;
    /**
     * Fixed for the popup's lifetime; read both by the labels and by the click callbacks.
     */
    private boolean mExitLast = false;//是否存在最后一个item
    /**
     * Called on every item tap with no null check, so it must not be null.
     */
    private OnYdSelectListener mOnYdSelectListener;

    public CustomYdPopup(Context context, boolean exitLast, OnYdSelectListener onYdSelectListener) {
        // setContext hands the context to BasePopup; mContext is kept separately for dp
        // conversion.
        setContext(context);
        this.mContext = context;
        mExitLast = exitLast;
        mOnYdSelectListener = onYdSelectListener;
    }

    public static CustomYdPopup create(Context context, boolean exitLast, OnYdSelectListener onYdSelectListener) {
        return new CustomYdPopup(context, exitLast, onYdSelectListener);
    }

    @Override
    protected void initAttributes() {
        // Width is fixed at 120 dp converted to pixels; height wraps the content.
        setContentView(R.layout.layout_popup_yuandan, FormatUtil.Dp2Px(mContext, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus and outside touches are enabled, and the screen behind the popup is dimmed.
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                //变暗的透明度(0-1)，0为完全透明
                .setDimValue(0.5f);
    }

    /**
     * 初始化界面控件
     */
    @Override
    protected void initViews(View view, CustomYdPopup basePopup) {
        LinearLayout llContainer = findViewById(R.id.ll_popup_container);
        llContainer.setBackground(
                ZYRoundDrawable.backGroundColor(Color.WHITE)
                        .setAllRoundDp(FormatUtil.Dp2Px(mContext, 12.0F))
                        .build());
        LinearLayout linearLayoutFour = findViewById(R.id.ll_popupItem_four);
        linearLayoutFour.setVisibility(mExitLast ? View.VISIBLE : View.GONE);
        TextView tvPopupItemOneLeft = findViewById(R.id.tv_popupItem_oneLeft);
        TextView tvPopupItemOneRight = findViewById(R.id.tv_popupItem_oneRight);
        TextView tvPopupItemTwoLeft = findViewById(R.id.tv_popupItem_twoLeft);
        TextView tvPopupItemTwoRight = findViewById(R.id.tv_popupItem_twoRight);
        TextView tvPopupItemThreeLeft = findViewById(R.id.tv_popupItem_threeLeft);
        TextView tvPopupItemThreeRight = findViewById(R.id.tv_popupItem_threeRight);

        // Each row pairs a number with a unit; these numbers are repeated in the click handlers
        // below, so both places must change together.
        tvPopupItemOneLeft.setText(mExitLast ? "1" : "30");
        tvPopupItemOneRight.setText(mExitLast ? "次" : "爱心");
        tvPopupItemTwoLeft.setText(mExitLast ? "10" : "100");
        tvPopupItemTwoRight.setText(mExitLast ? "次" : "爱心");
        tvPopupItemThreeLeft.setText(mExitLast ? "50" : "200");
        tvPopupItemThreeRight.setText(mExitLast ? "次" : "爱心");
        //初始化点击事件
        findViewById(R.id.ll_popupItem_one).setOnClickListener(v -> {
            // The callback gets the flag back along with the value as a string, so the receiver
            // can tell "次" counts from "爱心" amounts.
            mOnYdSelectListener.selectData(mExitLast, mExitLast ? "1" : "30");
            dismiss();
        });
        findViewById(R.id.ll_popupItem_two).setOnClickListener(v -> {
            mOnYdSelectListener.selectData(mExitLast, mExitLast ? "10" : "100");
            dismiss();
        });
        findViewById(R.id.ll_popupItem_three).setOnClickListener(v -> {
            mOnYdSelectListener.selectData(mExitLast, mExitLast ? "50" : "200");
            dismiss();
        });
        // Reachable only when mExitLast is true, since the row is GONE otherwise.
        linearLayoutFour.setOnClickListener(v -> {
            mOnYdSelectListener.selectData(mExitLast, "100");
            dismiss();
        });
    }

    /**
     * 元旦弹窗选择回调
     */
    public interface OnYdSelectListener {
        /**
         * count is the chosen value as text, for example "50" when the third item is tapped with
         * exitLast true.
         */
        void selectData(boolean exitLast, String count);
    }
}
