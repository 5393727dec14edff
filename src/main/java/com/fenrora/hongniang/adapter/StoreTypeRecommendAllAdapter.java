/*
 * Binds a list of ConfigResponse.EffectShop items into item_store_recommend_all rows for a
 * RecyclerView. On each bind, the item's type decides which of three image slots shows its picture
 * and whether a colored background appears. The bind also fills the name and price texts and, when
 * the item has a label, draws a colored label with one rounded corner. Taps on the item_fun view
 * send the bound position to the OnItemClickHandler. The list is held by reference and replaced
 * only through setData, which refreshes every row; getItemCount treats a null list as empty.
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

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeRecommendAllAdapter extends RecyclerView.Adapter<StoreTypeRecommendAllAdapter.MyHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied; may be null, in which case getItemCount reports zero and
     * RecyclerView binds no rows.
     */
    private List<ConfigResponse.EffectShop> mList;

    /**
     * Called directly from each row's click listener with the position captured at bind time, so
     * it must be non-null by the time a user taps.
     */
    private OnItemClickHandler onItemClickHandler;

    public StoreTypeRecommendAllAdapter(Context context, List<ConfigResponse.EffectShop> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_recommend_all, parent, false));
    }
    /**
     * Swaps the backing list and redraws every row with notifyDataSetChanged; no per-item change
     * events are sent.
     */
    public void setData(ArrayList<ConfigResponse.EffectShop> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        ConfigResponse.EffectShop effectShop = mList.get(position);
        // Switching on a String calls equals on it, so a null type throws NullPointerException
        // before any case is chosen. Any type other than enter or head takes the default branch
        // and uses item_icon.
        switch (effectShop.getType()) {
            // All three image slots and the background view are set in every branch because
            // holders are recycled. For example, a holder that last showed a head item must hide
            // item_icon3 again when it is rebound to an enter item.
            case "enter":
                holder.item_icon.setVisibility(View.INVISIBLE);
                holder.item_icon2.setVisibility(View.VISIBLE);
                holder.item_icon3.setVisibility(View.INVISIBLE);
                holder.item_bg.setVisibility(View.INVISIBLE);
                ImageUtil.showImg(mContext, "https://cdn.store.example/pic/effect/" + effectShop.getPic(), holder.item_icon2, false);
                break;
            case "head":
                holder.item_icon.setVisibility(View.INVISIBLE);
                holder.item_icon2.setVisibility(View.INVISIBLE);
                holder.item_icon3.setVisibility(View.VISIBLE);
                // The background view is shown only when a color string is present.
                // Color.parseColor accepts forms such as #RRGGBB and throws
                // IllegalArgumentException for a string it cannot parse.
                if (FormatUtil.isNotEmpty(effectShop.getColor())) {
                    holder.item_bg.setVisibility(View.VISIBLE);
                    holder.item_bg.setBackgroundColor(Color.parseColor(effectShop.getColor()));
                } else {
                    holder.item_bg.setVisibility(View.INVISIBLE);
                }
                ImageUtil.showImg(mContext, "https://cdn.store.example/pic/effect/" + effectShop.getPic(), holder.item_icon3, false);
                break;
            default:
                holder.item_icon.setVisibility(View.VISIBLE);
                holder.item_icon2.setVisibility(View.INVISIBLE);
                holder.item_icon3.setVisibility(View.INVISIBLE);
                holder.item_bg.setVisibility(View.INVISIBLE);
                ImageUtil.showImg(mContext, "https://cdn.store.example/pic/effect/" + effectShop.getPic(), holder.item_icon, false);
                break;
        }
        holder.item_title.setText(effectShop.getName());
        // The price is the diamond value followed by the fixed text 爱心, e.g. a value of 520
        // produces 520爱心.
        holder.item_title_sub.setText(String.format("%s爱心", effectShop.getDiamond()));
        // Only item_fun carries the listener, so taps elsewhere on the row do not reach the
        // handler.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        if (FormatUtil.isNotEmpty(effectShop.getLabel())) {
            holder.tv_label.setVisibility(View.VISIBLE);
            holder.tv_label.setText(effectShop.getLabel());
            // RoundRectShape reads eight radii as x/y pairs clockwise from top-left (top-left,
            // top-right, bottom-right, bottom-left), so only the bottom-right corner is rounded,
            // by 8dp converted to pixels.
            RoundRectShape roundRectShape = new RoundRectShape(new float[]{0, 0, 0, 0, FormatUtil.Dp2Px(mContext, 8), FormatUtil.Dp2Px(mContext, 8), 0, 0}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            if (FormatUtil.isNotEmpty(effectShop.getLabelColor())) {
                shapeDrawable.getPaint().setColor(Color.parseColor(effectShop.getLabelColor()));
            } else {
                shapeDrawable.getPaint().setColor(Color.RED);
            }
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            holder.tv_label.setBackgroundDrawable(shapeDrawable);
        } else {
            // GONE rather than INVISIBLE, so a row without a label gives the label no space.
            holder.tv_label.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's views once per inflated layout; onBindViewHolder reuses these references
     * for every item the holder is recycled for.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon2, item_icon3;
        View item_fun2, item_bg;
        View item_fun, item_del;

        TextView item_title,item_title_sub, tv_label;
        ImageView blurView;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon2 = itemView.findViewById(R.id.item_icon2);
            item_icon3 = itemView.findViewById(R.id.item_icon3);
            item_bg = itemView.findViewById(R.id.item_bg);
            tv_label = itemView.findViewById(R.id.tv_label);
            item_del = itemView.findViewById(R.id.item_del);
            blurView = itemView.findViewById(R.id.blurView);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_fun2 = itemView.findViewById(R.id.item_fun2);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
