/*
 * Binds Familiar.User entries to selectable rows showing avatar, shortened nickname, age and
 * location, speaker count, diamond amount and a checked or unchecked marker. The list is held by
 * reference and swapped through setData, which redraws every row. Each bind reads the item's
 * selected flag, so a caller toggling selection must change that flag and then notify the adapter.
 * Row taps reach the handler as a bare position, leaving the caller to look the user up in its own
 * list.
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
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart3OldAdapter extends RecyclerView.Adapter<ChatInvitePart3OldAdapter.MyHolder> {

    private Context mContext;
    /**
     * Not copied; a null list is accepted and getItemCount then reports zero rows.
     */
    private ArrayList<Familiar.User> mList;
    private OnItemClickHandler onItemClickHandler;


    public ChatInvitePart3OldAdapter(Context mContext, ArrayList<Familiar.User> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_nearby_old, viewGroup, false));
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged, so every visible row rebinds; passing
     * null empties the list.
     */
    public void setData(ArrayList<Familiar.User> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        final Familiar.User item = mList.get(position);

        // Only the first avatar entry is used. A value starting with "http" is loaded as given,
        // anything else is treated as a file name under the avatar CDN base. With no avatar,
        // gender 2 gets the girl placeholder and any other gender the boy one.
        if (item.getAvatar() != null && item.getAvatar().size()>0) {
            String avatarUrl=item.getAvatar().get(0);
            if(avatarUrl.startsWith("http")){
                ImageUtil.showImg(mContext, avatarUrl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + avatarUrl, holder.item_icon, true);
            }
        } else {
            if(item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        // The nickname goes through FormatUtil.subString with a limit of 4 before display.
        holder.item_title.setText(FormatUtil.subString(item.getNickName(),4));

        // Subtitle is the age plus a space, then the location or "未知" when location is null; age
        // 25 with no location gives "25 未知", no age with location X gives just "X".
        StringBuilder sb = new StringBuilder();
        if (item.getAge() != null) {
            sb.append(item.getAge());
            sb.append(" ");
        }
        if(item.getLocation()!=null){
            sb.append(item.getLocation());
        }else{
            sb.append("未知");
        }

        holder.item_title_sub.setText(sb.toString());
        holder.item_count.setText(item.getSpeakerCount());

        // Both branches set an image so a recycled holder never keeps the previous row's marker.
        if (item.isSelected()) {
            holder.item_click.setImageResource(R.drawable.radius_checked_old);
        } else {
            holder.item_click.setImageResource(R.drawable.radius_unchecked_old);
        }

        holder.item_amount.setText(item.getDiamond());

        // A fresh listener is attached on each bind and captures the position it was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


    /**
     * Looks up the row's child views once per inflated layout so binding does no repeated
     * findViewById calls.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_click;
        TextView item_title;
        TextView item_amount;
        TextView item_title_sub;
        TextView item_count;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_count = itemView.findViewById(R.id.item_count);
            item_click = itemView.findViewById(R.id.item_click);
            item_amount = itemView.findViewById(R.id.item_amount);
        }
    }
}
