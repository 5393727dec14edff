/*
 * Shows a full-screen reward dialog built from one OnlineInfoResponse. The dialog holds a
 * collapsible list of freeze rows, a claim area, two task-condition sections and the reward
 * amounts. setDataAndEvent calls show(), fills the inflated layout, sizes the window, and only
 * then sets the layout as content. A row tap either passes the row's date to the OnClickEvent
 * callback or highlights the row, and OnlineHandler clears that highlight 500 ms later through
 * changePerformance. freezeList (what the adapter shows) and freezeAllList (every row) hold the
 * same bean objects, and status records whether the list is expanded.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.RewardInRoomAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.activity.HNRewardRuleActivity;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The expand toggle, the row-click handler and the delayed reset all run after setDataAndEvent has
 * returned, so the state they need is kept in fields rather than locals.
 */
public class TypeHNRewardDialog extends AlertDialog {
    private static final String TAG = "TypeHNRewardDialog";
    private Context mContext;
    ImageView iv_up_down;
    int status; // 0说明收起状态 1说明展开状态

    public TypeHNRewardDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeHNRewardDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Created on the first highlighting tap and reused after that, so removeMessages on a later
     * tap can find the reset that is still pending for the same row.
     */
    private OnlineHandler onlineHandler;

    /**
     * Both lists take their beans straight from response.getFreezes(), so the same object can sit
     * at one index in both lists.
     */
    private ArrayList<OnlineInfoResponse.FreezeBean> freezeList, freezeAllList;
    private RewardInRoomAdapter rewardInRoomAdapter;

    /**
     * Runs 500 ms after a tap on an unfreezable row and clears that row's highlight. The position
     * is an index into freezeList as it stood when the row was tapped; freezeAllList holds the same
     * row at that index, even after the list has collapsed to its first row.
     */
    private void changePerformance(int position) {
        OnlineInfoResponse.FreezeBean freezeBean = freezeAllList.get(position);
        freezeBean.setSelected(false);
        // Because the beans are shared, setSelected(false) already clears the shown row. The size
        // check only guards the write-back. Example: a tap on row 2 while expanded, then a
        // collapse within 500 ms, leaves freezeList with size 1, so set(2, …) is skipped.
        if (position < freezeList.size()) {
            freezeList.set(position, freezeBean);
        }
        rewardInRoomAdapter.setData(freezeList);
    }

    public void setDataAndEvent(final OnlineInfoResponse response, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() runs before the layout is built, so the later setMargin and setContentView act on
        // a window that is already shown.
        show();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_hn_reward, null);
        // Setting even a null listener makes the root view clickable, so taps on blank areas of
        // the layout stop at the root.
        view.setOnClickListener(null);

        RecyclerView rv1 = view.findViewById(R.id.recyclerView);
        View layout_recycler = view.findViewById(R.id.layout_recycler);

        iv_up_down = view.findViewById(R.id.iv_up_down);

        freezeList = new ArrayList<>();
        freezeAllList = new ArrayList<>();

