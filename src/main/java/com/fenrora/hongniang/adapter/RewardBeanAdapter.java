/*
 * Shows a list of RewardBean entries in a RecyclerView, one row per entry, each inflated from the
 * item_reward_bean layout. Each row's label text and icon are chosen by the bean's string id, and
 * the bean's count is appended to the label. setData swaps in a new list and redraws every row,
 * and a null list counts as empty.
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
import com.fenrora.hongniang.response.shortResponse.RewardBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class RewardBeanAdapter extends RecyclerView.Adapter<RewardBeanAdapter.MyHolder> {
    /**
     * Used both to inflate rows and as the context passed to ImageUtil when the icon is loaded.
     */
    private Context mContext;
    private ArrayList<RewardBean> mList;

    public RewardBeanAdapter(Context context, ArrayList<RewardBean> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reward_bean, parent, false));
    }

    /**
     * Caches the row's views once per holder so that binding a recycled row does not repeat the
     * findViewById lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_info1;
        TextView tv_info1;
        TextView tv_info2;

        private MyHolder(View itemView) {
            super(itemView);
            iv_info1 = itemView.findViewById(R.id.iv_info1);
            tv_info1 = itemView.findViewById(R.id.tv_info1);
            tv_info2 = itemView.findViewById(R.id.tv_info2);
        }
    }

    /**
     * Stores the given list itself rather than a copy; notifyDataSetChanged makes RecyclerView
     * rebind every visible row because no finer-grained change is reported.
     */
    public void setData(ArrayList<RewardBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        RewardBean bean = mList.get(position);
        // The id is compared as a string, so only the exact texts "1" to "8" match; any other id,
        // such as "01", sets neither text nor icon for that row.
        switch (bean.getId()) {
            case "1":
                // The text is the label, the letter x, then the count, so a count of 5 gives the
                // label followed by "x5"; cases 3 and 4 add a day unit after the count, and cases
                // 5 to 8 add a unit-of-item suffix.
                holder.tv_info2.setText(String.format("%sx%s", "爱心", bean.getCount()));
                ImageUtil.showImg(mContext, R.mipmap.icon_520_new_heart, holder.iv_info1, false);
                break;
            case "2":
                // Only the cash entry passes its count through FormatUtil.formatMoney before
                // formatting; every other case inserts the raw count.
                holder.tv_info2.setText(String.format("%sx%s", "现金", FormatUtil.formatMoney(bean.getCount(), "", false)));
                ImageUtil.showImg(mContext, R.mipmap.icon_receiver_award_money, holder.iv_info1, false);
                break;
            case "3":
                holder.tv_info2.setText(String.format("%sx%s天", "国庆快乐头像框", bean.getCount()));
                ImageUtil.showImg(mContext, R.drawable.wb_reward3, holder.iv_info1, false);
                break;
            case "4":
                holder.tv_info2.setText(String.format("%sx%s天", "国庆快乐进场特效", bean.getCount()));
                ImageUtil.showImg(mContext, R.drawable.wb_reward4, holder.iv_info1, false);
                break;
            case "5":
                holder.tv_info2.setText(String.format("%sx%s台", "微波炉", bean.getCount()));
                ImageUtil.showImg(mContext, R.drawable.wb_reward5, holder.iv_info1, false);
                break;
            case "6":
                holder.tv_info2.setText(String.format("%sx%s台", "洗衣机", bean.getCount()));
                ImageUtil.showImg(mContext, R.drawable.wb_reward6, holder.iv_info1, false);
                break;
            case "7":
                holder.tv_info2.setText(String.format("%sx%s台", "冰箱", bean.getCount()));
                ImageUtil.showImg(mContext, R.drawable.wb_reward7, holder.iv_info1, false);
                break;
            case "8":
                holder.tv_info2.setText(String.format("%sx%s台", "高端手机", bean.getCount()));
                ImageUtil.showImg(mContext, R.drawable.wb_reward8, holder.iv_info1, false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be created before data arrives and
        // filled later through setData.
        return mList == null ? 0 : mList.size();
    }
}
