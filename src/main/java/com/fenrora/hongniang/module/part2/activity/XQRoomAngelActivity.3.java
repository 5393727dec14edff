package com.fenrora.hongniang.module.part2.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String gid;
    private String receiverId;
    private String roomType;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> giftPackageList;
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> mMultiGiftList;
    private Gift diamondGift;
    private Gift bdGift;
    private GiftAdapter giftAdapter;
    private GiftPackageAdapter giftPackageAdapter;

    private View layout_gift;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private ImageView layout_gift_icon_sub;
    private RecyclerView layout_gift_recycler;
    private RecyclerView layout_gift_recycler_package;

    private View layout_guest_info;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView guest_info_declare;
    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    private TextView dialog_info_tag4;
    private TextView dialog_info_tag5;
    private TextView dialog_info_tag6;
    private WrapLinearLayout wrapLayout;

    private View layout_input;
    private EditText input_message;

    private View backView;

    private CustomDialog customVipDialog;

    private boolean isOwner;

    private ChatMessageNewAdapter adapter;
    private AlertDialog qlRuleDialog;
    private static int mMoneyType = 1;

    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private int EggAmount;

    private AlertDialog jdDialog;
    private int mCurInitSelectIndex = 0;

    private void parseUserInfo(final Object o) {
        if (o instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) o;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                // A bare avatar name gets the CDN base prefixed; a value already starting with
                // http is used unchanged.
                String icon = "https://a-cdn.example/user/avatar/v1/" + response.getAvatar().get(0);
                if (response.getAvatar().get(0).startsWith("http")) icon = response.getAvatar().get(0);
                ImageUtil.showImg(this, icon, guest_info_image, true);
            } else {
                // Gender 2 gets the girl default; every other value, unknown included, gets the
                // boy default.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.default_boy, guest_info_image, false);
                }
            }
            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, response.getUid());
                }
            });
            guest_info_title.setText(response.getNickName());
            // An empty declaration shows 暂无 in place of a blank line.
            guest_info_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            // Each tag is hidden when its value is empty, so values from a previously shown user
            // never linger.
            if (FormatUtil.isNotEmpty(response.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(response.getAge());
            } else dialog_info_tag1.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(response.getHeight());
            } else dialog_info_tag2.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(response.getLocation());
            } else dialog_info_tag3.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getMarital())) {
                dialog_info_tag4.setVisibility(View.VISIBLE);
                dialog_info_tag4.setText(response.getMarital());
            } else dialog_info_tag4.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getEducation())) {
                dialog_info_tag5.setVisibility(View.VISIBLE);
                dialog_info_tag5.setText(response.getEducation());
            } else dialog_info_tag5.setVisibility(View.GONE);
            if (FormatUtil.isNotEmpty(response.getIncome())) {
                dialog_info_tag6.setVisibility(View.VISIBLE);
                dialog_info_tag6.setText(response.getIncome());
            } else dialog_info_tag6.setVisibility(View.GONE);
            ArrayList<String> list = new ArrayList<>();
            if (FormatUtil.isNotEmpty(response.getCdLocation())) list.add(String.format("所在地：%s", response.getCdLocation()));
            if (FormatUtil.isNotEmpty(response.getCdAge())) list.add(String.format("年龄：%s", response.getCdAge()));
            if (FormatUtil.isNotEmpty(response.getCdHeight())) list.add(String.format("身高：%s", response.getCdHeight()));
            if (FormatUtil.isNotEmpty(response.getCdEducation())) list.add(String.format("最低学历：%s", response.getCdEducation()));
            if (FormatUtil.isNotEmpty(response.getCdIncome())) list.add(String.format("最低收入：%s", response.getCdIncome()));
            // Cleared first so reopening the panel does not stack the criteria tags of earlier
            // users.
            wrapLayout.removeAllViews();
            for (String s : list) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
                TextView tv = itemView.findViewById(R.id.guest_item);
                tv.setText(s);
                wrapLayout.addView(itemView);
            }
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }

    private void parseGiftUserInfo(Object o) {
        if (o instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) o;
            // With no avatar the icon is left as it was, so it can still show the previous user's
            // image.
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String icon = "https://a-cdn.example/user/avatar/v1/" + response.getAvatar().get(0);
                if (response.getAvatar().get(0).startsWith("http")) icon = response.getAvatar().get(0);
                ImageUtil.showImg(this, icon, layout_gift_icon, true);
            }
            layout_gift_title.setText(response.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", response.getUid()));
            if (response.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            // The recipient of the next gift is whoever this panel last showed.
            receiverId = response.getUid();
            backView.setVisibility(View.VISIBLE);
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    private void parseDialogUserInfo(Object o) {
        if (o instanceof MainPageResponse) {
            final MainPageResponse response = (MainPageResponse) o;
            // Owner flag, speaker flag and room type go on the response before it reaches the
            // dialog, which receives nothing else about the room.
            response.setOwner(isOwner);
            // Index 0 is never compared, so a match there does not mark the user as on a speaker
            // seat. onSpeaker is only ever set to true here.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                if (chatSpeaker == null) continue;
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                        chatSpeaker.getUid().equals(response.getUid())) {
                    response.setOnSpeaker(true);
                    break;
                }
            }
            response.setRoomType(roomType);
            customVipDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object o) {
                    if (o instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) o;
                        switch (customEvent.getType()) {
                            case 17000:
                                //@
                                layout_input.setVisibility(View.VISIBLE);
                                // Prefills "@name " and moves the cursor to the end, so typing
                                // continues after the mention.
                                input_message.setText(String.format("@%s ", customEvent.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                input_message.requestFocus();
                                // The keyboard request is delayed 100 ms, after the input row is
                                // made visible and focused just above.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoftInputManager.showSoftInput(XQRoomAngelActivity.this, input_message);
                                    }
                                }, 100);
                                break;
                            case 17001:
                                //礼物
                                receiverId = customEvent.getContent();
                                // Each gift opened from a user card starts from the first
                                // selection.
                                mCurInitSelectIndex = 0;
                                showGiftChoose(4);
                                break;
                            case 17002:
                                //用户详情页
                                boolean isSpeaker = false;
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) &&
                                            chatSpeakerList.get(i).getUid().equals(customEvent.getContent())) {
                                        isSpeaker = true;
                                        break;
                                    }
                                }
                                UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent(), isSpeaker);
                                break;
                            case 17004:
                                //查看粉丝
                                UserFansActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                                break;
                            case 17010:
                                //私信
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatRoomActivity.startActivity(XQRoomAngelActivity.this, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQRoomAngelActivity.this, response.getUid(), response.getNickName(), null, response.getGender());
                                }
                                break;
                            case 50002:
                                // Does nothing if the rule dialog was never created.
                                if (qlRuleDialog != null) qlRuleDialog.show();
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void failed(String msg) {
        // The message is shown exactly as the caller supplied it.
        ToastUtil.show(this, msg);
    }

    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            for (Gift gift : DataUtil.parseAllGiftData(this)) {
                // Ids 100 and 99 are pulled out into their own fields and never enter allGiftList,
                // giftList or the package list.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                } else {
                    this.allGiftList.add(gift);
                }
                if (gift.getShow() == 1) {
                    mMultiGiftList.add(gift);
                    giftList.add(gift);
                }
            }
            // A parsable stored heart gift replaces the id-100 catalog gift; if parsing fails, the
            // catalog one is kept.
            String hartJson = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(hartJson)) {
                try {
                    diamondGift = new Gson().fromJson(hartJson, Gift.class);
                } catch (Exception e) {
                }
            }
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);

            giftPackageList = new ArrayList<>();
            if (FormatUtil.isNotEmpty(Preference.getString(this, "key_bags"))) {
                String giftStr = Preference.getString(this, "key_bags");
                // Invalid JSON under key_bags throws to the outer catch before the package adapter
                // is created and attached.
                JSONObject object = new JSONObject(giftStr);
                Log.d("XQRoomAngelActivity==", "parseGift: " + object.toString());
                for (int i = 0; i < allGiftList.size(); i++) {
                    // Package entries are built only from catalog gifts with show above 0, while
                    // the main gift list takes only show equal to 1, so the two filters can
                    // differ.
                    if (allGiftList.get(i).getShow() > 0) {
                        // optInt yields 0 for a missing or non-numeric id key, so only gifts the
                        // bag JSON lists with a nonzero count become package entries. For example,
                        // {"5":3} gives a package gift with id 5 and diamond set to 3, so in
                        // package entries the diamond field holds the owned count, not a price.
                        int giftCount = object.optInt(String.format("%s", allGiftList.get(i).getId()));
                        Log.d("XQRoomAngelActivity==", "parseGiftId: " + giftCount + "  and  " + allGiftList.get(i).getId());
                        if (giftCount != 0) {
                            Gift gift = new Gift();
                            gift.setId(allGiftList.get(i).getId());
                            gift.setDiamond(giftCount);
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
            layout_gift_recycler_package.setAdapter(giftPackageAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        // The argument is ignored; the status bar is always set with false.
        super.setStatusBarDarkTheme(false);
    }

    private void resetChatSpeakerList() {
        chatSpeakerList = new ArrayList<>();
        // Seven empty speakers rather than nulls, so index lookups up to 6 work and uid checks see
        // empty uids.
        for (int i = 0; i < 7; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
    }

    private void groupJoin() {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            XQApplication.getClient().request("hall.hallHandler.groupJoin", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success needs both error 0 and code 200; any other pairing takes the failure
                    // path.
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(20054));
                    } else {
                        // Only the parsed error text 爱心不足 changes mMoneyType; every failure still
                        // posts 15002 with that text.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            // mMoneyType is static, so this value outlives this activity and is
                            // shared by every instance.
                            mMoneyType = 108;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "groupJoin: error");
        }
    }

    //清除所有通知
    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only ones from this
            // room.
            notificationManager.cancelAll();
        }
    }

    //重置砸蛋界面
    private void resetJdView() {
        // When the event is over, only a toast is shown and the dialog stays closed.
        if (!checkEggActive()) {
            ToastUtil.show(this, "活动已结束");
            return;
        }
        // Buttons and images go back to their initial drawables before each show, so a previous
        // round's state never shows.
        btn_jd_left.setBackgroundResource(R.drawable.bg_jd_btn_left);
        btn_jd_right.setBackgroundResource(R.drawable.bg_jd_btn_right);
        image_jd_left.setImageResource(R.drawable.icon_jd_left_qq);
        image_jd_right.setImageResource(R.drawable.icon_jd_right_qq);
        jdDialog.show();
        final Window window = jdDialog.getWindow();
        if (window != null) {
            // Sized after show(), because the dialog's own window layout is applied when it is
            // shown.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    //砸蛋请求
    private void hitEgg() {
        try {
            JSONObject object = new JSONObject();
            // Sends whatever EggAmount currently holds; this method never checks or changes it.
            object.put("amount", EggAmount);
            XQApplication.getClient().request("hall.hallHandler.hitEgg", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Unlike groupJoin, only error 0 is checked here, and the raw message is
                    // posted with 40003.
                    if (baseResponse.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(40003, message));
                    } else {
                        // On the same 爱心不足 text this sets 105 instead of 108, so the last failing
                        // request decides mMoneyType.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 105;
                        }
                        EventBus.getDefault().post(new CustomEvent(15005, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
