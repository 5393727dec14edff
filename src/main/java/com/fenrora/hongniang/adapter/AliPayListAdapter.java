/*
 * Renders one withdrawal record per row through BaseQuickAdapter, which calls convert for each
 * bean. The pay status code decides the state label, the state color and whether the content
 * column shows the amount or the failure message.
 */
package com.fenrora.hongniang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.AlipayRecordBean;
import com.fenrora.hongniang.util.FormatUtil;

public class AliPayListAdapter extends BaseQuickAdapter<AlipayRecordBean, BaseViewHolder> {

    public AliPayListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AlipayRecordBean bean) {
        int grey = mContext.getResources().getColor(R.color.color_343536);
        String content = "";
        String state = "";
        // Starts as grey, but every branch of the switch below overwrites it.
        int stateColor = grey;
        switch (bean.getPayStatus()) {
            // Status "2" is a completed withdrawal: the amount is shown as money leaving, with a
            // leading minus and the yuan suffix.
            case "2":
                state = "提现成功";
                content  = "-" + FormatUtil.formatMoney(bean.getTotal(), "元", false);
                stateColor = mContext.getResources().getColor(R.color.color_57BE6A);
                break;
            // Codes "3" and "4" share one branch. The amount is replaced by the server's failure
            // message.
            case "3":
            case "4":
                state = "提现失败";
                content = bean.getFailMsg();
                stateColor = mContext.getResources().getColor(R.color.color_EF2F28);
                break;
            case "5":
                state = "提现异常";
                content = bean.getFailMsg();
                stateColor = mContext.getResources().getColor(R.color.color_EF8728);
                break;
            // Any other code, including unknown ones, is shown as still being paid out and keeps
            // the negative amount.
            default:
                state = "发放中";
                content  = "-" + FormatUtil.formatMoney(bean.getTotal(), "元", false);
                stateColor = mContext.getResources().getColor(R.color.color_666C7E);
                break;
        }
        baseViewHolder.setText(R.id.time, FormatUtil.formatTime(bean.getCreateTime()))
                .setText(R.id.content, content)
                .setText(R.id.state, state);
        baseViewHolder.setTextColor(R.id.state, stateColor);
    }
}
