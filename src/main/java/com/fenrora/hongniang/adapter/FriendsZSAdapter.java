/*
 * Shows a list of User objects in a RecyclerView and sorts each entry into one of four row kinds:
 * header, footer, friend applicant or ordinary friend. Which kind applies depends on the footer
 * flag, an empty uid and the apply flag. Every row is inflated from the same friend item layout,
 * but onBindViewHolder fills in only friend and applicant rows. For those rows it loads the
 * avatar, draws the VIP and frame decorations, and sets the visibility of tags, subtitle, details,
 * buttons and the online dot from the user's fields. A tap on a friend or applicant row sends the
 * bound position to the OnItemClickHandler given at construction, and setData swaps the whole list
 * and rebinds every row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class FriendsZSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from the constructor or setData. A null list counts as zero rows in
     * getItemCount.
     */
    private ArrayList<User> mList;
    private Context mContext;
    /**
     * Receives the adapter position of a tapped friend or applicant row. Header and footer rows
     * never set a listener.
     */
    private OnItemClickHandler onItemClickHandler;

    public FriendsZSAdapter(Context context, ArrayList<User> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item layout into MyHolder, so the MyHolder cast in
        // onBindViewHolder holds for any row. Passing false for attachToRoot leaves adding the
        // view to RecyclerView.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_zs, parent, false));
    }

    /**
     * Replaces the reference rather than merging. notifyDataSetChanged makes every visible row
     * rebind, so no per-item animations run.
     */
    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * View type codes returned by getItemViewType. RecyclerView keeps a separate recycled-holder
     * pool for each code.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_FRIEND_APPLY = 2;
    private static final int TYPE_FOOTER = 3;

    @Override
    public int getItemViewType(int position) {
        // The checks run in priority order. A footer flag wins even when uid is empty, then an
        // empty uid makes a header, then the apply flag. For example, a user with a non-empty uid
        // and isApply true gives TYPE_FRIEND_APPLY (2); the same user with isApply false gives
        // TYPE_FRIEND (1).
        User user = mList.get(position);
        if (user.isFooter()) return TYPE_FOOTER;
        if (FormatUtil.isEmpty(user.getUid())) {
            return TYPE_HEAD;
        }
        if (user.isApply()) {
            return TYPE_FRIEND_APPLY;
        }
        return TYPE_FRIEND;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final User user = mList.get(position);
        // Header and footer rows skip this block entirely, so they keep the views as inflated.
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_FRIEND || itemViewType == TYPE_FRIEND_APPLY) {
            final MyHolder myHolder = (MyHolder) holder;
            if (FormatUtil.isNotEmpty(user.getAvatar())) {
                // An avatar value that starts with "http" is used as the full URL. Any other
                // non-empty value is treated as a path and appended to the CDN avatar base, so
                // "a.jpg" becomes the base plus "a.jpg". With no avatar, gender 2 picks the girl
                // default and any other gender value picks the boy default.
                if (user.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, user.getAvatar(), myHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + user.getAvatar(), myHolder.item_icon, true);
                }
            } else {
                if (user.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
                }
            }
            // The listener is replaced on every bind, so a recycled holder reports the row it now
            // shows. The position it sends is the value captured at bind time.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickHandler.onItemClick(position);
                }
            });
            myHolder.item_title.setText(user.getNickName());

            // The VIP codes "vip3", "vip7" and "vip30" each choose a matching frame and badge. Any
            // other non-empty code clears both images so a recycled row does not keep the previous
            // user's art. When vipType is empty these images are left alone, but the views are
            // hidden further down.
            if (FormatUtil.isNotEmpty(user.getVipType())) {
                switch (user.getVipType()) {
                    case "vip3":
                        ImageUtil.showImg(mContext, R.drawable.header_vip_3, myHolder.item_icon_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, myHolder.item_vip_tag, false);
                        break;
                    case "vip7":
                        ImageUtil.showImg(mContext, R.drawable.header_vip_7, myHolder.item_icon_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, myHolder.item_vip_tag, false);
                        break;
                    case "vip30":
                        ImageUtil.showImg(mContext, R.drawable.header_vip_30, myHolder.item_icon_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, myHolder.item_vip_tag, false);
                        break;
                    default:
                        myHolder.item_icon_tag.setImageDrawable(null);
                        myHolder.item_vip_tag.setImageDrawable(null);
                        break;
                }
            }
            // A non-empty headId takes priority over headType. The shop bean looked up for that id
            // supplies the "pic" file name, which is appended to the effect CDN base.
            if (FormatUtil.isNotEmpty(user.getHeadId())) {
                String headId = user.getHeadId();
                JSONObject shopBean = DataUtil.getShopBean(mContext, headId);
                String img = shopBean.optString("pic");
                ImageUtil.showImg(mContext, "https://cdn.app.example/pic/effect/" + img, myHolder.item_icon_avatar, false);
            } else if (FormatUtil.isNotEmpty(user.getHeadType())) {
                // Each head type code maps to a fixed drawable. Codes "1" and "3" map crosswise to
                // type3 and type1, code "5" also depends on gender (2 is girl), and any unlisted
                // code such as "10" clears the frame image.
                switch (user.getHeadType()) {
                    case "1":
                        ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, myHolder.item_icon_avatar, false);
                        break;
                    case "2":
                        ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, myHolder.item_icon_avatar, false);
                        break;
                    case "3":
                        ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, myHolder.item_icon_avatar, false);
                        break;
                    case "4":
                        ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, myHolder.item_icon_avatar, false);
                        break;
                    case "5":
                        if (user.getGender() == 2) {
                            ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, myHolder.item_icon_avatar, false);
                        } else {
                            ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, myHolder.item_icon_avatar, false);
                        }
                        break;
                    case "6":
                        ImageUtil.showImg(mContext, R.drawable.ic_woman_king, myHolder.item_icon_avatar, false);
                        break;
                    case "7":
                        ImageUtil.showImg(mContext, R.drawable.ic_head_type7, myHolder.item_icon_avatar, false);
                        break;
                    case "8":
                        ImageUtil.showImg(mContext, R.drawable.ic_head_type8, myHolder.item_icon_avatar, false);
                        break;
                    case "9":
                        ImageUtil.showImg(mContext, R.drawable.ic_head_type9, myHolder.item_icon_avatar, false);
                        break;
                    case "13":
                        ImageUtil.showImg(mContext, R.drawable.ic_head_type13, myHolder.item_icon_avatar, false);
                        break;
                    case "14":
                        ImageUtil.showImg(mContext, R.drawable.ic_head_type14, myHolder.item_icon_avatar, false);
                        break;
                    case "15":
                        ImageUtil.showImg(mContext, R.drawable.ic_head_type15, myHolder.item_icon_avatar, false);
                        break;
                    case "16":
                        ImageUtil.showImg(mContext, R.drawable.ic_head_type16, myHolder.item_icon_avatar, false);
                        break;
                    default:
                        myHolder.item_icon_avatar.setImageDrawable(null);
                        break;
                }
            }
            // All three decoration views are hidden first and shown again only when their source
            // field is non-empty, so a recycled holder never keeps the previous row's visibility.
            // For example, vipType "vip99" clears both images in the default branch but still
            // makes their views visible here.
            myHolder.item_icon_tag.setVisibility(View.GONE);
            myHolder.item_vip_tag.setVisibility(View.GONE);
            myHolder.item_icon_avatar.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(user.getVipType())) {
                myHolder.item_icon_tag.setVisibility(View.VISIBLE);
                myHolder.item_vip_tag.setVisibility(View.VISIBLE);
            }
            if (FormatUtil.isNotEmpty(user.getHeadId()) || FormatUtil.isNotEmpty(user.getHeadType())) {
                myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
            }
            // Set on both branches because the holder may be reused from a row with the opposite
            // flag.
            if (user.isLover()) {
                myHolder.item_ql_tag.setVisibility(View.VISIBLE);
            } else {
                myHolder.item_ql_tag.setVisibility(View.GONE);
            }
            // Applicants always show the guest info block. A non-applicant with both rid and
            // roomType non-empty gets the room-name subtitle instead. Everyone else falls back to
            // the guest info block.
            if (user.isApply()) {
                myHolder.item_title_sub.setVisibility(View.GONE);
                myHolder.layout_guest_info.setVisibility(View.VISIBLE);
            } else if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                myHolder.item_title_sub.setVisibility(View.VISIBLE);
                myHolder.item_title_sub.setText(String.format("正在“%s”相亲", user.getRoomName()));
                myHolder.layout_guest_info.setVisibility(View.GONE);
            } else {
                myHolder.item_title_sub.setVisibility(View.GONE);
                myHolder.layout_guest_info.setVisibility(View.VISIBLE);
            }
            // The age text and its companion tag view appear and disappear together, only when age
            // is non-empty.
            if (FormatUtil.isNotEmpty(user.getAge())) {
                myHolder.item_title_detail.setVisibility(View.VISIBLE);
                myHolder.item_title_tag.setVisibility(View.VISIBLE);
                myHolder.item_title_detail.setText(user.getAge());
            } else {
                myHolder.item_title_detail.setVisibility(View.GONE);
                myHolder.item_title_tag.setVisibility(View.GONE);
            }
            // The location text is shown only when non-empty and hidden otherwise, so an old
            // location never lingers on a reused row.
            if (FormatUtil.isNotEmpty(user.getLocation())) {
                myHolder.item_title_detail2.setVisibility(View.VISIBLE);
                myHolder.item_title_detail2.setText(user.getLocation());
            } else {
                myHolder.item_title_detail2.setVisibility(View.GONE);
            }
            // Applicants get both action buttons and no online dot. Other users get no buttons,
            // and the online dot appears only when getOffline() is zero or negative, so an offline
            // value of 3 hides it.
            if (user.isApply()) {
                myHolder.item_fun_left.setVisibility(View.VISIBLE);
                myHolder.item_fun.setVisibility(View.VISIBLE);
                myHolder.item_online_status.setVisibility(View.GONE);
            } else {
                myHolder.item_fun_left.setVisibility(View.GONE);
                myHolder.item_fun.setVisibility(View.GONE);
                if (user.getOffline() > 0) {
                    myHolder.item_online_status.setVisibility(View.GONE);
                } else {
                    myHolder.item_online_status.setVisibility(View.VISIBLE);
                }
            }
            // The selection mark is hidden on every bound row.
            myHolder.item_selected.setVisibility(View.GONE);
            // The same room test as the subtitle picks a background for the button from room types
            // 1, 2, 3, 5 and 6. Any other type leaves whatever background the recycled button
            // already had. The visibility set here is overridden by the line after this block.
            if (!user.isApply() && FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                myHolder.item_fun.setVisibility(View.VISIBLE);
                switch (user.getRoomType()) {
                    case "1":
                        myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type1_r);
                        break;
                    case "2":
                        myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type2_r);
                        break;
                    case "3":
                        myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type3_r);
                        break;
                    case "5":
                        myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type5_r);
                        break;
                    case "6":
                        myHolder.item_fun.setBackgroundResource(R.drawable.bg_near_new_type6_r);
                        break;
                }
            }
            // This picker has no room or apply action for the button, so it stays hidden and a tap
            // on that spot still picks the row.
            myHolder.item_fun.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the item views once per inflated layout so binding does no view searches. Each id
     * must exist in item_friend_zs, because Android's findViewById returns null for a missing id.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_selected;
        ImageView item_icon;
        ImageView item_icon_avatar;
        ImageView item_vip_tag;
        ImageView item_ql_tag;
        View layout_guest_info;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_detail;
        TextView item_title_detail2;
        View item_title_tag;
        View item_online_status;
        Button item_fun;
        Button item_fun_left;
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_selected = itemView.findViewById(R.id.item_selected);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_ql_tag = itemView.findViewById(R.id.item_ql_tag);
            layout_guest_info = itemView.findViewById(R.id.layout_guest_info);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_online_status = itemView.findViewById(R.id.item_online_status);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_fun_left = itemView.findViewById(R.id.item_fun_left);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }

    /**
     * Keeps the title view of a header row layout.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Keeps the title and delete text views of a footer row layout.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_del;

        private FooterHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_del = itemView.findViewById(R.id.item_del);
        }
    }

}
