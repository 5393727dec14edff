/*
 * Shows plain records in item_record rows, with the uid in the sub field and the amount in the
 * right field, both as the record gives them. The item_title view is looked up but never set, so
 * it keeps whatever the layout defines. setData replaces the list reference and redraws every row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.Record;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyHolder> {

    private ArrayList<Record> mList;
    private Context mContext;

    public RecordAdapter(Context context, ArrayList<Record> data) {
        mList = data;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
    }

    public void setData(ArrayList<Record> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Record record = mList.get(position);
        holder.item_title_sub.setText(record.getUid());
        // The amount is shown without the money formatting that RankRecordAdapter applies to the
        // same Record field.
        holder.item_title_right.setText(record.getAmount());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives and
        // filled later through setData.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right = itemView.findViewById(R.id.item_title_right);
        }
    }
}
