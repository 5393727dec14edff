/*
 * Shows one image per name in the list, each loaded from the shared background image path into the
 * row's single ImageView. setData replaces the list and redraws every row, and a null list yields
 * zero rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.List;

public class LoginTagAdapter extends RecyclerView.Adapter<LoginTagAdapter.MyHolder> {
    private Context mContext;
    private List<String> mList;


    public LoginTagAdapter(Context context, List<String> list) {
        this.mList = list;
        this.mContext = context;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_tag, parent, false));
    }

    /**
     * 设置数据并刷新列表
     */

    public void setData(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Each name is appended to the background path. The extra argument is 4 dp converted to
        // pixels for the current screen density, so the value scales with the device.
        ImageUtil.showImg(mContext, "https://a-cdn.example/pic/bg/" + mList.get(position), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 4.0F));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;


        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
