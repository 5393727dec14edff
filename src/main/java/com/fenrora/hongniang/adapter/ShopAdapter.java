/*
 * Shows a list of ShopBean entries as rows inflated from item_shop, each with an image, name,
 * optional description, price and exchanged count. The list is held by reference and replaced as a
 * whole through setData, which redraws every row. A row click passes its adapter position to the
 * OnItemClickHandler given at construction.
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
import com.fenrora.hongniang.response.shortResponse.ShopBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyHolder> {

    /**
     * Backing list, which may be null; getItemCount then reports zero rows.
     */
    private ArrayList<ShopBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ShopAdapter(Context context, ArrayList<ShopBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop, parent, false));
    }

    /**
     * Stores the caller's list reference rather than a copy, then refreshes every row because no
     * finer change notification is sent.
     */
    public void setData(ArrayList<ShopBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final ShopBean bean = mList.get(position);
        holder.item_title.setText(bean.getName());
        holder.item_title2.setText(bean.getDesc());
        // The image field holds a file name that is appended to a fixed CDN path prefix.
        ImageUtil.showImg(mContext,"https://a-cdn.example/pic/shop/" + bean.getImg(),holder.item_icon,false);
        // Price is held in hundredths, so 1999 becomes 19.99 after dividing by 100 and rounding
        // half up to two places. The rounding also trims the float error carried into the
        // BigDecimal.
        BigDecimal b = new BigDecimal(bean.getPrice()/100F);
        holder.item_title3.setText(b.setScale(2, RoundingMode.HALF_UP)+"");
        // Appends the suffix 已兑换 to the sold count, so 12 shows as "12已兑换".
        holder.item_title4.setText(bean.getSell()+"已兑换");

        // Both branches set visibility because holders are reused. Without the VISIBLE branch, a
        // row recycled from one with no description would stay hidden.
        if(FormatUtil.isEmpty(bean.getDesc())){
            holder.item_title2.setVisibility(View.GONE);
        }
        else{
            holder.item_title2.setVisibility(View.VISIBLE);
        }

        //设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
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
        TextView item_title2;
        TextView item_title3;
        TextView item_title4;

        ImageView item_icon;
        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title3 = itemView.findViewById(R.id.item_title3);
            item_title4 = itemView.findViewById(R.id.item_title4);

            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
