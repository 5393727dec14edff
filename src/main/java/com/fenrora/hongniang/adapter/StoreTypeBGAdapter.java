/*
 * Binds a list of ConfigResponse.EffectShop items into rows inflated from item_store_bg, each with
 * a picture, name, price line, optional corner label and a tag view. The caller supplies the list
 * and an OnItemClickHandler at construction; setData swaps the list and redraws every row, while
 * setNeedTag only flips a flag that is read during binding. Each bind reads the item at its
 * position and loads its image from a fixed CDN path. Every toggled view is set to either VISIBLE
 * or GONE so that recycled holders keep no state from an earlier row. Tapping a row reports its
 * position to the handler.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景
 */
public class StoreTypeBGAdapter extends RecyclerView.Adapter<StoreTypeBGAdapter.MyHolder> {

    /**
     * Read only inside onBindViewHolder; false by default, so the tag view stays hidden until
     * setNeedTag(true) is called.
     */
    private boolean mIsNeedTag = false;
    private Context mContext;
    /**
     * May be null, in which case getItemCount reports 0 and no bind reads from it; setData
     * replaces the reference as a whole.
     */
    private List<ConfigResponse.EffectShop> mList;
    private OnItemClickHandler onItemClickHandler;

    public StoreTypeBGAdapter(Context context, List<ConfigResponse.EffectShop> list, OnItemClickHandler listener) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_bg, parent, false));
    }

    /**
     * Swaps the list reference and calls notifyDataSetChanged so that all visible rows are
     * rebound; passing null leaves the list showing no rows.
     */
    public void setData(ArrayList<ConfigResponse.EffectShop> list) {
        mList = list;
        notifyDataSetChanged();
    }


    /**
     * Stores the flag without notifying the adapter, so rows already on screen keep their old tag
     * visibility until they are rebound, for example after setData.
     */
    public void setNeedTag(boolean value) {
        mIsNeedTag = value;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        ConfigResponse.EffectShop effectShop = mList.get(i);
        // The image path is the fixed CDN prefix followed by getPic(), so a pic of a.png is
        // requested as .../pic/effect/a.png.
        ImageUtil.showImg(mContext, "https://cdn.store.example/pic/effect/" + effectShop.getPic(), holder.item_icon, false);
        holder.item_title.setText(effectShop.getName());
        // %s formats getDiamond() as text, so a value of 30 shows as 售价：30爱心.
        holder.item_title_sub.setText(String.format("售价：%s爱心", effectShop.getDiamond()));
        // The listener captures i from this bind, so the handler receives the position that the
        // row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(i);
            }
        });

        // Both branches set visibility because holders are reused; without the GONE branch, a
        // recycled row could still show a tag from an earlier item.
        if (mIsNeedTag) {
            holder.tvBgTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvBgTag.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(effectShop.getLabel())) {
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText(effectShop.getLabel());
            // RoundRectShape reads the eight radii as x,y pairs for the top-left, top-right,
            // bottom-right and bottom-left corners, so only the bottom-right corner is rounded, by
            // 8dp converted to pixels.
            float[] outerR = new float[]{0, 0, 0, 0, FormatUtil.Dp2Px(mContext, 8), FormatUtil.Dp2Px(mContext, 8), 0, 0};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable bgDrawable = new ShapeDrawable(rr);
            if (FormatUtil.isNotEmpty(effectShop.getLabelColor())) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse;
                // when no label color is given, the badge falls back to red.
                bgDrawable.getPaint().setColor(Color.parseColor(effectShop.getLabelColor()));
            } else {
                bgDrawable.getPaint().setColor(Color.RED);
            }
            bgDrawable.getPaint().setStyle(Paint.Style.FILL);
            holder.tv_label.setBackgroundDrawable(bgDrawable);
        } else {
            holder.tv_label.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up each child view once when the row is inflated, so binding does not search the
     * hierarchy again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView tv_label;
        TextView tvBgTag;
        private MyHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            tvBgTag = itemView.findViewById(R.id.tv_storeBg_item);
        }
    }

}
