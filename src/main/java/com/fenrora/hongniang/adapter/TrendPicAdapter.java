/*
 * Shows a list of picture references as image cells in the item_avatar_trend layout and reports
 * the tapped index to an optional handler. setData swaps the list and redraws. Each bind turns the
 * stored string into a URL and loads it through ImageUtil.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class TrendPicAdapter extends RecyclerView.Adapter<TrendPicAdapter.MyHolder> {
    private static final String TAG = "TrendPicAdapter";
    private Context mContext;
    /**
     * Held by reference; a null list yields zero cells.
     */
    private ArrayList<String> mList;
    private OnItemClickHandler onItemClickHandler;

    public TrendPicAdapter(Context context, ArrayList<String> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_trend, parent, false));
    }

    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        String imgUrl = mList.get(position);
        // Logs every bound reference at debug level under TAG.
        Log.d(TAG, "onBindViewHolder: " + imgUrl);
        // Entries starting with "http" load as given; any other non-empty entry is appended to the
        // fixed avatar prefix. An empty entry loads nothing into the view.
        if (FormatUtil.isNotEmpty(imgUrl)) {
            if (imgUrl.startsWith("http")) {
                ImageUtil.showImg(mContext, imgUrl, holder.item_icon, false);
            } else {
                String imagUrl = "https://cdn.example/user/avatar/v1/" + imgUrl;
                ImageUtil.showImg(mContext, imagUrl, holder.item_icon, false);
            }
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is optional; with none, taps on a picture do nothing.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero cells for a null list.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
