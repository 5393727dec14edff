/*
 * Builds rows for a list of Message entries; the only subtitle text it writes reports that the
 * sender viewed the user's profile. Each row gets an avatar, an optional VIP frame and badge, an
 * avatar mask, a head decoration, the nickname and an age/location line. onBindViewHolder requests
 * images first and then sets the decoration views' visibility in a separate pass, so a reused
 * holder does not keep stale decorations. Row clicks go to the OnItemClickHandler with the bound
 * position, and setData swaps the whole list and redraws.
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
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class LookedListAdapter extends RecyclerView.Adapter<LookedListAdapter.MyHolder> {
    private ArrayList<Message> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    private static final String TAG = "MessageAdapter";

    /**
     * The handler must be non-null before any row is tapped, since every row's click listener
     * calls it.
     */
    public LookedListAdapter(Context context, ArrayList<Message> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_looked, parent, false));
    }

    /**
     * 设置数据并刷新列表
     */

    public void setData(ArrayList<Message> list) {
        // Stores the passed list itself rather than a copy and redraws every row, so later edits
        // to that list appear only after another notify.
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Message message = mList.get(position);
        // Only the last row hides its divider. It uses INVISIBLE rather than GONE, so that row
        // keeps the same height as the others.
        if (position == mList.size() - 1)
            holder.iv_line.setVisibility(View.INVISIBLE);
        else
            holder.iv_line.setVisibility(View.VISIBLE);
        //头像
        if (FormatUtil.isNotEmpty(message.getAvatar())) {

            // An avatar that already starts with http is loaded as given. Anything else is treated
            // as a file name and appended to the avatar base path.
            if (message.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, message.getAvatar(), holder.item_icon, true);
            else
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + message.getAvatar(), holder.item_icon, true);
        } else {
            // Without an avatar, gender 2 gets the girl placeholder, and any other value,
            // including 0, gets the boy placeholder.
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }


        //Vip 标签

        if (FormatUtil.isNotEmpty(message.getVipType())) {
            // Only vip3, vip7 and vip30 load a frame and a badge, and any other VIP string loads
            // nothing. Whether the two views show at all is decided further down.
            switch (message.getVipType()) {
                case "vip3":
                    ImageUtil.showImg(mContext, R.drawable.header_vip_3, holder.item_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, holder.item_vip_tag, false);
                    break;
                case "vip7":
                    ImageUtil.showImg(mContext, R.drawable.header_vip_7, holder.item_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, holder.item_vip_tag, false);
                    break;
                case "vip30":
                    ImageUtil.showImg(mContext, R.drawable.header_vip_30, holder.item_icon_tag, false);
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, holder.item_vip_tag, false);
                    break;
                default:
                    break;
            }

        }


        //头像遮罩
        if (FormatUtil.isNotEmpty(message.getHeadType()) && ("17".equals(message.getHeadType()) || "18".equals(message.getHeadType()) || "19".equals(message.getHeadType()) || "20".equals(message.getHeadType()))) {
            // Head types 17 to 20 are masks, not frames: each one shows the mask view with its own
            // drawable, for example "18" loads ic_mask_2. Any other head type hides the mask, so a
            // reused row drops it.
            holder.item_icon_mask.setVisibility(View.VISIBLE);
            switch (message.getHeadType()) {
                case "17":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_0, holder.item_icon_mask, false);
                    break;
                case "18":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_2, holder.item_icon_mask, false);
                    break;
                case "19":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_3, holder.item_icon_mask, false);
                    break;
                case "20":
                    ImageUtil.showImg(mContext, R.drawable.ic_mask_1, holder.item_icon_mask, false);
                    break;
                default:
                    break;
            }
        } else
            holder.item_icon_mask.setVisibility(View.GONE);


        //头饰
        if (FormatUtil.isNotEmpty(message.getHeadId())) {
            // A head id takes precedence over the head type. The id is looked up as a shop entry
            // through DataUtil, and its pic field is appended to the effect image path.
            String pic = DataUtil.getShopBean(mContext, message.getHeadId()).optString("pic");
            ImageUtil.showImg(mContext, "https://a-cdn.example/pic/effect/" + pic, holder.item_icon_avatar, false);
        } else if (FormatUtil.isNotEmpty(message.getHeadType())) {
            // Head types with no case here, such as 10 to 12 or the mask types 17 to 20, request
            // no frame image. Type 5 is the only one whose frame also depends on gender.
            switch (message.getHeadType()) {
                case "1":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, holder.item_icon_avatar, false);
                    break;
                case "2":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, holder.item_icon_avatar, false);
                    break;
                case "3":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, holder.item_icon_avatar, false);
                    break;
                case "4":
                    ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, holder.item_icon_avatar, false);
                    break;
                case "5":
                    if (message.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, holder.item_icon_avatar, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, holder.item_icon_avatar, false);
                    }
                    break;
                case "6":
                    ImageUtil.showImg(mContext, R.drawable.ic_woman_king, holder.item_icon_avatar, false);
                    break;
                case "7":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type7, holder.item_icon_avatar, false);
                    break;
                case "8":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type8, holder.item_icon_avatar, false);
                    break;
                case "9":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type9, holder.item_icon_avatar, false);
                    break;
                case "13":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type13, holder.item_icon_avatar, false);
                    break;
                case "14":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type14, holder.item_icon_avatar, false);
                    break;
                case "15":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type15, holder.item_icon_avatar, false);
                    break;
                case "16":
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type16, holder.item_icon_avatar, false);
                    break;
            }
        }


        // All three views are hidden first and shown again only when an image was requested
        // for them above. This way a reused holder does not keep showing the previous row's badge
        // or frame.
        holder.item_icon_tag.setVisibility(View.GONE);
        holder.item_vip_tag.setVisibility(View.GONE);
        holder.item_icon_avatar.setVisibility(View.GONE);

        // These three strings must match the cases of the VIP switch above; a new VIP type needs
        // both places changed, or its images stay hidden.
        if ("vip3".equals(message.getVipType()) || "vip7".equals(message.getVipType()) || "vip30".equals(message.getVipType())) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_vip_tag.setVisibility(View.VISIBLE);
        }
        // This list mirrors the head type cases of the frame switch, so a row with head type "17"
        // shows its mask but keeps the frame view hidden. Like the VIP check, it must change
        // together with the switch.
        if (FormatUtil.isNotEmpty(message.getHeadId()) || Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "13", "14", "15", "16").contains(message.getHeadType())) {
            holder.item_icon_avatar.setVisibility(View.VISIBLE);
        }


        //名称
        holder.item_title.setText(message.getNickName());


        // Only message type 1001 writes the subtitle: the relative time from
        // FormatUtil.getChatDistance, followed by the viewed-your-profile text.
        if (message.getMsgType() == 1001) {
            holder.item_title_sub.setText(String.format("%s查看了您的个人信息", FormatUtil.getChatDistance(message.getTime())));
        }

        // A location containing "____" or "爱心" is never shown, and for such rows only a nonzero
        // age appears. Otherwise the branches below cover five cases: age with location (age, tag
        // view and location all visible), age alone, location alone (placed in the age field) and
        // neither (all three hidden). An age of 0 counts as missing.
        if (FormatUtil.isNotEmpty(message.getLocation()) && (message.getLocation().contains("____") || message.getLocation().contains("爱心"))) {
            if (message.getAge() != 0) {
                holder.item_title_detail.setVisibility(View.VISIBLE);
                holder.item_title_tag.setVisibility(View.GONE);
                holder.item_title_detail2.setVisibility(View.GONE);
                holder.item_title_detail.setText(String.format("%s", message.getAge()));
            } else {
                holder.item_title_detail.setVisibility(View.GONE);
                holder.item_title_tag.setVisibility(View.GONE);
                holder.item_title_detail2.setVisibility(View.GONE);
            }
        } else if (message.getAge() != 0 && FormatUtil.isNotEmpty(message.getLocation())) {
            // For example, age 25 with location "Shanghai" shows "25", the tag view and "Shanghai"
            // together.
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(String.format("%s", message.getAge()));
            holder.item_title_detail2.setText(message.getLocation());

        } else if (message.getAge() != 0) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(String.format("%s", message.getAge()));
        } else if (FormatUtil.isNotEmpty(message.getLocation())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(message.getLocation());
        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
        }


        // The listener captures the position this row was bound with, so the handler receives that
        // index. A new listener replaces the old one on every bind.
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

    /**
     * Caches every view of the row layout once per holder, so onBindViewHolder can set them
     * without repeated lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        View iv_line;
        ImageView item_icon_avatar;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_detail;
        TextView item_title_detail2;
        TextView item_title_tag;
        TextView item_unread;
        TextView item_time;

        ImageView item_icon_tag;
        ImageView item_vip_tag;
        ImageView item_icon_mask;


        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_unread = itemView.findViewById(R.id.item_unread);
            item_time = itemView.findViewById(R.id.item_time);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
        }
    }
}
