/*
 * Fills rows from item_store_bg_all with EffectShop items, showing at most the first two entries
 * of whatever list it holds. Binding loads the item image from a fixed CDN path, writes the name
 * and a price line, and attaches the click handler to the item_fun view rather than the whole row.
 * It then asks setBgLeftTop to decide whether a room-type badge shows. After that it draws an
 * optional label with a bottom-right rounded background. setData swaps the list and redraws; every
 * toggled view is set to either VISIBLE or GONE on each bind, because holders are recycled.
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
import com.fenrora.hongniang.util.ZYRoundDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景全部
 */
public class StoreTypeBGAllAdapter extends RecyclerView.Adapter<StoreTypeBGAllAdapter.MyHolder> {

    private Context mContext;
    /**
     * May be null, in which case getItemCount returns 0; even a longer list shows only its first
     * two items.
     */
    private List<ConfigResponse.EffectShop> mList;
    private OnItemClickHandler onItemClickHandler;

    public StoreTypeBGAllAdapter(Context context, List<ConfigResponse.EffectShop> list, OnItemClickHandler listener) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_bg_all, parent, false));
    }

    /**
     * Replaces the list and rebinds every row through notifyDataSetChanged; the two-item cap in
     * getItemCount still applies to the new list.
     */
    public void setData(ArrayList<ConfigResponse.EffectShop> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        ConfigResponse.EffectShop effectShop = mList.get(i);
        // Requests the CDN prefix plus getPic(); a pic of b.png becomes .../pic/effect/b.png.
        ImageUtil.showImg(mContext, "https://cdn.store.example/pic/effect/" + effectShop.getPic(), holder.item_icon, false);
        holder.item_title.setText(effectShop.getName());
        // getDiamond() fills %s, so 50 renders as 售价：50爱心.
        holder.item_title_sub.setText(String.format("售价：%s爱心", effectShop.getDiamond()));
        // Only taps on item_fun reach the handler, and they report i as captured at bind time.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(i);
            }
        });

        // Runs on every bind so the badge view is reset for each item, whatever a recycled holder
        // showed before.
        setBgLeftTop(mList.get(i), holder.tvStoreBg);
        if (FormatUtil.isNotEmpty(effectShop.getLabel())) {
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText(effectShop.getLabel());
            // The radii array holds x,y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners in that order, so only the bottom-right corner gets the 8dp
            // radius.
            float[] outerR = new float[]{0, 0, 0, 0, FormatUtil.Dp2Px(mContext, 8), FormatUtil.Dp2Px(mContext, 8), 0, 0};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable bgDrawable = new ShapeDrawable(rr);
            if (FormatUtil.isNotEmpty(effectShop.getLabelColor())) {
                // Color.parseColor throws IllegalArgumentException if the label color string is
                // not in a format it accepts; with no color set, red is used instead.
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


    /**
     * Shows a room-type badge only for items whose type is exactly "bg"; "bg".equals also handles
     * a null type by treating it as no match. Room types 1, 2, 3, 5 and 6 each get their own text
     * and fixed color. Type 4 or any other value hides the badge, as does a non-"bg" item. The
     * right-top and left-bottom setters each receive 8dp converted to pixels by Dp2Px. Every path
     * sets visibility, so a recycled badge never leaks.
     */
    private void setBgLeftTop(ConfigResponse.EffectShop item, TextView tvType){
        if("bg".equals(item.getType())){
            tvType.setVisibility(View.VISIBLE);
            if(1 == item.getRoomType()){
                tvType.setText("大厅");
                tvType.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FF3199")).setRightTopDp(FormatUtil.Dp2Px(mContext, 8F)).setLeftBottomDp(FormatUtil.Dp2Px(mContext, 8F)).build());
            }else if(2 == item.getRoomType()){
                tvType.setText("专属");
                tvType.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FEB124")).setRightTopDp(FormatUtil.Dp2Px(mContext, 8F)).setLeftBottomDp(FormatUtil.Dp2Px(mContext, 8F)).build());
            }else if(3 == item.getRoomType()){
                tvType.setText("五人");
                tvType.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FF5289")).setRightTopDp(FormatUtil.Dp2Px(mContext, 8F)).setLeftBottomDp(FormatUtil.Dp2Px(mContext, 8F)).build());
            }else if(5 == item.getRoomType()){
                tvType.setText("天使");
                tvType.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#9981FE")).setRightTopDp(FormatUtil.Dp2Px(mContext, 8F)).setLeftBottomDp(FormatUtil.Dp2Px(mContext, 8F)).build());
            }else if (6 == item.getRoomType()){
                tvType.setText("语音");
                tvType.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#F685D6")).setRightTopDp(FormatUtil.Dp2Px(mContext, 8F)).setLeftBottomDp(FormatUtil.Dp2Px(mContext, 8F)).build());
            }else {
                tvType.setVisibility(View.GONE);
            }
        }else {
            tvType.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list so nothing is bound; otherwise the count is capped at two, so
        // five items give 2, two give 2 and one gives 1.
        if (mList == null) return 0;
        return mList.size() > 2 ? 2 : mList.size();
    }


    /**
     * Caches the row's child views once per inflation; tvStoreBg is the view found by the
     * tv_storeBg_item id and serves as the room-type badge.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        View item_fun;
        TextView tv_label;
        TextView tvStoreBg;
        private MyHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            tvStoreBg = itemView.findViewById(R.id.tv_storeBg_item);
        }
    }

}
