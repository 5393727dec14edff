/*
 * Shows a list of JBBean entries, each with a selected or unselected icon and its name, and
 * reports taps on a whole row to a single handler with the bound position. The adapter never
 * changes the beans' selection flags. A different icon appears only after the caller updates the
 * flags and triggers a rebind, for example through setData.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.JBBean;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class JBAdapter extends RecyclerView.Adapter<JBAdapter.MyHolder> {
    /**
     * Held by reference and may be null, which reads as an empty list.
     */
    private ArrayList<JBBean> mList;
    private Context mContext;


    private OnItemClickHandler onItemClickHandler;

    public JBAdapter(Context mContext, ArrayList<JBBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jb, parent, false));
    }

    /**
     * Replaces the list reference and rebinds every row, which is how changed selection flags
     * reach the screen.
     */
    public void setData(ArrayList<JBBean> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        JBBean bean = mList.get(position);
        // Both branches load an icon, so a recycled row never keeps the previous row's selected
        // image.
        if(bean.isSelected()){
            ImageUtil.showImg(mContext, R.drawable.ic_jb_new_s, holder.item_icon, false);
        }else{
            ImageUtil.showImg(mContext, R.drawable.ic_jb_new_uns, holder.item_icon, false);
        }
        holder.item_title.setText(bean.getName());
        // The whole row is the tap target, and the position passed on is the one captured when
        // this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        ImageView item_icon;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