        Log.d(TAG, "setDataAndEvent: " + response.toString());
        // The toggle stays hidden unless the response has at least two freeze rows.
        iv_up_down.setVisibility(View.GONE);
        if (response.getFreezes() != null && response.getFreezes().size() > 0) {
            layout_recycler.setVisibility(View.VISIBLE);
            //先只显示第一个
            freezeList.add(response.getFreezes().get(0));
            freezeAllList.addAll(response.getFreezes());
            // With more than one row the list starts collapsed (status 0), and the toggle switches
            // between the first row and all rows.
            if (response.getFreezes().size() > 1) {
                status = 0;
                iv_up_down.setVisibility(View.VISIBLE);
                iv_up_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with 4 beans, the first tap shows all 4 and the up icon; the
                        // next tap shows only bean 0 and the down icon.
                        if (status == 0) {
                            status = 1;
                            ImageUtil.showImg(mContext, R.drawable.ic_hn_dj_up, iv_up_down, false);
                            freezeList.clear();
                            freezeList.addAll(freezeAllList);
                            // rewardInRoomAdapter is assigned further down in this method; it is
                            // set by the time a click can arrive, because clicks come only after
                            // setDataAndEvent returns.
                            rewardInRoomAdapter.setData(freezeList);
                        } else {
                            status = 0;
                            ImageUtil.showImg(mContext, R.drawable.ic_hn_dj_down, iv_up_down, false);
                            freezeList.clear();
                            freezeList.add(freezeAllList.get(0));
                            rewardInRoomAdapter.setData(freezeList);
                        }
                    }
                });
            }
        } else {
            layout_recycler.setVisibility(View.GONE);
        }

        //条例适配器
        rewardInRoomAdapter = new RewardInRoomAdapter(
                mContext,
                freezeList,
                response.getTarget1(),
                response.getTarget2(),
                response.getRewardNum(),
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // The position indexes the list as currently shown, collapsed or expanded.
                        OnlineInfoResponse.FreezeBean freezeBean = freezeList.get(position);
                        //可以解冻
                        if (freezeBean.getCondition2() != 3 && freezeBean.getCondition1() <= 0) {
                            // This branch marks the row selected and schedules its reset, and it
                            // does not call the callback.
                            freezeBean.setSelected(true);
                            freezeList.set(position, freezeBean);
                            rewardInRoomAdapter.setData(freezeList);
                            //改变解冻状态
                            if (onlineHandler == null) {
                                onlineHandler = new OnlineHandler(TypeHNRewardDialog.this);
                            }
                            // A newer tap on the same row restarts that row's pending reset.
                            onlineHandler.removeMessages(position);
                            Message msg = onlineHandler.obtainMessage();
                            // The row index travels as msg.what, so both removeMessages(position)
                            // and the handler know which row to reset.
                            msg.what = position;
                            onlineHandler.sendMessageDelayed(msg, 500);
                        } else {
                            // Every other row hands its date string to the caller, which receives
                            // it through the same onConfirm used for "getReward" and "share".
                            onClickEvent.onConfirm(freezeBean.getDate());
                        }
                    }
                });
        rv1.setAdapter(rewardInRoomAdapter);
        rv1.setLayoutManager(new LinearLayoutManager(mContext));

        View dialog_confirm = view.findViewById(R.id.dialog_confirm);
        View layout_part = view.findViewById(R.id.layout_part);
        View layout_part1 = view.findViewById(R.id.layout_part1);
        View layout_part2 = view.findViewById(R.id.layout_part2);
        View layout_part3 = view.findViewById(R.id.layout_part3);
        TextView tv_part3 = view.findViewById(R.id.tv_part3);

        // At this point freezeList has at most one bean, so the check only asks whether the
        // response had any freezes. If it had none, layout_part2 is shown; otherwise the "unfreeze
        // first" note is shown.
        if (response.isReward()) {
            if (freezeList.size() == 0) {
                layout_part2.setVisibility(View.VISIBLE);
            } else {
                layout_part3.setVisibility(View.VISIBLE);
                tv_part3.setText("解冻后方可领取");
            }
        } else if (response.getOnlineTime() >= response.getRealTime()) {/*开播时间满足*/
            // When the online time is reached, zero income shows a note instead of the claim
            // button, and any other income value enables the "getReward" callback.
            if (response.getIncome() == 0) {
                layout_part3.setVisibility(View.VISIBLE);
                tv_part3.setText("业绩0不可领取");
            } else {
                layout_part1.setVisibility(View.VISIBLE);
                dialog_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm("getReward");
                    }
                });
            }

        }

        TextView tv_title1 = view.findViewById(R.id.tv_title1);
        TextView tv_info1 = view.findViewById(R.id.tv_info1);
        TextView tv_info2 = view.findViewById(R.id.tv_info2);
        TextView tv_title2 = view.findViewById(R.id.tv_title2);
        TextView tv_info3 = view.findViewById(R.id.tv_info3);
        //条件1
        if (response.getInviteCount() >= response.getInviteCountTg()) {
            // Met targets are drawn in one colour after the "1、" prefix, and unmet ones in another
            // after the full label. This pattern repeats for both conditions and for the speaker
            // count.
            tv_title1.setText(Html.fromHtml(String.format("<font color='#474747'>%s</font><font color='#27AE60'>%s</font>", "1、", String.format("上周邀请好友(%s/%s)  已完成", response.getInviteCount(), response.getInviteCountTg()))));
        } else {
            tv_title1.setText(Html.fromHtml(String.format("<font color='#474747'>%s</font><font color='#EB5757'>%s</font>", "1、上周邀请好友", String.format("(%s/%s)  未完成", response.getInviteCount(), response.getInviteCountTg()))));
        }

        //上麦人数
        if (response.getSpeakerNum() >= response.getSpeakerNumTg()) {
            tv_info1.setText(Html.fromHtml(String.format("<font color='#27AE60'>%s</font>", String.format("邀请好友上麦人数(%s/%s)  已完成", response.getSpeakerNum(), response.getSpeakerNumTg()))));
        } else {
            tv_info1.setText(Html.fromHtml(String.format("<font color='#474747'>%s</font><font color='#EB5757'>%s</font>", "邀请好友上麦人数", String.format("(%s/%s)  未完成", response.getSpeakerNum(), response.getSpeakerNumTg()))));
        }

        //达成红娘减免时间和上周未完成任务，本周红娘减免时间为0，下周可减免红娘时间xx
        if (response.getInviteCount() >= response.getInviteCountTg() && response.getSpeakerNum() >= response.getSpeakerNumTg()) {
            // This sentence appears only when both the invite and the speaker targets are met.
            // Example: getTotalTime 240 and getMinusTime 60 display 60 and 180.
            tv_info2.setText(String.format("本周每天减免开播时长%s分钟，每天只需要开播%s分钟即可领取开播奖励；", response.getMinusTime(), response.getTotalTime() - response.getMinusTime()));
        } else {
            tv_info2.setText(String.format("上周未完成任务，本周减免时长为0，本周完成任务下周可每天减免开播时长%s分钟；", response.getMinusTime()));
        }

        //条件2
        //昨日完成业绩
        if ((response.getYestIncome() / 100) >= response.getYestIncomeTg()) {
            // The raw yesterday income is divided by 100 both for the comparison and for the
            // display. Example: 5000 against a target of 40 shows 50/40 as completed.
            tv_title2.setText(Html.fromHtml(String.format("<font color='#474747'>%s</font><font color='#27AE60'>%s</font>", "2、", String.format("昨天开播业绩(%s/%s)  已完成", response.getYestIncome() / 100, response.getYestIncomeTg()))));
            tv_info3.setText("今天开播4小时任意男女嘉宾走时长");
        } else {
            tv_title2.setText(Html.fromHtml(String.format("<font color='#474747'>%s</font><font color='#EB5757'>%s</font>", "2、昨天开播业绩", String.format("(%s/%s)  未完成", response.getYestIncome() / 100, response.getYestIncomeTg()))));
            tv_info3.setText("完成后今天开播4小时任意男女嘉宾走时长");
        }
        // tv_money1 shows getRealTime() minus getOnlineTime(). Example: 180 and 150 show 30, and
        // an online time of 200 shows -20. Both other money fields show getRewardNum().
        TextView tv_money = view.findViewById(R.id.tv_money);
        TextView tv_money1 = view.findViewById(R.id.tv_money1);
        TextView tv_money2 = view.findViewById(R.id.tv_money2);
        //金钱设置
        tv_money1.setText(String.format("%s", response.getRealTime() - response.getOnlineTime()));
        tv_money2.setText(String.format("%s", response.getRewardNum()));
        tv_money.setText(String.format("%s", response.getRewardNum()));

        //关闭
        View tv_rule = view.findViewById(R.id.tv_rule);
        View iv_invite = view.findViewById(R.id.iv_invite);
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //规则
        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HNRewardRuleActivity.startActivity(mContext, response);
            }
        });
        //分享
        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share action goes through the same callback as claiming, and the caller
                // tells the two apart by the "share" string.
                onClickEvent.onConfirm("share");
            }
        });

        // setMargin runs before setContentView, and both run after show().
        setMargin();
        setContentView(view);
    }

    /**
     * Resizes the dialog window to the full width and height of the default display. If the window
     * manager, display, window or attributes is null, the window keeps its current size.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null
                && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = displayMetrics.widthPixels;    //宽度
            p.height = displayMetrics.heightPixels;    //高度
            getWindow().setAttributes(p);     //设置生效
        }
    }

    /*
     * 接口回调返回数据
     * */
    public interface OnClickEvent {
        /**
         * 点击确定按钮事件
         */
        void onConfirm(String data);
    }

    /**
     * The handler is static and holds the dialog only weakly, so a queued reset does not keep the
     * dialog alive. The no-argument Handler binds to the looper of the thread that creates it,
     * which is the thread running the row-click callback.
     */
    private static class OnlineHandler extends Handler {
        private WeakReference<TypeHNRewardDialog> weakReference;

        private OnlineHandler(TypeHNRewardDialog dialog) {
            super();
            this.weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TypeHNRewardDialog dialog = weakReference.get();
            if (dialog == null || !dialog.isShowing())//当前dialog关闭，更新取消
                return;
            // The reset reads the row index back from msg.what.
            dialog.changePerformance(msg.what);
        }

    }
}
