/*
 * Binds system Message objects into item_message_system rows, each showing the content text, a
 * fixed local news icon and the message time formatted by FormatUtil.getChatDistance. The adapter
 * has no click handling; setData replaces the list with a full refresh, and a null list counts as
 * empty.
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
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class SystemMsgAdapter extends RecyclerView.Adapter<SystemMsgAdapter.MyHolder> {
    private Context mContext;
    /**
     * Typed as ArrayList to match the constructor and setData. It is held by reference, so changes
     * the caller makes through its own reference appear on the next bind or notify call.
     */
    private ArrayList<Message> mList;


    public SystemMsgAdapter(Context context, ArrayList<Message> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_system, parent, false));
    }
    public void setData(ArrayList<Message> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Every row shows the same drawable resource, so only the text and the time differ from
        // message to message.
        Message socketResponse = mList.get(position);
        holder.item_title.setText(socketResponse.getContent());
        ImageUtil.showImg(mContext,R.drawable.news, holder.item_icon, false);
        // The stored time is passed unchanged to FormatUtil.getChatDistance, which returns the
        // text shown in item_time.
        holder.item_time.setText(FormatUtil.getChatDistance(socketResponse.getTime()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item_icon;
        private TextView item_title, item_time;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
