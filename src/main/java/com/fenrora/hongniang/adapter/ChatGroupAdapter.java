/*
 * Binds group chat records into three kinds of rows, picked by each record's gravity: left and
 * right rows share MyHolder, and centre rows use HeaderHolder, which shows only the content text.
 * Right rows take their VIP badge and head frame from state stored on this device (the key_vip_tag
 * preference and DataUtil head data). Left rows take them from the record's own vipType, headId
 * and headType. Both sides then fill the avatar, gift or text content, role tags, time and gender
 * icon the same way. setData swaps the whole backing list, and taps on the avatar are passed to
 * the handler with the row position.
 */
package com.fenrora.hongniang.adapter;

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
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.GroupChatEnter;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The generic base ViewHolder type is needed because rows are either MyHolder or HeaderHolder. The
 * concrete class is chosen from the view type in onCreateViewHolder and cast back in
 * onBindViewHolder.
 */
public class ChatGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These gravity values double as RecyclerView view types, so a record's getGravity must return
     * one of them to get a matching layout.
     */
    public static final int GRAVITY_LEFT = 1001;
    public static final int GRAVITY_CENTER = 1002;
    public static final int GRAVITY_RIGHT = 1003;


    /**
     * The list is stored by reference, not copied. getItemCount treats null as empty, but
     * getItemViewType and onBindViewHolder index it directly.
     */
    private ArrayList<GroupChatEnter.Records> mList;
    private Context mContext;
    /**
     * This may be null; the avatar click listener checks it before calling.
     */
    private OnItemClickHandler onItemClickHandler;

    public ChatGroupAdapter(Context context, ArrayList<GroupChatEnter.Records> list, OnItemClickHandler handler) {
        mList = list;
        mContext = context;
        onItemClickHandler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == GRAVITY_RIGHT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_right, parent, false));
        } else if (viewType == GRAVITY_LEFT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_left, parent, false));
        }
        // This covers GRAVITY_CENTER and any unrecognised gravity. onBindViewHolder casts to
        // HeaderHolder under the same condition, so the two checks must stay in step or the cast
        // fails.
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_center, parent, false));
    }

    /**
     * Swaps the backing list and redraws every row with notifyDataSetChanged. Edits made to the
     * list object elsewhere only show after this or another notify call.
     */
    public void setData(ArrayList<GroupChatEnter.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns gravity unmapped, so it must be one of the GRAVITY values for left or right rows
        // to get MyHolder.
        return mList.get(position).getGravity();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final GroupChatEnter.Records message = mList.get(position);
        int type = getItemViewType(position);
        if (type == GRAVITY_LEFT || type == GRAVITY_RIGHT) {
            MyHolder holder = (MyHolder) viewHolder;
            // For right rows, the badge and frame come from device state rather than from the
            // message, so every right row shows the same badge and frame.
            if (getItemViewType(position) == GRAVITY_RIGHT) {
                // If this preference value is empty or missing, the switch is skipped and the tag
                // images keep whatever they held before. They are still hidden by the visibility
                // reset below.
                String curIcon = Preference.getString(mContext, "key_vip_tag");
                if (FormatUtil.isNotEmpty(curIcon)) {
                    // Only vip3, vip7 and vip30 load images. Any other non-empty value clears the
                    // views, yet still makes them visible below.
                    switch (curIcon) {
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
                // headIcon stays null when DataUtil has no head data, which sends control on to
                // the message's head type.
                String headIcon = null;
                ConfigResponse.EffectShop data = DataUtil.getHeadData(mContext);
                if (data != null) {
                    headIcon = data.getEffectId();
                }
                // A stored effect id takes precedence over the message head type. The id is looked
                // up through DataUtil.getShopBean, and its pic field is appended to a fixed
                // effect-image base. For example, pic "a.png" yields the base followed by "a.png".
                // org.json's optString returns an empty string when the key is absent, leaving the
                // bare base.
                if (FormatUtil.isNotEmpty(headIcon)) {
                    JSONObject object = DataUtil.getShopBean(mContext, headIcon);
                    String pic = object.optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.chatapp.example/pic/effect/" + pic, holder.item_icon_avatar, false);
                } else if (FormatUtil.isNotEmpty(message.getHeadType())) {
                    // Head type codes map to fixed drawables. Codes 1 and 3 point at
                    // ic_year_head_type3 and ic_year_head_type1 respectively, and 5 depends on
                    // gender. Codes with no case clear the frame but still make it visible.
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
                        default:
                            holder.item_icon_avatar.setImageDrawable(null);
                            break;
                    }
                }
                // Visibility is reset to GONE and then reopened because holders are recycled.
                // Without the reset, a row could keep badges or a frame left over from its
                // previous record.
                holder.item_icon_tag.setVisibility(View.GONE);
                holder.item_vip_tag.setVisibility(View.GONE);
                holder.item_icon_avatar.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(curIcon)) {
                    holder.item_icon_tag.setVisibility(View.VISIBLE);
                    holder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                // The frame becomes visible when either source was non-empty, which matches
                // whichever branch above drew into it.
                if (FormatUtil.isNotEmpty(headIcon) || FormatUtil.isNotEmpty(message.getHeadType())) {
                    holder.item_icon_avatar.setVisibility(View.VISIBLE);
                }
            } else {
                // Left rows use the same badge logic as right rows, but driven by the record's own
                // vipType. Only vip3, vip7 and vip30 draw images.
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
                // headId plays the role that the stored effect id plays for right rows, and it
                // takes precedence over headType.
                if (FormatUtil.isNotEmpty(message.getHeadId())) {
                    JSONObject object = DataUtil.getShopBean(mContext, message.getHeadId());
                    String pic = object.optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.chatapp.example/pic/effect/" + pic, holder.item_icon_avatar, false);
                } else if (FormatUtil.isNotEmpty(message.getHeadType())) {
                    // This code-to-drawable table is the same as the right-row switch, so a change
                    // here must be made in both places to keep the two sides consistent.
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
                        default:
                            holder.item_icon_avatar.setImageDrawable(null);
                            break;
                    }
                }
                // The same recycle reset as on the right side. Badges show only when vipType is
                // non-empty, and the frame shows when headId or headType is non-empty.
                holder.item_icon_tag.setVisibility(View.GONE);
                holder.item_vip_tag.setVisibility(View.GONE);
                holder.item_icon_avatar.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(message.getVipType())) {
                    holder.item_icon_tag.setVisibility(View.VISIBLE);
                    holder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                if (FormatUtil.isNotEmpty(message.getHeadId()) || FormatUtil.isNotEmpty(message.getHeadType())) {
                    holder.item_icon_avatar.setVisibility(View.VISIBLE);
                }
            }
            // Avatar values beginning with "http" are used as full URLs. Any other value is
            // appended to the user avatar base path, so "x/y.jpg" becomes the base followed by
            // "x/y.jpg". With no avatar, gender 2 gets the girl default and every other gender
            // value gets the boy default.
            if (FormatUtil.isNotEmpty(message.getAvatar())) {
                if (message.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, message.getAvatar(), holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.chatapp.example/user/avatar/v1/" + message.getAvatar(), holder.item_icon, true);
                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
                }
            }
            // Each bind sets a new listener, replacing the one left from the holder's previous
            // record. The listener reports the position captured at bind time.
            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 头像点击
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });
            // A non-empty type marks a gift row. The content shows the gift line, with the gift
            // name and image made visible. Plain text rows hide both gift views so recycled gift
            // rows do not leak into them.
            if (FormatUtil.isNotEmpty(message.getType())) {
                if (FormatUtil.isNotEmpty(message.getReceiverName())) {
                    // Example: receiver "Bob" gives "送给Bob". The text is then passed through
                    // FormatUtil.subString with limit 6, and the span runs from index 2 to the
                    // trimmed length. This colours everything after the two-character prefix in
                    // group_invite.
                    String describe = String.format("送给%s", FormatUtil.isNotEmpty(message.getReceiverName()) ? message.getReceiverName() : "");
                    describe = FormatUtil.subString(describe, 6);
                    FormatUtil.setSpanColor(holder.item_content, describe, 2, describe.length(), mContext.getResources().getColor(R.color.group_invite));
                } else {
                    // With no receiver, the content is only the fixed two-character "sent"
                    // wording, with no coloured span.
                    holder.item_content.setText("送出");
                }
                // The gift image is loaded from getGiftPath as given, without the base-path
                // prefixing used for avatars.
                holder.item_content_tag.setText(message.getGiftName());
                ImageUtil.showImg(mContext, message.getGiftPath(), holder.item_content_gift, false);
                holder.item_content_gift.setVisibility(View.VISIBLE);
                holder.item_content_tag.setVisibility(View.VISIBLE);
            } else {
                holder.item_content.setText(message.getContent());
                holder.item_content_gift.setVisibility(View.GONE);
                holder.item_content_tag.setVisibility(View.GONE);
            }
            holder.item_title.setText(message.getNickName());
            // Owner takes precedence over admin, so a record flagged as both shows only item_tag2.
            // Every branch sets both views explicitly to undo state from recycled holders.
            if (message.isOwner()) {
                holder.item_tag2.setVisibility(View.VISIBLE);
                holder.item_tag3.setVisibility(View.GONE);
            } else if (message.isAdmin()) {
                holder.item_tag2.setVisibility(View.GONE);
                holder.item_tag3.setVisibility(View.VISIBLE);
            } else {
                holder.item_tag2.setVisibility(View.GONE);
                holder.item_tag3.setVisibility(View.GONE);
            }
            // isShowTime decides per record whether the time line appears. When shown, the time is
            // formatted by FormatUtil.getChatDistance.
            if (message.isShowTime()) {
                holder.item_time.setVisibility(View.VISIBLE);
                holder.item_time.setText(FormatUtil.getChatDistance(message.getTime()));
            } else {
                holder.item_time.setVisibility(View.GONE);
            }
            // The gender icon shows girl for gender 2 and boy for any other value, the same split
            // used for the default avatar.
            if (message.getGender() == 2) {
                holder.item_tag.setImageResource(R.drawable.girl);
            } else {
                holder.item_tag.setImageResource(R.drawable.boy);
            }
        } else {
            // Centre rows, or any gravity outside left and right, bind only the content text;
            // every other record field is ignored.
            HeaderHolder holder = (HeaderHolder) viewHolder;
            holder.item_content.setText(message.getContent());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so setData(null) empties the view without
        // onBindViewHolder indexing the list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the views shared by the left and right layouts. Both layouts must define every id
     * looked up here, or findViewById returns null and binding fails on that view.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_avatar, item_icon_tag, item_vip_tag, item_tag, item_content_gift;
        TextView item_time, item_title, item_content, item_content_tag;
        View item_tag2, item_tag3;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_time = itemView.findViewById(R.id.item_time);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            item_tag3 = itemView.findViewById(R.id.item_tag3);
            item_content = itemView.findViewById(R.id.item_content);
            item_content_gift = itemView.findViewById(R.id.item_content_gift);
            item_content_tag = itemView.findViewById(R.id.item_content_tag);
        }
    }

    /**
     * This holder is for centre rows, and the centre layout only needs to provide item_content.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_content;

        private HeaderHolder(@NonNull View itemView) {
            super(itemView);
            item_content = itemView.findViewById(R.id.item_content);
        }
    }
}
