/*
 * Binds reward-ranking rows through BaseQuickAdapter, which inflates adapter_leader_item and calls
 * convert for each RewardInfo.RecordList item it shows. convert sets the avatar, nickname and ID,
 * then picks a role label and a shared text color from the matchmaker field, and finally writes
 * three formatted amounts. The color is reapplied on every bind, so a recycled row never keeps the
 * previous item's color.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.StarLeaderRewardBean;
import com.fenrora.hongniang.util.AmountUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class FiveStarSortAdapter extends BaseQuickAdapter<StarLeaderRewardBean.RewardInfo.RecordList, BaseViewHolder> {
    private Context mContext;

    public FiveStarSortAdapter(Context context) {
        super(R.layout.adapter_leader_item);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StarLeaderRewardBean.RewardInfo.RecordList item) {
        ImageView img = helper.getView(R.id.iv_adapterLeader_header);
        // Follows the same avatar rule as the leader list: an empty value gives a gender default
        // (1 is the boy image), a value with "http" is used directly, and anything else is
        // appended to the fixed avatar base address.
        if (TextUtils.isEmpty(item.avatar)) {
            if (item.gender == 1) {
                ImageUtil.showImg(mContext, R.drawable.default_boy, img, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_girl, img, true);
            }
        } else {
            if (item.avatar.contains("http")) {
                ImageUtil.showImg(mContext, item.avatar, img, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + item.avatar, img, true);
            }

        }

        helper.setText(R.id.tv_adapterLeader_nickName, item.nickName);
        // uid is passed through %d, so it must be an integral number; a uid of 42 shows "ID:42".
        helper.setText(R.id.tv_adapterLeader_id, String.format("ID:%d", item.uid));

        // Any positive matchmaker value picks the first label and color, and zero or a negative
        // value picks the second. The same color goes to the label and to all three amount views.
        if (item.matchmaker > 0) {
            helper.setText(R.id.tv_adapterLeader_jbOrHn, " (红娘)");
            helper.setTextColor(R.id.tv_adapterLeader_jbOrHn, Color.parseColor("#F54061"));
            helper.setTextColor(R.id.tv_adapterLeader_money, Color.parseColor("#F54061"));
            helper.setTextColor(R.id.tv_adapterLeader_moneyLs, Color.parseColor("#F54061"));
            helper.setTextColor(R.id.tv_adapterLeader_syMoney, Color.parseColor("#F54061"));
        } else {
            helper.setText(R.id.tv_adapterLeader_jbOrHn, " (嘉宾)");
            helper.setTextColor(R.id.tv_adapterLeader_jbOrHn, Color.parseColor("#F2994A"));
            helper.setTextColor(R.id.tv_adapterLeader_money, Color.parseColor("#F2994A"));
            helper.setTextColor(R.id.tv_adapterLeader_moneyLs, Color.parseColor("#F2994A"));
            helper.setTextColor(R.id.tv_adapterLeader_syMoney, Color.parseColor("#F2994A"));
        }

        // Each amount is converted in its own try block, so one bad value leaves only that view
        // unchanged and prints its stack trace, while the other amounts still update.
        try {
            helper.setText(R.id.tv_adapterLeader_moneyLs, AmountUtil.changeF2Y(Long.valueOf(item.giftMoney)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            helper.setText(R.id.tv_adapterLeader_money, AmountUtil.changeF2Y(Long.valueOf(item.chargeMoney)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            helper.setText(R.id.tv_adapterLeader_syMoney, AmountUtil.changeF2Y(Long.valueOf(item.totalReward)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
