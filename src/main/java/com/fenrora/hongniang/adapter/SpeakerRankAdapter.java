/*
 * Displays SpeakerRanks rows, each with a rank badge, avatar, nickname, amount and an age/location
 * line. Rank comes only from list order, so the caller must pass entries that are already sorted.
 * The first three positions get image medals and the rest get a numeric rank. There is no click
 * handling, and setData swaps the list and redraws everything.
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
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class SpeakerRankAdapter extends RecyclerView.Adapter<SpeakerRankAdapter.MyHolder> {
    
    private ArrayList<SpeakerRankResponse.SpeakerRanks> mList;
    private Context mContext;

    public SpeakerRankAdapter(Context context, ArrayList<SpeakerRankResponse.SpeakerRanks> mList) {
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_speaker_rank, parent, false));
    }

    public void setData(ArrayList<SpeakerRankResponse.SpeakerRanks> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final SpeakerRankResponse.SpeakerRanks bean = mList.get(position);

        // Every branch sets the visibility of both badge views, because a recycled holder keeps
        // the previous row's state.
        switch(position){
            case 0:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext,R.drawable.pos1,holder.item_tag111,false);
                break;
            case 1:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext,R.drawable.pos2,holder.item_tag111,false);
                break;
            case 2:
                holder.item_tag111.setVisibility(View.VISIBLE);
                holder.item_tag222.setVisibility(View.GONE);
                ImageUtil.showImg(mContext,R.drawable.pos3,holder.item_tag111,false);
                break;
            default:
                holder.item_tag111.setVisibility(View.GONE);
                holder.item_tag222.setVisibility(View.VISIBLE);
                // Ranks are one-based, so position 3 shows "4".
                holder.item_tag222.setText(String.format("%s", position + 1));
                break;
        }

        // Avatars that start with "http" are used as full URLs. Any other value is treated as a
        // path under the avatar CDN prefix.
        if(FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            else
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
        }
        else{
            // When there is no avatar, gender 2 gets the girl placeholder. Every other value,
            // including an unknown one, gets the boy placeholder.
            if(bean.getGender() == 2)
                ImageUtil.showImg(mContext,R.drawable.default_girl,holder.item_icon,true);
            else
                ImageUtil.showImg(mContext,R.drawable.default_boy,holder.item_icon,true);
        }

        holder.item_title.setText(bean.getNickName());
        // The amount is shown as the bean returns it, with no formatting.
        holder.item_title_right.setText(bean.getAmount());

        // Builds "age | location". With only an age the separator is kept, as in "25 | ". With
        // only a location no separator appears, and with neither the line is empty.
        StringBuilder builder = new StringBuilder();
        if(FormatUtil.isNotEmpty(bean.getAge())){
            builder.append(bean.getAge());
            builder.append(" | ");
        }
        if(FormatUtil.isNotEmpty(bean.getLocation())){
            builder.append(bean.getLocation());
        }
        holder.item_title_sub.setText(builder.toString());

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Holds the views of item_speaker_rank, looked up once per holder so binding does not repeat
     * findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_tag111;
        TextView item_tag222;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;
        private MyHolder(View itemView) {
            super(itemView);
            item_tag111 = itemView.findViewById(R.id.item_tag111);
            item_tag222 = itemView.findViewById(R.id.item_tag222);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right = itemView.findViewById(R.id.item_title_right);
        }
    }
}
