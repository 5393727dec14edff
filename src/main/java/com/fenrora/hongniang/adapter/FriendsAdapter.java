/*
 * Binds a list of User records to a RecyclerView as four row kinds: section headers, friend rows,
 * friend-request rows and a footer. getItemViewType picks the kind from flags and the uid on each
 * User, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row and
 * wires its clicks to one of five OnItemClickHandler callbacks, each given the row's adapter
 * position. The list can be replaced through setData, and an edit mode set through setEditAble
 * swaps the row's right button for a selection toggle on friend rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.json.JSONObject;

import java.util.ArrayList;

//联系人适配器
public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to inflate layouts and to load images through ImageUtil.
     */
    private Context mContext;
    /**
     * Holds headers, friends, requests and footer in display order; may be null, in which case
     * getItemCount reports zero rows.
     */
    private ArrayList<User> mList;
    /**
     * Fired by the left button on request rows and by a tap anywhere on a friend row.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    /**
     * Fired by the right button on request rows, and on friend rows only when the user has both a
     * room id and a room type.
     */
    private OnItemClickHandler onItemRightClickHandler;
    /**
     * Fired by a tap on the avatar image of friend and request rows.
     */
    private OnItemClickHandler onItemClickHandler;
    /**
     * Fired only by the delete view in the footer row.
     */
    private OnItemClickHandler onItemDelHandler;
    /**
     * Fired by the selection toggle, which is visible only in edit mode on friend rows.
     */
    private OnItemClickHandler onItemSelectHandler;
    /**
     * Read only while binding, so a change takes effect on rows bound after it.
     */
    private boolean editAble;
    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_FRIEND = 1;
    private static final int TYPE_FRIEND_APPLY = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Shared by friend and request rows; both layouts are expected to contain every id looked up
     * here, since onBindViewHolder uses the fields without null checks.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        /**
         * Overlay shown only for a head type of "17", "18", "19" or "20".
         */
        ImageView item_icon_mask;
        ImageView item_selected;//选中
        ImageView item_icon;//头像
        ImageView item_icon_avatar;//头像挂件
        ImageView item_vip_tag;//vip标签
        ImageView item_ql_tag;//情侣标签
        View layout_guest_info;
        TextView item_title;//标题
        TextView item_title_sub;//副标题
        TextView item_title_detail;//详情
        TextView item_title_detail2;//详情2
        View item_title_tag;
        View item_online_status;//在线标签
        Button item_fun;//右侧按钮
        Button item_fun_left;
        /**
         * Receives the VIP frame picture, while item_vip_tag receives the VIP badge picture.
         */
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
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
     * Header row with one title whose text depends on whether it heads the request or the friend
     * section.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Footer row whose title text comes from the footer User's location field.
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

    /**
     * Stores the list and callbacks as given and does not copy the list, so later changes to it
     * show only after a notify call such as setData.
     */
    public FriendsAdapter(Context context, ArrayList<User> list, OnItemClickHandler onItemLeftClickHandler,
                          OnItemClickHandler onItemRightClickHandler, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemDelHandler, OnItemClickHandler onItemSelectHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemSelectHandler = onItemSelectHandler;
    }

    /**
     * Any view type other than footer, head or request falls through to the plain friend layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_FOOTER:
                return new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friends_footer, parent, false));
            case TYPE_HEAD:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, parent, false));
            case TYPE_FRIEND_APPLY:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply, parent, false));
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false));
        }
    }

    /**
     * Replaces the whole list and redraws every row; no finer-grained change events are sent.
     */
    public void setData(ArrayList<User> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must trigger a rebind, for example through
     * setData, for visible rows to change.
     */
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    /**
     * The checks run in a fixed order: a footer flag wins even when uid is empty, then an empty
     * uid marks a header, and only a User with a uid is tested for isApply. For example, a User
     * with no uid and isApply true becomes a header titled as the request section.
     */
    @Override
    public int getItemViewType(int position) {
        User user = mList.get(position);
        if (user.isFooter()) {
            return TYPE_FOOTER;
        } else if (FormatUtil.isEmpty(user.getUid())) {
            //头
            return TYPE_HEAD;
        } else if (user.isApply()) {
            return TYPE_FRIEND_APPLY;
        } else {
            return TYPE_FRIEND;
        }
    }

    /**
     * Each view is set on every bind, because holders are recycled between users and a view left
     * untouched would keep the previous user's state.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        User user = mList.get(position);
        switch (getItemViewType(position)) {
            // Headers reuse isApply to pick between the request and friend section titles.
            case TYPE_HEAD: {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                if (user.isApply()) {
                    headerHolder.item_title.setText("好友请求");
                } else {
                    headerHolder.item_title.setText("我的好友");
                }
            }
            break;
            case TYPE_FRIEND:
            case TYPE_FRIEND_APPLY: {
                MyHolder myHolder = (MyHolder) holder;
                // An avatar value that does not begin with "http" is treated as a relative name
                // and prefixed with a fixed base address; with no avatar at all, a gender of 2
                // picks the girl default and any other gender the boy default.
                if (FormatUtil.isNotEmpty(user.getAvatar())) {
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
                myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(position);
                    }
                });
                // The nickname is cut by FormatUtil.subString with a limit of 4 before display.
                myHolder.item_title.setText(FormatUtil.subString(user.getNickName(), 4));
                // Only "vip3", "vip7" and "vip30" load both a frame and a badge picture; any other
                // non-empty value clears both images. When vipType is empty the images are not
                // touched here, and the visibility step below hides them instead.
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

                // The four head types checked here show the mask overlay, and the string switch
                // below picks its picture; every other head type hides the overlay.
                if (FormatUtil.isNotEmpty(user.getHeadType()) && ("17".equals(user.getHeadType()) || "18".equals(user.getHeadType()) || "19".equals(user.getHeadType()) || "20".equals(user.getHeadType()))) {
                    myHolder.item_icon_mask.setVisibility(View.VISIBLE);
                    switch (user.getHeadType()) {
                        case "20":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_1, myHolder.item_icon_mask, false);
                            break;
                        case "18":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_2, myHolder.item_icon_mask, false);
                            break;
                        case "19":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_3, myHolder.item_icon_mask, false);
                            break;
                        case "17":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_0, myHolder.item_icon_mask, false);
                            break;
                    }
                } else {
                    myHolder.item_icon_mask.setVisibility(View.GONE);
                }
                // hasFrame starts true when either a head id or a head type is present and is
                // cleared only by the head-type switch's default branch. For example, head type
                // "17" with no head id shows the mask but ends with hasFrame false, so
                // item_icon_avatar stays hidden.
                boolean hasFrame = FormatUtil.isNotEmpty(user.getHeadId()) || FormatUtil.isNotEmpty(user.getHeadType());
                if (FormatUtil.isNotEmpty(user.getHeadId())) {
                    // A head id takes precedence over the head type; its picture name comes from
                    // the "pic" field of the shop record DataUtil returns for that id, appended to
                    // a fixed effect image address.
                    JSONObject jsonObject = DataUtil.getShopBean(mContext, user.getHeadId());
                    String pic = jsonObject.optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.app.example/pic/effect/" + pic, myHolder.item_icon_avatar, false);
                } else if (FormatUtil.isNotEmpty(user.getHeadType())) {
                    // Type "5" is the only head type whose frame depends on gender, using the same
                    // rule of 2 for girl as the default avatar; types with no case here fall to
                    // default and leave no frame.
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
                            hasFrame = false;
                            break;
                    }
                }
                // All three badge views are hidden first and then shown only when their condition
                // holds, so a recycled row never keeps a badge from an earlier user.
                myHolder.item_icon_tag.setVisibility(View.GONE);
                myHolder.item_vip_tag.setVisibility(View.GONE);
                myHolder.item_icon_avatar.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(user.getVipType())) {
                    myHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    myHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                if (hasFrame) {
                    myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }
                if (user.isLover()) {
                    myHolder.item_ql_tag.setVisibility(View.VISIBLE);
                } else {
                    myHolder.item_ql_tag.setVisibility(View.GONE);
                }
                // Request rows always show the guest info block; friend rows swap it for a
                // "currently in room" subtitle only when both rid and room type are non-empty,
                // otherwise the guest info block is shown.
                if (user.isApply()) {
                    myHolder.item_title_sub.setVisibility(View.GONE);
                    myHolder.layout_guest_info.setVisibility(View.VISIBLE);
                } else {
                    if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                        myHolder.item_title_sub.setVisibility(View.VISIBLE);
                        myHolder.item_title_sub.setText(String.format("正在“%s”相亲", user.getRoomName()));
                        myHolder.layout_guest_info.setVisibility(View.GONE);
                    } else {
                        myHolder.item_title_sub.setVisibility(View.GONE);
                        myHolder.layout_guest_info.setVisibility(View.VISIBLE);
                    }
                }
                // Age and its separator tag are shown or hidden together, so the tag never appears
                // without an age after it.
                if (FormatUtil.isNotEmpty(user.getAge())) {
                    myHolder.item_title_detail.setVisibility(View.VISIBLE);
                    myHolder.item_title_tag.setVisibility(View.VISIBLE);
                    myHolder.item_title_detail.setText(user.getAge());
                } else {
                    myHolder.item_title_detail.setVisibility(View.GONE);
                    myHolder.item_title_tag.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(user.getLocation())) {
                    myHolder.item_title_detail2.setVisibility(View.VISIBLE);
                    myHolder.item_title_detail2.setText(user.getLocation());
                } else {
                    myHolder.item_title_detail2.setVisibility(View.GONE);
                }
                // Request rows show both action buttons and never show online status. Friend rows
                // hide both buttons here, and item_fun may be shown again by the edit-mode branch
                // below. An offline value above zero hides the online marker, while zero or below
                // shows it.
                if (user.isApply()) {
                    myHolder.item_fun_left.setVisibility(View.VISIBLE);
                    myHolder.item_fun.setVisibility(View.VISIBLE);
                    myHolder.item_online_status.setVisibility(View.GONE);
                } else {
                    myHolder.item_fun_left.setVisibility(View.GONE);
                    myHolder.item_fun.setVisibility(View.GONE);
                    if (user.getOffline() > 0) {
                        // 离线
                        myHolder.item_online_status.setVisibility(View.GONE);
                    } else {
                        // 在线
                        myHolder.item_online_status.setVisibility(View.VISIBLE);
                    }
                }

                // Request rows route clicks through their two buttons, whereas friend rows make
                // the whole row clickable and attach the right-hand callback to item_fun only
                // while the user is in a room.
                if (user.isApply()) {
                    myHolder.item_fun_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(position);
                        }
                    });
                    myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemRightClickHandler.onItemClick(position);
                        }
                    });
                } else {
                    myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(position);
                        }
                    });
                    if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemRightClickHandler.onItemClick(position);
                            }
                        });
                    }
                }
                // The toggle's listener is attached on every row, but the view is hidden next and
                // shown again only for friend rows in edit mode, so request rows cannot reach
                // onItemSelectHandler.
                myHolder.item_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSelectHandler.onItemClick(position);
                    }
                });
                myHolder.item_selected.setVisibility(View.GONE);
                // Edit mode applies only to friend rows: it shows the toggle with a selected or
                // unselected picture from isSelected and hides item_fun, which takes the place of
                // the room button.
                if (editAble && !user.isApply()) {
                    myHolder.item_selected.setVisibility(View.VISIBLE);
                    myHolder.item_fun.setVisibility(View.GONE);

                    if (user.isSelected()) {
                        ImageUtil.showImg(mContext, R.drawable.ic_new_s, myHolder.item_selected, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.ic_new_uns, myHolder.item_selected, false);
                    }
                } else {
                    // Outside edit mode, a friend row in a room shows item_fun with a background
                    // picked by room type; types "1", "2", "3", "5" and "6" have a background
                    // here, and any other type leaves the button's current background in place.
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
                }

            }
            break;
            // The footer binds only its title and delete callback; the footer's text is carried in
            // the User's location field.
            case TYPE_FOOTER: {
                FooterHolder footerHolder = (FooterHolder) holder;
                footerHolder.item_title.setText(user.getLocation());
                footerHolder.item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemDelHandler.onItemClick(position);
                    }
                });
            }
            break;
        }
    }

    /**
     * A null list is treated as empty, so the adapter can be built or reset with null without
     * binding any rows.
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
