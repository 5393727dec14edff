/*
 * Binds a list of chat-room messages to a RecyclerView, picking a row layout from each message's
 * type. The types are plain messages, gift and heart rows that pair a sender with a receiver, text
 * tips, and a fallback row that announces someone entering. getItemViewType reads the type from
 * the message, and onCreateViewHolder inflates the matching layout. onBindViewHolder switches on
 * the same type and casts the holder back to that class, so the two switches must stay in step.
 * Avatar taps are passed to the shared OnItemChildClickHandler with the row position and a user
 * id. The adapter holds the caller's list by reference, and setData swaps it and redraws every
 * row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * Uses plain RecyclerView.ViewHolder as its holder type, so every bind casts to the concrete
 * holder that onCreateViewHolder made for the same view type.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, read colors from resources and pass to ImageUtil for every image load.
     */
    private Context mContext;
    /**
     * The caller's own list, assigned without a copy, so changes the caller makes show up after
     * the next notify call; it may be null, which getItemCount treats as empty.
     */
    private ArrayList<ChatMessage> mList;
    /**
     * May be null; every click listener checks it before calling, so a tap then does nothing.
     */
    private OnItemChildClickHandler itemChildClickHandler;

    /**
     * Stores the arguments as given; a null list is allowed and simply yields zero rows until
     * setData supplies one.
     */
    public ChatMessageAdapter(Context context, ArrayList<ChatMessage> beans, OnItemChildClickHandler itemChildClickHandler) {
        mList = beans;
        mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound,
     * with no per-item change animations.
     */
    public void setData(ArrayList<ChatMessage> beans) {
        mList = beans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the message type returned by getItemViewType, and each case must produce the
        // holder class that onBindViewHolder casts to for that type.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1://msg tip
                holder = new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip, parent, false));
                break;
            case 2://msg
                holder = new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg, parent, false));
                break;
            case 3://gift
                holder = new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_gift, parent, false));
                break;
            case 5://heart
                holder = new HeartHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_heart, parent, false));
                break;
            // Types 1 and 6 both use TipHolder but inflate different layouts; only type 6 is
            // bound, so only the item_jd_gift layout needs an item_title view for binding to work.
            case 6://msg tip
                holder = new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jd_gift, parent, false));
                break;
            // Type 4 and any unlisted type, such as 0 or 7, fall here; onBindViewHolder's default
            // branch likewise treats them as enter rows, so the holder and the cast always agree.
            default://enter
                holder = new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw message type, which RecyclerView also uses to pool holders, so a
        // recycled holder always has the class that this type maps to.
        return mList.get(position).getMessageType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChatMessage bean = mList.get(position);
        // Only the message and enter branches fill this; it becomes the text handed to
        // FormatUtil.setSpanColor.
        StringBuilder builder = new StringBuilder();
        switch (getItemViewType(position)) {
            case 1:
                // tip rows of this type are not bound
                break;
            // Type 6 puts the message content into the tip's single title.
            case 6:
                ((TipHolder) holder).item_title.setText(bean.getContent());
                break;
            case 2:
                MsgHolder msgHolder = (MsgHolder) holder;
                // The time label is shown only when the message is flagged for it, and set to GONE
                // otherwise so a recycled row drops an old time.
                if (bean.isTimeShow()) {
                    msgHolder.item_time.setVisibility(View.VISIBLE);
                    msgHolder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
                } else {
                    msgHolder.item_time.setVisibility(View.GONE);
                }
                // An avatar starting with "http" is loaded as is; any other value is treated as a
                // path and appended to a fixed avatar base. For example "u/1.jpg" becomes the base
                // followed by "u/1.jpg". An empty avatar falls back to a bundled default image.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.datingapp.example/user/avatar/v1/" + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {
                    // Gender 2 selects the girl default; every other value, including 0 or an
                    // unset gender, selects the boy default.
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, msgHolder.item_icon, true);
                    }
                }
                // An empty or unknown angel level hides the badge, so only levels "1" to "3" show
                // an image.
                if (FormatUtil.isNotEmpty(bean.getAngelLevel())){
                    msgHolder.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel3, msgHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel2, msgHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel1, msgHolder.item_icon_angel, false);
                            break;
                        default:
                            msgHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                }else {
                    msgHolder.item_icon_angel.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind, so a recycled row reports the current
                // message; it captures the position and sender uid that were current at bind time.
                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // Builds the line as nickname, colon, then content; for example nickname "Ann" and
                // content "hi" give "Ann:hi".
                builder.append(bean.getNickName());
                builder.append(":");
                builder.append(bean.getContent());
                // Hidden first; the visibility chain further down then decides whether it shows.
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                // Each known VIP type loads a matching frame into item_icon_tag and a badge into
                // item_vip_tag, and unknown values clear both images. When the VIP type is empty,
                // the old images stay, but the visibility chain below hides both views.
                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip3":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_3, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, msgHolder.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, msgHolder.item_vip_tag, false);
                            break;
                        case "vip30":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, msgHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, msgHolder.item_vip_tag, false);
                            break;
                        default:
                            msgHolder.item_icon_tag.setImageDrawable(null);
                            msgHolder.item_vip_tag.setImageDrawable(null);
                            break;
                    }
                }
                if (FormatUtil.isNotEmpty(bean.getHeadType())){
                    // Head types "3" and "1" load the type1 and type3 drawables, the reverse of
                    // their numbers. Values not listed, such as "10" to "12", clear the image.
                    switch (bean.getHeadType()){
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, msgHolder.item_icon_avatar, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, msgHolder.item_icon_avatar, false);
                            break;
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, msgHolder.item_icon_avatar, false);
                            break;
                        case "4":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, msgHolder.item_icon_avatar, false);
                            break;
                        case "5":
                            // Head type "5" also depends on gender: 2 picks the girl frame and any
                            // other value the boy frame.
                            if (bean.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, msgHolder.item_icon_avatar, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, msgHolder.item_icon_avatar, false);
                            }
                            break;
                        case "6":
                            ImageUtil.showImg(mContext, R.drawable.ic_woman_king, msgHolder.item_icon_avatar, false);
                            break;
                        case "7":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type7, msgHolder.item_icon_avatar, false);
                            break;
                        case "8":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type8, msgHolder.item_icon_avatar, false);
                            break;
                        case "9":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type9, msgHolder.item_icon_avatar, false);
                            break;
                        case "13":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type13, msgHolder.item_icon_avatar, false);
                            break;
                        case "14":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type14, msgHolder.item_icon_avatar, false);
                            break;
                        case "15":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type15, msgHolder.item_icon_avatar, false);
                            break;
                        case "16":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type16, msgHolder.item_icon_avatar, false);
                            break;
                        default:
                            msgHolder.item_icon_avatar.setImageDrawable(null);
                            break;
                    }
                }
                // The four branches cover every mix of VIP type and head type. Both set gives the
                // badge plus a frame chosen by head type. VIP only shows the VIP frame and badge,
                // head only shows the head frame, and neither hides all three. Each branch sets
                // all three views, so no visibility carries over from a recycled row.
                if (FormatUtil.isNotEmpty(bean.getVipType()) && FormatUtil.isNotEmpty(bean.getHeadType())){
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    // When both VIP and head type are set, head type "5" shows the head frame
                    // instead of the VIP frame, and "1" to "4" show the VIP frame instead. Any
                    // other head type also shows the head frame.
                    switch (bean.getHeadType()) {
                        default:
                        case "5":
                            msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                            msgHolder.item_icon_tag.setVisibility(View.GONE);
                            break;
                        case "4":
                        case "3":
                        case "2":
                        case "1":
                            msgHolder.item_icon_avatar.setVisibility(View.GONE);
                            msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                            break;
                    }
                }else if(FormatUtil.isNotEmpty(bean.getVipType())){
                    msgHolder.item_icon_avatar.setVisibility(View.GONE);
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }else if (FormatUtil.isNotEmpty(bean.getHeadType())){
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    msgHolder.item_icon_tag.setVisibility(View.GONE);
                    msgHolder.item_vip_tag.setVisibility(View.GONE);
                }else {
                    msgHolder.item_icon_avatar.setVisibility(View.GONE);
                    msgHolder.item_icon_tag.setVisibility(View.GONE);
                    msgHolder.item_vip_tag.setVisibility(View.GONE);
                }
                // A lover name takes precedence over a guard name; the lover row shows "<name>的情侣"
                // ("<name>'s lover") in its own container and hides the guard container.
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                    // The span length is the nickname length plus one, which covers the colon. For
                    // example "Ann" gives 4, which spans "Ann:" in "Ann:hi". With an empty
                    // nickname the length stays 1.
                    int length = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        length = bean.getNickName().length() + 1;
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);
                    // The guard's small icon is shown only when there is no head type, so it never
                    // appears next to a head frame.
                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    int length = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        length = bean.getNickName().length() + 1;
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                    int length = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        length = bean.getNickName().length() + 1;
                    }
                    FormatUtil.setSpanColor(msgHolder.item_title_sub, builder.toString(), length, Color.WHITE);
                }
                break;
            // Gift rows show a sender and a receiver, each with an avatar resolved by the same
            // "http" or base-path rule and gender fallback; the receiver uses its own avatar and
            // gender fields.
            case 3:
                GiftHolder giftHolder = (GiftHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.datingapp.example/user/avatar/v1/" + bean.getAvatar(), giftHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon, true);
                    }
                }
                // tags are shown only within a fixed time window
                if(System.currentTimeMillis() > 1569859200000L && System.currentTimeMillis() < 1570723200000L){
                    giftHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    giftHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                }else {
                    giftHolder.item_icon_tag.setVisibility(View.GONE);
                    giftHolder.item_icon_tag2.setVisibility(View.GONE);
                }
                // The receiver's avatar uses getReceiverGender for its fallback, independent of
                // the sender's gender.
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.datingapp.example/user/avatar/v1/" + bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon_sub, true);
                    }
                }
                // The sender avatar reports the sender uid, and the receiver avatar below reports
                // the receiver id, both with the bind-time position.
                giftHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                giftHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                // Both names are passed through FormatUtil.subString with a limit of 4 before
                // display.
                String uname = FormatUtil.subString(bean.getNickName(), 4);
                giftHolder.item_title.setText(uname);
                // Name colors follow gender separately for each side: gender 2 uses
                // color_msg_gift, and any other value uses color_msg_foreground.
                if (bean.getGender() == 2) {
                    giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                if (bean.getReceiverGender() == 2) {
                    giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                String receiverName = FormatUtil.subString(bean.getReceiverName(), 4);
                giftHolder.item_title_sub.setText(receiverName);
                // Unlike avatars, the gift icon is always appended to a fixed gift-image base,
                // with no "http" check.
                ImageUtil.showImg(mContext, "https://a-cdn.datingapp.example/pic/xqgift/" + bean.getGiftIcon(), giftHolder.item_icon_gift, true);
                String gname = bean.getGiftName();
                String gcount = bean.getGiftAmount();
                // Joins the gift name and amount around a literal "x"; for example "Rose" and "3"
                // give "Rosex3".
                giftHolder.item_title_gift.setText(gname + "x" + gcount);
                break;
            // Heart rows bind the sender, the receiver, the tag views and the clicks in the same
            // way as gift rows; only the closing label differs.
            case 5:
                HeartHolder heartHolder = (HeartHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.datingapp.example/user/avatar/v1/" + bean.getAvatar(), heartHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, heartHolder.item_icon, true);
                    }
                }
                // tags are shown only within a fixed time window
                if(System.currentTimeMillis() > 1569859200000L && System.currentTimeMillis() < 1570723200000L){
                    heartHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    heartHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                }else {
                    heartHolder.item_icon_tag.setVisibility(View.GONE);
                    heartHolder.item_icon_tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.datingapp.example/user/avatar/v1/" + bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, heartHolder.item_icon_sub, true);
                    }
                }
                heartHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // The receiver side reports getReceiverId rather than the sender uid, matching the
                // gift row.
                heartHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                String hname = FormatUtil.subString(bean.getNickName(), 4);
                heartHolder.item_title.setText(hname);
                if (bean.getGender() == 2) {
                    heartHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    heartHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                if (bean.getReceiverGender() == 2) {
                    heartHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
                } else {
                    heartHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
                }
                String hreceiverName = FormatUtil.subString(bean.getReceiverName(), 4);
                heartHolder.item_title_sub.setText(hreceiverName);
                // Appends the amount to a fixed phrase meaning both users' hearts increase; for
                // example amount "5" gives "，两人爱心+5".
                heartHolder.item_title_gift.setText("，两人爱心+" + bean.getGiftAmount());
                break;
            // Enter rows handle type 4 and every type not matched above, matching the default in
            // onCreateViewHolder.
            default:
                EnterHolder enterHolder = (EnterHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://a-cdn.datingapp.example/user/avatar/v1/" + bean.getAvatar(), enterHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, enterHolder.item_icon, true);
                    }
                }
                // As in message rows, an empty or unknown angel level hides the badge, and only
                // "1" to "3" load an image.
                if (FormatUtil.isNotEmpty(bean.getAngelLevel())){
                    enterHolder.item_icon_angel.setVisibility(View.VISIBLE);
                    switch (bean.getAngelLevel()) {
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel1, enterHolder.item_icon_angel, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel2, enterHolder.item_icon_angel, false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_angel3, enterHolder.item_icon_angel, false);
                            break;
                        default:
                            enterHolder.item_icon_angel.setVisibility(View.GONE);
                            break;
                    }
                }else {
                    enterHolder.item_icon_angel.setVisibility(View.GONE);
                }
                // The listener is rebound on every bind, so a recycled enter row reports the
                // current message's uid.
                enterHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // Builds the nickname followed by a fixed phrase meaning "entered the room", for
                // example "Ann进入房间".
                builder.append(bean.getNickName());
                builder.append("进入房间");
                // VIP images, head-type images and their visibility follow the same rules as the
                // message row, applied to this holder's views.
                enterHolder.item_vip_tag.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    switch (bean.getVipType()) {
                        case "vip3":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_3, enterHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_3, enterHolder.item_vip_tag, false);
                            break;
                        case "vip7":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, enterHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, enterHolder.item_vip_tag, false);
                            break;
                        case "vip30":
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, enterHolder.item_icon_tag, false);
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, enterHolder.item_vip_tag, false);
                            break;
                        default:
                            enterHolder.item_icon_tag.setImageDrawable(null);
                            enterHolder.item_vip_tag.setImageDrawable(null);
                            break;
                    }
                }
                if (FormatUtil.isNotEmpty(bean.getHeadType())){
                    // Same head-type mapping as the message row, with "3" and "1" crossed.
                    // Unlisted values clear the image.
                    switch (bean.getHeadType()){
                        case "3":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, enterHolder.item_icon_avatar, false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, enterHolder.item_icon_avatar, false);
                            break;
                        case "1":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, enterHolder.item_icon_avatar, false);
                            break;
                        case "4":
                            ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, enterHolder.item_icon_avatar, false);
                            break;
                        case "5":
                            if (bean.getGender() == 2) {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_girl, enterHolder.item_icon_avatar, false);
                            } else {
                                ImageUtil.showImg(mContext, R.drawable.ic_qrj_boy, enterHolder.item_icon_avatar, false);
                            }
                            break;
                        case "6":
                            ImageUtil.showImg(mContext, R.drawable.ic_woman_king, enterHolder.item_icon_avatar, false);
                            break;
                        case "7":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type7, enterHolder.item_icon_avatar, false);
                            break;
                        case "8":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type8, enterHolder.item_icon_avatar, false);
                            break;
                        case "9":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type9, enterHolder.item_icon_avatar, false);
                            break;
                        case "13":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type13, enterHolder.item_icon_avatar, false);
                            break;
                        case "14":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type14, enterHolder.item_icon_avatar, false);
                            break;
                        case "15":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type15, enterHolder.item_icon_avatar, false);
                            break;
                        case "16":
                            ImageUtil.showImg(mContext, R.drawable.ic_head_type16, enterHolder.item_icon_avatar, false);
                            break;
                        default:
                            enterHolder.item_icon_avatar.setImageDrawable(null);
                            break;
                    }
                }
                // The same four-way table as the message row decides which of the VIP frame, head
                // frame and VIP badge are visible; every branch sets all three.
                if (FormatUtil.isNotEmpty(bean.getVipType()) && FormatUtil.isNotEmpty(bean.getHeadType())){
                    enterHolder.item_vip_tag.setVisibility(View.VISIBLE);
                    // Same rule as the message row: head type "5" shows the head frame, "1" to "4"
                    // show the VIP frame, and other head types also show the head frame.
                    switch (bean.getHeadType()) {
                        default:
                        case "5":
                            enterHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                            enterHolder.item_icon_tag.setVisibility(View.GONE);
                            break;
                        case "4":
                        case "3":
                        case "2":
                        case "1":
                            enterHolder.item_icon_avatar.setVisibility(View.GONE);
                            enterHolder.item_icon_tag.setVisibility(View.VISIBLE);
                            break;
                    }
                }else if(FormatUtil.isNotEmpty(bean.getVipType())){
                    enterHolder.item_icon_avatar.setVisibility(View.GONE);
                    enterHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    enterHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }else if (FormatUtil.isNotEmpty(bean.getHeadType())){
                    enterHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                    enterHolder.item_icon_tag.setVisibility(View.GONE);
                    enterHolder.item_vip_tag.setVisibility(View.GONE);
                }else {
                    enterHolder.item_icon_avatar.setVisibility(View.GONE);
                    enterHolder.item_icon_tag.setVisibility(View.GONE);
                    enterHolder.item_vip_tag.setVisibility(View.GONE);
                }
                // Lover, guard and plain titles follow the message row's precedence; the span
                // length is computed the same way from the nickname, and plain rows pass white.
                if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    int length = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        length = bean.getNickName().length() + 1;
                    }
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    enterHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.VISIBLE);
                    // As in the message row, the guard icon appears only when there is no head
                    // type.
                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        enterHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        enterHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    int length = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        length = bean.getNickName().length() + 1;
                    }
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), length, mContext.getResources().getColor(R.color.color_msg_foreground));
                    enterHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    int length = 1;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        length = bean.getNickName().length() + 1;
                    }
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, builder.toString(), length, Color.WHITE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the single title of a tip row; types 1 and 6 share it even though they inflate
     * different layouts.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up by R.id.item_title, so a layout whose rows are bound must contain that id or
         * this field stays null.
         */
        TextView item_title;

        private TipHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Caches the views of a plain message row once per inflated layout; containers and the sub
     * icon are typed as View because binding only changes their visibility.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        /**
         * item_icon is the clickable avatar, item_icon_avatar the head-type frame over it, and
         * item_icon_angel the angel-level badge.
         */
        ImageView item_icon,item_icon_avatar,item_icon_angel;
        /**
         * item_title_sub receives the spanned "nickname:content" text, item_title the guard title,
         * and item_time the optional time label.
         */
        TextView item_title,item_title_sub, item_time;
        View item_icon_sub;
        /**
         * Small VIP badge, shown by the visibility chain only when a VIP type is set.
         */
        ImageView item_vip_tag;
        /**
         * Large VIP frame; the visibility chain shows it instead of item_icon_avatar for VIP users
         * with no head type or head type "1" to "4".
         */
        ImageView item_icon_tag;
        /**
         * The regular title container holds the guard title and the _ql container holds the lover
         * title; at most one is visible at a time.
         */
        View layout_title_container,layout_title_container_ql;
        TextView item_title_ql;

        /**
         * Every view is looked up once here, so binding never calls findViewById; each id must
         * exist in item_chat_message_msg or its field stays null.
         */
        private MsgHolder(View itemView) {
            super(itemView);
            item_title_ql=itemView.findViewById(R.id.item_title_ql);
            item_icon_avatar=itemView.findViewById(R.id.item_icon_avatar);
            item_icon_angel=itemView.findViewById(R.id.item_icon_angel);
            layout_title_container_ql=itemView.findViewById(R.id.layout_title_container_ql);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }

    /**
     * Caches the views of a gift row: sender avatar and name, receiver avatar and name, gift icon
     * and label, and two tag views toggled by the time window.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        /**
         * The receiver's avatar, which reports getReceiverId when tapped.
         */
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        /**
         * Declared as View because binding only toggles their visibility.
         */
        View item_icon_tag,item_icon_tag2;

        /**
         * Views are looked up once per inflated gift row; all ids must exist in
         * item_chat_message_gift.
         */
        private GiftHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_gift = itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
        }
    }

    /**
     * Has the same fields and ids as GiftHolder, looked up in the heart layout, so the gift and
     * heart branches can bind the same set of views.
     */
    static class HeartHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        View item_icon_tag,item_icon_tag2;

        /**
         * All ids must exist in item_chat_message_heart, or the matching field stays null and
         * binding that view fails.
         */
        private HeartHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_icon_gift = itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_tag2 = itemView.findViewById(R.id.item_icon_tag2);
        }
    }

    /**
     * Caches the views of an enter row; it mirrors MsgHolder without a time label, so the enter
     * branch can apply the same VIP, head-type and title rules.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {
        /**
         * item_icon is the clickable avatar, item_icon_avatar the head-type frame and
         * item_icon_angel the angel badge, as in MsgHolder.
         */
        ImageView item_icon,item_icon_avatar,item_icon_angel;
        ImageView item_vip_tag;
        TextView item_title,item_title_sub;
        ImageView item_icon_tag;
        /**
         * The guard and lover title containers; the title rules keep at most one of them visible.
         */
        View layout_title_container,layout_title_container_ql;
        TextView item_title_ql;
        View item_icon_sub;

        /**
         * Looked up once per inflated enter row, which also serves type 4 and every unlisted type,
         * so item_chat_message_enter must contain all these ids.
         */
        private EnterHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_avatar=itemView.findViewById(R.id.item_icon_avatar);
            item_icon_angel=itemView.findViewById(R.id.item_icon_angel);
            layout_title_container_ql=itemView.findViewById(R.id.layout_title_container_ql);
            layout_title_container=itemView.findViewById(R.id.layout_title_container);
            item_icon_sub=itemView.findViewById(R.id.item_icon_sub);
            item_title_ql=itemView.findViewById(R.id.item_title_ql);
            item_vip_tag=itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_icon_tag=itemView.findViewById(R.id.item_icon_tag);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
