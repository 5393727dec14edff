/*
 * Fills item_gift_package rows from a list of Gift objects with image, name and diamond count,
 * marking the selected gift by background and passing taps by position to an optional
 * OnItemClickHandler. It never reads the discount fields and always hides the tag view. setData
 * replaces the list reference and rebinds every row.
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
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GiftPackageAdapter extends RecyclerView.Adapter<GiftPackageAdapter.MyHolder> {

    private ArrayList<Gift> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    public GiftPackageAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler onItemClickHandler){
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_package, parent, false));
    }

    public void setData(ArrayList<Gift> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final Gift gift = mList.get(position);

        // The relative image name is prefixed with the fixed CDN gift folder before loading.
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon,true);
        holder.item_title.setText(gift.getName());
        // Both branches set a background so a recycled row never keeps the previous gift's
        // selection.
        if(gift.isSelected())
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift_selected);
        else
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift);
        // Always the regular diamond price, so a gift priced 100 shows 100 even when discount
        // fields are set on it.
        holder.item_title_sub.setText(String.format("%s",gift.getDiamond()));
        holder.item_gift_tag.setVisibility(View.GONE);
        // Taps report the position captured at bind time; a null handler makes them do nothing.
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
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up views once per inflated row so binding only updates their contents.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View item_parent;

        ImageView item_icon;
        ImageView item_icon_sub;

        TextView item_title;
        TextView item_title_sub;

        ImageView item_gift_tag;

        private MyHolder(View itemView) {
            super(itemView);

            item_parent = itemView.findViewById(R.id.item_parent);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);

            item_gift_tag = itemView.findViewById(R.id.item_gift_tag);

        }
    }
}
