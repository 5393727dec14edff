/*
 * Binds a list of ChatMessage records to rows inflated from item_chat_room_in. Each row gets an
 * avatar, a nickname passed through FormatUtil.subString, an age/location subtitle, a coloured
 * application status, the diamond amount and a tag view shown only when isShowGood is true. The
 * caller owns the list: it hands it in through the constructor or swaps it with setData, and every
 * bind reads from whatever list is current. Taps on the item_click view are passed to the
 * OnItemClickHandler as a row position, so the handler must index the same list this adapter is
 * showing.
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
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart1NewAdapter extends RecyclerView.Adapter<ChatInvitePart1NewAdapter.MyHolder> {

    private Context mContext;
    /**
     * Stored by reference, so later changes made by the caller show up on the next bind; it may be
     * null, which getItemCount treats as empty.
     */
    private ArrayList<ChatMessage> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart1NewAdapter(Context context, ArrayList<ChatMessage> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_in, parent, false));
    }

    /**
     * Swaps the backing list and calls notifyDataSetChanged, so every visible row is rebound from
     * the new list.
     */
    public void setData(ArrayList<ChatMessage> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // RecyclerView only binds positions below getItemCount, so mList is non-null here.
        ChatMessage item = mList.get(position);

        // A value starting with "http" (which also matches https) is used as a full URL; any other
        // non-empty value is appended to the fixed avatar base URL, so "a.jpg" becomes base +
        // "a.jpg".
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + item.getAvatar(), holder.item_icon, true);
            }
        } else {
            // With no avatar, a gender value of 2 selects default_girl, and every other value
            // selects default_boy.
            if (item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        holder.item_title.setText(FormatUtil.subString(item.getNickName(),4));

        // Builds "<age> <location>": age 25 and location "Shanghai" give "25 Shanghai". A null age
        // drops both the age and its space, and a null location becomes the literal 未知, so the
        // text is never empty.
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

        // Each branch sets both the text and the colour, because a recycled holder keeps whatever
        // the previous row set.
        if (item.isSpeakerApply()) {
            holder.item_status.setText("已申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other));
        } else {
            holder.item_status.setText("未申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other2));
        }

        holder.item_amount.setText(item.getDiamond());

        // Both visibility states are set explicitly for the same recycling reason; GONE also
        // removes the tag from the layout pass.
        if (item.isShowGood()) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
        } else {
            holder.item_icon_tag.setVisibility(View.GONE);
        }

        // Each bind attaches a new listener that replaces the recycled view's old one. It reports
        // the position captured at bind time and does nothing when no handler was supplied.
        holder.item_click.setOnClickListener(new View.OnClickListener() {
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
        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's child views once, when the row is created, so binding does not repeat
     * findViewById; the IDs must exist in item_chat_room_in.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;

        TextView item_title,item_title_sub;
        TextView item_status;
        TextView item_amount;

        View item_click,item_icon_tag;

        private MyHolder(View v) {
            super(v);
            item_icon = v.findViewById(R.id.item_icon);
            item_title = v.findViewById(R.id.item_title);
            item_title_sub = v.findViewById(R.id.item_title_sub);
            item_status = v.findViewById(R.id.item_status);
            item_amount = v.findViewById(R.id.item_amount);
            item_click = v.findViewById(R.id.item_click);
            item_icon_tag = v.findViewById(R.id.item_icon_tag);
        }

    }

}
