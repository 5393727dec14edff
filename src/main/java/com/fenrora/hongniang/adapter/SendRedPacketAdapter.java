/*
 * Shows red-packet send records as rows of adapter_send_red_packet_item, with BaseQuickAdapter
 * calling convert once for each record it binds.
 */
package com.fenrora.hongniang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.RedPacketRecord;
import com.fenrora.hongniang.util.FormatUtil;

public class SendRedPacketAdapter extends BaseQuickAdapter<RedPacketRecord.PacketBean, BaseViewHolder> {


    public SendRedPacketAdapter() {
        super(R.layout.adapter_send_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRecord.PacketBean item) {
        helper.setText(R.id.tv_sendRedPacket_time, FormatUtil.formatTime3(item.createTime));
        // The diamond amount is printed with a leading minus sign, so 50 is shown as "-50".
        helper.setText(R.id.tv_sendRedPacket_number, String.format("-%d", item.diamond));
    }
}
