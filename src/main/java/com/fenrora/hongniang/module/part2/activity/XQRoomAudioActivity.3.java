package com.fenrora.hongniang.module.part2.activity;

import android.app.NotificationManager;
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
 * Audio room screen. It handles the user cards, gift panels, activity checks and the requests to
 * join the group and hit the egg.
 */
public class XQRoomAudioActivity extends BaseActivity
        implements UserView,
        View.OnClickListener,
        CountDownHelper.OnCountDownListener {

    private ChatMessageNewAdapter adapter;
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private CustomDialog customVipDialog;
    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    private TextView dialog_info_tag4;
    private TextView dialog_info_tag5;
    private TextView dialog_info_tag6;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private EditText input_message;
    private boolean isOwner;
    private AlertDialog jdDialog;
    private View layout_gift;
    private ImageView layout_gift_icon;
    private ImageView layout_gift_icon_sub;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private View layout_guest_info;
    private View layout_input;
    private AlertDialog qlRuleDialog;

    private WrapLinearLayout wrapLayout;
    private View backView;
    private Gift diamondGift;
    private Gift bdGift;
    //用户礼物
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private GiftAdapter giftAdapter;
    private ArrayList<Gift> mMultiGiftList;
    private String roomType;
    private String gid;
    private ArrayList<Gift> giftPackageList;
    private GiftPackageAdapter giftPackageAdapter;

    /**
     * Starts at 1, and is changed to 108 or 105 when a request fails with the "爱心不足" error.
     */
    private int mMoneyType = 1;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * The uid that chosen gifts go to. It is set from the gift panel or from dialog event 17001.
     */
    private String receiverId;

    /**
     * Fills and shows the guest info panel. Any data that is not a MainPageResponse is ignored.
     */
    private void parseUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) data;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String image = response.getAvatar().get(0);
                // A value without an "http" prefix is treated as a path and appended to the avatar
                // base URL.
                if (image.startsWith("http")) {
                    ImageUtil.showImg(this, image, guest_info_image, true);
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + image, guest_info_image, true);
                }
            } else {
                // Gender 2 gets the girl placeholder, and every other value gets the boy
                // placeholder.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, guest_info_image, false);
                }
            }
            guest_info_image.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, response.getUid());
                        }
                    });

            guest_info_title.setText(response.getNickName());
            guest_info_declare.setText(
                    FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            // The panel is reused between users, so each tag sets its visibility both ways and no
            // text from the previous user stays visible.
            if (FormatUtil.isNotEmpty(response.getAge())) {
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
                list.add(String.format("所在地：%s", response.getCdLocation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdAge())) {
                list.add(String.format("年龄：%s", response.getCdAge()));
            }
            if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                list.add(String.format("身高：%s", response.getCdHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getCdEducation())) {
                list.add(String.format("最低学历：%s", response.getCdEducation()));
            }

            if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                list.add(String.format("最低收入：%s", response.getCdIncome()));
            }
            // Old condition rows are cleared first, so repeated calls do not pile up rows. Only
            // non-empty conditions get a row.
            wrapLayout.removeAllViews();
            for (String item : list) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
                TextView tv = view.findViewById(R.id.guest_item);
                tv.setText(item);
                wrapLayout.addView(view);
            }

            // The panel is shown only after all of its fields are filled.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the gift panel header and sets receiverId, so the gifts sent from this panel go to
     * this user.
     */
    private void parseGiftUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) data;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String image = response.getAvatar().get(0);
                if (image.startsWith("http")) {
                    ImageUtil.showImg(this, image, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + image, layout_gift_icon, true);
                }
            }
            layout_gift_title.setText(response.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
            if (response.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            receiverId = response.getUid();

            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks owner, speaker status and room type on the response before handing it to the dialog,
     * which reads these flags.
     */
    private void parseDialogUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) data;
            response.setOwner(isOwner);
            // Index 0 is never compared, so only slots 1 to 8 can mark this user as on a speaker
            // slot.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                if (chatSpeaker != null
                        && FormatUtil.isNotEmpty(chatSpeaker.getUid())
                        && chatSpeaker.getUid().equals(response.getUid())) {
                    response.setOnSpeaker(true);
                    break;
                }
            }
            response.setRoomType(roomType);
            customVipDialog.setDataAndEvent(
                    response,
                    new CustomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object data) {
                            if (data instanceof CustomEvent) {
                                CustomEvent event = (CustomEvent) data;
                                switch (event.getType()) {
                                    case 17004:
                                        UserFansActivity.startActivity(XQRoomAudioActivity.this, event.getContent());
                                        break;
                                    // Speaker status is checked again from the current list at
                                    // click time, because the list may change while the dialog is
                                    // open.
                                    case 17002:
                                        boolean isOnSpeaker = false;
                                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                                            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())
                                                    && chatSpeakerList.get(i).getUid().equals(event.getContent())) {
                                                isOnSpeaker = true;
                                                break;
                                            }
                                        }
                                        UserDetailPageActivity.startActivity(
                                                XQRoomAudioActivity.this, event.getContent(), isOnSpeaker);
                                        break;
                                    // The receiver and the initial selection index must be set
                                    // before showGiftChoose, which opens the gift panel for this
                                    // user.
                                    case 17001:
                                        receiverId = event.getContent();
                                        mCurInitSelectIndex = 0;
                                        showGiftChoose(4);
                                        break;
                                    case 17000:
                                        layout_input.setVisibility(View.VISIBLE);
                                        // Prefills an "@name " mention and puts the cursor after
                                        // the trailing space.
                                        input_message.setText(String.format("@%s ", event.getContent()));
                                        input_message.setSelection(input_message.getText().toString().length());
                                        input_message.requestFocus();
                                        // The keyboard request is posted 100 ms after
                                        // requestFocus, so it runs after focus is set.
                                        new Handler()
                                                .postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SoftInputManager.showSoftInput(
                                                                        XQRoomAudioActivity.this, input_message);
                                                            }
                                                        },
                                                        100);
                                        break;
                                    case 17010:
                                        // An empty avatar list passes null as the avatar.
                                        if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                            ChatRoomActivity.startActivity(
                                                    XQRoomAudioActivity.this,
                                                    response.getUid(),
                                                    response.getNickName(),
                                                    response.getAvatar().get(0),
                                                    response.getGender());
                                        } else {
                                            ChatRoomActivity.startActivity(
                                                    XQRoomAudioActivity.this,
                                                    response.getUid(),
                                                    response.getNickName(),
                                                    null,
                                                    response.getGender());
                                        }

                                        break;
                                    case 50002:
                                        // The rule dialog is shown only if it was created.
                                        if (qlRuleDialog != null) {
                                            qlRuleDialog.show();
                                        }
                                        break;
                                }
                            }
                        }
                    });
            return;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    /**
     * Rebuilds the gift lists and both adapters from the stored gift data and the bag data.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> gifts = DataUtil.parseAllGiftData(this);
            for (Gift gift : gifts) {
                // Ids 100 and 99 are held in their own fields and kept out of every list.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                } else {
                    allGiftList.add(gift);

                    if (gift.getShow() == 1) {
                        mMultiGiftList.add(gift);
                        giftList.add(gift);
                    }
                }
            }

            // A stored gift under "key_gift_heart" replaces the diamondGift found above. If
            // parsing fails, the one from the gift data stays.
            String giftHeart = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(giftHeart)) {
                try {
                    diamondGift = new Gson().fromJson(giftHeart, Gift.class);
                } catch (Exception e) {

                }
            }

            giftAdapter =
                    new GiftAdapter(
                            this,
                            giftList,
                            new OnItemClickHandler() {
                                @Override
                                public void onItemClick(int position) {
                                    onGiftChoose(position);
                                }
                            });
            layout_gift_recycler.setAdapter(giftAdapter);

            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                JSONObject jsonObject = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQRoomAudioActivity==", "parseGift: " + jsonObject.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // Package entries take any gift with show above 0, while the main list takes
                    // only show == 1. Ids 100 and 99 never reach allGiftList, so they never appear
                    // in the package.
                    if (allGiftList.get(i).getShow() > 0) {
                        // The bag preference is a JSON object keyed by gift id as a string, and
                        // the number under each key is stored through setDiamond on a fresh Gift.
                        // For example, {"12": 3} with gift 12 shown gives a package entry with id
                        // 12 and diamond 3. A missing key or a 0 reads as 0 and adds nothing.
                        int giftId = jsonObject.optInt(String.format("%s", allGiftList.get(i).getId()));
                        Log.d(
                                "XQRoomAudioActivity==",
                                "parseGiftId: " + giftId + "  and  " + allGiftList.get(i).getId());
                        if (giftId != 0) {
                            Gift gift = new Gift();
                            gift.setId(allGiftList.get(i).getId());
                            gift.setDiamond(giftId);
                            gift.setName(allGiftList.get(i).getName());
                            gift.setImg(allGiftList.get(i).getImg());
                            giftPackageList.add(gift);
                        }
                    }
                }
            }

            giftPackageAdapter =
                    new GiftPackageAdapter(
                            this,
                            giftPackageList,
                            new OnItemClickHandler() {
                                @Override
                                public void onItemClick(int position) {
                                    onGiftPackageChoose(position);
                                }
                            });
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);

        } catch (Exception e) {
        }
    }

    /**
     * Reset to 0 whenever a gift target is picked from the user dialog.
     */
    private int mCurInitSelectIndex = 0;

    /**
     * Ignores the argument and always passes false.
     */
    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        super.setStatusBarDarkTheme(false);
    }

    /**
     * Keeps exactly nine placeholder entries, so index-based slot access from 0 to 8 works before
     * any speaker data arrives.
     */
    private void resetChatSpeakerList() {
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ChatSpeaker item = new ChatSpeaker();
            chatSpeakerList.add(item);
        }
    }

    /**
     * Joins the group in gid. The result is sent out only as an EventBus event, and success posts
     * 20054.
     */
    private void groupJoin() {
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("gid", gid);
            XQApplication.getClient()
                    .request(
                            "hall.hallHandler.groupJoin",
                            jsonObject2.toString(),
                            new OnDataHandler() {
                                @Override
                                public void onData(PomeloMessage.Message message) {
                                    BaseResponse response =
                                            new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                                    // Success needs both error 0 and code 200. Any other result is
                                    // posted as event 15002 with the parsed error text.
                                    if (response.getError() == 0 && response.getCode() == 200) {
                                        EventBus.getDefault().post(new CustomEvent(20054));
                                    } else {
                                        // The money type is changed before the failure event is
                                        // posted, so handlers of 15002 already see 108.
                                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                                            mMoneyType = 108;
                                        }
                                        EventBus.getDefault()
                                                .post(
                                                        new CustomEvent(
                                                                15002,
                                                                ParseErrorUtil.parseError(response.getError())));
                                    }
                                }
                            });
        } catch (Exception e) {
            // An exception while building the request is only logged, and no event is posted.
            Log.d("XQRoomAudioActivity==", "groupJoin: error");
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only the ones for this room.
     */
    private void removeNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void resetJdView() {
        // If the egg activity is not within its time window, only a toast is shown and the dialog
        // stays closed.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }
        // Buttons and images go back to their initial drawables each time, so a previous round's
        // state is not shown again.
        btn_jd_left.setBackgroundResource(R.drawable.bg_jd_btn_left);
        btn_jd_right.setBackgroundResource(R.drawable.bg_jd_btn_right);
        image_jd_left.setImageResource(R.drawable.icon_jd_left_qq);
        image_jd_right.setImageResource(R.drawable.icon_jd_right_qq);
        jdDialog.show();
        if (jdDialog.getWindow() != null) {
            // The dialog window is resized after show(), because window layout set before show()
            // is replaced when the dialog is attached.
            jdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private int EggAmount;

    private void hitEgg() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", jsonObject.toString(),
                    new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse response =
                            new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Unlike groupJoin, only error 0 is checked here. The whole message goes out
                    // with event 40003.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(40003, message));
                    } else {
                        // The money type is set to 105 before event 15005 is posted, for the same
                        // reason as in groupJoin.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 105;
                        }
                        EventBus.getDefault()
                                .post(
                                        new CustomEvent(
                                                15005,
                                                ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private ArrayList<XQRoomActive> acList;
    private String danUrl;

    /**
     * Rebuilds acList from the stored activity JSON on each call. If parsing fails partway, the
     * list keeps only the entries added before the failure.
     */
    private void checkActive() {
        String str = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    XQRoomActive item = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                    switch (item.getType()) {
                        case "slot":
                        case "oneYear":
                        case "july":
                        case "pumpkin":
                        case "newYear":
                        case "starLeader":
                            // Both bounds are exclusive, so an activity is listed only strictly
                            // after startTime and strictly before endTime.
                            if (item.getEndTime() > System.currentTimeMillis()
                                    && System.currentTimeMillis() > item.getStartTime()) {
                                acList.add(item);
                            }
                            break;
                        // danUrl follows the last "eggNewYear" entry read. It is null when that
                        // entry is outside its time window.
                        case "eggNewYear":
                            if (item.getEndTime() > System.currentTimeMillis()
                                    && System.currentTimeMillis() > item.getStartTime()) {
                                danUrl = item.getUrl();
                                acList.add(item);
                            } else {
                                danUrl = null;
                            }
                            break;
                        default:
                            // Other types are listed only when jumpType is 1 or 2 and jumpUrl is
                            // not empty.
                            if (item.getEndTime() > System.currentTimeMillis()
                                    && System.currentTimeMillis() > item.getStartTime()) {
                                if (item.getJumpType() == 1 && FormatUtil.isNotEmpty(item.getJumpUrl())) {
                                    acList.add(item);
                                } else if (item.getJumpType() == 2
                                        && FormatUtil.isNotEmpty(item.getJumpUrl())) {
                                    acList.add(item);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the first "eggNewYear" entry decides. A missing endTime reads as 0 and gives false, and
     * a missing startTime reads as 0 and counts as started. Both bounds are exclusive: with start
     * 1000 and end 2000, now 1500 gives true and now 2000 gives false. Unparsable content gives
     * false.
     */
    private boolean checkEggActive() {
        String str = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null && "eggNewYear".equals(jsonObject.optString("type"))) {
                    return jsonObject.optLong("endTime") > System.currentTimeMillis()
                            && System.currentTimeMillis() > jsonObject.optLong("startTime");
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same rule as checkEggActive, but it matches the type string exactly as written here,
     * "chrismas". Data stored under any other spelling is not found.
     */
    private boolean checkChristmasActive() {
        String str = Preference.getString(this, "key_active_content");
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null && "chrismas".equals(jsonObject.optString("type"))) {
                    return jsonObject.optLong("endTime") > System.currentTimeMillis()
                            && System.currentTimeMillis() > jsonObject.optLong("startTime");
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
