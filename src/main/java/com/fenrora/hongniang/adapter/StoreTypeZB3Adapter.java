/*
 * Binds owned effect items into item_store_zb3 rows that show a picture, name, validity, source
 * and a worn tag. Background-type items also get a corner badge naming their room type.
 * onBindViewHolder fills the common fields and then hands the badge to setBgLeftTop, which reads
 * the type and room type from the same list element. Row taps pass the bound position to the
 * OnItemClickHandler. setData swaps the list with a full refresh, and a null list counts as empty.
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
import com.fenrora.hongniang.util.ZYRoundDrawable;

import java.util.ArrayList;
import java.util.List;

public class StoreTypeZB3Adapter extends RecyclerView.Adapter<StoreTypeZB3Adapter.MyHolder> {
    private Context mContext;
    private List<ConfigResponse.EffectShop> mList;

    private OnItemClickHandler onItemClickHandler;
    public StoreTypeZB3Adapter(Context context, List<ConfigResponse.EffectShop> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_zb3, parent, false));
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
        // A time of exactly 10000 gets the fixed text; any other value is formatted as remaining
        // time.
        if (effectShop.getTime() == 10000) {
            holder.item_title_sub.setText("永久有效");
        }else {
            holder.item_title_sub.setText(String.format("剩余时间：%s", FormatUtil.formatLeftTime2(effectShop.getTime())));

        }
        // Both branches set the tag's visibility, so a recycled row does not keep the worn tag of
        // an earlier item.
        if (!effectShop.isWear()) {

            holder.item_icon_tag.setVisibility(View.GONE);
        } else {
            holder.item_icon_tag.setVisibility(View.VISIBLE);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        holder.item_title_sub2.setText(String.format("来源：%s", effectShop.getSource()));

        // Reads the element again by position instead of reusing effectShop; both refer to the
        // same item, since the list is not changed during the bind.
        setBgLeftTop(mList.get(position), holder.tvStoreBg);

    }
    /**
     * Shows a room-type badge only for items whose type is bg. "bg".equals is used so that a null
     * type hides the badge instead of throwing. Room types 1, 2, 3, 5 and 6 each get their own
     * text and fill color, with the top-right and bottom-left corners rounded by 8dp in pixels.
     * Any other room type, e.g. 4, hides the badge. Every path sets visibility, so a recycled
     * badge is never left showing for the wrong item.
     */
    private void setBgLeftTop(ConfigResponse.EffectShop effectShop,TextView iv){
        if("bg".equals(effectShop.getType())){

            iv.setVisibility(View.VISIBLE);
            if(1 == effectShop.getRoomType()){
                iv.setText("大厅");



                iv.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FF3199"))
                        .setRightTopDp(FormatUtil.Dp2Px(mContext,8))
                        .setLeftBottomDp(FormatUtil.Dp2Px(mContext,8))
                        .build());
            }else  if(2 == effectShop.getRoomType()){
                iv.setText("专属");



                iv.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FEB124"))
                        .setRightTopDp(FormatUtil.Dp2Px(mContext,8))
                        .setLeftBottomDp(FormatUtil.Dp2Px(mContext,8))
                        .build());
            }else  if(3 == effectShop.getRoomType()){
                iv.setText("五人");


                iv.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FF5289"))
                        .setRightTopDp(FormatUtil.Dp2Px(mContext,8))
                        .setLeftBottomDp(FormatUtil.Dp2Px(mContext,8))
                        .build());
            }else  if(5 == effectShop.getRoomType()){
                iv.setText("天使");


                iv.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#9981FE"))
                        .setRightTopDp(FormatUtil.Dp2Px(mContext,8))
                        .setLeftBottomDp(FormatUtil.Dp2Px(mContext,8))
                        .build());
            }else  if(6 == effectShop.getRoomType()){
                iv.setText("语音");


                iv.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#F685D6"))
                        .setRightTopDp(FormatUtil.Dp2Px(mContext,8))
                        .setLeftBottomDp(FormatUtil.Dp2Px(mContext,8))
                        .build());
            }else {
                iv.setVisibility(View.GONE);

            }
        }else {
            iv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * item_icon_tag is a TextView found by tv_roomBg_isZb and holds the worn marker. tvStoreBg
     * holds the room-type badge written by setBgLeftTop.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item_icon;
        private TextView item_title,item_title_sub, item_title_sub2, tvStoreBg, item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_icon_tag = itemView.findViewById(R.id.tv_roomBg_isZb);
            tvStoreBg = itemView.findViewById(R.id.tv_storeBg_item);

        }
    }
}
