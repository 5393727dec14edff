/*
 * Shows a list of picker options in either a single-line look or a multi-select look with a check
 * icon. The mode is fixed at construction. Both the layout choice in onCreateViewHolder and the
 * holder cast in onBindViewHolder depend on it, so the two always agree. The selection state lives
 * in each PickerBean: this adapter only draws it and reports taps by position to an optional
 * handler. Changes appear after setData or another notify call.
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
import com.fenrora.hongniang.base.PickerBean;
import com.fenrora.hongniang.handler.OnItemClickHandler;

import java.util.ArrayList;

public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<PickerBean> mList;
    /**
     * Fixed at construction with no setter. It picks one holder type for every row, because no
     * per-row view type is given.
     */
    private boolean multiType;
    private OnItemClickHandler onItemClickHandler;

    public PickerAdapter(Context context, boolean multiType, ArrayList<PickerBean> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.multiType = multiType;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same view type, so this flag alone decides the layout. It must match
        // the cast made in onBindViewHolder.
        if (multiType)
            return new MultiHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker_multi, parent, false));
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker, parent, false));
    }

    public void setData(ArrayList<PickerBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        PickerBean bean = mList.get(position);
        // Multi mode shows selection by showing or hiding the check icon. Single mode shows it by
        // changing the title's background colour.
        if (multiType) {
            MultiHolder mHolder = (MultiHolder) holder;
            mHolder.item_title.setText(bean.getContent());
            if (bean.isSelected())
                mHolder.item_icon.setVisibility(View.VISIBLE);
            else
                mHolder.item_icon.setVisibility(View.GONE);
        } else {
            MyHolder mHolder = (MyHolder) holder;
            mHolder.item_title.setText(bean.getContent());
            if (bean.isSelected())
                mHolder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.back_item_picker_choose));
            else
                mHolder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        }
        // The listener captures the bound position and replaces any earlier listener on this
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null handler is allowed: taps are then ignored.
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no bind runs against it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    static class MultiHolder extends RecyclerView.ViewHolder {
        View item_icon;
        TextView item_title;

        private MultiHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
