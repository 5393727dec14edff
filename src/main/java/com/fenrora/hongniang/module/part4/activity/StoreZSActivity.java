/*
 * Lets the user pick the recipient of a shop effect item, then pays for the gift and announces it.
 * The item arrives as a serializable intent extra. The friend list and single-ID lookups come back
 * through the UserPresenter callbacks, and tapping a row binds the send dialog. Confirming sends
 * an effectSend request over the socket client. On success that request posts an EventBus event,
 * which starts a private-message request; when that succeeds, a second event stores a local chat
 * record and closes the screen. curUser carries the chosen recipient across these asynchronous
 * steps.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FriendsZSAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeZBSendDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class StoreZSActivity extends BaseActivity implements UserView{
    private static final String TAG = "StoreZSActivity";
    private EditText edit_content;
    private FriendsZSAdapter adapter;
    private ArrayList<User> mList;
    /**
     * Holds the full friend list from the last GET_FRIEND_LIST result. mList is what the adapter
     * shows, and it is refilled from this list when the search box is emptied.
     */
    private ArrayList<User> allList;
    private UserPresenter userPresenter;
    private TypeZBSendDialog typeZBSendDialog;
    private ConfigResponse.EffectShop effectShop;
    /**
     * The recipient of the pending gift. A row tap sets it, an ID search clears it and the lookup
     * result sets it again. shopBuy, sendMessage and the record written in onEvent all read it.
     */
    private User curUser;

    /**
     * effectShop must be Serializable, because parseIntent reads it back with getSerializableExtra
     * under the same key.
     */
    public static void startActivity(Context context , ConfigResponse.EffectShop effectShop){
        Intent intent = new Intent(context,StoreZSActivity.class);
        intent.putExtra("effectShop" , effectShop);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so gift events posted from the socket
        // callbacks reach onEvent only while the activity exists.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(Color.WHITE);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("选择所赠送好友");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        mList = new ArrayList<>();
        allList = new ArrayList<>();
        // Positions index into mList, the same list the adapter displays, so a tap maps to the
        // user in that row, including a lone search result.
        adapter = new FriendsZSAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                User bean = mList.get(position);
                buyZS(bean);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // This call is asynchronous; rows appear when success receives GET_FRIEND_LIST.
        userPresenter.getFriendList();

        edit_content = findViewById(R.id.edit_content);
        View btn_search = findViewById(R.id.btn_search);

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing does not filter the list. Only an emptied field restores the full list,
                // and a search result stays on screen until the text is cleared.
                if(edit_content.getText().toString().length()==0){
                    mList.clear();
                    mList.addAll(allList);
                    adapter.setData(mList);
                }
            }
        });

        edit_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN keeps Enter from searching twice, once on press and once on
                // release. Returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    checkFriendId(edit_content.getText().toString());
                    return true;
                }
                return false;
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFriendId(edit_content.getText().toString());
            }
        });
    }

    @Override
    public void parseIntent() {
        // Every gift step reads this item's type, id, price or name, so the extra is required.
        effectShop= (ConfigResponse.EffectShop) getIntent().getSerializableExtra("effectShop");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_zb_zs;
    }

    @Override
    public void success(int code, Object response) {
        switch (code){
            case GET_FRIEND_LIST:
                if(response instanceof FriendsResponse){
                    // allList takes the response's list object and mList receives its elements as
                    // a separate ArrayList, so later mList.clear() calls leave allList intact.
                    FriendsResponse friendsResponse= (FriendsResponse) response;
                    mList.clear();
                    allList.clear();
                    allList = friendsResponse.getFriendList();
                    mList.addAll(allList);
                    adapter.setData(mList);
                }
                break;
            case GET_MAIN_PAGE:
                // A looked-up user replaces the displayed list with a single row. Only the first
                // avatar is kept, and a null or empty avatar list leaves the avatar unset.
                if(response instanceof MainPageResponse){
                    MainPageResponse receive = (MainPageResponse) response;
                    curUser = new User();
                    curUser.setGender(receive.getGender());
                    if(receive.getAvatar()!=null&&receive.getAvatar().size()>0){
                        curUser.setAvatar(receive.getAvatar().get(0));
                    }
                    curUser.setNickName(receive.getNickName());
                    curUser.setAge(receive.getAge());
                    curUser.setLocation(receive.getLocation());
                    curUser.setHeadId(receive.getHeadId());
                    curUser.setHeadType(receive.getHeadType());
                    curUser.setHeight(receive.getHeight());
                    curUser.setUid(receive.getUid());
                    curUser.setVipType(receive.getVipType());
                    curUser.setVipEndTime(receive.getVipEndTime());

                    mList.clear();
                    mList.add(curUser);
                    adapter.setData(mList);

                }

                break;
        }
    }

    private void buyZS(User bean) {
        // Stored before the dialog is bound, so the confirm callback and the later events act on
        // this user.
        this.curUser = bean;
        // One dialog is created lazily and reused; each tap rebinds its item, its user and the
        // confirm callback.
        if(typeZBSendDialog==null){
            typeZBSendDialog=new TypeZBSendDialog(this,R.style.UserPreferDialogStyle);
        }
        typeZBSendDialog.setDataAndEvent(effectShop, curUser, new TypeZBSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(String name) {
                shopBuy(name);
            }
        });
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard, which
        // the text passed to onConfirm relies on.
        if(typeZBSendDialog.getWindow()!=null){
            typeZBSendDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private void shopBuy(String name) {
        // Guards against a confirm with no recipient, for example while an ID lookup has cleared
        // curUser.
        if(curUser==null){
            return;
        }
        // The balance check uses the locally stored count. With 100 stored and a price of 30 the
        // request is sent; with 20 stored it stops here with a toast.
        int diamond = Preference.getInt(this , "diamond");
        if(diamond< effectShop.getDiamond()){
            ToastUtil.show(this,"爱心不足");
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type",effectShop.getType());
            jsonObject.put("effectId",effectShop.getEffectId());
            jsonObject.put("receiverId",curUser.getUid());
            jsonObject.put("content",name);
            Log.d(TAG , "shopBuy: "+jsonObject.toString());
            // The response callback only updates the stored balance and posts events. All UI work
            // happens in onEvent, which EventBus runs on the main thread.
            XQApplication.getClient().request("hall.hallHandler.effectSend", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    BaseResponse baseBean = new Gson().fromJson(data.getBodyJson().toString() , BaseResponse.class);
                    Log.d(TAG,"onData: "+data.getBodyJson().toString());
                    // Error 0 means success. The stored balance then drops by the price (for
                    // example 100 becomes 70), so later checks see the spend.
                    if(baseBean.getError()==0){
                        int diamond = Preference.getInt(StoreZSActivity.this , "diamond");
                        Preference.saveInt(StoreZSActivity.this , "diamond" ,diamond - effectShop.getDiamond());
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_BUY_SEND, data.getBodyJson().toString()));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseBean.getError())));

                    }
                }
            });
        }catch (Exception e){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            // Second step of the chain: once the purchase succeeds, the gift notice goes out as a
            // private message.
            case CustomEvent.EVENT_SHOP_BUY_SEND:
                ToastUtil.show(this,"礼物赠送成功");
                sendMessage();
                break;
            case CustomEvent.EVENT_SHOP_BUY_SEND_CANCEL:
                // Closes the screen without sending anything.
                finish();
                break;
            // Final step, reached after sendMessage got code 200. The notice is stored as a local
            // chat record and the screen closes.
            case CustomEvent.EVENT_MESSAGE_SEND_SELF:
                // 保存消息记录
                Message msg = new Message();
                msg.setUid(Preference.getString(this, "userId"));
                msg.setOtherId(curUser.getUid());
                // This text must match the one built in sendMessage, so the stored record shows
                // what was actually sent. For example, type head with item name X yields the
                // head-frame sentence naming X.
                switch (effectShop.getType()){
                    case "bg"://背景
                        msg.setContent(String.format("送给你“%s”背景装扮，希望你能喜欢～",effectShop.getName()));
                        break;
                    case "head"://头像框
                        msg.setContent(String.format("送给你“%s”头像框，希望你能喜欢～",effectShop.getName()));
                        break;
                    case "enter"://进场特效
                        msg.setContent(String.format("送给你“%s”进场特效，希望你能喜欢～",effectShop.getName()));
                        break;
                    default:
                        msg.setContent(String.format("送给你“%s”装扮，希望你能喜欢～",effectShop.getName()));
                        break;
                }

                // The time comes from the server reply carried by the event, so the record uses
                // the server's timestamp.
                msg.setTime(customEvent.getTime());
                // nickName and avatar hold the recipient's details, while the other* fields hold
                // the local user's stored name and avatar.
                msg.setNickName(curUser.getNickName());
                msg.setAvatar(curUser.getAvatar());
                msg.setOtherNickName(Preference.getString(this, "userName"));
                msg.setOtherAvatar(Preference.getString(this, "avatar"));
                msg.setGender(Preference.getInt(this, "userGender"));
                msg.setMsgType(1002);
                msg.setHeadType(curUser.getHeadType());
                msg.setVipType(curUser.getVipType());
                msg.insert();

                finish();
                break;
        }
    }

    /**
     * Announces the gift to the recipient through sendPrivate. Its content switch mirrors the one
     * in onEvent, so a change to either must be made in both.
     */
    private void sendMessage() {
        try {
            JSONObject jsonObject = new JSONObject();
            switch (effectShop.getType()){
                case "bg"://背景
                    jsonObject.put("content",String.format("送给你“%s”背景装扮，希望你能喜欢～",effectShop.getName()));
                    break;
                case "head"://头像框
                    jsonObject.put("content",String.format("送给你“%s”头像框，希望你能喜欢～",effectShop.getName()));
                    break;
                case "enter"://进场特效
                    jsonObject.put("content",String.format("送给你“%s”进场特效，希望你能喜欢～",effectShop.getName()));
                    break;
                default:
                    jsonObject.put("content",String.format("送给你“%s”装扮，希望你能喜欢～",effectShop.getName()));
                    break;
            }
            jsonObject.put("receiverId", curUser.getUid());
            Log.d(TAG, "sendMessage: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.sendPrivate", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData:sendMessage " + data.getBodyJson());
                    BaseResponse baseBean = new Gson().fromJson(data.getBodyJson().toString() , BaseResponse.class);
                    // Success here is judged by code 200, whereas the purchase reply checks error
                    // 0. The reply's time is forwarded so the local record can use it.
                    if (baseBean.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND_SELF, baseBean.getTime()));

                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseBean.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    private void checkFriendId(String id) {
        // Hides the keyboard before validating, so it closes even when the ID is empty.
        SoftInputManager.hideSoftInput(this,edit_content);
        if(FormatUtil.isEmpty(id)){
            ToastUtil.show(this,"请输入好友的ID");
            return;
        }
        // Cleared so that a confirm made before the lookup returns has no recipient; success sets
        // curUser again under GET_MAIN_PAGE.
        curUser = null;
        userPresenter.getMainPage(id , GET_MAIN_PAGE);
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this,error);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching this activity once it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }
}
