/*
 * Backs a set of picture slots with a list of strings. Each non-empty string is a picture with
 * 10dp rounded corners and a visible delete tag. An empty string draws the add placeholder and
 * hides the tag. Taps on the picture go to the click handler and taps on the tag go to the delete
 * handler, each with the bound position. The owner edits the list and calls setData to see the
 * change.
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

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.MyHolder> {

    private ArrayList<String> mList;
    private Context mContext;
    /**
     * Both handlers receive only the adapter position. The click handler may be null. The delete
     * handler is called directly, so it must be set whenever a delete tag can be shown.
     */
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemDelHandler;

    public PublishAdapter(Context context, ArrayList<String> data, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemDelHandler) {
        mList = data;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_publish, parent, false));
    }

    public void setData(ArrayList<String> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        String avatar = mList.get(position);
        // Values starting with "http" load as they are. Any other non-empty value is treated as a
        // bare file name and gets a fixed base URL plus "big_" in front, so "p.jpg" loads as the
        // base followed by "big_p.jpg".
        if (FormatUtil.isNotEmpty(avatar)) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 10.0f));
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/trend/pic/v1/big_" + avatar, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 10.0f));
            }
        } else {
            // An empty entry works as the add slot, with no delete tag and the add placeholder
            // image.
            holder.item_icon_tag.setVisibility(View.GONE);
            ImageUtil.showImg(mContext, R.drawable.ic_publis_add, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 10.0f));
        }
        // Each listener captures the position at bind time. setData rebinds every row, so after
        // the list changes the captured positions match it again.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
        holder.item_icon_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDelHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
