/*
 * Shows a fan ranking where entries of type 1 become a fan-club header and all others become fan
 * rows. getItemViewType reads each entry's type, and onBindViewHolder calls it again to choose the
 * holder cast, so it must agree with the layout onCreateViewHolder inflated. Header binding splits
 * on whether the entry carries a uid: with one it fills the owner's avatar, name, score and heart
 * layout, and without one it sets only the closed tag. Avatar and help-icon taps all go to one
 * OnItemChildClickHandler as (position, uid). The help icon sends a null uid.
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
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<RankFansResponse.Fans> mList;
    /**
     * Shared by every tappable child; the second argument tells them apart, carrying a uid for
     * avatar taps and null for the help icon.
     */
    private OnItemChildClickHandler itemChildClickHandler;
    /**
     * onCreateViewHolder checks only the head code; every other value inflates the content layout.
     */
    private static final int TYPE_FANS_HEAD = 0;
    private static final int TYPE_FANS_CONTENT = 1;


    public FansAdapter(Context mContext, ArrayList<RankFansResponse.Fans> mList, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FANS_HEAD:
                return new FansHeadHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fans_head, parent, false));
            default:
                return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_fans_content, parent, false));
        }
    }

    public void setData(ArrayList<RankFansResponse.Fans> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * An entry type of 1 selects the header; any other value, such as 0 or 2, gives a content row.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType() == 1 ? TYPE_FANS_HEAD : TYPE_FANS_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final RankFansResponse.Fans bean = mList.get(position);

        switch (getItemViewType(position)) {
            case TYPE_FANS_HEAD:
                FansHeadHolder fansHeadHolder = (FansHeadHolder) holder;
                //粉丝团开启
                if (FormatUtil.isNotEmpty(bean.getUid())) {

                    // Header avatars that are not full http URLs get a "mid_" prefix under the
                    // avatar CDN, while content rows use the bare file name.
                    if(FormatUtil.isNotEmpty(bean.getAvatar())) {
                        if (bean.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(mContext, bean.getAvatar(), fansHeadHolder.item_icon, true);
                        } else {
                            ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/mid_" + bean.getAvatar(), fansHeadHolder.item_icon, true);
                        }
                    }else{
                        if(bean.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.default_girl, fansHeadHolder.item_icon, true);
                        }else {
                            ImageUtil.showImg(mContext, R.drawable.default_boy, fansHeadHolder.item_icon, true);
                        }
                    }

                    // icon_sh marks a club that has an owner; the branch without a uid sets
                    // icon_sh_no instead.
                    ImageUtil.showImg(mContext, R.drawable.icon_sh, fansHeadHolder.item_tag, false);
                    fansHeadHolder.item_title.setText(bean.getNickName());
                    fansHeadHolder.item_title_sub.setText(String.format("%s", bean.getScore()));
                    // The heart layout is made visible only in this branch, when the entry has an
                    // owner uid.
                    fansHeadHolder.layout_heart.setVisibility(View.VISIBLE);
                    // Tapping the owner's avatar reports the position and that uid.
                    fansHeadHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    });
                    //粉丝团未开启
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_sh_no, fansHeadHolder.item_tag, false);
                }

                // Both header backgrounds are set whether or not the club has an owner.
                ImageUtil.showImg(mContext, R.drawable.bg_fans_header, fansHeadHolder.iv_fans_header1, false);
                ImageUtil.showImg(mContext, R.drawable.bg_fans_header_tag, fansHeadHolder.iv_fans_header2, false);

                // Reports a null uid so the handler can tell the help icon from an avatar tap.
                fansHeadHolder.item_question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemChildClickHandler.onItemClick(position, null);
                    }
                });
                break;
            default:
                FansContentHolder fansContentHolder = (FansContentHolder) holder;
                // Same avatar rule as the other adapters: http values load directly, others go
                // under the avatar CDN base, and gender picks a placeholder when empty.
                if(FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), fansContentHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + bean.getAvatar(), fansContentHolder.item_icon, true);
                    }
                }else{
                    if(bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, fansContentHolder.item_icon, true);
                    }else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, fansContentHolder.item_icon, true);
                    }
                }

                // The small sex icon depends only on gender, 2 giving the girl icon and anything
                // else the boy icon, whether or not an avatar exists.
                if (bean.getGender() == 2) {
                    fansContentHolder.item_icon_sub.setImageResource(R.drawable.girl);
                } else {
                    fansContentHolder.item_icon_sub.setImageResource(R.drawable.boy);
                }
                fansContentHolder.item_title.setText(bean.getNickName());

                // Age is added only when above zero, followed by " | "; location falls back to
                // "未知" when empty. Age 23 with location X gives "23 | X", age 0 with no location
                // gives "未知".
                StringBuilder sb = new StringBuilder();
                if (bean.getAge() > 0) {
                    sb.append(bean.getAge());
                    sb.append(" | ");
                }
                sb.append(FormatUtil.isNotEmpty(bean.getLocation())?bean.getLocation():"未知");

                fansContentHolder.item_title_sub.setText(sb.toString());
                fansContentHolder.item_title_gift.setText(String.format("%s", bean.getScore()));
                // Row avatar taps send the entry's uid as stored, with no emptiness check in this
                // branch.
                fansContentHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemChildClickHandler.onItemClick(position, bean.getUid());
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * layout_heart and item_question are held as plain Views because only visibility and click
     * listeners are used on them.
     */
    static class FansHeadHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_tag;
        ImageView iv_fans_header1;
        ImageView iv_fans_header2;
        View layout_heart;
        TextView item_title;
        TextView item_title_sub;
        View item_question;

        private FansHeadHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_tag = itemView.findViewById(R.id.item_tag);
            iv_fans_header1 = itemView.findViewById(R.id.iv_fans_header1);
            iv_fans_header2 = itemView.findViewById(R.id.iv_fans_header2);
            layout_heart = itemView.findViewById(R.id.layout_heart);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_question = itemView.findViewById(R.id.item_question);
        }
    }

    /**
     * Caches the content row's five child views once per inflated layout.
     */
    static class FansContentHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        TextView item_title_gift;

        private FansContentHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
        }
    }
}
