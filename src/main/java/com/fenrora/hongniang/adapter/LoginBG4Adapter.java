/*
 * Supplies a RecyclerView with an endless, repeating run of login background images. getItemCount
 * reports Integer.MAX_VALUE whenever the list holds names, and onBindViewHolder folds each
 * position back into the list with a modulo, so scrolling never reaches an end. setData swaps the
 * list and redraws every row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginBG4Adapter extends RecyclerView.Adapter<LoginBG4Adapter.MyHolder> {
    private Context mContext;
    private List<String> mList;

    public LoginBG4Adapter(Context context, List<String> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_type4, parent, false));
    }

    /**
     * 设置数据并刷新列表
     */

    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        //循环显示背景图
        ImageUtil.showImg(mContext, "https://a-cdn.example/pic/bg/" + mList.get(position % mList.size()), holder.item_icon, false);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, which also keeps the modulo in onBindViewHolder
        // from dividing by zero. With three names, position 7 shows entry 7 % 3 = 1.
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
