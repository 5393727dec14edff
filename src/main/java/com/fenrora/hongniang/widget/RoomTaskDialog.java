/*
 * Full-screen alert dialog that reports a host's task progress from a RoomTaskResponse: the
 * permission's remaining validity, today's and online income, total income against target, and one
 * of three task layouts. setDataAndEvent shows the dialog first, fills the inflated view, sizes
 * the window to the screen, then sets the view as content. A stored preference flag picks a
 * one-time completion layout for periods longer than seven days, and the close button calls back
 * onConfirm and dismisses.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.RoomTaskResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

public class RoomTaskDialog extends AlertDialog {
    private Context mContext;//上下文对象

    public RoomTaskDialog(Context context) {
        super(context);
        init(context);
    }

    public RoomTaskDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    //设置dialog中的控件及样式和点击监听
    public void setDataAndEvent(RoomTaskResponse response, final OnClickEvent onClickEvent) {
        // Outside touches no longer dismiss, which leaves item_cancel as the path that also
        // notifies the callback.
        setCanceledOnTouchOutside(false);
        // Shown before the view is built, so setMargin and setContentView at the end act on a
        // window that is already displayed.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_task, null);
        view.setOnClickListener(null);

        View part1Layout = view.findViewById(R.id.layout_part1);//第一种样式布局
        View part5Layout = view.findViewById(R.id.layout_part5);
        View part4Layout = view.findViewById(R.id.layout_part4);//第二种样式布局

        TextView tv_info1 = view.findViewById(R.id.tv_info1);
        TextView tv_info11 = view.findViewById(R.id.tv_info11);
        TextView tv_info12 = view.findViewById(R.id.tv_info12);

        // Milliseconds until the end time; day truncates toward zero, so 2.5 days left gives day
        // 2.
        long remainTime = response.getEndTime() - System.currentTimeMillis();
        long day = remainTime / (24 * 60 * 60 * 1000);
        // Once the total target is met, the end date is shown however little time remains.
        if (response.getTotalIncome() >= response.getTotalTarget()) {//完成总目标
            tv_info1.setText(String.format("红娘开播有效期至%s", FormatUtil.formatTime5(response.getEndTime())));
        } else {//未完成总目标
            // Target not met: more than 3 whole days shows the end date, 1 to 3 days shows a day
            // count, and under one day shows whole hours, so 14.4 hours left gives 14; both
            // countdown texts are recoloured.
            if (day > 3) {
                tv_info1.setText(String.format("红娘开播有效期至%s", FormatUtil.formatTime5(response.getEndTime())));
            } else {
                if (day > 0) {
                    tv_info1.setText(String.format("您的红娘开播权限还剩%s天,要加油完成任务哦~", day));
                } else {
                    long time = remainTime / (60 * 60 * 1000);
                    tv_info1.setText(String.format("您的红娘开播权限还剩%s小时,要加油完成任务哦~", time));
                }
                tv_info1.setTextColor(Color.parseColor("#FF3B30"));
            }
        }
        // Today's income is formatted through FormatUtil.formatMoney with the 元 suffix, while
        // online income is printed as it comes.
        tv_info11.setText(FormatUtil.formatMoney(response.getTodayIncome(), "元", false));
        tv_info12.setText(String.format("%s元", response.getOnlineIncome()));

        TextView tv_info2 = view.findViewById(R.id.tv_info2);
        TextView tv_info21 = view.findViewById(R.id.tv_info21);
        TextView tv_info22 = view.findViewById(R.id.tv_info22);
        TextView tv_info33 = view.findViewById(R.id.tv_info33);
        ImageView iv_info3 = view.findViewById(R.id.iv_info3);
        TextView tv_info31 = view.findViewById(R.id.tv_info31);
        TextView tv_info32 = view.findViewById(R.id.tv_info32);
        tv_info31.setText(String.format("%s", response.getTotalIncome()));
        tv_info32.setText(String.format("/%s", response.getTotalTarget()));
        // Total income is recoloured only when it reaches the target; otherwise the layout's own
        // colour stays.
        if (response.getTotalIncome() >= response.getTotalTarget()) {
            tv_info31.setTextColor(Color.parseColor("#2CD673"));
        }

        TextView tv_info4 = view.findViewById(R.id.tv_info4);
        TextView tv_info41 = view.findViewById(R.id.tv_info41);//直播时长
        TextView tv_info42 = view.findViewById(R.id.tv_info42);
        // Hidden by default and made visible again only in the short-period branch below.
        tv_info33.setVisibility(View.GONE);
        // 604800000 ms is 7 days; a period of up to 7 days is treated as the beginner task, and
        // longer periods get either the completion notice or the 30-day task.
        if (response.getEndTime() - response.getStartTime() <= 604800000L) {//任务周期是否不超过7天
            part1Layout.setVisibility(View.VISIBLE);
            part5Layout.setVisibility(View.VISIBLE);
            part4Layout.setVisibility(View.GONE);
            iv_info3.setVisibility(View.GONE);
            tv_info2.setText("7日新手任务");
            // The remaining amount, target minus income, is wrapped in a font tag and rendered
            // through Html.fromHtml so only that number is coloured.
            tv_info22.setText(Html.fromHtml(
                    String.format("7日新手任务直播收益还差<font color='#FF3B30'>%s</font>爱心，再接再厉！",
                            (response.getTotalTarget() - response.getTotalIncome()))));
            // The end date is the start plus 6 days, so the label spans 7 calendar days counting
            // the start day, for example the 1st to the 7th.
            tv_info21.setText(String.format("%s-%s总收益",
                    FormatUtil.formatTime5(response.getStartTime()),
                    FormatUtil.formatTime5(response.getStartTime() + 6 * 24 * 60 * 60 * 1000L)));
            tv_info33.setVisibility(View.VISIBLE);
        } else {
            /** 标记为true时显示一次新手任务完成的样式4，显示后清除标记，
                否则显示30日开播任务
             */
            if (Preference.getBoolean(mContext, "key_room_task_showed")) {
                // Cleared before the layout is filled, so the completion layout appears only on
                // the first call after the flag is set.
                Preference.saveBoolean(mContext, "key_room_task_showed", false);
                part1Layout.setVisibility(View.GONE);
                part5Layout.setVisibility(View.GONE);
                part4Layout.setVisibility(View.VISIBLE);
                iv_info3.setVisibility(View.VISIBLE);
                tv_info2.setText("7日新手任务");
                tv_info22.setText(
                        String.format("恭喜你，完成7日新手任务，红娘权限延长至%s",
                                    FormatUtil.formatTime5(response.getEndTime())));
                tv_info21.setText(String.format("%s-%s总收益",
                        FormatUtil.formatTime5(response.getStartTime()),
                        FormatUtil.formatTime5(response.getStartTime() + 6 * 24 * 60 * 60 * 1000L)));
                tv_info4.setText(String.format("%s-%s总收益：%s爱心",
                        FormatUtil.formatTime5(response.getStartTime()),
                        FormatUtil.formatTime5(response.getStartTime() + 6 * 24 * 60 * 60 * 1000L),
                        response.getTotalIncome()));
                tv_info41.setText(String.format("%s分钟", response.getHostTime()));
                // Shows total income divided by 10, with the 元 suffix.
                tv_info42.setText(String.format("%s元", response.getTotalIncome() / 10));
            } else {
                part1Layout.setVisibility(View.VISIBLE);
                part5Layout.setVisibility(View.VISIBLE);
                part4Layout.setVisibility(View.GONE);
                iv_info3.setVisibility(View.GONE);
                tv_info2.setText("30日开播任务");
                // In the 30-day branch, a met target shows the extended end date; otherwise it
                // shows the remaining amount in the same form as the 7-day text.
                if (response.getTotalIncome() >= response.getTotalTarget()) {
                    tv_info22.setText(
                            String.format("恭喜你，完成30日开播任务，红娘权限延长至%s",
                                        FormatUtil.formatTime5(response.getEndTime())));
                } else {
                    tv_info22.setText(Html.fromHtml(
                            String.format("30日开播任务直播收益还差<font color='#FF3B30'>%s</font>爱心，再接再厉！",
                                            (response.getTotalTarget() - response.getTotalIncome()))));
                }
                // Unlike the 7-day branches, this range runs to the real end time instead of start
                // plus 6 days.
                tv_info21.setText(String.format("%s-%s总收益",
                        FormatUtil.formatTime5(response.getStartTime()),
                        FormatUtil.formatTime5(response.getEndTime())));
            }
        }

        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; it carries no value because this is the only
                // button.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    //设置边距
    private void setMargin(){
        // Sets the dialog window to the full screen width and height from the default display's
        // metrics; if the window manager, display, window or its attributes are missing, the
        // window is left unchanged.
        WindowManager windowManager = (WindowManager)mContext.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager == null || windowManager.getDefaultDisplay() == null ||
                getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = displayMetrics.widthPixels;
        lp.height = displayMetrics.heightPixels;
        getWindow().setAttributes(lp);
    }


    /**
     * Close callback, called from the item_cancel button just before the dialog dismisses.
     */
    public interface OnClickEvent {
        void onConfirm();
    }

}
