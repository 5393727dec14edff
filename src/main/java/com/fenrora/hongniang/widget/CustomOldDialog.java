/*
 * Builds one AlertDialog whose content depends on the runtime type of the object passed to
 * setDataAndEvent: an online-reward card, a speaker ranking list, a user profile card in two
 * layouts, a room-creation chooser, or a room invitation in several styles. That method shows the
 * dialog first, then inflates a layout and fills it from the object. It wires click listeners,
 * sizes the window with setMargin and replaces the content view. User choices go back through the
 * single OnClickEvent callback, carrying a flag, a CustomEvent, or the same request object with
 * fields updated.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.SpeakerRankAdapter;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionCreateRoom;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

/**
 * AlertDialog subclass whose visible content is set only by setDataAndEvent; either constructor
 * leaves it holding just the Context it was built with.
 */
public class CustomOldDialog extends AlertDialog {

    /**
     * Context from the constructor, used to inflate layouts, read colors, read Preference values,
     * load images and start the profile activity, so it must stay usable while the dialog is open.
     */
    private Context mContext;

    /**
     * Horizontal inset passed to FormatUtil.Dp2Px in setMargin; the window width is the screen
     * width minus the converted value.
     */
    private static final int MARGIN_DEFAULT = 40;


    /**
     * Uses the default AlertDialog theme for the given context.
     */
    public CustomOldDialog(Context ctx) {
        super(ctx);
        init(ctx);
    }

    /**
     * Same as the single-argument constructor, but passes the theme resource id through to
     * AlertDialog.
     */
    public CustomOldDialog(Context ctx, int theme) {
        super(ctx, theme);
        init(ctx);
    }

    /**
     * Shared by both constructors so mContext is set however the dialog is built.
     */
    private void init(Context ctx) {
        mContext = ctx;
    }

