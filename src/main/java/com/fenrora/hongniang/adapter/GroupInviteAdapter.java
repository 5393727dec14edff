/*
 * Shows users as invite rows, one row per User, with avatar, nickname, declaration, age and
 * location. onBindViewHolder fills each recycled MyHolder from the User at that position and wires
 * two taps, each reporting the row position: the avatar goes to the left handler and the action
 * button to the right one. setData and getItemCount both read the single list field.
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
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 邀请用户进群 适配器
 */

public class GroupInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied; a null list gives zero rows in getItemCount.
     */
    private ArrayList<User> mList; //数据源

    private Context mContext; //上下文
    /**
     * The left handler gets avatar taps and the right handler gets action-button taps; either may
     * be null, since both are checked at click time.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;

    public GroupInviteAdapter(Context mContext, ArrayList<User> mList, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is; attach is false because
        // RecyclerView adds the view itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_invite, parent, false));
    }

    /**
     * Replaces the reference and rebinds every visible row; there is no diffing, so even a
     * one-item change redraws the whole list.
     */
    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates MyHolder.
        final User bean = mList.get(position);
        final MyHolder myHolder = (MyHolder) holder;

        // Absolute avatar URLs ("http" also matches "https") are used as is, and a relative path
        // such as "a/b.jpg" gets the fixed CDN base prefixed. With no avatar, gender 2 picks the
        // girl default and any other value the boy default.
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

        //仅在指定时间段内显示头像角标
        if (System.currentTimeMillis() > 1569859200000L && System.currentTimeMillis() < 1570723200000L) {
            // Reached only while the current clock lies strictly between the two fixed
            // epoch-millisecond bounds above; the check runs on each bind, so a recycled row's
            // badge follows the clock.
            myHolder.item_icon_tag.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_icon_tag.setVisibility(View.GONE);
        }

        //昵称
        myHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 10));

        //宣言
        if (FormatUtil.isNotEmpty(bean.getDeclaration())) {
            // Each optional field sets both visible and GONE states, because a recycled holder may
            // still show the previous user's value.
            myHolder.item_title_sub.setVisibility(View.VISIBLE);
            myHolder.item_title_sub.setText(bean.getDeclaration());
        } else {
            myHolder.item_title_sub.setVisibility(View.GONE);
        }

        //年龄
        if (FormatUtil.isNotEmpty(bean.getAge())) {
            // Age controls two views together: the age text and its tag view appear or collapse as
            // a pair.
            myHolder.item_title_detail.setVisibility(View.VISIBLE);
            myHolder.item_title_tag.setVisibility(View.VISIBLE);
            myHolder.item_title_detail.setText(bean.getAge());
        } else {
            myHolder.item_title_detail.setVisibility(View.GONE);
            myHolder.item_title_tag.setVisibility(View.GONE);
        }

        //地址
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            myHolder.item_title_detail2.setVisibility(View.VISIBLE);
            myHolder.item_title_detail2.setText(bean.getLocation());
        } else {
            myHolder.item_title_detail2.setVisibility(View.GONE);
        }

        // The listener captures the position at bind time and forwards it to the left handler.
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemLeftClickHandler != null) {
                    onItemLeftClickHandler.onItemClick(position);
                }
            }
        });

        // Only the button background changes with isApply; its text is not set here.
        if (bean.isApply()) {
            myHolder.item_fun.setBackgroundResource(R.drawable.bg_online_tag0);
        } else {
            myHolder.item_fun.setBackgroundResource(R.drawable.bg_group_invite);
        }

        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemRightClickHandler != null) {
                    onItemRightClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null guard matching setData, which may store a null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks each child view up once, so binding does not repeat findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_detail;
        TextView item_title_detail2;
        View item_title_tag;
        TextView item_fun;
        View item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
