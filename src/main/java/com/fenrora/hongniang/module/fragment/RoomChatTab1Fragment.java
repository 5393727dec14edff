/*
 * Shows the friends and the friend requests as two sub pages in a pager, switched by two header
 * tabs. Data is loaded only on events: the show event for this page, or the refresh request from a
 * sub page, makes the presenter fetch the list. success splits the answer into friends and
 * requests. The friend uids are saved as one comma-joined string, and the request tab label gets
 * the count. Both lists are posted on EventBus for the sub pages to pick up.
 */
package com.fenrora.hongniang.module.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Friends page of the in-room chat dialog, with two sub pages: the friends
 * (RoomChatTabFriend1Fragment) and the friend requests (RoomChatTabFriend2Fragment). This page
 * loads the friend list whenever it is shown (50021) or a sub page asks for it (50027), and hands
 * the friends on as event 50041 and the requests as event 50042. Back returns to the first page
 * (50020).
 */
public class RoomChatTab1Fragment extends Fragment implements UserView {

    private Context activity;
    /**
     * Created before the fragment registers for events, since onEvent calls it.
     */
    private UserPresenter userPresenter;
    private StaticViewPager pager;
    private TextView tv_tab1, tv_tab2;

    public static RoomChatTab1Fragment NewInstance() {
        return new RoomChatTab1Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_room_chat_tab1, container, false);
        TextView header_title = view.findViewById(R.id.header_title);
        header_title.setText("好友");
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB0));
            }
        });

        tv_tab1 = view.findViewById(R.id.tv_tab1);
        tv_tab2 = view.findViewById(R.id.tv_tab2);
        tv_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });
        tv_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });

        // Both sub pages are built with null arguments, because their lists come from the events
        // this page posts.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(RoomChatTabFriend1Fragment.newInstance(null));
        fragments.add(RoomChatTabFriend2Fragment.newInstance(null));
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(new FragPagerAdapter(getChildFragmentManager(), fragments));
        // The limit equals the page count, so both sub pages stay loaded even when only one is on
        // screen.
        pager.setOffscreenPageLimit(fragments.size());
        // Starts on the friends tab; changeTab needs the pager and both labels, so it runs after
        // they are found.
        changeTab(0);
        return view;
    }

    /**
     * Switches without animation and colors the chosen tab #FF5E87 and the other #999999; a
     * position other than 0 or 1 greys both labels.
     */
    private void changeTab(int position) {
        pager.setCurrentItem(position, false);
        tv_tab1.setTextColor(Color.parseColor(position == 0 ? "#FF5E87" : "#999999"));
        tv_tab2.setTextColor(Color.parseColor(position == 1 ? "#FF5E87" : "#999999"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Other event types are ignored.
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_CHAT_TAB1:
            case CustomEvent.EVENT_ROOM_CHAT_REFRESH_FRIEND:
                userPresenter.getFriendList();
                break;
        }
    }

    @Override
    public void success(int code, Object data) {
        if (code == GET_FRIEND_LIST && data instanceof FriendsResponse) {
            FriendsResponse response = (FriendsResponse) data;
            // A missing list becomes an empty one, so the join, the label and both posts also work
            // for a response with no friends or requests.
            ArrayList<User> friendList = response.getFriendList() != null ? response.getFriendList() : new ArrayList<User>();
            // The requests are copied into a new list before being posted.
            ArrayList<User> applyList = response.getApplyList() != null ? new ArrayList<>(response.getApplyList()) : new ArrayList<User>();
            // The friend uids are cached under the user's id, as the friends tab does, so the
            // conversations can be told apart from the strangers'.
            StringBuilder sb = new StringBuilder();
            // Joins the uids with commas, so uids 11, 12 and 13 become "11,12,13".
            for (User user : friendList) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(user.getUid());
            }
            // The key is the current user's id, and with no friends null is saved rather than an
            // empty string.
            Preference.saveString(activity, Preference.getString(activity, "userId"), sb.length() > 0 ? sb.toString() : null);
            // Three requests give the label 好友申请(3); with none the label shows no count.
            tv_tab2.setText(applyList.size() > 0 ? String.format("好友申请(%s)", applyList.size()) : "好友申请");
            // Both events are posted on every success, even when the lists are empty.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_FRIEND_HAS, friendList, "", ""));
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_FRIEND_APPLY, applyList, "", "", ""));
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(activity, msg);
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter and the EventBus registration that onCreateView set up.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
