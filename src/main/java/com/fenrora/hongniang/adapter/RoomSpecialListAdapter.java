/*
 * Binds each special room entry into a card inflated from item_xq_card_special. A card shows an
 * owner icon, fixed tag images, a title and background chosen by room type, an owner line, up to
 * eight participant avatars and a red-packet marker. Which background scheme the type switch uses
 * depends on the device clock, compared against a fixed epoch-millisecond constant. Avatars go
 * through the private showImg helper, which resolves relative names against the CDN avatar path
 * the same way the owner icon does. setData replaces the list and redraws every row, and
 * getItemCount treats a null list as empty.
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
import com.fenrora.hongniang.response.socketResponse.XQSpecialList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class RoomSpecialListAdapter extends RecyclerView.Adapter<RoomSpecialListAdapter.RoomHolder> {
    private Context mContext;
    private ArrayList<XQSpecialList.RoomList> mList;

    private OnItemClickHandler onItemClickHandler;
    public RoomSpecialListAdapter(Context context, ArrayList<XQSpecialList.RoomList> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_xq_card_special, viewGroup, false);
        return new RoomHolder(view);
    }


    public void setData(ArrayList<XQSpecialList.RoomList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RoomSpecialListAdapter.RoomHolder roomHolder, final int i) {
        XQSpecialList.RoomList infoList = mList.get(i);

        // This follows the same rule as the small icon in RoomListAdapter. A value starting with
        // "http" is a full URL and any other non-empty value is appended to the CDN avatar path.
        // With no avatar, gender 2 picks the girl default and every other value picks the boy
        // default.
        if (FormatUtil.isNotEmpty(infoList.getOwnerAvatar())) {
            if (infoList.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, infoList.getOwnerAvatar(), roomHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + infoList.getOwnerAvatar(), roomHolder.item_icon,true);
            }
        } else {
            if (infoList.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl,roomHolder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy,roomHolder.item_icon,true);
            }
        }
        // The marker shows only when the red-packet value is exactly 1.
        roomHolder.ivSpecialRedPacket.setVisibility(infoList.getRedPacket() == 1 ? View.VISIBLE : View.GONE);
        // These three tag images are the same drawables for every row, but they are set again on
        // each bind.
        ImageUtil.showImg(mContext, R.drawable.icon_room3,roomHolder.item_tag,false);
        ImageUtil.showImg(mContext, R.drawable.tag_room,roomHolder.item_tag11,false);
        ImageUtil.showImg(mContext, R.drawable.tag_room,roomHolder.item_tag22,false);

        // The type tag is hidden first, and only types "5" and "6" turn it back on. Every other
        // type therefore leaves it hidden, even on a holder that showed it for an earlier row.
        roomHolder.item_room_tag.setVisibility(View.GONE);

        // Old card style before 2020-04-05 00:00 (UTC+8)
        if (System.currentTimeMillis()<1586016000000L){
            // This compares the device's current time with the constant, so a device whose clock
            // is off can get either style. The older style uses one grey background for every
            // type. The newer style picks a background per type and, for types "3" and "4", by
            // owner gender.
            roomHolder.item_back.setBackgroundResource(R.drawable.bg_btn_new_type_grey_rect);
            // Types "3" and "4" share one title; a type that matches no case leaves the title text
            // as the recycled holder last had it.
            switch (infoList.getRoomType()){
                case "3":
                case "4":
                    roomHolder.item_title.setText("非诚勿扰");
                    break;
                case "5":
                    roomHolder.item_title.setText("七人天使场");
                    roomHolder.item_room_tag.setVisibility(View.VISIBLE);
                    // In this branch the tag icon is loaded through ImageUtil, while the newer
                    // branch sets it with setImageResource.
                    ImageUtil.showImg(mContext, R.drawable.icon_room_t7,roomHolder.item_room_tag,false);

                    break;
                case "6":
                    roomHolder.item_title.setText("多人语音场");
                    roomHolder.item_room_tag.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, R.drawable.icon_room_t_audio,roomHolder.item_room_tag,false);
                    break;
            }
        }else {
            switch (infoList.getRoomType()) {
                case "3":
                case "4":
                    roomHolder.item_title.setText("非诚勿扰");
                    // Gender 2 selects bg_room4, and every other gender value selects bg_room3.
                    if (infoList.getOwnerGender() == 2) {
                        roomHolder.item_back.setBackgroundResource(R.drawable.bg_room4);
                    } else {
                        roomHolder.item_back.setBackgroundResource(R.drawable.bg_room3);
                    }
                    break;
                case "5":
                    roomHolder.item_title.setText("七人天使场");
                    roomHolder.item_room_tag.setVisibility(View.VISIBLE);
                    roomHolder.item_room_tag.setImageResource(R.drawable.icon_room_t7);
                    roomHolder.item_back.setBackgroundResource(R.drawable.bg_room7);
                    break;
                case "6":
                    roomHolder.item_title.setText("多人语音场");
                    roomHolder.item_room_tag.setVisibility(View.VISIBLE);
                    roomHolder.item_room_tag.setImageResource(R.drawable.icon_room_t_audio);
                    roomHolder.item_back.setBackgroundResource(R.drawable.bg_room_audio);
                    break;
            }
        }

        // The owner name is placed after a fixed label; a null name is formatted by String.format
        // as the text "null".
        roomHolder.item_title_sub.setText(String.format("房主：%s", infoList.getOwnerName()));
        ArrayList<String> avatars = infoList.getAvatars();
        if(avatars != null && avatars.size() > 0) {

            // Entries that FormatUtil.isNotEmpty rejects are dropped first, so blank entries in
            // the source list do not leave empty slots between avatars.
            ArrayList<String> newUrls = new ArrayList<>();
            for (int pos = 0; pos < avatars.size(); pos++) {
                if (FormatUtil.isNotEmpty(avatars.get(pos))) {
                    newUrls.add(avatars.get(pos));
                }
            }
            if(newUrls.size() > 0) {
                // Fill the slots from item_img4 backwards with the last avatars
                int showCount = newUrls.size()-1;
                // showCount indexes newUrls from the end. Slots fill right to left in the order
                // img4, img3, img2, img1, img0, img01, img00, img000, so only the last eight
                // avatars can appear. Example: 3 URLs give showCount 2, so img4 gets newUrls[2],
                // img3 gets [1] and img2 gets [0]. showCount then reaches -1, and the img1 step
                // hides img1 and every slot after it.
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img4.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img4, newUrls.get(showCount));
                } else {
                    // Once a slot has no avatar, its else branch hides that slot and every slot
                    // later in the fill order. Because showCount only decreases, each later check
                    // also fails and hides them again, so no slot past the first empty one keeps a
                    // picture from a previous bind.
                    roomHolder.item_img000.setVisibility(View.GONE);
                    roomHolder.item_img00.setVisibility(View.GONE);
                    roomHolder.item_img01.setVisibility(View.GONE);
                    roomHolder.item_img0.setVisibility(View.GONE);
                    roomHolder.item_img1.setVisibility(View.GONE);
                    roomHolder.item_img2.setVisibility(View.GONE);
                    roomHolder.item_img3.setVisibility(View.GONE);
                    roomHolder.item_img4.setVisibility(View.GONE);
                }
                // Each step lowers showCount by one before checking the next slot. The > -1 test
                // comes first in each condition, so newUrls.get is never called with a negative
                // index.
                showCount = showCount - 1;
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img3.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img3, newUrls.get(showCount));
                } else {
                    roomHolder.item_img000.setVisibility(View.GONE);
                    roomHolder.item_img00.setVisibility(View.GONE);
                    roomHolder.item_img01.setVisibility(View.GONE);
                    roomHolder.item_img0.setVisibility(View.GONE);
                    roomHolder.item_img1.setVisibility(View.GONE);
                    roomHolder.item_img2.setVisibility(View.GONE);
                    roomHolder.item_img3.setVisibility(View.GONE);
                }
                showCount = showCount - 1;
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img2.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img2, newUrls.get(showCount));
                } else {
                    roomHolder.item_img000.setVisibility(View.GONE);
                    roomHolder.item_img00.setVisibility(View.GONE);
                    roomHolder.item_img01.setVisibility(View.GONE);
                    roomHolder.item_img0.setVisibility(View.GONE);
                    roomHolder.item_img1.setVisibility(View.GONE);
                    roomHolder.item_img2.setVisibility(View.GONE);
                }
                showCount = showCount - 1;
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img1.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img1, newUrls.get(showCount));
                } else {
                    roomHolder.item_img000.setVisibility(View.GONE);
                    roomHolder.item_img00.setVisibility(View.GONE);
                    roomHolder.item_img01.setVisibility(View.GONE);
                    roomHolder.item_img0.setVisibility(View.GONE);
                    roomHolder.item_img1.setVisibility(View.GONE);
                }
                showCount = showCount - 1;
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img0.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img0, newUrls.get(showCount));
                } else {
                    roomHolder.item_img000.setVisibility(View.GONE);
                    roomHolder.item_img00.setVisibility(View.GONE);
                    roomHolder.item_img01.setVisibility(View.GONE);
                    roomHolder.item_img0.setVisibility(View.GONE);
                }
                showCount = showCount - 1;
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img01.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img01, newUrls.get(showCount));
                } else {
                    roomHolder.item_img000.setVisibility(View.GONE);
                    roomHolder.item_img00.setVisibility(View.GONE);
                    roomHolder.item_img01.setVisibility(View.GONE);
                }
                showCount = showCount - 1;
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img00.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img00, newUrls.get(showCount));
                } else {
                    roomHolder.item_img000.setVisibility(View.GONE);
                    roomHolder.item_img00.setVisibility(View.GONE);
                }

                // This is the eighth and last slot. With exactly 8 URLs showCount is 0 here and
                // img000 shows newUrls[0]; with 10 URLs it shows newUrls[2], and entries 0 and 1
                // are not displayed.
                showCount = showCount - 1;
                if (showCount > -1 && FormatUtil.isNotEmpty(newUrls.get(showCount))) {
                    roomHolder.item_img000.setVisibility(View.VISIBLE);
                    showImg(roomHolder.item_img000, newUrls.get(showCount));
                } else {
                    roomHolder.item_img000.setVisibility(View.GONE);
                }
            }else{
                // Every avatar entry was empty after filtering, so all eight slots are hidden.
                roomHolder.item_img000.setVisibility(View.GONE);
                roomHolder.item_img00.setVisibility(View.GONE);
                roomHolder.item_img01.setVisibility(View.GONE);
                roomHolder.item_img0.setVisibility(View.GONE);
                roomHolder.item_img1.setVisibility(View.GONE);
                roomHolder.item_img2.setVisibility(View.GONE);
                roomHolder.item_img3.setVisibility(View.GONE);
                roomHolder.item_img4.setVisibility(View.GONE);
            }

        }else{
            // A null or empty avatar list hides all eight slots, clearing anything a recycled
            // holder still showed.
            roomHolder.item_img000.setVisibility(View.GONE);
            roomHolder.item_img00.setVisibility(View.GONE);
            roomHolder.item_img01.setVisibility(View.GONE);
            roomHolder.item_img0.setVisibility(View.GONE);
            roomHolder.item_img1.setVisibility(View.GONE);
            roomHolder.item_img2.setVisibility(View.GONE);
            roomHolder.item_img3.setVisibility(View.GONE);
            roomHolder.item_img4.setVisibility(View.GONE);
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
    }

    /**
     * Returns without loading for a null view or an empty URL. Otherwise an "http" prefix means a
     * full URL, and anything else is appended to the CDN avatar path, loaded with the same true
     * flag as the owner icon.
     */
    private void showImg(ImageView imgView, String url){
        if(imgView==null || FormatUtil.isEmpty(url)) return;
        if (url.startsWith("http")){
            ImageUtil.showImg(mContext, url, imgView,true);
        }else{
            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + url, imgView,true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads from a null list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up all child views once per inflated row, including the eight avatar slots filled
     * right to left during binding.
     */
    static class RoomHolder extends RecyclerView.ViewHolder {

        ImageView item_tag;
        ImageView item_tag11;
        ImageView item_tag22;
        View item_back;
        ImageView item_room_tag;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_img000;
        ImageView item_img00;
        ImageView item_img01;
        ImageView item_img0;
        ImageView item_img1;
        ImageView item_img2;
        ImageView item_img3;
        ImageView item_img4;
        ImageView ivSpecialRedPacket;

        private RoomHolder(View itemView) {
            super(itemView);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_tag11 = itemView.findViewById(R.id.item_tag11);
            item_tag22 = itemView.findViewById(R.id.item_tag22);
            item_back = itemView.findViewById(R.id.item_back);
            item_room_tag = itemView.findViewById(R.id.item_room_tag);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_img000 = itemView.findViewById(R.id.item_img000);
            item_img00 = itemView.findViewById(R.id.item_img00);
            item_img01 = itemView.findViewById(R.id.item_img01);
            item_img0 = itemView.findViewById(R.id.item_img0);
            item_img1 = itemView.findViewById(R.id.item_img1);
            item_img2 = itemView.findViewById(R.id.item_img2);
            item_img3 = itemView.findViewById(R.id.item_img3);
            item_img4 = itemView.findViewById(R.id.item_img4);
            ivSpecialRedPacket = itemView.findViewById(R.id.iv_roomSpecial_redPacket);
        }
    }
}
