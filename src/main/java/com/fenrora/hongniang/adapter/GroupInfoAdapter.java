/*
 * Fills item_group_avatar cells from a list of group members, showing an avatar and nickname per
 * member, a role tag, and an invite cell for entries without a uid. Only the avatar image is
 * clickable, and a tap passes the cell position to an optional OnItemClickHandler. setData
 * replaces the list reference and rebinds every cell.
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
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.MyHolder> {

    private ArrayList<GroupInfoResponse.Member> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    public GroupInfoAdapter(Context context, ArrayList<GroupInfoResponse.Member> list, OnItemClickHandler onItemClickHandler){
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_avatar, parent, false));
    }

    public void setData(ArrayList<GroupInfoResponse.Member> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final GroupInfoResponse.Member member = mList.get(position);

        // The first entry always gets item_tag; from position 1 on, item_tag2 appears only for
        // admins, so an admin at position 0 still shows item_tag alone.
        if(position == 0) {
            holder.item_tag.setVisibility(View.VISIBLE);
            holder.item_tag2.setVisibility(View.GONE);
        } else {
            holder.item_tag.setVisibility(View.GONE);
            if(member.isAdmin()){
                holder.item_tag2.setVisibility(View.VISIBLE);
            } else {
                holder.item_tag2.setVisibility(View.GONE);
            }
        }

        // An empty uid marks a placeholder: the cell becomes an invite button with the invite
        // icon, the text 邀请 and its own colour instead of member data.
        if(FormatUtil.isEmpty(member.getUid())) {
            holder.item_title.setText("邀请");
            ImageUtil.showImg(mContext, R.drawable.icon_group_invite, holder.item_icon, false);
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.group_invite));
        } else {
            // Avatar values starting with http are used as full URLs; any other non-empty value is
            // a name under the fixed CDN avatar folder.
            String avatar = member.getAvatar();
            if (FormatUtil.isNotEmpty(avatar)) {
                if (avatar.startsWith("http")) {
                    ImageUtil.showImg(mContext, avatar, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + avatar, holder.item_icon, true);
                }
            } else {
                // Without an avatar, gender 2 gets the default_girl drawable and every other
                // gender value gets default_boy.
                if (member.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon,true);
                } else {
                    ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon,true);
                }
            }
            holder.item_title.setText(member.getNickName());
            // The text colour is reset here because a recycled cell may have been an invite cell
            // with the invite colour.
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }

        // Only item_icon takes taps; the position passed is the one captured at bind time, and
        // invite cells report their position like members do.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;

        TextView item_tag;
        TextView item_tag2;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);

            item_tag = itemView.findViewById(R.id.item_tag);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
        }
    }
}
