/*
 * Lists per-user income records with avatar, nickname, a tag icon picked from the record's type
 * and gender, the user ID and a money amount. Data comes in through the constructor or setData and
 * is read by position on each bind. Row taps pass that position to the handler.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.DayIncomeResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 平台收入统计
 */

public class DayIncomeAdapter extends RecyclerView.Adapter<DayIncomeAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<DayIncomeResponse.DayRecords> mList;
    /**
     * Receives the position of a tapped row.
     */
    private OnItemClickHandler onItemClickHandler1;


    public DayIncomeAdapter(Context mContext, ArrayList<DayIncomeResponse.DayRecords> mList, OnItemClickHandler onItemClickHandler1) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler1 = onItemClickHandler1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dd_income_day, viewGroup, false));
    }

    /**
     * Swaps the list reference and redraws every row; null leaves the list empty.
     */
    public void setData(ArrayList<DayIncomeResponse.DayRecords> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        final DayIncomeResponse.DayRecords item = mList.get(position);

        // FormatUtil.isNotEmpty guards the avatar. Values starting with "http" load directly,
        // others are appended to the avatar CDN base. Without an avatar, gender 2 shows the girl
        // placeholder and any other gender the boy one.
        if(FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + item.getAvatar(), holder.item_icon, true);
            }
        }else{
            if(item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        holder.item_title.setText(item.getNickName());

        // Type 1 picks the tag from gender: 1, 2 and 3 map to the yl, hn and dd icons, while 0 and
        // other values set no image. Type 2 always shows the dd icon and type 3 the jdd icon. Any
        // other type shows no tag image.
        holder.item_tag.setImageDrawable(null);
        // The tag is cleared just before this switch so a recycled holder whose new row sets no
        // image does not keep an earlier row's icon.
        int type=item.getType();
        switch (type){
            case 1:
                int gender = item.getGender();
                // Gender does double duty here: a type 1 record with gender 2 and no avatar shows
                // the girl placeholder and the hn tag together.
                switch (gender) {
                case 0:
                    break;
                case 1:
                    //yl
                    holder.item_tag.setImageResource(R.drawable.icon_yl_new);
                    break;
                case 2:
                    //hn
                    holder.item_tag.setImageResource(R.drawable.icon_hn_new);
                    break;
                case 3:
                    //dd
                    holder.item_tag.setImageResource(R.drawable.icon_dd_new);
                    break;
            }
                break;
            case 2:
                holder.item_tag.setImageResource(R.drawable.icon_dd_new);
                break;
            case 3:
                holder.item_tag.setImageResource(R.drawable.icon_jdd_new);
                break;
        }

        // Example: uid 1024 shows "ID:1024".
        holder.item_title_sub.setText(String.format("ID:%s",item.getUid()));

        // FormatUtil.formatMoney does the formatting with unit "元" and a false flag; the outer
        // "%s" passes its result through unchanged.
        holder.item_info4.setText(String.format("%s",FormatUtil.formatMoney(item.getIncome(),"元",false)));

        // The listener is rebuilt on each bind and reports the position captured at that time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler1.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the five child views once per inflated row.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_tag;
        TextView item_title;
        TextView item_title_sub;
        TextView item_info4;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_info4 = itemView.findViewById(R.id.item_info4);
        }
    }
}
