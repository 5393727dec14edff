/*
 * Renders shop effect entries (ConfigResponse.EffectShop) as cards with the effect image, name and
 * remaining validity, and marks the one being worn. The constructor supplies only the layout, so
 * the data must reach BaseQuickAdapter later; it then calls convert for each row.
 */
package com.fenrora.hongniang.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;

public class ZBCommonAdapter extends BaseQuickAdapter<ConfigResponse.EffectShop, BaseViewHolder> {

    public ZBCommonAdapter() {
        super(R.layout.adapter_bubbel_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfigResponse.EffectShop item) {
        LinearLayout containerLayout = helper.getView(R.id.ll_bubbel_container);
        TextView isZb = helper.getView(R.id.tv_bubbel_isZb);
        ImageView iv_curZb = helper.getView(R.id.iv_bubbel_curZb);

        // Both branches set the background and tag visibility, so a recycled card never keeps the
        // worn styling. Worn cards get an 8 dp rounded white background, a 1 dp red border and a
        // visible tag. Other cards get the same shape with no border, and their tag is INVISIBLE,
        // so it keeps its layout space.
        if(item.isWear()){
            containerLayout.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                    .setAllRoundDp(FormatUtil.Dp2Px(mContext,8.0F))
                    .setStrokeWidthDp(FormatUtil.Dp2Px(mContext,1.0F))
                    .setFrameColor(Color.parseColor("#F83E46"))
                    .build());
            isZb.setVisibility(View.VISIBLE);
        }else{
            containerLayout.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                    .setAllRoundDp(FormatUtil.Dp2Px(mContext,8.0F))
                    .build());
            isZb.setVisibility(View.INVISIBLE);
        }

        // getPic is always appended to the fixed CDN effect path, with no "http" check like the
        // avatar adapters have.
        ImageUtil.showImg(mContext, "https://a-cdn.example/pic/effect/" + item.getPic(), iv_curZb);
        helper.setText(R.id.tv_bubbel_name, item.getName());

        // Only the exact time value 10000 selects the permanent-validity label. Any other value
        // goes through FormatUtil.formatLeftTime2 and is shown after the remaining-time prefix.
        if (item.getTime() == 10000L)
            helper.setText(R.id.tv_bubbel_time, "永久有效");
        else
            helper.setText(R.id.tv_bubbel_time, String.format("剩余时间：%s", FormatUtil.formatLeftTime2(item.getTime())));
    }
}
