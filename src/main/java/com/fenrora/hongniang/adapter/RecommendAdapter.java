/*
 * Shows recommended rooms as tiles with the guest's avatar and nickname, taken from an
 * XQList.RoomList list. A tap anywhere on a tile passes the tile's position to an optional
 * handler. setData swaps the list reference and redraws every tile. A null list shows nothing,
 * because getItemCount returns 0 for it.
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

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyHolder> {

    private ArrayList<XQList.RoomList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public RecommendAdapter(Context context, ArrayList<XQList.RoomList> data, OnItemClickHandler onItemClickHandler) {
        mList = data;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false));
    }

    public void setData(ArrayList<XQList.RoomList> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        XQList.RoomList roomList = mList.get(position);
        // Full URLs load directly, and bare names get the user avatar prefix plus "mid_", e.g.
        // "a.jpg" becomes ".../mid_a.jpg". An empty avatar clears the image view.
        if (FormatUtil.isNotEmpty(roomList.getGuestAvatar())) {
            if (roomList.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, roomList.getGuestAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/mid_" + roomList.getGuestAvatar(), holder.item_icon, true);
            }
        } else {
            // Clearing is needed because holders are recycled. Without it, a tile for a room with
            // no avatar would keep the previous room's picture.
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(roomList.getGuestNickName());
        // The position is captured at bind time, and setData's full redraw rebinds every tile, so
        // taps keep reporting positions that match the current list. The null check lets the
        // adapter work with no tap handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
