/*
 * Binds BrowseBean records into item_i2 rows as an endless list. RecyclerView is told there are
 * Integer.MAX_VALUE rows, and each position is mapped back onto the data by remainder. Each row
 * shows an avatar, the nickname, an invite-count sentence, a formatted creation time and a
 * red-pack icon whose taps go to the OnItemClickHandler. setData swaps the list and redraws. A
 * null or empty list gives zero rows, so the remainder never divides by zero.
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

public class Invite3Adapter extends RecyclerView.Adapter<Invite3Adapter.MyHolder> {

    private ArrayList<BrowseBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public Invite3Adapter(Context context, ArrayList<BrowseBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_i2, parent, false));
    }

    /**
     * Replaces the list reference and rebinds all rows. A null or empty list makes getItemCount
     * return 0, so no bind runs.
     */
    public void setData(ArrayList<BrowseBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // Wraps the position onto the data. With 5 beans, positions 0, 5 and 10 all show bean 0,
        // and position 7 shows bean 2.
        BrowseBean bean = mList.get(position % mList.size());
        // An empty avatar clears the image. A value starting with "http" is used directly, and
        // anything else goes under the CDN avatar base.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(bean.getNickName());
        holder.item_money.setText(String.format("邀请%s名好友获得100元现金已到账", bean.getInviteCount()));
        holder.item_time.setText(FormatUtil.formatTime5(bean.getCreateTime()));
        // Both branches are set because holders are recycled across wrapped positions. GONE frees
        // the icon's space in the row.
        if (bean.isRedPack()) {
            holder.item_icon2.setVisibility(View.VISIBLE);
        } else {
            holder.item_icon2.setVisibility(View.GONE);
        }
        // The handler receives the raw adapter position, not the wrapped index. With 5 beans, row
        // 7 shows bean 2 but reports 7.
        holder.item_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    // Endless list: positions wrap around the data in onBindViewHolder
    @Override
    public int getItemCount() {
        return mList == null || mList.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Caches the five views of item_i2 that binding fills on every wrapped position.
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
