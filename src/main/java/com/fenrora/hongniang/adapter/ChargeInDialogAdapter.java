/*
 * Shows charge options in a dialog as rows of diamond count and price, styled as selected or not
 * from each Charge entry's own flag. Tapping anywhere on a row passes its position to the handler.
 * The adapter never changes selection itself, so highlighting updates only when rows rebind after
 * the flags change, for example through setData.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;

import java.util.ArrayList;

public class ChargeInDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Charge> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChargeInDialogAdapter(Context context, ArrayList<Charge> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_dialog, parent, false));
    }

    /**
     * Replaces the list reference and redraws all rows, which also reapplies the selection
     * styling.
     */
    public void setData(ArrayList<Charge> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Charge bean = mList.get(position);
        MyHolder myHolder = (MyHolder) holder;
        // Both branches set the background and all three text colors, so a recycled row carries no
        // styling from its previous entry.
        if (bean.isSelected()) {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_stroke_main_pay);
            myHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
            myHolder.item_tag.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
            myHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
        } else {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_stroke_gray_pay);
            myHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            myHolder.item_tag.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            myHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_gray));
        }
        // item_tag's text is not set here; only its color follows selection.
        myHolder.item_title.setText(String.format("%s", bean.getDiamond()));
        myHolder.item_title_sub.setText(String.format("%s元", bean.getPrice()));
        // The position is captured at bind time. The null check lets the dialog run without a
        // handler.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChargeInDialogAdapter.this.onItemClickHandler != null) {
                    ChargeInDialogAdapter.this.onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing in onBindViewHolder.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_tag;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
