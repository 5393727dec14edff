/*
 * Binds a list of chat messages to RecyclerView rows. For each message it picks a left or right
 * bubble layout, then one card style (gift, heart top-up, promotion request, promotion approval,
 * graduation tasks, or a text bubble with its group-invite, team-bind, system-link and voice
 * forms) from the message's gift id and gift-amount string. onBindViewHolder does all the work per
 * row: it resolves the avatar and nickname, draws the header decorations, fills the chosen card
 * and wires its buttons, and last sets the round avatar and the timestamp. Taps are sent to six
 * handler callbacks from the caller as the row position captured at bind time. Thresholds and some
 * decorations come from Preference. setData, setUserInfo, showVoice and hideVoice each rebind
 * every row through notifyDataSetChanged.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Row holders are recycled, so any view a branch does not set keeps what its previous row showed.
 * This is why onBindViewHolder resets several visibilities and listeners before it branches. The
 * only state kept between binds, apart from the data, is the voice-playback marker.
 */
public class MessageInChatRoomAdapter extends RecyclerView.Adapter<MessageInChatRoomAdapter.MyHolder>{
    /**
     * Log tag, used only for the debug print of the raw location string in the goldSvTask branch.
     */
    private static final String TAG = "MessageAdapter";
    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder treats any value other than
     * TYPE_RIGHT as the left layout.
     */
    private static final int TYPE_LEFT = 1001;
    private static final int TYPE_RIGHT = 1002;
    /**
     * Read directly by position. The adapter keeps the caller's list reference rather than a copy,
     * so changes the caller makes show up only after a notify call such as setData.
     */
    private ArrayList<Message> mList;
    private Context mContext;
    /**
     * Row-tap callbacks, each given the adapter position captured when the row was bound: 1 is the
     * avatar; 2 confirms group invites and team binds; 3 handles the top-up count picker, the
     * state-3 top-up confirm and the agree buttons; 4 is the state-2 top-up confirm; 5 refuses
     * graduation; 6 is the voice bubble.
     */
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemClickHandler2;
    private OnItemClickHandler onItemClickHandler3;
    private OnItemClickHandler onItemClickHandler4;
    private OnItemClickHandler onItemClickHandler5;
    private OnItemClickHandler onItemClickHandler6;
    /**
     * Gift catalogue searched by id for names and icon paths. It must be non-null before any gift
     * row binds, because both lookups call size() on it.
     */
    private ArrayList<Gift> giftList;
    /**
     * Profile used for the left-row title of mmLevelUp requests and for the detailed team-bind
     * invitation. While it is null, the title is left unset and the invitation uses its short
     * text.
     */
    private MainPageResponse userInfo;

    /**
     * Voice-playback marker. While showVoice is true, only the voice row whose position equals
     * voicePos draws a pause icon; every other voice row draws a play icon.
     */
    private boolean showVoice;
    private int voicePos;

    /**
     * Marks the row at pos as playing and rebinds all rows, so the row that was playing before
     * returns to the play icon in the same pass. pos is compared with the bound position, not with
     * a message id, so it has to match the current list order.
     */
    public void showVoice(int pos) {
        showVoice = true;
        voicePos = pos;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag but leaves voicePos as it is; voicePos is ignored until showVoice is called
     * again.
     */
    public void hideVoice() {
        showVoice = false;
        notifyDataSetChanged();
    }

    /**
     * Stores the list and gift catalogue by reference and the six callbacks in the order described
     * on the handler fields. userInfo stays null until setUserInfo is called.
     */
    public MessageInChatRoomAdapter(Context context, ArrayList<Message> list, ArrayList<Gift> gl, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2
            , OnItemClickHandler onItemClickHandler3, OnItemClickHandler onItemClickHandler4, OnItemClickHandler onItemClickHandler5,
                                             OnItemClickHandler onItemClickHandler6) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
        this.onItemClickHandler4 = onItemClickHandler4;
        this.onItemClickHandler5 = onItemClickHandler5;
        this.onItemClickHandler6 = onItemClickHandler6;

        giftList = gl;
    }

    /**
     * Replaces the profile and rebinds every row, because the request titles and the team-bind
     * text read it during binding.
     */
    public void setUserInfo(MainPageResponse info) {
        userInfo = info;
        notifyDataSetChanged();
    }

