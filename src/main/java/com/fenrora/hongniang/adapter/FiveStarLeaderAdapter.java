/*
 * Shows a ranked leaderboard in a RecyclerView, where each row takes its rank from its adapter
 * position and its score, nickname and avatar from the StarLeaderBean.Record at that position. The
 * list is held by reference and can be swapped through setData, which forces a full rebind. Each
 * view holder looks up its five views once when created, and onBindViewHolder fills them for each
 * position.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.StarLeaderBean;
import com.fenrora.hongniang.util.AmountUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.List;

public class FiveStarLeaderAdapter extends RecyclerView.Adapter<FiveStarLeaderAdapter.MyFiveStarLeaderViewHolder> {
    private List<StarLeaderBean.Record> mList;
    private Context mContext;

    public FiveStarLeaderAdapter(List<StarLeaderBean.Record> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Replaces the held list reference and redraws every row; passing null shows an empty list.
     */
    public void setData(List<StarLeaderBean.Record> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyFiveStarLeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyFiveStarLeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_star_leader_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyFiveStarLeaderViewHolder holder, int position) {
        // Positions 0 to 2 get a badge image instead of a number. Both views have their visibility
        // set in each branch because holders are recycled between top and lower rows, and
        // INVISIBLE keeps the hidden view's space so the columns stay aligned.
        if (position <= 2) {
            holder.mIvAdapterQs.setVisibility(View.VISIBLE);
            holder.mTvAdapterSort.setVisibility(View.INVISIBLE);
            if (position == 0) {
                holder.mIvAdapterQs.setImageResource(R.mipmap.icon_sy_sort_one);
            } else if (position == 1) {
                holder.mIvAdapterQs.setImageResource(R.mipmap.icon_sy_sort_second);
            } else {
                holder.mIvAdapterQs.setImageResource(R.mipmap.icon_sy_sort_three);
            }
        } else {
            holder.mIvAdapterQs.setVisibility(View.INVISIBLE);
            holder.mTvAdapterSort.setVisibility(View.VISIBLE);
            // The rank is one-based, so position 3 shows "4".
            holder.mTvAdapterSort.setText(String.valueOf(position + 1));
        }

        // If the score cannot be converted or formatted, the stack trace is printed and the text
        // view keeps whatever it last displayed.
        try {
            holder.mTvAdapterMineSy.setText(AmountUtil.changeF2Y(Long.valueOf(mList.get(position).score)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.mTvAdapterName.setText(mList.get(position).nickName);

        // An empty or null avatar falls back to a bundled drawable chosen by gender: 1 gives the
        // boy image and any other value gives the girl image.
        if (TextUtils.isEmpty(mList.get(position).avatar)) {
            if (mList.get(position).gender == 1) {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.mIvAdapterHead, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.mIvAdapterHead, true);
            }
        } else {
            // A value containing "http" is loaded as a full address; any other value, such as
            // "a.jpg", is appended to the fixed avatar base address.
            if (mList.get(position).avatar.contains("http")) {
                ImageUtil.showImg(mContext, mList.get(position).avatar, holder.mIvAdapterHead, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + mList.get(position).avatar, holder.mIvAdapterHead, true);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called for it.
        return mList == null ? 0 : mList.size();
    }

    static class MyFiveStarLeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvAdapterQs;
        private TextView mTvAdapterSort;
        private TextView mTvAdapterMineSy;
        private ImageView mIvAdapterHead;
        private TextView mTvAdapterName;

        public MyFiveStarLeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvAdapterQs = itemView.findViewById(R.id.iv_adapterStarLeader_qs);
            mTvAdapterSort = itemView.findViewById(R.id.tv_adapterStarLeader_sort);
            mTvAdapterMineSy = itemView.findViewById(R.id.tv_adapterStarLeader_mineSy);
            mIvAdapterHead = itemView.findViewById(R.id.iv_adapterStarLeader_head);
            mTvAdapterName = itemView.findViewById(R.id.tv_adapterStarLeader_name);
        }
    }
}
