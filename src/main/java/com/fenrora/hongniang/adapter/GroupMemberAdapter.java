/*
 * Lists group members, one row each, with avatar, gender icon, nickname and an "age | location"
 * line. Only the first row shows the item_title_gift view. Tapping an avatar passes both the row
 * position and that member's uid to the child-click handler, so the receiver does not need to look
 * the member up again.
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
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 群组成员 适配器
 */

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null allowed; getItemCount then gives zero.
     */
    private ArrayList<GroupMembers.Members> mList; //数据源

    private Context mContext; //上下文
    /**
     * Called without a null check when an avatar is tapped, so it must be non-null by then.
     */
    private OnItemChildClickHandler itemChildClickHandler;

    public GroupMemberAdapter(Context mContext, ArrayList<GroupMembers.Members> mList, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every member row uses this one layout.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_member, parent, false));
    }

    public void setData(ArrayList<GroupMembers.Members> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GroupMembers.Members bean = mList.get(position);
        final FansContentHolder myHolder = (FansContentHolder) holder;

        // Decided purely by position, and set both ways on every bind, so only the row at index 0
        // shows this view even after recycling.
        if (position == 0) {
            myHolder.item_title_gift.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_title_gift.setVisibility(View.GONE);
        }

        // Absolute avatar URLs are used directly and relative paths get the CDN base prefixed. A
        // missing avatar falls back to a default chosen by gender.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.avatar.example/user/avatar/v1/" + bean.getAvatar(), myHolder.item_icon, true);
            }
        } else {
            //默认头像
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
            }
        }

        //性别
        if (bean.getGender() == 2) {
            // Gender 2 shows the girl icon; every other value, including unset, shows the boy
            // icon.
            myHolder.item_icon_sub.setImageResource(R.drawable.girl);
        } else {
            myHolder.item_icon_sub.setImageResource(R.drawable.boy);
        }

        myHolder.item_title.setText(bean.getNickName());
        // Subtitle: age "28" with location "X" gives "28 | X"; no age gives just the location; no
        // location ends with the "未知" placeholder.
        StringBuilder sb = new StringBuilder();
        if (FormatUtil.isNotEmpty(bean.getAge())) {
            sb.append(bean.getAge()).append(" | ");
        }
        sb.append(FormatUtil.isNotEmpty(bean.getLocation()) ? bean.getLocation() : "未知");
        myHolder.item_title_sub.setText(sb.toString());

        // Captures the bound member's position and uid when the row is bound.
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemChildClickHandler.onItemClick(position, bean.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the member row's views, looked up once.
     */
    static class FansContentHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        TextView item_title_gift;

        private FansContentHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
        }
    }
}