    /**
     * Both layouts are wrapped by the same MyHolder, so the right layout and the left layout have
     * to provide the same view ids.
     */
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RIGHT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_in_chat_right, parent, false));
        }else {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_in_chat, parent, false));
        }
    }

    /**
     * A row is TYPE_RIGHT only when the message carries both a non-empty other avatar and a
     * non-empty other nickname; if either is empty the row is TYPE_LEFT. onBindViewHolder calls
     * this repeatedly to choose decorations, icons, colours and which buttons can act.
     */
    @Override
    public int getItemViewType(int position) {
        if (FormatUtil.isNotEmpty(mList.get(position).getOtherAvatar()) && FormatUtil.isNotEmpty(mList.get(position).getOtherNickName())) {
            return TYPE_RIGHT;
        }else {
            return TYPE_LEFT;
        }
    }

    //动态更新消息
    public void setData(ArrayList<Message> list) {
        // Swaps in the new list reference and rebinds everything. Click listeners then capture
        // positions in the new list as rows are bound again.
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Linear search that returns the name of the first gift whose id matches. When no gift matches
     * it returns an empty string, so the gift sentence then shows only the asterisk and the
     * amount.
     */
    private String getGiftName(int giftId) {
        for (int i = 0; i < giftList.size(); i++) {
            if (giftId == giftList.get(i).getId()) {
                return giftList.get(i).getName();
            }
        }

        return "";
    }

    /**
     * Same search, returning the image path. An unknown id yields an empty string, so the icon URL
     * is just the gift base path.
     */
    private String getGiftIcon(int giftId) {
        for (int i = 0; i < giftList.size(); i++) {
            if (giftId == giftList.get(i).getId()) {
                return giftList.get(i).getImg();
            }
        }

        return "";
    }

    /**
     * Encodes HTML special characters so that a nickname placed inside an Html.fromHtml template
     * shows as text rather than as markup. Null passes through unchanged, and String.format then
     * prints it as the word null.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Binding order matters. It resets shared views, resolves the avatar and name, draws the
     * decorations, fills exactly one branch of the big if-chain keyed on gift id and gift amount,
     * then sets the round avatar and the time. Every listener captures the final position
     * parameter, so a tap reports the position this row had when it was bound.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        // Hidden first because only the voice case turns it back on; without this, a recycled
        // voice row would keep showing its player on a text row.
        holder.layout_voice.setVisibility(View.GONE);
        Message message = mList.get(position);
        String picUrl;
        // Avatar and display name come from the other-user fields whenever the other nickname is
        // set, and otherwise from the sender fields. This test looks at the nickname only, while
        // getItemViewType needs both nickname and avatar. So a left row can take an empty other
        // avatar as picUrl, and it then gets the gender default image at the end.
        if (FormatUtil.isNotEmpty(message.getOtherNickName())) {
            picUrl = message.getOtherAvatar();
        }else {
            picUrl = message.getAvatar();
        }
        String otherNickName;
        if (FormatUtil.isNotEmpty(message.getOtherNickName())) {
            otherNickName = message.getOtherNickName();
        }else {
            otherNickName = message.getNickName();
        }


        // Only group invites with a picture show this small icon; it is hidden here so that other
        // rows start without it.
        holder.item_icon_sub.setVisibility(View.GONE);

        // The avatar tap is wired on every row, whatever card the message turns into.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        //头像等信息
        String headType;
        String headId;
        String vipTag;
        // Left rows take their badge and frame data from the message itself. Right rows read them
        // from saved preferences and from DataUtil.getHeadData; a null head effect gives a null
        // headId, which sends the frame logic to the headType codes.
        if (getItemViewType(position) == TYPE_LEFT) {
            headType = message.getHeadType();
            vipTag = message.getVipType();
            headId = message.getHeadId();
        }else {
            headType = Preference.getString(mContext,"key_head_tag");
            vipTag = Preference.getString(mContext,"key_vip_tag");
            ConfigResponse.EffectShop head = DataUtil.getHeadData(mContext);
            headId = head != null ? head.getEffectId() : null;
        }

        //会员标志
        if(FormatUtil.isNotEmpty(vipTag)) {
            // Only the three listed VIP values load a badge image; any other non-empty value loads
            // nothing here, and null or empty skips the switch entirely.
            switch (vipTag){
                case "vip3":
                    ImageUtil.showImg(mContext,R.drawable.header_vip_3,holder.item_icon_tag,false);
                    break;
                case "vip7":
                    ImageUtil.showImg(mContext,R.drawable.header_vip_7,holder.item_icon_tag,false);
                    break;
                case "vip30":
                    ImageUtil.showImg(mContext,R.drawable.header_vip_30,holder.item_icon_tag,false);
                    break;
            }
        }

        //蒙面
        if (FormatUtil.isNotEmpty(message.getHeadType()) && ("17".equals(message.getHeadType()) ||"18".equals(message.getHeadType()) ||"19".equals(message.getHeadType())||"20".equals(message.getHeadType()))) {
            // The mask reads message.getHeadType() even on right rows, where the headType variable
            // comes from preferences instead. Codes 17 to 20 map to four mask images, but not in
            // the order of their file names: 17 gives mask_0, 18 mask_2, 19 mask_3 and 20 mask_1.
            // Any other code, including empty, hides the mask.
            holder.item_icon_mask.setVisibility(View.VISIBLE);
            switch (message.getHeadType()){
                case "17":
                    ImageUtil.showImg(mContext,R.drawable.ic_mask_0,holder.item_icon_mask,false);
                    break;
                case "18":
                    ImageUtil.showImg(mContext,R.drawable.ic_mask_2,holder.item_icon_mask,false);
                    break;
                case "19":
                    ImageUtil.showImg(mContext,R.drawable.ic_mask_3,holder.item_icon_mask,false);
                    break;
                case "20":
                    ImageUtil.showImg(mContext,R.drawable.ic_mask_1,holder.item_icon_mask,false);
                    break;
            }
        }else {
            holder.item_icon_mask.setVisibility(View.GONE);
        }

        //头像
        if(FormatUtil.isNotEmpty(headId) && !"2005".equals(headId)) {
            // A head effect id other than 2005 takes priority over headType: the pic field of its
            // shop entry is appended to the effect image path. optString returns an empty string
            // when pic is absent, which leaves only the base path.
            JSONObject info = DataUtil.getShopBean(mContext, headId);
            String url = info.optString("pic");
            ImageUtil.showImg(mContext,"https://cdn.app.example/pic/effect/" + url,holder.item_icon_avatar,false);
        }else {
            // Without an effect, headType picks a built-in frame. Codes 1 and 3 are crossed
            // relative to the drawable names (1 loads type3, 3 loads type1), and code 5 chooses a
            // girl or boy frame from the message's gender, where 2 means girl. Codes not listed,
            // such as 10 to 12, load nothing.
            if ("1".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_year_head_type3,holder.item_icon_avatar,false);
            }else if ("2".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_year_head_type2,holder.item_icon_avatar,false);
            }else if ("3".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_year_head_type1,holder.item_icon_avatar,false);
            }else if ("4".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_year_head_type4,holder.item_icon_avatar,false);
            }else if ("5".equals(headType)) {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext,R.drawable.ic_qrj_girl,holder.item_icon_avatar,false);
                }else {
                    ImageUtil.showImg(mContext,R.drawable.ic_qrj_boy,holder.item_icon_avatar,false);
                }
            }else if ("6".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_woman_king,holder.item_icon_avatar,false);
            }else if ("7".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_head_type7,holder.item_icon_avatar,false);
            }else if ("8".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_head_type8,holder.item_icon_avatar,false);
            }else if ("9".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_head_type9,holder.item_icon_avatar,false);
            }else if ("13".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_head_type13,holder.item_icon_avatar,false);
            }else if ("14".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_head_type14,holder.item_icon_avatar,false);
            }else if ("15".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_head_type15,holder.item_icon_avatar,false);
            }else if ("16".equals(headType)) {
                ImageUtil.showImg(mContext,R.drawable.ic_head_type16,holder.item_icon_avatar,false);
            }
        }



        // Visibility is decided after the loading above. The badge shows only for a non-empty
        // vipTag; the frame shows when either headId or headType is non-empty, even if none of the
        // codes above matched and no image was loaded.
        holder.item_icon_tag.setVisibility(View.GONE);
        holder.item_icon_avatar.setVisibility(View.GONE);
        if(FormatUtil.isNotEmpty(vipTag)) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
        }
        if(FormatUtil.isNotEmpty(headId) || FormatUtil.isNotEmpty(headType)) {
            holder.item_icon_avatar.setVisibility(View.VISIBLE);
        }

        // Restores defaults for views that only some branches change: goldSvTask shows the second
        // agreement block, and svLevelUp hides the fourth requirement label, value and icon.
        // Resetting them here keeps a recycled holder from carrying those changes into other
        // kinds.
        holder.layout_level_apply_agree7.setVisibility(View.GONE);
        holder.tv_tag41.setVisibility(View.VISIBLE);
        holder.item_apply_info4.setVisibility(View.VISIBLE);
        holder.item_apply_info4_tag.setVisibility(View.VISIBLE);
        //礼物
        if (message.getGiftId() != 0 && FormatUtil.isNotEmpty(message.getGiftAmount())) {
            //礼物
            holder.layout_level_apply_agree.setVisibility(View.GONE);
            // Branches are tested in order, so any message with a non-zero gift id and a non-empty
            // amount is drawn as a gift, even if the amount is one of the keywords the later
            // branches look for.
            holder.layout_level_apply.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.VISIBLE);
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);
            holder.item_gq_tag.setVisibility(View.GONE);
            holder.item_gift_status.setText("赠送礼物");
            String content = String.format("送给你%s*%s，希望你能喜欢", getGiftName(message.getGiftId()),message.getGiftAmount());
            // The prefix 送给你 is three characters, so the highlight runs from index 3 up to the
            // full-width comma and covers name*amount. Example: name 玫瑰 with amount 2 gives
            // 送给你玫瑰*2，希望你能喜欢; the comma is at index 7, so indices 3 to 6, 玫瑰*2, are coloured. A
            // gift name that itself contains a full-width comma would end the highlight early.
            FormatUtil.setSpanColor(holder.item_gift_detail,content,3,content.indexOf("，"),mContext.getResources().getColor(R.color.color_msg_foreground));
            holder.item_gift_cost.setText(message.getCostAmount());
            ImageUtil.showImg(mContext, "https://cdn.app.example/pic/xqgift/" + getGiftIcon(message.getGiftId()),holder.item_gift_icon,true);
        }else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && ("1".equals(message.getGiftAmount()) || "2".equals(message.getGiftAmount())
                || "3".equals(message.getGiftAmount()) || "4".equals(message.getGiftAmount()))) {
            //充值爱心
            holder.layout_level_apply.setVisibility(View.GONE);
            // Reached only when the gift id is 0. The amounts 1 to 4 act as state codes for a
            // heart top-up exchange and decide which parts of the charge card appear.
            holder.layout_level_apply_agree.setVisibility(View.GONE);

            holder.item_gift.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.VISIBLE);

            // The guard above admits only the four values, so the switch has no default.
            switch (message.getGiftAmount()) {
                case "1":
                    holder.layout_charge_end.setVisibility(View.GONE);
                    holder.item_charge_title.setText("充值爱心");
                    holder.item_charge_name.setText(String.format("你向%s发起了爱心充值，请等待对方确认",message.getNickName()));
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.layout_charge_end.setVisibility(View.GONE);
                    holder.item_charge_title.setText("充值爱心");
                    holder.item_charge_name.setText(String.format("%s代理向你发起了爱心充值，请选择需要的档位",message.getNickName()));
                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.VISIBLE);
                    holder.item_charge_confirm.setVisibility(View.VISIBLE);

                    // In state 2 the location field supplies the text of the count picker. While
                    // no lookerId is recorded, the picker goes to handler 3 and the confirm button
                    // to handler 4.
                    holder.item_charge_count.setText(message.getLocation());

                    if (FormatUtil.isEmpty(message.getLookerId())) {
                        holder.item_charge_confirm.setText("确认");
                        holder.item_charge_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler3.onItemClick(position);
                            }
                        });
                        holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler4.onItemClick(position);
                            }
                        });
                    }else {
                        // Once lookerId is set the offer counts as answered: the button reads 已确认
                        // and its listener is removed, so taps do nothing.
                        holder.item_charge_confirm.setText("已确认");
                        holder.item_charge_confirm.setOnClickListener(null);
                    }
                    break;
                case "3"://对方回复
                    holder.layout_charge_end.setVisibility(View.GONE);
                    // Both values are cleared first, so a location without exactly three fields
                    // shows blanks instead of a recycled row's numbers. Fields are separated by
                    // four underscores; the first is unused, the second fills the heart field and
                    // the third the point field. Example: a____50____100 shows 50 and 100.
                    holder.item_charge_point.setText("");
                    holder.item_charge_heart.setText("");
                    if (FormatUtil.isNotEmpty(message.getLocation())) {
                        String[] split = message.getLocation().split("____");
                        // String.split drops trailing empty strings, so a value such as
                        // a____50____ yields two parts and leaves both fields blank.
                        if (split.length == 3) {
                            holder.item_charge_point.setText(split[2]);
                            holder.item_charge_heart.setText(split[1]);
                        }
                    }

                    holder.item_charge_title.setText("对方已确认");
                    holder.item_charge_name.setVisibility(View.GONE);
                    holder.layout_charge_point.setVisibility(View.VISIBLE);
                    holder.layout_charge_heart.setVisibility(View.VISIBLE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.VISIBLE);

                    // The lookerId test is reversed compared with state 2 but has the same effect:
                    // a recorded lookerId shows the confirmed label with no listener, and
                    // otherwise the confirm button goes to handler 3.
                    if (FormatUtil.isNotEmpty(message.getLookerId())) {
                        holder.item_charge_confirm.setText("已确认");
                        holder.item_charge_confirm.setOnClickListener(null);
                    }else {
                        holder.item_charge_confirm.setText("确认");
                        holder.item_charge_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler3.onItemClick(position);
                            }
                        });
                    }
                    break;
                case "4"://已划拨
                    // State 4 is the only one that shows the closing panel; its field takes the
                    // raw location text, and the title, name line and panels are set so that none
                    // of the earlier states' controls remain.
                    holder.item_charge_title.setText("已划拨");
                    holder.layout_charge_end.setVisibility(View.VISIBLE);
                    holder.item_charge_point_end.setText(message.getLocation());

                    holder.item_charge_name.setVisibility(View.VISIBLE);
                    holder.item_charge_name.setText(String.format("%s已向您的账户划拨爱心",message.getNickName()));
                    holder.layout_charge_point.setVisibility(View.GONE);
                    holder.layout_charge_heart.setVisibility(View.GONE);
                    holder.item_charge_count.setVisibility(View.GONE);
                    holder.item_charge_confirm.setVisibility(View.GONE);
                    break;
            }
        } else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && "mmAgree".equals(message.getGiftAmount())) {
            //同意升级
            holder.layout_level_apply.setVisibility(View.GONE);
            // Approval card for the 红娘 and 月老 level. Title and icon follow the stored userGender
            // preference, not the message: value 2 selects the 红娘 wording and icon, anything else
            // the 月老 ones. The other user's nickname is escaped before it goes into the coloured
            // font tag.
            holder.layout_level_apply_agree.setVisibility(View.VISIBLE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);
            if (Preference.getInt(mContext,"userGender") == 2) {
                ImageUtil.showImg(mContext,R.drawable.icon_lu_hn,holder.item_level_apply_agree_tag,false);
                holder.item_level_apply_agree_title.setText("升级红娘成功");
                holder.item_level_apply_agree_name.setText(Html.fromHtml(String.format("恭喜您已成功升级为红娘，您已加入督导 <font color='#FF698F'>%s</font> 的团队", escapeHtml(otherNickName))));
            }else {
                ImageUtil.showImg(mContext,R.drawable.icon_lu_yl,holder.item_level_apply_agree_tag,false);
                holder.item_level_apply_agree_title.setText("升级月老成功");
                holder.item_level_apply_agree_name.setText(Html.fromHtml(String.format("恭喜您已成功升级为月老，您已加入督导 <font color='#FF698F'>%s</font> 的团队", escapeHtml(otherNickName))));
            }
        }else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && "svAgree".equals(message.getGiftAmount())) {
            //同意升级
            holder.layout_level_apply.setVisibility(View.GONE);
            holder.layout_level_apply_agree.setVisibility(View.VISIBLE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);
            // Same approval card, with fixed supervisor wording and icon that do not depend on
            // gender.
            ImageUtil.showImg(mContext,R.drawable.icon_dd_chat,holder.item_level_apply_agree_tag,false);
            holder.item_level_apply_agree_title.setText("升级督导成功");
            holder.item_level_apply_agree_name.setText(Html.fromHtml(String.format("恭喜您已成功升级为督导，您已加入金牌督导 <font color='#FF698F'>%s</font> 的团队", escapeHtml(otherNickName))));
        }else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && "mmLevelUp".equals(message.getGiftAmount())) {
            //申请升级信息
            holder.layout_level_apply.setVisibility(View.VISIBLE);
            // The request card is shared by four request kinds: mmLevelUp, goldSvTask,
            // goldSvLevelUp and svLevelUp. Each one relabels the same four requirement rows and
            // recolours their values, so every kind must set all of them again.
            holder.layout_level_apply_agree.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);

            holder.item_level_apply_id.setText(String.format("ID:%s",message.getSendId()));

            // Stays false unless the location splits into exactly four fields and all four
            // requirements pass. It alone decides whether a left row offers the agree button and
            // which status text a right row shows.
            boolean isAllOk = false;

            // Left rows take the gender from userInfo and set no title or icon while it is null;
            // right rows take it from the message. In both cases 2 selects the 红娘 wording.
            if (getItemViewType(position) == TYPE_LEFT) {
                if (userInfo != null) {
                    if (userInfo.getGender() == 2) {
                        ImageUtil.showImg(mContext,R.drawable.icon_lu_hn,holder.item_level_apply_tag,false);
                        holder.item_level_apply_title.setText("申请升级红娘");
                    }else {
                        ImageUtil.showImg(mContext,R.drawable.icon_lu_yl,holder.item_level_apply_tag,false);
                        holder.item_level_apply_title.setText("申请升级月老");
                    }
                }
            }else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext,R.drawable.icon_lu_hn,holder.item_level_apply_tag,false);
                    holder.item_level_apply_title.setText("申请升级红娘");
                }else {
                    ImageUtil.showImg(mContext,R.drawable.icon_lu_yl,holder.item_level_apply_tag,false);
                    holder.item_level_apply_title.setText("申请升级月老");
                }
            }

            // The labels are set on every bind because the other request kinds reuse these text
            // views with their own labels.
            holder.tv_tag11.setText("实名认证：");
            holder.tv_tag12.setVisibility(View.INVISIBLE);
            holder.tv_tag21.setText("话术流程考核：");
            holder.tv_tag22.setVisibility(View.INVISIBLE);
            holder.tv_tag31.setText("行为规范考核：");
            holder.tv_tag32.setVisibility(View.INVISIBLE);
            holder.tv_tag41.setText("可选条件：");
            String levelApplyInfo = message.getLocation();
            // Expected order: real-name flag, script exam, behaviour exam, optional condition. The
            // real-name and optional fields pass only on the exact string true, and the two exams
            // pass on any non-empty value other than 0. Example: true____85____0____true passes
            // every row except the behaviour exam, so isAllOk stays false.
            String[] lvInfo = levelApplyInfo.split("____");
            // Because split drops trailing empty strings, a value such as true____1____1____ gives
            // three parts and skips this whole block, leaving isAllOk false.
            if (lvInfo.length == 4) {
                boolean isReal = FormatUtil.isNotEmpty(lvInfo[0]) && "true".equals(lvInfo[0]); // 是否实名认证
                boolean daoliu = FormatUtil.isNotEmpty(lvInfo[1]) && !"0".equals(lvInfo[1]);// 是否话术流程考核
                boolean behavier = FormatUtil.isNotEmpty(lvInfo[2]) && !"0".equals(lvInfo[2]);//行为规范考核
                boolean added = FormatUtil.isNotEmpty(lvInfo[3]) && "true".equals(lvInfo[3]);//可选条件

                holder.item_apply_info1.setText(String.format("%s",isReal?"已认证":"未认证"));
                holder.item_apply_info2.setText(String.format("%s",daoliu?"已通过":"未通过"));
                holder.item_apply_info3.setText(String.format("%s",behavier?"已通过":"未通过"));
                holder.item_apply_info4.setText(String.format("%s",added ?"已满足":"未有满足条件"));

                // Each passed row gets the yes icon and the apply colour; each failed row gets the
                // no icon and the red colour. The whole value text is coloured, unlike the
                // team-metric kinds, which colour only the number.
                if (isReal) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setTextColor(mContext.getResources().getColor(R.color.color_chat_apply));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                }

                if (daoliu) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setTextColor(mContext.getResources().getColor(R.color.color_chat_apply));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                }

                if (behavier) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setTextColor(mContext.getResources().getColor(R.color.color_chat_apply));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                }

                if (added) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info4_tag, false);
                    holder.item_apply_info4.setTextColor(mContext.getResources().getColor(R.color.color_chat_apply));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info4_tag, false);
                    holder.item_apply_info4.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                }

                isAllOk = isReal && daoliu && behavier && added;
            }

            // A picture name that already starts with http is used as is, a relative name gets the
            // avatar base path prefixed, and an empty value falls back to the default girl or boy
            // image chosen by the message's gender, where 2 means girl.
            if (FormatUtil.isNotEmpty(picUrl)) {
                if (picUrl.startsWith("http")) {
                    ImageUtil.showImg(mContext,picUrl,holder.item_level_apply_icon,true);
                }else {
                    ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/" + picUrl,holder.item_level_apply_icon,true);
                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext,R.drawable.default_girl,holder.item_level_apply_icon,true);
                } else {
                    ImageUtil.showImg(mContext,R.drawable.default_boy,holder.item_level_apply_icon,true);
                }
            }

            holder.item_level_apply_name.setText(FormatUtil.subString(otherNickName,5));

            holder.item_level_apply_role.setVisibility(View.GONE);

            // Only left rows can act. If lookerId is recorded the request shows as bound.
            // Otherwise, when all conditions pass, the agree button forwards to handler 3, while
            // the 放弃 button has its listener removed. Right rows only show a status line that
            // depends on isAllOk.
            if (getItemViewType(position) == TYPE_LEFT) {
                if (FormatUtil.isNotEmpty(message.getLookerId())) {
                    holder.layout_apply_info6.setVisibility(View.GONE);
                    holder.item_apply_info5.setVisibility(View.VISIBLE);
                    holder.item_apply_info5.setText("已成功绑定");
                }else {
                    if (isAllOk) {
                        holder.layout_apply_info6.setVisibility(View.VISIBLE);
                        holder.item_apply_info5.setVisibility(View.GONE);
                        holder.item_apply_info6.setText("同意并绑定");
                        holder.item_apply_info7.setText("放弃");
                        holder.item_apply_info7.setOnClickListener(null);
                        holder.item_apply_info6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler3.onItemClick(position);
                            }
                        });
                    }else {
                        holder.layout_apply_info6.setVisibility(View.GONE);
                        holder.item_apply_info5.setVisibility(View.VISIBLE);
                        holder.item_apply_info5.setText("对方有条件不满足，暂不能升级");
                    }
                }
            }else {
                holder.layout_apply_info6.setVisibility(View.GONE);
                holder.item_apply_info5.setVisibility(View.VISIBLE);
                if (isAllOk) {
                    holder.item_apply_info5.setText("条件满足，待对方处理");
                }else {
                    holder.item_apply_info5.setText("您有条件不满足，暂不能升级");
                }
            }
        }else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && "goldSvAgree".equals(message.getGiftAmount())) {
            //同意出师
            holder.layout_level_apply.setVisibility(View.GONE);
            // Approval of a graduation request. The two tasks' thresholds come from preferences,
            // and the progress shown here is fixed at 0 for both tasks.
            holder.layout_level_apply_agree.setVisibility(View.VISIBLE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);

            int needUnbound = Preference.getInt(mContext, "key_tag_unbind");
            int needDiamond = Preference.getInt(mContext, "key_tag_diamond");

            ImageUtil.showImg(mContext,R.drawable.ic_gold_up,holder.item_level_apply_agree_tag,false);
            holder.item_level_apply_agree_title.setText("已同意你的出师申请");
            // Format arguments fill the placeholders in order: first task label, unbind threshold,
            // second task label, current progress 0, target amount, and the same amount again in
            // the hint.
            holder.item_level_apply_agree_name.setText(Html.fromHtml(String.format("师傅已同意了你的出师申请，请在七天内同时满足两个任务即可出师，否则出师失败！<br/> <B><font color='#333333'>%s</font></B>解绑自己团队中的一个当月业绩不低于%s的红娘或月老加入金牌师傅的团队中<br/><B>任务进度：<font color='#FF5E87'> 0</font>/1<br/><br/> <font color='#333333'>%s</font></B>谢师礼<br/><B>任务进度：<font color='#FF5E87'>%s</font>/%s</B><br/><font color='#999999' size='10px'>(提示：7天内累计礼物值大于等于%s爱心)</font>",
                    "任务1：", needUnbound ,"任务2：", 0, needDiamond, needDiamond)));
        }else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && "goldSvTask".equals(message.getGiftAmount())) {
            //申请升级督导 金牌督导
            holder.layout_level_apply.setVisibility(View.VISIBLE);
            // Graduation task tracker: it fills the team-metric rows and then the second agreement
            // block instead of buttons or a status line.
            holder.layout_level_apply_agree.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);

            holder.item_level_apply_id.setText(String.format("ID:%s",message.getSendId()));


            ImageUtil.showImg(mContext,R.drawable.ic_gold_up,holder.item_level_apply_tag,false);
            holder.item_level_apply_title.setText("升级金牌督导");
            holder.tv_tag11.setText("团队人数：");
            holder.tv_tag12.setVisibility(View.INVISIBLE);
            holder.tv_tag21.setText("团队总业绩：");
            holder.tv_tag22.setVisibility(View.INVISIBLE);
            holder.tv_tag31.setText("团队开播人数：");
            holder.tv_tag32.setVisibility(View.INVISIBLE);
            holder.tv_tag41.setText("个人业绩大于300元人数：");

            // Expects six fields. The first two are task-one and task-two progress and are parsed
            // as given. The next four are team size, total team income, broadcasting members and
            // members over the income bar; each of these passes when it is non-empty and at least
            // the stored threshold.
            String levelApplyInfo = message.getLocation();
            int task1Apply = 0;
            int task2Apply = 0;
            String[] lvInfo = levelApplyInfo.split("____");
            Log.d(TAG, "onBindViewHolder: " + message.getLocation());
            if (lvInfo.length == 6) {
                task1Apply = Integer.parseInt(lvInfo[0]);
                task2Apply = Integer.parseInt(lvInfo[1]);
                int num_team = Preference.getInt(mContext, "key_tag_num_team");
                int total_income = Preference.getInt(mContext, "key_tag_total_income");
                int num_host = Preference.getInt(mContext, "key_tag_num_host");
                int num_income = Preference.getInt(mContext, "key_tag_num_income");
                int needIncome = Preference.getInt(mContext, "key_tag_income");

                // The fourth label gets the stored income bar only after the location parses into
                // six fields; otherwise it keeps the fixed 300 text set above.
                holder.tv_tag41.setText(String.format("个人业绩大于%s元人数：", needIncome));

                boolean tag_num_team = FormatUtil.isNotEmpty(lvInfo[2]) && Integer.parseInt(lvInfo[2]) >= num_team;
                boolean tag_total_income = FormatUtil.isNotEmpty(lvInfo[3]) && Integer.parseInt(lvInfo[3]) >= total_income;
                boolean tag_num_host = FormatUtil.isNotEmpty(lvInfo[4]) && Integer.parseInt(lvInfo[4]) >= num_host;
                boolean tag_num_income = FormatUtil.isNotEmpty(lvInfo[5]) && Integer.parseInt(lvInfo[5]) >= num_income;

                // Base colour reset to grey, because here the numbers carry their own font
                // colours. A recycled holder may still hold the red or green whole-text colour
                // that the mmLevelUp or svLevelUp branch set.
                holder.item_apply_info1.setTextColor(Color.parseColor("#666666"));
                holder.item_apply_info2.setTextColor(Color.parseColor("#666666"));
                holder.item_apply_info3.setTextColor(Color.parseColor("#666666"));
                holder.item_apply_info4.setTextColor(Color.parseColor("#666666"));

                // Each row shows value/threshold, with the value green when it meets the bar and
                // pink when it does not. Example: a team-size field of 12 with key_tag_num_team 10
                // shows a green 12, then /10, and the yes icon.
                if (tag_num_team) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[2],num_team)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[2],num_team)));
                }

                if (tag_total_income) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[3],total_income)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[3],total_income)));
                }

                if (tag_num_host) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[4],num_host)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[4],num_host)));
                }

                if (tag_num_income) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info4_tag, false);
                    holder.item_apply_info4.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[5],num_income)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info4_tag, false);
                    holder.item_apply_info4.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[5],num_income)));
                }
            }

            if (FormatUtil.isNotEmpty(picUrl)) {
                if (picUrl.startsWith("http")) {
                    ImageUtil.showImg(mContext,picUrl,holder.item_level_apply_icon,true);
                }else {
                    ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/" + picUrl,holder.item_level_apply_icon,true);
                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext,R.drawable.default_girl,holder.item_level_apply_icon,true);
                } else {
                    ImageUtil.showImg(mContext,R.drawable.default_boy,holder.item_level_apply_icon,true);
                }
            }

            holder.item_level_apply_name.setText(FormatUtil.subString(otherNickName,5));

            holder.item_level_apply_role.setVisibility(View.GONE);

            // This kind shows neither action buttons nor a status line; the second agreement block
            // opened here carries the task progress instead.
            holder.layout_apply_info6.setVisibility(View.GONE);
            holder.item_apply_info5.setVisibility(View.GONE);
            holder.layout_level_apply_agree7.setVisibility(View.VISIBLE);

            // task1Apply above 0 shows task one as 1/1 in green, otherwise 0/1 in pink. task2Apply
            // at or above needDiamond turns the second progress green. Example: task1Apply 0,
            // task2Apply 200 and needDiamond 500 choose the last template, both pink, showing
            // 200/500. A location without six fields leaves both counts at 0. The four templates
            // differ only in those colours and the task-one digit.
            int needUnbound = Preference.getInt(mContext, "key_tag_unbind");
            int needDiamond = Preference.getInt(mContext, "key_tag_diamond");

            if (task1Apply > 0) {
                if (task2Apply >= needDiamond) {
                    holder.item_level_apply_agree_name7.setText(Html.fromHtml(String.format("师傅已同意了你的出师申请，请在七天内同时满足两个任务即可出师，否则出师失败！<br/> <B><font color='#333333'>%s</font></B>解绑自己团队中的一个当月业绩不低于%s的红娘或月老加入金牌师傅的团队中<br/><B>任务进度：<font color='#27D4A0'> 1</font>/1<br/><br/> <font color='#333333'>%s</font></B>谢师礼<br/><B>任务进度：<font color='#27D4A0'>%s</font>/%s</B><br/><font color='#999999' size='10px'>(提示：给师傅充值%s点，充点必须由充点客服进行，请联系微信（wx_example）)</font>",
                            "任务1：", needUnbound ,"任务2：", task2Apply, needDiamond, needDiamond)));
                }else {
                    holder.item_level_apply_agree_name7.setText(Html.fromHtml(String.format("师傅已同意了你的出师申请，请在七天内同时满足两个任务即可出师，否则出师失败！<br/> <B><font color='#333333'>%s</font></B>解绑自己团队中的一个当月业绩不低于%s的红娘或月老加入金牌师傅的团队中<br/><B>任务进度：<font color='#27D4A0'> 1</font>/1<br/><br/> <font color='#333333'>%s</font></B>谢师礼<br/><B>任务进度：<font color='#FF5E87'>%s</font>/%s</B><br/><font color='#999999' size='10px'>(提示：给师傅充值%s点，充点必须由充点客服进行，请联系微信（wx_example）)</font>",
                            "任务1：", needUnbound ,"任务2：", task2Apply, needDiamond, needDiamond)));
                }
            }else {
                if (task2Apply >= needDiamond) {
                    holder.item_level_apply_agree_name7.setText(Html.fromHtml(String.format("师傅已同意了你的出师申请，请在七天内同时满足两个任务即可出师，否则出师失败！<br/> <B><font color='#333333'>%s</font></B>解绑自己团队中的一个当月业绩不低于%s的红娘或月老加入金牌师傅的团队中<br/><B>任务进度：<font color='#FF5E87'> 0</font>/1<br/><br/> <font color='#333333'>%s</font></B>谢师礼<br/><B>任务进度：<font color='#27D4A0'>%s</font>/%s</B><br/><font color='#999999' size='10px'>(提示：给师傅充值%s点，充点必须由充点客服进行，请联系微信（wx_example）)</font>",
                            "任务1：", needUnbound ,"任务2：", task2Apply, needDiamond, needDiamond)));
                }else {
                    holder.item_level_apply_agree_name7.setText(Html.fromHtml(String.format("师傅已同意了你的出师申请，请在七天内同时满足两个任务即可出师，否则出师失败！<br/> <B><font color='#333333'>%s</font></B>解绑自己团队中的一个当月业绩不低于%s的红娘或月老加入金牌师傅的团队中<br/><B>任务进度：<font color='#FF5E87'> 0</font>/1<br/><br/> <font color='#333333'>%s</font></B>谢师礼<br/><B>任务进度：<font color='#FF5E87'>%s</font>/%s</B><br/><font color='#999999' size='10px'>(提示：给师傅充值%s点，充点必须由充点客服进行，请联系微信（wx_example）)</font>",
                            "任务1：", needUnbound ,"任务2：", task2Apply, needDiamond, needDiamond)));
                }
            }
        }else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && "goldSvLevelUp".equals(message.getGiftAmount())) {
            //申请升级督导 金牌督导
            holder.layout_level_apply.setVisibility(View.VISIBLE);
            // Graduation request. It uses the same four team metrics as goldSvTask, but the
            // location holds only those four fields in that order, and their combined result
            // decides the buttons and status text.
            holder.layout_level_apply_agree.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);

            holder.item_level_apply_id.setText(String.format("ID:%s",message.getSendId()));


            boolean isAllOk = false;

            ImageUtil.showImg(mContext,R.drawable.ic_gold_up,holder.item_level_apply_tag,false);
            holder.item_level_apply_title.setText("升级金牌督导");
            holder.tv_tag11.setText("团队人数：");
            holder.tv_tag12.setVisibility(View.INVISIBLE);
            holder.tv_tag21.setText("团队总业绩：");
            holder.tv_tag22.setVisibility(View.INVISIBLE);
            holder.tv_tag31.setText("团队开播人数：");
            holder.tv_tag32.setVisibility(View.INVISIBLE);
            holder.tv_tag41.setText("个人业绩大于300元人数：");

            boolean isOk;
            String levelApplyInfo = message.getLocation();
            String[] lvInfo = levelApplyInfo.split("____");
            if (lvInfo.length == 4) {
                int num_team = Preference.getInt(mContext, "key_tag_num_team");
                int total_income = Preference.getInt(mContext, "key_tag_total_income");
                int num_host = Preference.getInt(mContext, "key_tag_num_host");
                int num_income = Preference.getInt(mContext, "key_tag_num_income");
                int needIncome = Preference.getInt(mContext, "key_tag_income");

                holder.tv_tag41.setText(String.format("个人业绩大于%s元人数：", needIncome));

                boolean tag_num_team = FormatUtil.isNotEmpty(lvInfo[0]) && Integer.parseInt(lvInfo[0]) >= num_team;
                boolean tag_total_income = FormatUtil.isNotEmpty(lvInfo[1]) && Integer.parseInt(lvInfo[1]) >= total_income;
                boolean tag_num_host = FormatUtil.isNotEmpty(lvInfo[2]) && Integer.parseInt(lvInfo[2]) >= num_host;
                boolean tag_num_income = FormatUtil.isNotEmpty(lvInfo[3]) && Integer.parseInt(lvInfo[3]) >= num_income;

                holder.item_apply_info1.setTextColor(Color.parseColor("#666666"));
                holder.item_apply_info2.setTextColor(Color.parseColor("#666666"));
                holder.item_apply_info3.setTextColor(Color.parseColor("#666666"));
                holder.item_apply_info4.setTextColor(Color.parseColor("#666666"));

                if (tag_num_team) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[0],num_team)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[0],num_team)));
                }

                if (tag_total_income) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[1],total_income)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[1],total_income)));
                }

                if (tag_num_host) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[2],num_host)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[2],num_host)));
                }

                if (tag_num_income) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info4_tag, false);
                    holder.item_apply_info4.setText(Html.fromHtml(String.format("<font color='#27D4A0'>%s</font>/%s",lvInfo[3],num_income)));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info4_tag, false);
                    holder.item_apply_info4.setText(Html.fromHtml(String.format("<font color='#FF5E87'>%s</font>/%s",lvInfo[3],num_income)));
                }

                // isAllOk becomes true only when all four metrics meet their stored thresholds; a
                // location that does not split into four fields leaves it false.
                isOk = tag_num_team && tag_total_income && tag_num_host && tag_num_income;
                isAllOk = isOk;
            }

            if (FormatUtil.isNotEmpty(picUrl)) {
                if (picUrl.startsWith("http")) {
                    ImageUtil.showImg(mContext,picUrl,holder.item_level_apply_icon,true);
                }else {
                    ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/" + picUrl,holder.item_level_apply_icon,true);
                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext,R.drawable.default_girl,holder.item_level_apply_icon,true);
                } else {
                    ImageUtil.showImg(mContext,R.drawable.default_boy,holder.item_level_apply_icon,true);
                }
            }

            holder.item_level_apply_name.setText(FormatUtil.subString(otherNickName,5));

            holder.item_level_apply_role.setVisibility(View.GONE);

            // An undecided left row gets two buttons: agree goes to handler 3 and refuse to
            // handler 5. Once lookerId is recorded it shows the agreed text, and rows that fail a
            // metric get the not-yet-eligible text instead.
            if (getItemViewType(position) == TYPE_LEFT) {
                if (FormatUtil.isNotEmpty(message.getLookerId())) {
                    holder.layout_apply_info6.setVisibility(View.GONE);
                    holder.item_apply_info5.setVisibility(View.VISIBLE);
                    holder.item_apply_info5.setText("已同意出师");
                }else {
                    if (isAllOk) {
                        holder.layout_apply_info6.setVisibility(View.VISIBLE);
                        holder.item_apply_info5.setVisibility(View.GONE);
                        holder.item_apply_info6.setText("同意出师");
                        holder.item_apply_info7.setText("拒绝出师");
                        holder.item_apply_info6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler3.onItemClick(position);
                            }
                        });
                        holder.item_apply_info7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler5.onItemClick(position);
                            }
                        });
                    }else {
                        holder.layout_apply_info6.setVisibility(View.GONE);
                        holder.item_apply_info5.setVisibility(View.VISIBLE);
                        holder.item_apply_info5.setText("对方有条件不满足，暂不能出师");
                    }
                }
            }else {
                holder.layout_apply_info6.setVisibility(View.GONE);
                holder.item_apply_info5.setVisibility(View.VISIBLE);
                if (isAllOk) {
                    holder.item_apply_info5.setText("条件满足，待对方处理");
                }else {
                    holder.item_apply_info5.setText("您有条件不满足，暂不能出师");
                }
            }
        } else if (FormatUtil.isNotEmpty(message.getGiftAmount()) && "svLevelUp".equals(message.getGiftAmount())) {
            //申请升级督导 原督导
            holder.layout_level_apply.setVisibility(View.VISIBLE);
            // Request for the supervisor level. It uses only three requirement rows, so the fourth
            // label, value and icon are hidden; the reset before the branches shows them again for
            // other kinds.
            holder.layout_level_apply_agree.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);

            holder.item_level_apply_id.setText(String.format("ID:%s",message.getSendId()));


            boolean isAllOk = false;

            ImageUtil.showImg(mContext,R.drawable.icon_dd_chat,holder.item_level_apply_tag,false);
            holder.item_level_apply_title.setText("申请升级督导");
            holder.tv_tag11.setText("实名认证：");
            holder.tv_tag12.setVisibility(View.INVISIBLE);
            holder.tv_tag21.setText("督导考试成绩：");
            holder.tv_tag22.setVisibility(View.INVISIBLE);
            holder.tv_tag31.setText("可选条件：");
            holder.tv_tag32.setVisibility(View.INVISIBLE);
            holder.tv_tag41.setText("督导考试成绩：");
            holder.tv_tag41.setVisibility(View.GONE);
            holder.item_apply_info4.setVisibility(View.GONE);
            holder.item_apply_info4_tag.setVisibility(View.GONE);

            boolean isOk;
            String levelApplyInfo = message.getLocation();
            String[] lvInfo = levelApplyInfo.split("____");
            // Expects real-name flag, exam score and optional condition. The exam passes on
            // anything except the exact string 0, which includes an empty field. The other two
            // need the exact string true. Example: true____0____true fails only the exam row.
            if (lvInfo.length == 3) {
                boolean isReal = FormatUtil.isNotEmpty(lvInfo[0]) && "true".equals(lvInfo[0]); // 是否实名认证
                boolean supervisor = !"0".equals(lvInfo[1]);// 督导考试成绩
                boolean added = FormatUtil.isNotEmpty(lvInfo[2]) && "true".equals(lvInfo[2]);

                holder.item_apply_info1.setText(String.format("%s",isReal?"已认证":"未认证"));
                holder.item_apply_info2.setText(String.format("%s",supervisor?"已通过":"未通过"));
                holder.item_apply_info3.setText(String.format("%s",added?"已满足":"未有满足条件"));

                if (isReal) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setTextColor(mContext.getResources().getColor(R.color.color_chat_apply));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info1_tag, false);
                    holder.item_apply_info1.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                }

                if (supervisor) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setTextColor(mContext.getResources().getColor(R.color.color_chat_apply));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info2_tag, false);
                    holder.item_apply_info2.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                }

                if (added) {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_yes, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setTextColor(mContext.getResources().getColor(R.color.color_chat_apply));
                } else {
                    ImageUtil.showImg(mContext, R.drawable.icon_apply_no, holder.item_apply_info3_tag, false);
                    holder.item_apply_info3.setTextColor(mContext.getResources().getColor(R.color.color_hn_red));
                }
                isOk = isReal && supervisor && added;
                isAllOk = isOk;
            }

            if (FormatUtil.isNotEmpty(picUrl)) {
                if (picUrl.startsWith("http")) {
                    ImageUtil.showImg(mContext,picUrl,holder.item_level_apply_icon,true);
                }else {
                    ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/" + picUrl,holder.item_level_apply_icon,true);
                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showImg(mContext,R.drawable.default_girl,holder.item_level_apply_icon,true);
                } else {
                    ImageUtil.showImg(mContext,R.drawable.default_boy,holder.item_level_apply_icon,true);
                }
            }

            holder.item_level_apply_name.setText(FormatUtil.subString(otherNickName,5));

            // Unlike the other request kinds, this card shows a role icon, chosen by the message's
            // gender.
            holder.item_level_apply_role.setVisibility(View.VISIBLE);
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext,R.drawable.icon_hn_new,holder.item_level_apply_role,false);
            }else {
                ImageUtil.showImg(mContext,R.drawable.icon_yl_new,holder.item_level_apply_role,false);
            }

            if (getItemViewType(position) == TYPE_LEFT) {
                if (FormatUtil.isNotEmpty(message.getLookerId())) {
                    holder.layout_apply_info6.setVisibility(View.GONE);
                    holder.item_apply_info5.setVisibility(View.VISIBLE);
                    holder.item_apply_info5.setText("已成功绑定");
                }else {
                    if (isAllOk) {
                        holder.layout_apply_info6.setVisibility(View.VISIBLE);
                        holder.item_apply_info5.setVisibility(View.GONE);
                        holder.item_apply_info6.setText("同意并绑定");
                        holder.item_apply_info7.setText("放弃");
                        holder.item_apply_info7.setOnClickListener(null);
                        holder.item_apply_info6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler3.onItemClick(position);
                            }
                        });
                    }else {
                        holder.layout_apply_info6.setVisibility(View.GONE);
                        holder.item_apply_info5.setVisibility(View.VISIBLE);
                        holder.item_apply_info5.setText("对方有条件不满足，暂不能升级");
                    }
                }
            }else {
                holder.layout_apply_info6.setVisibility(View.GONE);
                holder.item_apply_info5.setVisibility(View.VISIBLE);
                if (isAllOk) {
                    holder.item_apply_info5.setText("条件满足，待对方处理");
                }else {
                    holder.item_apply_info5.setText("您有条件不满足，暂不能升级");
                }
            }
        }else {
            //普通文字
            holder.layout_level_apply.setVisibility(View.GONE);
            // Plain text and all its special forms (group invite, team bind, system link and
            // voice) share the content bubble.
            holder.layout_level_apply_agree.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.GONE);
            holder.layout_charge.setVisibility(View.GONE);
            holder.layout_content.setVisibility(View.VISIBLE);

            // Inside a fixed time window the bubble uses the alternate backgrounds, the extra tag
            // and white text on both sides. Outside it, left bubbles get black text on the left
            // background and right bubbles white text on the right background.
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis > 1569859200000L && currentTimeMillis < 1570723200000L) {
                //国庆节
                holder.item_gq_tag.setVisibility(View.VISIBLE);
                holder.item_content.setTextColor(Color.WHITE);
                if (getItemViewType(position) == TYPE_LEFT) {
                    holder.layout_content2.setBackgroundResource(R.drawable.bg_msg_private_left_content_101);
                }else {
                    holder.layout_content2.setBackgroundResource(R.drawable.bg_msg_private_right_content_101);
                }
            }else {
                holder.item_gq_tag.setVisibility(View.GONE);
                if (getItemViewType(position) == TYPE_LEFT) {
                    holder.layout_content2.setBackgroundResource(R.drawable.bg_msg_private_left_content);
                    holder.item_content.setTextColor(Color.BLACK);
                }else {
                    holder.layout_content2.setBackgroundResource(R.drawable.bg_msg_private_right_content);
                    holder.item_content.setTextColor(Color.WHITE);
                }
            }

            // The text view's listener is cleared on every bind, so one left by a recycled row
            // cannot survive; the actions below go on the confirm button or the voice layout
            // instead.
            String content = message.getContent();
            holder.item_content.setOnClickListener(null);
            if (FormatUtil.isNotEmpty(content)) {
                if (content.equals("【群组邀请】")) {
                    //群组邀请
                    holder.item_confirm.setVisibility(View.VISIBLE);
                    // An accepted invite reads 已加入. Otherwise the label follows the stored
                    // userGender preference: 2 gets the plain agree label, and any other value
                    // gets the one that mentions 10 hearts.
                    if (FormatUtil.isNotEmpty(message.getLookerId())) {
                        holder.item_confirm.setText("已加入");
                    }else {
                        if (Preference.getInt(mContext,"userGender") == 2) {
                            holder.item_confirm.setText("同意");
                        }else {
                            holder.item_confirm.setText("同意(10爱心)");
                        }
                    }

                    // gid is expected to hold three fields separated by four underscores: the
                    // second is the group name shown in the sentence, and the third is its
                    // picture, either a full http address or a relative avatar name. Any other
                    // field count gives the generic sentence and no picture.
                    String gid = message.getGid();
                    String[] gids = gid.split("____");
                    if (gids.length == 3) {
                        holder.item_content.setText(String.format("邀请你加入群组%s",gids[1]));
                        if (FormatUtil.isNotEmpty(gids[2])) {
                            holder.item_icon_sub.setVisibility(View.VISIBLE);
                            if (gids[2].startsWith("http")) {
                                ImageUtil.showImg(mContext,gids[2],holder.item_icon_sub,true);
                            }else {
                                ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/" + gids[2],holder.item_icon_sub,true);
                            }
                        }
                    }else {
                        holder.item_content.setText("邀请你加入群组");
                    }

                    // The confirm button forwards to handler 2 whether or not the invite was
                    // already accepted.
                    holder.item_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickHandler2.onItemClick(position);
                        }
                    });
                }else if (content.equals("【督导绑定消息】")) {
                    //督导招募 督导绑定
                    holder.item_confirm.setVisibility(View.VISIBLE);
                    if (FormatUtil.isNotEmpty(message.getLookerId())) {
                        holder.item_confirm.setText("已加入");
                    }else {
                        holder.item_confirm.setText("同意");
                    }
                    // The detailed invitation needs userInfo with matchmaker 2 or 3. Value 3 reads
                    // as gold supervisor and 2 as supervisor, and the pronoun follows userInfo's
                    // gender. The escaped nickname fills four of the seven format arguments.
                    // Without such a profile the short sentence is shown, and both paths forward
                    // confirm taps to handler 2.
                    if (userInfo != null && (userInfo.getMatchmaker() == 2 || userInfo.getMatchmaker() == 3)) {
                        String matchmaker = "";
                        if (userInfo.getMatchmaker() == 3) {
                            matchmaker = "金牌督导";
                        }else {
                            matchmaker = "督导";
                        }

                        String supervisor = escapeHtml(userInfo.getNickName());
                        String pronoun = userInfo.getGender() == 2 ? "她" :"他";

                        holder.item_content.setText(Html.fromHtml(String.format("<B>%s:%s邀请你加入%s的团队</B><br/><br/><font color='#FF5E87'>1. 同意后马上加入%s:%s的团队，成为团队中的一员<br/><br/>2. 只能绑定一个督导或者金牌督导，想绑定其他人必须当前绑定的督导或者金牌督导同意解绑<br/><br/>3. 一旦同意，不可解绑，解绑需要向%s申请，由%s主动解绑</font>",
                                matchmaker,supervisor,pronoun,matchmaker,supervisor,supervisor,supervisor)));

                        holder.item_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler2.onItemClick(position);
                            }
                        });
                    }else {
                        holder.item_content.setText("邀请你加入TA的团队");
                        holder.item_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickHandler2.onItemClick(position);
                            }
                        });
                    }
                }else {
                    holder.item_confirm.setVisibility(View.GONE);
                    // Sender id 10000 is checked before the gift amount, so these messages never
                    // reach the voice or keyword handling below.
                    if ("10000".equals(message.getSendId())) {
                        //系统消息
                        if (FormatUtil.isNotEmpty(message.getExt9())) {
                            // The appended 点击查看> is five characters, so both spans cover
                            // content.length() to content.length()+5. Tapping that text opens the
                            // ext9 address in WebActivity. updateDrawState paints it the same red
                            // with no underline and clears the shadow.
                            SpannableString spannableString = new SpannableString(content + "点击查看>");
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E3292A")), content.length(), content.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            Message bean = message;
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    WebActivity.startActivity(mContext,bean.getExt9());
                                }

                                // 去掉下划线
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#E3292A"));
                                    ds.setUnderlineText(false);
                                    ds.clearShadowLayer();
                                }
                            }, content.length(), content.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            holder.item_content.setText(spannableString);
                            // Without LinkMovementMethod, the ClickableSpan would not receive
                            // taps.
                            holder.item_content.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            // The pattern matches a literal backslash followed by the letter n,
                            // not a real newline, so escaped line breaks in the text become br
                            // tags before the HTML is rendered.
                            String s = content.replaceAll("\\\\n", "<br>");
                            holder.item_content.setText(Html.fromHtml(s));
                        }
                    } else if (FormatUtil.isNotEmpty(message.getGiftAmount())) {
                        String giftAmount = message.getGiftAmount();
                        // Any gift amount outside the listed keywords gets the unknown-type
                        // placeholder. Seven of the keywords are taken by earlier branches, so
                        // only voice, supervisorInvite and supervisorAppoint actually arrive here;
                        // the last two fall through to plain text.
                        if (!"voice".equals(giftAmount) && !"supervisorInvite".equals(giftAmount)
                                && !"supervisorAppoint".equals(giftAmount) && !"svAgree".equals(giftAmount) && !"svLevelUp".equals(giftAmount)
                                && !"mmAgree".equals(giftAmount) && !"mmLevelUp".equals(giftAmount) && !"goldSvAgree".equals(giftAmount)
                                && !"goldSvTask".equals(giftAmount) && !"goldSvLevelUp".equals(giftAmount)) {
                            holder.item_content.setText("{未知的消息类型}");
                        } else if ("voice".equals(giftAmount)) {
                            holder.layout_voice.setVisibility(View.VISIBLE);
                            holder.item_content.setText("");
                            // Only the row whose bound position equals voicePos, while showVoice
                            // is true, shows the pause icon. The icon's side matches the bubble
                            // side.
                            if (showVoice && position == voicePos) {
                                if (getItemViewType(position) == TYPE_LEFT) {
                                    ImageUtil.showImg(mContext, R.drawable.ic_chat_pause_left, holder.item_voice, false);
                                } else {
                                    ImageUtil.showImg(mContext, R.drawable.ic_chat_pause_right, holder.item_voice, false);
                                }
                            } else {
                                if (getItemViewType(position) == TYPE_LEFT) {
                                    ImageUtil.showImg(mContext, R.drawable.ic_chat_play_left, holder.item_voice, false);
                                } else {
                                    ImageUtil.showImg(mContext, R.drawable.ic_chat_play_right, holder.item_voice, false);
                                }
                            }
                            // The whole voice layout forwards to handler 6. The caller is then
                            // expected to call showVoice or hideVoice to switch the icons.
                            holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemClickHandler6.onItemClick(position);
                                }
                            });
                        } else {
                            //普通文字
                            holder.item_content.setText(content);
                        }
                    } else {
                        //普通文字
                        holder.item_content.setText(content);
                    }
                }
            }else {
                // A null or empty content shows the unknown-type placeholder and hides the confirm
                // button.
                holder.item_confirm.setVisibility(View.GONE);
                holder.item_content.setText("{未知的消息类型}");
            }

        }

        // Same URL rule as on the request card, with one extra case: one specific stored avatar
        // URL is treated like an empty value and replaced by the gender default.
        if (FormatUtil.isNotEmpty(picUrl) && !"https://cdn.app.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg".equals(picUrl)) {
            if (picUrl.startsWith("http")) {
                ImageUtil.showImg(mContext,picUrl,holder.item_icon,true);
            }else {
                ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/" + picUrl,holder.item_icon,true);
            }
        } else {
            if (message.getGender() == 2) {
                ImageUtil.showImg(mContext,R.drawable.default_girl,holder.item_icon,true);
            } else {
                ImageUtil.showImg(mContext,R.drawable.default_boy,holder.item_icon,true);
            }
        }

        // The time line shows only when the message asks for it and carries a positive time;
        // FormatUtil.getChatDistance produces the text.
        if (message.getTimeShow() && message.getTime() > 0) {
            holder.item_time.setVisibility(View.VISIBLE);
            holder.item_time.setText(FormatUtil.getChatDistance(message.getTime()));
        } else {
            holder.item_time.setVisibility(View.GONE);
        }

    }

    /**
     * A null list counts as empty, so the adapter can be created before any messages arrive.
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches every view reference a row can use across all the card kinds, so that
     * onBindViewHolder only toggles visibility and content.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Voice player container and its play or pause icon.
         */
        View layout_voice;
        ImageView item_voice;

        /**
         * Second agreement block, used only by the goldSvTask branch for the graduation task text.
         */
        View layout_level_apply_agree7;
        ImageView item_level_apply_agree_tag7;
        TextView item_level_apply_agree_title7;
        TextView item_level_apply_agree_name7;

        ImageView item_icon_mask;
        ImageView item_level_apply_tag;
        ImageView item_icon_avatar;
        ImageView item_level_apply_agree_tag;
        TextView item_level_apply_agree_title;
        TextView item_level_apply_title;
        TextView tv_tag11;
        TextView tv_tag12;
        TextView tv_tag21;
        TextView tv_tag22;
        TextView tv_tag31;
        TextView tv_tag32;
        TextView tv_tag41;
        View layout_level_apply_agree;
        TextView item_level_apply_agree_name;
        View layout_level_apply;
        ImageView item_apply_info1_tag;
        ImageView item_apply_info2_tag;
        ImageView item_apply_info3_tag;
        ImageView item_apply_info4_tag;
        ImageView item_level_apply_icon;
        ImageView item_level_apply_role;
        TextView item_level_apply_name;
        TextView item_level_apply_id;
        TextView item_apply_info1;
        TextView item_apply_info2;
        TextView item_apply_info3;
        TextView item_apply_info4;
        TextView item_apply_info5;
        TextView item_apply_info6;
        TextView item_apply_info7;
        View layout_apply_info6;
        ImageView item_icon;
        ImageView item_gift_icon;
        ImageView item_icon_sub;
        TextView item_title;
        TextView item_content;
        TextView item_time;

        View item_gift;
        TextView item_gift_status;
        TextView item_gift_detail;
        TextView item_gift_cost;
        View item_gq_tag;
        View layout_content;
        ImageView item_icon_tag;
        TextView item_confirm;
        View layout_content2;

        /**
         * Views of the heart top-up card, switched per state code 1 to 4.
         */
        View layout_charge;
        TextView item_charge_title;
        TextView item_charge_name;
        View layout_charge_point;
        TextView item_charge_point;
        View layout_charge_heart;
        TextView item_charge_heart;
        TextView item_charge_count;
        Button item_charge_confirm;

        /**
         * Closing panel, shown only in top-up state 4.
         */
        View layout_charge_end;
        TextView item_charge_point_end;

        /**
         * Looks up each view once per holder, so binds avoid repeated searches. findViewById
         * returns null for an id missing from the inflated layout, and binding dereferences most
         * of these fields, so both row layouts need those ids.
         */
        private MyHolder(View itemView) {
            super(itemView);
            layout_voice = itemView.findViewById(R.id.layout_voice);
            item_voice = itemView.findViewById(R.id.item_voice);

            layout_level_apply_agree7 = itemView.findViewById(R.id.layout_level_apply_agree7);
            item_level_apply_agree_tag7 = itemView.findViewById(R.id.item_level_apply_agree_tag7);
            item_level_apply_agree_title7 = itemView.findViewById(R.id.item_level_apply_agree_title7);
            item_level_apply_agree_name7 = itemView.findViewById(R.id.item_level_apply_agree_name7);

            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
            item_level_apply_tag = itemView.findViewById(R.id.item_level_apply_tag);
            item_icon_avatar = itemView.findViewById(R.id.item_icon_avatar);
            item_level_apply_agree_tag = itemView.findViewById(R.id.item_level_apply_agree_tag);
            item_level_apply_agree_title = itemView.findViewById(R.id.item_level_apply_agree_title);
            item_level_apply_title = itemView.findViewById(R.id.item_level_apply_title);
            tv_tag11 = itemView.findViewById(R.id.tv_tag11);
            tv_tag12 = itemView.findViewById(R.id.tv_tag12);
            tv_tag21 = itemView.findViewById(R.id.tv_tag21);
            tv_tag22 = itemView.findViewById(R.id.tv_tag22);
            tv_tag31 = itemView.findViewById(R.id.tv_tag31);
            tv_tag32 = itemView.findViewById(R.id.tv_tag32);
            tv_tag41 = itemView.findViewById(R.id.tv_tag41);
            layout_level_apply_agree = itemView.findViewById(R.id.layout_level_apply_agree);
            item_level_apply_agree_name = itemView.findViewById(R.id.item_level_apply_agree_name);
            layout_level_apply = itemView.findViewById(R.id.layout_level_apply);
            item_apply_info1_tag = itemView.findViewById(R.id.item_apply_info1_tag);
            item_apply_info2_tag = itemView.findViewById(R.id.item_apply_info2_tag);
            item_apply_info3_tag = itemView.findViewById(R.id.item_apply_info3_tag);
            item_apply_info4_tag = itemView.findViewById(R.id.item_apply_info4_tag);
            item_level_apply_icon = itemView.findViewById(R.id.item_level_apply_icon);
            item_level_apply_role = itemView.findViewById(R.id.item_level_apply_role);
            item_level_apply_name = itemView.findViewById(R.id.item_level_apply_name);
            item_level_apply_id = itemView.findViewById(R.id.item_level_apply_id);
            item_apply_info1 = itemView.findViewById(R.id.item_apply_info1);
            item_apply_info2 = itemView.findViewById(R.id.item_apply_info2);
            item_apply_info3 = itemView.findViewById(R.id.item_apply_info3);
            item_apply_info4 = itemView.findViewById(R.id.item_apply_info4);
            item_apply_info5 = itemView.findViewById(R.id.item_apply_info5);
            item_apply_info6 = itemView.findViewById(R.id.item_apply_info6);
            item_apply_info7 = itemView.findViewById(R.id.item_apply_info7);
            layout_apply_info6 = itemView.findViewById(R.id.layout_apply_info6);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_gift_icon = itemView.findViewById(R.id.item_gift_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title = itemView.findViewById(R.id.item_title);
            item_content = itemView.findViewById(R.id.item_content);
            item_time = itemView.findViewById(R.id.item_time);

            item_gift = itemView.findViewById(R.id.item_gift);
            item_gift_status = itemView.findViewById(R.id.item_gift_status);
            item_gift_detail = itemView.findViewById(R.id.item_gift_detail);
            item_gift_cost = itemView.findViewById(R.id.item_gift_cost);
            item_gq_tag = itemView.findViewById(R.id.item_gq_tag);
            layout_content = itemView.findViewById(R.id.layout_content);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            item_confirm = itemView.findViewById(R.id.item_confirm);
            layout_content2 = itemView.findViewById(R.id.layout_content2);

            layout_charge = itemView.findViewById(R.id.layout_charge);
            item_charge_title = itemView.findViewById(R.id.item_charge_title);
            item_charge_name = itemView.findViewById(R.id.item_charge_name);
            layout_charge_point = itemView.findViewById(R.id.layout_charge_point);
            item_charge_point = itemView.findViewById(R.id.item_charge_point);
            layout_charge_heart = itemView.findViewById(R.id.layout_charge_heart);
            item_charge_heart = itemView.findViewById(R.id.item_charge_heart);
            item_charge_count = itemView.findViewById(R.id.item_charge_count);
            item_charge_confirm = itemView.findViewById(R.id.item_charge_confirm);

            layout_charge_end = itemView.findViewById(R.id.layout_charge_end);
            item_charge_point_end = itemView.findViewById(R.id.item_charge_point_end);
        }
    }
}
