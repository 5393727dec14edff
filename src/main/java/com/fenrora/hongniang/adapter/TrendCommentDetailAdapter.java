/*
 * Binds a list of comment replies to rows of the item_trend_comment layout inside a RecyclerView
 * and sends taps back to the owner through four handlers that receive the row index. The
 * constructor fixes the viewer's userId and isAdmin flag, and onBindViewHolder uses them to decide
 * whether a row offers delete. setData swaps the whole list and redraws every row. Each bind fills
 * avatar, nickname, text, pictures, time and location, like state, gender styling, like count and
 * age from one Reply. Every visibility is set on both branches, so a recycled row carries nothing
 * over from an earlier binding.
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
import com.fenrora.hongniang.response.shortResponse.CommentDetailResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;
import com.fenrora.hongniang.widget.CustomTrendReply;

import java.util.ArrayList;

public class TrendCommentDetailAdapter extends RecyclerView.Adapter<TrendCommentDetailAdapter.MyHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; a null list shows no rows because getItemCount then returns
     * 0.
     */
    private ArrayList<CommentDetailResponse.Reply> mList;
    private OnItemClickHandler onItemHandler;
    private OnItemClickHandler onItemAvatarHandler;
    private OnItemClickHandler onItemLikeHandler;
    private OnItemClickHandler onItemDelHandler;
    /**
     * Compared with each reply's uid to decide whether that row shows the delete control.
     */
    private String userId;
    private boolean isAdmin;

    /**
     * Any of the four handlers may be null, since each click listener checks for null before
     * calling it.
     */
    public TrendCommentDetailAdapter(Context context, ArrayList<CommentDetailResponse.Reply> list, String userId, boolean isAdmin,
                                     OnItemClickHandler onItemHandler,
                                     OnItemClickHandler onItemAvatarHandler,
                                     OnItemClickHandler onItemLikeHandler,
                                     OnItemClickHandler onItemDelHandler) {

        this.mList = list;
        this.mContext = context;
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.onItemHandler = onItemHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemLikeHandler;
        this.onItemDelHandler = onItemDelHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trend_comment, parent, false));
    }

    /**
     * Replaces the list reference and redraws all rows, so every click listener is rebound with a
     * position that indexes the new list.
     */
    public void setData(ArrayList<CommentDetailResponse.Reply> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final CommentDetailResponse.Reply bean = mList.get(position);

        //头像
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // A value starting with "http" is loaded as is, while any other non-empty value is
            // treated as a file name and appended to the fixed avatar prefix. With no avatar,
            // gender 2 picks the default_girl drawable and every other gender value picks
            // default_boy.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                String imagUrl = "https://cdn.example/user/avatar/v1/" + bean.getAvatar();
                ImageUtil.showImg(mContext, imagUrl, holder.item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        //昵称
        holder.item_title.setText(bean.getNickName());

        //评论
        holder.item_content.setText(bean.getContent());

        //图片
        if (bean.getPictures() == null || bean.getPictures().size() <= 0) {
            // Hidden when the picture list is null or empty; otherwise the CustomTrendPic is shown
            // and given the list.
            holder.item_trend_pic.setVisibility(View.GONE);
        } else {
            holder.item_trend_pic.setVisibility(View.VISIBLE);
            holder.item_trend_pic.setData(bean.getPictures());
        }

        //时间
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            // Relative time from getChatDistance, joined to the location with " | " when a
            // location is present; without one only the time shows.
            holder.item_time.setText(String.format("%s | %s", FormatUtil.getChatDistance(bean.getCreateTime()), bean.getLocation()));
        } else {
            holder.item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        }

        //是否点赞
        if (bean.isLike()) {
            // The icon follows isLike(): ic_trend_fun12 when liked, ic_trend_fun11 otherwise. A
            // tap only calls the like handler, so icon and count change on the next bind.
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun12, holder.item_fun1, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun11, holder.item_fun1, false);
        }

        //区分男女
        if (bean.getGender() == 2) {
            // Gender 2 selects the sex2 background and icon; any other value selects the sex1
            // pair.
            holder.layout_sex.setBackgroundResource(R.drawable.bg_comment_sex2);
            ImageUtil.showImg(mContext, R.drawable.ic_sex2, holder.item_icon_tag, false);
        } else {
            holder.layout_sex.setBackgroundResource(R.drawable.bg_comment_sex1);
            ImageUtil.showImg(mContext, R.drawable.ic_sex1, holder.item_icon_tag, false);
        }

        //点赞数量
        holder.item_tv1.setText(String.format("%s", bean.getLike()));

        //年龄
        holder.item_age.setText(String.format("%s", bean.getAge()));

        // The reply widget is never shown for rows in this list.
        holder.item_reply.setVisibility(View.GONE);

        // Delete shows only on the viewer's own replies or for an admin. An empty uid never
        // matches.
        if ((FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId)) || isAdmin) {
            holder.item_del.setVisibility(View.VISIBLE);
        } else {
            holder.item_del.setVisibility(View.GONE);
        }

        //事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemHandler != null) {
                    onItemHandler.onItemClick(position);
                }
            }
        });
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAvatarHandler != null) {
                    onItemAvatarHandler.onItemClick(position);
                }
            }
        });
        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLikeHandler != null) {
                    onItemLikeHandler.onItemClick(position);
                }
            }
        });
        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDelHandler != null) {
                    onItemDelHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list, so the adapter can be created before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each view of one inflated row once, so later binds reuse the references instead of
     * searching the layout again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_sex;
        TextView item_age;
        CustomTrendReply item_reply;
        ImageView item_fun1;
        TextView item_tv1;
        View item_del;
        TextView item_time;
        CustomTrendPic item_trend_pic;
        ImageView item_icon;
        TextView item_title;
        TextView item_content;
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            layout_sex = itemView.findViewById(R.id.layout_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_reply = itemView.findViewById(R.id.item_reply);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_tv1 = itemView.findViewById(R.id.item_tv1);
            item_del = itemView.findViewById(R.id.item_del);
            item_time = itemView.findViewById(R.id.item_time);
            item_trend_pic = itemView.findViewById(R.id.item_trend_pic);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_content = itemView.findViewById(R.id.item_content);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);

        }
    }
}
