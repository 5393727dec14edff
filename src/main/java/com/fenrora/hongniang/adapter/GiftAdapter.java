/*
 * Fills item_gift rows of a RecyclerView from a list of Gift objects, showing each gift's image,
 * name, price text and an optional tag, and reports row taps by position to an OnItemClickHandler.
 * The list is held by reference and replaced as a whole through setData, which rebinds every row.
 * Both the price text and the tag depend on whether the current time lies inside the gift's
 * discount window, and a non-empty icon name on the gift takes the tag's place.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.MyHolder> {

    private static final String TAG = "GiftAdapter";

    private ArrayList<Gift> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    public GiftAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler onItemClickHandler){
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift, parent, false));
    }

    public void setData(ArrayList<Gift> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Each branch below sets visibility and text explicitly because holders are recycled and
        // would otherwise keep another gift's state.
        final Gift gift = mList.get(position);

        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon,true);
        holder.item_title.setText(gift.getName());
        // INVISIBLE rather than GONE keeps the row the same size whether or not it is selected.
        if(gift.isSelected()) {
            holder.item_parent.setVisibility(View.VISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
        } else {
            holder.item_parent.setVisibility(View.INVISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }

        // Discount bounds are parsed as millisecond timestamps only when both are non-empty; a
        // bound that is not a decimal long makes Long.parseLong throw during binding.
        if(FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            long end = Long.parseLong(gift.getDiscountEnd());
            long start = Long.parseLong(gift.getDiscountStart());

            // Both ends are inclusive: with start 1000 and end 2000, a clock of 2000 still shows
            // the discounted price, while 2001 shows the regular one.
            if(start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                holder.xgView.setVisibility(View.GONE);
                // Gift id 26 gets the same fixed text built from 6 and 8 in all three price
                // branches, ignoring its prices.
                if (gift.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%s颗x%s爱心",6,8));
                } else {
                    holder.item_title_sub.setText(String.format("%s爱心",gift.getDiscountDiamond()));
                }
                // This runs after the selection colour was set, so only an unselected discounted
                // gift turns red; a selected one keeps the main colour.
                if(!gift.isSelected())
                    holder.item_title_sub.setTextColor(Color.parseColor("#FF4937"));
            } else {
                holder.xgView.setVisibility(View.GONE);

                if (gift.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%s颗x%s爱心",6,8));
                } else {
                    holder.item_title_sub.setText(String.format("%s爱心",gift.getDiamond()));
                }
            }

        } else {
            holder.xgView.setVisibility(View.GONE);

            if (gift.getId() == 26) {
                holder.item_title_sub.setText(String.format("%s颗x%s爱心",6,8));
            } else {
                holder.item_title_sub.setText(String.format("%s爱心",gift.getDiamond()));
            }
        }



        // A non-empty icon name wins and shows an image tag; otherwise an active discount shows a
        // text tag; otherwise both tag views are hidden.
        if(FormatUtil.isNotEmpty(gift.getIcon())) {
            holder.item_gift_tag.setVisibility(View.GONE);
            holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getIcon(),holder.item_iv_gift_tag,false);
        } else if(FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())){
            long start = Long.parseLong(gift.getDiscountStart());
                    long end = Long.parseLong(gift.getDiscountEnd());

                    if(start <= System.currentTimeMillis() && System.currentTimeMillis() <= end){
                        holder.item_gift_tag.setVisibility(View.VISIBLE);
                        holder.item_iv_gift_tag.setVisibility(View.GONE);
                        // The ratio is in tenths of the regular price: 80 over 100 gives 80 * 1.0f
                        // / 100 * 10 = 8.0. Multiplying by 1.0f first keeps the division in
                        // floating point.
                        String st = String.format("%s",(gift.getDiscountDiamond() * 1.0f / gift.getDiamond() * 10));
                        BigDecimal bigDecimal = new BigDecimal(st);
                        // BigDecimal rounds the float text to one decimal: 75 over 90 gives about
                        // 8.33, shown as 8.3折.
                        holder.item_gift_tag.setText(String.format("%s折",bigDecimal.setScale(1, BigDecimal.ROUND_HALF_DOWN)));
                        holder.item_gift_tag.setBackgroundResource(R.drawable.bg_gift_tag_zk);
                    } else {
                        holder.item_gift_tag.setVisibility(View.GONE);
                        holder.item_iv_gift_tag.setVisibility(View.GONE);
                    }
        }else{
            holder.item_gift_tag.setVisibility(View.GONE);
            holder.item_iv_gift_tag.setVisibility(View.GONE);
        }

        // The handler receives the position captured at bind time; with a null handler taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter may be built before data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        View item_parent;

        ImageView item_icon;

        TextView item_title;
        TextView item_title_sub;
        TextView item_title_sub2;
        TextView item_gift_tag;
        ImageView item_iv_gift_tag;
        View xgView;

        private MyHolder(View itemView) {
            super(itemView);

            xgView = itemView.findViewById(R.id.xgView);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_parent = itemView.findViewById(R.id.item_parent);

            item_icon = itemView.findViewById(R.id.item_icon);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);

            item_gift_tag = itemView.findViewById(R.id.item_gift_tag);
            item_iv_gift_tag = itemView.findViewById(R.id.item_iv_gift_tag);
        }
    }
}
