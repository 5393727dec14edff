/*
 * Shows a mixed list in which entries with a non-empty gid are group rows and all other entries
 * are section headers. getItemViewType classifies each position from its data, onCreateViewHolder
 * picks the layout for that type, and onBindViewHolder classifies again to choose between filling
 * a group row and setting a header title from msgType. Group rows report avatar taps to one
 * handler and whole-row taps to the other.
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
import com.fenrora.hongniang.response.shortResponse.GroupResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 用户群组 适配器
 */

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only compared with each other inside this adapter, so they need only be distinct.
     */
    private static final int TYPE_TITLE = 1001;
    private static final int TYPE_CONTENT = 1002;

    /**
     * Headers and groups share this one list; their order is whatever the caller supplies, and the
     * adapter inserts no headers itself.
     */
    private ArrayList<GroupResponse.GroupList> mList; //数据源

    private Context mContext; //上下文
    /**
     * onItemClickHandler gets avatar taps; onItemClickHandler2 gets taps anywhere else on a group
     * row.
     */
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemClickHandler2;

    public GroupListAdapter(Context mContext, ArrayList<GroupResponse.GroupList> mList, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_CONTENT, in practice TYPE_TITLE, gets the header layout.
        if (viewType == TYPE_CONTENT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list, parent, false));
        }
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty gid marks a header. For example, an entry with empty gid and msgType 2
        // becomes a header with the second title. mList must be non-null here, which holds while
        // getItemCount reports rows.
        if (FormatUtil.isNotEmpty(mList.get(position).getGid())) {
            return TYPE_CONTENT;
        }
        return TYPE_TITLE;
    }

    /**
     * Swaps the list and rebinds all rows; view types are re-read, so entries may change between
     * header and group.
     */
    public void setData(ArrayList<GroupResponse.GroupList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GroupResponse.GroupList bean = mList.get(position);

        // Type is derived again from the same data, so the cast matches the holder created for
        // this position.
        if (getItemViewType(position) == TYPE_CONTENT) {
            final MyHolder myHolder = (MyHolder) holder;

            // Relative avatar paths get the fixed CDN base; with no avatar the image is cleared,
            // so a recycled row never shows another group's picture.
            if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                if (bean.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, bean.getAvatar(), myHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.avatar.example/user/avatar/v1/" + bean.getAvatar(), myHolder.item_icon, true);
                }
            } else {
                myHolder.item_icon.setImageDrawable(null);
            }

            // Each bind sets the badge both ways, because holders are reused across groups.
            if (bean.isShowTip()) {
                myHolder.item_icon_tag.setVisibility(View.VISIBLE);
            } else {
                myHolder.item_icon_tag.setVisibility(View.GONE);
            }
            // Name and introduction are set without checks, so null values simply show as empty
            // text.
            myHolder.item_title.setText(bean.getName());
            myHolder.item_title_sub.setText(bean.getIntroduction());
            //标签
            if (bean.getLeaderInfo() != null && bean.getLeaderInfo().size() > 0) {
                // Only the first leader's nickname is shown; a null or empty leader list hides the
                // tag.
                myHolder.item_tag1.setVisibility(View.VISIBLE);
                myHolder.item_tag1.setText(bean.getLeaderInfo().get(0).getNickName());
            } else {
                myHolder.item_tag1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(bean.getLocation())) {
                myHolder.item_tag2.setVisibility(View.VISIBLE);
                myHolder.item_tag2.setText(bean.getLocation());
            } else {
                myHolder.item_tag2.setVisibility(View.GONE);
            }
            // Count is checked as text, then suffixed: a count of "25" shows as "25人".
            if (FormatUtil.isNotEmpty(bean.getCount())) {
                myHolder.item_tag3.setVisibility(View.VISIBLE);
                myHolder.item_tag3.setText(String.format("%s人", bean.getCount()));
            } else {
                myHolder.item_tag3.setVisibility(View.GONE);
            }

            // The avatar has its own listener, so a tap on it goes to the first handler and does
            // not trigger the row listener below.
            myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickHandler2 != null) {
                        onItemClickHandler2.onItemClick(position);
                    }
                }
            });

        } else {
            final HeaderHolder myHolder = (HeaderHolder) holder;

            //标题
            switch (bean.getMsgType()) {
                // msgType 1, 2 and 3 pick the three section titles; any other value sets no text.
                case 1:
                    myHolder.item_title.setText("我的群组");
                    break;
                case 2:
                    myHolder.item_title.setText("我加入的群组");
                    break;
                case 3:
                    myHolder.item_title.setText("推荐群组");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null list yields no rows, which also keeps getItemViewType from being called.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the group-row views, found once per inflated row.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_tag1;
        TextView item_tag2;
        TextView item_tag3;
        View item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_tag1 = itemView.findViewById(R.id.item_tag1);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            item_tag3 = itemView.findViewById(R.id.item_tag3);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }

    /**
     * Header rows need only their title view.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
