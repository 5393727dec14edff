/*
 * Runs a group chat screen: it joins one group over the app's socket client, shows the group's
 * history and live broadcasts in a list, and lets the user send text and gifts and, as owner or
 * admin, moderate members. Socket replies are turned into EventBus CustomEvents in the request
 * callbacks, and onEvent then does the view work on the main thread. Raw group broadcasts arrive
 * through onBroadCast. Startup runs as a chain: initView ends with parseGift, which loads the gift
 * catalogue and then calls enterRoom. The enter reply becomes groupChatEnter and goes to initRoom,
 * which sets the owner uid and the user's role and asks UserPresenter for the owner's main page.
 * Presenter results come back through success, whose type code picks which view to fill.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatGroupAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.UserFansActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.GroupChatEnter;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so that UserPresenter can deliver main-page lookups to success and errors to
 * failed. It reads gid, gName and gAvatar, which parseIntent fills from the launch Intent.
 */
public class ChatGroupRoomActivity extends BaseActivity implements UserView {
    private static final String TAG = "ChatGroupRoomActivity";
    /**
     * This row stays hidden until the owner's main page reports a room whose rid equals the owner
     * uid. Tapping it then opens that room through joinToRoom.
     */
    private View layout_xq;
    private View btn_voice;
    private View btn_emoji;
    private View btn_add;
    private View btn_send;
    private EditText input_message;

    private RecyclerView recyclerView;
    private View layout_fun;
    private View fun_gift;
    private ChatGroupAdapter adapter;
    /**
     * This is the same list instance that ChatGroupAdapter receives, so the click handler can
     * index it by adapter position. Rows are only added in addMessage and initRoom, and each of
     * those then pushes the list to the adapter again.
     */
    private ArrayList<GroupChatEnter.Records> mList;
    /**
     * Stays null until the group enter reply has been parsed in onEvent. addMessage reads its
     * owner and admin data for every record that is not a join or kick record.
     */
    private GroupChatEnter groupChatEnter;
    private String gid;
    private String gName;
    private String gAvatar;
    private UserPresenter userPresenter;
    /**
     * The group owner's uid, set in initRoom. It drives the GET_MAIN_PAGE request and is the
     * default gift receiver when the gift panel is opened from fun_gift.
     */
    private String uid;
    /**
     * Both this field and roomId are written only by success for GET_MAIN_PAGE, when the owner's
     * page shows a room. The layout_xq click checks both are non-empty before joining.
     */
    private String roomType;
    private String roomId;
    /**
     * Passed to GroupInfoActivity from the header click. It is 3 until initRoom runs, then 1 when
     * the current user owns the group and 2 otherwise.
     */
    private int groupType;
    /**
     * True when the current user is the owner or is in the group's admin list. It is copied into
     * every MainPageResponse before that response goes to customDialog.
     */
    private boolean hasAdmin;
    /**
     * allGiftList holds every catalogue gift except ids 99 and 100, plus valid downloaded gifts,
     * and is used only to look up the names and images of gift records. giftList holds only the
     * catalogue gifts with show == 1; it is what the grid shows and what onGiftChoose indexes.
     */
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private GiftAdapter giftAdapter;
    /**
     * Target uid for sendGift, groupAdmin and changeSpeakerForbid. It is overwritten by fun_gift
     * (owner uid), by the dialog's gift and manage actions (the event content), and by
     * parseGiftUserInfo (the returned uid).
     */
    private String receiveId;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_diamond_left;
    private RecyclerView layout_gift_recycler;
    private TextView item_title_sub;
    private TextView item_title;
    private TextView dialog_fun1;
    private TextView dialog_fun2;
    /**
     * A moderation menu whose two entries call groupAdmin on the current receiveId. It is opened
     * only by the EVENT_GROUP_CHAT_ROOM_MANAGE action of the user dialog.
     */
    private AlertDialog funDialog;
    /**
     * User-info dialog that parseDialogUserInfo fills after a message tap. onEvent dismisses it
     * once a moderation request succeeds.
     */
    private CustomDialog customDialog;
    private TextView header_title;
    private View layout_gift;

    /**
     * Builds the launch Intent. The extra keys "gid", "gName" and "gAvatar" must match the keys
     * parseIntent reads, or the screen opens with null group data.
     */
    public static void startActivity(Context context,String gid,String gName,String gAvatar){
        Intent t = new Intent(context,ChatGroupRoomActivity.class);
        t.putExtra("gid",gid);
        t.putExtra("gName",gName);
        t.putExtra("gAvatar",gAvatar);
        context.startActivity(t);
    }

