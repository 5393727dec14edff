/*
 * Shows diamond charge options as tappable rows with the diamond count and the price in yuan, and
 * taps pass the position to the handler. Header and footer view types with their own layouts and
 * holders are declared, and both onCreateViewHolder and onBindViewHolder dispatch on the value
 * getItemViewType returns. getItemViewType returns TYPE_NORMAL for each position, so rows are
 * inflated from item_charge2.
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
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 充值钻石
 */

public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Charge> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * RecyclerView pools holders by this value, so the three codes must stay distinct and match
     * across getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_NORMAL = 1;
    private final int TYPE_BOTTOM = 2;

    public ExchangeAdapter(Context mContext, ArrayList<Charge> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Header and bottom codes get their own layouts; any other value, TYPE_NORMAL included,
        // falls through to the item_charge2 row.
        switch (i) {
            case TYPE_HEADER:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.header_charge, viewGroup, false));
            case TYPE_BOTTOM:
                return new BottomHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_charge, viewGroup, false));
        }
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge2, viewGroup, false));
    }

    public void setData(ArrayList<Charge> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Read before the type switch, so each position, whatever its type, must have an entry in
        // mList.
        final Charge item = mList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_NORMAL:
                MyHolder myHolder = (MyHolder) holder;
                // A Charge with diamond 60 and price 6 shows "60颗" and "￥6".
                myHolder.item_title.setText(String.format("%s颗", item.getDiamond()));
                myHolder.item_title_sub.setText(String.format("￥%s", item.getPrice()));

                // Captures the bind-time position; with a null handler the tap does nothing.
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });
                break;
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // Header loads a fixed banner image from the CDN and shows its entry's diamond
                // value as the title.
                ImageUtil.showImg(mContext, "https://a-cdn.example/pic/bg/xq_charge_title.png", headerHolder.header_image);
                headerHolder.header_title.setText(String.format("%s", item.getDiamond()));
                break;
            case TYPE_BOTTOM:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        ImageView header_image;
        TextView header_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            header_image = itemView.findViewById(R.id.header_image);
            header_title = itemView.findViewById(R.id.header_title);
        }
    }

    /**
     * Holds no child references; the footer layout is displayed as inflated.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {

        private BottomHolder(View itemView) {
            super(itemView);
        }
    }
}
