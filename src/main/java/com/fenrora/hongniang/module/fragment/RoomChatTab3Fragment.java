/*
 * Lists the stranger conversations from the local message store, using the same loader as the
 * first page with false for non-friends. Loading is driven only by events: the show event for this
 * page and two message-change events; the page does not reload on resume. A tap saves the read
 * time for that peer and posts the chat page event with the peer's uid. The EventBus registration
 * lasts as long as the view, from onCreateView to onDestroyView.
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
import com.fenrora.hongniang.module.part1.fragment.Fragment_Msg;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stranger messages page of the in-room chat dialog: the conversations with non-friends from the
 * local message store, one row per peer with its unread count. A row opens on the chat page
 * (50025 with the peer's uid) and is marked read. Back returns to the first page (50020).
 */
public class RoomChatTab3Fragment extends Fragment {

    private Context activity;
    private View layout_empty;
    private ArrayList<Message> mList;
    private MessageList2Adapter adapter;

    public static RoomChatTab3Fragment NewInstance() {
        return new RoomChatTab3Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_room_chat_list, container, false);
        TextView header_title = view.findViewById(R.id.header_title);
        header_title.setText("陌生人消息");
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB0));
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);
        // The shared list layout has a hint line that this page never uses, so it is hidden.
        view.findViewById(R.id.tv_more).setVisibility(View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        adapter = new MessageList2Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Skips a position left over from an older layout after the list shrank.
                if (position < mList.size()) {
                    String otherId = mList.get(position).getOtherId();
                    // Uses the same read-time key as the first page, so both pages mark a peer as
                    // read the same way.
                    Preference.saveLong(activity, "key_read_time_" + otherId, System.currentTimeMillis());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB5, otherId));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Shown, or messages changed.
            case CustomEvent.EVENT_ROOM_CHAT_TAB3:
            case CustomEvent.EVENT_ROOM_CHAT_REFRESH:
            case CustomEvent.EVENT_GET_MESSAGE_UPDATE:
                getData();
                break;
        }
    }

    private void getData() {
        // Rebuilt from scratch on each load so rows never duplicate; an empty result shows the
        // empty view.
        mList.clear();
        mList.addAll(Fragment_Msg.loadConversations(activity, false));
        adapter.setData(mList);
        layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unregisters together with the view, so no load runs once the list views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
