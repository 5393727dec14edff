/*
 * Renders a list of UserDetailInfo as rows of a name and its content in item_user_detail_infos,
 * with a divider under every row except the last. The list is held by reference and replaced as a
 * whole by setData, which redraws every row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.UserDetailInfo;

import java.util.ArrayList;

public class UserDetailInfoAdapter extends RecyclerView.Adapter<UserDetailInfoAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<UserDetailInfo> mList;

    public UserDetailInfoAdapter(Context context, ArrayList<UserDetailInfo> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_detail_infos, parent, false));
    }

    public void setData(ArrayList<UserDetailInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        UserDetailInfo bean = mList.get(position);

        // Only the last row hides its divider; with 3 items, position 2 hides it and positions 0
        // and 1 show it. INVISIBLE keeps the divider's space, and the VISIBLE branch restores the
        // divider when a recycled last row is reused elsewhere.
        if (position == mList.size() - 1) {
            holder.iv_line.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        holder.item_title.setText(bean.getName());
        holder.item_title_sub.setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null list.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title_sub;
        View iv_line;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
