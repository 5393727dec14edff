/*
 * Binds ChatMessage entries to a user row with an avatar, a nickname, an age and location line,
 * and four action views. The avatar comes from a full URL, from a path joined to the avatar CDN
 * base, or from a default drawable chosen by gender. A message's mute state only swaps item_fun1's
 * background. Taps on the avatar and on item_fun1 to item_fun4 go to five separate
 * OnItemClickHandler instances supplied at construction, each receiving the bound row position.
 * setData replaces the list and redraws every row.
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

public class ChatAllOldAdapter extends RecyclerView.Adapter<ChatAllOldAdapter.MyHolder> {
    private ArrayList<ChatMessage> mList;
    private Context mContext;
    /**
     * Avatar tap callback; handlers 1 to 4 match item_fun1 to item_fun4 one for one. Each may be
     * null, which leaves that view's taps without effect.
     */
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemClickHandler1;
    private OnItemClickHandler onItemClickHandler2;
    private OnItemClickHandler onItemClickHandler3;
    private OnItemClickHandler onItemClickHandler4;

    public ChatAllOldAdapter(Context mContext, ArrayList<ChatMessage> messagesList,  OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler1,
                          OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3, OnItemClickHandler onItemClickHandler4) {
        this.mList = messagesList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
        this.onItemClickHandler4 = onItemClickHandler4;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_all_old, parent, false));
    }

    /**
     * Holds the caller's list by reference rather than copying it, then rebinds everything; a null
     * list shows as empty.
     */
    public void setData(ArrayList<ChatMessage> messagesList) {
        this.mList = messagesList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        ChatMessage messages = mList.get(position);
        // The avatar source is decided in three steps: a non-empty value starting with "http" is
        // loaded as is, any other non-empty value is appended to the avatar CDN base path, and an
        // empty value uses a bundled drawable.
        if (FormatUtil.isNotEmpty(messages.getAvatar())) {
            if (messages.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, messages.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + messages.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Only gender 2 selects the girl drawable; every other value shows the boy drawable.
            if (messages.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // The nickname is passed through FormatUtil.subString with 4 before it is shown.
        holder.item_title.setText(FormatUtil.subString(messages.getNickName(), 4));
        // Builds the subtitle with a single space as separator: age 30 in "Xi'an" reads "30
        // Xi'an", a null age leaves just the location, and a null location is replaced by "未知", as
        // in "30 未知".
        StringBuilder characterBuilder = new StringBuilder();
        if (messages.getAge() != null) {
            characterBuilder.append(messages.getAge());
            characterBuilder.append(" ");
        }
        if (messages.getLocation() != null) {
            characterBuilder.append(messages.getLocation());
        } else {
            characterBuilder.append("未知");
        }
        holder.item_title_sub.setText(characterBuilder.toString());

       // Both states set a background explicitly, so a recycled row never keeps the previous
       // user's mute look; item_fun1 shows no text here.
       if(messages.isSpeakerForbidden()){
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_tag0);
        }else{
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_tag1);
        }

        // Fresh listeners are attached on each bind, each capturing the position at bind time and
        // forwarding it only when its handler is non-null.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler1 != null) {
                    onItemClickHandler1.onItemClick(position);
                }
            }
        });
        holder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler2 != null) {
                    onItemClickHandler2.onItemClick(position);
                }
            }
        });
        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler3 != null) {
                    onItemClickHandler3.onItemClick(position);
                }
            }
        });
        holder.item_fun4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickHandler4 != null) {
                    onItemClickHandler4.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reporting 0 for a null list keeps onBindViewHolder from ever indexing a missing list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * All four action slots are plain Views because binding only changes item_fun1's background
     * and attaches click listeners.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        View item_fun1;
        View item_fun2;
        View item_fun3;
        View item_fun4;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_fun2 = itemView.findViewById(R.id.item_fun2);
            item_fun3 = itemView.findViewById(R.id.item_fun3);
            item_fun4 = itemView.findViewById(R.id.item_fun4);
        }
    }
}
