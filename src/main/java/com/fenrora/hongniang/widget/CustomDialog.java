/*
 * Builds one dialog whose layout and behaviour depend on the runtime type of the object passed to
 * setDataAndEvent. The object may be online-reward status, a speaker ranking, a user profile card,
 * a room-creation chooser or a room invitation. Each branch inflates its own layout and fills it
 * from that object. It then wires clicks that either just dismiss or report a payload through the
 * single OnClickEvent callback, and finally installs the view with setContentView. The payload is
 * a string, a CustomEvent, or the same object, sometimes mutated first. The reward branch keeps
 * its freeze list and adapter in fields, so that a delayed OnlineHandler message can clear a
 * tapped item's highlight later through changePerformance. An unrecognised object type, room type
 * or invite type dismisses the dialog right after it is shown.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.RewardInRoomAdapter;
import com.fenrora.hongniang.adapter.SpeakerRankAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part3.activity.LoverShowActivity;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionCreateRoom;
import com.fenrora.hongniang.response.socketResponse.ActionInvite;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 自定义Dialog
 * <p>
 * 使用方法：
 * dialog.setDataAndEvent(Object obj, OnClickEvent event);
 */
public class CustomDialog extends AlertDialog {
    /**
     * Log tag, used only by the debug line that dumps the reward info.
     */
    private static final String TAG = "CustomDialog";

    //左右两边留白
    private static final int MARGIN_DEFAULT = 55;
    //上下文
    private Context mContext;
    //点击事件接口
    public interface OnClickEvent {
        /**
         * Receives every reported action. The payload varies by branch: a String (a freeze date,
         * "getReward" or ""), a CustomEvent, or the very ActionCreateRoom or ActionInvite object
         * that was passed in.
         */
        void onConfirm(Object obj);
    }

    /**
     * Both constructors end in init, so mContext is set however the dialog is built.
     */
    public CustomDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * themeResId is handed to AlertDialog unchanged; nothing else here depends on it.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * mContext is the context used for every inflate, image load, preference read and resource
     * lookup in this class.
     */
    private void init(Context context) {
        this.mContext = context;
    }

    //------------------------------------------------------------------------------------------------------------------
    private RewardInRoomAdapter rewardInRoomAdapter;
    /**
     * Shared between the reward adapter's click handler, changePerformance and the adapter itself.
     * It is replaced by a new list each time the reward branch runs.
     */
    private ArrayList<OnlineInfoResponse.FreezeBean> freezeList;
    /**
     * Delayed message that turns a tapped freeze item's highlight back off. A message's what field
     * carries the list position. The handler holds the dialog only through a WeakReference, so a
     * queued message does not keep the dialog strongly reachable.
     */
    private static class OnlineHandler extends Handler {
        /**
         * Cleared by the garbage collector once nothing else references the dialog; handleMessage
         * checks for that.
         */
        private WeakReference<CustomDialog> weakReference;

