/*
 * Shows XQList.RoomList entries in a RecyclerView with the item_xq_other layout, filling each
 * row's avatar, guest nickname and an age/location line. Row taps go to the OnItemClickHandler
 * with the bound position. It binds like XQRoomList2Adapter but uses a 4 dp avatar corner and "|"
 * as the separator. setData replaces the list and redraws every row, and a null list gives zero
 * rows.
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
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class XQRoomListAdapter extends RecyclerView.Adapter<XQRoomListAdapter.RoomHolder> {

    private ArrayList<XQList.RoomList> mList;
    private Context mContext;
    /**
     * Optional; taps are ignored while this is null.
     */
    private OnItemClickHandler onItemClickHandler;

    public XQRoomListAdapter(Context context, ArrayList<XQList.RoomList> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_other, parent, false));
    }

    /**
     * Keeps the caller's reference rather than a copy, so the caller must call this again, or
     * notify, after changing the list.
     */
    public void setData(ArrayList<XQList.RoomList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RoomHolder holder, final int position) {
        XQList.RoomList response = mList.get(position);

        holder.item_title.setText(response.getOwnerName());

        // The avatar is resolved in this order: null gives the default drawable, an "http" prefix
        // is loaded directly, and anything else is appended to the fixed CDN avatar path with
        // "mid_". Corners are 4 dp converted to pixels.
        if (response.getGuestAvatar() != null) {
            if (response.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getGuestAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
            }else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/mid_" + response.getGuestAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.logo_avatar_new, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
        }

        // Visibility is set in both branches because recycled holders would otherwise keep the
        // previous row's state.
        if (FormatUtil.isNotEmpty(response.getGuestNickName())) {
            holder.item_title.setVisibility(View.VISIBLE);
            holder.item_title_sub.setVisibility(View.VISIBLE);

            holder.item_title.setText(response.getGuestNickName());

            StringBuilder stringBuilder = new StringBuilder();
            // An age of 0 counts as unknown. For example, age 30 with location "X" gives "30岁 |
            // X", and age 0 with a null location gives "未知 | 未知".
            if (response.getGuestAge() != 0) {
                stringBuilder.append(response.getGuestAge());
                stringBuilder.append("岁 | ");
            } else {
                stringBuilder.append("未知 | ");
            }
            // Only null gets the fallback text; an empty string leaves the line ending in "| ".
            if (response.getGuestLocation() != null)
                stringBuilder.append(response.getGuestLocation());
            else
                stringBuilder.append("未知");

            holder.item_title_sub.setText(stringBuilder.toString());
        } else {
            holder.item_title.setVisibility(View.GONE);
            holder.item_title_sub.setVisibility(View.GONE);
        }

        // Every bind replaces the listener, so a recycled holder never reports a stale row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the child views once per inflated row.
     */
    static class RoomHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub;

        private RoomHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
