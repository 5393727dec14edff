/*
 * Fetches the visitor list through the presenter whenever the show event for this page arrives.
 * Each visitor becomes a Message row so the shared list adapter can draw it. Without a saved VIP
 * tag only the first three visitors are listed, and the rest are counted into a hint that opens
 * the VIP screen; with the tag every visitor is listed. Each successful load also saves the
 * current time as the look time. The presenter and the EventBus registration are set up in
 * onCreateView and released in onDestroyView.
 */
package com.fenrora.hongniang.module.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.MessageList2Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part3.activity.VipActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MessageResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Who viewed me" page of the in-room chat dialog, loaded each time it is shown (50022). As on
 * the full list, a user without VIP sees the first three visitors and a hint that leads to VIP.
 * A visitor opens that user's profile. Back returns to the first page (50020).
 */
public class RoomChatTab2Fragment extends Fragment implements UserView {

    private Context activity;
    private UserPresenter userPresenter;
    private View layout_empty;
    /**
     * The hint line; it is shown only when visitors were held back, and tapping it opens the VIP
     * screen.
     */
    private TextView tv_more;
    private ArrayList<Message> mList;
    private MessageList2Adapter adapter;

    public static RoomChatTab2Fragment NewInstance() {
        return new RoomChatTab2Fragment();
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
        View view = inflater.inflate(R.layout.fragment_room_chat_list, container, false);
        TextView header_title = view.findViewById(R.id.header_title);
        header_title.setText("谁看过我");
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB0));
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);
        tv_more = view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipActivity.startActivity(activity);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        adapter = new MessageList2Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Skips a position left over from an older layout after the list shrank.
                if (position < mList.size()) {
                    UserDetailPageActivity.startActivity(activity, mList.get(position).getOtherId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Only the show event triggers a load; there is no reload on resume.
        if (event.getType() == CustomEvent.EVENT_ROOM_CHAT_TAB2) {
            userPresenter.lookMsgData();
        }
    }

    @Override
    public void success(int code, Object data) {
        // Only visitor results of the expected type are handled; other results are ignored.
        if (code == LOOK_ME_WHO_STATE && data instanceof MessageResponse) {
            ArrayList<MessageResponse.Lookers> lookers = ((MessageResponse) data).getLookers();
            // Cleared before filling, so a reload replaces the rows; a null visitor list leaves
            // the page empty and the hint hidden.
            mList.clear();
            int hidden = 0;
            if (lookers != null) {
                // Any non-empty saved tag counts as VIP; what the tag holds is not checked.
                boolean vip = FormatUtil.isNotEmpty(Preference.getString(activity, "key_vip_tag"));
                for (MessageResponse.Lookers looker : lookers) {
                    // Once three rows are kept, each further visitor only raises hidden: five
                    // visitors without VIP give 3 rows and a hint for 2.
                    if (!vip && mList.size() >= 3) {
                        hidden++;
                        continue;
                    }
                    // The fields are filled so the conversation adapter can draw a visitor: the
                    // own uid, the visitor as peer and as looker, msgType 1001, and the visitor's
                    // profile and time.
                    Message message = new Message();
                    message.setUid(Preference.getString(activity, "userId"));
                    message.setOtherId(looker.getUid());
                    message.setMsgType(1001);
                    message.setLookerId(looker.getUid());
                    message.setNickName(looker.getNickName());
                    message.setAvatar(looker.getAvatar());
                    message.setGender(looker.getGender());
                    message.setAge(looker.getAge());
                    message.setLocation(looker.getLocation());
                    message.setTime(looker.getTime());
                    mList.add(message);
                }
            }
            adapter.setData(mList);
            // The empty view shows only when no row was kept.
            layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
            if (hidden > 0) {
                tv_more.setVisibility(View.VISIBLE);
                tv_more.setText(String.format("还有%s位用户看过你，开通会员查看", hidden));
            } else {
                tv_more.setVisibility(View.GONE);
            }
            // The visitors count as seen, as when the full list is opened.
            Preference.saveLong(activity, "key_look_time_", System.currentTimeMillis());
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(activity, msg);
    }

    @Override
    public void onDestroyView() {
        // Releases what onCreateView set up, in step with the view.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
