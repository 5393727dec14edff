/*
 * Click listener that forwards a click to onMultiClick only when at least MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last forwarded click.
 */
package com.fenrora.hongniang.util;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener
{
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the delay is shared by every instance: a click on one view blocks clicks on any
     * other view using this listener for a second.
     */
    private static long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v)
    {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
