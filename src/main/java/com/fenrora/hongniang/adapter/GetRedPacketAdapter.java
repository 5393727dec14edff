/*
 * Shows red packet claim records with BaseQuickAdapter, reusing the same item layout as the
 * personal red packet list. Each row gets a circular avatar with gender fallback, the diamond
 * count as a plain number, the nickname, the time from formatTime3, and the best tag.
 */
package com.fenrora.hongniang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.GetRedPacketResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class GetRedPacketAdapter extends BaseQuickAdapter<GetRedPacketResponse.RedPacketRecordInfo, BaseViewHolder> {

    public GetRedPacketAdapter() {
        super(R.layout.adapter_get_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketResponse.RedPacketRecordInfo item) {
        ImageView iv = helper.getView(R.id.iv_getRedPacket_headImg);
        ImageUtil.showCircleImage(mContext, iv, item.avatar, item.gender);
        // Written with String.valueOf, so the count has no "+" or "x" prefix.
        helper.setText(R.id.tv_getRedPacket_number, String.valueOf(item.diamond));
        helper.setText(R.id.tv_getRedPacket_name, item.nickName);
        helper.setText(R.id.tv_getRedPacket_time, FormatUtil.formatTime3(item.createTime));
        // setGone with isBest true shows the best tag, and false removes it from layout as GONE.
        helper.setGone(R.id.tv_getRedPacket_best, item.isBest);
    }
}
