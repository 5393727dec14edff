/*
 * Shows purchasable effects as a BaseQuickAdapter list, each row carrying the effect's name and
 * its popup picture. The picture value is appended to a fixed effect-picture CDN base, with no
 * http check as in the avatar adapters. The config therefore has to supply a relative file name.
 */
package com.fenrora.hongniang.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.ImageUtil;

public class EffectRewardAdapter extends BaseQuickAdapter<ConfigResponse.EffectShop,BaseViewHolder> {
    public EffectRewardAdapter() {
        super(R.layout.adapter_effect_reward_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ConfigResponse.EffectShop effectShop) {
        baseViewHolder.setText(R.id.tv_adapterReward_content,effectShop.getName());

        ImageView reward_other = baseViewHolder.getView(R.id.iv_adapterReward_other);
        ImageUtil.showImg(mContext,"https://a-cdn.example/pic/effect/" + effectShop.getPopupPic(),reward_other);

    }
}
