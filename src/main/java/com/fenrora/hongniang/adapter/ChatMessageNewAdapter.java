/*
 * Turns a list of ChatMessage objects into chat-room rows in a RecyclerView. getItemViewType maps
 * each message's type, and for some types its vipType, to a view type. onCreateViewHolder inflates
 * the layout and holder class for that view type, and onBindViewHolder casts the holder back and
 * fills it from the message. Bubble backgrounds go through a bitmap map that cacheBitmap fills
 * asynchronously through Glide, so a bubble first shown on one bind can be stretched from memory
 * on a later bind. Taps on avatars go to the OnItemChildClickHandler with the row position and a
 * user id.
 */
package com.fenrora.hongniang.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrora.hongniang.NinePatchBuilder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.HalfWebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.AvatarFrameUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, stored by reference as passed in, so changes made by the caller only show
     * after a notify call. A null list is allowed: getItemCount then reports 0 and no bind runs.
     */
    private ArrayList<ChatMessage> mList;
    private Context mContext;
    /**
     * May be null; each click listener checks it before forwarding, so a null handler just makes
     * avatar taps do nothing.
     */
    private OnItemChildClickHandler itemChildClickHandler;
    private static final String TAG = "ChatMessageNewAdapter";
    /**
     * Scratch slot shared by both bubble branches of onBindViewHolder. It holds the map lookup for
     * the current bind only and is overwritten on the next bubble lookup, so nothing should rely
     * on it between binds.
     */
    private Bitmap mBitmap;
    /**
     * Bubble bitmaps keyed by their full image address, the same string built in onBindViewHolder.
     * Entries are only added, from the Glide callback in cacheBitmap, so a bubble is looked up by
     * string equality with exactly that address.
     */
    private Map<String,Bitmap> mMap;
    /**
     * The context is used for inflation, resources, preferences and image loading. The type-8 link
     * also casts it to Activity, so it has to be one wherever such rows can be tapped.
     */
    public ChatMessageNewAdapter(Context mContext, ArrayList<ChatMessage> mList, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.itemChildClickHandler = itemChildClickHandler;
        this.mMap = new HashMap<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip_new, parent, false));
        } else if (viewType == 2) {
            return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg_new, parent, false));
        } else if (viewType == 3) {
            return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_gift_new, parent, false));
        } else if (viewType == 4) {
            return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new, parent, false));
        } else if (viewType == 5) {
            return new HeartHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_heart, parent, false));
        } else if (viewType == 6) {
            return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jd_gift_new, parent, false));
        } else if (viewType == 7) {
            return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new2, parent, false));
        } else if (viewType == 22) {
            return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_msg_new2, parent, false));
        } else if (viewType == 8) {
            return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip_new, parent, false));
        } else if (viewType == 9) {
            return new GiftNewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_get_gift_item, parent, false));
        }else {
            return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new, parent, false));
        }
    }

    /**
     * Swaps in a new list reference and rebinds every visible row through notifyDataSetChanged. No
     * diffing takes place, so the adapter runs no item animations and all bubble and avatar loads
     * start again for the visible rows.
     */
    public void setData(ArrayList<ChatMessage> mList) {
        this.mList = mList;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // The value returned here picks both the layout in onCreateViewHolder and the holder cast
        // in onBindViewHolder, so every value needs a matching branch in both. A chat message (2)
        // with a vipType becomes 22. Any type that reaches the default branch with a vipType
        // becomes 7. A type-8 tip keeps type 8 whatever its sender. Every
        // other message returns its own type unchanged.
        switch (mList.get(position).getMessageType()) {
            case 1: return 1;
            // Case 5 has no return of its own and falls into case 3, so both return the message
            // type itself.
            case 5://爱心
            case 3: return mList.get(position).getMessageType();//送礼
            case 6: return mList.get(position).getMessageType();//送礼
            case 4: return mList.get(position).getMessageType();//进入房间

            case 2://发言
                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {
                    return 22;
                }
                return mList.get(position).getMessageType();
            case 8:
            case 9:
                return mList.get(position).getMessageType();
            default:
                if (FormatUtil.isNotEmpty(mList.get(position).getVipType())) {
                    return 7;
                }
                return mList.get(position).getMessageType();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ChatMessage bean = mList.get(position);
        String nickName;
        SpannableString mSpannableString;
        ForegroundColorSpan clickNickNameSpan, clickContentSpan;
        // A new builder for each bind, so text built for one row never carries over to a recycled
        // holder.
        StringBuilder mBuilder = new StringBuilder();
        switch (getItemViewType(position)) {
            case 1:
                ((TipHolder) holder).item_title.setText(bean.getContent());
                break;
            case 2:
            case 22:
                MsgHolder msgHolder = (MsgHolder) holder;
                // The two bubble corner images are hidden on every bind, and no branch below shows
                // them again.
                msgHolder.mIvRightTop.setVisibility(View.GONE);
                msgHolder.mIvLeftBottom.setVisibility(View.GONE);
                // bubble background: stretch the cached bitmap as a nine-patch, otherwise load and cache it
                if (msgHolder.mShaderContainer != null && !bean.isRedPacket) {
                    // With a bubble id, the lookup key is the fixed prefix plus the id plus
                    // ".png". For id "12" the key ends in "chatBg_12.png", the same string
                    // cacheBitmap later uses to store the result.
                    if (FormatUtil.isNotEmpty(bean.bubbelId)) {
                        mBitmap = mMap.get("https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                        if (mBitmap != null) {
                            // Wraps the cached bitmap by passing 2 to the builder's centered X and
                            // Y region calls, then uses the drawable as the row background.
                            NinePatchDrawable ninePatchDrawable = new NinePatchBuilder(mContext.getResources(), mBitmap)
                                    .addXCenteredRegion(2)
                                    .addYCenteredRegion(2)
                                    .build();
                            // If the builder returns null, the bitmap is requested again and this
                            // bind falls back to loading the image straight into the container.
                            if (ninePatchDrawable != null) {
                                msgHolder.mShaderContainer.setBackground(ninePatchDrawable);

                            } else {
                                cacheBitmap("https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                                ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", msgHolder.mShaderContainer);
                            }
                        } else {
                            // On a cache miss two loads start. cacheBitmap fills the map for later
                            // binds, and ImageUtil sets this row's background now. The map changes
                            // only in the Glide callback, so every bind of this bubble before the
                            // first load finishes starts another cacheBitmap request.
                            cacheBitmap("https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                            ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", msgHolder.mShaderContainer);
                        }
                    } else {
                        // Rows without a bubble id get the default message background, which also
                        // replaces any bubble left on a recycled holder.
                        msgHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                    }
                } else {
                    // Red-packet messages always get the default background. The null check covers
                    // layouts where findViewById found no view with the tag1 id, which leaves
                    // mShaderContainer null.
                    if (msgHolder.mShaderContainer!=null) {
                        msgHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                    }

                }
                // The time label appears only on messages flagged isTimeShow, and
                // FormatUtil.getChatDistance formats their time. Other rows hide it so a recycled
                // label does not linger.
                if (bean.isTimeShow()) {
                    msgHolder.item_time.setVisibility(View.VISIBLE);
                    msgHolder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
                } else {
                    msgHolder.item_time.setVisibility(View.GONE);
                }

                // Avatar source: a value starting with "http" is loaded as is, and any other
                // non-empty value is treated as a file name under the avatar base address. For
                // example "a1.jpg" becomes base + "a1.jpg". With no avatar, gender 2 shows the
                // girl default, and every other gender value, including 0, shows the boy default.
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), msgHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, msgHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, msgHolder.item_icon, true);
                    }
                }


                // The listener is replaced on each bind, so a recycled avatar never reports the
                // previous message's uid.
                msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // Builds "nickname:content"; for nickname "Amy" and content "hi" the text is
                // "Amy:hi", six characters. A null nickname is appended by StringBuilder as the
                // four letters "null".
                mBuilder.append(bean.getNickName());
                mBuilder.append(":");
                mBuilder.append(bean.getContent());

                // Hidden here and again at the visibility pass below, which alone decides whether
                // it shows.
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                // Angel badge: "1" shows ic_angel3, "2" ic_angel2 and "3" ic_angel1, the reverse
                // order of the enter-row branch. Any other non-empty level hides the badge, as
                // does an empty one.
                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {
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
                } else {
                    msgHolder.item_icon_angel.setVisibility(View.GONE);
                }
                // Both VIP images are cleared first, so a recycled row keeps no old badge. Only
                // "vip3", "vip7" and "vip30" set new images, and any other non-empty vipType
                // leaves them empty while the views still become visible below.
                msgHolder.item_icon_tag.setImageDrawable(null);
                msgHolder.item_vip_tag.setImageDrawable(null);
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
                    }
                }


                // Sets or hides the mask overlay from headType; see replaceImage.
                replaceImage(bean, msgHolder.item_icon_mask);

                // Head frame: a non-empty headId other than "2005" is looked up through
                // DataUtil.getShopBean, and its "pic" value is loaded from the effect path.
                // Otherwise headType picks a local drawable, with "1" showing type3 and "3"
                // showing type1. Values not listed, such as "10", leave the frame cleared.
                msgHolder.item_icon_avatar.setImageDrawable(null);
                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    final String pic = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + pic, msgHolder.item_icon_avatar, false);
                } else {
                    if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                        switch (bean.getHeadType()) {
                            case "1":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, msgHolder.item_icon_avatar, false);
                                break;
                            case "2":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, msgHolder.item_icon_avatar, false);
                                break;
                            case "3":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, msgHolder.item_icon_avatar, false);
                                break;
                            case "4":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type4, msgHolder.item_icon_avatar, false);
                                break;
                            case "5":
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
                        }

                    }
                }

                // Visibility is decided after the images are set. All three views are hidden, then
                // the VIP views reappear for any non-empty vipType and the frame for any non-empty
                // headId or headType. A headId of "2005" with no headType leaves the frame visible
                // but empty.
                msgHolder.item_icon_tag.setVisibility(View.GONE);
                msgHolder.item_vip_tag.setVisibility(View.GONE);
                msgHolder.item_icon_avatar.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    msgHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    msgHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {
                    msgHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // Title row priority: Qixi lover title (needs a name and a level above 0), then
                // lover name, then guard name, then none. Each branch sets all four title views,
                // so a recycled row shows exactly one style. Level 1 gets the smaller title text,
                // background and icon, and any higher level gets the other set.
                if (FormatUtil.isNotEmpty(bean.getQixiLoverName()) && bean.getQixiLoverLevel() > 0) {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);

                    msgHolder.fl_activeQl_container.setVisibility(View.VISIBLE);
                    String loverTitle = bean.getQixiLoverLevel() == 1 ? bean.getQixiLoverName() + "的浪漫情侣" : (bean.getQixiLoverName() + "的至尊浪漫情侣");
                    msgHolder.tv_activeQl.setText(loverTitle);
                    msgHolder.fl_activeQl_container.setBackgroundResource(bean.getQixiLoverLevel() == 1 ? R.drawable.shape_ffe358_fe5ee4_967bff_8dp : R.drawable.shape_fff5e7_ffc489_fff4eb_32dp);
                    String loverIcon = bean.getQixiLoverLevel() == 1 ? "https://cdn.example/pic/bg/xq_icon_activity_qixi2022_loverSmallIcon_v1.png" : "https://cdn.example/pic/bg/xq_icon_activity_qixi2022_loverBigIcon_v1.png";
                    ImageUtil.showImg(mContext, loverIcon, msgHolder.iv_activeQl);

                } else if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                    msgHolder.fl_activeQl_container.setVisibility(View.GONE);

                    msgHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);
                    msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                    // The guard's sub icon shows only when the message has no headType.
                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        msgHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        msgHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    msgHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.item_icon_sub.setVisibility(View.GONE);
                    msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                }
                // Medal badge image: the medal id is put into a fixed effect address and the badge
                // is shown. With no medal id the view is hidden so a recycled row does not keep an
                // old medal.
                if (FormatUtil.isNotEmpty(bean.medalId)) {
                    msgHolder.mIvManAndWomen.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/xq_shop_medal_" + bean.medalId + ".png", msgHolder.mIvManAndWomen);
                } else {
                    msgHolder.mIvManAndWomen.setVisibility(View.GONE);
                }
                // Index just past the colon, where content colouring starts. For "Amy:hi", spanEnd
                // is 4, so the content span covers "hi" at indices 4 to 6. An empty or null
                // nickname gives 1, the index after a leading colon.
                int spanEnd;
                if (FormatUtil.isNotEmpty(bean.getNickName())) {
                    spanEnd = bean.getNickName().length() + 1;
                } else {
                    spanEnd = 1;
                }
                // Messages whose uid equals the stored "userId" preference get yellow content, and
                // all others get white. In both cases the nickname and colon get a
                // semi-transparent white span.
                if (FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(Preference.getString(mContext, "userId"))) {
                    mSpannableString = new SpannableString(mBuilder.toString());
                    ForegroundColorSpan mAllSpan = new ForegroundColorSpan(Color.parseColor("#59ffffff"));
                    // The nickname span is skipped when the nickname is null. An empty nickname
                    // gives a span from 0 to 1, covering only the colon.
                    if (bean.getNickName() != null) {
                        mSpannableString.setSpan(mAllSpan, 0, bean.getNickName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    ForegroundColorSpan mForegroundColorContentSpan = new ForegroundColorSpan(Color.YELLOW);
                    mSpannableString.setSpan(mForegroundColorContentSpan, spanEnd, mSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    msgHolder.item_title_sub.setText(mSpannableString);
                } else {
                    mSpannableString = new SpannableString(mBuilder.toString());
                    ForegroundColorSpan mAllSpan = new ForegroundColorSpan(Color.parseColor("#59ffffff"));
                    if (bean.getNickName() != null) {
                        mSpannableString.setSpan(mAllSpan, 0, bean.getNickName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    ForegroundColorSpan mForegroundColorContentSpan = new ForegroundColorSpan(Color.WHITE);
                    mSpannableString.setSpan(mForegroundColorContentSpan, spanEnd, mSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    msgHolder.item_title_sub.setText(mSpannableString);
                }

                // Red-packet messages show an extra circular image built from the sender's avatar
                // and gender. Other messages hide that container.
                if (bean.isRedPacket) {
                    msgHolder.rlRedPacketMsgContainer.setVisibility(View.VISIBLE);
                    ImageUtil.showCircleImage(mContext, msgHolder.mIvRedPacketMsgImage, bean.getAvatar(), bean.getGender());
                } else {
                    msgHolder.rlRedPacketMsgContainer.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Gift row: sender avatar on the left and receiver avatar on the right, both
                // resolved by the same http-or-file-name rule as chat rows, with gender defaults.
                final GiftHolder giftHolder = (GiftHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), giftHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon, true);
                    }
                }
                // Both avatar tags show only while the current time in milliseconds lies strictly
                // between the two constant bounds, and are hidden at any other time. The second
                // bound multiplies by (long) 1000 so the product is computed in long, since the
                // seconds value times 1000 would overflow an int.
                if (System.currentTimeMillis() > 156985920000L && System.currentTimeMillis() < 1570723200 * (long) 1000) {
                    giftHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    giftHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                } else {
                    giftHolder.item_icon_tag.setVisibility(View.GONE);
                    giftHolder.item_icon_tag2.setVisibility(View.GONE);
                }

                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder.item_icon_sub, true);
                    }
                }
                giftHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                // The receiver's avatar reports receiverId, while the sender's avatar above
                // reports uid.
                giftHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                // Both names pass through FormatUtil.subString with 2. Text colour depends on each
                // person's gender: 2 gets the gift colour, and every other value gets the
                // foreground colour.
                giftHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 2));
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
                giftHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 2));
                // The gift icon is a file name under the gift image path.
                ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + bean.getGiftIcon(), giftHolder.item_icon_gift, true);
                String giftName = bean.getGiftName();
                String giftAmount = bean.getGiftAmount();
                // Name and amount joined with "x"; gift "Rose" with amount "3" shows "Rosex3".
                giftHolder.item_title_gift.setText(giftName + "x" + giftAmount);
                break;
            case 5:
                // Heart row: same avatar, tag, click and colour logic as the gift row, but names
                // are passed to subString with 4. The last text puts the gift amount into a fixed
                // sentence.
                final HeartHolder heartHolder = (HeartHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), heartHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, heartHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, heartHolder.item_icon, true);
                    }
                }
                if (System.currentTimeMillis() > 156985920000L && System.currentTimeMillis() < 1570723200 * (long) 1000) {
                    heartHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    heartHolder.item_icon_tag2.setVisibility(View.VISIBLE);
                } else {
                    heartHolder.item_icon_tag.setVisibility(View.GONE);
                    heartHolder.item_icon_tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getReceiverAvatar(), heartHolder.item_icon_sub, true);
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
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });
                heartHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });

                heartHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 4));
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
                heartHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 4));
                heartHolder.item_title_gift.setText(String.format("，两人爱心+%s", bean.getGiftAmount()));
                break;
            case 6:
                ((TipHolder) holder).item_title.setText(bean.getContent());
                break;
            case 7:
            default:
                // Shared by type 7, type 4 and any type not handled above, matching the
                // EnterHolder fallback in onCreateViewHolder. The bubble, avatar, angel, VIP, mask
                // and frame steps follow the chat-row branch.
                EnterHolder enterHolder = (EnterHolder) holder;
                enterHolder.mIvRightTop.setVisibility(View.GONE);
                enterHolder.mIvLeftBottom.setVisibility(View.GONE);
                if (enterHolder.mShaderContainer != null && !bean.isRedPacket) {
                    if (FormatUtil.isNotEmpty(bean.bubbelId)) {
                        mBitmap = mMap.get("https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                        if (mBitmap != null) {
                            NinePatchDrawable ninePatchDrawable = new NinePatchBuilder(mContext.getResources(), mBitmap)
                                    .addXCenteredRegion(2)
                                    .addYCenteredRegion(2)
                                    .build();
                            if (ninePatchDrawable != null) {
                                enterHolder.mShaderContainer.setBackground(ninePatchDrawable);
                            } else {
                                cacheBitmap("https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                                ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", enterHolder.mShaderContainer);
                            }
                        } else {
                            cacheBitmap("https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                            ImageUtil.setImageBackGround(mContext, "https://cdn.example/pic/effect/xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", enterHolder.mShaderContainer);
                        }
                    } else {
                        enterHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                    }
                } else {
                    if (enterHolder.mShaderContainer!=null) {
                        enterHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                    }
                }
                // One specific stored avatar address is treated like an empty one, so that sender
                // gets the gender default instead.
                if (FormatUtil.isNotEmpty(bean.getAvatar()) && !"https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg".equals(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getAvatar(), enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), enterHolder.item_icon, true);
                    }
                } else {
                    if (bean.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, enterHolder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, enterHolder.item_icon, true);
                    }
                }
                enterHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getUid());
                        }
                    }
                });

                // Builds the nickname followed by a fixed enter-room suffix, shown as plain text
                // first. The lover, guard and plain branches below then replace it with a coloured
                // version through FormatUtil.setSpanColor, and the Qixi branch keeps the plain
                // text.
                mBuilder.append(bean.getNickName());
                mBuilder.append("进入房间");
                enterHolder.item_title_sub.setText(mBuilder.toString());

                enterHolder.item_vip_tag.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(bean.getAngelLevel())) {
                    enterHolder.item_icon_angel.setVisibility(View.VISIBLE);
                    // Here "1" shows ic_angel1 and "3" ic_angel3, the reverse of the chat-row
                    // mapping.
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
                } else {
                    enterHolder.item_icon_angel.setVisibility(View.GONE);
                }

                enterHolder.item_icon_tag.setImageDrawable(null);
                enterHolder.item_vip_tag.setImageDrawable(null);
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
                    }

                }
                replaceImage(bean, enterHolder.item_icon_mask);

                enterHolder.item_icon_avatar.setImageDrawable(null);
                if (FormatUtil.isNotEmpty(bean.getHeadId()) && !"2005".equals(bean.getHeadId())) {
                    final String pic = DataUtil.getShopBean(mContext, bean.getHeadId()).optString("pic");
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/" + pic, enterHolder.item_icon_avatar, false);
                } else {
                    if (FormatUtil.isNotEmpty(bean.getHeadType())) {
                        switch (bean.getHeadType()) {
                            case "1":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type3, enterHolder.item_icon_avatar, false);
                                break;
                            case "2":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type2, enterHolder.item_icon_avatar, false);
                                break;
                            case "3":
                                ImageUtil.showImg(mContext, R.drawable.ic_year_head_type1, enterHolder.item_icon_avatar, false);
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
                        }
                    }
                }
                enterHolder.item_icon_tag.setVisibility(View.GONE);
                enterHolder.item_vip_tag.setVisibility(View.GONE);
                enterHolder.item_icon_avatar.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(bean.getVipType())) {
                    enterHolder.item_icon_tag.setVisibility(View.VISIBLE);
                    enterHolder.item_vip_tag.setVisibility(View.VISIBLE);
                }
                if (FormatUtil.isNotEmpty(bean.getHeadId()) || FormatUtil.isNotEmpty(bean.getHeadType())) {
                    enterHolder.item_icon_avatar.setVisibility(View.VISIBLE);
                }

                // Unlike chat rows, this branch needs only a Qixi lover name. Any level other than
                // 1, including 0, gets the larger-style title, background and icon.
                if (FormatUtil.isNotEmpty(bean.getQixiLoverName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);

                    enterHolder.fl_activeQl_container.setVisibility(View.VISIBLE);
                    String loverTitle = bean.getQixiLoverLevel() == 1 ? bean.getQixiLoverName() + "的浪漫情侣" : (bean.getQixiLoverName() + "的至尊浪漫情侣");
                    enterHolder.tv_activeQl.setText(loverTitle);
                    enterHolder.fl_activeQl_container.setBackgroundResource(bean.getQixiLoverLevel() == 1 ? R.drawable.shape_ffe358_fe5ee4_967bff_8dp : R.drawable.shape_fff5e7_ffc489_fff4eb_32dp);
                    String loverIcon = bean.getQixiLoverLevel() == 1 ? "https://cdn.example/pic/bg/xq_icon_activity_qixi2022_loverSmallIcon_v1.png" : "https://cdn.example/pic/bg/xq_icon_activity_qixi2022_loverBigIcon_v1.png";
                    ImageUtil.showImg(mContext, loverIcon, enterHolder.iv_activeQl);

                } else if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    enterHolder.fl_activeQl_container.setVisibility(View.GONE);

                    // Passes nickname length + 1 as the colour index, 4 for "Amy". An empty or
                    // null nickname gives 1; the guard and plain branches below compute the same
                    // value.
                    int loverIndex;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        loverIndex = bean.getNickName().length() + 1;
                    } else {
                        loverIndex = 1;
                    }
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, mBuilder.toString(), loverIndex, mContext.getResources().getColor(R.color.color_msg_foreground));

                    enterHolder.item_title_ql.setText(String.format("%s的情侣", bean.getLoverName()));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.VISIBLE);
                    enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                    if (FormatUtil.isEmpty(bean.getHeadType())) {
                        enterHolder.item_icon_sub.setVisibility(View.VISIBLE);
                    } else {
                        enterHolder.item_icon_sub.setVisibility(View.GONE);
                    }
                    int guardIndex;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        guardIndex = bean.getNickName().length() + 1;
                    } else {
                        guardIndex = 1;
                    }
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, mBuilder.toString(), guardIndex, mContext.getResources().getColor(R.color.color_msg_foreground));
                    enterHolder.item_title.setText(String.format("%s的守护", bean.getGuardName()));
                } else {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.item_icon_sub.setVisibility(View.GONE);
                    enterHolder.fl_activeQl_container.setVisibility(View.GONE);

                    int spanIndex;
                    if (FormatUtil.isNotEmpty(bean.getNickName())) {
                        spanIndex = 1 + bean.getNickName().length();
                    } else {
                        spanIndex = 1;
                    }
                    // Rows without lover or guard colour from the same index in white instead of
                    // the foreground colour.
                    FormatUtil.setSpanColor(enterHolder.item_title_sub, mBuilder.toString(), spanIndex, Color.WHITE);
                }
                if (FormatUtil.isNotEmpty(bean.medalId)) {
                    enterHolder.mIvManAndWomen.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/effect/xq_shop_medal_" + bean.medalId + ".png", enterHolder.mIvManAndWomen);
                } else {
                    enterHolder.mIvManAndWomen.setVisibility(View.GONE);
                }

                break;
            case 8:
                // Tips of type 8 come in three forms. Activity tips show "nickname:content" with
                // an optional link, helper tips always get a link, and any other type shows its
                // content as plain text.
                TipHolder tipHolder = (TipHolder) holder;
                int nickNameIndex;
                if (FormatUtil.isNotEmpty(bean.getNickName())) {
                    nickNameIndex = bean.getNickName().length() + 1;
                } else {
                    nickNameIndex = 1;
                }
                // For the four activity types, a link is added only when activityUrl is non-empty.
                // Tapping it opens HalfWebActivity with that URL, casting mContext to Activity.
                if ("2021NewYear".equals(bean.getType()) || "goddess".equals(bean.getType()) || "tomb".equals(bean.getType()) || "activityUnify".equals(bean.getType())) {
                    mBuilder.append(bean.getNickName());
                    mBuilder.append(":");
                    mBuilder.append(bean.getContent());
                    if (!TextUtils.isEmpty(bean.activityUrl)) {
                        // The appended link text is 7 characters: a space, four characters, a
                        // space and ">".
                        nickName = mBuilder.toString() + " 立即查看 >";
                        mSpannableString = new SpannableString(nickName);
                        clickNickNameSpan = new ForegroundColorSpan(Color.parseColor("#59ffffff"));
                        // Nickname and colon get the semi-transparent white, and the content up to
                        // the end of the builder text gets white. Both spans stop before the link
                        // text.
                        mSpannableString.setSpan(clickNickNameSpan, 0, bean.getNickName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                        clickContentSpan = new ForegroundColorSpan(Color.WHITE);
                        mSpannableString.setSpan(clickContentSpan, nickNameIndex, mBuilder.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        ClickableSpan clickArr = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                HalfWebActivity.startActivity((Activity) mContext, bean.activityUrl);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#ffd860"));
                                ds.setUnderlineText(false);
                                ds.clearShadowLayer();
                            }
                        };
                        // The clickable span starts one past the builder text, skipping the
                        // leading space, and covers the remaining six characters. For "Amy:hi"
                        // (length 6) the full text is 13 long and the span runs from 7 to 13, the
                        // end of the text.
                        mSpannableString.setSpan(clickArr, mBuilder.toString().length() + 1, mBuilder.toString().length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        mSpannableString = new SpannableString(mBuilder.toString());
                        clickNickNameSpan = new ForegroundColorSpan(Color.parseColor("#59ffffff"));
                        mSpannableString.setSpan(clickNickNameSpan, 0, bean.getNickName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                        clickContentSpan = new ForegroundColorSpan(Color.WHITE);
                        mSpannableString.setSpan(clickContentSpan, nickNameIndex, mBuilder.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    tipHolder.item_title.setText(mSpannableString);
                    // Without LinkMovementMethod the TextView does not deliver taps to the
                    // ClickableSpan.
                    tipHolder.item_title.setMovementMethod(LinkMovementMethod.getInstance());
                } else if ("xiaozhushou".equals(bean.getType())) {
                    // Helper tips always carry the link; tapping it posts a CustomEvent with
                    // EVENT_GET_GIFT_DATA on the default EventBus instead of opening a page.
                    mBuilder.append(bean.getNickName());
                    mBuilder.append(":");
                    mBuilder.append(bean.getContent());
                    nickName = mBuilder.toString() + " 立即查看 >";
                    mSpannableString = new SpannableString(nickName);
                    clickNickNameSpan = new ForegroundColorSpan(Color.parseColor("#59ffffff"));
                    mSpannableString.setSpan(clickNickNameSpan, 0, bean.getNickName().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                    clickContentSpan = new ForegroundColorSpan(Color.WHITE);
                    mSpannableString.setSpan(clickContentSpan, nickNameIndex, mBuilder.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    ClickableSpan clickArr = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_GIFT_DATA, "messageContent"));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#ffd860"));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    mSpannableString.setSpan(clickArr, mBuilder.toString().length() + 1, mBuilder.toString().length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipHolder.item_title.setText(mSpannableString);
                    tipHolder.item_title.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tipHolder.item_title.setText(bean.getContent());
                }
                break;
            case 9:
                // New-style gift row: shows the receiver's avatar, name and frame, with the
                // sender's nickname after a leading space. Taps report receiverId.
                GiftNewHolder giftHolder2 = (GiftNewHolder) holder;
                if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                    if (bean.getReceiverAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftHolder2.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getReceiverAvatar(), giftHolder2.item_icon, true);
                    }
                } else {
                    if (bean.getReceiverGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.default_girl, giftHolder2.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.default_boy, giftHolder2.item_icon, true);
                    }
                }
                giftHolder2.item_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemChildClickHandler != null) {
                            itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                        }
                    }
                });
                giftHolder2.item_title.setText(bean.getReceiverName());
                giftHolder2.item_title_sub.setText(" " + bean.getNickName());
                // The frame is set through AvatarFrameUtils from the headId.
                AvatarFrameUtils.setAvatarImageFrameData(mContext, bean.getHeadId(), giftHolder2.itemIconFrame);

                // A hatType of "green" gives green receiver text, a green border and green gift
                // text. Any other non-empty value gets the red set. With no hatType only the
                // default background is set.
                if (FormatUtil.isNotEmpty(bean.getHatType())) {
                    if (bean.getHatType().equals("green")) {
                        giftHolder2.item_title.setTextColor(Color.parseColor("#43DE49"));
                        giftHolder2.item_title_sub.setTextColor(Color.parseColor("#FADC0C"));
                        giftHolder2.clGiftContainer.setBackgroundResource(R.drawable.bg_line_43de49_8);
                        giftHolder2.item_title_gift.setText("赠送的绿色");
                    } else {
                        giftHolder2.item_title.setTextColor(Color.parseColor("#EB3428"));
                        giftHolder2.item_title_sub.setTextColor(Color.parseColor("#FADC0C"));
                        giftHolder2.clGiftContainer.setBackgroundResource(R.drawable.bg_line_eb3428_8);
                        giftHolder2.item_title_gift.setText("赠送的红色");
                    }
                } else {
                    giftHolder2.clGiftContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                }
                break;
        }
    }

    /**
     * Loads the bitmap at addr through Glide and stores it in mMap under that same address once it
     * arrives, so later binds of the same bubble find it. Memory and disk caches are both skipped,
     * so every call fetches the image again. CustomTarget's no-argument constructor requests the
     * original size. The Log.e call writes every address requested.
     */
    private void cacheBitmap(String addr) {
        Log.e(TAG, "cacheBitmap:---"+addr);
        Glide.with(mContext)
                .asBitmap()
                .load(addr)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        mMap.put(addr,bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    /**
     * Mask overlay from headType: an empty value hides the overlay. "17" to "20" map to local
     * drawables (17 to mask_0, 18 to mask_2, 19 to mask_3, 20 to mask_1). Any other value, such as
     * "5", is loaded as a file name under the effect path, so frame-only head types also request a
     * remote mask.
     */
    private void replaceImage(ChatMessage bean, ImageView item_icon_mask) {
        if (FormatUtil.isNotEmpty(bean.getHeadType())) {
            item_icon_mask.setVisibility(View.VISIBLE);
            if ("17".equals(bean.getHeadType())||"18".equals(bean.getHeadType())||"19".equals(bean.getHeadType())||"20".equals(bean.getHeadType())){
                switch (bean.getHeadType()){
                    case "17":
                        ImageUtil.showImg(mContext,R.drawable.ic_mask_0,item_icon_mask,false);
                        break;
                    case "18":
                        ImageUtil.showImg(mContext,R.drawable.ic_mask_2,item_icon_mask,false);
                        break;
                    case "19":
                        ImageUtil.showImg(mContext,R.drawable.ic_mask_3,item_icon_mask,false);
                        break;
                    case "20":
                        ImageUtil.showImg(mContext,R.drawable.ic_mask_1,item_icon_mask,false);
                        break;
                }

            }else {
                ImageUtil.showImg(mContext,"https://cdn.example/pic/effect/"+ bean.getHeadType(),item_icon_mask,false);
            }

        }else {
            item_icon_mask.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder for view types 1, 6 and 8; each of their layouts needs an item_title view, since
     * every tip branch writes to it.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        TextView item_title;


        private TipHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);

        }
    }

    /**
     * Holder for view types 4 and 7 and the fallback. Fields stay null when the inflated layout
     * lacks the id. onBindViewHolder null-checks only mShaderContainer, so the other views must
     * exist in both enter layouts.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon_avatar;
        ImageView item_icon_mask, item_icon_angel;
        TextView tv_activeQl;
        View layout_title_container_ql;
        View layout_title_container;
        View item_icon_sub;
        TextView item_title_ql;
        ImageView item_vip_tag;
        TextView item_title;
        ImageView item_icon_tag;
        TextView item_title_sub;
        ConstraintLayout mShaderContainer;
        ImageView mIvRightTop, mIvLeftBottom;
        ImageView mIvManAndWomen;
        FrameLayout fl_activeQl_container;
        ImageView iv_activeQl;

        private EnterHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);

            tv_activeQl = itemView.findViewById(R.id.tv_activeQl);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            mIvManAndWomen = itemView.findViewById(R.id.iv_titleLabel_manAndWomen);
            mShaderContainer = itemView.findViewById(R.id.tag1);
            mIvLeftBottom = itemView.findViewById(R.id.iv_qipao_item_leftBottom);
            mIvRightTop = itemView.findViewById(R.id.iv_qipao_item_rightTop);

            fl_activeQl_container = itemView.findViewById(R.id.fl_activeQl_container);
            iv_activeQl = itemView.findViewById(R.id.iv_activeQl);


        }
    }

    /**
     * Holder for view types 2 and 22, whose two layouts must both provide every view that
     * onBindViewHolder uses without a null check.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        ImageView item_icon_angel;
        ImageView item_icon_avatar;
        TextView tv_activeQl;
        View layout_title_container_ql;
        ImageView item_icon;
        ImageView item_vip_tag;
        TextView item_title;
        TextView item_time;
        TextView item_title_sub;
        View item_icon_sub;
        TextView item_title_ql;
        View layout_title_container;
        ImageView item_icon_tag;
        ImageView item_icon_mask;
        RelativeLayout rlRedPacketMsgContainer;
        ImageView mIvRedPacketMsgImage;
        ConstraintLayout mShaderContainer;
        ImageView mIvLeftBottom, mIvRightTop;
        ImageView mIvManAndWomen;
        ConstraintLayout mTagAllContainer;
        FrameLayout fl_activeQl_container;
        ImageView iv_activeQl;

        private MsgHolder(View itemView) {
            super(itemView);
            item_icon_angel = itemView.findViewById(R.id.item_icon_angel);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_title_ql = itemView.findViewById(R.id.item_title_ql);
            tv_activeQl = itemView.findViewById(R.id.tv_activeQl);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_vip_tag = itemView.findViewById(R.id.item_vip_tag);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
            rlRedPacketMsgContainer = itemView.findViewById(R.id.rl_redPacket_msgContainer);
            mIvRedPacketMsgImage = itemView.findViewById(R.id.iv_redPacket_msgImage);

            mShaderContainer = itemView.findViewById(R.id.tag1);

            mIvManAndWomen = itemView.findViewById(R.id.iv_titleLabel_manAndWomen);
            mIvLeftBottom = itemView.findViewById(R.id.iv_qipao_item_leftBottom);
            mIvRightTop = itemView.findViewById(R.id.iv_qipao_item_rightTop);

            mTagAllContainer = itemView.findViewById(R.id.tag_allTop);

            fl_activeQl_container = itemView.findViewById(R.id.fl_activeQl_container);
            iv_activeQl = itemView.findViewById(R.id.iv_activeQl);
        }
    }

    /**
     * Holder for view type 5; the same fields as GiftHolder, filled from the heart layout.
     */
    static class HeartHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        View item_icon_tag, item_icon_tag2;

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
     * Holder for view type 9. clGiftContainer is typed RelativeLayout, so the view with that id in
     * the layout has to be one.
     */
    static class GiftNewHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_gift;
        ImageView itemIconFrame;
        RelativeLayout clGiftContainer;
        TextView mTvGx, mTvGet, mTvAqm;


        private GiftNewHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            itemIconFrame = itemView.findViewById(R.id.item_icon_frame);
            clGiftContainer = itemView.findViewById(R.id.ll_adapterMessage_getGift);
            mTvGx = itemView.findViewById(R.id.tv_getGift_gx);
            mTvGet = itemView.findViewById(R.id.tv_getGift_sh);
            mTvAqm = itemView.findViewById(R.id.tv_aqm);

        }
    }

    /**
     * Holder for view type 3: sender and receiver avatars and names, the gift icon and text, and
     * two time-limited tag views.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub;
        ImageView item_icon_gift;
        TextView item_title_gift;
        View item_icon_tag, item_icon_tag2;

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
}