    /**
     * Routes presenter results by the request code passed to getMainPage. GET_MAIN_PAGE comes from
     * initRoom (the owner), GET_MAIN_PAGE_GIFT from the dialog's gift action, and
     * GET_MAIN_PAGE_DIALOG from tapping a chat row. Any other code is ignored.
     */
    @Override
    public void success(int type, Object data) {
        switch (type){
            case GET_MAIN_PAGE:
                if (data instanceof MainPageResponse){
                    MainPageResponse bean = ((MainPageResponse)data);
                    // The room row is shown only when all three values are non-empty and the
                    // returned rid equals the owner uid. For example, uid "123" with rid "123" and
                    // roomType "2" shows the row and stores both values; rid "456" hides the row.
                    if (FormatUtil.isNotEmpty(uid) && FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType()) && uid.equals(bean.getRid())){
                        layout_xq.setVisibility(View.VISIBLE);
                        item_title.setText(bean.getName());
                        roomId = bean.getRid();
                        roomType = bean.getRoomType();
                    }else {
                        layout_xq.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_MAIN_PAGE_GIFT:
                parseGiftUserInfo(data);
                break;
            case GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(data);
                break;
        }

    }

    /**
     * Every presenter failure is shown as a toast with the message as given; no view state is
     * reset.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(this ,msg);
    }

    /**
     * Picks the room screen from roomType. Types "1" and "2" open XQRoomActivity, "3" and "4" the
     * special room, "5" the angel room and "6" the audio room; any other value does nothing.
     * Callers must pass a non-null roomType, because a switch on a null String throws
     * NullPointerException.
     */
    private void joinToRoom(){
        switch (roomType) {
            case "1":
            case "2":
                // Users with the key_super_model flag and userHide equal to 2 enter a type "2"
                // room directly and skip the application dialogs that checkSpecialRoomCondition
                // shows.
                if (Preference.getBoolean(ChatGroupRoomActivity.this, "key_super_model") && Preference.getInt(ChatGroupRoomActivity.this, "userHide") == 2) {
                    XQRoomActivity.startActivity(this, roomId, roomType, false, false);
                } else {
                    // Only type "2" goes through the condition check; type "1" is opened at once.
                    if ("2".equals(roomType)) {
                        checkSpecialRoomCondition(roomId);
                    } else {
                        XQRoomActivity.startActivity(this, roomId, roomType, false, false);
                    }
                }
                break;
            case "3":
            case "4":
                XQRoomSpecialActivity.startActivity(this, roomId, roomType, false);
                break;
            case "5":
                XQRoomAngelActivity.startActivity(this, roomId, roomType,false);
                break;
            case "6":
                XQRoomAudioActivity.startActivity(ChatGroupRoomActivity.this,roomId,roomType,false);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses one of three dialogs. A user whose cached userGender is 2 gets the apply dialog with
     * no cost text. Other users get the apply dialog with the cost text when the cached diamond
     * balance is at least 20, or else a recharge dialog. For example, a balance of 20 offers the
     * application, while 19 offers recharge.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(ChatGroupRoomActivity.this, "userGender") == 2) {
            new  AlertDialog.Builder(ChatGroupRoomActivity.this)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The application is sent only when StopForbidHelper does not report a
                            // stop-up forbid. The dialog is dismissed either way.
                            if (!StopForbidHelper.isStopUpForbid(ChatGroupRoomActivity.this)){
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            // The balance checked here is the locally cached preference value, which sendGift also
            // decreases after a gift succeeds.
            if (Preference.getInt(ChatGroupRoomActivity.this, "diamond") >= 20) {
                new AlertDialog.Builder(ChatGroupRoomActivity.this)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same forbid check as the first branch, so both apply dialogs
                                // behave alike once confirmed.
                                if (!StopForbidHelper.isStopUpForbid(ChatGroupRoomActivity.this)){
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                new  AlertDialog.Builder(ChatGroupRoomActivity.this)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the recharge screen with the request code 402 and closes
                                // the dialog without sending an application.
                                UserDiamondActivity.startActivity(ChatGroupRoomActivity.this, 402);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

            }
        }
    }

    /**
     * Sends the room id to speakerExclusiveApply. Code 200 posts EVENT_APPLY_ROOM_SPECIAL_SUCCESS;
     * any other code posts EVENT_ERROR_ON_SOCKET_IN_MAIN with the parsed error. onEvent in this
     * class has no case for either event.
     */
    private void applySpecialRoom(final String rid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                    // Gson maps only the reply body; the code checked next comes from that body,
                    // not from the transport.
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.show(this, "申请失败，请稍后重试");
        }
    }


    /**
     * Registers for events, attaches the presenter, wires every view and ends by loading gifts
     * (which enters the room) and showing the balance. The steps depend on order, because the
     * enter reply is delivered as an event and needs the registration made first.
     */
    @Override
    public void initView() {
        // Must come before parseGift, which calls enterRoom; otherwise EVENT_GROUP_CHAT_ROOM_ENTER
        // could be posted with no subscriber. onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        layout_xq = findViewById(R.id.layout_xq);
        layout_xq.setVisibility(View.GONE);
        // The guard keeps joinToRoom from switching on a null roomType before the owner's page has
        // arrived.
        layout_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(roomType) && FormatUtil.isNotEmpty(roomId)){
                    joinToRoom();
                }
            }
        });

        ImageView head = findViewById(R.id.item_icon);
        // An avatar that starts with "http" is used as a full URL. Any other non-empty value is
        // treated as a path and appended to the avatar CDN prefix. parseGiftUserInfo and initRoom
        // use the same rule.
        if (FormatUtil.isNotEmpty(gAvatar)){
            if (gAvatar.startsWith("http")){
                ImageUtil.showImg(this,gAvatar,head,true);
            }else {
                ImageUtil.showImg(this,"https://cdn.example/user/avatar/v1/" + gAvatar,head,true);
            }
        }
        item_title = findViewById(R.id.item_title);
        item_title_sub = findViewById(R.id.item_title_sub);

        // A provisional value until initRoom knows the user's role. The header click passes
        // whatever value holds at click time.
        groupType = 3;
        findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfoActivity.startActivity(ChatGroupRoomActivity.this,gid,groupType);
            }
        });

        View header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText(gName);

        // Created once here and reused for every message tap. parseDialogUserInfo only refills its
        // data and callback.
        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_group_fun, null);
        dialog_fun1 = view_dialog.findViewById(R.id.dialog_fun1);
        dialog_fun2 = view_dialog.findViewById(R.id.dialog_fun2);
        dialog_fun1.setText("禁言");
        dialog_fun2.setText("踢出群组");
        // Both entries act on receiveId as set by the manage action and close the menu right away.
        // The result arrives later as EVENT_GROUP_REMOVE or EVENT_ERROR_ON_SOCKET.
        dialog_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupAdmin(4);
                funDialog.dismiss();
            }
        });
        dialog_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupAdmin(3);
                funDialog.dismiss();
            }
        });
        funDialog = new AlertDialog.Builder(this)
                .setView(view_dialog)
                .create();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // The position indexes mList directly, which is valid because the adapter was given this
        // same list. Rows whose uid is empty open nothing.
        adapter = new ChatGroupAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                GroupChatEnter.Records bean = mList.get(position);
                if (FormatUtil.isNotEmpty(bean.getUid())){
                    userPresenter.getMainPage(bean.getUid(), GET_MAIN_PAGE_DIALOG);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        btn_voice = findViewById(R.id.btn_voice);
        btn_emoji = findViewById(R.id.btn_emoji);
        btn_add = findViewById(R.id.btn_add);
        btn_send = findViewById(R.id.btn_send);
        layout_fun = findViewById(R.id.layout_fun);
        fun_gift = findViewById(R.id.fun_gift);
        layout_gift = findViewById(R.id.layout_gift);
        // Setting even a null listener makes the panel clickable. Taps on its background are then
        // consumed instead of reaching the chat list behind it.
        layout_gift.setOnClickListener(null);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);

        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // Shows the gift grid four cells per row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this,4);
        layout_gift_recycler.setLayoutManager(linearLayoutManager);

        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });

        layout_gift_icon_sub.setVisibility(View.VISIBLE);
        input_message = findViewById(R.id.input_message);
        input_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Swaps the add button for the send button while the field has text. For example,
            // typing "a" shows send, and clearing the field brings back add.
            @Override
            public void afterTextChanged(Editable s) {
                if (input_message.getText().toString().length()>0){
                    btn_send.setVisibility(View.VISIBLE);
                    btn_add.setVisibility(View.GONE);
                }else {
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);
                }
            }
        });

        // Enter is handled only on ACTION_DOWN, so one press sends once. Returning true consumes
        // the key, so no newline is inserted; key-up events fall through.
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendMessage();
                    return true;
                }
                return false;
            }});

        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(ChatGroupRoomActivity.this,"功能正在开发中……");
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Toggles the extra function panel that holds the gift entry.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_fun.getVisibility() == View.VISIBLE){
                    layout_fun.setVisibility(View.GONE);
                }else {
                    layout_fun.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the gift panel for the group owner: selects the first visible gift and targets
        // uid. Until initRoom has run, uid is null and the header fields are empty.
        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an empty giftList nothing is selected, so a later sendGift sends nothing.
                onGiftChoose(0);
                receiveId = uid;
                layout_gift.setVisibility(View.VISIBLE);
                layout_fun.setVisibility(View.GONE);
            }
        });

        // parseGift also calls enterRoom at its end, so entering the room depends on the gift data
        // loading without an exception.
        parseGift();
        updateDiamond();
    }

    /**
     * Sends the typed text with the group id to groupSend. Empty text only shows a prompt. The
     * field is cleared only when EVENT_MESSAGE_SEND arrives after code 200, so text whose send
     * failed stays in the field to be sent again.
     */
    private void sendMessage() {
        String message = input_message.getText().toString();
        if (message.length() == 0){
            ToastUtil.show(ChatGroupRoomActivity.this,"请输入要发送的消息");
            return;
        }
        // The keyboard is hidden before the request, whatever its outcome.
        SoftInputManager.hideSoftInput(this,input_message);
        try {
            JSONObject  object = new JSONObject();
            object.put("content",message);
            object.put("gid",gid);
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.groupSend", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    if (result.getCode() == 200){
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND,result.getTime()));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, "sendMessage: error");
        }

    }

    /**
     * Receives raw socket messages posted to EventBus, on the main thread. Message, gift and
     * operate routes are all parsed as Records and appended through addMessage. onGroupForbid
     * locks input when the forbidden uid is the current user. Other routes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message){
        Log.d(TAG, "onBroadCast:groupChatRoom== " + message.getBodyJson() + " route==" + message.getRoute());
        switch (message.getRoute()){
            case "onGroupMessage":
            case "onGroupGift":
            case "onGroupOperate":
                GroupChatEnter.Records bean = new Gson().fromJson(message.getBodyJson().toString(),GroupChatEnter.Records.class);
                // A kick record naming the current user shows a toast, asks other screens to
                // refresh the group list, and finishes this screen. The record is still appended
                // and the last-read time still saved below.
                if (FormatUtil.isNotEmpty(bean.getType()) && bean.getType().equals("kick") && bean.getUid().equals(Preference.getString(this,"userId"))){
                    ToastUtil.show(this,String.format("你被踢出群[%s]",groupChatEnter != null ? groupChatEnter.getName() : "" ));
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                    finish();
                }
                addMessage(bean);
                // Stores the device time, not the record time, under a per-group key. For example,
                // gid "g1" writes "g1_key_group_last_time".
                Preference.saveLong(this,gid + "_key_group_last_time",System.currentTimeMillis());
                break;
            case "onGroupForbid":
                Log.d(TAG, "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(),ActionForbid.class);
                // Only the current user's own forbid changes the input. The lock holds until
                // initRoom runs again with a forbidTime that has passed.
                if (actionForbid.getUid().equals(Preference.getString(this,"userId"))) {
                    input_message.setEnabled(false);
                    btn_add.setEnabled(false);
                    SoftInputManager.hideSoftInput(this,input_message);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
        }
    }

    /**
     * Turns one record into a chat row. Records of type "join" or "kick" become centred rows with
     * no time or role flags. Records of type "gift" and untyped records that carry a uid become
     * side rows: right for the current user, left otherwise, with owner and admin flags and a time
     * header. Gift rows also get a name and image from allGiftList. Records of any other type, and
     * side rows without a uid, are dropped.
     */
    private void addMessage(GroupChatEnter.Records bean) {
        if (FormatUtil.isNotEmpty(bean.getType())){
            switch (bean.getType()){
                case "join":
                case "kick":
                    bean.setGravity(ChatGroupAdapter.GRAVITY_CENTER);
                    mList.add(bean);
                    break;
                case "gift":
                    if (FormatUtil.isNotEmpty(bean.getUid())){
                        if (Preference.getString(this,"userId").equals(bean.getUid())){
                            bean.setGravity(ChatGroupAdapter.GRAVITY_RIGHT);
                        }else {
                            bean.setGravity(ChatGroupAdapter.GRAVITY_LEFT);
                        }
                        // The owner and admin flags come from groupChatEnter as it was at enter
                        // time, so admins changed since then keep their old flags until the next
                        // enter.
                        if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(bean.getUid())){
                            bean.setOwner(true);
                        }else {
                            bean.setOwner(false);
                        }
                        if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(bean.getUid())){
                            bean.setAdmin(true);
                        }else {
                            bean.setAdmin(false);
                        }
                        // The first row always shows its time. Later rows show it only when they
                        // come more than 180000 after the previous row. For example, 1000000
                        // followed by 1180000 shows no header, while 1180001 does.
                        if (mList.size() == 0) {
                            bean.setShowTime(true);
                        } else {
                            if (bean.getTime() - mList.get(mList.size() - 1).getTime() > 180000) {
                                bean.setShowTime(true);
                            } else {
                                bean.setShowTime(false);
                            }
                        }
                        // Matches on gift id. A record whose id is not in allGiftList keeps an
                        // empty name and path.
                        for (Gift g : allGiftList){
                            if (g.getId() == bean.getGiftId()){
                                bean.setGiftName(g.getName());
                                bean.setGiftPath("https://cdn.example/pic/xqgift/"+g.getImg());
                                break;
                            }
                        }
                        mList.add(bean);
                    }
                    break;
            }
        }else {
            // Untyped records are plain chat messages and get the same side, role and time
            // treatment as gift rows, without the gift lookup.
            if (FormatUtil.isNotEmpty(bean.getUid())){
                if (Preference.getString(this,"userId").equals(bean.getUid())){
                    bean.setGravity(ChatGroupAdapter.GRAVITY_RIGHT);
                }else {
                    bean.setGravity(ChatGroupAdapter.GRAVITY_LEFT);
                }
                if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(bean.getUid())){
                    bean.setOwner(true);
                }else {
                    bean.setOwner(false);
                }
                if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(bean.getUid())){
                    bean.setAdmin(true);
                }else {
                    bean.setAdmin(false);
                }
                if (mList.size() == 0) {
                    bean.setShowTime(true);
                } else {
                    if (bean.getTime()-mList.get(mList.size()-1).getTime() > 180000) {
                        bean.setShowTime(true);
                    } else {
                        bean.setShowTime(false);
                    }
                }
                mList.add(bean);
            }
        }
        // The whole list is pushed to the adapter again, then the view scrolls toward the end so
        // the new row comes into view.
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    /**
     * Main-thread handler for CustomEvents posted by this screen's request callbacks and by other
     * components. Each case does only view work or a follow-up request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event){
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // alertDialog is inherited from BaseActivity. It is shown once per reconnect
                // failure and dismissed again on EVENT_ROOM_RELOGIN.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(this, event.getContent());
                break;
            case CustomEvent.EVENT_MESSAGE_SEND:
                // Clears the input only after a send the server accepted.
                input_message.setText("");
                break;
            case CustomEvent.EVENT_GIFT_SEND:
                layout_gift.setVisibility(View.GONE);
                break;
            case CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER:
                // The event carries the raw reply rather than the parsed object, so the body is
                // parsed again here before initRoom rebuilds the screen.
                groupChatEnter = new Gson().fromJson(event.getMessage().getBodyJson().toString(),GroupChatEnter.class);
                initRoom();
                break;
            case CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER_FAIL:
                ToastUtil.show(this, "房间初始化失败");
                // A failed enter closes the screen, since no history or roles can be shown.
                finish();
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
                // After re-login the group is entered again. initRoom then clears and refills the
                // history, so rows already shown are replaced rather than duplicated.
                enterRoom();
                break;
            case CustomEvent.EVENT_GROUP_REMOVE:
            // Both moderation outcomes close the user dialog; funDialog was already closed when
            // its entry was tapped.
            case CustomEvent.EVENT_REFRESH_FORBID:
                ToastUtil.show(this, "操作成功");
                customDialog.dismiss();
                break;
            case CustomEvent.EVENT_GROUP_QUIT:
                finish();
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                // Rebuilding the gift lists also calls enterRoom, so new gift data re-enters the
                // group and redraws its history.
                parseGift();
                break;
        }
    }

    /**
     * Fills the gift panel header with the user returned for GET_MAIN_PAGE_GIFT and opens the
     * panel. Only the first avatar is used. receiveId is reset to the returned uid, so the send
     * goes to the user that was actually loaded.
     */
    private void parseGiftUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            MainPageResponse result = (MainPageResponse) data;
            if (result.getAvatar() != null && result.getAvatar().size() > 0) {
                String avatar = result.getAvatar().get(0);
                if (avatar.startsWith("http")){
                    ImageUtil.showImg(this, avatar, layout_gift_icon, true);
                }else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/"+avatar, layout_gift_icon, true);
                }
            }
            layout_gift_title.setText(result.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", result.getUid()));
            // Gender 2 shows the girl badge; every other value, including 0, shows the boy badge.
            if (result.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            receiveId = result.getUid();
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the tapped user's page to customDialog, first copying in this user's hasAdmin. Each
     * confirmed action arrives as a CustomEvent whose type picks the response and whose content
     * carries the value for it.
     */
    private void parseDialogUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            final MainPageResponse result = (MainPageResponse) data;
            result.setHasAdmin(hasAdmin);
            customDialog.setDataAndEvent(result, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent){
                        CustomEvent event = (CustomEvent) object;
                        switch (event.getType()){
                            case CustomEvent.EVENT_USER_GIFT:
                                // Resets the selection to the first gift and refreshes the balance
                                // label, then fetches the receiver's page. The panel opens only
                                // when that page arrives as GET_MAIN_PAGE_GIFT.
                                receiveId = event.getContent();
                                onGiftChoose(0);
                                updateDiamond();
                                userPresenter.getMainPage(receiveId,GET_MAIN_PAGE_GIFT);
                                break;
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                UserDetailPageActivity.startActivity(ChatGroupRoomActivity.this,event.getContent());
                                break;
                            case CustomEvent.EVENT_USER_MSG:
                                // Starts a private chat with the first avatar, or with null when
                                // the user has none.
                                if (result.getAvatar() != null && result.getAvatar().size()>0){
                                    ChatRoomActivity.startActivity(ChatGroupRoomActivity.this,result.getUid(),result.getNickName(),result.getAvatar().get(0),result.getGender());
                                }else {
                                    ChatRoomActivity.startActivity(ChatGroupRoomActivity.this,result.getUid(),result.getNickName(),null,result.getGender());
                                }
                                break;
                            case CustomEvent.EVENT_USER_AT:
                                // Puts "@content " in the input and moves the cursor to its end.
                                // For example, content "abc" gives "@abc " with the cursor at 5.
                                // This also replaces any text already typed.
                                input_message.setText(String.format("@%s ", event.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                break;
                            case CustomEvent.EVENT_USER_INFO_FANS:
                                UserFansActivity.startActivity(ChatGroupRoomActivity.this,event.getContent());
                                break;
                            case CustomEvent.EVENT_GROUP_CHAT_ROOM_MANAGE:
                                // Stores the target before showing the menu, because groupAdmin
                                // reads receiveId when an entry is chosen.
                                receiveId = event.getContent();
                                funDialog.show();
                                break;
                        }
                    }
                }
            });
        }
    }
    /**
     * Applies the enter reply to the screen: title, forbid state, owner details, the user's role,
     * default gift-panel header, and the full history. If the reply has no owner info, uid, role
     * and gift header keep their earlier values and only the title and history are updated.
     */
    private void initRoom() {
        if (groupChatEnter != null) {
            if (FormatUtil.isNotEmpty(groupChatEnter.getName())){
                header_title.setText(groupChatEnter.getName());
            }
            if (groupChatEnter.getOwnerInfo() != null){
                // forbidTime is compared with the device clock in milliseconds. The input stays
                // locked while the current time is earlier; otherwise input is enabled again,
                // which also lifts a lock set by onBroadCast.
                if (System.currentTimeMillis() < groupChatEnter.getForbidTime()) {
                    Log.d(TAG, "initRoom: forbidTime="+System.currentTimeMillis() + " " + groupChatEnter.getForbidTime());
                    input_message.setEnabled(false);
                    btn_add.setEnabled(false);
                    SoftInputManager.hideSoftInput(this,input_message);
                    ToastUtil.show(this, "你在当前房间被禁言");
                } else {
                    input_message.setEnabled(true);
                    btn_add.setEnabled(true);
                }
                GroupChatEnter.OwnerInfo ownerInfo = groupChatEnter.getOwnerInfo();
                // From here on, uid is the group owner. It drives the owner page request, the room
                // row check in success, and the default gift receiver.
                uid = ownerInfo.getUid();
                item_title_sub.setText(ownerInfo.getNickName());
                if (FormatUtil.isNotEmpty(uid)){
                    userPresenter.getMainPage(uid,GET_MAIN_PAGE);
                }
                // Role rule: the owner gets hasAdmin true and groupType 1; a listed admin gets
                // true and 2; anyone else gets false and 2.
                if (FormatUtil.isNotEmpty(uid) && uid.equals(Preference.getString(this,"userId"))){
                    hasAdmin = true;
                    groupType = 1;
                }else if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(Preference.getString(this,"userId"))){
                    hasAdmin = true;
                    groupType = 2;
                }else {
                    hasAdmin = false;
                    groupType = 2;
                }
                // Presets the gift panel header to the owner, matching the receiver that fun_gift
                // chooses. A missing avatar falls back to a default picture chosen by gender.
                String avatar = ownerInfo.getAvatar();
                if (FormatUtil.isNotEmpty(avatar)){
                    if (avatar.startsWith("http")){
                        ImageUtil.showImg(this, avatar, layout_gift_icon, true);
                    }else {
                        ImageUtil.showImg(this,"https://cdn.example/user/avatar/v1/" + avatar, layout_gift_icon, true);
                    }
                } else {
                    if (ownerInfo.getGender() == 2){
                        ImageUtil.showImg(this, R.drawable.default_girl, layout_gift_icon, true);
                    }else {
                        ImageUtil.showImg(this, R.drawable.default_boy, layout_gift_icon, true);
                    }
                }
                layout_gift_title.setText(ownerInfo.getNickName());
                layout_gift_title_sub.setText(String.format("ID:%s", ownerInfo.getUid()));
                if (ownerInfo.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
                }
            }

            if (groupChatEnter.getRecords()!= null){
                final ArrayList<GroupChatEnter.Records> list = groupChatEnter.getRecords();
                // Clears first, so a second enter after re-login or a gift-data change replaces
                // the history. The loop follows addMessage's rules but pushes to the adapter once,
                // after all rows are added.
                mList.clear();
                for (int i = 0; i < list.size(); i++) {
                    GroupChatEnter.Records bean = list.get(i);
                    if (FormatUtil.isNotEmpty(bean.getType())) {
                        switch (bean.getType()) {
                            case "join":
                            case "kick":
                                bean.setGravity(ChatGroupAdapter.GRAVITY_CENTER);
                                mList.add(bean);
                                break;
                            case "gift":
                                if (FormatUtil.isNotEmpty(bean.getUid())) {
                                    if (Preference.getString(this, "userId").equals(bean.getUid())) {
                                        bean.setGravity(ChatGroupAdapter.GRAVITY_RIGHT);
                                    } else {
                                        bean.setGravity(ChatGroupAdapter.GRAVITY_LEFT);
                                    }
                                    if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(bean.getUid())){
                                        bean.setOwner(true);
                                    }else {
                                        bean.setOwner(false);
                                    }
                                    if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(bean.getUid())){
                                        bean.setAdmin(true);
                                    }else {
                                        bean.setAdmin(false);
                                    }
                                    if (mList.size() == 0) {
                                        bean.setShowTime(true);
                                    } else {
                                        if (bean.getTime() - mList.get(mList.size() - 1).getTime() > 180000) {
                                            bean.setShowTime(true);
                                        } else {
                                            bean.setShowTime(false);
                                        }
                                    }

                                    // History gifts are looked up in allGiftList, which also
                                    // holds hidden and downloaded gifts.
                                    for (Gift g : allGiftList) {
                                        if (g.getId() == bean.getGiftId()) {
                                            bean.setGiftName(g.getName());
                                            bean.setGiftPath("https://cdn.example/pic/xqgift/" + g.getImg());
                                            break;
                                        }
                                    }
                                    mList.add(bean);
                                }
                                break;
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(bean.getUid())) {
                            if (Preference.getString(this, "userId").equals(bean.getUid())) {
                                bean.setGravity(ChatGroupAdapter.GRAVITY_RIGHT);
                            } else {
                                bean.setGravity(ChatGroupAdapter.GRAVITY_LEFT);
                            }
                            if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(bean.getUid())){
                                bean.setOwner(true);
                            }else {
                                bean.setOwner(false);
                            }
                            if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(bean.getUid())){
                                bean.setAdmin(true);
                            }else {
                                bean.setAdmin(false);
                            }
                            if (mList.size() == 0) {
                                bean.setShowTime(true);
                            } else {
                                if (bean.getTime() - mList.get(mList.size() - 1).getTime() > 180000) {
                                    bean.setShowTime(true);
                                } else {
                                    bean.setShowTime(false);
                                }
                            }
                            mList.add(bean);
                        }
                    }
                }
                adapter.setData(mList);
                recyclerView.smoothScrollToPosition(mList.size());
            }

        }
    }

    /**
     * Tells the server the user has left while the client is still reachable, then detaches the
     * presenter so late results find no view, and ends the EventBus registration made in initView.
     */
    @Override
    protected void onDestroy() {
        leaveRoom();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads back the extras written by startActivity. Any missing key leaves its field null.
     */
    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        gName = getIntent().getStringExtra("gName");
        gAvatar = getIntent().getStringExtra("gAvatar");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_chat_group_room;
    }

    /**
     * Asks groupEnter for the group's state and history. Success needs both error 0 and code 200.
     * The raw message is posted so onEvent can parse it on the main thread; any other reply posts
     * ENTER_FAIL, which finishes the screen. An exception here is only logged, and the screen
     * stays without history.
     */
    private void enterRoom(){
        try {
            JSONObject  object = new JSONObject();
            object.put("gid",gid);
            XQApplication.getClient().request("hall.hallHandler.groupEnter", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: enterRoom " + message.getBodyJson());
                    GroupChatEnter result = new Gson().fromJson(message.getBodyJson().toString(),GroupChatEnter.class);
                    if (result.getError() == 0 && result.getCode() == 200){
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER,message));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER_FAIL, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception e){
            Log.d(TAG, "enterRoom: error");
        }
    }

    /**
     * Sends an empty object to groupLeave and ignores the reply; onDestroy is its only caller.
     */
    private void leaveRoom(){
        try {
            JSONObject  object = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.groupLeave", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {

                }
            });
        } catch (Exception e){
            Log.d(TAG, "enterRoom: error");
        }
    }

    /**
     * Rebuilds both gift lists from scratch, installs a fresh grid adapter, then enters the room.
     * The Gift objects are new on each call, so any earlier selection is lost. An exception before
     * enterRoom skips entering, since the outer catch swallows it.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            ArrayList<Gift> listGift = DataUtil.parseAllGiftData(this);
            for (Gift gift :  listGift) {
                // Ids 99 and 100 are kept out of both lists, so they are neither shown nor used to
                // name gift records.
                if (gift.getId() == 100 || gift.getId() == 99) {
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                }
            }

            // Downloaded gifts are added only to allGiftList, so they can name history rows but
            // cannot be sent from the grid. An entry needs a non-zero id and a non-empty img. For
            // example, {"id":0} and {"id":7,"img":""} are both skipped, and malformed JSON leaves
            // the catalogue part in place.
            String giftString = Preference.getString(this,"key_gift_down");
            if (FormatUtil.isNotEmpty(giftString)){
                try {
                    JSONArray jsonArray = new JSONArray(giftString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject giftObject = jsonArray.optJSONObject(i);
                        if (giftObject != null) {
                            Gift gift = new Gift();
                            gift.setId(giftObject.optInt("id", 0));
                            gift.setName(giftObject.optString("name"));
                            gift.setImg(giftObject.optString("img"));
                            if (gift.getId() != 0 && FormatUtil.isNotEmpty(gift.getImg())) {
                                allGiftList.add(gift);
                            }
                        }
                    }
                }catch (Exception ignored){

                }
            }

            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
            enterRoom();
        } catch (Exception ignored){

        }
    }

    /**
     * Marks the gift at position as selected and clears every other one. A position outside the
     * list clears all selections, so nothing would be sent.
     */
    private void onGiftChoose(final int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    /**
     * Shows the cached balance. Values over 10000 are divided by 10000 and rounded half-up to two
     * decimals before the suffix is added. For example, 12345 becomes 1.2345 and then "1.23",
     * while exactly 10000 is shown as 10000. The division by 10000 always ends, so divide without
     * a rounding mode cannot throw here.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder sb = new StringBuilder();
        sb.append("剩余:");
        if (diamond > 10000) {
            BigDecimal bd = new BigDecimal(diamond).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
            sb.append(bd);
            sb.append("万");
        } else {
            sb.append(diamond);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }
    /**
     * Sends the first selected gift in giftList. When nothing is selected, nothing is sent.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                break;
            }
        }
    }

    /**
     * Checks the cached balance against the price in effect, then sends one gift to receiveId. The
     * discount price applies when both discount bounds are set and the current time lies within
     * them, both ends included. For example, with balance 50, price 60 and discount price 40
     * inside the window, the send goes ahead.
     */
    private void sendGift(final Gift gift) {
        int diamond = Preference.getInt(this, "diamond");
        if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
            long discountEndTime = Long.parseLong(gift.getDiscountEnd());
            long discountStartTime = Long.parseLong(gift.getDiscountStart());
            if (discountStartTime <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEndTime) {
                // 处于优惠时间 查看优惠爱心是否满足
                if (diamond < gift.getDiscountDiamond()) {
                    ToastUtil.show(this, "爱心不足");
                    return;
                }
            } else {
                if (diamond < gift.getDiamond()) {
                    ToastUtil.show(this, "爱心不足");
                    return;
                }
            }
        } else {
            if (diamond < gift.getDiamond()) {
                ToastUtil.show(this, "爱心不足");
                return;
            }
        }
        try {
            JSONObject  object = new JSONObject();
            // The request names the group type and pays in the "diamond" currency, one gift per
            // send.
            object.put("type","group");
            object.put("receiverId",receiveId);
            object.put("giftId",gift.getId());
            object.put("giftAmount",1);
            object.put("giftCurType","diamond");
            Log.d(TAG, "sendGift: " + object.toString());
            XQApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    // On code 200 the cached balance is reduced by the price, with the discount
                    // window checked again at reply time. The matching gift comes from giftList,
                    // so the sent gift must still be in the current list for any deduction to
                    // happen.
                    if (result.getCode() == 200){
                        for (Gift g : giftList){
                            if (g.getId() == gift.getId()){
                                int diamond = Preference.getInt(ChatGroupRoomActivity.this, "diamond");
                                if (FormatUtil.isNotEmpty(g.getDiscountEnd()) && FormatUtil.isNotEmpty(g.getDiscountStart())) {
                                    long discountEndTime = Long.parseLong(g.getDiscountEnd());
                                    long discountStartTime = Long.parseLong(g.getDiscountStart());
                                    if (discountStartTime <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEndTime) {
                                        Preference.saveInt(ChatGroupRoomActivity.this, "diamond", diamond - g.getDiscountDiamond());
                                    } else {
                                        Preference.saveInt(ChatGroupRoomActivity.this, "diamond", diamond - g.getDiamond());
                                    }
                                } else {
                                    Preference.saveInt(ChatGroupRoomActivity.this, "diamond", diamond - g.getDiamond());
                                }
                                break;
                            }
                        }
                        // EVENT_GIFT_SEND closes the gift panel in onEvent.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND,result.getTime(),gift));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        }catch (Exception e){
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Asks groupForbid to silence receiveId in this group, sending 24 as the time. Success is
     * judged only by error 0 and posts EVENT_REFRESH_FORBID, which shows a toast and closes the
     * user dialog.
     */
    private void changeSpeakerForbid() {
        try {
            JSONObject  object = new JSONObject();
            object.put("forbidId",receiveId);
            object.put("gid",gid);
            object.put("time",24);
            XQApplication.getClient().request("chat.chatHandler.groupForbid", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse result = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (result.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception ignored){

        }
    }

    /**
     * Sends a group operation code with the target receiveId to groupAdmin; funDialog passes 4 for
     * its first entry and 3 for its second. Success is judged only by error 0 and posts
     * EVENT_GROUP_REMOVE for either code. Failures post the parsed error for onEvent to show as a
     * toast.
     */
    private void groupAdmin(int type){
        try {
            JSONObject  object = new JSONObject();
            object.put("gid",gid);
            object.put("operatedId",receiveId);
            object.put("type",type);
            XQApplication.getClient().request("hall.hallHandler.groupAdmin", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    GroupInfoResponse result = new Gson().fromJson(message.getBodyJson().toString(), GroupInfoResponse.class);
                    Log.d(TAG, "onData: groupAdmin" + message.getBodyJson());
                    if (result.getError() == 0){
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REMOVE,message));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(result.getError())));
                    }
                }
            });
        } catch (Exception ignored){

        }
    }

}
