/*
 * Lists matchmaker entries, showing each nickname and income and coloring the income by a fixed
 * threshold. The list comes from the constructor and can be replaced with setData, which redraws
 * all rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.KeepResponse;

import java.util.ArrayList;

public class KeepAdapter extends RecyclerView.Adapter<KeepAdapter.MyHolder> {
    /**
     * Held by reference and may be null, which reads as an empty list.
     */
    private ArrayList<KeepResponse.Matchmaker> mList;
    private Context mContext;

    private OnItemClickHandler onItemClickHandler1;

    public KeepAdapter(Context mContext, ArrayList<KeepResponse.Matchmaker> mList, OnItemClickHandler onItemClickHandler1) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler1 = onItemClickHandler1;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dd_keep, parent, false));
    }

    /**
     * Replaces the list reference and requests a full rebind.
     */
    public void setData(ArrayList<KeepResponse.Matchmaker> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        KeepResponse.Matchmaker matchmaker = mList.get(position);
        holder.item_title.setText(matchmaker.getNickName());
        // The threshold is inclusive. An income of 100 takes color_new_other, and 99 takes
        // color_new_main. Both branches set a color, so a recycled row never keeps its previous
        // color.
        if(matchmaker.getIncome() >= 100){
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_other));
        }else{
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
        }
        // Formats the income as text rather than passing the number to setText, because the int
        // overload of setText expects a string resource id.
        holder.item_title_sub.setText(String.format("%s", matchmaker.getIncome()));


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{

        TextView item_title, item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
