/*
 * Shows a ranking row with an avatar and a count badge. The badge's text, color and background
 * change by count tier. Avatars come from three sources: a full URL, a relative name joined to a
 * fixed CDN path, or a gender-based default drawable when no avatar is set. Only the avatar image
 * is clickable, and it reports the row position to the handler. setData swaps the list and rebinds
 * every row.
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
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AngelRankAdapter extends RecyclerView.Adapter<AngelRankAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<AngelRankResponse> mList;
    private OnItemClickHandler onItemClickHandler;

    public AngelRankAdapter(Context context,
                            ArrayList<AngelRankResponse> list,
                            OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AngelRankAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_angel_rank, parent, false));
    }

    public void setData(ArrayList<AngelRankResponse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        AngelRankResponse data = mList.get(position);
        if (FormatUtil.isNotEmpty(data.getAvatar())) {
            // Values that already start with "http" are used as given; anything else is treated as
            // a file name under the fixed avatar path.
            if (data.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, data.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/"+data.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Gender 2 gets the girl placeholder; every other value, including unknown ones, falls
            // back to the boy placeholder.
            if (data.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        // The first three tiers show the raw count with the normal color and differ only in
        // background. Counts below 1000, including zero and negatives, use type4.
        if(data.getCount()<1000){
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_normal));
            holder.item_title.setText(String.format("%s", data.getCount()));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type4);
        }else if(data.getCount()<5000){
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_normal));
            holder.item_title.setText(String.format("%s", data.getCount()));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type3);
        }else if(data.getCount()<10000){
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_normal));
            holder.item_title.setText(String.format("%s", data.getCount()));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type2);
        }else if(data.getCount()<100000){
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_dark));
            holder.item_title.setText(String.format("%s万", BigDecimal.valueOf(data.getCount()).movePointLeft(4).setScale(2, BigDecimal.ROUND_DOWN)));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type1);
        }else if(data.getCount()<1000000){
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_dark));
            holder.item_title.setText(String.format("%s万", BigDecimal.valueOf(data.getCount()).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN)));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type1);
        }else{
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_angel_rank_dark));
            // At one million and above, integer division drops the fraction entirely. For example,
            // 1234567 shows as "123万".
            holder.item_title.setText(String.format("%s万", data.getCount()/10000));
            holder.item_title.setBackgroundResource(R.drawable.bg_angel_type1);
        }

        // The listener sits on the avatar rather than the whole row, so taps on the count badge
        // report nothing.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
