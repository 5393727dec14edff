/*
 * Looks up one user by the ID typed into the search field and lets the current user send that user
 * an appointment request over the socket client. Pressing Enter calls search(), the presenter
 * answers through success(SUPER_SEARCH), and that fills the user card and stores the result in
 * bean. The appoint button opens mDialog, whose confirm button calls sendMessage(). The socket
 * reply comes back only as a CustomEvent posted through EventBus and handled in onEvent on the
 * main thread. initView must run before any presenter callback or click, since it creates the
 * views, the dialog and the presenter.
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

public class DDRenMingActivity extends BaseActivity implements UserView {

    /**
     * Attached to this view in initView and detached in onDestroy; results come back through
     * success with a request code, and errors come back through failed.
     */
    private UserPresenter userPresenter;

    /**
     * Built once in initView and reused for every search; it is shown only from the appoint button
     * of a found user whose matchmaker value falls in the default case.
     */
    private AlertDialog mDialog;

    private ImageView item_icon;
    private ImageView item_tag;
    private TextView item_title;
    private TextView item_title_sub;
    private TextView item_fun3;
    private TextView tv_count;
    private TextView tv_time;
    private View item_fun2;
    private View layout_user;

    private EditText edit_search;

    /**
     * Null until a search returns user info, then replaced by each such result; the chat button
     * and sendMessage read it at click time, not at the time the listener was set.
     */
    private SuperSearchResponse.UserInfo bean;

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever argument the caller gives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int what, Object response) {
        switch (what) {
            // super search result
            case SUPER_SEARCH:
                // A response with no user info leaves the card, its listeners and bean exactly as
                // the previous search left them.
                if (response instanceof SuperSearchResponse) {
                    SuperSearchResponse tempResponse = (SuperSearchResponse) response;
                    if(tempResponse.getUserInfo()!=null){
                        layout_user.setVisibility(View.VISIBLE);
                        bean = tempResponse.getUserInfo();
                        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                            // Avatar values that already start with "http" are used as-is; any
                            // other value is treated as a path and appended to a fixed CDN prefix,
                            // e.g. "a.jpg" becomes that prefix followed by "a.jpg".
                            if (bean.getAvatar().startsWith("http"))
                                ImageUtil.showImg(this, bean.getAvatar(), item_icon, true);
                            else
                                ImageUtil.showImg(this, "https://a-cdn.media-host.example/user/avatar/v1/" + bean.getAvatar(), item_icon, true);
                        } else {
                            // With no avatar, gender 2 gets the girl placeholder and every other
                            // gender value gets the boy placeholder.
                            if (bean.getGender() == 2)
                                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
                            else
                                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
                        }

                        // Counts are formatted with %s, so a host count of 12 shows "12场" and a
                        // host time of 3 shows "3小时".
                        tv_count.setText(String.format("%s场", bean.getHostCount()));
                        tv_time.setText(String.format("%s小时", bean.getHostTime()));

                        item_title.setText(bean.getNickName());
                        // Matchmaker values 2 and 3 show the same label with different icons; any
                        // other value clears item_tag and shows the appoint label.
                        switch (bean.getMatchmaker()) {
                            case 1:
                                // Only genders 1 and 2 set an icon here; any other gender leaves
                                // item_tag showing whatever the previous result set.
                                switch (bean.getGender()) {
                                    case 1:
                                        item_tag.setImageResource(R.drawable.icon_yl_new);
                                        break;
                                    case 2:
                                        item_tag.setImageResource(R.drawable.icon_hn_new);
                                        break;
                                }
                                item_fun3.setText("该用户为红娘/月老");
                                item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                                // The views are reused across searches, so the appoint listener
                                // from an earlier default-case result must be removed here, or
                                // tapping would still open the dialog.
                                item_fun3.setOnClickListener(null);
                                break;
                            case 2:
                                item_tag.setImageResource(R.drawable.icon_dd_new);
                                item_fun3.setText("该用户为督导");
                                item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                                item_fun3.setOnClickListener(null);
                                break;
                            case 3:
                                item_tag.setImageResource(R.drawable.icon_jdd_new);
                                item_fun3.setText("该用户为督导");
                                item_fun3.setTextColor(getResources().getColor(R.color.color_gray));
                                item_fun3.setOnClickListener(null);
                                break;
                            default:
                                item_tag.setImageDrawable(null);
                                item_fun3.setText("任命红娘/月老");
                                item_fun3.setTextColor(getResources().getColor(R.color.color_hn_red));
                                item_fun3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.show();
                                    }
                                });
                                break;
                        }
                        item_title_sub.setText(String.format("ID:%s", bean.getUid()));

                        // Reset on every successful search; it reads bean when tapped, so it
                        // always opens a chat with the latest user found.
                        item_fun2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatRoomActivity.startActivity(DDRenMingActivity.this,
                                        bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), bean.getHeadType());
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // The error text from the presenter is shown as-is in a toast.
        ToastUtil.show(this, error);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Needed for onEvent to receive posts; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_header_new);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("任命红娘/月老");

        // The confirm button calls sendMessage before it dismisses the dialog; the request goes to
        // whatever bean holds at the moment of the tap.
        mDialog = new AlertDialog.Builder(this)
                .setMessage("是否确认任命操作？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendMessage();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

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
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down starts a search, and returning true consumes it; the
                // key-up and all other keys return false and go to the EditText's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        String uid = edit_search.getText().toString();
        // Empty input shows a hint toast and sends no request.
        if (FormatUtil.isEmpty(uid)) {
            ToastUtil.show(DDRenMingActivity.this, "输入ID搜索用户");
            return;
        }

        // The keyboard is hidden and focus cleared before the request, so the result card is not
        // covered by the keyboard.
        SoftInputManager.hideSoftInput(DDRenMingActivity.this, edit_search);
        edit_search.clearFocus();

        userPresenter.superSearch(uid);
    }

    /**
     * MAIN mode matters because sendMessage posts from the socket callback; delivery on the main
     * thread lets this method touch dialogs and toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // show loading dialog
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // The isShowing checks make repeated reconnect events show the inherited
                // alertDialog only once, and make a relogin event with no dialog open do nothing.
                if (!alertDialog.isShowing())
                    alertDialog.show();
                break;
            // hide loading dialog
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
                break;
            // appointment message sent
            case CustomEvent.EVENT_DD_BIND:
                ToastUtil.show(this, "任命消息发送成功，请等待对方确认");
                break;
        }
    }

    /**
     * Sends a private message of type "supervisorAppoint" to bean's uid on the
     * hall.hallHandler.sendPrivate route. The reply callback does not touch views. It posts
     * EVENT_DD_BIND with the reply time when the code is 200, and otherwise EVENT_ERROR_ON_SOCKET
     * with the parsed error, a type this activity's onEvent does not handle.
     */
    private void sendMessage() {
        try {
            JSONObject params = new JSONObject();
            params.put("receiverId", bean.getUid());
            params.put("type", "supervisorAppoint");
            params.put("content", "【督导任命红娘消息】");

            XQApplication.getClient().request("hall.hallHandler.sendPrivate", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DD_BIND, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the EventBus subscription ended before super.onDestroy, so
        // no later result reaches a destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Puts no extras on the intent, which matches the empty parseIntent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DDRenMingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        // The layout must contain every id that initView looks up.
        return R.layout.activity_manager_dd_rm;
    }
}
