/*
 * Shows per-day income totals as rows of a date label and an amount, filled from the constructor
 * list or from setData, which redraws every row. Tapping a row sends the position it was bound
 * with to the handler given at construction.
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
import com.fenrora.hongniang.response.shortResponse.MonthIncomeResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class MonthIncomeAdapter extends RecyclerView.Adapter<MonthIncomeAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<MonthIncomeResponse.MonthRecords> mList;
    private OnItemClickHandler onItemClickHandler1;

    public MonthIncomeAdapter(Context context, ArrayList<MonthIncomeResponse.MonthRecords> list, OnItemClickHandler onItemClickHandler1) {
        mList = list;
        mContext = context;
        this.onItemClickHandler1 = onItemClickHandler1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dd_income_month, parent, false));
    }

    public void setData(ArrayList<MonthIncomeResponse.MonthRecords> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        MonthIncomeResponse.MonthRecords records = mList.get(position);
        // The day string is read by character position: characters 4 and 5 become the month and
        // everything from index 6 on becomes the day, so "12345678" shows as 56月78日.
        try {
            holder.item_title.setText(String.format("%s月%s日",
                    records.getDay().substring(4, 6), records.getDay().substring(6, records.getDay().length())));
        } catch (Exception e) {
            holder.item_title.setText(records.getDay());
        }
        // The amount uses the yuan unit with false as the last flag, whereas the records list
        // passes true.
        holder.item_title_sub.setText(FormatUtil.formatMoney(records.getIncome(), "元", false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler1.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads from it.
        return mList == null ? 0 : mList.size();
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

}
