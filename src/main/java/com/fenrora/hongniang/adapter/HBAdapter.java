/*
 * Lists the people who received red packets, showing each one's avatar, a shortened nickname, the
 * amount received and the time. Rows are built from one layout in MyHolder and filled in
 * onBindViewHolder from the HBResponse at that position. setData swaps the list and redraws every
 * row. Rows have no click handling.
 */
package com.fenrora.hongniang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.HBResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class HBAdapter extends RecyclerView.Adapter<HBAdapter.MyHolder> {

    private ArrayList<HBResponse> mList;
    private Context mContext;

    public HBAdapter(Context context, ArrayList<HBResponse> list) {
        mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hb, parent, false));
    }

    public void setData(ArrayList<HBResponse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        HBResponse response = mList.get(position);
        // Absolute http(s) avatars load as given, and other non-empty values get the avatar host
        // prefix.
        if (FormatUtil.isNotEmpty(response.getAvatar())) {
            if (response.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, response.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + response.getAvatar(), holder.item_icon, true);
            }
        } else {
            // The image is cleared when there is no avatar. Otherwise a recycled holder would keep
            // showing the previous person's picture.
            holder.item_icon.setImageDrawable(null);
        }
        // Names longer than five characters are cut down through FormatUtil.subString with a
        // length of 4. For example, a six-character name is shortened, while a five-character name
        // is shown in full. An empty or null name is set as it stands.
        if(FormatUtil.isNotEmpty(response.getNickName())) {
            if (response.getNickName().length() > 5) {
                holder.item_title.setText(FormatUtil.subString(response.getNickName(), 4));
            } else {
                holder.item_title.setText(response.getNickName());
            }
        } else {
            holder.item_title.setText(response.getNickName());
        }
        // The amount is inserted into the "received a %s-yuan red packet" text without any
        // formatting, and the time goes through FormatUtil.formatTime4.
        holder.item_title_sub.setText(String.format("领取了%s元红包", response.getAmount()));
        holder.item_time.setText(String.format("%s", FormatUtil.formatTime4(response.getTime())));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_time;
        TextView item_title_sub;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_time = view.findViewById(R.id.item_time);
            item_title_sub = view.findViewById(R.id.item_title_sub);
        }
    }
}
