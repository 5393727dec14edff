/*
 * Shows a selectable list of LoverApplys entries. Each row has an avatar (a full URL, a name on
 * the avatar base URL, or a gender default), the nickname, a selection icon taken from isSelected,
 * and the other party's ID. A row tap only reports its position to the handler. The owner must
 * flip the entry's selected flag and rebind, for example through setData, before the icon changes.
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
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class QLSetAdapter extends RecyclerView.Adapter<QLSetAdapter.MyHolder> {

    private ArrayList<MainPageResponse.LoverApplys> mList;
    private Context mContext;
    /**
     * This handler is called directly on every row tap, so it must not be null.
     */
    private OnItemClickHandler onItemClickHandler;

    public QLSetAdapter(Context context, ArrayList<MainPageResponse.LoverApplys> data, OnItemClickHandler onItemClickHandler) {
        mList = data;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ql_set, parent, false));
    }

    public void setData(ArrayList<MainPageResponse.LoverApplys> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        MainPageResponse.LoverApplys loverApplys = mList.get(position);
        if (FormatUtil.isNotEmpty(loverApplys.getAvatar())) {
            if (loverApplys.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, loverApplys.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + loverApplys.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (loverApplys.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // Both states set an image, so a recycled row always shows the current entry's flag.
        if (loverApplys.isSelected()) {
            holder.item_icon_sub.setImageResource(R.drawable.icon_ql_selected);
        } else {
            holder.item_icon_sub.setImageResource(R.drawable.icon_ql_unselected);
        }
        holder.item_title.setText(loverApplys.getNickName());
        // Shows the ID of the party that is not fromId. When fromId equals sendUid the receiver's
        // ID is shown, otherwise the sender's, so fromId "7", sendUid "7" and receiveUid "9" give
        // "ID:9". An empty fromId also selects the sender's ID. Exceptions are caught, and the
        // rest of the bind continues.
        try {
            if (FormatUtil.isNotEmpty(loverApplys.getFromId()) && loverApplys.getFromId().equals(loverApplys.getSendUid())) {
                holder.item_title_sub.setText(String.format("ID:%s", loverApplys.getReceiveUid()));
            } else {
                holder.item_title_sub.setText(String.format("ID:%s", loverApplys.getSendUid()));
            }
        } catch (Exception e) {
        }
        // The position is captured at bind time, and setData rebinds every row, so it stays in
        // step with the list after a swap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_icon_sub;
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
