/*
 * Shows a list of age options as tappable text chips in a RecyclerView and reports taps back to
 * the caller. Each chip's look depends only on the selected flag in its AgeChooseData. The adapter
 * never changes that flag itself. The caller changes selection in its list, then calls setData so
 * every row is rebound with the new colors.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.AgeChooseData;

import java.util.ArrayList;

public class AgeChooseAdapter extends RecyclerView.Adapter<AgeChooseAdapter.MyHolder> {

    private Context mContext;
    /**
     * May be null until setData supplies a list; getItemCount then reports zero rows.
     */
    private ArrayList<AgeChooseData> mList;
    private OnItemClickHandler onItemClickHandler;

    public AgeChooseAdapter(Context context,
                            ArrayList<AgeChooseData> list,
                            OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AgeChooseAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_age_choose, parent, false));
    }

    public void setData(ArrayList<AgeChooseData> list) {
        mList = list;
        // A full refresh is needed because any selection change can affect more than one chip, for
        // example the old choice and the new one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        AgeChooseData data = mList.get(position);
        holder.item_title.setText(data.getName());
        // Both branches set the background and the text color, because recycled holders keep the
        // look of the row they last showed.
        if(data.isSelected()){
            holder.item_title.setBackgroundResource(R.drawable.bg_age_choose);
            holder.item_title.setTextColor(Color.WHITE);
        }else{
            holder.item_title.setBackgroundResource(R.drawable.bg_age_unchoose);
            holder.item_title.setTextColor(Color.parseColor("#333333"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickHandler!=null){
                    // The position is the one captured at bind time; setData's full refresh
                    // rebinds every row, so reported indices follow the current list.
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList==null? 0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
