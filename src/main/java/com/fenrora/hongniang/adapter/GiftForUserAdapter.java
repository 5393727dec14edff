/*
 * Shows a list of Gift objects as item_gift_in_user cells, each with the gift image and its
 * diamond count, with no click handling and no selection state. setData replaces the list
 * reference and rebinds every cell.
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
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GiftForUserAdapter extends RecyclerView.Adapter<GiftForUserAdapter.MyHolder> {

    private ArrayList<Gift> mList;
    private Context mContext;

    public GiftForUserAdapter(Context context, ArrayList<Gift> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_in_user, parent, false));
    }

    public void setData(ArrayList<Gift> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final Gift gift = mList.get(position);

        // The image name is relative and is prefixed with the fixed CDN gift folder before
        // loading.
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon, true);
        // A gift worth 52 diamonds is shown as x52.
        holder.item_title.setText(String.format("x%s", gift.getDiamond()));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the two views once per inflated cell so binding only sets their contents.
     */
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
