/*
 * Fills a BaseQuickAdapter list of diamond records: each row gets a label from the record type via
 * CommonHelper, a formatted time and a signed amount. Zero or positive amounts are red with a
 * leading plus, negatives blue with the minus supplied by %d. For example, 5 shows "+5颗" and -3
 * shows "-3颗".
 */
package com.fenrora.hongniang.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.response.shortResponse.DiamondRecord;
import com.fenrora.hongniang.util.FormatUtil;

// 消费记录
public class ConsumptionAdapter extends BaseQuickAdapter<DiamondRecord.RecordBean, BaseViewHolder> {
    public ConsumptionAdapter() {
        super(R.layout.adapter_consumption_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondRecord.RecordBean item) {
        helper.setText(R.id.tv_consumption_name, CommonHelper.getDiamondMsgByType(item.type));
        helper.setText(R.id.tv_consumption_time, FormatUtil.formatTime3(item.time));
        if (item.amount>=0){
            helper.setTextColor(R.id.tv_consumption_number, Color.parseColor("#EB5757")).setText(R.id.tv_consumption_number,String.format("+%d颗",item.amount));
        }else{
            helper.setTextColor(R.id.tv_consumption_number, Color.parseColor("#2F80ED")).setText(R.id.tv_consumption_number,String.format("%d颗",item.amount));
        }

    }

}
