/*
 * Fills a RecyclerView with cards for nearby users. Each card shows a headwear badge, the main
 * avatar, a strip of up to four extra photos with a "+N" counter, income, education and marital
 * tags, a declaration, age and location, a VIP badge, an online marker and a room-type action
 * button. Rows are recycled, so onBindViewHolder sets visibility on every branch and a row never
 * keeps state from the user it showed before. Taps on the photos, layout_tag3 and the main avatar
 * go to the left handler, and taps on the action button go to the right handler. Both handlers
 * receive the bound position.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class NearByNewAdapter extends RecyclerView.Adapter<NearByNewAdapter.MyHolder> {
    private Context mContext;
    /**
     * Holds the caller's list reference as given. setData swaps it, and a null list counts as
     * empty in getItemCount.
     */
    private ArrayList<NearBy.User> mList;
    /**
     * Receives taps on the four photo slots, layout_tag3 and the main avatar. Nothing checks it
     * for null before the call, so it must be non-null for those taps.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    /**
     * Receives taps on the item_fun action button only. Like the left handler, it is called
     * without a null check.
     */
    private OnItemClickHandler onItemRightClickHandler;
    public NearByNewAdapter(Context context, ArrayList<NearBy.User> list, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        mList = list;
        mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nearby_new, parent, false));
    }

    /**
     * Replaces the reference rather than merging, then forces a full rebind of every visible row.
     * Passing null empties the list.
     */
    public void setData(ArrayList<NearBy.User> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        NearBy.User user = mList.get(position);

        //头饰
        if (user.getLaborLevel() > 0) {
            holder.item_icon_head.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.drawable.ic_head_type13_big,
                    holder.item_icon_head, false);
        } else if (FormatUtil.isNotEmpty(user.getHeadType())) {
            // Only the codes 7, 8, 14, 15 and 16 have headwear art. Any other non-empty code hides
            // the badge, as an empty code does.
            switch (user.getHeadType()) {
                case "7":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_big_head_7,
                            holder.item_icon_head, false);
                    break;
                case "8":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_big_head_8,
                            holder.item_icon_head, false);
                    break;
                case "14":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type14_big,
                            holder.item_icon_head, false);
                    break;
                case "15":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type15_big,
                            holder.item_icon_head, false);
                    break;
                case "16":
                    holder.item_icon_head.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.ic_head_type16_big,
                            holder.item_icon_head, false);
                    break;
                default:
                    holder.item_icon_head.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.item_icon_head.setVisibility(View.GONE);
        }

        // An avatar value that starts with "http" is used as a full URL. Any other value is
        // treated as a file name, joined to the fixed CDN base with a "mid_" prefix, and drawn
        // with an 8dp corner radius converted to pixels.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, user.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8));
            else
                ImageUtil.showImg(mContext, "https://a-cdn.avatars.example/user/avatar/v1/mid_" + user.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8));
        } else {
            // With no avatar, gender 2 gets the girl placeholder. Every other gender value,
            // including 0 or unknown, gets the boy placeholder.
            if (user.getGender() == 2)
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8));
            else
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8));
        }
        // Both decoration icons are loaded on every bind. The visibility of item_icon_tag2 is
        // decided further down, from the declaration length.
        ImageUtil.showImg(mContext, R.drawable.ic_near_des_new,
                holder.item_icon_tag, false);
        ImageUtil.showImg(mContext, R.drawable.ic_near_des_new_more,
                holder.item_icon_tag2, false);
        // While the current time is below this fixed millisecond constant, the three profile tags
        // get grey text and a grey background. Once the time passes it, this block changes
        // nothing. The same constant gates the button colours further down.
        if (System.currentTimeMillis() < 1586016000000L) {
            holder.tv_income.setTextColor(Color.parseColor("#666666"));
            holder.tv_college.setTextColor(Color.parseColor("#666666"));
            holder.tv_marriage.setTextColor(Color.parseColor("#666666"));
            holder.tv_income.setBackgroundResource(R.drawable.bg_near_new_tag_grey);
            holder.tv_college.setBackgroundResource(R.drawable.bg_near_new_tag_grey);
            holder.tv_marriage.setBackgroundResource(R.drawable.bg_near_new_tag_grey);
        }


        // An empty or missing income shows "未知" instead. The education and marital tags below use
        // the same fallback.
        if (FormatUtil.isNotEmpty(user.getIncome()))
            holder.tv_income.setText(user.getIncome());
        else
            holder.tv_income.setText("未知");

        if (FormatUtil.isNotEmpty(user.getEducation()))
            holder.tv_college.setText(user.getEducation());
        else
            holder.tv_college.setText("未知");

        if (FormatUtil.isNotEmpty(user.getMarital()))
            holder.tv_marriage.setText(user.getMarital());
        else
            holder.tv_marriage.setText("未知");

        // Both views start hidden on every bind, so only the branches below can show them again.
        // This keeps a recycled row from keeping a placeholder or a fourth slot from an earlier
        // user.
        holder.layout_empty_avatar.setVisibility(View.GONE);
        holder.layout_avatar4.setVisibility(View.GONE);
        if (user.getAvatarAll() != null && user.getAvatarAll().size() > 0) {
            // The counter shows how many entries lie beyond index 4. For example, 7 entries show
            // "+3", and 4 or fewer entries hide it.
            if (user.getAvatarAll().size() > 4) {
                holder.tv_avatar_more.setVisibility(View.VISIBLE);
                holder.tv_avatar_more.setText(String.format("+%s", user.getAvatarAll().size() - 4));
            } else {
                holder.tv_avatar_more.setVisibility(View.GONE);
            }

            // The strip reads entries 1 to 4 only, so a list with exactly one entry fills no slot.
            // The empty placeholder is shown in its place.
            if (user.getAvatarAll().size() == 1) {
                holder.layout_empty_avatar.setVisibility(View.VISIBLE);
            }

            // Slot 1 needs at least 2 entries. When it fails, no later slot can succeed either, so
            // slots 2 to 4 are hidden at the same point.
            if (1 < user.getAvatarAll().size()) {
                holder.iv_avatar1.setVisibility(View.VISIBLE);
                String avatar1 = user.getAvatarAll().get(1);
                // An empty entry keeps the slot visible but clears its image.
                if (FormatUtil.isNotEmpty(avatar1)) {
                    // A gallery entry starting with "http" is used as-is. Any other entry is
                    // joined to the CDN base without the "mid_" prefix the main avatar gets, and
                    // drawn with a 4dp corner radius.
                    if (avatar1.startsWith("http"))
                        ImageUtil.showImg(mContext, avatar1, holder.iv_avatar1, false, FormatUtil.Dp2Px(mContext, 4));
                    else
                        ImageUtil.showImg(mContext, "https://a-cdn.avatars.example/user/avatar/v1/" + avatar1, holder.iv_avatar1, false, FormatUtil.Dp2Px(mContext, 4));
                } else {
                    holder.iv_avatar1.setImageDrawable(null);
                }
            } else {
                holder.iv_avatar1.setVisibility(View.GONE);
                holder.iv_avatar2.setVisibility(View.GONE);
                holder.iv_avatar3.setVisibility(View.GONE);
                holder.layout_avatar4.setVisibility(View.GONE);
            }

            // Slot 2 needs at least 3 entries. For example, with 2 entries only slot 1 stays
            // visible, and slot 3 and the fourth container are hidden here.
            if (2 < user.getAvatarAll().size()) {
                holder.iv_avatar2.setVisibility(View.VISIBLE);
                String avatar2 = user.getAvatarAll().get(2);
                if (FormatUtil.isNotEmpty(avatar2)) {
                    if (avatar2.startsWith("http"))
                        ImageUtil.showImg(mContext, avatar2, holder.iv_avatar2, false, FormatUtil.Dp2Px(mContext, 4));
                    else
                        ImageUtil.showImg(mContext, "https://a-cdn.avatars.example/user/avatar/v1/" + avatar2, holder.iv_avatar2, false, FormatUtil.Dp2Px(mContext, 4));
                } else {
                    holder.iv_avatar2.setImageDrawable(null);
                }
            } else {
                holder.iv_avatar2.setVisibility(View.GONE);
                holder.iv_avatar3.setVisibility(View.GONE);
                holder.layout_avatar4.setVisibility(View.GONE);
            }

            // Slot 3 needs at least 4 entries. A failure also hides the fourth container, since
            // that slot needs more.
            if (3 < user.getAvatarAll().size()) {
                holder.iv_avatar3.setVisibility(View.VISIBLE);
                String avatar3 = user.getAvatarAll().get(3);
                if (FormatUtil.isNotEmpty(avatar3)) {
                    if (avatar3.startsWith("http"))
                        ImageUtil.showImg(mContext, avatar3, holder.iv_avatar3, false, FormatUtil.Dp2Px(mContext, 4));
                    else
                        ImageUtil.showImg(mContext, "https://a-cdn.avatars.example/user/avatar/v1/" + avatar3, holder.iv_avatar3, false, FormatUtil.Dp2Px(mContext, 4));
                } else {
                    holder.iv_avatar3.setImageDrawable(null);
                }
            } else {
                holder.iv_avatar3.setVisibility(View.GONE);
                holder.layout_avatar4.setVisibility(View.GONE);
            }

            // The fourth slot sits inside its own container, so both the container and the image
            // must be made visible. At least 5 entries are needed.
            if (4 < user.getAvatarAll().size()) {
                holder.layout_avatar4.setVisibility(View.VISIBLE);
                holder.iv_avatar4.setVisibility(View.VISIBLE);
                String avatar4 = user.getAvatarAll().get(4);
                if (FormatUtil.isNotEmpty(avatar4)) {
                    if (avatar4.startsWith("http"))
                        ImageUtil.showImg(mContext, avatar4, holder.iv_avatar4, false, FormatUtil.Dp2Px(mContext, 4));
                    else
                        ImageUtil.showImg(mContext, "https://a-cdn.avatars.example/user/avatar/v1/" + avatar4, holder.iv_avatar4, false, FormatUtil.Dp2Px(mContext, 4));
                } else {
                    holder.iv_avatar4.setImageDrawable(null);
                }
            } else {
                holder.layout_avatar4.setVisibility(View.GONE);
            }

        } else {
            // A null or empty photo list hides every slot and the counter, and shows the empty
            // placeholder instead.
            holder.iv_avatar1.setVisibility(View.GONE);
            holder.iv_avatar2.setVisibility(View.GONE);
            holder.iv_avatar3.setVisibility(View.GONE);
            holder.iv_avatar4.setVisibility(View.GONE);
            holder.tv_avatar_more.setVisibility(View.GONE);
            holder.layout_empty_avatar.setVisibility(View.VISIBLE);
        }

        //交友心声过长时显示“更多”图标
        holder.item_icon_tag2.setVisibility(View.GONE);

        // The nickname goes through FormatUtil.subString with a limit of 6 before it is shown.
        holder.item_title.setText(FormatUtil.subString(user.getNickName(), 6));
        if (FormatUtil.isNotEmpty(user.getDeclaration())) {
            holder.item_title_sub.setText(user.getDeclaration());
            // Only declarations longer than 42 characters turn the "more" icon back on. For
            // example, 43 characters show it, and 42 leave it hidden from the reset above.
            if (user.getDeclaration().length() > 42) {
                holder.item_icon_tag2.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty declaration shows this fixed placeholder text, and the "more" icon stays
            // hidden.
            holder.item_title_sub.setText("这个人很懒，还没有填写交友心声呢");
        }
        if (FormatUtil.isNotEmpty(user.getAge())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(user.getAge());
        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            // Hiding the separator here is repeated below, where the separator is set again from
            // both age and location.
            holder.item_title_tag.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(user.getLocation())) {
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setText(user.getLocation());
        } else {
            holder.item_title_detail2.setVisibility(View.GONE);
        }

        //vip标识
        if (FormatUtil.isNotEmpty(user.getVipType())) {
            holder.item_vip_tag.setVisibility(View.VISIBLE);
            switch (user.getVipType()) {
                case "vip3":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, holder.item_vip_tag, false);
                    break;
                case "vip7":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, holder.item_vip_tag, false);
                    break;
                case "vip30":
                    ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, holder.item_vip_tag, false);
                    break;
                default:
                    holder.item_vip_tag.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.item_vip_tag.setVisibility(View.GONE);
        }

        // The separator between age and location is shown only when both are present. For example,
        // an age with no location leaves it hidden.
        holder.item_title_tag.setVisibility(View.GONE);
        if (FormatUtil.isNotEmpty(user.getAge()) && FormatUtil.isNotEmpty(user.getLocation())) {
            holder.item_title_tag.setVisibility(View.VISIBLE);
        }

        // The online marker is made visible first, because the room-type switch below may hide it
        // again for users who are in a room.
        holder.item_online_status.setVisibility(View.VISIBLE);
        // An offline value above zero shows the offline icon. Zero or a negative value shows the
        // online icon.
        if (user.getOffline() > 0) {
            //离线状态
            ImageUtil.showImg(mContext, R.drawable.ic_offline_new,
                    holder.item_online_status, false);
        } else {
            //在线状态
            ImageUtil.showImg(mContext, R.drawable.ic_online_new,
                    holder.item_online_status, false);
        }

        //用户所在房间的类型
        if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
            // Both a room id and a room type are needed. When either is missing, the else branch
            // shows the plain message button.
            holder.tv_icon_tag.setVisibility(View.VISIBLE);
            // Each known room type hides the online marker and sets the button's text and
            // background, plus a matching tag background. Types 3 and 4 share the 5-person style.
            // Unknown types fall back to the message button and hide the tag.
            switch (user.getRoomType()) {
                case "1":
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("去相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type1);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type1_tag);
                    break;
                case "2":// 专属相亲
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("专属相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type2);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type2_tag);
                    break;
                case "3":// 5人相亲
                case "4":
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("5人相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type3);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type3_tag);
                    break;
                case "5":// 7人相亲
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("7人相亲");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type5);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type5_tag);
                    break;
                case "6":// 多人语音
                    holder.item_online_status.setVisibility(View.GONE);
                    holder.item_fun.setText("多人语音");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type6);
                    holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type6_tag);
                    break;
                default:
                    holder.tv_icon_tag.setVisibility(View.GONE);
                    holder.item_fun.setText("发消息");
                    holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type0);
                    break;
            }
        } else {
            holder.tv_icon_tag.setVisibility(View.GONE);
            holder.item_fun.setText("发消息");
            holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type0);
        }
        // This runs after the room-type switch, so while the time is below the same constant the
        // grey backgrounds replace whatever the switch set.
        if (System.currentTimeMillis() < 1586016000000L) {
            holder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type_grey);
            holder.tv_icon_tag.setBackgroundResource(R.drawable.bg_near_new_type_tag_grey);
        }

        // Each listener captures the position passed to this bind. Setting a new listener on every
        // bind replaces the one left by the row's previous user.
        holder.iv_avatar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        holder.iv_avatar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        holder.iv_avatar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        holder.iv_avatar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        holder.layout_tag3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        // This is the only view wired to the right handler. Whatever label the room-type switch
        // gave the button, the tap reports just the position.
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemRightClickHandler.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called with a null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up every child view once when a row is inflated, so onBindViewHolder can reach them
     * without searching again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon_head;
        View layout_empty_avatar;
        View layout_avatar4;
        ImageView iv_avatar1, iv_avatar2, iv_avatar3, iv_avatar4;
        TextView tv_avatar_more;
        TextView tv_icon_tag;
        TextView tv_income, tv_marriage, tv_college;
        View layout_tag3;
        ImageView item_icon, item_icon_tag, item_icon_tag2, item_vip_tag, item_online_status;
        TextView item_title, item_title_sub, item_title_detail, item_title_detail2, item_fun;
        View item_title_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon_head = itemView.findViewById(R.id.item_icon_head);
            layout_empty_avatar = itemView.findViewById(R.id.layout_empty_avatar);
            layout_avatar4 = itemView.findViewById(R.id.layout_avatar4);
            iv_avatar1 = itemView.findViewById(R.id.iv_avatar1);
            iv_avatar2 = itemView.findViewById(R.id.iv_avatar2);
            iv_avatar3 = itemView.findViewById(R.id.iv_avatar3);
            iv_avatar4 = itemView.findViewById(R.id.iv_avatar4);
            tv_avatar_more = itemView.findViewById(R.id.tv_avatar_more);
            tv_icon_tag = itemView.findViewById(R.id.tv_icon_tag);
            tv_income = itemView.findViewById(R.id.tv_income);
            tv_marriage = itemView.findViewById(R.id.tv_marriage);
            tv_college = itemView.findViewById(R.id.tv_college);
            layout_tag3 = itemView.findViewById(R.id.layout_tag3);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_online_status = itemView.findViewById(R.id.item_online_status);
            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }

}
