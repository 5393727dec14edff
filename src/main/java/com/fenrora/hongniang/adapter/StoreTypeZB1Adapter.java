/*
 * Binds owned effect items into item_store_zb1 rows that show a picture, name, remaining validity,
 * an equip button state and a source line. The worn flag decides both the button's look and
 * whether the tvIsZb marker is shown. A tap anywhere on the row passes the bound position to the
 * OnItemClickHandler. setData replaces the list and refreshes every row, and a null list counts as
 * empty.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeZB1Adapter extends RecyclerView.Adapter<StoreTypeZB1Adapter.MyHolder> {
    private Context mContext;
    private List<ConfigResponse.EffectShop> mList;

    private OnItemClickHandler onItemClickHandler;
    public StoreTypeZB1Adapter(Context context, List<ConfigResponse.EffectShop> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_zb1, parent, false));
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
        // A time equal to exactly 10000 gets the fixed 永久有效 text. Every other value is passed to
        // FormatUtil.formatLeftTime2 and shown after the 剩余时间 prefix.
        if (effectShop.getTime() == 10000) {
            holder.item_title_sub.setText("永久有效");
        }else {
            holder.item_title_sub.setText(String.format("剩余时间：%s", FormatUtil.formatLeftTime2(effectShop.getTime())));

        }
        // Both branches set the background, text color, text and marker visibility, so a recycled
        // holder never keeps the other state's styling. Worn items get a grey outline with 卸下;
        // other items get the filled button with 装备.
        if (effectShop.isWear()) {
            holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type_grey_stroke);
            holder.item_fun.setTextColor(Color.parseColor("#CCCCCC"));
            holder.item_fun.setText("卸下");
            holder.tvIsZb.setVisibility(View.VISIBLE);
        } else {
            holder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
            holder.item_fun.setTextColor(Color.WHITE);
            holder.item_fun.setText("装备");
            holder.tvIsZb.setVisibility(View.GONE);
        }

        // The whole row takes the click here, not item_fun; no listener is set on the button
        // itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // The null check is needed because a switch on a null String throws NullPointerException.
        // A null id and an id matching no case both end with the text from getSource.
        if(effectShop.getEffectId()!= null){

            switch (effectShop.getEffectId()){
                // Ids angel1 to angel3 and bless1 to bless3 get fixed source texts in place of the
                // item's own source field.
                case "angel1":
                case "angel2":
                case "angel3":
                    holder.item_title_sub2.setText("来源：天使场");
                    break;
                case "bless1":
                case "bless2":
                case "bless3":
                    holder.item_title_sub2.setText("来源：祈福");
                    break;
                default:
                    holder.item_title_sub2.setText(String.format("来源：%s", effectShop.getSource()));
                    break;
            }
        } else {
            holder.item_title_sub2.setText(String.format("来源：%s", effectShop.getSource()));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * tvIsZb is looked up by the id tv_enter_isZb, and its visibility follows the worn flag on
     * each bind.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item_icon;
        private TextView item_title,item_title_sub, item_title_sub2,item_fun, tvIsZb;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_fun = itemView.findViewById(R.id.item_fun);
            tvIsZb = itemView.findViewById(R.id.tv_enter_isZb);
        }
    }
}
