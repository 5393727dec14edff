/*
 * Binds each room entry of an XQList into a card inflated from item_xq_card_new. Each card shows
 * an owner icon and name, a large picture, guest details, a room-type tag, a frame overlay and a
 * red-packet marker. The constructor supplies the list and click handler; setData swaps the list
 * and redraws every row. Each bind sets every view in both branches of its condition, because a
 * recycled holder still shows whatever the row it last bound set.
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
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomHolder> {
    private Context mContext;
    /**
     * Held by reference: the adapter keeps the caller's list object, so later changes to it appear
     * only after setData or a notify call.
     */
    private ArrayList<XQList.RoomList> mList;

    private OnItemClickHandler onItemClickHandler;
    public RoomListAdapter(Context context, ArrayList<XQList.RoomList> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself; the
        // view type argument is ignored, so every row uses this one layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_xq_card_new, viewGroup, false);
        return new RoomHolder(view);
    }


    /**
     * Replaces the held list instead of merging it, and notifyDataSetChanged rebinds all visible
     * rows; a null list shows zero rows because getItemCount returns 0 for it.
     */
    public void setData(ArrayList<XQList.RoomList> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RoomListAdapter.RoomHolder roomHolder, final int i) {
        XQList.RoomList infoList = mList.get(i);

        // A value starting with "http" is used as a full URL, and any other non-empty value is
        // appended to the CDN avatar path. With no avatar, gender 2 picks the girl default and
        // every other value, 0 included, picks the boy default.
        if (FormatUtil.isNotEmpty(infoList.getOwnerAvatar())) {
            if (infoList.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, infoList.getOwnerAvatar(), roomHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + infoList.getOwnerAvatar(),roomHolder.item_icon,true);
            }
        } else {
            if (infoList.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl,roomHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy,roomHolder.item_icon,true);
            }
        }
        roomHolder.item_topic.setText(infoList.getOwnerName());


        // The large picture prefers the guest avatar, then the owner avatar, then the gender
        // default. Relative names get a "big_" prefix here, so "a.jpg" loads ".../v1/big_a.jpg",
        // while the small icon above loads ".../v1/a.jpg". The 16dp value is converted to pixels
        // for the screen density before it is passed.
        if(FormatUtil.isNotEmpty(infoList.getGuestAvatar())) {
            if(infoList.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, infoList.getGuestAvatar(), roomHolder.item_icon_large,false,FormatUtil.Dp2Px(mContext,16.0F));
            }else{
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/big_" + infoList.getGuestAvatar(), roomHolder.item_icon_large,false,FormatUtil.Dp2Px(mContext,16.0F));
            }
        }else{
            if (FormatUtil.isNotEmpty(infoList.getOwnerAvatar())) {
                if (infoList.getOwnerAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, infoList.getOwnerAvatar(), roomHolder.item_icon_large,false,FormatUtil.Dp2Px(mContext,16.0F));
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/big_" + infoList.getOwnerAvatar(), roomHolder.item_icon_large,false,FormatUtil.Dp2Px(mContext,16.0F));
                }
            } else {
                if (infoList.getOwnerGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.default_girl, roomHolder.item_icon_large,false,FormatUtil.Dp2Px(mContext,16.0F));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.default_boy, roomHolder.item_icon_large,false,FormatUtil.Dp2Px(mContext,16.0F));
                }
            }
        }
        // A guest uid of 0 means no guest, so the title and both detail lines get placeholder
        // text. An age of 0 or an empty location is also shown as unknown rather than printed.
        if (infoList.getGusetUid() != 0) {
            roomHolder.item_title.setText(infoList.getGuestNickName());
            if(infoList.getGuestAge() != 0) {
                roomHolder.item_guest.setText(String.format("%s岁", infoList.getGuestAge()));
            }else{
                roomHolder.item_guest.setText("未知");
            }
            if (FormatUtil.isNotEmpty(infoList.getGuestLocation())) {
                roomHolder.item_guest2.setText(infoList.getGuestLocation());
            } else {
                roomHolder.item_guest2.setText("未知");
            }
        }else{
            roomHolder.item_title.setText("虚位以待");
            roomHolder.item_guest.setText("未知");
            roomHolder.item_guest2.setText("未知");
        }
        // Only the type string "2" shows the tag; null and every other value hide it with GONE,
        // which also frees its layout space.
        if (infoList.getRoomType() != null && "2".equals(infoList.getRoomType())) {

            roomHolder.item_tag.setVisibility(View.VISIBLE);
        } else {
            roomHolder.item_tag.setVisibility(View.GONE);
        }

        // The listener reports the position i captured at bind time; with a null handler a tap
        // does nothing.
        roomHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null){
                    onItemClickHandler.onItemClick(i);
                }
            }
        });
        // The chat-view id wins over the guest head id, and each id is spliced into a fixed image
        // file name. With neither id, INVISIBLE hides the frame but keeps its space, unlike the
        // GONE used for the tag.
        if (FormatUtil.isNotEmpty(infoList.getChatViewId())) {
            roomHolder.itemKuang.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/index_bg_chatView_square" + infoList.getChatViewId() + ".png", roomHolder.itemKuang);
        } else if(infoList.getGuestHeadId() != 0){
            roomHolder.itemKuang.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/xq_activity_head_newYear" + infoList.getGuestHeadId() + ".png", roomHolder.itemKuang);
        } else {
            roomHolder.itemKuang.setVisibility(View.INVISIBLE);
        }

        // Only a red-packet value of exactly 1 shows the marker.
        roomHolder.ivRedPacket.setVisibility(infoList.getRedPacket() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called while the list is
        // null.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the child views once per inflated row, so later binds reuse them without further
     * findViewById calls.
     */
    static class RoomHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_topic;
        ImageView item_icon_large;
        TextView item_guest;
        View item_tag;
        TextView item_guest2;
        View item_guest2_tag;
        ImageView itemKuang;
        ImageView ivRedPacket;

        private RoomHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_topic = itemView.findViewById(R.id.item_topic);
            item_icon_large = itemView.findViewById(R.id.item_icon_large);
            item_guest = itemView.findViewById(R.id.item_guest);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_guest2 = itemView.findViewById(R.id.item_guest2);
            item_guest2_tag = itemView.findViewById(R.id.item_guest2_tag);
            itemKuang = itemView.findViewById(R.id.item_icon_largeKuang);
            ivRedPacket = itemView.findViewById(R.id.iv_roomList_redPacket);
        }
    }
}
