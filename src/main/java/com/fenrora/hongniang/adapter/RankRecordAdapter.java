/*
 * Shows ranking records, picking a layout per row. A record with both a nickname and a score is a
 * rank row, and any other record is a reward-history row. Rank rows show a medal for the first
 * three positions and a number for the rest. History rows show the date, the amount formatted in
 * 元, and which weekly or monthly board the rank came from. Both kinds share one MyHolder, whose
 * fields are looked up by the same IDs in either layout.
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
import com.fenrora.hongniang.response.shortResponse.Record;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class RankRecordAdapter extends RecyclerView.Adapter<RankRecordAdapter.MyHolder> {

    private final static int TYPE_RANK = 0;
    private final static int TYPE_RECORD = 1;

    private ArrayList<Record> mList;
    private Context mContext;
    private int rankType;

    public RankRecordAdapter(Context context, ArrayList<Record> data, int rankType) {
        mList = data;
        mContext = context;
        this.rankType = rankType;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType chooses the layout. Only rank rows touch item_icon, so the history
        // layout does not need that view.
        if (viewType == TYPE_RANK) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rank_record, parent, false));
        } else {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A rank row needs both fields non-empty, so a record with a nickname but no score falls
        // to TYPE_RECORD.
        if (FormatUtil.isNotEmpty(mList.get(position).getNickName()) && FormatUtil.isNotEmpty(mList.get(position).getScore())) {
            return TYPE_RANK;
        } else {
            return TYPE_RECORD;
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Record record = mList.get(position);
        if (getItemViewType(position) == TYPE_RANK) {
            // The medal follows list position, not the record's rank field, so the list must
            // already be in rank order. Positions 0 to 2 get medals and a blank number, and
            // position 3 shows "4". Non-medal rows hide the icon, so a recycled row does not keep
            // a medal.
            switch (position) {
                case 0:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.icon_rank1);
                    break;
                case 1:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.icon_rank2);
                    break;
                case 2:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.icon_rank3);
                    break;
                default:
                    holder.item_icon.setVisibility(View.GONE);
                    holder.item_title.setText(String.format("%s", position + 1));
                    break;
            }
            // The ID goes in the sub field and the nickname in the right field. The score is used
            // only to choose the row type.
            holder.item_title_sub.setText(record.getUid());
            holder.item_title_right.setText(record.getNickName());
        } else {
            holder.item_title.setText(FormatUtil.formatTime2(record.getCreateTime()));
            holder.item_title_right.setText(FormatUtil.formatMoney(record.getAmount(), "元", false));
            // Types 1 to 4 name the weekly or monthly income or invite board, so type 3 with rank
            // 2 gives "月收入第2名". Other types set no subtitle.
            switch (record.getType()) {
                case 1:
                    holder.item_title_sub.setText(String.format("%s第%s名", "周收入", record.getRank()));
                    break;
                case 2:
                    holder.item_title_sub.setText(String.format("%s第%s名", "周邀请", record.getRank()));
                    break;
                case 3:
                    holder.item_title_sub.setText(String.format("%s第%s名", "月收入", record.getRank()));
                    break;
                case 4:
                    holder.item_title_sub.setText(String.format("%s第%s名", "月邀请", record.getRank()));
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right = itemView.findViewById(R.id.item_title_right);
        }
    }
}
