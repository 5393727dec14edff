/*
 * Shows the avatars of hidden message senders as blurred thumbnails, with the final slot always
 * used as a lock tile instead of a sender. Each row, including the lock tile, reports a tap to one
 * handler with its position. setData swaps the list and redraws every row.
 */
package com.fenrora.hongniang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class HideListAdapter extends RecyclerView.Adapter<HideListAdapter.MyHolder> {
    private static final String TAG = "MessageAdapter";
    private ArrayList<Message> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public HideListAdapter(Context context, ArrayList<Message> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_hide, parent, false));
    }

    public void setData(ArrayList<Message> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // The last position always shows the lock image, and the message stored there is never
        // read or displayed. A list of three entries therefore shows two blurred avatars followed
        // by the lock.
        if (position == mList.size() - 1) {
            holder.item_lock.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space, so the lock tile stays the same
            // size as the avatar tiles.
            holder.item_icon.setVisibility(View.INVISIBLE);
        } else {
            // Both views are reset on this branch because a holder that showed the lock may be
            // reused for an avatar row.
            holder.item_lock.setVisibility(View.GONE);
            holder.item_icon.setVisibility(View.VISIBLE);
            Message message = mList.get(position);
            Log.d(TAG, "onBindViewHolder: " + message.getMsgType() + " " + message.getNickName());
            // Avatars are always blurred through showBlurImg. An http URL is used as given, and
            // any other non-empty value gets the host prefix.
            if (FormatUtil.isNotEmpty(message.getAvatar())) {
                if (message.getAvatar().startsWith("http")) {
                    ImageUtil.showBlurImg(mContext, message.getAvatar(), holder.item_icon);
                } else {
                    ImageUtil.showBlurImg(mContext, "https://cdn.example/user/avatar/v1/" + message.getAvatar(), holder.item_icon);
                }
            } else {
                // Without an avatar, gender 2 uses the blurred girl placeholder, and every other
                // gender uses the blurred boy placeholder.
                if (message.getGender() == 2) {
                    ImageUtil.showBlurImg(mContext, R.drawable.default_girl, holder.item_icon);
                } else {
                    ImageUtil.showBlurImg(mContext, R.drawable.default_boy, holder.item_icon);
                }
            }
        }
        // Set for every row, including the lock tile, so the handler must tell the last position
        // apart from the others by itself.
        holder.itemView.setOnClickListener(v -> onItemClickHandler.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_lock;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_lock = view.findViewById(R.id.item_lock);
        }
    }

}
