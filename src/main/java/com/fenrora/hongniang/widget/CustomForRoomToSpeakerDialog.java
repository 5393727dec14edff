/*
 * Dialog that shows an online-time reward summary from an OnlineInfoResponse: two target lines, a
 * list of freeze records and a claim button. The button's text and clickability depend on reward
 * state, online time and income. setDataAndEvent shows the dialog first and builds content only
 * when it is given that response type. A row tap either passes the row's date to the listener or
 * briefly marks the row selected. A weakly held Handler clears that mark 500 ms later through
 * changePerformance, but only while the dialog is still showing. The listener receives either that
 * date or the string "getReward", so it has to tell them apart.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

import com.raizlabs.android.dbflow.config.FlowLog;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.RewardInRoomAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomForRoomToSpeakerDialog extends AlertDialog {
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;
    private RewardInRoomAdapter rewardInRoomAdapter;
    /**
     * Rows shared by the adapter, the row-click code and the delayed clear. It is rebuilt on each
     * setDataAndEvent call that gets an OnlineInfoResponse.
     */
    private ArrayList<OnlineInfoResponse.FreezeBean> freezeList;

    public CustomForRoomToSpeakerDialog(Context context) {
        super(context);
        init(context);
    }

    public CustomForRoomToSpeakerDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Called from OnlineHandler with the row index as msg.what. It clears that row's selection and
     * hands the whole list back to the adapter to redraw.
     */
    private void changePerformance(int position) {
        OnlineInfoResponse.FreezeBean bean = freezeList.get(position);
        bean.setSelected(false);
        freezeList.set(position, bean);
        rewardInRoomAdapter.setData(freezeList);
    }

    public void setDataAndEvent(Object object, final OnClickEvent onClickEvent) {
        // The dialog is shown for any argument, but content is built only for an
        // OnlineInfoResponse. That case also lets a touch outside cancel the dialog.
        setCanceledOnTouchOutside(false);
        show();
        if (object instanceof OnlineInfoResponse) {
            setCanceledOnTouchOutside(true);
            OnlineInfoResponse onlineInfoResponse = (OnlineInfoResponse) object;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_online_reward_new, null);
            View close = view.findViewById(R.id.dialog_close);
            View layout_freeze = view.findViewById(R.id.layout_freeze);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            TextView tv_info1 = view.findViewById(R.id.tv_info1);
            TextView tv_info2 = view.findViewById(R.id.tv_info2);
            TextView tv_info5 = view.findViewById(R.id.tv_info5);
            tv_info1.setText(String.format("A:次日直播业绩大于%s元", onlineInfoResponse.getTarget1()));
            tv_info2.setText(String.format("B:冻结后3日业绩连续大于%s元", onlineInfoResponse.getTarget2()));
            TextView confirmView = view.findViewById(R.id.dialog_confirm);
            ImageView iconView = view.findViewById(R.id.dialog_item_icon);
            ImageUtil.showImg(mContext, "https://cdn.app.example/pic/bg/xq_redpack_thirty.png", iconView, false);
            freezeList = new ArrayList<>();
            // Logs the whole response under the DBFlow log tag.
            Log.d(FlowLog.TAG, "setDataAndEvent: " + onlineInfoResponse.toString());
            // A null or empty freeze list shows layout_freeze instead of the RecyclerView. The two
            // branches also number the final note differently, 4 versus 5.
            if (onlineInfoResponse.getFreezes() != null && onlineInfoResponse.getFreezes().size() > 0) {
                layout_freeze.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                freezeList.addAll(onlineInfoResponse.getFreezes());
                tv_info5.setText("4.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            } else {
                layout_freeze.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tv_info5.setText("5.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            }

            // The adapter gets the same freezeList instance, plus both targets and the reward
            // number.
            rewardInRoomAdapter = new RewardInRoomAdapter(mContext, freezeList, onlineInfoResponse.getTarget1(),
                    onlineInfoResponse.getTarget2(), onlineInfoResponse.getRewardNum(), new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    OnlineInfoResponse.FreezeBean freezeBean = freezeList.get(position);
                    // A row with condition2 equal to 3, or condition1 above zero, is reported to
                    // the listener by its date. Any other row only flashes a selected state.
                    if (freezeBean.getCondition2() == 3 || freezeBean.getCondition1() > 0) {
                        onClickEvent.onConfirm(freezeBean.getDate());
                    } else {
                        freezeBean.setSelected(true);
                        freezeList.set(position, freezeBean);
                        rewardInRoomAdapter.setData(freezeList);
                        // Created lazily inside the click callback, which runs on the main thread,
                        // so the no-argument Handler binds to the main looper.
                        if (onlineHandler == null) {
                            onlineHandler = new OnlineHandler(CustomForRoomToSpeakerDialog.this);
                        }
                        // Only one clear is pending per row. A second tap on the same row within
                        // 500 ms restarts the clear scheduled for that row.
                        onlineHandler.removeMessages(position);
                        Message message = onlineHandler.obtainMessage();
                        message.what = position;
                        onlineHandler.sendMessageDelayed(message, 500);
                    }
                }
            });
            recyclerView.setAdapter(rewardInRoomAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Once rewarded, the button is disabled and greyed out either way. The text is "已领取"
            // when there are no freeze rows, otherwise the unfreeze notice.
            if (onlineInfoResponse.isReward()) {
                if (freezeList.size() == 0) {
                    confirmView.setText("已领取");
                    confirmView.setOnClickListener(null);
                    confirmView.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                } else {
                    confirmView.setText("解冻后方可领取");
                    confirmView.setOnClickListener(null);
                    confirmView.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                }
            } else {
                // Below 240 of online time the button shows the remainder. For example, online
                // time 200 gives count 40, the text "40分钟后可领取", and the warn colour on its first 2
                // characters, the digits of 40.
                if (onlineInfoResponse.getOnlineTime() < (240)) {
                    confirmView.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));
                    int count = 240 - onlineInfoResponse.getOnlineTime();
                    FormatUtil.setSpanColor(confirmView, String.format("%s分钟后可领取", 240 - onlineInfoResponse.getOnlineTime()),
                            0, String.format("%s", count).length(), mContext.getResources().getColor(R.color.color_new_warn));
                    confirmView.setOnClickListener(null);
                } else {
                    // Integer division: an income of 99 gives 0 and a disabled button that keeps
                    // its previous text colour. An income of 250 gives 2 and enables the claim,
                    // which sends "getReward" to the listener.
                    int count = onlineInfoResponse.getIncome() / 100;
                    if (count == 0) {
                        confirmView.setText(String.format("业绩%s不可领取", count));
                        confirmView.setOnClickListener(null);
                    } else {
                        confirmView.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                        confirmView.setText("点击领取");
                        confirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickEvent.onConfirm("getReward");
                            }
                        });
                    }
                }
            }

            // Close only dismisses. A clear message still pending then finds the dialog not
            // showing and does nothing.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(view);
        }
    }

    private OnlineHandler onlineHandler;

    /**
     * Static, with a WeakReference, so queued messages do not keep the dialog alive. msg.what
     * carries the row index.
     */
    private static class OnlineHandler extends Handler {
        private WeakReference<CustomForRoomToSpeakerDialog> weakReference;

        private OnlineHandler(CustomForRoomToSpeakerDialog customDialog) {
            weakReference = new WeakReference<>(customDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomForRoomToSpeakerDialog customDialog = weakReference.get();
            if (customDialog != null && customDialog.isShowing()) {
                customDialog.changePerformance(msg.what);
            }
        }
    }

    /**
     * Sizes the window to the display's full pixel width and height when every object on that path
     * is non-null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && (wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null)) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = outMetrics.widthPixels;
            p.height = outMetrics.heightPixels;
            getWindow().setAttributes(p);     //设置生效
        }
    }

    public interface OnClickEvent {
        void onConfirm(Object o);
    }
}
