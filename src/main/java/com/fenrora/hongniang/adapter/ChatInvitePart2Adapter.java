/*
 * Shows a selectable list of NearBy.User entries in item_chat_room_nearby rows. Each row shows an
 * avatar, a nickname passed through FormatUtil.subString, an age/location subtitle, a speaker
 * count, the diamond amount and a good tag. The item_click image reflects the item's isSelected
 * flag. A tap anywhere on the row sends the position to the OnItemClickHandler. The adapter never
 * changes the selection itself: the handler is expected to change isSelected on the list's item
 * and then have the adapter rebind, either through setData or through the standard notify calls.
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
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart2Adapter extends RecyclerView.Adapter<ChatInvitePart2Adapter.MyHolder> {

    private Context mContext;
    /**
     * Held by reference and possibly null; selection state lives on these items, not in the
     * adapter.
     */
    private ArrayList<NearBy.User> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart2Adapter(Context context, ArrayList<NearBy.User> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_nearby, parent, false));
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so all visible rows, including their
     * checked icons, are redrawn.
     */
    public void setData(ArrayList<NearBy.User> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // Only called for positions below getItemCount, so the list is non-null here.
        NearBy.User item = mList.get(position);

        // An avatar starting with "http" is used as the full URL; any other non-empty value is
        // appended to the fixed avatar base URL.
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + item.getAvatar(), holder.item_icon, true);
            }
        } else {
            // No avatar: a gender value of 2 selects default_girl, and all other values select
            // default_boy.
            if (item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        holder.item_title.setText(FormatUtil.subString(item.getNickName(),4));

        // Gives "<age> <location>", e.g. "22 Chengdu". A null age omits the age and its space, and
        // a null location shows 未知.
        StringBuilder str_subtitle = new StringBuilder();
        if (item.getAge() != null) {
            str_subtitle.append(item.getAge());
            str_subtitle.append(" ");
        }

        if (item.getLocation() != null) {
            str_subtitle.append(item.getLocation());
        } else {
            str_subtitle.append("未知");
        }

        holder.item_title_sub.setText(str_subtitle.toString());

        holder.item_count.setText(item.getSpeakerCount());
        // item_click here is an image used as a check mark; both branches set it, so recycled rows
        // show the right state.
        if (item.isSelected()) {
            holder.item_click.setImageResource(R.drawable.radius_checked);
        } else {
            holder.item_click.setImageResource(R.drawable.radius_unchecked);
        }

        // VISIBLE or GONE is set on every bind, so a recycled row never keeps the previous row's
        // tag.
        if (item.isShowGood()) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
        } else {
            holder.item_icon_tag.setVisibility(View.GONE);
        }
        holder.item_amount.setText(item.getDiamond());
        // The listener sits on the whole row rather than on item_click, so a tap anywhere toggles
        // through the handler with the bind-time position.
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
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Resolves the row's views once; all IDs, including item_icon_tag and item_count, must exist
     * in item_chat_room_nearby.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon, item_click;
        TextView item_title, item_title_sub;
        TextView item_count, item_amount;

        View item_icon_tag;

        private MyHolder(View v) {
            super(v);
            item_icon_tag = v.findViewById(R.id.item_icon_tag);
            item_icon = v.findViewById(R.id.item_icon);
            item_title = v.findViewById(R.id.item_title);
            item_title_sub = v.findViewById(R.id.item_title_sub);
            item_count = v.findViewById(R.id.item_count);
            item_click = v.findViewById(R.id.item_click);
            item_amount = v.findViewById(R.id.item_amount);
        }

    }

}
