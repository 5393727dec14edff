/*
 * Shows a single list that mixes section headers, friend rows, friend-request rows and footer
 * rows, all built from User objects. getItemViewType decides each row's kind from flags on its
 * User, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it and wires
 * clicks to one of five caller-supplied OnItemClickHandler callbacks, each given the adapter
 * position. The adapter shares its list with the caller by reference, and setData swaps it and
 * redraws. An edit flag and an owner flag, read once from preferences, change which action
 * controls a friend row shows.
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
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

/**
 * RecyclerView.Adapter typed on the base ViewHolder, because one list holds three holder classes
 * that are cast back per view type in onBindViewHolder.
 */
public class Friends2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so each must map to the same holder class in both places.
     */
    private final static int TYPE_HEAD = 0;
    private final static int TYPE_FRIEND = 1;
    private final static int TYPE_FRIEND_APPLY = 2;
    private final static int TYPE_FOOTER = 3;
    private Context mContext;
    /**
     * The caller's list itself, not a copy; changes the caller makes to it appear only after a
     * notify call such as setData.
     */
    private ArrayList<User> mList;
    /**
     * Left handler: the left button on request rows and the whole row on friend rows; right
     * handler: the item_fun button on both.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;
    /**
     * Avatar-tap handler, then the footer delete handler, then the edit-mode selection toggle
     * handler.
     */
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemDelHandler;
    private OnItemClickHandler onItemSelectHandler;
    /**
     * Read once in the constructor; when true, friend rows never show the room button, even if the
     * friend has a room.
     */
    private boolean isOwner;
    public Friends2Adapter(Context context, ArrayList<User> data,OnItemClickHandler onItemLeftClickHandler,OnItemClickHandler onItemRightClickHandler,OnItemClickHandler onItemClickHandler,OnItemClickHandler onItemDelHandler,OnItemClickHandler onItemSelectHandler) {
        this.mList = data;
        this.mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemSelectHandler = onItemSelectHandler;
        // A later change to this preference does not reach an existing adapter, because it is only
        // read here.
        isOwner = Preference.getBoolean(context,"key_owner");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, parent, false));
            case TYPE_FRIEND_APPLY:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_apply, parent, false));
            case TYPE_FOOTER:
                return new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friends_footer, parent, false));
        }
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false));
    }

    /**
     * Replaces the list reference and redraws every row; passing null makes getItemCount return 0.
     */
    public void setData(ArrayList<User> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Edit mode: friend rows show a selection toggle in place of the room button.
     */
    private boolean editAble;

    /**
     * Only stores the flag; rows take it when they are next bound, for example after setData.
     */
    public void setEditAble(boolean editAble){
        this.editAble = editAble;
    }

    @Override
    public int getItemViewType(int position) {
        User item = mList.get(position);
        if(item.isFooter()){
            return TYPE_FOOTER;
        }
        if(FormatUtil.isEmpty(item.getUid())){
            return TYPE_HEAD;
        }
        if (item.isApply()){
            return TYPE_FRIEND_APPLY;
        }
        return TYPE_FRIEND;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position is captured by every click listener below, so handlers receive the index of
        // the row as it was when bound.
        final User item = mList.get(position);
        int type = getItemViewType(position);
        switch (type){
            case TYPE_HEAD:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // A header's apply flag picks which section title it shows: the request title or
                // the friends title.
                if(item.isApply()){
                    headerHolder.item_title.setText("好友请求");
                }else{
                    headerHolder.item_title.setText("我的好友");
                }
                break;
            case TYPE_FRIEND_APPLY:
            case TYPE_FRIEND:
                MyHolder myHolder = (MyHolder) holder;
                // An avatar starting with "http" (which also covers "https") is loaded as given;
                // any other non-empty value is treated as a file name and appended to the fixed
                // avatar base address, so "a.png" becomes that base plus "a.png".
                if(FormatUtil.isNotEmpty(item.getAvatar())){
                    if(item.getAvatar().startsWith("http")){
                        ImageUtil.showImg(mContext,item.getAvatar(),myHolder.item_icon,true);
                    }else{
                        ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/"+item.getAvatar(),myHolder.item_icon,true);
                    }
                }else{
                    // With no avatar, gender value 2 gets the default_girl drawable and every
                    // other value gets default_boy.
                    if(item.getGender() == 2){
                        ImageUtil.showImg(mContext,R.drawable.default_girl,myHolder.item_icon,true);
                    }else{
                        ImageUtil.showImg(mContext,R.drawable.default_boy,myHolder.item_icon,true);
                    }
                }
                myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(position);
                    }
                });
                // The nickname goes through FormatUtil.subString with a limit of 4 before display.
                myHolder.item_title.setText(FormatUtil.subString(item.getNickName(),4));
                // Known VIP codes set both the avatar badge and the tag image; an unknown
                // non-empty code clears both. An empty code leaves the images as they were, but
                // the visibility step further down hides them.
                if(FormatUtil.isNotEmpty(item.getVipType())){
                    switch (item.getVipType()){
                        case "vip3":
                            ImageUtil.showImg(mContext,R.drawable.header_vip_3,myHolder.item_icon_tag,false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3,myHolder.item_vip_tag,false);
                            break;
                        case "vip7":
                            ImageUtil.showImg(mContext,R.drawable.header_vip_7,myHolder.item_icon_tag,false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7,myHolder.item_vip_tag,false);
                            break;
                        case "vip30":
                            ImageUtil.showImg(mContext,R.drawable.header_vip_30,myHolder.item_icon_tag,false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30,myHolder.item_vip_tag,false);
                            break;
                        default:
                            myHolder.item_icon_tag.setImageDrawable(null);
                            myHolder.item_vip_tag.setImageDrawable(null);
                            break;
                    }
                }
                // Only head types "17" to "20" show the mask overlay, each with its own drawable;
                // any other value, or none, hides the mask so a recycled row loses an old one.
                if(FormatUtil.isNotEmpty(item.getHeadType()) && ("17".equals(item.getHeadType()) || "18".equals(item.getHeadType())
                        || "19".equals(item.getHeadType()) || "20".equals(item.getHeadType()))){
                    myHolder.item_icon_mask.setVisibility(View.VISIBLE);
                    switch (item.getHeadType()){
                        case "17":
                            ImageUtil.showImg(mContext,R.drawable.ic_mask_0, myHolder.item_icon_mask,false);
                            break;
                        case "18":
                            ImageUtil.showImg(mContext,R.drawable.ic_mask_2, myHolder.item_icon_mask,false);
                            break;
                        case "19":
                            ImageUtil.showImg(mContext,R.drawable.ic_mask_3, myHolder.item_icon_mask,false);
                            break;
                        case "20":
                            ImageUtil.showImg(mContext,R.drawable.ic_mask_1, myHolder.item_icon_mask,false);
                            break;
                    }
                }else{
                    myHolder.item_icon_mask.setVisibility(View.GONE);
                }
                // A head id takes priority over the head type: its shop entry's "pic" field, read
                // with optString and so empty if absent, is appended to the effect base address.
                if(FormatUtil.isNotEmpty(item.getHeadId())){
                    String shopBean = DataUtil.getShopBean(mContext,item.getHeadId()).optString("pic");
                    ImageUtil.showImg(mContext,"https://cdn.app.example/pic/effect/"+shopBean,myHolder.item_icon_avatar,false);
                }else if(FormatUtil.isNotEmpty(item.getHeadType())){
                    switch (item.getHeadType()){
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1,myHolder.item_icon_avatar,false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext,R.drawable.ic_year_head_type2,myHolder.item_icon_avatar,false);
                            break;
                        case "1":
                            ImageUtil.showImg(mContext,R.drawable.ic_year_head_type3,myHolder.item_icon_avatar,false);
                            break;
                        case "4":
                            ImageUtil.showImg(mContext,R.drawable.ic_year_head_type4,myHolder.item_icon_avatar,false);
                            break;
                        case "5":
                            if (item.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, myHolder.item_icon_avatar, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, myHolder.item_icon_avatar, false);
                            }
                            break;
                        case "6":
                            ImageUtil.showImg(mContext,R.drawable.ic_woman_king,myHolder.item_icon_avatar,false);
                            break;
                        case "7":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type7,myHolder.item_icon_avatar,false);
                            break;
                        case "8":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type8,myHolder.item_icon_avatar,false);
                            break;
                        case "9":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type9,myHolder.item_icon_avatar,false);
                            break;
                        case "13":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type13,myHolder.item_icon_avatar,false);
                            break;
                        case "14":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type14,myHolder.item_icon_avatar,false);
                            break;
                        case "15":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type15,myHolder.item_icon_avatar,false);
                            break;
                        case "16":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type16,myHolder.item_icon_avatar,false);
                            break;
                        default:
                            myHolder.item_icon_avatar.setImageDrawable(null);
                            break;
                    }
                }
                // Hides the three decorations first, then shows each only if its data is present,
                // so a row recycled from a VIP user does not keep the badges.
                myHolder.item_icon_tag.setVisibility(View.GONE);
                myHolder.item_vip_tag.setVisibility(View.GONE);
                myHolder.item_icon_avatar.setVisibility(View.GONE);
                if(FormatUtil.isNotEmpty(item.getVipType())){
                    myHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    myHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                // The frame view is shown whenever a head id or a head type is set, even when the
                // switch above cleared its image.
                if(FormatUtil.isNotEmpty(item.getHeadId()) || FormatUtil.isNotEmpty(item.getHeadType())){
                    myHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }
                if (item.isLover()){
                    myHolder.item_ql_tag.setVisibility(View.VISIBLE);
                }else{
                    myHolder.item_ql_tag.setVisibility(View.GONE);
                }
                // Request rows always show the guest info block. A friend with both a room id and
                // a room type instead shows a subtitle built from the room name in place of that
                // block. All other friends show the info block and no subtitle.
                if(item.isApply()){
                    myHolder.item_title_sub.setVisibility(View.GONE);
                    myHolder.layout_guest_info.setVisibility(View.VISIBLE);
                }else if(FormatUtil.isNotEmpty(item.getRid()) && FormatUtil.isNotEmpty(item.getRoomType())){
                    myHolder.item_title_sub.setVisibility(View.VISIBLE);
                    myHolder.item_title_sub.setText(String.format("正在“%s”相亲", item.getRoomName()));
                    myHolder.layout_guest_info.setVisibility(View.GONE);
                }else{
                    myHolder.item_title_sub.setVisibility(View.GONE);
                    myHolder.layout_guest_info.setVisibility(View.VISIBLE);
                }
                // The age text and its separator tag are shown or hidden together.
                if(FormatUtil.isNotEmpty(item.getAge())){
                    myHolder.item_title_detail.setVisibility(View.VISIBLE);
                    myHolder.item_title_tag.setVisibility(View.VISIBLE);
                    myHolder.item_title_detail.setText(item.getAge());
                }else{
                    myHolder.item_title_detail.setVisibility(View.GONE);
                    myHolder.item_title_tag.setVisibility(View.GONE);
                }
                if(FormatUtil.isNotEmpty(item.getLocation())){
                    myHolder.item_title_detail2.setVisibility(View.VISIBLE);
                    myHolder.item_title_detail2.setText(item.getLocation());
                }else{
                    myHolder.item_title_detail2.setVisibility(View.GONE);
                }
                // Request rows show the two action buttons and no online dot. Friend rows hide
                // both buttons here; item_fun may be shown again further down. For friend rows, an
                // offline value above 0 hides the online dot and 0 or less shows it.
                if (item.isApply()) {
                    myHolder.item_fun_left.setVisibility(View.VISIBLE);
                    myHolder.item_fun.setVisibility(View.VISIBLE);
                    myHolder.item_online_status.setVisibility(View.GONE);
                } else {
                    myHolder.item_fun_left.setVisibility(View.GONE);
                    myHolder.item_fun.setVisibility(View.GONE);
                    if(item.getOffline() > 0){
                        myHolder.item_online_status.setVisibility(View.GONE);
                    }else{
                        myHolder.item_online_status.setVisibility(View.VISIBLE);
                    }
                }
                // Request rows route their two buttons to the left and right handlers. Friend rows
                // instead send any tap on the whole row to the left handler, and set item_fun's
                // click only when the friend is in a room.
                if (item.isApply()) {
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
                        @Override public void onClick(View v) {
                            onItemLeftClickHandler.onItemClick(position);
                        }
                    });
                    if(FormatUtil.isNotEmpty(item.getRid()) && FormatUtil.isNotEmpty(item.getRoomType())){
                        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemRightClickHandler.onItemClick(position);
                            }
                        });
                    }
                }
                // The selection listener is set on every row but takes effect only where the
                // toggle is visible, which the next step decides.
                myHolder.item_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemSelectHandler.onItemClick(position);
                    }
                });
                // Hidden first so that request rows, and all rows outside edit mode, never show
                // the toggle.
                myHolder.item_selected.setVisibility(View.GONE);
                // In edit mode a friend row trades the room button for the toggle, and its image
                // follows the item's selected flag.
                if(editAble && !item.isApply()){
                    myHolder.item_selected.setVisibility(View.VISIBLE);
                    myHolder.item_fun.setVisibility(View.GONE);
                    if(item.isSelected()){
                        ImageUtil.showImg(mContext,R.drawable.ic_new_s,myHolder.item_selected,false);
                    }else{
                        ImageUtil.showImg(mContext,R.drawable.ic_new_uns,myHolder.item_selected,false);
                    }
                }else if(!item.isApply() && FormatUtil.isNotEmpty(item.getRid()) && FormatUtil.isNotEmpty(item.getRoomType()) && !isOwner){
                    myHolder.item_fun.setVisibility(View.VISIBLE);
                    switch (item.getRoomType()) {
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
                break;
            case TYPE_FOOTER:
                // Footer rows reuse the User's location field as their title text, and their
                // delete control reports the footer's position to the delete handler.
                FooterHolder footerHolder = (FooterHolder) holder;
                footerHolder.item_title.setText(item.getLocation());
                footerHolder.item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemDelHandler.onItemClick(position);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never asked for
        // a row in that case.
        return mList == null?0:mList.size();
    }

    /**
     * Holds every view used by both friend and request layouts; it is looked up once here so
     * binding does not search the tree each time.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon_mask,item_selected,item_icon,item_icon_avatar,item_vip_tag,item_ql_tag,item_icon_tag;
        View item_online_status,layout_guest_info,item_title_tag;
        TextView item_title,item_title_sub, item_title_detail,item_title_detail2;
        Button item_fun_left,item_fun;

        private MyHolder(View view) {
            super(view);
            item_icon_mask = view.findViewById(R.id.item_icon_mask);
            item_selected = view.findViewById(R.id.item_selected);
            item_icon = view.findViewById(R.id.item_icon);
            item_icon_avatar = view.findViewById(R.id.item_icon_avatar);
            item_vip_tag = view.findViewById(R.id.item_vip_tag);
            item_ql_tag = view.findViewById(R.id.item_ql_tag);
            layout_guest_info = view.findViewById(R.id.layout_guest_info);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_detail = view.findViewById(R.id.item_title_detail);
            item_title_detail2 = view.findViewById(R.id.item_title_detail2);
            item_title_tag = view.findViewById(R.id.item_title_tag);
            item_online_status = view.findViewById(R.id.item_online_status);
            item_fun = view.findViewById(R.id.item_fun);
            item_fun_left = view.findViewById(R.id.item_fun_left);
            item_icon_tag = view.findViewById(R.id.item_icon_tag);
        }
    }

    /**
     * Header rows carry only their section title.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private HeaderHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
        }
    }

    /**
     * Footer rows carry a title and a delete control, both looked up by the ids the footer layout
     * must provide.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView item_title,item_del;
        private FooterHolder(View view){
            super(view);
            item_title = view.findViewById(R.id.item_title);
            item_del = view.findViewById(R.id.item_del);
        }
    }
}
