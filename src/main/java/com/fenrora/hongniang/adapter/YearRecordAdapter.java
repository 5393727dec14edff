/*
 * Lists reward history entries (DTResponse). Each row shows the entry's formatted creation time
 * and a reward label looked up from its reward id. setData swaps the list and redraws every row,
 * and a null list gives zero rows.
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
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class YearRecordAdapter extends RecyclerView.Adapter<YearRecordAdapter.MyHolder> {

    private ArrayList<DTResponse> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public YearRecordAdapter(Context context, ArrayList<DTResponse> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_year_record, parent, false));
    }

    /**
     * Replaces the reference only; later changes the caller makes to the list need another notify
     * call.
     */
    public void setData(ArrayList<DTResponse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        DTResponse response = mList.get(position);

        // FormatUtil.formatTime turns getCreateTime into the first line. The switch below sets
        // item_title2 on every path, so a recycled row never keeps an old label.
        holder.item_title.setText(FormatUtil.formatTime(response.getCreateTime()));

        // Ids 2–5 map to the four character cards. Ids 6–11 map to heart counts 5, 6, 8, 10, 12
        // and 15. Any other id clears item_title2.
        switch (response.getRewardId()) {
            case 2:
                holder.item_title2.setText("“周”字卡片");
                break;
            case 3:
                holder.item_title2.setText("“年”字卡片");
                break;
            case 4:
                holder.item_title2.setText("“快”字卡片");
                break;
            case 5:
                holder.item_title2.setText("“乐”字卡片");
                break;
            case 6:
                // %s prints the int in its string form, so reward id 6 shows the heart label
                // followed by 5.
                holder.item_title2.setText(String.format("爱心x%s", 5));
                break;
            case 7:
                holder.item_title2.setText(String.format("爱心x%s", 6));
                break;
            case 8:
                holder.item_title2.setText(String.format("爱心x%s", 8));
                break;
            case 9:
                holder.item_title2.setText(String.format("爱心x%s", 10));
                break;
            case 10:
                holder.item_title2.setText(String.format("爱心x%s", 12));
                break;
            case 11:
                holder.item_title2.setText(String.format("爱心x%s", 15));
                break;
            // This clear is needed because holders are recycled; without it, an unlisted id would
            // show the previous row's reward.
            default:
                holder.item_title2.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches both text views once per inflated row so binding skips findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title, item_title2;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
        }
    }
}
