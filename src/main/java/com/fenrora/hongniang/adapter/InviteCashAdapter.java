/*
 * Binds BrowseBean records into item_d_i_cash rows. Each row shows a formatted creation time and
 * the money amount prefixed with a plus sign. setData replaces the list reference and redraws
 * every row, and a null list gives zero rows.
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
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class InviteCashAdapter extends RecyclerView.Adapter<InviteCashAdapter.MyHolder> {

    private ArrayList<BrowseBean> mList;
    private Context mContext;

    public InviteCashAdapter(Context context, ArrayList<BrowseBean> mList) {
        this.mList = mList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_d_i_cash, parent, false));
    }

    public void setData(ArrayList<BrowseBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        BrowseBean bean = mList.get(position);
        holder.item_time.setText(FormatUtil.formatTime5(bean.getCreateTime()));
        // formatMoney is given an empty string where Invite1Adapter passes a unit string, and "+ "
        // is placed before the result.
        holder.item_money.setText(String.format("+ %s", FormatUtil.formatMoney(bean.getMoney(), "", false)));
    }

    @Override
    public int getItemCount() {
        // Only null is special-cased here, since an empty list already gives 0.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the time and money views of item_d_i_cash for binding.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_time;
        TextView item_money;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_time = itemView.findViewById(R.id.item_time);
            item_money = itemView.findViewById(R.id.item_money);
        }
    }
}
