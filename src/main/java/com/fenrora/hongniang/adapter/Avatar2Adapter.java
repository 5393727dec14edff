/*
 * Shows a row of image slots in which filled slots carry a tag icon and empty slots show a
 * placeholder. Each entry is an image URL string, and an empty entry stands for an unfilled slot.
 * The main image and the tag report taps to two separate handlers, both with the row position. The
 * caller owns the list and calls setData after changing it.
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

public class Avatar2Adapter extends RecyclerView.Adapter<Avatar2Adapter.MyHolder> {

    private Context mContext;
    private ArrayList<String> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Receives taps on the tag icon, which appears only on filled slots.
     */
    private OnItemClickHandler onItemClickHandler2;

    public Avatar2Adapter(Context context,
                          ArrayList<String> list,
                          OnItemClickHandler onItemClickHandler,
                          OnItemClickHandler onItemClickHandler2) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Avatar2Adapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_jb, parent, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        String data = mList.get(position);
        // A non-empty string is loaded as an image with 8dp corner rounding, and its tag becomes
        // visible and clickable.
        if(FormatUtil.isNotEmpty(data)){
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_icon_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickHandler2.onItemClick(position);
                }
            });
            ImageUtil.showImg(mContext, data, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8));
        }else{
            // INVISIBLE rather than GONE keeps the tag's layout space, so filled and empty slots
            // keep the same size.
            holder.item_icon_tag.setVisibility(View.INVISIBLE);
            ImageUtil.showImg(mContext, R.drawable.ic_jb_new_a, holder.item_icon, false);
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this handler is null-checked; both filled and empty slots report taps
                // through it.
                if(onItemClickHandler!=null){
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList==null? 0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        ImageView item_icon,item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
