/*
 * Shows avatar images from a list of strings. Each entry is a full URL, a relative avatar path, a
 * literal sentinel, or empty. Taps on the image go to the OnItemClickHandler with the bound
 * position. setData replaces the list and redraws every item, and a null list gives no items.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class YearAvatarAdapter extends RecyclerView.Adapter<YearAvatarAdapter.MyHolder> {

    private ArrayList<String> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public YearAvatarAdapter(Context context, ArrayList<String> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_year, parent, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        String response = mList.get(position);

        // The image is chosen in this order: an entry FormatUtil.isNotEmpty rejects gets the
        // default avatar drawable; the literal "hahaha" gets a bundled drawable; an "http" prefix
        // is loaded directly; anything else is appended to the fixed CDN avatar path, here without
        // the "mid_" prefix the room adapters add. Every showImg call passes true as its last
        // argument.
        if (FormatUtil.isNotEmpty(response)) {
            if ("hahaha".equals(response))
                ImageUtil.showImg(mContext, R.drawable.ic_year_ball_us6, holder.item_icon, true);
            else {
                if (response.startsWith("http"))
                    ImageUtil.showImg(mContext, response, holder.item_icon, true);
                else
                    ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + response, holder.item_icon, true);
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.logo_avatar_new, holder.item_icon, true);
        }

        // The listener sits on item_icon rather than itemView, so taps elsewhere in the row are
        // not forwarded.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never reached with a null mList.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
