/*
 * Renders TrendDetailsResponse.Comment entries in item_trend_comment rows of a RecyclerView. The
 * constructor takes the list, the current userId, an isAdmin flag and four click handlers, and
 * setData later swaps the list and rebinds. onBindViewHolder fills the avatar, name, text,
 * pictures, time and location line, like state, gender badge, age and nested replies, then shows
 * delete for the author or an admin. Unlike the other two adapters, each click listener checks its
 * handler for null first, so any handler may be passed as null.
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
import com.fenrora.hongniang.response.shortResponse.TrendDetailsResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;
import com.fenrora.hongniang.widget.CustomTrendReply;

import java.util.ArrayList;

public class TrendCommentAdapter extends RecyclerView.Adapter<TrendCommentAdapter.MyHolder> {
    private ArrayList<TrendDetailsResponse.Comment> mList;
    private Context mContext;
    private String userId;
    private boolean isAdmin;
    /**
     * Targets: onItemHandler the whole row, avatar item_icon, like the item_fun1 icon itself,
     * delete item_del; any may be null.
     */
    private OnItemClickHandler onItemHandler, onItemAvatarHandler, onItemLikeHandler, onItemDelHandler;

    public TrendCommentAdapter(Context mContext, ArrayList<TrendDetailsResponse.Comment> mList, String userId, boolean isAdmin, OnItemClickHandler onItemHandler, OnItemClickHandler onItemAvatarHandler, OnItemClickHandler onItemLikeHandler, OnItemClickHandler onItemDelHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.onItemHandler = onItemHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemLikeHandler;
        this.onItemDelHandler = onItemDelHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trend_comment,
                parent, false));
    }

    /**
     * Replaces the list and calls notifyDataSetChanged; null results in zero rows.
     */
    public void setData(ArrayList<TrendDetailsResponse.Comment> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder viewHolder, final int position) {
        TrendDetailsResponse.Comment dataBean = mList.get(position);

        // An "http" avatar is used as the URL; any other non-empty value is appended to the avatar
        // base path with no "mid_" prefix. With no avatar, gender 2 gets default_girl and all
        // others default_boy.
        if (FormatUtil.isNotEmpty(dataBean.getAvatar())) {
            if (dataBean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, dataBean.getAvatar(), viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" +
                                dataBean.getAvatar(), viewHolder.item_icon,
                        true);
            }
        } else {
            if (dataBean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, viewHolder.item_icon, true);
            }
        }

        viewHolder.item_title.setText(dataBean.getNickName());
        // Content is set without an emptiness check, so the text view stays visible even for an
        // empty comment.
        viewHolder.item_content.setText(dataBean.getContent());

        if (dataBean.getPictures() != null && dataBean.getPictures().size() > 0) {
            viewHolder.item_trend_pic.setVisibility(View.VISIBLE);
            viewHolder.item_trend_pic.setData(dataBean.getPictures());
        } else {
            viewHolder.item_trend_pic.setVisibility(View.GONE);
        }


        // With a location the line reads "<relative time> | <location>"; without one it is just
        // the relative time from getChatDistance.
        if (FormatUtil.isNotEmpty(dataBean.getLocation())) {
            viewHolder.item_time.setText(String.format("%s | %s", FormatUtil.getChatDistance(dataBean.getCreateTime()), dataBean.getLocation()));
        } else {
            viewHolder.item_time.setText(FormatUtil.getChatDistance(dataBean.getCreateTime()));
        }


        // Liked comments show ic_trend_fun12 and others ic_trend_fun11.
        if (dataBean.isLike()) {
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun12, viewHolder.item_fun1, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun11, viewHolder.item_fun1, false);
        }

        // Gender 2 gets the bg_comment_sex2 background with ic_sex2; every other gender gets
        // bg_comment_sex1 with ic_sex1.
        if (dataBean.getGender() == 2) {
            viewHolder.layout_sex.setBackgroundResource(R.drawable.bg_comment_sex2);
            ImageUtil.showImg(mContext, R.drawable.ic_sex2, viewHolder.item_icon_tag, false);
        } else {
            viewHolder.layout_sex.setBackgroundResource(R.drawable.bg_comment_sex1);
            ImageUtil.showImg(mContext, R.drawable.ic_sex1, viewHolder.item_icon_tag, false);
        }
        viewHolder.item_tv1.setText(String.format("%s",dataBean.getLike()));
        // Age is printed as is, so age 0 shows "0", unlike TrendAdapter, which leaves out ages
        // that are not above 0.
        viewHolder.item_age.setText(String.format("%s",dataBean.getAge()));

        // Replies go to CustomTrendReply through setData; a null or empty reply list hides the
        // widget.
        if (dataBean.getReplys() != null && dataBean.getReplys().size() > 0) {
            viewHolder.item_reply.setVisibility(View.VISIBLE);
            viewHolder.item_reply.setData(dataBean.getReplys());
        } else {
            viewHolder.item_reply.setVisibility(View.GONE);
        }

        // The delete control shows for the comment's author (uid equal to userId) or for any
        // admin. An empty uid never counts as a match.
        if ((FormatUtil.isNotEmpty(dataBean.getUid()) && dataBean.getUid().equals(userId)) || isAdmin) {
            viewHolder.item_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_del.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind and capture that bind's position; the null checks
        // let a screen leave out any action.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemHandler != null) {
                    onItemHandler.onItemClick(position);
                }
            }
        });
        viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAvatarHandler != null) {
                    onItemAvatarHandler.onItemClick(position);
                }
            }
        });
        viewHolder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLikeHandler != null) {
                    onItemLikeHandler.onItemClick(position);
                }
            }
        });
        viewHolder.item_del.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the row's child views once at inflation; the package-private fields and the private
     * ones are read the same way from onBindViewHolder.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_sex, item_del;
        TextView item_time, item_tv1, item_age;
        CustomTrendPic item_trend_pic;
        CustomTrendReply item_reply;
        private ImageView item_icon, item_fun1, item_icon_tag;
        private TextView item_title, item_content;


        private MyHolder(View view) {
            super(view);
            layout_sex = view.findViewById(R.id.layout_sex);
            item_age = view.findViewById(R.id.item_age);
            item_reply = view.findViewById(R.id.item_reply);
            item_fun1 = view.findViewById(R.id.item_fun1);
            item_tv1 = view.findViewById(R.id.item_tv1);
            item_del = view.findViewById(R.id.item_del);
            item_time = view.findViewById(R.id.item_time);
            item_trend_pic = view.findViewById(R.id.item_trend_pic);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_content = view.findViewById(R.id.item_content);
            item_icon_tag = view.findViewById(R.id.item_icon_tag);
        }
    }
}
