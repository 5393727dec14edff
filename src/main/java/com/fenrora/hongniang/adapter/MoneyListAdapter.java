/*
 * Shows MoneyListBean entries as rows inflated from item_money_list, each with an avatar,
 * nickname, amount and time. onBindViewHolder reads one bean per row and formats the amount with
 * the "元" unit and the time from createTime through FormatUtil. Only the first row shows the tag
 * view. setData replaces the list and redraws every row, and a null list yields zero rows.
 */
package com.fenrora.hongniang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.MoneyListBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class MoneyListAdapter extends RecyclerView.Adapter<MoneyListAdapter.MyHolder> {

    /**
     * May be null; getItemCount returns 0 in that case, so no row reads from it.
     */
    private ArrayList<MoneyListBean> mList;
    private Context mContext;

    public MoneyListAdapter(Context mContext, ArrayList<MoneyListBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_list, parent, false));
    }

    /**
     * Stores the given reference without copying and triggers a full redraw of the list.
     */
    public void setData(ArrayList<MoneyListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        MoneyListBean bean = mList.get(position);
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // A full "http" URL is used as is; any other value is appended directly to the fixed
            // base path with no prefix.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8.0F));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8.0F));
            }
        } else {
            // Clears the image so a recycled holder does not keep showing the previous row's
            // avatar.
            holder.item_icon.setImageDrawable(null);
        }

        // Position 0 is the only row that gets the tag; the else branch resets recycled holders.
        if (position == 0)
            holder.iv_tag.setVisibility(View.VISIBLE);
        else
            holder.iv_tag.setVisibility(View.GONE);
        holder.item_title.setText(bean.getNickName());
        holder.item_money.setText(FormatUtil.formatMoney(bean.getMoney(), "元", false));
        // The displayed text comes from FormatUtil.getChatDistance applied to the bean's creation
        // time.
        holder.item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

   /**
    * Looks up each child view once when the row is created, so binding reuses these references
    * instead of searching the layout again.
    */
   static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_time, item_money;
        View iv_tag;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_money = itemView.findViewById(R.id.item_money);
            iv_tag = itemView.findViewById(R.id.iv_tag);
        }
    }
}
