/*
 * Shows chat room users as rows with an avatar, a shortened nickname, an age-and-location
 * subtitle, a speaker-application status and the getDiamond value. A tap on a row's click area is
 * forwarded to the handler with the row position. setData swaps the backing list and redraws every
 * row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart1Adapter extends RecyclerView.Adapter<ChatInvitePart1Adapter.MyHolder> {

    private ArrayList<ChatMessage> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart1Adapter(Context context, ArrayList<ChatMessage> list, OnItemClickHandler handler) {
        mList = list;
        mContext = context;
        onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_in, parent, false));
    }

    /**
     * Replaces the list reference and redraws every row; passing null empties the view through
     * getItemCount.
     */
    public void setData(ArrayList<ChatMessage> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        ChatMessage message = mList.get(position);
        // Follows the same avatar rule as the group chat rows: "http" values are full URLs, other
        // values get the avatar base path, and an empty value falls back to a default picked by
        // gender 2.
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.chatapp.example/user/avatar/v1/" + message.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // The nickname is shortened by FormatUtil.subString with limit 4.
        holder.item_title.setText(FormatUtil.subString(message.getNickName(), 4));
        // The subtitle is the age followed by a space when age is non-null, then the location or
        // the "unknown" placeholder. For example, age 25 with a null location gives "25 未知", and
        // both null gives only the placeholder.
        StringBuilder builder = new StringBuilder();
        if (message.getAge() != null) {
            builder.append(message.getAge()).append(" ");
        }
        if (message.getLocation() != null) {
            builder.append(message.getLocation());
        } else {
            builder.append("未知");
        }
        holder.item_title_sub.setText(builder.toString());
        // The status text and colour are both set on each bind, so a recycled row never keeps the
        // previous user's state.
        if (message.isSpeakerApply()) {
            holder.item_status.setText("已申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other));
        } else {
            holder.item_status.setText("未申请");
            holder.item_status.setTextColor(mContext.getResources().getColor(R.color.color_new_other2));
        }
        holder.item_amount.setText(message.getDiamond());
        // Only item_click receives the listener, not the whole row, and it reports the position
        // captured at bind time.
        holder.item_click.setOnClickListener(new View.OnClickListener() {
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
     * Caches the row views once per inflated layout so binding does not repeat the findViewById
     * lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub, item_status, item_amount;
        View item_click;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_status = itemView.findViewById(R.id.item_status);
            item_amount = itemView.findViewById(R.id.item_amount);
            item_click = itemView.findViewById(R.id.item_click);
        }
    }
}
