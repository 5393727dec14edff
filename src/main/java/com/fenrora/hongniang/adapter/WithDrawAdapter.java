/*
 * Lists withdrawal amounts from WithDrawBean entries as selectable tiles in item_withdraw rows.
 * Each bind writes the amount with a 元 suffix and picks the selected or unselected background from
 * the bean's flag. The selection on screen therefore follows whatever the caller has set on the
 * beans before refreshing. Taps on the amount text report the row position to the
 * OnItemClickHandler.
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
import com.fenrora.hongniang.response.shortResponse.WithDrawBean;

import java.util.ArrayList;

/**
 * 提现列表Adapter
 */
public class WithDrawAdapter extends RecyclerView.Adapter<WithDrawAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<WithDrawBean>mList;
    private OnItemClickHandler onItemClickHandler;
    public WithDrawAdapter(Context context, ArrayList<WithDrawBean>list,
    OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_withdraw,
                        parent, false));
    }

    /**
     * Replaces the held list and rebinds all rows, so selection flags changed on the beans show
     * after this call.
     */
    public void setData(ArrayList<WithDrawBean>list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final WithDrawBean item = mList.get(position);
        // For example, an amount of 50 is shown as 50元.
        holder.item_title.setText(String.format("%s元", item.getAmount()));

        if (item.isSelected()) {
            holder.item_title.setBackgroundResource(R.drawable.bg_with_draw_selected);
        } else {
            holder.item_title.setBackgroundResource(R.drawable.bg_with_draw_unselected);
        }

        // Only the amount text is clickable, not the whole row, and nothing happens on a tap when
        // no handler was given.
        holder.item_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