        /**
         * Private, so OnlineHandler instances are created only from inside CustomDialog, lazily on
         * the first tap.
         */
        private OnlineHandler(CustomDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        /**
         * Runs on the looper this Handler was bound to when it was created, which is the thread
         * the click callback ran on.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Null here means the dialog has already been collected, and the message is dropped.
            CustomDialog Dialog = weakReference.get();
            // Also drops messages that arrive after the dialog was dismissed, so a hidden list is
            // never refreshed.
            if (Dialog != null && Dialog.isShowing()) {
                // msg.what was set to the tapped position, so this un-highlights exactly that
                // item.
                Dialog.changePerformance(msg.what);
            }
        }
    }

    /**
     * Created on the first tap of an item that has not met its conditions, then reused. Each
     * pending message is keyed by its position in what.
     */
    private OnlineHandler onlineHandler;

    /**
     * Precondition: position must still be a valid index into the current freezeList. The flag is
     * cleared on the element, and the whole list is then handed back to the adapter so it redraws.
     */
    private void changePerformance (int position) {
        OnlineInfoResponse.FreezeBean bean = freezeList.get(position);
        bean.setSelected(false);
        // Puts the same instance back into its own slot. The setSelected call above has already
        // changed the element in place.
        freezeList.set(position, bean);
        // Gives the adapter the refreshed list so the selected state on screen matches the data.
        rewardInRoomAdapter.setData(freezeList);
    }

    //------------------------------------------------------------------------------------------------------------------
    public void setDataAndEvent(final Object obj, final OnClickEvent event) {
        // Every branch starts non-cancelable by an outside touch; the reward branch and room type
        // 5 later allow it. The dialog is shown before any content exists, so each branch installs
        // its view afterwards with setContentView. setMargin therefore works on the window of a
        // dialog that is already showing.
        setCanceledOnTouchOutside(false);
        show();
        // Online-time reward branch: it shows the two performance targets, the frozen-reward list
        // or its placeholder, and a claim button whose label and clickability follow the reward
        // state.
        if (obj instanceof OnlineInfoResponse) {
            setCanceledOnTouchOutside(true);
            final OnlineInfoResponse info = (OnlineInfoResponse) obj;
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied; the size comes from the dialog window and setContentView.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_online_reward_new, null);
            View closeDialog = contentView.findViewById(R.id.dialog_close);
            View freezeLayout = contentView.findViewById(R.id.layout_freeze);
            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            TextView tvA = contentView.findViewById(R.id.tv_info1);
            TextView tvB = contentView.findViewById(R.id.tv_info2);
            TextView tvC = contentView.findViewById(R.id.tv_info5);
            // Both targets are inserted into the text exactly as the getters return them, through
            // %s, with no unit conversion.
            tvA.setText(String.format("A:次日直播业绩大于%s元", info.getTarget1()));
            tvB.setText(String.format("B:冻结后3日业绩连续大于%s元", info.getTarget2()));
            TextView btnConfirm1 = contentView.findViewById(R.id.dialog_confirm);
            ImageView iv = contentView.findViewById(R.id.dialog_item_icon);
            // The header artwork is a fixed remote image loaded through ImageUtil, independent of
            // the response.
            ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/xq_redpack_thirty.png", iv, false);

            // A fresh list on every call. Positions queued for a previous list therefore index
            // into this new one if they fire while the dialog is still showing.
            freezeList = new ArrayList<>();

            // Debug output of the whole response, relying on the response's toString.
            Log.d(TAG, "setDataAndEvent: " + info.toString());

            // A non-empty freeze list shows the RecyclerView and hides the placeholder. An empty
            // or null list does the opposite. The closing rule line also changes: its leading
            // number is 4 in the first case and 5 in the second.
            if (info.getFreezes() != null && info.getFreezes().size() > 0) {
                freezeLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                freezeList.addAll(info.getFreezes());
                tvC.setText("4.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            } else {
                freezeLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvC.setText("5.当日取得时长奖励时处于解冻中的用户在24点之前完成业绩次日自动解冻");
            }
            // The adapter receives both targets and the reward amount along with the list. Its
            // click callback gives the tapped position, which is resolved against freezeList at
            // click time.
            rewardInRoomAdapter = new RewardInRoomAdapter(mContext, freezeList, info.getTarget1(), info.getTarget2(), info.getRewardNum(), new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    OnlineInfoResponse.FreezeBean bean = freezeList.get(position);
                    // An item with condition2 equal to 3, or condition1 above 0, reports its date
                    // through onConfirm. Any other item only flashes its selected state. For
                    // example, condition1 0 with condition2 1 takes the flash path.
                    if (bean.getCondition2() == 3 || bean.getCondition1() > 0) {
                        event.onConfirm(bean.getDate());
                    } else {
                        // The highlight is set on the element and pushed to the adapter right
                        // away. The delayed message below turns it off.
                        bean.setSelected(true);
                        freezeList.set(position, bean);
                        rewardInRoomAdapter.setData(freezeList);

                        // Lazy creation means no handler exists until a tap actually needs one.
                        if (onlineHandler == null) {
                            onlineHandler = new OnlineHandler(CustomDialog.this);
                        }
                        // A newer tap on the same item restarts its pending deselect, so each
                        // position is reset 500 ms after its most recent tap.
                        onlineHandler.removeMessages(position);
                        // obtainMessage reuses a pooled Message already targeted at this handler.
                        // Setting what to the position is what lets removeMessages above cancel
                        // it.
                        Message msg = onlineHandler.obtainMessage();
                        msg.what = position;
                        // The item stays highlighted for 500 ms, after which changePerformance
                        // clears it.
                        onlineHandler.sendMessageDelayed(msg, 500);
                    }
                }
            });
            // The adapter is attached first and the layout manager second. The list lays its items
            // out once both are present.
            recyclerView.setAdapter(rewardInRoomAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            //判断当前状态
            if (info.isReward()) {
                //已经领取过
                if (freezeList.size() == 0) {
                    btnConfirm1.setText("已领取");
                    // Clearing the listener makes the button inert. The muted colour is the only
                    // visual cue.
                    btnConfirm1.setOnClickListener(null);
                    btnConfirm1.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                } else {
                    btnConfirm1.setText("解冻后方可领取");
                    btnConfirm1.setOnClickListener(null);
                    btnConfirm1.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light_min));
                }
            } else {
                //没领取过
                if (info.getOnlineTime() < 240) {
                    //时间未达标
                    btnConfirm1.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black));
                    // 240 minutes is the required online time. For example, an online time of 200
                    // leaves 40, so the text reads "40分钟后可领取".
                    int leftMinute = 240 - info.getOnlineTime();
                    // The span runs from 0 to the digit count of leftMinute, so only the leading
                    // number is coloured. With 40 minutes left, characters 0 to 2 are highlighted.
                    FormatUtil.setSpanColor(btnConfirm1, String.format("%s分钟后可领取", 240 - info.getOnlineTime()), 0, String.format("%s", leftMinute).length(), mContext.getResources().getColor(R.color.color_new_warn));
                    btnConfirm1.setOnClickListener(null);
                } else {
                    // Integer division by 100, so any income from 0 to 99 gives 0 and blocks the
                    // claim, while 250 gives 2 and allows it.
                    int incomeCoin = info.getIncome() / 100;
                    if (incomeCoin == 0) {
                        //业绩未达标
                        btnConfirm1.setText(String.format("业绩%s不可领取", incomeCoin));
                        btnConfirm1.setOnClickListener(null);
                    } else {
                    //业绩达标，时间达标，未领取过
                        btnConfirm1.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
                        // Reachable only when the reward is unclaimed, online time is at least 240
                        // and income is at least 100.
                        btnConfirm1.setText("点击领取");
                        btnConfirm1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The reward is claimed through the caller with the fixed payload
                                // "getReward". The dialog stays open, so the caller decides
                                // whether to dismiss or refresh it.
                                event.onConfirm("getReward");
                            }
                        });
                    }
                }
            }


            // An explicit close control, which matters because the other branches disable
            // outside-touch cancelling. This branch re-enables it.
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.this.dismiss();
                }
            });

            // This branch does not call setMargin, so the window keeps its default width.
            setContentView(contentView);
        }else if (obj instanceof SpeakerRankResponse) {
            // Speaker ranking branch: a read-only ranked list plus the session's total, with only
            // a close action.
            SpeakerRankResponse response = (SpeakerRankResponse) obj;
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_speaker_rank, null);
            View closeDialog = contentView.findViewById(R.id.dialog_close);
            TextView tvSub = contentView.findViewById(R.id.dialog_item_title_sub);

            RecyclerView recyclerView = contentView.findViewById(R.id.dialog_recycler);
            // The layout manager is set before the adapter. That order works because the adapter
            // is optional below.
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
            // With a null ranking, no adapter is attached and the list stays empty, while the rest
            // of the dialog still renders.
            if (response.getSpeakerRanks() != null) {
                recyclerView.setAdapter(new SpeakerRankAdapter(mContext, response.getSpeakerRanks()));
            }

            ImageView tag1 = contentView.findViewById(R.id.tag1);
            ImageUtil.showImg(mContext,R.drawable.icon_top_aimu,tag1,false);
            // 5 is the length of the prefix "本场爱心：", so the span starts at the first character of
            // the total. It colours the number and not the label.
            FormatUtil.setSpanColor(tvSub, String.format("本场爱心：%s", response.getTotals()),5, mContext.getResources().getColor(R.color.color_new_warn));

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.this.dismiss();
                }
            });


            // Here the window width is set before the content view is installed.
            setMargin();
            setContentView(contentView);

        } else if(obj instanceof MainPageResponse) {
            // Profile card branch. response is final because many click listeners below read it
            // when they fire, not when they are built.
            final MainPageResponse response = (MainPageResponse) obj;
            // showPlace 0 gives the full card with social actions and decorations. 1 gives a
            // reduced card with only the avatar, the text fields and the left action. Other values
            // set no content view in this method.
            if (response.getShowPlace() == 0) {
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_vip, null);
                View layoutFun = contentView.findViewById(R.id.layout_fun);

                // The function bar is hidden when the card's uid equals the "userId" stored in
                // preferences, meaning the viewer is looking at their own card. An empty uid
                // always shows it.
                if (FormatUtil.isNotEmpty(response.getUid()) && response.getUid().equals(Preference.getString(mContext,"userId"))) {
                    layoutFun.setVisibility(View.GONE);
                } else {
                    layoutFun.setVisibility(View.VISIBLE);
                }

                // These three views belong to the lover area, which the lover and fans branch
                // further down switches on or off.
                ImageView iv_ql_lock = contentView.findViewById(R.id.dialog_item_ql_lock);
                ImageView iv_ql = contentView.findViewById(R.id.dialog_ql);
                ImageView iv_ql_tag = contentView.findViewById(R.id.dialog_ql_tag);
                ImageUtil.showImg(mContext, R.drawable.icon_ql_lock, iv_ql_lock, false);
                ImageUtil.showImg(mContext, R.drawable.icon_ql_tag, iv_ql_tag, false);

                // The first of many view lookups. Each is read once and then filled from response
                // or given a listener below.
                ImageView ivClose =  contentView.findViewById(R.id.dialog_close);
                View vipTag = contentView.findViewById(R.id.vip_tag);
                ImageView ivPic = contentView.findViewById(R.id.dialog_item_icon);
                ImageView ivFans = contentView.findViewById(R.id.dialog_item_fans);
                ImageView avatar_head = contentView.findViewById(R.id.item_icon_avatar);
                ImageView item_mask = contentView.findViewById(R.id.item_icon_mask);
                ImageUtil.showImg(mContext,R.drawable.icon_shouhu,ivFans,false);
                ImageView iHNIcon = contentView.findViewById(R.id.item_icon_hn);
                ImageView iv_tag = contentView.findViewById(R.id.item_icon_tag);
                ImageView iv_vip_tag = contentView.findViewById(R.id.item_vip_tag);
                ImageView iv_fans = contentView.findViewById(R.id.dialog_fan);
                TextView tvTitle = contentView.findViewById(R.id.dialog_item_title);
                TextView tvTag = contentView.findViewById(R.id.dialog_item_tag);
                TextView tvLeft = contentView.findViewById(R.id.dialog_fun_left);
                TextView tvRight = contentView.findViewById(R.id.dialog_fun_right);
                TextView tvDesc = contentView.findViewById(R.id.dialog_item_description);
                TextView tvTag1 = contentView.findViewById(R.id.dialog_info_tag1);
                TextView tvTag2 = contentView.findViewById(R.id.dialog_info_tag2);
                TextView tvTag3 = contentView.findViewById(R.id.dialog_info_tag3);
                View managerLayout = contentView.findViewById(R.id.dialog_item_manager);

                TextView addFriends = contentView.findViewById(R.id.dialog_to_friend);
                // This only ever turns the button visible. For one's own card or an empty uid, it
                // keeps whatever visibility the layout declares.
                if (FormatUtil.isNotEmpty(response.getUid()) && !response.getUid().equals(Preference.getString(mContext,"userId"))) {
                    addFriends.setVisibility(View.VISIBLE);
                }

                // The label follows the friendship flag at build time. The click handler re-reads
                // the same flag when tapped.
                if (!response.isIsfriend()) {
                    addFriends.setText("送礼物申请好友");
                } else {
                    addFriends.setText("发消息");
                }

                // The lock icon reports EVENT_QL_LIST carrying the lover application data and the
                // extra argument 1, then closes the card.
                iv_ql_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_QL_LIST,response.getLoverApplys(),1));
                        CustomDialog.this.dismiss();
                    }
                });

                // Lover info takes precedence. When it is present, both fan images are hidden even
                // if fans exist, and the fans branch is not reached.
                if(response.getLoverInfo() != null){
                    ivFans.setVisibility(View.GONE);
                    iv_fans.setVisibility(View.GONE);
                    iv_ql.setVisibility(View.VISIBLE);
                    iv_ql_tag.setVisibility(View.VISIBLE);
                    // This opens LoverShowActivity directly with the profile's uid instead of
                    // reporting through the callback, then dismisses.
                    iv_ql.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoverShowActivity.start(mContext,response.getUid());
                            CustomDialog.this.dismiss();
                        }
                    });

                    // The avatar rule: a value starting with "http" is used as is. Any other
                    // non-empty value is appended to the avatar base address without a "mid_"
                    // prefix. An empty value falls back to a default image by gender, where 2
                    // chooses the girl image.
                    String headImg = response.getLoverInfo().getAvatar();
                    if(FormatUtil.isNotEmpty(headImg)){
                        if(headImg.startsWith("http")){
                            ImageUtil.showImg(mContext, headImg, iv_ql,true);
                        }else {
                            ImageUtil.showImg(mContext,"https://cdn.example/user/avatar/v1/"+headImg,iv_ql,true);
                        }
                    }else {
                        if(response.getLoverInfo().getGender() == 2){
                            ImageUtil.showImg(mContext,R.drawable.default_girl,iv_ql,true);
                        }else {
                            ImageUtil.showImg(mContext,R.drawable.default_boy,iv_ql,true);
                        }
                    }

                } else if(response.getFans() != null && response.getFans().size() > 0){
                    //看不到恋人
                    //首元守护 图片显示
                    ivFans.setVisibility(View.VISIBLE);
                    // The fan images are made visible whenever any fan exists. Their images are
                    // set below only if the first fan qualifies.
                    iv_fans.setVisibility(View.VISIBLE);
                    iv_ql.setVisibility(View.GONE);
                    iv_ql_tag.setVisibility(View.GONE);
                    //上等级 守护
                    MainPageResponse.Fans fan = response.getFans().get(0);
                    // Only the first fan is considered. It needs a non-empty avatar and a score of
                    // at least 1000, so a score of 999 leaves the fan images showing their layout
                    // defaults.
                    if(fan != null && FormatUtil.isNotEmpty(fan.getAvatar()) && fan.getScore() >= 1000){
                        // The badge icon changes to the avatar variant only for a qualifying fan.
                        // ivFans otherwise keeps the icon loaded earlier.
                        ImageUtil.showImg(mContext,R.drawable.icon_shouhu_avatar,ivFans,false);
                        if(fan.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,fan.getAvatar(),iv_fans,true);
                        }else {
                            ImageUtil.showImg(mContext,"https://cdn.example/user/avatar/v1/"+fan.getAvatar(),iv_fans,true);
                        }
                    }
                }
                //VIP等级显示
                if(FormatUtil.isNotEmpty(response.getVipType())){
                    // Only "vip30" and "vip7" have artwork. Any other non-empty value leaves the
                    // badge images and the background unset here, although the badge images are
                    // still made visible below.
                    switch (response.getVipType()){
                        case "vip30":
                            ImageUtil.showImg(mContext,R.drawable.icon_tag_vip_30,iv_vip_tag,false);
                            ImageUtil.showImg(mContext,R.drawable.header_vip_30,iv_tag,false);
                            vipTag.setBackgroundResource(R.drawable.bg_vip_k_vip30);
                            break;
                        case "vip7":
                            ImageUtil.showImg(mContext,R.drawable.icon_tag_vip_7,iv_vip_tag,false);
                            ImageUtil.showImg(mContext,R.drawable.header_vip_7,iv_tag,false);
                            vipTag.setBackgroundResource(R.drawable.bg_vip_k_vip7);
                            break;
                    }
                }else {
                    // Non-VIP profiles get the zero-level frame background.
                    vipTag.setBackgroundResource(R.drawable.bg_vip_k_vip0);
                }
                //头像面饰显示
                if(FormatUtil.isNotEmpty(response.getHeadType()) && ("17".equals(response.getHeadType()) || "18".equals(response.getHeadType()) || "19".equals(response.getHeadType()) || "20".equals(response.getHeadType()))){
                    // Mask codes 17 to 20 each map to one mask drawable, and not in numeric order:
                    // 17 uses mask 0, 18 uses 2, 19 uses 3 and 20 uses 1.
                    item_mask.setVisibility(View.VISIBLE);
                    switch (response.getHeadType()) {
                        case "17":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_0, item_mask, false);
                            break;
                        case "18":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_2, item_mask, false);
                            break;
                        case "19":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_3, item_mask, false);
                            break;
                        case "20":
                            ImageUtil.showImg(mContext, R.drawable.ic_mask_1, item_mask, false);
                            break;
                    }
                }else {
                    // Any other head type, including an empty one, hides the mask.
                    item_mask.setVisibility(View.GONE);
                }
                //头像挂件显示
                if(FormatUtil.isNotEmpty(response.getHeadId())){
                    // A non-empty headId wins over headType. The pendant image name comes from the
                    // "pic" field of the shop entry that DataUtil returns for that id, appended to
                    // the effect base address.
                    String mPic = DataUtil.getShopBean(mContext, response.getHeadId()).optString("pic");
                    String mUrl = "https://cdn.example/pic/effect/" + mPic;
                    ImageUtil.showImg(mContext,mUrl, avatar_head,false);
                }else if(FormatUtil.isNotEmpty(response.getHeadType())){
                    // Only reached without a headId. Codes with no case below, including the mask
                    // codes 17 to 20, load no background image, yet avatar_head is still made
                    // visible further down because headType is non-empty.
                    switch (response.getHeadType()){
                        //显示头像背景
                        case "1":
                            // Codes 1 and 3 map to the type3 and type1 drawables respectively, so
                            // the numbers do not match the resource names.
                            ImageUtil.showImg(mContext,R.drawable.ic_year_head_type3,avatar_head,false);
                            break;
                        case "2":
                            ImageUtil.showImg(mContext,R.drawable.ic_year_head_type2,avatar_head,false);
                            break;
                        case "3":
                            ImageUtil.showImg(mContext,R.drawable.ic_year_head_type1,avatar_head,false);
                            break;
                        case "4":
                            ImageUtil.showImg(mContext,R.drawable.ic_year_head_type4,avatar_head,false);
                            break;
                        case "5":
                            // Code 5 is the only head background that depends on gender: 2 selects
                            // the girl variant and anything else the boy variant.
                            if(response.getGender() == 2){
                                ImageUtil.showImg(mContext,R.drawable.ic_qrj_girl,avatar_head,false);
                            }else {
                                ImageUtil.showImg(mContext,R.drawable.ic_qrj_boy,avatar_head,false);
                            }
                            break;
                        case "6":
                            ImageUtil.showImg(mContext,R.drawable.ic_woman_king,avatar_head,false);
                            break;
                        case "7":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type7,avatar_head,false);
                            break;
                        case "8":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type8,avatar_head,false);
                            break;
                        case "9":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type9,avatar_head,false);
                            break;
                        case "13":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type13,avatar_head,false);
                            break;
                        case "14":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type14,avatar_head,false);
                            break;
                        case "15":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type15,avatar_head,false);
                            break;
                        case "16":
                            ImageUtil.showImg(mContext,R.drawable.ic_head_type16,avatar_head,false);
                            break;
                    }
                }
                //默认都隐藏头像等级图标
                iv_tag.setVisibility(View.GONE);
                iv_vip_tag.setVisibility(View.GONE);
                avatar_head.setVisibility(View.GONE);
                //是VIP才显示头像等级图标
                if(FormatUtil.isNotEmpty(response.getVipType())){
                    // The visibility rule checks only that vipType is non-empty. It does not check
                    // that it matched a known tier.
                    iv_tag.setVisibility(View.VISIBLE);
                    iv_vip_tag.setVisibility(View.VISIBLE);
                }
                //有头像或者头像背景才显示
                if(FormatUtil.isNotEmpty(response.getHeadId()) || FormatUtil.isNotEmpty(response.getHeadType())){
                    // The same condition that chose a pendant or background above decides
                    // visibility. A card with neither keeps the head layer hidden.
                    avatar_head.setVisibility(View.VISIBLE);
                }
                // The matchmaker badge is hidden while the user is on the speaker seat. Otherwise
                // it is shown and its icon depends on the role.
                if (response.isOnSpeaker()) {
                    iHNIcon.setVisibility(View.GONE);
                } else {
                    iHNIcon.setVisibility(View.VISIBLE);
                    // Role 1 picks its icon by gender, and roles 2 and 3 each have a fixed icon.
                    // Any other value shows the badge with the layout's default image.
                    switch (response.getMatchmaker()) {
                        case 1:
                            if (response.getGender() == 2) {
                                ImageUtil.showImg(mContext,R.drawable.icon_hn_new,iHNIcon,false);
                            } else {
                                ImageUtil.showImg(mContext,R.drawable.icon_yl_new,iHNIcon,false);
                            }
                            break;
                        case 2:
                            ImageUtil.showImg(mContext,R.drawable.icon_dd_new,iHNIcon,false);
                            break;
                        case 3:
                            ImageUtil.showImg(mContext,R.drawable.icon_jdd_new,iHNIcon,false);
                            break;

                    }
                }

                // The manage entry appears only when the response says the viewer has admin
                // rights.
                if (response.isHasAdmin()) {
                    managerLayout.setVisibility(View.VISIBLE);
                } else {
                    managerLayout.setVisibility(View.GONE);
                }

                // Only the first avatar in the list is shown. A relative name gets the "mid_"
                // prefix here, unlike the lover and fan avatars above.
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    String url = response.getAvatar().get(0);
                    // startsWith is called on the first list element directly, so that element
                    // must be non-null.
                    if(url.startsWith("http")){
                        ImageUtil.showImg(mContext,url,ivPic,true);
                    }else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + url, ivPic,true);
                    }
                } else {
                    if (response.getGender() == 2)
                        ImageUtil.showImg(mContext, R.drawable.default_girl, ivPic,false);
                    else
                        ImageUtil.showImg(mContext, R.drawable.default_boy, ivPic,false);
                }
                // The nickname is set unconditionally. The declaration is set only when non-empty,
                // so otherwise the layout's default text remains.
                tvTitle.setText(response.getNickName());
                if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                    tvDesc.setText(response.getDeclaration());
                }

                // Each info tag is shown only when its value is non-empty, so an empty field
                // leaves no gap in the tag row.
                if (FormatUtil.isNotEmpty(response.getAge())) {
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag1.setText(response.getAge());
                } else {
                    tvTag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getHeight())) {
                    tvTag2.setVisibility(View.VISIBLE);
                    tvTag2.setText(response.getHeight());
                } else {
                    tvTag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getLocation())) {
                    tvTag3.setVisibility(View.VISIBLE);
                    tvTag3.setText(response.getLocation());
                } else {
                    tvTag3.setVisibility(View.GONE);
                }


                // Close only dismisses and reports nothing to the caller.
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                    }
                });
                // The fans icon reports EVENT_USER_INFO_FANS with the uid. It stays clickable
                // whichever of the lover or fans branches ran.
                ivFans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_FANS, response.getUid()));

                        CustomDialog.this.dismiss();
                    }
                });

                // Tapping the avatar reports EVENT_USER_INFO_DETAIL with the uid, then closes the
                // card.
                ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳到用户主页
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, response.getUid()));

                        CustomDialog.this.dismiss();
                    }
                });
                // This reports EVENT_USER_AT with the nickname rather than the uid. The caller
                // receives a display name here.
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看照片
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_AT, response.getNickName()));

                        CustomDialog.this.dismiss();
                    }
                });
                // The gift action reports EVENT_USER_GIFT with the uid.
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //送礼物
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, response.getUid()));

                        CustomDialog.this.dismiss();
                    }
                });
                // A non-friend sends the same EVENT_USER_GIFT payload as the gift button, so the
                // caller cannot tell the two apart. A friend sends EVENT_USER_MSG with no uid.
                addFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!response.isIsfriend()) {
                            event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_GIFT, response.getUid()));
                        } else {
                            event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_MSG));
                        }

                        CustomDialog.this.dismiss();
                    }
                });
                // Unlike every other action on this card, the manage entry does not dismiss. The
                // dialog stays up while the caller handles EVENT_GROUP_CHAT_ROOM_MANAGE.
                managerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_GROUP_CHAT_ROOM_MANAGE, response.getUid()));
                    }
                });

                // Width is set before the content, as in the ranking branch.
                setMargin();
                setContentView(contentView);

            }else if(response.getShowPlace() == 1){

                // Reduced card: no lover, fan, VIP, decoration, friend, gift or manage views. It
                // repeats the avatar, text and tag rules of the full card.
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info2, null);

                ImageView ivClose =  contentView.findViewById(R.id.dialog_close);
                ImageView ivPic = contentView.findViewById(R.id.dialog_item_icon);
                TextView tvTitle = contentView.findViewById(R.id.dialog_item_title);
                TextView tvLeft = contentView.findViewById(R.id.dialog_fun_left);
                TextView tvDesc = contentView.findViewById(R.id.dialog_item_description);
                TextView tvTag1 = contentView.findViewById(R.id.dialog_info_tag1);
                TextView tvTag2 = contentView.findViewById(R.id.dialog_info_tag2);
                TextView tvTag3 = contentView.findViewById(R.id.dialog_info_tag3);
                // The same avatar rule as the full card: a relative name gets the "mid_" prefix,
                // and an empty list falls back to a default image by gender.
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    String url = response.getAvatar().get(0);
                    if(url.startsWith("http")){
                        ImageUtil.showImg(mContext,url,ivPic,true);
                    }else {
                        ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + url, ivPic,true);
                    }
                } else {
                    if (response.getGender() == 2)
                        ImageUtil.showImg(mContext, R.drawable.default_girl, ivPic,false);
                    else
                        ImageUtil.showImg(mContext, R.drawable.default_boy, ivPic,false);
                }
                // As in the full card, the declaration keeps the layout's default text when it is
                // empty.
                tvTitle.setText(response.getNickName());
                if (FormatUtil.isNotEmpty(response.getDeclaration())) {
                    tvDesc.setText(response.getDeclaration());
                }

                // The tags use the same show-or-hide rule as the full card.
                if (FormatUtil.isNotEmpty(response.getAge())) {
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag1.setText(response.getAge());
                } else {
                    tvTag1.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getHeight())) {
                    tvTag2.setVisibility(View.VISIBLE);
                    tvTag2.setText(response.getHeight());
                } else {
                    tvTag2.setVisibility(View.GONE);
                }
                if (FormatUtil.isNotEmpty(response.getLocation())) {
                    tvTag3.setVisibility(View.VISIBLE);
                    tvTag3.setText(response.getLocation());
                } else {
                    tvTag3.setVisibility(View.GONE);
                }

                // Close only dismisses.
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.this.dismiss();
                    }
                });

                // The avatar reports EVENT_USER_INFO_DETAIL with the uid, as on the full card.
                ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳到用户主页
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_INFO_DETAIL, response.getUid()));

                        CustomDialog.this.dismiss();
                    }
                });
                // The left action reports EVENT_USER_AT with the nickname, as on the full card.
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看照片
                        event.onConfirm(new CustomEvent(CustomEvent.EVENT_USER_AT, response.getNickName()));

                        CustomDialog.this.dismiss();
                    }
                });

                // The reduced card is sized with the same margin as the full one.
                setMargin();
                setContentView(contentView);

            }

        } else if (obj instanceof ActionCreateRoom) {
            // Room creation branch. The same ActionCreateRoom instance is filled in with a name
            // and a type string by whichever button is tapped, then handed back through onConfirm.
            ActionCreateRoom createRoom = (ActionCreateRoom) obj;
            View contentView;
            // Room type 1 shows the name-input chooser and 5 shows the special-room chooser. Any
            // other value dismisses the dialog.
            switch (createRoom.getROOMTYPE()) {
                case 1:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create, null);
                    final EditText input_room_name = contentView.findViewById(R.id.input_room_name);
                    // The hint is preset to the default name, which doubles as the fallback when
                    // the input is left empty.
                    input_room_name.setHint(createRoom.getName());

                    View btnClose2 = contentView.findViewById(R.id.room_create_close);
                    View btnNormalRoom = contentView.findViewById(R.id.btn_room_create_normal);
                    View btnSpecialRoom = contentView.findViewById(R.id.btn_room_create_special);

                    View itemBeauty = contentView.findViewById(R.id.item_beauty);
                    // The beauty item reports an empty string and keeps the dialog open.
                    itemBeauty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            event.onConfirm("");
                        }
                    });

                    btnClose2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomDialog.this.dismiss();
                        }
                    });
                    // The typed name wins. An empty input uses the hint, so "" becomes the default
                    // name. The type is then set to "1" before the object is reported.
                    btnNormalRoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String inputName = input_room_name.getText().toString();
                            if (inputName.length() > 0){
                                createRoom.setName(inputName);
                            }else {
                                createRoom.setName(input_room_name.getHint().toString());
                            }
                            createRoom.setType("1");
                            event.onConfirm(createRoom);
                            CustomDialog.this.dismiss();
                        }
                    });
                    // Identical to the normal-room button except that it sets type "2".
                    btnSpecialRoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String inputName = input_room_name.getText().toString();
                            if (inputName.length() > 0){
                                createRoom.setName(inputName);
                            }else {
                                createRoom.setName(input_room_name.getHint().toString());
                            }
                            createRoom.setType("2");
                            event.onConfirm(createRoom);
                            CustomDialog.this.dismiss();
                        }
                    });
                    // In this case the width is set right before the content view.
                    setMargin();
                    setContentView(contentView);
                    break;
                case 5:
                    // This chooser may be dismissed by an outside touch, unlike room type 1.
                    setCanceledOnTouchOutside(true);
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_create_special, null);
                    TextView input_room_name2 = contentView.findViewById(R.id.input_room_name);

                    View btnClose3 = contentView.findViewById(R.id.room_create_close);
                    View btnNormalRoom2 = contentView.findViewById(R.id.btn_room_create_normal);
                    View btnSpecialRoom2 = contentView.findViewById(R.id.btn_room_create_special);
                    View btnAudioRoom2 = contentView.findViewById(R.id.btn_room_create_audio);
                    View btnRule = contentView.findViewById(R.id.layout_rule);

                    // When the "key_fcwr" preference is false, the special-room button gets the
                    // unavailable background and the header text says it cannot be opened this
                    // week. Its click handler re-reads the same flag.
                    if (!Preference.getBoolean(mContext, "key_fcwr")) {
                        btnSpecialRoom2.setBackgroundResource(R.drawable.bg_room_create_type_no);
                        input_room_name2.setText("本周不可开启多人场");
                    } else {
                        input_room_name2.setText("本周可开启多人场");
                    }
                    // The angel-room button is only ever made visible here. When the preference is
                    // false, its visibility comes from the layout.
                    if (Preference.getBoolean(mContext, "key_angel_room_open")) {
                        btnNormalRoom2.setVisibility(View.VISIBLE);
                    }
                    btnClose3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomDialog.this.dismiss();
                        }
                    });
                    // The audio room is always available: it sets a fixed name and type "6".
                    btnAudioRoom2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createRoom.setName("多人语音场");
                            createRoom.setType("6");
                            event.onConfirm(createRoom);
                            CustomDialog.this.dismiss();
                        }
                    });
                    // The preference is re-read at tap time. If it is false, the tap does nothing
                    // and the dialog stays open.
                    btnNormalRoom2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Preference.getBoolean(mContext, "key_angel_room_open")) {
                                createRoom.setName("七人天使场");
                                createRoom.setType("5");
                                event.onConfirm(createRoom);
                                CustomDialog.this.dismiss();
                            }

                        }
                    });

                    // The same tap-time check on "key_fcwr". A disallowed tap is silently ignored.
                    btnSpecialRoom2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Preference.getBoolean(mContext, "key_fcwr")) {
                                createRoom.setName("非诚勿扰");
                                createRoom.setType("3");
                                event.onConfirm(createRoom);
                                CustomDialog.this.dismiss();
                            }
                        }
                    });
                    // The rule link reuses the room-creation callback with type "100" and the same
                    // fixed name as the special room. The caller tells it apart only by that type.
                    btnRule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createRoom.setName("非诚勿扰");
                            createRoom.setType("100");
                            event.onConfirm(createRoom);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(contentView);
                    break;
                default:
                    // Reached right after show, so an unknown room type closes the dialog at once.
                    dismiss();
                    break;
            }
        } else if (obj instanceof ActionInvite) {
            // Invite branch, switched on the room type string from the socket action. Types "1" to
            // "6" each have a layout, and any other value dismisses.
            ActionInvite invite = (ActionInvite) obj;
            View contentView;
            // String switch: a null room type would throw, because a switch on a String calls
            // hashCode.
            switch (invite.getRoomType()) {
                case "1":
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite, null);
                    View btnCancel = contentView.findViewById(R.id.dialog_refuse_icon);
                    View btnConfirm = contentView.findViewById(R.id.dialog_accept_icon);
                    // System.currentTimeMillis is compared with a fixed epoch-millisecond
                    // constant. Before that instant the accept button gets the grey background.
                    // This only changes its look, and the click is wired either way.
                    if (System.currentTimeMillis() < 1586016000000L) {
                        btnConfirm.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                    } else {
                        btnConfirm.setBackgroundResource(R.drawable.bg_new_invite_age);
                    }
                    ImageView dialog_invite_owner = contentView.findViewById(R.id.dialog_invite_owner);
                    ImageView dialog_invite_tag = contentView.findViewById(R.id.dialog_invite_tag);
                    ImageView dialog_invite_guest = contentView.findViewById(R.id.dialog_invite_guest);
                    ImageView dialog_invite_guest_online = contentView.findViewById(R.id.dialog_invite_guest_online);
                    TextView dialog_title_owner = contentView.findViewById(R.id.dialog_title_owner);
                    TextView dialog_title_sub_owner = contentView.findViewById(R.id.dialog_title_sub_owner);
                    View layout_dialog_guest = contentView.findViewById(R.id.layout_dialog_guest);
                    TextView dialog_title_guest = contentView.findViewById(R.id.dialog_title_guest);
                    TextView dialog_title_sub_guest = contentView.findViewById(R.id.dialog_title_sub_guest);

                    // The inviter's role tag depends on gender: 2 selects one icon and anything
                    // else the other.
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext, R.drawable.icon_hn_invite, dialog_invite_tag, false);
                    } else {
                        ImageUtil.showImg(mContext, R.drawable.icon_yl_invite, dialog_invite_tag, false);
                    }

                    dialog_title_owner.setText(invite.getNickName());
                    // Builds "age | location". Age 25 with location Beijing gives "25 | Beijing".
                    // Age 25 with no location gives "25 | " with the separator left trailing, and
                    // an empty age gives only the location.
                    StringBuilder builder = new StringBuilder();
                    if (FormatUtil.isNotEmpty(invite.getAge())) {
                        builder.append(invite.getAge());
                        builder.append(" | ");
                    }
                    if (FormatUtil.isNotEmpty(invite.getLocation())) {
                        builder.append(invite.getLocation());
                    }
                    dialog_title_sub_owner.setText(builder.toString());

                    //邀请者的头像
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if(invite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,invite.getAvatar(), dialog_invite_owner);
                        }else {
                            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + invite.getAvatar(), dialog_invite_owner);
                        }
                    } else {
                        if (invite.getGender() == 2)
                            ImageUtil.showImg(mContext,R.drawable.default_girl,dialog_invite_owner,false);
                        else
                            ImageUtil.showImg(mContext,R.drawable.default_boy, dialog_invite_owner, false);
                    }

                    //guest uid guestAvatar guestAge guestNickName guestLocation
                    if (FormatUtil.isNotEmpty(invite.getGusetUid())) {
                        //有来宾
                        layout_dialog_guest.setVisibility(View.VISIBLE);
                        // With a guest, the guest's own avatar view replaces the placeholder.
                        // INVISIBLE rather than GONE keeps both views' space in the layout.
                        dialog_invite_guest_online.setVisibility(View.VISIBLE);
                        dialog_invite_guest.setVisibility(View.INVISIBLE);

                        dialog_title_guest.setText(invite.getGuestNickName());
                        // Clears the builder so it can be reused for the guest's "age | location"
                        // line, following the same rules as the owner's.
                        builder.delete(0, builder.toString().length());
                        if (FormatUtil.isNotEmpty(invite.getGuestAge())) {
                            builder.append(invite.getGuestAge());
                            builder.append(" | ");
                        }
                        if (FormatUtil.isNotEmpty(invite.getGuestLocation())) {
                            builder.append(invite.getGuestLocation());
                        }
                        dialog_title_sub_guest.setText(builder.toString());
                        // An empty guest avatar leaves the online image view with its layout
                        // default.
                        if (FormatUtil.isNotEmpty(invite.getGuestAvatar())) {
                            if (invite.getGuestAvatar().startsWith("http")) {
                                ImageUtil.showImg(mContext,invite.getGuestAvatar() , dialog_invite_guest_online);
                            } else {
                                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + invite.getGuestAvatar(), dialog_invite_guest_online);
                            }
                        }
                    } else {
                        //没有来宾
                        layout_dialog_guest.setVisibility(View.INVISIBLE);
                        // Without a guest, a placeholder picture is chosen from the viewer's
                        // stored "userGender": 2 shows the boy image and any other value shows the
                        // girl image.
                        dialog_invite_guest_online.setVisibility(View.INVISIBLE);
                        dialog_invite_guest.setVisibility(View.VISIBLE);

                        if (Preference.getInt(mContext, "userGender") == 2){
                            ImageUtil.showImg(mContext,R.drawable.invite_boy,dialog_invite_guest,false);
                        } else {
                            ImageUtil.showImg(mContext,R.drawable.invite_girl,dialog_invite_guest,false);
                        }
                    }

                    //邀请文字
                    TextView dialog_content = contentView.findViewById(R.id.dialog_content);
                    // The owner's nickname is put in front of the fixed invitation phrase.
                    dialog_content.setText(String.format("%s邀请您来相亲", invite.getNickName()));
                    // Refusing sets the cancel flag on the same ActionInvite and reports it. The
                    // caller tells refusal from acceptance only by that flag, because both buttons
                    // send the same object.
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ActionInvite) obj).setCancel(true);
                            event.onConfirm(obj);
                            CustomDialog.this.dismiss();
                        }
                    });
                    // Accepting reports the object unchanged, with its cancel flag as received.
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            event.onConfirm(obj);
                            CustomDialog.this.dismiss();
                        }
                    });
                    // Width is set right before the content view, as in the other branches.
                    setMargin();
                    setContentView(contentView);

                    break;
                case "2":

                    //专属相亲邀请
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite2, null);
                    // The exclusive invite ("2") shows only the inviter, with age and location as
                    // separate tags.
                    View tvCancel = contentView.findViewById(R.id.dialog_refuse_icon);
                    View tvConfirm = contentView.findViewById(R.id.dialog_accept_icon);
                    ImageView ownerIcon = contentView.findViewById(R.id.dialog_invite_owner);
                    ImageView tagIcon = contentView.findViewById(R.id.dialog_invite_owner222);
                    ImageUtil.showImg(mContext,R.drawable.bg_invite222,tagIcon,false);
                    TextView ownerTitle = contentView.findViewById(R.id.dialog_title_owner);
                    TextView ownerSub = contentView.findViewById(R.id.dialog_title_sub_owner);
                    TextView ownerSub2 = contentView.findViewById(R.id.dialog_title_sub_owner2);
                    ImageView ownerIcon2 = contentView.findViewById(R.id.dialog_title_sub_owner3);
                    // The same fixed-instant check as type "1", but it greys both tag backgrounds
                    // as well as the accept button.
                    if (System.currentTimeMillis() < 1586016000000L) {
                        ownerSub2.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                        ownerSub.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                        tvConfirm.setBackgroundResource(R.drawable.bg_new_invite_age_grey);
                    } else {
                        ownerSub2.setBackgroundResource(R.drawable.bg_tag_new_age);
                        ownerSub.setBackgroundResource(R.drawable.bg_tag_new_location);
                        tvConfirm.setBackgroundResource(R.drawable.bg_new_invite_age);
                    }
                    // A role icon chosen by gender, with 2 selecting one icon and anything else
                    // the other, as in the other invite layouts.
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext,R.drawable.icon_hn_new,ownerIcon2,false);
                    } else {
                        ImageUtil.showImg(mContext,R.drawable.icon_yl_new,ownerIcon2,false);
                    }

                    ownerTitle.setText(invite.getNickName());
                    if (FormatUtil.isNotEmpty(invite.getAge())) {
                        ownerSub2.setVisibility(View.VISIBLE);
                        // The age is shown with "岁" appended. For example, 25 shows as "25岁".
                        ownerSub2.setText(invite.getAge()+"岁");
                    } else {
                        ownerSub2.setVisibility(View.GONE);
                    }
                    if (FormatUtil.isNotEmpty(invite.getLocation())) {
                        ownerSub.setVisibility(View.VISIBLE);
                        ownerSub.setText(invite.getLocation());
                    } else {
                        ownerSub.setVisibility(View.GONE);
                    }
                    // This branch has no gender default. An empty avatar leaves the owner image
                    // with its layout default.
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if(invite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,invite.getAvatar(), ownerIcon,true);
                        }else {
                            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + invite.getAvatar(), ownerIcon,true);
                        }
                    }

                    //邀请文字
                    TextView dialog_content2 = contentView.findViewById(R.id.dialog_content);
                    dialog_content2.setText("邀请你进入专属相亲");
                    // Refusal works as in type "1": it sets the cancel flag, reports the object
                    // and dismisses.
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((ActionInvite) obj).setCancel(true);
                            event.onConfirm(obj);
                            CustomDialog.this.dismiss();
                        }
                    });
                    // Acceptance reports the object unchanged.
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            event.onConfirm(obj);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(contentView);

                    break;
                // Types "3" and "4" share one layout with the inviter plus up to four speaker
                // slots.
                case "3":
                case "4":
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_special, null);
                    TextView itemMainName = contentView.findViewById(R.id.item_title);
                    TextView itemMainName2 = contentView.findViewById(R.id.item_title_sub);

                    TextView itemTv2 = contentView.findViewById(R.id.item_tv2);
                    TextView itemTv3 = contentView.findViewById(R.id.item_tv3);
                    ImageView itemImg1 = contentView.findViewById(R.id.item_img1);
                    ImageView itemImg2 = contentView.findViewById(R.id.item_img2);
                    ImageView itemImg3 = contentView.findViewById(R.id.item_img3);
                    ImageView itemImg4 = contentView.findViewById(R.id.item_img4);
                    ImageView itemImg5 = contentView.findViewById(R.id.item_img5);
                    View tvCancel3 = contentView.findViewById(R.id.dialog_cancel);
                    View tvConfirm3 = contentView.findViewById(R.id.dialog_confirm);

                    // The inviter's avatar follows the usual rule: absolute as is, relative with
                    // "mid_", and an empty value falls back by gender.
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if(invite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,invite.getAvatar(), itemImg1,true);
                        }else {
                            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + invite.getAvatar(), itemImg1,true);
                        }
                    } else {
                        if (invite.getGender() == 2)
                            ImageUtil.showImg(mContext,R.drawable.default_girl,itemImg1,true);


                        else
                            ImageUtil.showImg(mContext,R.drawable.default_boy, itemImg1,true);

                    }


                    // The title word depends on the inviter's gender (2 selects one role word,
                    // others the other). The subtitle and both slot labels are fixed text.
                    itemMainName.setText(String.format("%s邀请你参与相亲", invite.getGender() == 2 ? "红娘" : "月老"));
                    itemMainName2.setText("非诚勿扰");
                    itemTv2.setText("嘉宾");
                    itemTv3.setText("嘉宾");

                    // Speakers 0 to 3 fill img2 to img5 in order, and any further speakers are
                    // ignored. With fewer than four speakers, the remaining slots keep their
                    // layout images rather than defaults.
                    if (invite.getSpeaker() != null && invite.getSpeaker().size() > 0) {
                        ArrayList<ActionInvite.Speaker> list = invite.getSpeaker();

                        if (list.size() > 0) {
                            ActionInvite.Speaker speaker0 = list.get(0);
                            if (null != speaker0) {
                                // A null entry is passed to showImg as a null avatar, which loads
                                // the default girl image into that slot.
                                showImg(itemImg2, speaker0.getAvatar(), invite.getRoomType().equals("3"));
                            } else {
                                showImg(itemImg2, null, invite.getRoomType().equals("3"));
                            }
                        }
                        if (1 < list.size()) {
                            ActionInvite.Speaker speaker1 = list.get(1);
                            if (null != speaker1) {
                                showImg(itemImg3, speaker1.getAvatar(), !invite.getRoomType().equals("3"));
                            } else {
                                showImg(itemImg3, null, !invite.getRoomType().equals("3"));
                            }
                        }
                        if (2 < list.size()) {
                            ActionInvite.Speaker speaker2 = list.get(2);
                            if (null != speaker2) {
                                showImg(itemImg4, speaker2.getAvatar(), !invite.getRoomType().equals("3"));
                            } else {
                                showImg(itemImg4, null, !invite.getRoomType().equals("3"));
                            }
                        }
                        if (3 < list.size()) {
                            ActionInvite.Speaker speaker3 = list.get(3);
                            if (null != speaker3) {
                                showImg(itemImg5, speaker3.getAvatar(), !invite.getRoomType().equals("3"));
                            } else {
                                showImg(itemImg5, null, !invite.getRoomType().equals("3"));
                            }
                        }
                    }else {
                        // With no speakers at all, all four slots show the default girl image.
                        ImageUtil.showImg(mContext,R.drawable.default_girl,itemImg2,true);
                        ImageUtil.showImg(mContext,R.drawable.default_girl,itemImg3,true);
                        ImageUtil.showImg(mContext,R.drawable.default_girl,itemImg4,true);
                        ImageUtil.showImg(mContext,R.drawable.default_girl,itemImg5,true);
                    }

                    // Cancel here only dismisses and does not report, unlike the refuse buttons of
                    // types "1" and "2".
                    tvCancel3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.this.dismiss();
                        }
                    });

                    // Confirm reports the invite object unchanged.
                    tvConfirm3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            event.onConfirm(obj);
                            CustomDialog.this.dismiss();
                        }
                    });


                    setMargin();
                    setContentView(contentView);

                    break;
                // Angel-room invite ("5"): the inviter, a role tag and up to three female guests.
                case "5":
                    //天使场邀请
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_angel, null);
                    View tv_cancel4 = contentView.findViewById(R.id.dialog_tv_cancel);
                    View tv_confirm4 = contentView.findViewById(R.id.dialog_tv_confirm);
                    ImageView item_img1_4 = contentView.findViewById(R.id.item_img1);
                    ImageView item_img1_tag = contentView.findViewById(R.id.item_img1_tag);
                    ImageView item_img2_4 = contentView.findViewById(R.id.item_img2);
                    ImageView item_img3_4 = contentView.findViewById(R.id.item_img3);
                    ImageView item_img4_4 = contentView.findViewById(R.id.item_img4);
                    TextView dialog_invite_name4 = contentView.findViewById(R.id.item_title);
                    // The inviter's avatar follows the usual rule, with a fallback by gender when
                    // empty.
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if(invite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,invite.getAvatar(), item_img1_4,true);
                        }else {
                            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + invite.getAvatar(), item_img1_4,true);
                        }
                    } else {
                        if (invite.getGender() == 2)
                            ImageUtil.showImg(mContext,R.drawable.default_girl,item_img1_4,true);
                        else
                            ImageUtil.showImg(mContext,R.drawable.default_boy, item_img1_4,true);
                    }

                    // Role tag by gender, as in the other invite layouts.
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext,R.drawable.icon_hn_new,item_img1_tag,false);
                    } else {
                        ImageUtil.showImg(mContext,R.drawable.icon_yl_new,item_img1_tag,false);
                    }

                    if (invite.getSpeaker() != null && invite.getSpeaker().size() > 0) {
                        ArrayList<ActionInvite.Speaker> list = invite.getSpeaker();

                        // 依次把有头像的女嘉宾显示在前三个位置
                        int g = 0;
                        // Null speakers and speakers with empty avatars are skipped. Speakers with
                        // gender 2 fill the three slots in list order, and later ones still
                        // advance g but match no slot. For example, [male with avatar, female
                        // without avatar, female A, female B] puts A in img2 and B in img3, and
                        // img4 keeps its layout image.
                        for (int i = 0; i < list.size(); i++) {
                            ActionInvite.Speaker speaker = list.get(i);
                            if (speaker != null) {
                                if (!FormatUtil.isNotEmpty(speaker.getAvatar())) {
                                    continue;
                                }
                                if (speaker.getGender() == 2) {
                                    switch (g) {
                                        case 0:
                                            showImg(item_img2_4, speaker.getAvatar(), invite.getRoomType().equals("3"));
                                            break;
                                        case 1:
                                            showImg(item_img3_4, speaker.getAvatar(), invite.getRoomType().equals("3"));
                                            break;
                                        case 2:
                                            showImg(item_img4_4, speaker.getAvatar(), invite.getRoomType().equals("3"));
                                            break;
                                    }
                                    g++;
                                }
                            }
                        }
                    } else {
                        // The three default images are used only when the speaker list is null or
                        // empty. A list with no qualifying women leaves all three layout images as
                        // they are.
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img2_4, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img3_4, true);
                        ImageUtil.showImg(mContext, R.drawable.default_girl, item_img4_4, true);
                    }

                    // The title is the inviter's nickname, set after the slots.
                    dialog_invite_name4.setText(invite.getNickName());

                    // Cancel only dismisses.
                    tv_cancel4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.this.dismiss();
                        }
                    });

                    // Confirm reports the invite object unchanged.
                    tv_confirm4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            event.onConfirm(obj);
                            CustomDialog.this.dismiss();
                        }
                    });

                    setMargin();
                    setContentView(contentView);
                    break;
                // Audio-room invite ("6"): a profile-style card for the inviter with close,
                // decline and accept.
                case "6":
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite_audio, null);
                    ImageView dialog_item_icon = contentView.findViewById(R.id.dialog_item_icon);
                    ImageView item_icon_hn = contentView.findViewById(R.id.item_icon_hn);
                    View dialog_close = contentView.findViewById(R.id.dialog_close);
                    TextView dialog_item_title = contentView.findViewById(R.id.dialog_item_title);
                    TextView dialog_info_tag1 = contentView.findViewById(R.id.dialog_info_tag1);
                    TextView dialog_info_tag2 = contentView.findViewById(R.id.dialog_info_tag2);
                    TextView dialog_info_tag3 = contentView.findViewById(R.id.dialog_info_tag3);
                    // The role icon follows gender, as elsewhere.
                    if (invite.getGender() == 2) {
                        ImageUtil.showImg(mContext,R.drawable.icon_hn_new,item_icon_hn,false);
                    } else {
                        ImageUtil.showImg(mContext,R.drawable.icon_yl_new,item_icon_hn,false);
                    }
                    // The avatar follows the usual rule, with a fallback by gender.
                    if (FormatUtil.isNotEmpty(invite.getAvatar())) {
                        if(invite.getAvatar().startsWith("http")){
                            ImageUtil.showImg(mContext,invite.getAvatar(), dialog_item_icon,true);
                        }else {
                            ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + invite.getAvatar(), dialog_item_icon,true);
                        }
                    } else {
                        if (invite.getGender() == 2)
                            ImageUtil.showImg(mContext,R.drawable.default_girl,dialog_item_icon,true);
                        else
                            ImageUtil.showImg(mContext,R.drawable.default_boy, dialog_item_icon,true);
                    }

                    dialog_item_title.setText(invite.getNickName());
                    // The text is formatted before emptiness is checked. Any tag whose value
                    // FormatUtil.isEmpty reports as empty is then hidden, so its formatted text is
                    // never seen.
                    dialog_info_tag1.setText(String.format("%s岁", invite.getAge()));
                    dialog_info_tag2.setText(String.format("%s", invite.getHeight()));
                    dialog_info_tag3.setText(String.format("%s", invite.getLocation()));
                    if (FormatUtil.isEmpty(invite.getAge()))
                        dialog_info_tag1.setVisibility(View.GONE);

                    if (FormatUtil.isEmpty(invite.getHeight()))
                        dialog_info_tag2.setVisibility(View.GONE);
                    if (FormatUtil.isEmpty(invite.getLocation()))
                        dialog_info_tag3.setVisibility(View.GONE);

                    View dialog_fun_left = contentView.findViewById(R.id.dialog_fun_left);
                    View dialog_fun_right = contentView.findViewById(R.id.dialog_fun_right);

                    // Close only dismisses.
                    dialog_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomDialog.this.dismiss();
                        }
                    });

                    // The left action is a decline that only dismisses. Nothing is reported.
                    dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CustomDialog.this.dismiss();
                        }
                    });

                    // The right action accepts by reporting the invite object unchanged.
                    dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            event.onConfirm(obj);
                            CustomDialog.this.dismiss();
                        }
                    });
                    setMargin();
                    setContentView(contentView);

                    break;

                // Any other invite room type closes the dialog right after it is shown.
                default:
                    dismiss();
                    break;
            }
        } else {
            // Covers every other object type, including null, because instanceof is false for
            // null.
            dismiss();
        }
    }

    //待优化，重复的代码
    private void showImg(ImageView iv, String img, boolean flag) {
        // Used for the speaker slots. A non-empty value starting with "http" is loaded as is. Any
        // other non-empty value is appended to the avatar base address without the "mid_" prefix.
        // Null or empty falls back to the default girl image whatever the speaker's gender.
        if (FormatUtil.isNotEmpty(img)) {
            if(img.startsWith("http")){
                ImageUtil.showImg(mContext,img, iv,true);
            }else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + img, iv,true);
            }
        } else {
            ImageUtil.showImg(mContext,R.drawable.default_girl,iv,true);
        }
    }
    /**
     * 设置Dialog的边距
     */
    private void setMargin() {
        // Sets the dialog width to the display width minus MARGIN_DEFAULT dp, shared between both
        // sides. For example, if 55 dp comes to 165 px on a 1080-px-wide display, the width
        // becomes 915 px.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // If the window manager, display, window or its attributes are missing, the resize is
        // skipped silently and the dialog keeps its current size.
        if(wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null){
            // getMetrics fills dm with the default display's size, so widthPixels reflects the
            // current orientation.
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dp2Px converts the margin for this screen's density before it is subtracted from the
            // pixel width.
            params.width = dm.widthPixels - FormatUtil.Dp2Px(mContext, MARGIN_DEFAULT);
            // The height follows the content, so only the width is fixed by this method.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The changed attributes take effect only once written back to the window.
            getWindow().setAttributes(params);
        }

    }

}
