/*
 * Shows a list of friends, each with an avatar, a nickname, two action views and a divider line.
 * Both action views report the row's position to the OnItemClickHandler given at construction.
 * setData replaces the list and rebinds every row, which also moves the hidden divider to the new
 * last row.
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
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GameZSFriendAdapter extends RecyclerView.Adapter<GameZSFriendAdapter.MyHolder> {
    private ArrayList<User> mList;
    private Context mContext;
    /**
     * Called with the bound position when either action view is tapped.
     */
    private OnItemClickHandler onItemClickHandler;

    public GameZSFriendAdapter(Context context, ArrayList<User> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jssf_friend, parent, false));
    }

    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int position) {
        User user = mList.get(position);
        // An avatar starting with "http" is loaded directly, and any other non-empty value is
        // appended to the CDN avatar base. An empty avatar falls back to the girl default for
        // gender 2 and the boy default for anything else.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, user.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + user.getAvatar(), myHolder.item_icon, true);
            }
        } else {
            if (user.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
            }
        }
        myHolder.item_title.setText(user.getNickName());
        // Both listeners send the same position, so the handler cannot tell from this call which
        // of the two views was tapped.
        myHolder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        myHolder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        // Only the last row hides its divider, and INVISIBLE keeps its space so row heights stay
        // equal. With three users, position 2 hides it and positions 0 and 1 show it. Both
        // branches set visibility because holders are reused.
        if(position==mList.size()-1){
            myHolder.item_line.setVisibility(View.INVISIBLE);
        }else{
            myHolder.item_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_fun1;
        TextView item_fun2;
        View item_line;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_fun2 = itemView.findViewById(R.id.item_fun2);
            item_line = itemView.findViewById(R.id.item_line);
        }
    }
}
