/*
 * Renders ShopDetailSize options as chips, marks one size with the 拍照码 suffix, and styles each
 * chip by stock and selection. The marked size is the imgSize passed to the constructor, or "S"
 * when that value is empty. Selection state lives in each bean, so callers change it there and
 * then call setData to redraw. Clicks forward the bound position to an optional handler.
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
import com.fenrora.hongniang.response.shortResponse.ShopDetailSize;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class SizeChooseAdapter extends RecyclerView.Adapter<SizeChooseAdapter.MyHolder> {
    
    private ArrayList<ShopDetailSize> mList;
    private Context mContext;
    /**
     * Name of the size to mark. It is compared case-insensitively with each bean's name.
     */
    private String imgSize;
    private OnItemClickHandler onItemClickHandler;

    public SizeChooseAdapter(Context context, ArrayList<ShopDetailSize> mList,String  imgSize, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.imgSize = imgSize ;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_size_bean, parent, false));
    }

    public void setData(ArrayList<ShopDetailSize> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final ShopDetailSize bean = mList.get(position);
        // Example: with imgSize "M", a bean named "m" shows "m 拍照码". With no imgSize, only a bean
        // named "S" in either case gets the suffix.
        if(FormatUtil.isEmpty(imgSize)) {
            if ("S".equalsIgnoreCase(bean.getName())) {
                holder.item_title.setText(String.format("%s 拍照码", bean.getName()));
            } else {
                holder.item_title.setText(bean.getName());
            }
        }
        else{
            if (imgSize.equalsIgnoreCase(bean.getName())) {
                holder.item_title.setText(String.format("%s 拍照码", bean.getName()));
            } else {
                holder.item_title.setText(bean.getName());
            }
        }

        // A zero count is checked first, so a size that is selected but sold out still shows the
        // grey unavailable style.
        if(bean.getCount() == 0) {
            holder.item_title.setBackgroundResource(R.drawable.bg_shop_unuse);
            holder.item_title.setTextColor(Color.parseColor("#CCCCCC"));
        }
        else if(bean.isSelected()){
            holder.item_title.setBackgroundResource(R.drawable.bg_shop_select);
            holder.item_title.setTextColor(Color.parseColor("#FF3D00"));
        }
        else{
            // Unselected sizes use the same background as sold-out ones, so only the darker text
            // colour tells them apart.
            holder.item_title.setBackgroundResource(R.drawable.bg_shop_unuse);
            holder.item_title.setTextColor(Color.parseColor("#333333"));
        }


        //设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler may be null, and clicks then do nothing. Sold-out chips still report
                // clicks, so any blocking has to happen in the handler.
                if(onItemClickHandler != null )
                    onItemClickHandler.onItemClick(position);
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
