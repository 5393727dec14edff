/*
 * Shows a contact page whose button opens a chat with the fixed user id "10001". initView
 * prefetches that user's main page through UserPresenter, and success caches the nickname, first
 * avatar and gender. A tap opens the chat at once if a nickname is cached. Otherwise it sets
 * loading and requests the page again, and success opens the chat once the data arrives.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;

public class ContactActivity extends BaseActivity implements UserView {

    /**
     * Set only by a tap that found no cached nickname. It lets the response to that request open
     * the chat, while the initial prefetch only fills the cache.
     */
    private boolean loading;

    private UserPresenter userPresenter;

    private String nickName;
    private String avatar;
    private int gender;

    @Override
    public void success(int code, Object data) {
        if (code == GET_MAIN_PAGE) {
            if (data instanceof MainPageResponse) {
                MainPageResponse response = (MainPageResponse) data;
                nickName = response.getNickName();
                // The avatar is taken only from a non-empty list; otherwise it keeps its prior
                // value, which is null on first load.
                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                    avatar = response.getAvatar().get(0);
                }
                gender = response.getGender();
                // Cleared before the chat opens, so one tap opens at most one chat from this
                // branch.
                if (this.loading) {
                    this.loading = false;
                    ChatRoomActivity.startActivity(this, "10001",
                            nickName, avatar, gender);
                }
            }
        }
    }

    @Override
    public void failed(String error) {
        // Shows the error only; loading stays set, so a later successful response still opens the
        // chat.
        ToastUtil.show(this, error);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean status) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_contact;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        View ui_header = findViewById(R.id.layout_header);
        View btn_tab_back = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        ui_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        btn_tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("联系方式");

        findViewById(R.id.btn_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname alone decides whether the cache counts as filled; the avatar may
                // still be null here.
                if (FormatUtil.isNotEmpty(nickName)) {
                    ChatRoomActivity.startActivity(ContactActivity.this, "10001",
                            nickName, avatar, gender);
                } else {
                    loading = true;
                    userPresenter.getMainPage("10001", GET_MAIN_PAGE);
                }
            }
        });



        // Created after the click listener is set; the listener reads the field only when tapped,
        // by which time it is assigned.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        userPresenter.getMainPage("10001", GET_MAIN_PAGE);
    }

    @Override
    protected void onDestroy() {
        // Detaches this view from the presenter before the activity is torn down.
        userPresenter.detachView();
        super.onDestroy();
    }
}
