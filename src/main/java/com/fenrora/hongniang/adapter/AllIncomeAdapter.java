/*
 * Shows monthly income totals, one row per month, with a year-and-month title and the income
 * formatted in yuan. Rows are rebuilt from the list passed to setData. The click handler is only
 * stored by the constructor and is never attached to a view in this code.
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
import com.fenrora.hongniang.response.shortResponse.AllIncomeResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class AllIncomeAdapter extends RecyclerView.Adapter<AllIncomeAdapter.MyHolder> {

    private Context mContext;
    /**
     * May be null until setData is called; getItemCount treats null as an empty list.
     */
    private ArrayList<AllIncomeResponse.AllRecords> mList;
    private OnItemClickHandler onItemClickHandler1;

    public AllIncomeAdapter(Context context,
                            ArrayList<AllIncomeResponse.AllRecords> list,
                            OnItemClickHandler onItemClickHandler1) {
        mList = list;
        mContext = context;
        this.onItemClickHandler1 = onItemClickHandler1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllIncomeAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dd_income_all, parent, false));
    }

    public void setData(ArrayList<AllIncomeResponse.AllRecords> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        AllIncomeResponse.AllRecords data = mList.get(position);

        try {
            // Expects the month as a yyyyMM-style string: the first four characters become the
            // year and the rest the month. For example, "202403" shows as "2024年03月".
            holder.item_title.setText(String.format("%s年%s月", data.getMonth().substring(0, 4), data.getMonth().substring(4, data.getMonth().length())));
        } catch (Exception e) {
            holder.item_title.setText(data.getMonth());
        }

        // The false flag is passed through to FormatUtil unchanged; the income is shown with the
        // yuan suffix.
        String total = FormatUtil.formatMoney(data.getIncome(), "元", false);
        holder.item_title_sub.setText(total);
    }

    @Override
    public int getItemCount() {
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
