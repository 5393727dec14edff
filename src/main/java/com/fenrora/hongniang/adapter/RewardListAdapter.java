/*
 * Lists wallet reward entries, choosing one of two row layouts by entry type and filling each row
 * with its conditions, status, amount, subtitle and claim button. Type 98 rows use
 * item_wallet_reward2 and every other type uses item_wallet_reward, but both are bound by the same
 * holder and the same onBindViewHolder. The button's text and background depend on the type, the
 * end time, the reward flag and the countdown text. A tap hands the row position to the optional
 * OnItemClickHandler, and setData swaps the list and redraws all rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.RewardList;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.MyHolder> {
    private ArrayList<RewardList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * These are the view type ids returned by getItemViewType and checked in onCreateViewHolder;
     * RecyclerView keeps holders of each id apart, so a special row never reuses a normal layout.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_SPECIAL = 1;

    public RewardListAdapter(Context context, ArrayList<RewardList> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 98 gets the special layout; for example, types 1, 99 and 100 all map to
        // TYPE_NORMAL.
        if (mList.get(position).getType() == 98) return TYPE_SPECIAL;
        return TYPE_NORMAL;
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == TYPE_SPECIAL)
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_reward2, parent, false));
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_reward, parent, false));
    }

    /**
     * One holder class serves both layouts; because tv1, tv2, tv3, item_title, item_title2,
     * item_title_sub and item_fun are written for every row, both layouts must provide those ids.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView item_title;
        TextView item_title2;
        TextView item_title_sub;
        TextView item_fun;
        View item_title_sub2;

        private MyHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);

            item_fun = itemView.findViewById(R.id.item_fun);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
        }
    }


    public void setData(ArrayList<RewardList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        RewardList data = mList.get(position);

        // These three condition lines are filled for every type, not only for type 98 rows.
        holder.tv1.setText(String.format("·当天获得礼物值大于%s元", data.getDiamond()));
        holder.tv2.setText(String.format("·当天上麦时间大于%s分钟", data.getTime()));
        holder.tv3.setText(String.format("·被邀请人%s实名认证", data.getNickName()));

        // Types 99 and 100 become claimable once the current time passes the end time. An end time
        // one second in the past shows the claim text on the type2 background; one in the future
        // shows the not-yet text on type0.
        if (data.getType() == 100 || data.getType() == 99) {
            holder.item_title.setText(String.format("领取时间:%s", FormatUtil.formatTime5(data.getEndTime())));
            if (System.currentTimeMillis() > data.getEndTime()) {
                holder.item_fun.setText("立即领取");
                holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
            } else {
                holder.item_fun.setText("时间未到");
                holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type0);
            }
        } else {
            // For all other types, an already earned reward takes priority over the countdown and
            // always shows the claim label.
            if (data.isReward()) {
                holder.item_title.setText("已完成");
                holder.item_fun.setText("领取");
                holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
            } else {
                // A non-empty countdown text means the entry is still running; an empty one is
                // treated as expired, and the button is shown as invalid on the type0 background.
                if (FormatUtil.isNotEmpty(data.getCountDownTime())) {
                    holder.item_title.setText(String.format("剩余时间:%s", data.getCountDownTime()));
                    holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
                    // The type2 background is set first, and only the type 98 shortfall path
                    // switches it to type0.
                    switch (data.getType()) {
                        case 1:
                            holder.item_fun.setText("立即开通");
                            break;
                        case 2:
                        case 3:
                        case 4:
                            holder.item_fun.setText("去邀请");
                            break;
                        case 98:
                            // All three checks must hold and both comparisons are strict, so a
                            // daily gift value equal to the diamond target still shows as not
                            // reached.
                            if (data.getDiamondDay() > data.getDiamond() && data.getTimeDay() > data.getTime() && data.isRealName()) {
                                holder.item_fun.setText("立即领取");
                            } else {
                                holder.item_fun.setText("未达标");
                                holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type0);
                            }
                            break;
                    }
                } else {
                    holder.item_title.setText("剩余时间:已过期");
                    holder.item_fun.setText("已失效");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type0);
                }
            }
        }

        // The amount is displayed exactly as the entry supplies it, without any formatting.
        holder.item_title2.setText(data.getAmount());

        // The subtitle depends only on the type: 99 puts the create time formatted by formatTime7
        // before the VIP reward name, 100 puts the date formatted by formatTime6 before the
        // duration reward name, and types 1 to 4 and 98 use fixed text.
        switch (data.getType()) {
            case 99:
                holder.item_title_sub.setText(String.format("%sVIP奖励", FormatUtil.formatTime7(data.getCreateTime())));
                break;
            case 100:
                holder.item_title_sub.setText(String.format("%s时长奖励", FormatUtil.formatTime6(data.getDate())));
                break;
            case 1:
                holder.item_title_sub.setText("开通VIP可立即提现");
                break;
            case 2:
                holder.item_title_sub.setText("邀请1名用户开通VIP即可领取");
                break;
            case 3:
                holder.item_title_sub.setText("邀请2名用户开通VIP即可领取");
                break;
            case 4:
                holder.item_title_sub.setText("邀请3名用户开通VIP即可领取");
                break;
            case 98:
                holder.item_title_sub.setText("邀请有礼活动");
                break;
        }

        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler may be null, in which case taps do nothing; the position passed is
                // the index captured when the row was bound.
                if (null != onItemClickHandler)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can exist before any data is set.
        return mList == null ? 0 : mList.size();
    }
}
