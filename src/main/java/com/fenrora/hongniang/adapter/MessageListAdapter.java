package com.fenrora.hongniang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * Binds one conversation row per Message: avatar, VIP frame and badge, mask overlay, head frame,
 * name, subtitle, age and location, and unread badge. Rows are recycled, so every view whose state
 * depends on the message must be set on every bind.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyHolder> {

    private static final String TAG = "MessageAdapter";
    private ArrayList<Message> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public MessageListAdapter(Context mContext, ArrayList<Message> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row. A null list
     * shows an empty list, because getItemCount returns 0.
     */
    public void setData(ArrayList<Message> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        Message message = mList.get(position);
        Log.d(TAG, "onBindViewHolder: " + message.getMsgType() + " " + message.getNickName());
        // A value starting with "http" is used as a full URL; any other non-empty value is a file
        // name under the avatar CDN path. An empty avatar falls back to a default drawable: gender
        // 2 gets the girl image, and every other value gets the boy image.
        if (FormatUtil.isNotEmpty(message.getAvatar())) {
            if (message.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, message.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + message.getAvatar(), holder.item_icon, true);
            }
        } else if (message.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
        } else {
            ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
        }


        // Only "vip3", "vip7" and "vip30" load frame and badge images. The views are made visible
        // further down for any non-empty vipType.
        if (FormatUtil.isNotEmpty(message.getVipType())) {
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
                    holder.item_icon_tag.setImageDrawable(null);
                    holder.item_vip_tag.setImageDrawable(null);
                    break;
            }
        }

        // Head types 17 to 20 show a mask overlay; every other type hides it. The drawable
        // numbering does not follow the type order: 18 uses mask_2, 19 uses mask_3 and 20 uses
        // mask_1.
        if (FormatUtil.isNotEmpty(message.getHeadType()) &&
                ("17".equals(message.getHeadType())
                        || "18".equals(message.getHeadType())
                        || "19".equals(message.getHeadType())
                        || "20".equals(message.getHeadType()))) {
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
            }
        } else {
            holder.item_icon_mask.setVisibility(View.GONE);
        }

        // A non-empty headId takes precedence over headType for the frame. The frame image is the
        // shop item's "pic" field appended to the effect CDN path.
        if (FormatUtil.isNotEmpty(message.getHeadId())) {
            String pic = DataUtil.getShopBean(mContext, message.getHeadId()).optString("pic");
            ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + pic, holder.item_icon_avatar, false);
        } else if (FormatUtil.isNotEmpty(message.getHeadType())) {
            // Types 1 to 3 map to the year frames in reverse order: 1 uses type3 and 3 uses type1.
            // Type 5 depends on gender. Values with no case here, including 17 to 20, clear the
            // frame image.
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
                    if (message.getGender() == 2)
                        ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, holder.item_icon_avatar, false);
                    else ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, holder.item_icon_avatar, false);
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
                default:
                    holder.item_icon_avatar.setImageDrawable(null);
                    break;
            }
        }


        // Hide the optional images first so a recycled row does not keep another message's tags.
        // Only the ones this message has are shown again.
        holder.item_icon_tag.setVisibility(View.GONE);
        holder.item_vip_tag.setVisibility(View.GONE);
        holder.item_icon_avatar.setVisibility(View.GONE);

        if (FormatUtil.isNotEmpty(message.getVipType())) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_vip_tag.setVisibility(View.VISIBLE);
        }
        // The frame view becomes visible whenever headId or headType is set; for a type with no
        // case above it is empty.
        if (FormatUtil.isNotEmpty(message.getHeadId()) || FormatUtil.isNotEmpty(message.getHeadType())) {
            holder.item_icon_avatar.setVisibility(View.VISIBLE);
        }

        // Names longer than 5 characters go through FormatUtil.subString with 4. For example, a
        // 6-character name is passed as (name, 4). Names of 5 characters or fewer, and empty ones,
        // are set unchanged.
        if (FormatUtil.isNotEmpty(message.getNickName())) {
            if (message.getNickName().length() > 5)
                holder.item_title.setText(FormatUtil.subString(message.getNickName(), 4));
            else
                holder.item_title.setText(message.getNickName());
        } else
            holder.item_title.setText(message.getNickName());

        // msgType 1001 is a profile-view notice, and its subtitle is the relative time plus a
        // fixed text, and item_time is cleared.
        if (message.getMsgType() == 1001) {
            holder.item_time.setText("");
            holder.item_title_sub.setText(String.format("%s查看了您的个人信息", FormatUtil.getChatDistance(message.getTime())));
        } else {
            holder.item_time.setText(FormatUtil.getChatDistance(message.getTime()));
            // A gift needs both a non-zero giftId and a gift amount. Without a giftId, amounts "1"
            // to "4" show the recharge text with the nickname. Anything else shows the plain
            // content.
            if (message.getGiftId() != 0 && FormatUtil.isNotEmpty(message.getGiftAmount())) {
                holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
            } else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && ("1".equals(message.getGiftAmount()) ||
                    "2".equals(message.getGiftAmount()) ||
                    "3".equals(message.getGiftAmount()) ||
                    "4".equals(message.getGiftAmount()))) {
                holder.item_title_sub.setText(String.format("%s:[充值爱心]", message.getNickName()));
            } else {
                holder.item_title_sub.setText(message.getContent());
            }
        }

        // A location containing "____" or "爱心" is never shown as a location; in that case only a
        // non-zero age is displayed.
        if (FormatUtil.isNotEmpty(message.getLocation()) && (message.getLocation().contains("____") || message.getLocation().contains("爱心"))) {
            if (message.getAge() != 0) {
                holder.item_title_detail.setVisibility(View.VISIBLE);
                holder.item_title_tag.setVisibility(View.GONE);
                holder.item_title_detail2.setVisibility(View.GONE);
                // The age is formatted to a String because TextView.setText(int) would treat the
                // number as a resource id.
                holder.item_title_detail.setText(String.format("%s", message.getAge()));
            } else {
                holder.item_title_detail.setVisibility(View.GONE);
                holder.item_title_tag.setVisibility(View.GONE);
                holder.item_title_detail2.setVisibility(View.GONE);
            }
        } else {
            // Every branch sets all three views, because a recycled row may have shown a different
            // combination. With both age and location, the separator tag sits between them. With
            // only one, item_title_detail holds whichever value exists.
            if (message.getAge() != 0 && FormatUtil.isNotEmpty(message.getLocation())) {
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
        }


        // ext1 is shown as the unread badge text; an empty value hides the badge.
        if (FormatUtil.isNotEmpty(message.getExt1())) {
            holder.item_unread.setVisibility(View.VISIBLE);
            holder.item_unread.setText(message.getExt1());
        } else {
            holder.item_unread.setVisibility(View.GONE);
        }
        // The listener reports the position this row was bound at.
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
    * Looks up each child view once per inflated row so binds only set content.
    */
   static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_mask, item_icon_avatar;
        TextView item_title, item_title_sub, item_title_detail, item_title_detail2, item_title_tag;
        TextView item_unread, item_time;
        ImageView item_icon_tag, item_vip_tag;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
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
        }
    }
}
