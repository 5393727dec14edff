/*
 * Shows red packet records with BaseQuickAdapter, using the layout passed to the super
 * constructor. One mode flag decides both how the diamond count is shown and whether the best tag
 * may appear. Each record's avatar is drawn as a circle with a gender fallback, and its time goes
 * through formatTime3.
 */
package com.fenrora.hongniang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.RedPacketRecord;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class GetMineRedPacketAdapter extends BaseQuickAdapter<RedPacketRecord.PacketBean, BaseViewHolder> {
    /**
     * Starts in add mode. It is read on every convert call, so all rows bound after a change use
     * the new mode.
     */
    private boolean isAdd = true;

    public GetMineRedPacketAdapter() {
        super(R.layout.adapter_get_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRecord.PacketBean item) {
        ImageView iv = helper.getView(R.id.iv_getRedPacket_headImg);
        ImageUtil.showCircleImage(mContext, iv, item.avatar, item.gender);
        // In add mode 5 diamonds reads "+5", otherwise "x5".
        helper.setText(R.id.tv_getRedPacket_number, isAdd ? String.format("+%d", item.diamond) : String.format("x%d", item.diamond));
        // BaseViewHolder.setGone shows the view when passed true and makes it GONE when passed
        // false. So add mode always hides the best tag, and the other mode shows it only for
        // records marked isBest.
        if (isAdd) {
            helper.setGone(R.id.tv_getRedPacket_best, false);
        } else {
            helper.setGone(R.id.tv_getRedPacket_best, item.isBest);
        }
        helper.setText(R.id.tv_getRedPacket_name, item.nickName);
        helper.setText(R.id.tv_getRedPacket_time, FormatUtil.formatTime3(item.createTime));
    }

    /**
     * Does not notify the adapter, so rows already on screen keep the old format until they are
     * bound again. Call it before setting data, or refresh afterwards.
     */
    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
