/*
 * Binds a list of trend posts to rows of the item_trend layout and forwards six kinds of tap to
 * handlers by list index: row, avatar, like area, delete, manage and share. The viewer's userId
 * and isAdmin, fixed at construction, decide whether the delete and manage controls appear. Each
 * bind builds the row from one TrendBean: avatar, nickname, like and gender icons, optional text,
 * an age and location subtitle, relative time, like and comment counts, pictures, and a comment
 * preview handed to CustomTrendReply. setData replaces the list and redraws every row.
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

public class TrendMineAdapter extends RecyclerView.Adapter<TrendMineAdapter.MyHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; null means zero rows.
     */
    private ArrayList<TrendListResponse.TrendBean> mList;
    private OnItemClickHandler onItemHandler;
    private OnItemClickHandler onItemAvatarHandler;
    private OnItemClickHandler onItemLikeHandler;
    private OnItemClickHandler onItemDelHandler;
    private OnItemClickHandler onItemManageHandler;
    private OnItemClickHandler onItemShareHandler;
    private String userId;
    private boolean isAdmin;

    /**
     * The click listeners call every handler given here directly, so each must be non-null before
     * any row can be tapped.
     */
    public TrendMineAdapter(Context context, ArrayList<TrendListResponse.TrendBean> list, String userId, boolean isAdmin,
                            OnItemClickHandler onItemHandler,
                            OnItemClickHandler onItemAvatarHandler,
                            OnItemClickHandler onItemLikeHandler,
                            OnItemClickHandler onItemDelHandler,
                            OnItemClickHandler onItemManageHandler,
                            OnItemClickHandler onItemShareHandler) {
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.mList = list;
        this.mContext = context;
        this.onItemHandler = onItemHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemLikeHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemManageHandler = onItemManageHandler;
        this.onItemShareHandler = onItemShareHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trend, parent, false));
    }

    /**
     * Swaps in a new list and redraws all rows, which also rebinds each listener with a position
     * into the new list.
     */
    public void setData(ArrayList<TrendListResponse.TrendBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final TrendListResponse.TrendBean bean = mList.get(position);

        //头像
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // Values starting with "http" load directly. Other non-empty names get the fixed
            // avatar prefix plus "mid_" in front of them. An empty avatar falls back to
            // default_girl for gender 2 and default_boy for any other value.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                String imagUrl = "https://cdn.example/user/avatar/v1/mid_" + bean.getAvatar();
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

        //是否点赞
        if (bean.isLike()) {
            // Liked posts show ic_trend_fun12 and others ic_trend_fun11; the icon only changes
            // when the row is bound again.
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun12, holder.item_fun1, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_trend_fun11, holder.item_fun1, false);
        }

        //区分男女
        if (bean.getGender() == 2) {
            // Gender 2 shows ic_female, every other value ic_male.
            ImageUtil.showImg(mContext, R.drawable.ic_female, holder.item_icon_tag, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_male, holder.item_icon_tag, false);
        }

        // Empty text collapses the content view with GONE, so no blank line takes space; both
        // branches run so a recycled row gets its text view back.
        if (FormatUtil.isNotEmpty(bean.getContent())) {
            holder.item_content.setVisibility(View.VISIBLE);
            holder.item_content.setText(bean.getContent());
        } else {
            holder.item_content.setVisibility(View.GONE);
        }

        //年龄位置
        StringBuilder s = new StringBuilder();
        if (bean.getAge() > 0) {
            s.append(bean.getAge()).append(" | ");
        }
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            s.append(bean.getLocation());
        }
        holder.item_title_sub.setText(s.toString());

        //时间
        holder.item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));

        //点赞
        holder.item_tv1.setText(String.format("%s", bean.getLike()));

        //回复
        holder.item_tv2.setText(String.format("%s", bean.getComment()));

        //图片
        if (bean.getPictures() == null || bean.getPictures().size() <= 0) {
            // Hidden for a null or empty picture list; otherwise the CustomTrendPic is shown and
            // given the list.
            holder.item_trend_pic.setVisibility(View.GONE);
        } else {
            holder.item_trend_pic.setVisibility(View.VISIBLE);
            holder.item_trend_pic.setData(bean.getPictures());
        }

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemAvatarHandler.onItemClick(position);
            }
        });
        // Like taps are caught on the layout_fun1 container rather than on the item_fun1 icon, so
        // the whole like area responds.
        holder.layout_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLikeHandler.onItemClick(position);
            }
        });
        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDelHandler.onItemClick(position);
            }
        });
        holder.item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemManageHandler.onItemClick(position);
            }
        });
        // Taps on the row that no child listener consumes go to onItemHandler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemHandler.onItemClick(position);
            }
        });

        // Share is bound to the item_fun3 icon itself, unlike like, which uses its container.
        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemShareHandler.onItemClick(position);
            }
        });

        //是否显示删除
        if ((FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId)) || isAdmin) {
            holder.item_del.setVisibility(View.VISIBLE);
        } else {
            holder.item_del.setVisibility(View.GONE);
        }

        //是否显示管理
        if (isAdmin && bean.getCheck() == 0) {
            holder.item_manager.setVisibility(View.VISIBLE);
        } else {
            holder.item_manager.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(bean.getRid())) {
            holder.item_xq.setVisibility(View.VISIBLE);
            holder.item_gift.setVisibility(View.GONE);
        } else {
            holder.item_xq.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.VISIBLE);
        }

        holder.item_xq.setVisibility(View.GONE);
        holder.item_gift.setVisibility(View.GONE);

        // The comment preview is filled through setData2 only when the post has at least one
        // comment; a null or empty list hides the widget.
        if (bean.getComments() == null || bean.getComments().size() <= 0) {
            holder.item_reply.setVisibility(View.GONE);
        } else {
            holder.item_reply.setVisibility(View.VISIBLE);
            holder.item_reply.setData2(bean.getComments());
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list, so binding never runs before data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's views once per inflated layout, so each bind reuses them instead of
     * searching the layout again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        View layout_fun1;
        View item_xq;
        CustomTrendReply item_reply;
        View item_gift;
        View item_del;
        View item_manager;
        ImageView item_fun1;
        ImageView item_fun3;
        TextView item_tv1;
        TextView item_tv2;
        TextView item_time;
        ImageView item_icon;
        ImageView item_icon_tag;
        TextView item_title;
        TextView item_title_sub;
        TextView item_content;
        CustomTrendPic item_trend_pic;

        private MyHolder(View itemView) {
            super(itemView);
            layout_fun1 = itemView.findViewById(R.id.layout_fun1);
            item_xq = itemView.findViewById(R.id.item_xq);
            item_reply = itemView.findViewById(R.id.item_reply);
            item_gift = itemView.findViewById(R.id.item_gift);
            item_del = itemView.findViewById(R.id.item_del);
            item_manager = itemView.findViewById(R.id.item_manager);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_fun3 = itemView.findViewById(R.id.item_fun3);
            item_tv1 = itemView.findViewById(R.id.item_tv1);
            item_tv2 = itemView.findViewById(R.id.item_tv2);
            item_time = itemView.findViewById(R.id.item_time);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_content = itemView.findViewById(R.id.item_content);
            item_trend_pic = itemView.findViewById(R.id.item_trend_pic);
        }
    }
}
