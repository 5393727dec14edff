/*
 * Binds owned effect items into adapter_avatar_item cards that show a picture, name, validity text
 * and source. The worn flag switches the card between a plain white rounded background and one
 * with a 1dp #F83E46 outline, and it also toggles the tvIsZb marker. Row taps send the bound
 * position to the OnItemClickHandler. setData replaces the list with a full refresh, and a null
 * list counts as empty.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeZB2Adapter extends RecyclerView.Adapter<StoreTypeZB2Adapter.MyHolder> {
    private Context mContext;
    private List<ConfigResponse.EffectShop> mList;

    private OnItemClickHandler onItemClickHandler;
    public StoreTypeZB2Adapter(Context context, List<ConfigResponse.EffectShop> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_avatar_item, parent, false));
    }
    public void setData(ArrayList<ConfigResponse.EffectShop> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        ConfigResponse.EffectShop effectShop = mList.get(position);
        ImageUtil.showImg(mContext, "https://cdn.store.example/pic/effect/" + effectShop.getPic(), holder.item_icon, false);
        holder.item_title.setText(effectShop.getName());
        // This follows the same rule as StoreTypeZB1Adapter: a time of exactly 10000 gets the
        // fixed text, and any other value gets the formatted remaining time.
        if (effectShop.getTime() == 10000) {
            holder.item_title_sub.setText("永久有效");
        }else {
            holder.item_title_sub.setText(String.format("剩余时间：%s", FormatUtil.formatLeftTime2(effectShop.getTime())));
        }
        // A new drawable is built on every bind, so a recycled card never keeps the outline of an
        // item that was worn. INVISIBLE keeps the marker's space, so the card layout does not
        // shift between the two states.
        if (!effectShop.isWear()) {
            holder.tvIsZb.setVisibility(View.INVISIBLE);
            holder.llContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(FormatUtil.Dp2Px(mContext, 8)).build());
        } else {
            holder.tvIsZb.setVisibility(View.VISIBLE);
            holder.llContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(FormatUtil.Dp2Px(mContext, 8)).
                    setStrokeWidthDp(FormatUtil.Dp2Px(mContext,1)).setFrameColor(Color.parseColor("#F83E46")).build());

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        // There is no id-based override here; the source always comes from getSource, and
        // String.format prints a null source as the text null.
        holder.item_title_sub2.setText(String.format("来源：%s", effectShop.getSource()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up views by the avatar layout's own ids and stores them under the same field names the
     * other store adapters use.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item_icon;
        private TextView item_title,item_title_sub, item_title_sub2, tvIsZb;
        private LinearLayout llContainer;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.iv_avatar_curZb);
            item_title = itemView.findViewById(R.id.tv_avatar_name);
            item_title_sub = itemView.findViewById(R.id.tv_avatar_time);
            item_title_sub2 = itemView.findViewById(R.id.tv_avatar_ly);
            tvIsZb = itemView.findViewById(R.id.tv_avatar_isZb);
            llContainer = itemView.findViewById(R.id.ll_avatar_container);
        }
    }
}
