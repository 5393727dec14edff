/*
 * Fills item_gift_old rows from a list of Gift objects, with image, name, a price that switches to
 * the discounted value inside the gift's discount window, and a corner mark picked by gift id.
 * Selection is shown through the row background, and taps are passed by position to an optional
 * OnItemClickHandler. setData replaces the list reference and rebinds every row.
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
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GiftOldAdapter extends RecyclerView.Adapter<GiftOldAdapter.MyHolder> {

    private ArrayList<Gift> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    public GiftOldAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler onItemClickHandler){
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_old, parent, false));
    }

    public void setData(ArrayList<Gift> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final Gift gift = mList.get(position);

        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon,true);
        holder.item_title.setText(gift.getName());
        // Selection swaps the whole background drawable, so both branches must set it for recycled
        // rows.
        if(gift.isSelected())
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift_selected);
        else
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift);

        // Both bounds must be non-empty; they are read as millisecond timestamps, and a
        // non-numeric one makes Long.parseLong throw.
        if(FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            long end = Long.parseLong(gift.getDiscountEnd());
            long start = Long.parseLong(gift.getDiscountStart());

            // Inclusive at both ends: with start 1000 and end 2000, a clock of 2000 still counts
            // as discounted.
            if(start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                // For a gift priced 100 with discount 80, xgView is shown, item_title_sub2 holds
                // x100 and item_title_sub holds 80; outside the window xgView is hidden and
                // item_title_sub shows 100.
                holder.xgView.setVisibility(View.VISIBLE);
                holder.item_title_sub2.setText(String.format("x%s",gift.getDiamond()));
                holder.item_title_sub.setText(String.format("%s",gift.getDiscountDiamond()));
            } else {
                holder.xgView.setVisibility(View.GONE);
                holder.item_title_sub.setText(String.format("%s",gift.getDiamond()));
            }

        } else {
            holder.xgView.setVisibility(View.GONE);
            holder.item_title_sub.setText(String.format("%s",gift.getDiamond()));
        }


        // Ids 8, 10 and 22 to 24 get a drawable mark loaded into item_gift_tag; any other id hides
        // it, which also clears a mark left by a recycled row.
        switch (gift.getId()) {
            case 8:
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.mark_ql, holder.item_gift_tag,false);
                break;
            case 22:
            case 23:
            case 24:
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.ic_chris, holder.item_gift_tag,false);
                break;
            case 10:
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.mark_guard, holder.item_gift_tag,false);
                break;
            default:
                holder.item_gift_tag.setVisibility(View.GONE);
                break;
        }

        // The handler receives the position captured when this row was bound; a null handler
        // ignores taps.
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
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Finds each view once per inflated row so rebinding only changes contents.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View item_parent;

        ImageView item_icon;
        ImageView item_icon_sub;

        TextView item_title;
        TextView item_title_sub;
        TextView item_title_sub2;
        View xgView;
        ImageView item_gift_tag;

        private MyHolder(View itemView) {
            super(itemView);
            xgView = itemView.findViewById(R.id.xgView);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_parent = itemView.findViewById(R.id.item_parent);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);

            item_gift_tag = itemView.findViewById(R.id.item_gift_tag);
        }
    }
}
