package com.fenrora.hongniang.module.part2.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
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
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.GiftPackageAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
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
import com.fenrora.hongniang.widget.GuestInfoChangeDialog;
import com.fenrora.hongniang.widget.GuestInfoDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView,
        View.OnClickListener, CountDownHelper.OnCountDownListener {
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_room_lsqj) {
            try {
                JSONObject requestMsg = new JSONObject();
                // The request body is empty, and the reply is ignored.
                XQApplication.getClient().request("chat.chatHandler.askForLeave", requestMsg.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (viewId == R.id.rl_chatBottom_redPacketContainer) {
            //进入红包详情
            if (Preference.getBoolean(this, "KEY_RED_PACKET_DIALOG")) {
                RedPacketActivity.start(this);
            } else {
                mRedPacketHelper.showGetRedPacketTag();
            }
        } else if (viewId == R.id.small_smallPacket) {
            //弹出小弹窗,进行抢
            if (mRedPackets != null && mRedPackets.size() > 0) {
                // The first queued red packet is used, together with the latest countdown time
                // stored by onResult. An empty list does nothing.
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0));
            }
        }
    }

    private boolean isOwner;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<Gift> giftPackageList;
    private Gift diamondGift, bdGift;
    private View backView;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;
    private GuestInfoChangeDialog guestInfoChangeDialog;
    private GuestInfoDialog guestInfoDialog;
    private CustomDialog customVipDialog;
    private AlertDialog jdDialog, qlRuleDialog;
    private ImageView layout_gift_icon, layout_gift_icon_sub;
    private TextView layout_gift_title, layout_gift_title_sub;
    private String gid;
    private String receiverId; //接收礼物用户id

    private String roomType;
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    private int mCurInitSelectIndex = 0;
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private Long mLongTime = 0L;
    private TextView mTvRedPacketCountDownTime;

    private void showGuestInfoChange(int userInfoType) {
        // One dialog is created and reused, and each call replaces its listener.
        if (guestInfoChangeDialog == null) {
            guestInfoChangeDialog = new GuestInfoChangeDialog(this, R.style.UserPreferDialogStyle);
        }

        guestInfoChangeDialog.setDataAndEvent(userInfoType, new GuestInfoChangeDialog.OnClickEvent() {
            @Override
            public void onConfirm(int infoType, String content) {
                // Empty content reopens the info dialog without changing its data.
                if (FormatUtil.isNotEmpty(content)) {
                    if (guestInfoDialog != null) {
                        guestInfoDialog.setData(infoType, content);
                        guestInfoDialog.show();
                    }
                } else {
                    if (guestInfoDialog != null) {
                        guestInfoDialog.show();
                    }
                }
            }
        });

    }

    private void parseUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse pageResponse = (MainPageResponse) object;
            showGuestDialog(pageResponse);
        }
    }

    private void parseGiftUserInfo(Object response) {
        if (response instanceof MainPageResponse) {
            MainPageResponse data = (MainPageResponse) (response);
            if (data.getAvatar() != null && data.getAvatar().size() > 0) {
                String url = data.getAvatar().get(0);
                // A value starting with "http" (https included) is used as is. Anything else is
                // treated as a path and prefixed with the fixed avatar base.
                if (url.startsWith("http")) {
                    ImageUtil.showImg(this, url, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/user/avatar/v1/" + url, layout_gift_icon, true);
                }
            }

            layout_gift_title.setText(data.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", data.getUid()));

            if (data.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }

            receiverId = data.getUid();
            // The gift panel is shown only after receiverId has been set from this response.
            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    private void parseDialogUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            final MainPageResponse pageResponse = (MainPageResponse) object;
            // The owner, on-speaker and room-type flags are set on the response before the dialog
            // reads it.
            pageResponse.setOwner(isOwner);
            int onSpeaker = 0;
            // The loop starts at index 1, so entry 0 of chatSpeakerList is never matched. A user
            // counts as on the speaker list only when that entry has a non-empty streamId and a
            // non-empty uid equal to theirs.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker speaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(pageResponse.getUid())) {
                    onSpeaker = 1;
                    break;
                }
            }
            pageResponse.setOnSpeaker(onSpeaker == 1);
            pageResponse.setRoomType(roomType);
            customVipDialog.setDataAndEvent(pageResponse, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object result) {
                    if (result instanceof CustomEvent) {
                        CustomEvent temp = (CustomEvent) result;
                        int type = temp.getType();
                        if (type == 17001) {
                            String uid = temp.getContent();
                            receiverId = uid;
                            // The initial selection is reset to 0 before the gift chooser opens
                            // with 4.
                            mCurInitSelectIndex = 0;
                            showGiftChoose(4);
                        } else if (type == 17002) {
                            int onSpeaker = 0;
                            // This is the same on-speaker test as above, applied to the uid
                            // carried by the event. It also skips entry 0 and requires a non-empty
                            // streamId.
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                ChatSpeaker speaker = chatSpeakerList.get(i);
                                if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(temp.getContent())) {
                                    onSpeaker = 1;
                                    break;
                                }
                            }
                            UserDetailPageActivity.startActivity(XQRoomActivity.this, temp.getContent(), onSpeaker == 1);
                        } else if (type == 17000) {
                            // @ the user in the message input
                            layout_input.setVisibility(View.VISIBLE);
                            input_message.setText(String.format("@%s ", temp.getContent()));
                            // This puts the cursor after the inserted "@name " so typing continues
                            // after the mention.
                            input_message.setSelection(input_message.getText().toString().length());
                            input_message.requestFocus();
                            // The keyboard is shown 100 ms after requestFocus rather than
                            // immediately.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SoftInputManager.showSoftInput(XQRoomActivity.this, input_message);
                                }
                            }, 100);
                        } else if (type == 17004) {
                            UserFansActivity.startActivity(XQRoomActivity.this, temp.getContent());
                        } else if (type == 17010) {
                            // The first avatar is passed when there is one; otherwise null is
                            // passed.
                            if (pageResponse.getAvatar() != null && pageResponse.getAvatar().size() > 0) {
                                ChatRoomActivity.startActivity(XQRoomActivity.this, pageResponse.getUid(), pageResponse.getNickName(), pageResponse.getAvatar().get(0), pageResponse.getGender());
                            }else {
                                ChatRoomActivity.startActivity(XQRoomActivity.this, pageResponse.getUid(), pageResponse.getNickName(), null, pageResponse.getGender());
                            }
                        } else if (type == 50002) {
                            if (qlRuleDialog != null) {
                                qlRuleDialog.show();
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    private void changeRoomType() {
        // Only roomType "1" offers the switch to exclusive. Any other value, null included, offers
        // the hall switch. Both dialogs send the same parameterless request.
        if ("1".equals(roomType)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            roomChange();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                    .create();
            dialog.show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅相亲")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            roomChange();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false)
                    .create();
            dialog.show();
        }
    }

    private void roomChange() {
        try {
            //切换直播间
            JSONObject requestMsg = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.change", requestMsg.toString(), new ChangeRoomTypeHandler(XQRoomActivity.this));
        } catch (Exception ex) {
            Log.d("XQRoomActivity===", "changeRoomType: ");
        }
    }

    private static class ChangeRoomTypeHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
        }
    }

    @Override
    public void onResult(int type, String result, long longTime) {
        // Only type 0 is handled. Its longTime is kept for the next red-packet popup.
        if (type == 0) {
            mLongTime = longTime;
            // The literal "抢" is replaced by a fixed label. Any other text is shown as given.
            if (result.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(result);
            }
        }
    }

    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> gifts = DataUtil.parseAllGiftData(this);
            for (Gift gift : gifts) {
                // Gifts with ids 100 and 99 are kept in their own fields and never added to
                // allGiftList, so they can appear in neither the gift grid nor the bag.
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
            String heartGiftJson = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(heartGiftJson)) {
                try {
                    // A stored heart-gift JSON replaces the id-100 gift taken from the list. If
                    // parsing fails, the catch is empty and the list value stays.
                    diamondGift = new Gson().fromJson(heartGiftJson, Gift.class);
                } catch (Exception e) {
                }
            }
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });

            // bag: gift id -> count owned
            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                JSONObject bagsJson = new JSONObject(Preference.getString(this, "key_bags"));
                Log.d("XQRoomActivity===", "parseGift: " + bagsJson.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // The bag considers every gift with show > 0, while the main grid above takes
                    // only show == 1.
                    if (allGiftList.get(i).getShow() > 0) {
                        // Bag JSON is keyed by the gift id as a string. optInt gives 0 for a
                        // missing or non-numeric entry, and such gifts are left out. The count
                        // owned is stored in the diamond field of a fresh Gift; for example,
                        // {"12":3} yields gift 12 with diamond 3.
                        int giftId = bagsJson.optInt(String.format("%s", allGiftList.get(i).getId()));

                        Log.d("XQRoomActivity===", "parseGiftId: " + giftId + "  and  " + allGiftList.get(i).getId());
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

            giftPackageAdapter = new GiftPackageAdapter(this, giftPackageList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftPackageChoose(position);
                }
            });

            layout_gift_recycler.setAdapter(giftAdapter);
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);
        } catch (Exception ex) {
            // Any exception, such as malformed bag JSON, skips every remaining step, including
            // both setAdapter calls.
            Log.d("XQRoomActivity===", "parseGift: " + ex.getMessage());
        }
    }

    private void onGiftChoose(final int position) {
        // Only the item at position stays selected. set() writes the same object back, and an
        // out-of-range position clears every item.
        for (int i = 0; i < giftList.size(); i++) {
            Gift gift = giftList.get(i);
            if (i != position) {
                gift.setSelected(false);
                giftList.set(i, gift);
            } else {
                gift.setSelected(true);
                giftList.set(position, gift);
            }
        }
        if (giftAdapter != null) {
            giftAdapter.setData(giftList);
        }
    }

    private void onGiftPackageChoose(final int position) {
        // This is the same single-selection rule applied to the bag list.
        for (int i = 0; i < giftPackageList.size(); i++) {
            Gift gift = giftPackageList.get(i);
            if (i != position) {
                gift.setSelected(false);
                giftPackageList.set(i, gift);
            } else {
                gift.setSelected(true);
                giftPackageList.set(position, gift);
            }
        }
        if (giftPackageAdapter != null) {
            giftPackageAdapter.setData(giftPackageList);
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        // The argument is ignored, and false is always passed on.
        super.setStatusBarDarkTheme(false);
    }

    private void groupJoin() {
        try {
            JSONObject requestMsg = new JSONObject();
            requestMsg.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", requestMsg.toString(), new JoinDataHandler(this));
        } catch (Exception ex) {
            Log.d("XQRoomActivity===", "groupJoin: error");
        }
    }

    private static class JoinDataHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private JoinDataHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // The reply can arrive after the activity is gone. The weak reference does not keep
            // the activity alive, and a destroyed or collected activity drops the reply.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Joining succeeds only when error is 0 and code is 200. Anything else posts the
            // parsed error text.
            if (response.getError() == 0 && response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(20054));
            } else {

                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // mMoneyType changes only when the parsed error text equals this exact
                    // message. Other errors leave it as it was.
                    mMoneyType = 108;
                }


                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private String danUrl;

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those of this room.
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    private View layout_input, layout_gift;

    private void resetJdView() {
        // The egg dialog opens only inside the active window; outside it, a toast is shown
        // instead.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }

        try {
            ImageUtil.showImg(this, R.drawable.icon_jd_left_qq, image_jd_left, false);
            ImageUtil.showImg(this, R.drawable.icon_jd_right_qq, image_jd_right, false);

            jdDialog.show();
            // The full-screen size is applied after show(), once the dialog window exists.
            if (jdDialog.getWindow() != null)
                jdDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception ex) {
        }
    }

    private EditText input_message;
    private ArrayList<XQRoomActive> acList;
    private ImageView image_jd_left, image_jd_right;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    // Only the first "eggNewYear" entry decides whether the egg activity is running
    private boolean checkEggActive() {
        String activeStr = Preference.getString(this, "key_active_content");
        try {
            JSONArray array = new JSONArray(activeStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String activeType = obj.optString("type");
                    if ("eggNewYear".equals(activeType)) {
                        // Both bounds are exclusive, so the activity counts as running only
                        // strictly after startTime and strictly before endTime. Missing or
                        // malformed JSON, or no such entry, gives false.
                        return obj.optLong("endTime") > System.currentTimeMillis() && System.currentTimeMillis() > obj.optLong("startTime");
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private int EggAmount;

    private void checkActive() {
        String activeStr = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(activeStr);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    XQRoomActive active = gson.fromJson(object.toString(), XQRoomActive.class);
                    String type = active.getType();
                    // A null type throws inside the switch. The outer catch then stops the loop,
                    // and acList keeps only the entries added before it.
                    switch (type) {
                        case "slot":
                        case "oneYear":
                        case "july":
                        case "pumpkin":
                        case "starLeader":
                        case "newYear":
                            // The window is exclusive at both ends, and the current time is read
                            // separately for each bound.
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                acList.add(active);
                            }
                            break;
                        case "eggNewYear":
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                // Each eggNewYear entry overwrites danUrl, so the last such entry
                                // wins. An inactive one clears it, even after an earlier active
                                // one set it.
                                danUrl = active.getUrl();
                                acList.add(active);
                            } else {
                                danUrl = null;
                            }
                            break;
                        default:
                            if (active.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > active.getStartTime()) {
                                // Unlisted types are shown only while active, with jumpType 1 or 2
                                // and a non-empty jumpUrl.
                                if (active.getJumpType() == 1 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                    acList.add(active);
                                } else if (active.getJumpType() == 2 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                    acList.add(active);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }


    private void hitEgg() {
        try {
            JSONObject requestData = new JSONObject();
            // EggAmount is sent exactly as it stands.
            requestData.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", requestData.toString(), new HitEggHandler(XQRoomActivity.this));
        } catch (Exception ex) {
        }
    }

    private static class HitEggHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private HitEggHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Unlike the join reply, success here checks error alone, and the raw message is
            // posted with the event.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(40003, message));
            } else {
                if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                    // This mirrors the join handler but sets 105 instead of 108 for the same error
                    // text.
                    mMoneyType = 105;
                }
                EventBus.getDefault().post(new CustomEvent(15005, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }
}
