/*
 * Binds BrowseBean records into item_i2 rows. Each row shows an avatar, the nickname, an
 * invite-count sentence, a formatted creation time and an optional red-pack icon. Taps on that
 * icon go to the OnItemClickHandler given at construction, identified by row position. setData
 * swaps the list reference and redraws every row, and a null or empty list yields no rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class Invite33Adapter extends RecyclerView.Adapter<Invite33Adapter.MyHolder> {

    /**
     * Held by reference. onBindViewHolder reads it by position, so its size must match the count
     * last reported to RecyclerView.
     */
    private ArrayList<BrowseBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public Invite33Adapter(Context context, ArrayList<BrowseBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_i2, parent, false));
    }

    public void setData(ArrayList<BrowseBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        BrowseBean bean = mList.get(position);
        // Avatar rule: an empty avatar clears the image, a value starting with "http" is used
        // directly, and anything else is appended to the CDN avatar base.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        // The nickname and invite count are placed as given. The count goes through %s, so
        // whatever type it has prints through its string form.
        holder.item_title.setText(bean.getNickName());
        holder.item_money.setText(String.format("邀请%s名好友获得100元现金已到账", bean.getInviteCount()));
        holder.item_time.setText(FormatUtil.formatTime5(bean.getCreateTime()));
        // Visibility is set in both branches because holders are recycled. GONE removes the icon
        // from the layout for beans without a red pack.
        if (bean.isRedPack()) {
            holder.item_icon2.setVisibility(View.VISIBLE);
        } else {
            holder.item_icon2.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind and captures that bind's position, so a
        // recycled holder reports its current row. It is attached even when the icon is GONE.
        holder.item_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    /**
     * Caches the five views of item_i2, so binding does no lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_icon2;
        TextView item_title;
        TextView item_time;
        TextView item_money;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon2 = itemView.findViewById(R.id.item_icon2);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_money = itemView.findViewById(R.id.item_money);
        }
    }
}
