/*
 * Lets the user look up another user by ID, shows that user on a profile card, and sends a binding
 * invitation to them over the Pomelo socket client. initView sets up the presenter, the EventBus
 * registration, the confirm dialog and the Enter-key search. search() asks the presenter for the
 * user, and the result comes back through success(), which fills the card and stores the user in
 * bean. The card's action opens mDialog, and confirming it calls sendMessage(), which reads bean.
 * The socket reply is posted as a CustomEvent and handled in onEvent().
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.SuperSearchResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DDBindActivity extends BaseActivity implements UserView {

    /**
     * Attached in initView and detached in onDestroy; its search results come back through
     * success() and failed().
     */
    private UserPresenter userPresenter;

    private EditText edit_search;

    private View layout_user;

    private ImageView item_icon;
    private ImageView item_tag;
    private TextView item_title;
    private TextView item_title_sub;
    private TextView item_fun3;
    private View item_fun2;
    private TextView tv_count;
    private TextView tv_time;

    /**
     * Built once in initView and reused for every search result; its positive button calls
     * sendMessage(), which depends on bean having been set by a search.
     */
    private AlertDialog mDialog;

    @Override
    protected void setFitsSystemWindows(boolean isMicroPage) {
        // Always passes false, whatever the argument is.
        super.setFitsSystemWindows(false);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DDBindActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_dd_bind;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Paired with the unregister in onDestroy; onEvent() receives nothing without it.
        EventBus.getDefault().register(this);

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_header_new);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("绑定红娘/月老");

        mDialog = new AlertDialog.Builder(this)
                .setMessage("是否确认绑定操作？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendMessage();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

        item_icon = findViewById(R.id.item_icon);
        item_tag = findViewById(R.id.item_tag);
        item_title = findViewById(R.id.item_title);
        item_title_sub = findViewById(R.id.item_title_sub);
        item_fun3 = findViewById(R.id.item_fun3);
        item_fun2 = findViewById(R.id.item_fun2);
        tv_count = findViewById(R.id.tv_count);
        tv_time = findViewById(R.id.tv_time);

        layout_user = findViewById(R.id.layout_user);

        edit_search = findViewById(R.id.edit_search);
        // Only the ACTION_DOWN of Enter triggers a search, so the matching ACTION_UP does not
        // search a second time. Returning true consumes Enter; every other key returns false so
        // normal typing goes through.
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Empty input shows a hint toast and sends no request. Otherwise the keyboard is hidden and
     * focus cleared before superSearch runs; the answer arrives in success() with SUPER_SEARCH, or
     * in failed().
     */
    private void search() {
        String searchId = edit_search.getText().toString();
        if (FormatUtil.isEmpty(searchId)) {
            ToastUtil.show(this, "输入ID搜索用户");
            return;
        }
        SoftInputManager.hideSoftInput(this, edit_search);
        edit_search.clearFocus();
        userPresenter.superSearch(searchId);
    }

    /**
     * The user from the last successful search, set in success() and read by sendMessage() and the
     * chat click listener; it is null until a search returns a user.
     */
    private SuperSearchResponse.UserInfo bean;
    /**
     * Runs on the main thread, so it can show toasts and dialogs for events posted from the socket
     * callback. EVENT_DD_BIND is posted only when the invite reply has code 200.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_DD_BIND:
                ToastUtil.show(this, "绑定消息发送成功，请等待对方确认");
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // The isShowing checks mean repeated reconnect-failed or relogin events neither
                // show the dialog twice nor dismiss a hidden one.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Builds the body {receiverId: bean uid, type "supervisorInvite", content fixed label} and
     * sends it on the "hall.hallHandler.sendPrivate" route. The reply body is parsed into
     * BaseResponse. Code 200 posts EVENT_DD_BIND with the response time; any other code posts
     * EVENT_ERROR_ON_SOCKET with the parsed error. The outcome goes through EventBus instead of
     * touching views inside the callback.
     */
    private void sendMessage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", bean.getUid());
            jsonObject.put("type", "supervisorInvite");
            jsonObject.put("content", "【督导绑定消息】");

            XQApplication.getClient().request("hall.hallHandler.sendPrivate",
                    jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault()
                                .post(new CustomEvent(CustomEvent.EVENT_DD_BIND, response.getTime()));
                    } else {
                        EventBus.getDefault()
                                .post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Acts only on SUPER_SEARCH with a SuperSearchResponse. A response with no userInfo leaves the
     * card and bean exactly as they were.
     */
    @Override
    public void success(int type, Object object) {
        if (type == SUPER_SEARCH) {
            if (object instanceof SuperSearchResponse) {
                SuperSearchResponse response = (SuperSearchResponse) object;
                if (response.getUserInfo() != null) {
                    layout_user.setVisibility(View.VISIBLE);

                    bean = response.getUserInfo();
                    // An avatar starting with "http" is used as is; any other value is treated as
                    // a path and appended to the CDN prefix, so "a.jpg" becomes the prefix plus
                    // "a.jpg". An empty avatar falls back to a default picture: gender 2 gets the
                    // girl image, any other gender the boy image.
                    if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                        if (bean.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(this, bean.getAvatar(), item_icon, true);
                        } else {
                            ImageUtil.showImg(this, "https://avatar-cdn.example/user/avatar/v1/" + bean.getAvatar(), item_icon, true);
                        }
                    } else {
                        if (bean.getGender() == 2) {
                            ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
                        } else {
                            ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
                        }
                    }

                    tv_count.setText(String.format("%s场", bean.getHostCount()));
                    tv_time.setText(String.format("%s小时", bean.getHostTime()));
                    item_title.setText(bean.getNickName());
                    // The matchmaker value picks the tag and the action. 3 and 2 are supervisors
                    // with different icons and no action. 1 is a matchmaker who can be bound
                    // unless isBind() is true. Any other value is treated as not a matchmaker.
                    // Only case 1 when not yet bound attaches the listener that opens mDialog.
                    switch (bean.getMatchmaker()) {
                        case 3:
                            item_tag.setImageResource(R.drawable.icon_jdd_new);
                            item_fun3.setText("该用户为督导");
                            item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                            item_fun3.setOnClickListener(null);
                            break;
                        case 2:
                            item_tag.setImageResource(R.drawable.icon_dd_new);
                            item_fun3.setText("该用户为督导");
                            item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                            item_fun3.setOnClickListener(null);
                            break;
                        case 1:
                            // Gender 1 gets the yl icon and 2 gets the hn icon. Any other gender
                            // leaves item_tag showing whatever image it already had.
                            if (bean.getGender() == 1) {
                                item_tag.setImageResource(R.drawable.icon_yl_new);
                            } else if (bean.getGender() == 2) {
                                item_tag.setImageResource(R.drawable.icon_hn_new);
                            }

                            if (bean.isBind()) {
                                item_fun3.setText("该用户已被绑定");
                                item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                                // The same views are reused for every search, so clearing the
                                // listener stops a previous result's bind action from staying
                                // active.
                                item_fun3.setOnClickListener(null);
                            } else {
                                item_fun3.setText("申请绑定红娘/月老");
                                item_fun3.setTextColor(getResources().getColor(R.color.color_hn_red));
                                item_fun3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mDialog.show();
                                    }
                                });
                            }
                            break;
                        default:
                            item_tag.setImageDrawable(null);
                            item_fun3.setText("该用户不是红娘/月老");
                            item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                            item_fun3.setOnClickListener(null);
                            break;
                    }
                    item_title_sub.setText(String.format("ID:%s", bean.getUid()));
                    // The listener reads bean when clicked, so the chat always opens with the most
                    // recently found user.
                    item_fun2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatRoomActivity.startActivity(DDBindActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), bean.getHeadType());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Detaching and unregistering come before super.onDestroy, so no presenter result or event
        // reaches the destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
