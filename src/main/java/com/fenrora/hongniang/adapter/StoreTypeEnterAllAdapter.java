/*
 * Renders EffectShop items into rows from item_store_enter_all and limits the list to its first
 * two entries. The constructor takes the list and an OnItemClickHandler; setData replaces the list
 * and redraws. Each bind loads the item image from a fixed CDN path, sets the name and price text,
 * and wires the click handler to the item_fun view instead of the whole row. It also shows a label
 * with a bottom-right rounded background, or hides it. Visibility is set on both branches so
 * recycled holders keep nothing from earlier rows.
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
 * 进场全部
 */
public class StoreTypeEnterAllAdapter extends RecyclerView.Adapter<StoreTypeEnterAllAdapter.MyHolder> {

    private Context mContext;
    /**
     * May be null, in which case no rows appear; when set, only its first two items are ever
     * bound.
     */
    private List<ConfigResponse.EffectShop> mList;
    private OnItemClickHandler onItemClickHandler;

    public StoreTypeEnterAllAdapter(Context context, List<ConfigResponse.EffectShop> list, OnItemClickHandler listener) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_enter_all, parent, false));
    }

    /**
     * Replaces the list and triggers a full rebind through notifyDataSetChanged; getItemCount
     * still caps the new list at two rows.
     */
    public void setData(ArrayList<ConfigResponse.EffectShop> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int i) {
        ConfigResponse.EffectShop effectShop = mList.get(i);
        // Builds the image URL by appending getPic() to the fixed CDN prefix; d.png becomes
        // .../pic/effect/d.png.
        ImageUtil.showImg(mContext, "https://cdn.store.example/pic/effect/" + effectShop.getPic(), holder.item_icon, false);
        holder.item_title.setText(effectShop.getName());
        // %s receives getDiamond(), so a price of 10 reads 售价：10爱心.
        holder.item_title_sub.setText(String.format("售价：%s爱心", effectShop.getDiamond()));
        // Taps register only on item_fun and pass the handler the index i captured at bind time.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(i);
            }
        });

        if (FormatUtil.isNotEmpty(effectShop.getLabel())) {
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText(effectShop.getLabel());
            // The radii array holds x,y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so the 8dp radius applies only to the bottom-right corner.
            float[] outerR = new float[]{0, 0, 0, 0, FormatUtil.Dp2Px(mContext, 8), FormatUtil.Dp2Px(mContext, 8), 0, 0};
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable bgDrawable = new ShapeDrawable(rr);
            if (FormatUtil.isNotEmpty(effectShop.getLabelColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read; an
                // item without a label color gets a red background.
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
        // A null list yields 0; otherwise the count is the list size capped at two, so four items
        // show 2 and one item shows 1.
        if (mList == null) return 0;
        return mList.size() > 2 ? 2 : mList.size();
    }


    /**
     * Resolves the child views by id once per inflated row; item_fun is typed as a TextView here,
     * so the layout's view with that id must be a TextView or a subclass.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView blurView;
        TextView item_title;
        TextView item_title_sub;
        TextView item_fun;
        TextView tv_label;
        private MyHolder(View itemView) {
            super(itemView);
            blurView = itemView.findViewById(R.id.blurView);
            tv_label = itemView.findViewById(R.id.tv_label);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

}
