/*
 * Shows nearby users as rows with an avatar, nickname, optional declaration, age and city, VIP
 * badges, an online dot and an action button whose text depends on whether the user is in a room.
 * Rows come from the constructor list or from setData. Each optional view is set visible in one
 * branch and gone in another, because RecyclerView reuses holders and a recycled row would
 * otherwise keep the previous user's state. Avatar taps go to the left handler and action-button
 * taps to the right handler, each receiving the bound position.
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
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<NearBy.User> mList;
    /**
     * Called with the row position when the avatar is tapped; onItemRightClickHandler below gets
     * the action-button taps instead.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;

    public NearByAdapter(Context context, ArrayList<NearBy.User> list, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        mList = list;
        mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nearby, parent, false));
    }

    public void setData(ArrayList<NearBy.User> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        NearBy.User user = mList.get(position);

        // An avatar value starting with http is used as a full URL; any other non-empty value is
        // treated as a relative path and gets the fixed avatar base prefix. With no avatar, gender
        // 2 picks the girl placeholder and every other gender value the boy one.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, user.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + user.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (user.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // The nickname is passed through FormatUtil.subString with a limit of 6 before display.
        holder.item_title.setText(FormatUtil.subString(user.getNickName(), 6));
        if (FormatUtil.isNotEmpty(user.getDeclaration())) {
            holder.item_title_sub.setText(user.getDeclaration());
            holder.item_title_sub.setVisibility(View.VISIBLE);
        } else {
            holder.item_title_sub.setVisibility(View.GONE);
        }

        //年龄
        if (FormatUtil.isNotEmpty(user.getAge())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(user.getAge());
        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
        }

        //城市
        if (FormatUtil.isNotEmpty(user.getLocation())) {
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setText(user.getLocation());
        } else {
            holder.item_title_detail2.setVisibility(View.GONE);
        }

        //VIP标签
        if (FormatUtil.isNotEmpty(user.getVipType())) {
            holder.item_vip_tag.setVisibility(View.VISIBLE);
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            switch (user.getVipType()) {
                case "vip3"://3
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, holder.item_vip_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.header_vip_3, holder.item_icon_tag, false);
                    break;
                case "vip7"://7
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, holder.item_vip_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.header_vip_7, holder.item_icon_tag, false);
                    break;
                case "vip30"://30
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, holder.item_vip_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.header_vip_30, holder.item_icon_tag, false);
                    break;
            }
        } else {
            holder.item_vip_tag.setVisibility(View.GONE);
            holder.item_icon_tag.setVisibility(View.GONE);
        }

        // Reset first, then shown only when both age and city exist, so the separator between them
        // never appears beside a single value.
        holder.item_title_tag.setVisibility(View.GONE);
        if (FormatUtil.isNotEmpty(user.getAge()) && FormatUtil.isNotEmpty(user.getLocation())) {
            holder.item_title_tag.setVisibility(View.VISIBLE);
        }

        //在线状态
        if (user.getOffline() > 0) {
            holder.item_online_status.setVisibility(View.GONE);
        } else {
            holder.item_online_status.setVisibility(View.VISIBLE);
        }

        //功能按钮
        if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
            switch (user.getRoomType()) {
                case "5":
                    holder.item_fun.setText("7人相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_btn_nearby_type3);
                    break;
                default:
                    holder.item_fun.setText("去相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_btn_nearby_type2);
                    break;
            }
        } else {
            holder.item_fun.setText("发消息");
            holder.item_fun.setBackgroundResource(R.drawable.bg_btn_nearby_type1);
        }


        // Both listeners keep the position of this bind, so the handlers get the index the row had
        // when it was last bound.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });

        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemRightClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads from it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the ten views found in item_nearby, looked up once per inflated row; item_title_tag
     * and item_online_status are only shown or hidden, so they are kept as plain View.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_vip_tag;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_detail;
        TextView item_title_detail2;
        View item_title_tag;
        View item_online_status;
        TextView item_fun;
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_online_status = itemView.findViewById(R.id.item_online_status);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }

}
