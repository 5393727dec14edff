/*
 * Fills each row of a RecyclerView list of invite entries with an avatar, a shortened nickname, a
 * reward count and an action icon. The host passes in the list and the click handlers through the
 * constructor, and can swap the list later through setData, which redraws every row. Taps on the
 * avatar and on the action icon go to their own handlers, along with the row position captured at
 * bind time.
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
import com.fenrora.hongniang.response.shortResponse.InviteMoneyResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class InviteMoneyListAdapter extends RecyclerView.Adapter<InviteMoneyListAdapter.MyHolder> {
    /**
     * Held by reference, not copied, and may be null; getItemCount treats null as an empty list.
     */
    private ArrayList<InviteMoneyResponse.Invites> mList;
    private Context mContext;


    /**
     * Receives taps on the avatar.
     */
    private OnItemClickHandler onItemClickHandler;

    private OnItemClickHandler onItemClickHandler1;

    private OnItemClickHandler onItemClickHandler2;

    /**
     * Receives taps on the action icon (item_fun3).
     */
    private OnItemClickHandler onItemClickHandler3;

    public InviteMoneyListAdapter(Context mContext, ArrayList<InviteMoneyResponse.Invites> mList, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_reward, parent, false));
    }

    /**
     * Replaces the list reference and asks for a full rebind, so every visible row and the
     * position captured by its listeners are refreshed.
     */
    public void setData(ArrayList<InviteMoneyResponse.Invites> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        InviteMoneyResponse.Invites invite = mList.get(position);
        // An avatar starting with "http" is used as a full address. Any other non-empty value is
        // treated as a path and appended to a fixed avatar base address, so "a.jpg" becomes that
        // base followed by "a.jpg".
        if(FormatUtil.isNotEmpty(invite.getAvatar())) {
            if(invite.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, invite.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/"+invite.getAvatar(), holder.item_icon, true);
            }
        }else{
            // With no avatar, gender 2 selects the girl placeholder. Every other value, including
            // 0 or 1, selects the boy placeholder.
            if(invite.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        // Shows the reward inside full-width parentheses over a fixed 3, so reward 1 gives
        // "（1/3）".
        holder.item_title_sub.setText(String.format("（%s/3）", invite.getReward()));

        // Reward 1 with achieve 2 shows the reward icon. An equal or larger reward, such as 2
        // against 2, shows the share icon. Both branches set an image, so a recycled row never
        // keeps the previous row's icon.
        if(invite.getReward() < invite.getAchieve()){
            holder.item_fun3.setImageResource(R.drawable.icon_invite_reward);
        }else{
            holder.item_fun3.setImageResource(R.drawable.icon_invite_share);
        }


        // The nickname goes through FormatUtil.subString with a limit of 6 before it is shown.
        holder.item_title.setText(FormatUtil.subString(invite.getNickName(), 6));




        // Each bind installs a new listener, which replaces the one a recycled holder carried over
        // from its previous row.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });


        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler3.onItemClick(position);
            }
        });


    }




    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached while the list is
        // null.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's views once, when the layout is inflated, so binding does not search the
     * view tree again.
     */
    static class MyHolder extends RecyclerView.ViewHolder{
        ImageView item_icon;
        TextView item_title, item_title_sub;

        ImageView item_fun3;


        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_fun3 = itemView.findViewById(R.id.item_fun3);
        }
    }
}
