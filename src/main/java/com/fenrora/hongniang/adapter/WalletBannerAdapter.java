/*
 * Binds a list of BannerInfo entries to rows inflated from item_wallet_banner, each with an image,
 * a title and a content line. The list passed to the constructor or to setData is held by
 * reference and read at bind time. getItemCount reports zero while the list is null, so binding
 * never runs then. Taps on a row pass the row's position to the OnItemClickHandler.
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
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class WalletBannerAdapter extends RecyclerView.Adapter<WalletBannerAdapter.MyHolder> {

    private static final String TAG = "WalletBannerAdapter";

    private Context mContext;
    private ArrayList<BannerInfo> mList;
    private OnItemClickHandler onItemClickHandler;

    public WalletBannerAdapter(Context context, ArrayList<BannerInfo>list,
    OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_wallet_banner,
                        parent, false));
    }

    /**
     * Swaps in the new list reference and redraws every row; passing null leaves the list showing
     * no rows.
     */
    public void setData(ArrayList<BannerInfo>list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final BannerInfo item = mList.get(position);
        // Image values that already start with "http" load unchanged, other non-empty values are
        // joined to a fixed base path, and an empty value skips loading.
        if (FormatUtil.isNotEmpty(item.getImg())) {
            if (item.getImg().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getImg(), holder.item_icon, false);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/" + item.getImg(), holder.item_icon, false);
            }
        }
        holder.item_title.setText(item.getTitle());
        holder.item_title2.setText(item.getContent());
        // The handler receives the position captured at this bind, and a null handler makes taps
        // do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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

        ImageView item_icon;
        TextView item_title;
        TextView item_title2;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
        }
    }
}
