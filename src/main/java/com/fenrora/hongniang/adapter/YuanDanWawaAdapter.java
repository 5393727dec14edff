package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;

import java.util.List;

/**
 * The endless row of dolls under the claw. The list holds the tier tag ("one", "two" or "three");
 * the row repeats it without end, so the screen can keep scrolling the row sideways.
 */
public class YuanDanWawaAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final List<String> mItems;

    public YuanDanWawaAdapter(Context context, List<String> data) {
        super(R.layout.adapter_yuandan_wawa, data);
        this.mItems = data;
    }

    @Override
    public int getItemCount() {
        return mItems.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mItems.get(position % mItems.size()));
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivWawa = helper.getView(R.id.iv_adapterYuanDan_wawa);
        if ("one".equals(item)) {
            ivWawa.setImageResource(R.mipmap.icon_yuandan_wawa_one_duo);
        } else if ("two".equals(item)) {
            ivWawa.setImageResource(R.mipmap.icon_yuandan_wawa_two_duo);
        } else {
            ivWawa.setImageResource(R.mipmap.icon_yuandan_wawa_three_duo);
        }
    }
}
