/*
 * Binds invite entries into rows that show an avatar, a shortened nickname and one of two action
 * views, chosen by the entry's charge-back value. The host supplies the list and four click
 * handlers through the constructor, and setData replaces the list and redraws all rows. The avatar
 * and the three action views each send taps to their own handler, along with the row position
 * captured at bind time.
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
import com.fenrora.hongniang.response.shortResponse.InviteResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class InviteRewardAdapter extends RecyclerView.Adapter<InviteRewardAdapter.MyHolder> {
    /**
     * Held by reference and may be null. A null list reads as zero rows.
     */
    private ArrayList<InviteResponse.Invite> mList;
    private Context mContext;


    /**
     * Handlers for taps on the avatar, item_fun1, item_fun2 and item_fun3, in that order.
     */
    private OnItemClickHandler onItemClickHandler;

    private OnItemClickHandler onItemClickHandler1;

    private OnItemClickHandler onItemClickHandler2;

    private OnItemClickHandler onItemClickHandler3;

    public InviteRewardAdapter(Context mContext, ArrayList<InviteResponse.Invite> mList, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_money_list, parent, false));
    }

    /**
     * Swaps in the new list and rebinds every row, so each row's visibility state and captured
     * click position are rebuilt.
     */
    public void setData(ArrayList<InviteResponse.Invite> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        InviteResponse.Invite invite = mList.get(position);
        // Uses the same avatar rule as InviteMoneyListAdapter. An "http" prefix means a full
        // address, another non-empty value is appended to the avatar base, and an empty value
        // picks a placeholder by gender.
        if(FormatUtil.isNotEmpty(invite.getAvatar())) {
            if(invite.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, invite.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/"+invite.getAvatar(), holder.item_icon, true);
            }
        }else{
            if(invite.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        // Charge-back -1 and 0 each show item_fun2 with their own label and background and hide
        // item_fun3. Any other value, such as 1 or -2, hides item_fun2 and shows item_fun3. Each
        // branch sets the visibility of both views, because a recycled holder keeps the state left
        // by its previous row.
        switch (invite.getChargeBack()){
            case -1:
                holder.item_fun2.setText("已领取");
                holder.item_fun2.setBackgroundResource(R.drawable.bg_online_tag0);
                holder.item_fun2.setVisibility(View.VISIBLE);
                holder.item_fun3.setVisibility(View.GONE);
                break;
            case 0:
                holder.item_fun2.setText("一键唤醒");
                holder.item_fun2.setBackgroundResource(R.drawable.bg_online_tag3);
                holder.item_fun2.setVisibility(View.VISIBLE);
                holder.item_fun3.setVisibility(View.GONE);
                break;
            default:
                holder.item_fun2.setVisibility(View.GONE);
                holder.item_fun3.setVisibility(View.VISIBLE);
                break;
        }

        // The nickname goes through FormatUtil.subString with a limit of 6.
        holder.item_title.setText(FormatUtil.subString(invite.getNickName(), 6));




        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // item_fun1 is never hidden here, so its handler can fire for every row.
        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler1.onItemClick(position);
            }
        });

        // A view set to GONE receives no taps, so this handler fires only for rows whose
        // charge-back is -1 or 0.
        holder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler2.onItemClick(position);
            }
        });

        // Reachable only for rows whose charge-back is neither -1 nor 0, since those are the only
        // rows that show item_fun3.
        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler3.onItemClick(position);
            }
        });


    }




    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never dereferences it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        ImageView item_icon;
        TextView item_title;

        /**
         * item_fun1 and item_fun3 are only clicked or toggled, so plain View is enough. item_fun2
         * is a TextView because it also gets a label.
         */
        View item_fun1;
        TextView item_fun2;
        View item_fun3;


        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_fun2 = itemView.findViewById(R.id.item_fun2);
            item_fun3 = itemView.findViewById(R.id.item_fun3);
        }
    }
}
