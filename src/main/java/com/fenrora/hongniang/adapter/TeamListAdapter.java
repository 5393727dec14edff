/*
 * Shows a list of TeamListResponse.MatchMaker entries in a RecyclerView, one item_dd_team row per
 * entry. The caller passes the list and three click handlers to the constructor, and setData later
 * swaps the list and rebinds every row. onBindViewHolder fills the avatar, name, role tag, ID line
 * and four stat fields from the entry at that position. It sends taps on the row, item_fun2 and
 * item_fun3 to the first, second and third handler, each with that position. A null list shows no
 * rows.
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
import com.fenrora.hongniang.response.shortResponse.TeamListResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.MyHolder> {
    /**
     * Backing list read on every bind; the constructor and setData store the caller's reference as
     * given, so later edits to it show only after a notify call.
     */
    private ArrayList<TeamListResponse.MatchMaker> mList;
    private Context mContext;
    /**
     * Handler 1 receives whole-row taps, handler 2 item_fun2 taps and handler 3 item_fun3 taps,
     * each with the bound position.
     */
    private OnItemClickHandler onItemClickHandler1, onItemClickHandler2, onItemClickHandler3;

    public TeamListAdapter(Context mContext, ArrayList<TeamListResponse.MatchMaker> mList, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent supply layout params while RecyclerView
        // attaches the row itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dd_team,
                parent, false));
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row is rebound; a null
     * list makes getItemCount return 0.
     */
    public void setData(ArrayList<TeamListResponse.MatchMaker> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder viewHolder, final int position) {
        TeamListResponse.MatchMaker dataBean = mList.get(position);


        // An avatar starting with "http" is used as a full URL; any other non-empty value is
        // treated as a file name appended to the fixed avatar base path, e.g. "a.jpg" becomes base
        // + "a.jpg". With no avatar, gender 2 gets default_girl and every other gender
        // default_boy.
        if (FormatUtil.isNotEmpty(dataBean.getAvatar())) {
            if (dataBean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, dataBean.getAvatar(), viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" +
                                dataBean.getAvatar(), viewHolder.item_icon,
                        true);
            }
        } else {
            if (dataBean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, viewHolder.item_icon, true);
            }
        }
        viewHolder.item_title.setText(dataBean.getNickName());
        // Only type 1 picks its tag from gender and shows the red 解除绑定 label. Types 2 and 3 share
        // the same gray item_fun3 text and differ only in tag icon. handler3 is wired for every
        // type. Any other gender or type shows no tag image.
        viewHolder.item_tag.setImageDrawable(null);
        switch (dataBean.getType()) {
            case 1:
                switch (dataBean.getGender()) {
                    case 1:
                        viewHolder.item_tag.setImageResource(R.drawable.icon_yl_new);
                        break;
                    case 2:
                        viewHolder.item_tag.setImageResource(R.drawable.icon_hn_new);
                        break;
                    case 3:
                        viewHolder.item_tag.setImageResource(R.drawable.icon_dd_new);
                        break;
                }
                viewHolder.item_fun3.setText("解除绑定");
                viewHolder.item_fun3.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                break;
            case 2:
                viewHolder.item_tag.setImageResource(R.drawable.icon_dd_new);
                viewHolder.item_fun3.setText("该用户为督导");
                viewHolder.item_fun3.setTextColor(mContext.getResources().getColor(R.color.color_gray));
                break;
            case 3:
                viewHolder.item_tag.setImageResource(R.drawable.icon_jdd_new);
                viewHolder.item_fun3.setText("该用户为督导");
                viewHolder.item_fun3.setTextColor(mContext.getResources().getColor(R.color.color_gray));
                break;
        }

        // Each field goes through %s, e.g. uid 1024 gives "ID:1024", count 3 gives "3场" and time
        // 12 gives "12小时"; income is first formatted by FormatUtil.formatMoney with the 元 unit.
        viewHolder.item_title_sub.setText(String.format("ID:%s", dataBean.getUid()));
        viewHolder.item_info1.setText(dataBean.getInvite());
        viewHolder.item_info2.setText(String.format("%s场", dataBean.getCount()));
        viewHolder.item_info3.setText(String.format("%s小时", dataBean.getTime()));
        viewHolder.item_info4.setText(String.format("%s", FormatUtil.formatMoney(dataBean.getIncome(), "元", false)));
        // Listeners are set again on every bind, so a recycled holder drops the previous row's
        // listeners; each one captures the position passed to this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler1.onItemClick(position);
            }
        });
        viewHolder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler2.onItemClick(position);
            }
        });
        viewHolder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler3.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before data arrives.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up each child view once per inflated row so onBindViewHolder can reuse the references
     * without calling findViewById again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item_icon, item_tag;
        private TextView item_title, item_title_sub,  item_info1, item_info2, item_info3, item_info4;
        private TextView item_fun2, item_fun3;


        private MyHolder(View view) {
            super(view);

            item_icon = view.findViewById(R.id.item_icon);
            item_tag = view.findViewById(R.id.item_tag);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);

            item_info1 = view.findViewById(R.id.item_info1);
            item_info2 = view.findViewById(R.id.item_info2);
            item_info3 = view.findViewById(R.id.item_info3);
            item_info4 = view.findViewById(R.id.item_info4);

            item_fun2 = view.findViewById(R.id.item_fun2);
            item_fun3 = view.findViewById(R.id.item_fun3);

        }
    }
}
