/*
 * Lists the users a person has invited, with each one's ID, hours spent in rooms and income. When
 * an invitee has reached a reward tier that has not been paid yet, the row shows a claim button
 * with the tier amount. The constructor takes two handlers: one for avatar taps and one for the
 * claim button, and both receive only the row position. setData replaces the list and redraws
 * every row.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.HNInviteResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HNInviteAdapter extends RecyclerView.Adapter<HNInviteAdapter.MyHolder> {

    private ArrayList<HNInviteResponse.Invite> mList;
    private Context mContext;
    /**
     * Called with the row position when the avatar is tapped.
     */
    private OnItemClickHandler onItemClickHandler;
    /**
     * Called with the row position when item_fun3, the claim control, is tapped.
     */
    private OnItemClickHandler onItemClickHandler2;

    public HNInviteAdapter(Context context, ArrayList<HNInviteResponse.Invite> list,
                           OnItemClickHandler onItemClickHandler,
                           OnItemClickHandler onItemClickHandler2) {
        mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hn_invite, parent, false));
    }

    /**
     * Keeps the given list by reference and rebinds all rows.
     */
    public void setData(ArrayList<HNInviteResponse.Invite> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final HNInviteResponse.Invite invite = mList.get(position);
        // Uses the same avatar rule as the other adapters: http URLs are used as is, other
        // non-empty values get the host prefix, and an empty avatar clears the image so a recycled
        // row does not show someone else.
        if (FormatUtil.isNotEmpty(invite.getAvatar())) {
            if (invite.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, invite.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + invite.getAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(invite.getNickName());
        holder.item_title_sub.setText(String.format("ID:%s", invite.getUid()));
        // The room time is divided by 60 and shown with two decimals. For example, 90 becomes
        // "1.50小时" and 0 becomes "0.00小时".
        holder.item_tag1.setText(String.format("%s小时", new DecimalFormat("0.00").format(invite.getInroomTime() / 60f)));
        // The income is formatted by FormatUtil.formatMoney with no unit, and "元" is appended here
        // instead.
        holder.item_tag2.setText(String.format("%s元", FormatUtil.formatMoney(invite.getIncome(), null, false)));
        holder.item_icon.setOnClickListener(v -> onItemClickHandler.onItemClick(position));
        holder.item_fun3.setOnClickListener(v -> onItemClickHandler2.onItemClick(position));
        // A claim is pending while the reward count is below the achieved count. For example,
        // reward 1 and achieve 3 shows the button and the second tier's amount.
        if (invite.getReward() < invite.getAchieve()) {
            holder.item_fun3.setVisibility(View.VISIBLE);
            holder.item_tag3.setVisibility(View.VISIBLE);
            // The reward count selects the amount of the next tier to claim: 0 gives ¥100, 1 gives
            // ¥200 and 2 gives ¥500. Other values set no text on the tag.
            switch (invite.getReward()) {
                case 0:
                    holder.item_tag3.setText("¥100");
                    break;
                case 1:
                    holder.item_tag3.setText("¥200");
                    break;
                case 2:
                    holder.item_tag3.setText("¥500");
                    break;
            }
        } else {
            // Both the claim button and the amount tag are hidden once every achieved tier has
            // been rewarded, so recycled rows do not keep a stale button.
            holder.item_fun3.setVisibility(View.GONE);
            holder.item_tag3.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_tag1;
        TextView item_tag2;
        TextView item_tag3;
        View item_fun3;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_tag1 = view.findViewById(R.id.item_tag1);
            item_tag2 = view.findViewById(R.id.item_tag2);
            item_fun3 = view.findViewById(R.id.item_fun3);
            item_tag3 = view.findViewById(R.id.item_tag3);
        }
    }
}
