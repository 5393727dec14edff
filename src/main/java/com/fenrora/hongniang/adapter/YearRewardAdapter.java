/*
 * Cycles a short list of strings through an endless RecyclerView. getItemCount reports
 * Integer.MAX_VALUE so scrolling never reaches an end, and onBindViewHolder maps each position
 * back onto the real list with a modulo.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;

import java.util.ArrayList;

public class YearRewardAdapter extends RecyclerView.Adapter<YearRewardAdapter.MyHolder> {

    private ArrayList<String> mList;
    private Context mContext;

    public YearRewardAdapter(Context context, ArrayList<String> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_year_reward, parent, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The size check avoids a modulo by zero on an empty list. Positions wrap: with 3 entries,
        // position 7 shows index 7 % 3 = 1. An empty list leaves the recycled text unchanged.
        if (mList.size() > 0) {
            holder.item_title.setText(mList.get(position % mList.size()));
        }
    }

    @Override
    public int getItemCount() {
        // Only a null list gives zero items. An empty non-null list still reports
        // Integer.MAX_VALUE, which is why binding checks for size 0.
        return mList == null ? 0 : Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
