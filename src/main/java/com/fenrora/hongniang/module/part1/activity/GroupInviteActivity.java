/*
 * Lists the user's friends so they can be invited into the group whose gid came in the Intent.
 * initView attaches UserPresenter and requests the friend list, which success copies into the
 * adapter. Tapping a row opens that friend's profile, while the invite action sends a groupInvite
 * request over the socket client. Its callback posts a CustomEvent carrying the invited uid, and
 * onEvent, running on the main thread, marks that friend as applied or shows the error.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GroupInviteAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GroupInviteActivity extends BaseActivity implements UserView {
    public static void startActivity(Context context, String gid) {
        Intent it = new Intent(context, GroupInviteActivity.class);
        it.putExtra("gid", gid);
        context.startActivity(it);
    }

    private UserPresenter userPresenter;

    private String gid;

    private ArrayList<User> mList;
    private GroupInviteAdapter adapter;
    private int invitePos;

    @Override
    public void success(int key, Object object) {
        // Only friend-list results are used; a null or empty friend list still clears the rows.
        if (key == GET_FRIEND_LIST && object instanceof FriendsResponse) {
            FriendsResponse friendsResponse = (FriendsResponse) object;
            mList.clear();
            if (friendsResponse.getFriendList() != null && friendsResponse.getFriendList().size()>0) {
                mList.addAll(friendsResponse.getFriendList());
            }
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Registration precedes any request so invite results posted on EventBus are received;
        // onDestroy undoes it together with the presenter.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("邀请新成员");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new GroupInviteAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Taps at positions the list does not hold are ignored.
                if (position < mList.size()) {
                    UserDetailPageActivity.startActivity(GroupInviteActivity.this, mList.get(position).getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    User user = mList.get(position);
                    // Friends already flagged applied are skipped, so tapping them again sends no
                    // new invite.
                    if(!user.isApply()){
                        // The most recently tapped row is remembered. The success event carries the
                        // invited uid, so the matching row is marked.
                        invitePos=position;
                        groupInvite(user.getUid());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData(){
        userPresenter.getFriendList();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()){
            case CustomEvent.EVENT_GROUP_INVITE:
                // On invite success, the row of the invited friend is flagged applied and the list is
                // redrawn, so its invite action is disabled.
                for (int i = 0; i < mList.size(); i++) {
                    User user = mList.get(i);
                    // A null content matches no row; otherwise every row holding that uid is
                    // flagged, and the adapter is refreshed even if none matched.
                    if (event.getContent() != null && event.getContent().equals(user.getUid())) {
                        user.setApply(true);
                        mList.set(i, user);
                    }
                }
                adapter.setData(mList);
                ToastUtil.show(this, "发送成功");
                break;
            case CustomEvent.EVENT_GROUP_INVITE_ERROR:
                ToastUtil.show(this, event.getContent());
                break;
        }
    }


    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
    }

    /**
     * 邀请好友加入群组
     */
    private void groupInvite(String invitedId){
        // The uid is sent and also kept by the callback, which echoes it in EVENT_GROUP_INVITE;
        // content is a fixed label, and exceptions while building or sending are dropped silently.
        try {
            JSONObject params = new JSONObject();
            params.put("gid", gid);
            params.put("invitedId", invitedId);
            params.put("content", "【群组邀请】");
            XQApplication.getClient().request("hall.hallHandler.groupInvite", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Success requires error 0 and code 200; any other reply becomes
                    // EVENT_GROUP_INVITE_ERROR with text from ParseErrorUtil.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_INVITE, invitedId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_INVITE_ERROR, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_invite;
    }
}
