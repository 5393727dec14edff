package com.fenrora.hongniang.module.part2.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.WrapLinearLayout;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen that shows guest cards, the gift panel with the bag tab, and the egg game dialog. It
 * also reads the cached activity list from preferences.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private View backView;
    private TextView guest_info_title;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private View layout_guest_info;
    private WrapLinearLayout wrapLayout;
    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    private TextView dialog_info_tag4;
    private TextView dialog_info_tag5;
    private TextView dialog_info_tag6;

    private AlertDialog qlRuleDialog;
    private AlertDialog jdDialog;//金蛋
    private View layout_gift;
    private ImageView layout_gift_icon;
    private ImageView layout_gift_icon_sub;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private View layout_input;
    private EditText input_message;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> giftPackageList;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ChatMessageNewAdapter adapter;
    private Gift diamondGift;
    private Gift bdGift;
    private int EggAmount;
    private String danUrl;
    private String receiverId;
    private boolean isOwner;//是否是主持人
    private String roomType;

    private int mCurInitSelectIndex = 0;
    /**
     * Static, so the value is shared by every instance and outlives this screen. It changes only
     * when a request fails with the insufficient-hearts text; any other failure keeps the previous
     * value.
     */
    private static int mMoneyType = 1;//余额不足提示充值类型，默认1，加入群组爱心不足108，金蛋爱心不足105
    private ArrayList<XQRoomActive> acList;

    private ImageView btn_jd_left, btn_jd_right, image_jd_left, image_jd_right;
    private CustomDialog customVipDialog;
    private String gid;

    private void parseUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            //头像
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String headImgUrl = response.getAvatar().get(0);
                // Values not starting with "http" are treated as a path and joined to the avatar
                // host.
                if (headImgUrl.startsWith("http")) {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, headImgUrl, guest_info_image, true);
                } else {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, "https://avatar-cdn.example/user/avatar/v1/" + headImgUrl, guest_info_image, true);
                }
            } else {
                // Only gender 2 gets the girl default; any other value, including 0, gets the boy
                // one.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.default_boy, guest_info_image, false);
                }
            }

            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, response.getUid());
                }
            });
            //名称
            guest_info_title.setText(response.getNickName());
            //宣言
            guest_info_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            //个人信息tag信息显示
            if (FormatUtil.isNotEmpty(response.getAge())) {
                // Empty fields hide their tag so no blank chips show.
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(response.getAge());
            } else {
                dialog_info_tag1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(response.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(response.getHeight());
            } else {
                dialog_info_tag2.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(response.getLocation());
            } else {
                dialog_info_tag3.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(response.getMarital())) {
                dialog_info_tag4.setVisibility(View.VISIBLE);
                dialog_info_tag4.setText(response.getMarital());
            } else {
                dialog_info_tag4.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(response.getEducation())) {
                dialog_info_tag5.setVisibility(View.VISIBLE);
                dialog_info_tag5.setText(response.getEducation());
            } else {
                dialog_info_tag5.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(response.getIncome())) {
                dialog_info_tag6.setVisibility(View.VISIBLE);
                dialog_info_tag6.setText(response.getIncome());
            } else {
                dialog_info_tag6.setVisibility(View.GONE);
            }

            ArrayList<String> list = new ArrayList<>();

            if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                String tag = String.format("所在地：%s", response.getCdLocation());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdAge())) {
                String tag = String.format("年龄：%s", response.getCdAge());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                String tag = String.format("身高：%s", response.getCdHeight());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdEducation())) {
                String tag = String.format("最低学历：%s", response.getCdEducation());
                list.add(tag);
            }
            if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                String tag = String.format("最低收入：%s", response.getCdIncome());
                list.add(tag);
            }

            // Cleared first so reopening the card does not stack tags from an earlier user.
            wrapLayout.removeAllViews();
            for (final String name : list) {
                final View v = LayoutInflater.from(XQRoomSpecialActivity.this).inflate(R.layout.item_guest_info_tag, null);
                ((TextView) v.findViewById(R.id.guest_item)).setText(name);
                wrapLayout.addView(v);
            }

            // The backdrop is shown together with the card.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    private void parseGiftUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            //头像
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String headImgUrl = response.getAvatar().get(0);
                if (headImgUrl.startsWith("http")) {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, headImgUrl, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(XQRoomSpecialActivity.this, "https://avatar-cdn.example/user/avatar/v1/" + headImgUrl, layout_gift_icon, true);
                }
            }

            //设置用户信息
            layout_gift_title.setText(response.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
            //性别
            if (response.getGender() == 2) {
                ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            // Later sends from the gift panel go to this user.
            receiverId = response.getUid();

            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    private void parseDialogUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) object;
            response.setOwner(isOwner);
            // Starts at index 1, so slot 0 of the speaker list never marks a user as on a speaker
            // seat. Null entries and empty uids are skipped.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (chatSpeakerList.get(i) != null && FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())
                        && chatSpeakerList.get(i).getUid().equals(response.getUid())) {
                    response.setOnSpeaker(true);
                    break;
                }
            }
            response.setRoomType(roomType);
            customVipDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object event) {

                    if (event instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) event;
                        switch (customEvent.getType()) {
                            case 17000://@Ta
                                layout_input.setVisibility(View.VISIBLE);
                                //延迟调起键盘
                                input_message.setText(String.format("@%s ", customEvent.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                input_message.requestFocus();
                                // The keyboard is requested 100 ms after focus moves to the field.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        SoftInputManager.showSoftInput(XQRoomSpecialActivity.this, input_message);
                                    }

                                }, 100);
                                break;
                            case 17001://赠送礼物
                                receiverId = customEvent.getContent();
                                // The panel always opens on the first gift for a new receiver.
                                mCurInitSelectIndex = 0;
                                showGiftChoose(4);
                                break;
                            case 17004://粉丝列表
                                UserFansActivity.startActivity(XQRoomSpecialActivity.this, customEvent.getContent());
                                break;
                            case 17010://私信
                                // The first avatar is passed when one exists, otherwise null.
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatRoomActivity.startActivity(XQRoomSpecialActivity.this, response.getUid(), response.getNickName(),
                                            response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQRoomSpecialActivity.this, response.getUid(), response.getNickName(), null,
                                            response.getGender());
                                }
                                break;
                            case 17002://查看用户资料卡
                                boolean isOnSpeaker = false;
                                // Same match from index 1 as above, but the entries are not
                                // checked for null here.
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())
                                            && chatSpeakerList.get(i).getUid().equals(customEvent.getContent())) {
                                        isOnSpeaker = true;
                                        break;
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this,
                                        customEvent.getContent(), isOnSpeaker);
                                break;
                            case 50002://倾听规则弹窗
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void failed(String failureMsg) {
        ToastUtil.show(this, failureMsg);
    }


    /**
     * 初始化礼物
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> list = DataUtil.parseAllGiftData(this);
            for (Gift gift : list) {//全部礼物
                // Ids 100 and 99 are held apart and never enter allGiftList or giftList, so
                // neither can appear in the panel or the bag.
                if (gift.getId() == 100) {//爱心
                    diamondGift = gift;
                    continue;
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {//是否可以选中
                    // mMultiGiftList is never created in this class, so it must exist before
                    // parseGift runs.
                    mMultiGiftList.add(gift);
                    giftList.add(gift);
                }
            }
            // A parseable cached heart gift replaces the one from the gift data. A bad value is
            // ignored and the earlier one stays.
            String stringGift = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(stringGift)) {
                try {
                    diamondGift = new Gson().fromJson(stringGift, Gift.class);
                } catch (Exception ignore) {
                }
            }
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);

            /**
             * 查询背包
             */
            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                JSONObject bgJson = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQSpecial==", "parseGift: " + bgJson.toString());
                int giftId;
                for (int i = 0; i < allGiftList.size(); i++) {
                    // The bag uses every gift with show above 0, while the selectable list above
                    // takes only show equal to 1.
                    if (allGiftList.get(i).getShow() > 0) {
                        // Bag counts come from a JSON object keyed by gift id as text, for example
                        // {"12": 3}. That gives gift 12 a bag entry with 3 stored in its diamond
                        // field. optInt returns 0 for a missing or non-numeric key, so those gifts
                        // are skipped.
                        giftId = bgJson.optInt(String.format("%s", allGiftList.get(i).getId()));
                        Log.d("XQSpecial==", "parseGiftId: " + giftId + "  and  " + allGiftList.get(i).getId());
                        if (giftId != 0) {
                            Gift mGift = new Gift();
                            mGift.setId(allGiftList.get(i).getId());
                            mGift.setDiamond(giftId);
                            mGift.setName(allGiftList.get(i).getName());
                            mGift.setImg(allGiftList.get(i).getImg());
                            giftPackageList.add(mGift);
                        }
                    }
                }
            }
            giftPackageAdapter = new GiftPackageAdapter(this, giftPackageList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftPackageChoose(position);
                }
            });
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);

        } catch (Exception ignore) {
        }
    }


    @Override
    protected void setStatusBarDarkTheme(boolean setDarkTheme) {
        // The argument is ignored; the status bar always uses the light style.
        super.setStatusBarDarkTheme(false);
    }


    /**
     * Always five placeholder entries, so seat indexes stay fixed even when seats are empty.
     */
    private void resetChatSpeakerList() {
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
    }


    private void groupJoin() {
        try {
            JSONObject groupJoin = new JSONObject();
            groupJoin.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", groupJoin.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    final BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Join counts as success only when error is 0 and code is 200. Every other
                    // reply posts the parsed error text.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(20054));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 108;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignore) {
            Log.d("XQSpecial==", "groupJoin: error");
        }
    }

    /**
     * 清除推送通知
     */
    private void removeNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // cancelAll removes every notification this app has posted, not only ones for this
            // room.
            nm.cancelAll();
        }
    }

    private void resetJdView() {
        // Shows a toast and returns before anything else, so the dialog never opens once the egg
        // activity has ended.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }
        // Puts both buttons and images back to their starting look before each showing.
        btn_jd_left.setBackgroundResource(R.drawable.bg_jd_btn_left);
        btn_jd_right.setBackgroundResource(R.drawable.bg_jd_btn_right);
        image_jd_left.setImageResource(R.drawable.icon_jd_left_qq);
        image_jd_right.setImageResource(R.drawable.icon_jd_right_qq);
        jdDialog.show();
        // The full-screen size is applied after show(), because the dialog window takes its layout
        // then.
        if (jdDialog.getWindow() != null) {
            jdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void hitEgg() {
        try {
            JSONObject groupJoin = new JSONObject();
            // EggAmount is sent as it stands when the call is made. Nothing here sets or checks
            // it.
            groupJoin.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", groupJoin.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "onData:applySpecialRoom== " + message.getBodyJson());
                    final BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Unlike the group join, success here checks only error being 0; the raw
                    // message travels with the event.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(40003, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 105;
                        }
                        EventBus.getDefault().post(new CustomEvent(15005, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }


    private void checkActive() {
        String activeJsons = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            // Any parse failure leaves acList empty or holding only the entries read before the
            // error.
            JSONArray jsonArray = new JSONArray(activeJsons);
            Gson gson = new Gson();
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    XQRoomActive roomActive = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                    switch (roomActive.getType()) {
                        case "eggNewYear":
                            // danUrl is set or cleared for each "eggNewYear" entry, so the last
                            // such entry in the array decides it.
                            if (roomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > roomActive.getStartTime()) {
                                danUrl = roomActive.getUrl();
                                acList.add(roomActive);
                            } else {
                                danUrl = null;
                            }
                            break;
                        case "slot":
                        case "newYear":
                        case "oneYear":
                        case "pumpkin":
                        case "july":
                        case "starLeader":
                            if (roomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > roomActive.getStartTime()) {
                                acList.add(roomActive);
                            }
                            break;
                        default:
                            // Unknown types count only while inside their window and only with
                            // jump type 1 or 2 and a non-empty jump URL.
                            if (roomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > roomActive.getStartTime()) {
                                if (roomActive.getJumpType() == 1 && FormatUtil.isNotEmpty(roomActive.getJumpUrl())) {
                                    acList.add(roomActive);
                                } else if (roomActive.getJumpType() == 2 && FormatUtil.isNotEmpty(roomActive.getJumpUrl())) {
                                    acList.add(roomActive);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 检测金蛋活动是否存在
     */
    private boolean checkEggActive() {
        String activeJsons = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(activeJsons);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // Only the first "eggNewYear" entry decides the result, even if a later one is in
                // its window. Both window ends are exclusive. A missing or unparseable cache ends
                // in false.
                if (jsonObject != null && "eggNewYear".equals(jsonObject.optString("type"))) {
                    return (jsonObject.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > jsonObject.optLong("startTime"));
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 检测圣诞节活动是否存在
     */
    private boolean checkChristmasActive() {
        String activeJsons = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(activeJsons);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // The type must match "chrismas" exactly as spelled here.
                if (jsonObject != null && "chrismas".equals(jsonObject.optString("type"))) {
                    return (jsonObject.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > jsonObject.optLong("startTime"));
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

}
