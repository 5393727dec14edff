/*
 * Binds BrowseBean records into item_i333 rows, each made of an avatar and one sentence built from
 * the nickname and invite count. The avatar is loaded either from a full URL or from the CDN base
 * plus a relative path. setData replaces the list reference and redraws all rows.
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

public class Invite333Adapter extends RecyclerView.Adapter<Invite333Adapter.MyHolder> {

    private ArrayList<BrowseBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public Invite333Adapter(Context context, ArrayList<BrowseBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_i333, parent, false));
    }

    /**
     * Replaces the list reference and triggers a full rebind through notifyDataSetChanged. A null
     * list leaves zero rows.
     */
    public void setData(ArrayList<BrowseBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        BrowseBean bean = mList.get(position);
        // An empty avatar clears the image, so a recycled holder drops the previous row's one.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // Values starting with "http" are treated as complete URLs. Anything else, such as a
            // bare file name, is appended to the CDN avatar base.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        // Only the nickname and invite count are filled in. The amount in the sentence is fixed
        // text.
        holder.item_title.setText(String.format("%s邀请%s位好友获得了100元现金，打款已到账",
                bean.getNickName(), bean.getInviteCount()));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and the list size otherwise, so onBindViewHolder is
        // only asked for positions that have data.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    /**
     * Caches the avatar and sentence views of item_i333, so binding does no view lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
