/*
 * Shows a list of UploadAvatarBean entries as avatar cells inflated from item_avatar. Each cell
 * shows the entry's image, or an add icon when it has no avatar, and shows a check-state label
 * only for entries whose type is 0. Taps on the image are passed to the OnItemClickHandler as the
 * cell's adapter position. setData swaps in a new list and redraws every row, and a null list
 * counts as empty.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.UploadAvatarBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class MineAvatarAdapter extends RecyclerView.Adapter<MineAvatarAdapter.MyHolder> {

    /**
     * May be null; getItemCount then returns 0, so onBindViewHolder is never called against it.
     */
    private ArrayList<UploadAvatarBean> mList;
    private Context mContext;
    private String mCheckAvatar;
    private OnItemClickHandler onItemClickHandler;

    public MineAvatarAdapter(Context context, ArrayList<UploadAvatarBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar, parent, false));
    }

    /**
     * Keeps the caller's list reference rather than a copy and refreshes every row, not just the
     * rows that changed.
     */
    public void setData(ArrayList<UploadAvatarBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setCheckAvatar() {
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        String avatar = mList.get(position).avatar;
        if (FormatUtil.isNotEmpty(avatar)) {
            // A value starting with "http" is used as a complete URL; any other value is treated
            // as a bare file name, so "a.jpg" is loaded from the fixed base path as "mid_a.jpg".
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, holder.item_icon, false);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + "mid_" + avatar, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
            }
        } else {
            // When isNotEmpty rejects the avatar, the add drawable is loaded instead of a remote
            // image.
            ImageUtil.showImg(mContext, R.drawable.ic_mine_add, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
        }
        // Both branches set visibility because holders are recycled and would otherwise keep the
        // previous row's state.
        if (mList.get(position).type == 0) {
            holder.tv_check_state.setVisibility(View.VISIBLE);
        } else {
            holder.tv_check_state.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and reports the position this row was bound at; with
        // a null handler the tap does nothing.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView tv_check_state;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            tv_check_state = itemView.findViewById(R.id.tv_check_state);
        }
    }
}
