/*
 * Shows a group's member list as rows with avatar, nickname, online state and badges, and passes
 * avatar taps and action taps to two separate handlers. onCreateViewHolder inflates one row layout
 * into a FansContentHolder, and onBindViewHolder fills it from the member at that position. The
 * first row is laid out differently from the rest. setData replaces the whole list and redraws
 * every row.
 */
package com.fenrora.hongniang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GroupSettingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and replaced by setData. getItemCount counts null as zero rows, so
     * onBindViewHolder only indexes into it when it has entries.
     */
    private ArrayList<GroupMembers.Members> mList;
    private Context mContext;
    private OnItemChildClickHandler itemChildClickHandler;
    /**
     * Receives taps on item_fun, while itemChildClickHandler receives taps on the avatar. Both get
     * the row position and the member's uid.
     */
    private OnItemChildClickHandler itemChildClickHandler2;

    public GroupSettingMemberAdapter(Context context,
                                     ArrayList<GroupMembers.Members> list,
                                     OnItemChildClickHandler itemChildClickHandler,
                                     OnItemChildClickHandler itemChildClickHandler2) {
        mList = list;
        this.mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
        this.itemChildClickHandler2 = itemChildClickHandler2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_member_setting, parent, false));
    }

    /**
     * Keeps the caller's list object without copying it, then notifies a full change so every
     * visible row is rebound.
     */
    public void setData(ArrayList<GroupMembers.Members> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GroupMembers.Members bean = mList.get(position);
        FansContentHolder fansContentHolder = (FansContentHolder) holder;
        // Every view's visibility is set on both branches because holders are recycled. A holder
        // first bound at position 0 has its badge shown and its action hidden, and this must be
        // undone when it is reused for a later row.
        if (position == 0) {
            fansContentHolder.item_title_gift.setVisibility(View.VISIBLE);
            fansContentHolder.item_title_gift2.setVisibility(View.GONE);
            fansContentHolder.item_fun.setVisibility(View.GONE);
        } else {
            fansContentHolder.item_title_gift.setVisibility(View.GONE);
            fansContentHolder.item_fun.setVisibility(View.VISIBLE);
            // The admin badge can appear on rows after the first, and only when the member is an
            // admin.
            if (bean.isAdmin()) {
                fansContentHolder.item_title_gift2.setVisibility(View.VISIBLE);
            } else {
                fansContentHolder.item_title_gift2.setVisibility(View.GONE);
            }
        }
        // A non-empty avatar that starts with "http" is loaded as given. Any other non-empty value
        // is a relative path, so the avatar host prefix is prepended to it.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), fansContentHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), fansContentHolder.item_icon, true);
            }
        } else {
            // Without an avatar, gender 2 gets the girl placeholder, and every other value,
            // including unknown ones, gets the boy placeholder.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, fansContentHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, fansContentHolder.item_icon, true);
            }
        }
        fansContentHolder.item_title.setText(bean.getNickName());
        // Any non-empty offline value marks the member as offline ("离线"). An empty or missing
        // value shows online ("在线").
        if (FormatUtil.isNotEmpty(bean.getOffline())) {
            fansContentHolder.item_title_sub.setText("离线");
        } else {
            fansContentHolder.item_title_sub.setText("在线");
        }
        // The listeners capture this bind's position and member, so they stay correct only until
        // the row is rebound after a data change.
        fansContentHolder.item_icon.setOnClickListener(v -> itemChildClickHandler.onItemClick(position, bean.getUid()));
        fansContentHolder.item_fun.setOnClickListener(v -> itemChildClickHandler2.onItemClick(position, bean.getUid()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FansContentHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_gift;
        TextView item_title_gift2;
        TextView item_fun;

        private FansContentHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_gift = view.findViewById(R.id.item_title_gift);
            item_title_gift2 = view.findViewById(R.id.item_title_gift2);
            item_fun = view.findViewById(R.id.item_fun);
        }
    }
}
