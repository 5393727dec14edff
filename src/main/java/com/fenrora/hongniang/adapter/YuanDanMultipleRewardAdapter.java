/*
 * Binds each GiftRecordTotalBean to a row of the adapter_multiple_yuandan_adapter layout. It looks
 * up the row's reward image and text views and passes them, with the item, to
 * YuanDanHelper.loadRewardData. BaseQuickAdapter holds the data list and calls convert for each
 * row it shows.
 */
package com.fenrora.hongniang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.helper.YuanDanHelper;
import com.fenrora.hongniang.response.socketResponse.YdWawaResponse;

import java.util.List;

public class YuanDanMultipleRewardAdapter extends BaseQuickAdapter<YdWawaResponse.GiftRecordTotalBean, BaseViewHolder> {

    public YuanDanMultipleRewardAdapter(List<YdWawaResponse.GiftRecordTotalBean> data) {
        super(R.layout.adapter_multiple_yuandan_adapter,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YdWawaResponse.GiftRecordTotalBean item) {

        ImageView ivReward = helper.getView(R.id.iv_adapterMultiple_reward);
        TextView tvReward = helper.getView(R.id.tv_adapterMultiple_reward);

        // All display logic lives in the helper; the last argument is false for every row.
        YuanDanHelper.loadRewardData(mContext,tvReward,ivReward,item,false);
    }
}
