/*
 * Renders TrendListResponse.TrendBean posts in item_trend rows of a RecyclerView. The constructor
 * takes the list, the current userId, an isAdmin flag and eight click handlers, and setData later
 * swaps the list. onBindViewHolder fills the avatar, gender icon, age and location line, text,
 * like state, counts, pictures and comments. It then sets which of the delete, manage, xq and gift
 * controls show, using userId, isAdmin and the post's uid, check and rid. Every tap target calls
 * its own handler with the row position.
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
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;
import com.fenrora.hongniang.widget.CustomTrendReply;

import java.util.ArrayList;

public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.MyHolder> {
    private ArrayList<TrendListResponse.TrendBean> mList;
    private Context mContext;
    /**
     * Compared with each post's uid, so the delete control shows on the current user's own posts.
     */
    private String userId;
    /**
     * When true, delete shows on every post and manage shows on posts whose check is 0.
     */
    private boolean isAdmin;
    /**
     * Targets: onItemHandler the whole row, avatar item_icon, like layout_fun1, delete item_del,
     * manage item_manager, XQ item_xq, gift item_gift, share item_fun3.
     */
    private OnItemClickHandler onItemHandler, onItemAvatarHandler, onItemLikeHandler, onItemDelHandler, onItemManageHandler,
            onItemXQHandler, onItemGiftHandler, onItemShareHandler;


    public TrendAdapter(Context mContext, ArrayList<TrendListResponse.TrendBean> mList, String userId, boolean isAdmin, OnItemClickHandler onItemHandler, OnItemClickHandler onItemAvatarHandler, OnItemClickHandler onItemLikeHandler, OnItemClickHandler onItemDelHandler, OnItemClickHandler onItemManageHandler, OnItemClickHandler onItemXQHandler, OnItemClickHandler onItemGiftHandler, OnItemClickHandler onItemShareHandler) {
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.mList = mList;
        this.mContext = mContext;
        this.onItemHandler = onItemHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemLikeHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemManageHandler = onItemManageHandler;
        this.onItemXQHandler = onItemXQHandler;
        this.onItemGiftHandler = onItemGiftHandler;
        this.onItemShareHandler = onItemShareHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trend,
                parent, false));
    }

    /**
     * Replaces the list and rebinds every visible row; null makes the list show as empty.
     */
    public void setData(ArrayList<TrendListResponse.TrendBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder viewHolder, final int position) {
        TrendListResponse.TrendBean dataBean = mList.get(position);
        // A full "http" URL is used as is; otherwise "mid_" is put before the file name on the
        // avatar base path, e.g. "a.jpg" becomes base + "mid_a.jpg", unlike TeamListAdapter. With
        // no avatar, gender 2 gets default_girl and all others default_boy.
        if (FormatUtil.isNotEmpty(dataBean.getAvatar())) {
            if (dataBean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, dataBean.getAvatar(), viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" +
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
        // Liked posts show ic_trend_fun12 and others ic_trend_fun11; the like count in item_tv1 is
        // set apart from this.
        if (dataBean.isLike()) {
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun12, viewHolder.item_fun1, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun11, viewHolder.item_fun1, false);
        }
        //性别
        if (dataBean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.ic_female, viewHolder.item_icon_tag, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_male, viewHolder.item_icon_tag, false);
        }
        // GONE rather than INVISIBLE, so a post with no text takes no space in the row.
        if (FormatUtil.isNotEmpty(dataBean.getContent())) {
            viewHolder.item_content.setVisibility(View.VISIBLE);
            viewHolder.item_content.setText(dataBean.getContent());
        } else {
            viewHolder.item_content.setVisibility(View.GONE);
        }

        // Age comes first only when it is above 0, e.g. age 25 and location X give "25 | X", age 0
        // gives just "X", and age 25 with no location gives "25 | ".
        StringBuilder sex_temp = new StringBuilder();
        if (dataBean.getAge() > 0) {
            sex_temp.append(dataBean.getAge());
            sex_temp.append(" | ");
        }
        if (FormatUtil.isNotEmpty(dataBean.getLocation()))
            sex_temp.append(dataBean.getLocation());
        viewHolder.item_title_sub.setText(sex_temp.toString());      //年龄

        // FormatUtil.getChatDistance turns createTime into the displayed time text; like and
        // comment counts are then printed through %s.
        viewHolder.item_time.setText(FormatUtil.getChatDistance(dataBean.getCreateTime()));
        viewHolder.item_tv1.setText(String.format("%s", dataBean.getLike()));
        viewHolder.item_tv2.setText(String.format("%s", dataBean.getComment()));

        // A null or empty picture list hides the picture widget; otherwise the widget gets the
        // list via setData.
        if (dataBean.getPictures() != null && dataBean.getPictures().size() > 0) {
            viewHolder.item_trend_pic.setVisibility(View.VISIBLE);
            viewHolder.item_trend_pic.setData(dataBean.getPictures());
        } else {
            viewHolder.item_trend_pic.setVisibility(View.GONE);
        }

        // All listeners are attached on every bind, including item_del and item_manager when they
        // are hidden below; a GONE view receives no taps.
        viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemAvatarHandler.onItemClick(position);
            }
        });
        // The like tap target is the layout_fun1 container, not the item_fun1 icon inside it.
        viewHolder.layout_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLikeHandler.onItemClick(position);
            }
        });
        viewHolder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDelHandler.onItemClick(position);
            }
        });
        viewHolder.item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemManageHandler.onItemClick(position);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemHandler.onItemClick(position);
            }
        });
        // Own post (uid equal to userId) or admin shows delete; an empty uid never counts as a
        // match, so posts without a uid show delete only to admins.
        if ((FormatUtil.isNotEmpty(dataBean.getUid()) && dataBean.getUid().equals(userId)) || isAdmin) {
            viewHolder.item_del.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_del.setVisibility(View.GONE);
        }

        // Manage needs both conditions: an admin viewer and a post whose check equals 0.
        if (isAdmin && dataBean.getCheck() == 0) {
            viewHolder.item_manager.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_manager.setVisibility(View.GONE);
        }

        // A non-empty rid shows item_xq and hides item_gift, otherwise the reverse, so exactly one
        // of the two is visible per row.
        if (FormatUtil.isNotEmpty(dataBean.getRid())) {
            viewHolder.item_xq.setVisibility(View.VISIBLE);
            viewHolder.item_gift.setVisibility(View.GONE);
        } else {
            viewHolder.item_xq.setVisibility(View.GONE);
            viewHolder.item_gift.setVisibility(View.VISIBLE);
        }
        viewHolder.item_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemXQHandler.onItemClick(position);
            }
        });
        viewHolder.item_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemGiftHandler.onItemClick(position);
            }
        });
        viewHolder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemShareHandler.onItemClick(position);
            }
        });

        // Comments go to CustomTrendReply through setData2, while TrendCommentAdapter fills the
        // same widget type through setData; null or empty hides it.
        if (dataBean.getComments() != null && dataBean.getComments().size() > 0) {
            viewHolder.item_reply.setVisibility(View.VISIBLE);
            viewHolder.item_reply.setData2(dataBean.getComments());
        } else {
            viewHolder.item_reply.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches each row's child views once when the row is inflated, so binding reuses them.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        CustomTrendPic item_trend_pic;
        CustomTrendReply item_reply;
        private ImageView item_icon, item_icon_tag;
        private ImageView item_fun1, item_fun3;
        private TextView item_title, item_title_sub, item_content;
        private TextView item_tv1, item_tv2, item_time;
        private View layout_fun1, item_del, item_xq, item_gift, item_manager;


        private MyHolder(View view) {
            super(view);
            layout_fun1 = view.findViewById(R.id.layout_fun1);
            item_reply = view.findViewById(R.id.item_reply);
            item_xq = view.findViewById(R.id.item_xq);
            item_gift = view.findViewById(R.id.item_gift);
            item_del = view.findViewById(R.id.item_del);
            item_manager = view.findViewById(R.id.item_manager);

            item_fun1 = view.findViewById(R.id.item_fun1);
            item_fun3 = view.findViewById(R.id.item_fun3);

            item_tv1 = view.findViewById(R.id.item_tv1);
            item_tv2 = view.findViewById(R.id.item_tv2);
            item_time = view.findViewById(R.id.item_time);

            item_icon = view.findViewById(R.id.item_icon);
            item_icon_tag = view.findViewById(R.id.item_icon_tag);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_content = view.findViewById(R.id.item_content);
            item_trend_pic = view.findViewById(R.id.item_trend_pic);
        }
    }
}
