/*
 * Renders in-room reward rows, one per FreezeBean, each showing a start time, two conditions with
 * their thresholds, a three-part progress bar and a claim button. The thresholds and the reward
 * amount come from the constructor and are the same for every row. Each row's state comes from its
 * condition1, condition2, isSelected flag and create time. Tapping a row's button reports that
 * row's position to the OnItemClickHandler given at construction, and setData swaps the list and
 * redraws all rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class RewardInRoomAdapter extends RecyclerView.Adapter<RewardInRoomAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<OnlineInfoResponse.FreezeBean> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * target1 and target2 appear as the yuan thresholds in the first and second condition texts,
     * and rewardNum appears as the amount on every row.
     */
    private int target1;
    private int target2;
    private int rewardNum;

    public RewardInRoomAdapter(Context context, ArrayList<OnlineInfoResponse.FreezeBean> list, int target1, int target2, int rewardNum, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.target1 = target1;
        this.target2 = target2;
        this.rewardNum = rewardNum;
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reward_in_room, parent, false));
    }

    /**
     * item_p1 and item_p2 are the two parts of the progress bar; binding splits a total weight of
     * 3 between them.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title1;
        TextView tv_reward_num;
        TextView item_title2;
        TextView item_time;
        View item_title11;
        View item_title22;
        View item_fun;
        View item_p1;
        View item_p2;
        View item_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_title1 = itemView.findViewById(R.id.item_title1);
            tv_reward_num = itemView.findViewById(R.id.tv_reward_num);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title11 = itemView.findViewById(R.id.item_title11);
            item_title22 = itemView.findViewById(R.id.item_title22);
            item_time = itemView.findViewById(R.id.item_time);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_p1 = itemView.findViewById(R.id.item_p1);
            item_p2 = itemView.findViewById(R.id.item_p2);
        }
    }

    public void setData(ArrayList<OnlineInfoResponse.FreezeBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        OnlineInfoResponse.FreezeBean data = mList.get(position);
        long date = data.getCreateTime();
        String start = FormatUtil.formatTime5(date);
        // The end label is the create time plus one day in milliseconds; the L suffix makes the
        // product a long, so 86,400,000 is added to the timestamp.
        String end = FormatUtil.formatTime5(date + 24 * 60 * 60 * 1000L);

        holder.tv_reward_num.setText(String.format("%s元", rewardNum));
        holder.item_time.setText(start);
        holder.item_title1.setText(String.format("%s日业绩大于%s元", end, target1));
        holder.item_title2.setText(String.format("冻结后连续3日业绩大于%s元", target2));

        // The button gets the get1 background and the tag shows only while condition2 is not 3 and
        // condition1 is not positive. For example, condition1 of 0 with condition2 of 1 shows the
        // tag, while condition2 of 3 hides it whatever condition1 is.
        if (data.getCondition2() != 3 && data.getCondition1() <= 0) {
            holder.item_fun.setBackgroundResource(R.drawable.bg_reward_get1);
            holder.item_tag.setVisibility(View.VISIBLE);
        } else {
            holder.item_fun.setBackgroundResource(R.drawable.bg_reward_get2);
            holder.item_tag.setVisibility(View.GONE);
        }

        // These casts require item_p1 and item_p2 to sit directly inside a LinearLayout in
        // item_reward_in_room.
        LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) holder.item_p1.getLayoutParams();
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) holder.item_p2.getLayoutParams();

        // A selected row shows both conditions as met and fills the bar: weights 3 and 0.
        if (data.isSelected()) {
            holder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
            holder.item_title11.setBackgroundResource(R.drawable.bg_condition_state3);

            holder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
            holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state3);

            param1.weight = 3;
            param2.weight = 0;
        } else {
            // Every path below sets both text colours, both backgrounds and both weights, so a
            // recycled holder never keeps the previous row's look.
            if (data.getCondition1() > 0) {
                holder.item_title1.setTextColor(Color.parseColor("#FFFFFF"));
                holder.item_title11.setBackgroundResource(R.drawable.bg_condition_state3);
            } else {
                holder.item_title1.setTextColor(Color.parseColor("#333333"));
                holder.item_title11.setBackgroundResource(R.drawable.bg_condition_state1);

            }

            if (data.getCondition2() > 0) {
                if (data.getCondition2() == 3) {
                    holder.item_title2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state3);
                    param1.weight = 3;
                    param2.weight = 0;
                } else {
                    holder.item_title2.setTextColor(Color.parseColor("#333333"));
                    holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state1);
                    // The bar's 3 units are split by condition2; for example, condition2 of 2
                    // gives weights 2 and 1, so item_p1 takes two thirds of the space.
                    param1.weight = data.getCondition2();
                    param2.weight = 3 - data.getCondition2();
                }
            } else {
                holder.item_title2.setTextColor(Color.parseColor("#333333"));
                holder.item_title22.setBackgroundResource(R.drawable.bg_condition_state1);
                // Here condition2 is 0 or below; a value of 0 gives weights 0 and 3, so item_p2
                // takes the whole bar.
                param1.weight = data.getCondition2();
                param2.weight = 3 - data.getCondition2();
            }
        }
        // Writing the params back requests a new layout so the changed weights take effect;
        // editing the params object alone does not trigger that.
        holder.item_p1.setLayoutParams(param1);
        holder.item_p2.setLayoutParams(param2);

        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound, so the handler receives
                // the index the row had at its last binding.
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so nothing is bound until setData supplies a list.
        return mList == null ? 0 : mList.size();
    }
}
