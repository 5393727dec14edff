/*
 * Shows a list of point records, one item_point_record row each, with the amount as "N点", the
 * formatted time and a title chosen by the record's type. The adapter keeps the list reference it
 * is given rather than a copy, and every bind reads that list by position. Calling setData with a
 * new list is the way to refresh, because it also triggers a full redraw.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.PointRecordResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class PointRecordAdapter extends RecyclerView.Adapter<PointRecordAdapter.MyHolder> {

    private ArrayList<PointRecordResponse.PointRecord> mList;
    private Context mContext;

    public PointRecordAdapter(Context context, ArrayList<PointRecordResponse.PointRecord> data) {
        mList = data;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point_record, parent, false));
    }

    /**
     * Replaces the whole list and rebinds every row. A null list shows as empty, because
     * getItemCount returns 0 for null.
     */
    public void setData(ArrayList<PointRecordResponse.PointRecord> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        PointRecordResponse.PointRecord point = mList.get(position);
        holder.item_title_sub.setText(String.format("%s点", point.getAmount()));
        holder.item_time.setText(FormatUtil.formatTime3(point.getTime()));
        // Type 1 shows a fixed title, and type 2 names the buyer, so buyUid 1234 gives
        // "给ID:1234划拨爱心". Any other type blanks the title, so a recycled row does not keep the
        // text of an earlier record.
        switch (point.getType()) {
            case 1:
                holder.item_title.setText("充点");
                break;
            case 2:
                holder.item_title.setText(String.format("给ID:%s划拨爱心", point.getBuyUid()));
                break;
            default:
                holder.item_title.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title_sub;
        TextView item_time;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