    // 根据传入数据的类型构建对话框内容并绑定点击事件
    public void setDataAndEvent(final Object object, final OnClickEvent onClickEvent) {
        // Outside taps do not close the dialog unless a branch below turns this back on; only the
        // online-reward branch and create-room type 5 do so.
        this.setCanceledOnTouchOutside(false);
        // The dialog is shown before any content is built, so each branch's setContentView
        // replaces the content AlertDialog installs when it is first shown. An object of an
        // unhandled type is therefore shown briefly and then dismissed by the final else.
        this.show();
        // Online reward card; this branch lets an outside tap cancel the dialog.
        if(object instanceof OnlineInfoResponse){
            this.setCanceledOnTouchOutside(true);
            final OnlineInfoResponse onlineInfoResponse = (OnlineInfoResponse) object;
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_online_reward, null);
            View close = dialogView.findViewById(R.id.dialog_close);
            TextView confirm = dialogView.findViewById(R.id.dialog_confirm);
            ImageView image = dialogView.findViewById(R.id.dialog_item_icon);
            // The reward image comes from a fixed remote address, not from the response.
            ImageUtil.showImg(mContext,"https://cdn.app.example/pic/bg/xq_redpack_thirty.png",image,false);

            // Three states: already rewarded shows a greyed label, an online time under 240 shows
            // a countdown, and 240 or more enables the claim button. The setOnClickListener(null)
            // calls keep the first two states from sending any claim.
            if(onlineInfoResponse.isReward()){
                confirm.setText("已领取");
                confirm.setOnClickListener(null);
                confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
            }else{
                if(onlineInfoResponse.getOnlineTime()<240){
                    confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));
                    // Remaining time to the 240 threshold; for example an online time of 200 gives
                    // 40.
                    int lucky = 240-onlineInfoResponse.getOnlineTime();
                    // Colors the leading number. The span runs from index 0 to the digit count of
                    // the remaining time, so with 40 left the text starts with "40" and characters
                    // 0 to 2 get the warning color. The formatted value and lucky hold the same
                    // number.
                    FormatUtil.setSpanColor(confirm,
                            String.format("%s分钟后可领取",
                                    (240 - onlineInfoResponse.getOnlineTime())),
                            0,
                            String.format("%s", lucky).length(),
                            mContext.getResources().getColor(R.color.color_new_warn));
                    confirm.setOnClickListener(null);
                }else {
                    confirm.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                    confirm.setText("领取奖励");
                    // A claim reports Boolean true to the caller and does not dismiss the dialog;
                    // closing is left to the close view or an outside tap.
                    confirm.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(true);
                        }
                    });
                }
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Every branch sizes the window before setting its content; see setMargin for the
            // width rule.
            setMargin();
            this.setContentView(dialogView);
        }else if(object instanceof SpeakerRankResponse){
            SpeakerRankResponse speakerRankResponse = (SpeakerRankResponse) object;
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_speaker_rank, null);
            View close = dialogView.findViewById(R.id.dialog_close);
            TextView title2 = dialogView.findViewById(R.id.dialog_item_title_sub);
            RecyclerView recyclerView = dialogView.findViewById(R.id.dialog_recycler);
            // The adapter is attached only when the rank list is non-null, so a null list leaves
            // an empty RecyclerView with just its layout manager.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
            if(speakerRankResponse.getSpeakerRanks()!=null){
                SpeakerRankAdapter adapter = new SpeakerRankAdapter(mContext,speakerRankResponse.getSpeakerRanks());
                recyclerView.setAdapter(adapter);
            }
            // The fixed prefix before the totals is five characters long, matching the 5 passed to
            // setSpanColor, so that index is where the totals text begins; with totals 128 the
            // characters from index 5 onward are "128".
            FormatUtil.setSpanColor(title2,
                    String.format("本场爱心：%s",
                            speakerRankResponse.getTotals()),
                    5,
                    mContext.getResources().getColor(R.color.color_new_warn));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setMargin();
            this.setContentView(dialogView);
        }else if (object instanceof MainPageResponse){
            final MainPageResponse mainPageResponse = (MainPageResponse) object;
            if(mainPageResponse.getShowPlace() == 0){
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_vip, null);
                ImageView icon_ql_lock = dialogView.findViewById(R.id.dialog_item_ql_lock);
                ImageView icon_ql = dialogView.findViewById(R.id.dialog_ql);
                ImageView icon_ql_tag = dialogView.findViewById(R.id.dialog_ql_tag);
                ImageView close = dialogView.findViewById(R.id.dialog_close);
                View vip_tag = dialogView.findViewById(R.id.vip_tag);

                ImageView icon = dialogView.findViewById(R.id.dialog_item_icon);
                ImageView icon_fans = dialogView.findViewById(R.id.dialog_item_fans);
                ImageView icon_hn = dialogView.findViewById(R.id.item_icon_hn);
                ImageView icon_tag = dialogView.findViewById(R.id.item_icon_tag);
                ImageView icon_vip = dialogView.findViewById(R.id.item_vip_tag);

                ImageView icon_fan = dialogView.findViewById(R.id.dialog_fan);

                TextView title = dialogView.findViewById(R.id.dialog_item_title);
                TextView tag = dialogView.findViewById(R.id.dialog_item_tag);
                TextView fun_left = dialogView.findViewById(R.id.dialog_fun_left);
                TextView fun_right = dialogView.findViewById(R.id.dialog_fun_right);
                TextView description = dialogView.findViewById(R.id.dialog_item_description);
                TextView tag1 = dialogView.findViewById(R.id.dialog_info_tag1);
                TextView tag2 = dialogView.findViewById(R.id.dialog_info_tag2);
                TextView tag3 = dialogView.findViewById(R.id.dialog_info_tag3);
                View manager = dialogView.findViewById(R.id.dialog_item_manager);
                View to_friend = dialogView.findViewById(R.id.dialog_to_friend);
                // The add-friend view is revealed only for a non-friend whose uid passes
                // isNotEmpty and differs from the "userId" stored in Preference, so it never
                // appears on the current user's own card. Otherwise it keeps the visibility the
                // layout gives it.
                if(!mainPageResponse.isIsfriend()){
                    if(FormatUtil.isNotEmpty(mainPageResponse.getUid())
                            &&!mainPageResponse.getUid().equals(Preference.getString(mContext,"userId"))){
                        to_friend.setVisibility(View.VISIBLE);
                    }
                }
                // The lock view appears only when the profile has no lover, is the owner, is on
                // the speaker seat, and the room type string equals "1".
                if(mainPageResponse.getLoverInfo() == null && mainPageResponse.isOwner() && mainPageResponse.isOnSpeaker()){
                    if(FormatUtil.isNotEmpty(mainPageResponse.getRoomType()) && "1".equals(mainPageResponse.getRoomType())){
                        icon_ql_lock.setVisibility(View.VISIBLE);
                        icon_ql_lock.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Before the list is handed back, every apply entry gets the
                                // profile's uid as its from id. Each entry is the same object
                                // written back into its own index, so the list is changed in
                                // place. A null or empty list skips this and is passed on as is.
                                if(mainPageResponse.getLoverApplys() != null && mainPageResponse.getLoverApplys().size() > 0) {
                                    for (int i = 0; i < mainPageResponse.getLoverApplys().size(); i++) {
                                        MainPageResponse.LoverApplys loverApplys = mainPageResponse.getLoverApplys().get(i);
                                        loverApplys.setFromId(mainPageResponse.getUid());
                                        mainPageResponse.getLoverApplys().set(i,loverApplys);
                                    }
                                }
                                // The event carries the EVENT_QL_LIST type, the apply list and the
                                // extra value 1, then the dialog closes.
                                onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_QL_LIST,mainPageResponse.getLoverApplys(),1));
                                dismiss();
                            }
                        });
                    }

                }

                // A lover takes priority over fans: the fans views are hidden and the lover avatar
                // and tag are shown. The fans branch below runs only when there is no lover.
                if(mainPageResponse.getLoverInfo() != null){
                    icon_fans.setVisibility(View.GONE);
                    icon_fan.setVisibility(View.GONE);
                    icon_ql.setVisibility(View.VISIBLE);
                    icon_ql_tag.setVisibility(View.VISIBLE);
                    icon_ql.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mContext!=null) {
                                // Rechecks the lover and its uid at click time; when the uid fails
                                // isNotEmpty the click does nothing and the dialog stays open.
                                if(mainPageResponse.getLoverInfo() != null && FormatUtil.isNotEmpty(mainPageResponse.getLoverInfo().getUid())){
                                    UserDetailPageActivity.startActivity(mContext,mainPageResponse.getLoverInfo().getUid());
                                    dismiss();
                                }
                            }
                        }
                    });
                    // An avatar starting with "http" is used as is, another non-empty path is
                    // appended to the avatar base address without the "mid_" prefix, and an empty
                    // one falls back to the default girl image for gender 2 and the default boy
                    // image for any other gender.
                    String ql_icon = mainPageResponse.getLoverInfo().getAvatar();
                    if(FormatUtil.isNotEmpty(ql_icon)) {
                        if(ql_icon.startsWith("http")){
                            ImageUtil.showImg(mContext, ql_icon, icon_ql, true);
                        }else{
                            ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + ql_icon, icon_ql, true);
                        }
                    }else if(mainPageResponse.getLoverInfo().getGender() == 2){
                        ImageUtil.showImg(mContext, R.drawable.default_girl, icon_ql, true);
                    }else{
                        ImageUtil.showImg(mContext, R.drawable.default_boy, icon_ql, true);
                    }
                }else if (mainPageResponse.getFans() != null && mainPageResponse.getFans().size() > 0) {
                    icon_fans.setVisibility(View.VISIBLE);
                    icon_fan.setVisibility(View.VISIBLE);
                    icon_ql.setVisibility(View.GONE);
                    icon_ql_tag.setVisibility(View.GONE);
                    MainPageResponse.Fans fansInfo = mainPageResponse.getFans().get(0);
                    if(fansInfo != null){
                        if(FormatUtil.isNotEmpty(fansInfo.getAvatar())&&fansInfo.getScore()>=1000){
                            icon_fans.setImageResource(R.drawable.icon_shouhu_avatar);
                            if(fansInfo.getAvatar().startsWith("http")){
                                ImageUtil.showImg(mContext, fansInfo.getAvatar(), icon_fan, true);
                            }else{
                                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + fansInfo.getAvatar(), icon_fan, true);
                            }

                        }
                    }
                }

                // Only "vip7" and "vip30" get their own tag, header and frame. Any other non-empty
                // type leaves both icons visible with their layout images and the frame background
                // unchanged; an empty type hides the icons and uses the vip0 frame.
                if (FormatUtil.isNotEmpty(mainPageResponse.getVipType())) {
                    icon_vip.setVisibility(View.VISIBLE);
                    icon_tag.setVisibility(View.VISIBLE);
                    switch (mainPageResponse.getVipType()) {
                        case "vip7":
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, icon_vip, false);
                            ImageUtil.showImg(mContext, R.drawable.header_vip_7, icon_tag, false);
                            vip_tag.setBackgroundResource(R.drawable.bg_vip_k_vip7);
                            break;
                        case "vip30":
                            ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, icon_vip, false);
                            ImageUtil.showImg(mContext, R.drawable.header_vip_30, icon_tag, false);
                            vip_tag.setBackgroundResource(R.drawable.bg_vip_k_vip30);
                            break;
                    }
                }else{
                    icon_vip.setVisibility(View.GONE);
                    icon_tag.setVisibility(View.GONE);
                    vip_tag.setBackgroundResource(R.drawable.bg_vip_k_vip0);
                }

                // The role badge shows only for users not on the speaker seat. Matchmaker 1 picks
                // one of two badges by gender 2 versus any other, 2 and 3 have fixed badges, and
                // any other value leaves the badge visible with its layout image.
                if (mainPageResponse.isOnSpeaker()) {
                    icon_hn.setVisibility(View.GONE);
                }else{
                    icon_hn.setVisibility(View.VISIBLE);

                    switch (mainPageResponse.getMatchmaker()){
                        case 1:
                            if(mainPageResponse.getGender()==2){
                                ImageUtil.showImg(mContext, R.drawable.icon_hn_new, icon_hn, false);
                            }else{
                                ImageUtil.showImg(mContext, R.drawable.icon_yl_new, icon_hn, false);
                            }
                            break;
                        case 2:
                            ImageUtil.showImg(mContext, R.drawable.icon_dd_new, icon_hn, false);
                            break;
                        case 3:
                            ImageUtil.showImg(mContext, R.drawable.icon_jdd_new, icon_hn, false);
                            break;
                    }
                }

                if (mainPageResponse.isHasAdmin()) {
                    manager.setVisibility(View.VISIBLE);
                } else {
                    manager.setVisibility(View.GONE);
                }

                // Only the first avatar in the list is shown; a path not starting with "http" gets
                // the base address plus the "mid_" prefix. A null or empty list leaves the layout
                // image in place.
                if (mainPageResponse.getAvatar() != null && mainPageResponse.getAvatar().size() > 0) {
                    String avatar = mainPageResponse.getAvatar().get(0);
                    if(avatar.startsWith("http")){
                        ImageUtil.showImg(mContext, avatar, icon, true);
                    }else{
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/mid_" +avatar, icon, true);
                    }
                }
                title.setText(mainPageResponse.getNickName());

                // An empty declaration keeps the layout's text, while age, height and location
                // each hide their tag view when empty so no blank tag is shown.
                if (FormatUtil.isNotEmpty(mainPageResponse.getDeclaration())) {
                    description.setText(mainPageResponse.getDeclaration());
                }
                if (FormatUtil.isNotEmpty(mainPageResponse.getAge())) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1.setText(mainPageResponse.getAge());
                }else{
                    tag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(mainPageResponse.getHeight())) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2.setText(mainPageResponse.getHeight());
                }else{
                    tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(mainPageResponse.getLocation())) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3.setText(mainPageResponse.getLocation());
                }else{
                    tag3.setVisibility(View.GONE);
                }

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                // Each profile action below sends a CustomEvent whose payload is the uid, or the
                // nickname for the mention action, and then dismisses.
                icon_fans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_FANS, mainPageResponse.getUid()));
                        dismiss();
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, mainPageResponse.getUid()));
                        dismiss();
                    }
                });
                fun_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_AT, mainPageResponse.getNickName()));
                        dismiss();
                    }
                });
                fun_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, mainPageResponse.getUid()));
                        dismiss();
                    }
                });
                to_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, mainPageResponse.getUid()));
                        dismiss();
                    }
                });
                // The management action reports its event but, unlike the other actions, leaves
                // the dialog open.
                manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_GROUP_CHAT_ROOM_MANAGE, mainPageResponse.getUid()));
                    }
                });
                setMargin();
                this.setContentView(dialogView);
            }else if(mainPageResponse.getShowPlace() == 1){
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info2, null);
                ImageView close = dialogView.findViewById(R.id.dialog_close);
                ImageView icon = dialogView.findViewById(R.id.dialog_item_icon);
                TextView title = dialogView.findViewById(R.id.dialog_item_title);
                TextView fun_left = dialogView.findViewById(R.id.dialog_fun_left);
                TextView description = dialogView.findViewById(R.id.dialog_item_description);
                TextView tag1 = dialogView.findViewById(R.id.dialog_info_tag1);
                TextView tag2 = dialogView.findViewById(R.id.dialog_info_tag2);
                TextView tag3 = dialogView.findViewById(R.id.dialog_info_tag3);
                if (mainPageResponse.getAvatar() != null && mainPageResponse.getAvatar().size() > 0) {
                    String avatar = mainPageResponse.getAvatar().get(0);
                    if(avatar.startsWith("http")){
                        ImageUtil.showImg(mContext, avatar, icon, true);
                    }else{
                        ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/mid_" +avatar, icon, true);
                    }

                }
                title.setText(mainPageResponse.getNickName());

                if (FormatUtil.isNotEmpty(mainPageResponse.getDeclaration())) {
                    description.setText(mainPageResponse.getDeclaration());
                }
                if (FormatUtil.isNotEmpty(mainPageResponse.getAge())) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1.setText(mainPageResponse.getAge());
                }else{
                    tag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(mainPageResponse.getHeight())) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2.setText(mainPageResponse.getHeight());
                }else{
                    tag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(mainPageResponse.getLocation())) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3.setText(mainPageResponse.getLocation());
                }else{
                    tag3.setVisibility(View.GONE);
                }

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, mainPageResponse.getUid()));
                        dismiss();
                    }
                });
                fun_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickEvent.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_AT, mainPageResponse.getNickName()));
                        dismiss();
                    }
                });
                setMargin();
                this.setContentView(dialogView);
            }
        }else if(object instanceof ActionCreateRoom){
            final ActionCreateRoom actionCreateRoom = (ActionCreateRoom) object;
            // The default label comes first, but Java still matches case 1 and case 5 before
            // falling back to it; any other room type dismisses the dialog that was already shown.
            switch (actionCreateRoom.getROOMTYPE()){
                default:
                    this.dismiss();
                    break;
                case 1:
                    View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create, null);
                    final EditText input_room_name = dialogView.findViewById(R.id.input_room_name);
                    // The suggested name from the request is shown as a hint and becomes the name
                    // when the user leaves the input empty.
                    input_room_name.setHint(actionCreateRoom.getName());
                    View room_create_close = dialogView.findViewById(R.id.room_create_close);
                    View btn_room_create_normal = dialogView.findViewById(R.id.btn_room_create_normal);
                    View btn_room_create_special = dialogView.findViewById(R.id.btn_room_create_special);


                    room_create_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });


                    btn_room_create_normal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both buttons write the final name and a type string into the same
                            // request object and pass that object back; this button sets type "1"
                            // and the other sets "2". With an empty input and hint X, the name
                            // sent is X.
                            String roomName = input_room_name.getText().toString();
                            if(roomName.length()>0){
                                actionCreateRoom.setName(roomName);
                            }else{
                                actionCreateRoom.setName(input_room_name.getHint().toString());
                            }
                            actionCreateRoom.setType("1");
                            onClickEvent.onConfirm(actionCreateRoom);
                            dismiss();
                        }
                    });

                    btn_room_create_special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String roomName = input_room_name.getText().toString();
                            if(roomName.length()>0){
                                actionCreateRoom.setName(roomName);
                            }else{
                                actionCreateRoom.setName(input_room_name.getHint().toString());
                            }
                            actionCreateRoom.setType("2");
                            onClickEvent.onConfirm(actionCreateRoom);
                            dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(dialogView);
                    break;
                // This chooser can be cancelled by an outside tap. Its two buttons send fixed
                // names and types and are gated on the boolean "key_fcwr" in Preference.
                case 5:
                    this.setCanceledOnTouchOutside(true);
                    View dialogView5 = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create_special, null);
                    TextView input_room_name5 = dialogView5.findViewById(R.id.input_room_name);
                    View room_create_close5 = dialogView5.findViewById(R.id.room_create_close);
                    View btn_room_create_normal5 = dialogView5.findViewById(R.id.btn_room_create_normal);
                    View btn_room_create_special5 = dialogView5.findViewById(R.id.btn_room_create_special);
                    View layout_rule = dialogView5.findViewById(R.id.layout_rule);

                    // When the flag is false both buttons get the unavailable background. The flag
                    // is read again at click time, so a click while it is false does nothing and
                    // the dialog stays open.
                    if(Preference.getBoolean(mContext,"key_fcwr")){
                        input_room_name5.setText("本周可开启多人场");
                    }else{
                        input_room_name5.setText("本周不可开启多人场");
                        btn_room_create_normal5.setBackgroundResource(R.drawable.bg_room_create_type_no);
                        btn_room_create_special5.setBackgroundResource(R.drawable.bg_room_create_type_no);
                    }



                    room_create_close5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });


                    // Sends type "5" with its fixed name; the other button sends type "3".
                    btn_room_create_normal5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(Preference.getBoolean(mContext,"key_fcwr")){
                                actionCreateRoom.setName("七人天使场");
                                actionCreateRoom.setType("5");
                                onClickEvent.onConfirm(actionCreateRoom);
                                dismiss();
                            }
                        }
                    });

                    btn_room_create_special5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(Preference.getBoolean(mContext,"key_fcwr")){
                                actionCreateRoom.setName("非诚勿扰");
                                actionCreateRoom.setType("3");
                                onClickEvent.onConfirm(actionCreateRoom);
                                dismiss();
                            }
                        }
                    });

                    // The rule area is not gated by the flag; it sends type "100" with the same
                    // name as the type "3" button, and dismisses.
                    layout_rule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionCreateRoom.setName("非诚勿扰");
                            actionCreateRoom.setType("100");
                            onClickEvent.onConfirm(actionCreateRoom);
                            dismiss();
                        }
                    });

                    setMargin();
                    this.setContentView(dialogView5);
                    break;
            }
        }else if(object instanceof  ActionInvite){
            final ActionInvite actionInvite = (ActionInvite) object;
            // The room type must be non-null, because a switch on a String calls hashCode on it. A
            // value other than "1" to "5" closes the dialog, as unknown create-room types do.
            switch (actionInvite.getRoomType()){
                // Standard invite: the inviter on one side, and either the current guest or a
                // placeholder on the other.
                case "1":
                    View inviteNormal = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite, null);
                    View dialogRefuse = inviteNormal.findViewById(R.id.dialog_refuse_icon);
                    View dialogAccept = inviteNormal.findViewById(R.id.dialog_accept_icon);
                    ImageView dialog_invite_owner = inviteNormal.findViewById(R.id.dialog_invite_owner);
                    ImageView dialog_invite_tag = inviteNormal.findViewById(R.id.dialog_invite_tag);
                    ImageView dialog_invite_guest = inviteNormal.findViewById(R.id.dialog_invite_guest);
                    ImageView dialog_invite_guest_online = inviteNormal.findViewById(R.id.dialog_invite_guest_online);
                    TextView dialog_title_owner = inviteNormal.findViewById(R.id.dialog_title_owner);
                    TextView dialog_title_sub_owner = inviteNormal.findViewById(R.id.dialog_title_sub_owner);
                    View layout_dialog_guest = inviteNormal.findViewById(R.id.layout_dialog_guest);
                    TextView dialog_title_guest = inviteNormal.findViewById(R.id.dialog_title_guest);
                    TextView dialog_title_sub_guest = inviteNormal.findViewById(R.id.dialog_title_sub_guest);

                    // Gender 2 selects one inviter tag image; every other gender selects the
                    // other.
                    if(actionInvite.getGender() == 2){
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_invite, dialog_invite_tag, false);
                    }else{
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_invite, dialog_invite_tag, false);
                    }

                    dialog_title_owner.setText(actionInvite.getNickName());
                    // The subtitle is age and location joined by " | ", built from whichever parts
                    // are present. Age 25 with an empty location gives "25 | ", and an empty age
                    // gives only the location.
                    StringBuilder str = new StringBuilder();
                    if(FormatUtil.isNotEmpty(actionInvite.getAge())){
                        str.append(actionInvite.getAge()).append(" | ");
                    }
                    if(FormatUtil.isNotEmpty(actionInvite.getLocation())){
                        str.append(actionInvite.getLocation());
                    }
                    dialog_title_sub_owner.setText(str.toString());

                    // A path not starting with "http" gets the base address plus "mid_"; an empty
                    // avatar leaves the layout image.
                    if(FormatUtil.isNotEmpty(actionInvite.getAvatar())){
                        if(actionInvite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,actionInvite.getAvatar(),dialog_invite_owner);
                        }else{
                            ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/mid_" +actionInvite.getAvatar(),dialog_invite_owner);
                        }

                    }

                    // A non-empty guest uid switches the guest slot from the placeholder to the
                    // online avatar. The guest avatar is then shown only when it is not empty.
                    if(FormatUtil.isNotEmpty(actionInvite.getGusetUid())){
                        layout_dialog_guest.setVisibility(View.VISIBLE);
                        dialog_invite_guest_online.setVisibility(View.VISIBLE);
                        dialog_invite_guest.setVisibility(View.INVISIBLE);
                        dialog_title_guest.setText(actionInvite.getGuestNickName());
                        // The builder is cleared and reused so the guest subtitle follows the same
                        // age and location rule.
                        str.delete(0,str.toString().length());
                        if(FormatUtil.isNotEmpty(actionInvite.getGuestAge())){
                            str.append(actionInvite.getGuestAge()).append(" | ");
                        }
                        if(FormatUtil.isNotEmpty(actionInvite.getGuestLocation())){
                            str.append(actionInvite.getGuestLocation());
                        }
                        dialog_title_sub_guest.setText(str.toString());
                        // Only a non-empty guest avatar is loaded; an empty one leaves the online
                        // view with its layout image.
                        if(FormatUtil.isNotEmpty(actionInvite.getGuestAvatar()) && actionInvite.getGuestAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext, actionInvite.getGuestAvatar(), dialog_invite_guest_online);
                        }else if(FormatUtil.isNotEmpty(actionInvite.getGuestAvatar())){
                            ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/mid_" +actionInvite.getGuestAvatar(), dialog_invite_guest_online);
                        }
                    }else{
                        layout_dialog_guest.setVisibility(View.INVISIBLE);
                        dialog_invite_guest_online.setVisibility(View.INVISIBLE);
                        dialog_invite_guest.setVisibility(View.VISIBLE);

                        // The placeholder depends on the "userGender" stored for the current user:
                        // 2 shows the invite_boy image, any other value the invite_girl image.
                        if(Preference.getInt(mContext, "userGender") == 2){
                            ImageUtil.showImg(mContext, R.drawable.invite_boy, dialog_invite_guest, false);
                        }else{
                            ImageUtil.showImg(mContext, R.drawable.invite_girl, dialog_invite_guest, false);
                        }
                    }

                    TextView dialog_content1 = inviteNormal.findViewById(R.id.dialog_content);
                    // The content line is the inviter's nickname followed by fixed text.
                    dialog_content1.setText(String.format("%s邀请您来相亲", actionInvite.getNickName()));


                    dialogRefuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                    // Accepting returns the unchanged invite object and refusing only dismisses;
                    // every invite style below follows the same pattern.
                    dialogAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(actionInvite);
                            dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(inviteNormal);
                    break;
                // Exclusive invite: inviter avatar, name, age with a suffix, location and a gender
                // badge, with no guest section.
                case "2":
                    View inviteNormal2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite2, null);
                    View dialogRefuse2 = inviteNormal2.findViewById(R.id.dialog_refuse_icon);
                    View dialogAccept2 = inviteNormal2.findViewById(R.id.dialog_accept_icon);
                    ImageView dialog_invite_owner2 = inviteNormal2.findViewById(R.id.dialog_invite_owner);
                    TextView dialog_title_owner2 = inviteNormal2.findViewById(R.id.dialog_title_owner);
                    TextView dialog_title_sub_owner2 = inviteNormal2.findViewById(R.id.dialog_title_sub_owner);
                    TextView dialog_title_sub_owner22 = inviteNormal2.findViewById(R.id.dialog_title_sub_owner2);
                    ImageView dialog_title_sub_owner23 = inviteNormal2.findViewById(R.id.dialog_title_sub_owner3);
                    if(actionInvite.getGender()==2){
                        ImageUtil.showImg(mContext,R.drawable.icon_hn_new,dialog_title_sub_owner23,false);
                    }else{
                        ImageUtil.showImg(mContext,R.drawable.icon_yl_new,dialog_title_sub_owner23,false);
                    }
                    dialog_title_owner2.setText(actionInvite.getNickName());
                    // Age and location each hide their own view when empty, instead of sharing one
                    // subtitle as in type "1".
                    if(FormatUtil.isNotEmpty(actionInvite.getAge())){
                        dialog_title_sub_owner22.setVisibility(View.VISIBLE);
                        dialog_title_sub_owner22.setText(actionInvite.getAge()+"岁");
                    }else{
                        dialog_title_sub_owner22.setVisibility(View.GONE);
                    }
                    if(FormatUtil.isNotEmpty(actionInvite.getLocation())){
                        dialog_title_sub_owner2.setVisibility(View.VISIBLE);
                        dialog_title_sub_owner2.setText(actionInvite.getLocation());
                    }else{
                        dialog_title_sub_owner2.setVisibility(View.GONE);
                    }
                    if(FormatUtil.isNotEmpty(actionInvite.getAvatar())){
                        if(actionInvite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,actionInvite.getAvatar(),dialog_invite_owner2,true);
                        }else{
                            ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/mid_" +actionInvite.getAvatar(),dialog_invite_owner2,true);
                        }
                    }
                    TextView dialog_content12 = inviteNormal2.findViewById(R.id.dialog_content);
                    dialog_content12.setText("邀请你进入专属相亲");
                    dialogRefuse2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                    dialogAccept2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(actionInvite);
                            dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(inviteNormal2);
                    break;
                // Types "3" and "4" share one layout: the inviter in the first slot and up to four
                // speakers in the next four.
                case "3":
                case "4":
                    View dialog_invite_special = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_special, null);
                    TextView item_title = dialog_invite_special.findViewById(R.id.item_title);
                    TextView item_title_sub = dialog_invite_special.findViewById(R.id.item_title_sub);
                    TextView item_tv2 = dialog_invite_special.findViewById(R.id.item_tv2);
                    TextView item_tv3 = dialog_invite_special.findViewById(R.id.item_tv3);
                    ImageView item_img1 = dialog_invite_special.findViewById(R.id.item_img1);
                    ImageView item_img2 = dialog_invite_special.findViewById(R.id.item_img2);
                    ImageView item_img3 = dialog_invite_special.findViewById(R.id.item_img3);
                    ImageView item_img4 = dialog_invite_special.findViewById(R.id.item_img4);
                    ImageView item_img5 = dialog_invite_special.findViewById(R.id.item_img5);

                    View dialog_cancel = dialog_invite_special.findViewById(R.id.dialog_cancel);
                    View dialog_confirm = dialog_invite_special.findViewById(R.id.dialog_confirm);
                    // An empty inviter avatar falls back to a gender default: gender 2 gives the
                    // girl image, any other the boy image.
                    if(FormatUtil.isNotEmpty(actionInvite.getAvatar())){
                        if(actionInvite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,actionInvite.getAvatar(),item_img1,true);
                        }else{
                            ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/mid_" +actionInvite.getAvatar(),item_img1,true);
                        }
                    }else{
                        if(actionInvite.getGender() == 2){
                            ImageUtil.showImg(mContext, R.drawable.default_girl, item_img1, true);
                        }else{
                            ImageUtil.showImg(mContext, R.drawable.default_boy, item_img1, true);
                        }
                    }

                    // The title word is chosen by gender 2 versus any other value; the subtitle
                    // and both guest labels are fixed text.
                    item_title.setText(String.format("%s邀请你参与相亲",actionInvite.getGender() == 2?"红娘":"月老"));
                    item_title_sub.setText("非诚勿扰");
                    item_tv2.setText("嘉宾");
                    item_tv3.setText("嘉宾");
                    // Speakers fill slots by list position, index 0 into item_img2 through index 3
                    // into item_img5, and entries past four are ignored. A null entry is passed to
                    // showImg with a null path, and slots past the list length keep their layout
                    // image. A null or empty list puts the default girl image in all four slots.
                    if(actionInvite.getSpeaker() != null && actionInvite.getSpeaker().size() > 0){
                        ArrayList<ActionInvite.Speaker> speaker = actionInvite.getSpeaker();
                        if(0<speaker.size()){
                            ActionInvite.Speaker speaker1 = speaker.get(0);
                            if(speaker1 != null){
                                showImg(item_img2,speaker1.getAvatar(),actionInvite.getRoomType().equals("3"));
                            }else{
                                showImg(item_img2,null,actionInvite.getRoomType().equals("3"));
                            }
                        }
                        if(1<speaker.size()){
                            ActionInvite.Speaker speaker1 = speaker.get(1);
                            if(speaker1 != null){
                                showImg(item_img3,speaker1.getAvatar(),!actionInvite.getRoomType().equals("3"));
                            }else{
                                showImg(item_img3,null,!actionInvite.getRoomType().equals("3"));
                            }
                        }
                        if(2<speaker.size()){
                            ActionInvite.Speaker speaker1 = speaker.get(2);
                            if(speaker1 != null){
                                showImg(item_img4,speaker1.getAvatar(),!actionInvite.getRoomType().equals("3"));
                            }else{
                                showImg(item_img4,null,!actionInvite.getRoomType().equals("3"));
                            }
                        }
                        if(3<speaker.size()){
                            ActionInvite.Speaker speaker1 = speaker.get(3);
                            if(speaker1 != null){
                                showImg(item_img5,speaker1.getAvatar(),!actionInvite.getRoomType().equals("3"));
                            }else{
                                showImg(item_img5,null,!actionInvite.getRoomType().equals("3"));
                            }
                        }
                    }else{
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img2, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img3, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img4, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img5, true);
                    }

                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                    dialog_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(actionInvite);
                            dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(dialog_invite_special);
                    break;
                // Angel invite: inviter avatar with a gender badge, the inviter's nickname as
                // title, and three speaker slots.
                case "5":
                    View inviteAngel5 = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_angel, null);

                    View dialog_tv_cancel5 = inviteAngel5.findViewById(R.id.dialog_tv_cancel);
                    View dialog_tv_confirm5 = inviteAngel5.findViewById(R.id.dialog_tv_confirm);
                    ImageView item_img15 = inviteAngel5.findViewById(R.id.item_img1);
                    ImageView item_img1_tag5 = inviteAngel5.findViewById(R.id.item_img1_tag);
                    ImageView item_img25 = inviteAngel5.findViewById(R.id.item_img2);
                    ImageView item_img35 = inviteAngel5.findViewById(R.id.item_img3);
                    ImageView item_img45 = inviteAngel5.findViewById(R.id.item_img4);

                    TextView item_title5 = inviteAngel5.findViewById(R.id.item_title);


                    if(FormatUtil.isNotEmpty(actionInvite.getAvatar())){
                        if(actionInvite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,actionInvite.getAvatar(),item_img15,true);
                        }else{
                            ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/mid_" +actionInvite.getAvatar(),item_img15,true);
                        }
                    }else{
                        if(actionInvite.getGender() == 2){
                            ImageUtil.showImg(mContext, R.drawable.default_girl, item_img15, true);
                        }else{
                            ImageUtil.showImg(mContext, R.drawable.default_boy, item_img15, true);
                        }
                    }

                    if(actionInvite.getGender() == 2){
                        ImageUtil.showImg(mContext,R.drawable.icon_hn_new,item_img1_tag5,false);
                    }else{
                        ImageUtil.showImg(mContext,R.drawable.icon_yl_new,item_img1_tag5,false);
                    }


                    // Only entries that are non-null, have a non-empty avatar and gender 2 are
                    // placed, in list order, into three slots; i counts placed entries, and
                    // matches after the third hit no case. Example: [gender 1, gender 2 A, gender
                    // 2 with empty avatar, gender 2 B] puts A in item_img25 and B in item_img35
                    // and leaves item_img45 with its layout image.
                    if(actionInvite.getSpeaker() != null && actionInvite.getSpeaker().size() > 0){
                        ArrayList<ActionInvite.Speaker> speaker5 = actionInvite.getSpeaker();
                        int i = 0;
                        for (int j = 0; j < speaker5.size(); j++) {
                            ActionInvite.Speaker speaker51 = speaker5.get(j);
                            if(speaker51 != null && FormatUtil.isNotEmpty(speaker51.getAvatar()) && speaker51.getGender() == 2) {
                                switch (i){
                                    case 0:
                                        showImg(item_img25,speaker51.getAvatar(),actionInvite.getRoomType().equals("3"));
                                        break;
                                    case 1:
                                        showImg(item_img35,speaker51.getAvatar(),actionInvite.getRoomType().equals("3"));
                                        break;
                                    case 2:
                                        showImg(item_img45,speaker51.getAvatar(),actionInvite.getRoomType().equals("3"));
                                        break;
                                }
                                i++;
                            }
                        }
                    }else{
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img25, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img35, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img45, true);
                    }

                    item_title5.setText(actionInvite.getNickName());
                    dialog_tv_cancel5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                    dialog_tv_confirm5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickEvent.onConfirm(actionInvite);
                            dismiss();
                        }
                    });
                    setMargin();
                    this.setContentView(inviteAngel5);
                    break;
                // Any other room type dismisses the dialog shown at the start.
                default:
                    this.dismiss();
                    break;
            }
        }else{
            this.dismiss();
        }

    }

    /**
     * Loads a speaker avatar: a path starting with "http" is used as is, another path that passes
     * isNotEmpty is appended to the base address without the "mid_" prefix, and any other path
     * falls back to the default girl drawable.
     */
    private void showImg(ImageView imageView,String path,boolean android3){
        if(FormatUtil.isNotEmpty(path)){
            if(path.startsWith("http")){
                ImageUtil.showImg(mContext,path,imageView,true);
            }else{
                ImageUtil.showImg(mContext,"https://cdn.app.example/user/avatar/v1/" + path,imageView,true);
            }
        }else{
            ImageUtil.showImg(mContext,R.drawable.default_girl,imageView,true);
        }
    }


    /**
     * Sets the window width to the screen width minus FormatUtil.Dp2Px of MARGIN_DEFAULT, and the
     * height to WRAP_CONTENT. With a 1080 px wide screen and a converted inset of 120 px the width
     * is 960 px. Nothing changes when the WindowManager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null && manager.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                // getMetrics fills outMetrics with the display size in pixels, so widthPixels is
                // the current screen width.
                manager.getDefaultDisplay().getMetrics(outMetrics);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = outMetrics.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // setAttributes hands the edited params to the window so the new size takes
                // effect.
                getWindow().setAttributes(params);
            }
        }
    }



    /**
     * One callback for every dialog style. The argument's type tells the caller what was chosen:
     * Boolean true for a reward claim, a CustomEvent for profile actions, or the passed
     * ActionCreateRoom or ActionInvite for room creation and invitations.
     */
    public interface OnClickEvent {
        void onConfirm(Object t);
    }
}
