/*
 * Builds the first chat page from the local message store on every resume and on every update
 * event. The list shows the friend conversations, and the stranger and system entries get a
 * preview line and an unread badge. The data comes from static helpers on Fragment_Msg, called
 * with true for friends and false for strangers. The fragment never switches pages itself: each
 * tap posts a CustomEvent, and the dialog holding the pages reacts to it. It is registered on
 * EventBus from onCreateView to onDestroyView, so events reach it only while its view exists.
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
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * First page of the in-room chat dialog: the conversations with friends from the local message
 * store, under four entries that switch the dialog to the other pages: friends (50021), who
 * viewed me (50022), strangers (50023) and system messages (50024). A conversation opens on the
 * chat page (50025 with the peer's uid) and is marked read. The close button closes the dialog
 * (50030).
 */
public class RoomChatFragment extends Fragment {

    /**
     * Context saved in onAttach, used for the layout manager, the adapter, preferences and the
     * store queries.
     */
    private Context activity;

    private View layout_empty;
    private TextView item_stranger_unread, item_stranger_sub;
    private TextView item_system_unread, item_system_sub;
    /**
     * Backs the adapter; cleared and refilled on each load, and used to map a clicked position
     * back to its peer.
     */
    private ArrayList<Message> mList;
    private MessageList2Adapter adapter;

    /**
     * No arguments: the page always shows the current user's conversations.
     */
    public static RoomChatFragment NewInstance() {
        return new RoomChatFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Events are delivered on the main thread, so none can run before this method has built
        // the list and the adapter.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_room_chat, container, false);
        TextView header_title = view.findViewById(R.id.header_title);
        header_title.setText("消息");
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
            }
        });
        view.findViewById(R.id.layout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB1));
            }
        });
        view.findViewById(R.id.layout_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB2));
            }
        });
        item_stranger_unread = view.findViewById(R.id.item_stranger_unread);
        item_stranger_sub = view.findViewById(R.id.item_stranger_sub);
        view.findViewById(R.id.layout_stranger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB3));
            }
        });
        item_system_unread = view.findViewById(R.id.item_system_unread);
        item_system_sub = view.findViewById(R.id.item_system_sub);
        view.findViewById(R.id.layout_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB4));
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        adapter = new MessageList2Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Skips a position left over from an older layout after the list shrank.
                if (position < mList.size()) {
                    openChat(mList.get(position).getOtherId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void openChat(String otherId) {
        // The chat page saves the read time again when it is left.
        Preference.saveLong(activity, "key_read_time_" + otherId, System.currentTimeMillis());
        // The peer's uid travels with the event so the chat page knows whom to open.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB5, otherId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the page comes back to the foreground, in addition to the event
        // triggers.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Other event types also reach this subscriber and are ignored.
        switch (event.getType()) {
            // Back on this page, or messages changed.
            case CustomEvent.EVENT_ROOM_CHAT_TAB0:
            case CustomEvent.EVENT_ROOM_CHAT_REFRESH:
            case CustomEvent.EVENT_GET_MESSAGE:
            case CustomEvent.EVENT_GET_MESSAGE_UPDATE:
                getData();
                break;
        }
    }

    private void getData() {
        // The list is rebuilt from scratch, so repeated loads never add duplicate rows.
        mList.clear();
        mList.addAll(Fragment_Msg.loadConversations(activity, true));
        adapter.setData(mList);
        layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);

        // Strangers are read here only for the summary entry; their own rows are shown on the
        // stranger page.
        ArrayList<Message> strangers = Fragment_Msg.loadConversations(activity, false);
        long strangerUnread = 0;
        for (Message message : strangers) {
            // Each stranger's ext1 is parsed as a whole number and added to the total, and empty
            // values count as zero: 2, empty and 3 give a badge of 5. Any other non-empty text
            // throws.
            if (FormatUtil.isNotEmpty(message.getExt1())) {
                strangerUnread += Long.parseLong(message.getExt1());
            }
        }
        // The first stranger conversation gives the preview as nickname:content; with no strangers
        // the placeholder text shows.
        item_stranger_sub.setText(strangers.size() > 0 ? String.format("%s:%s", strangers.get(0).getNickName(), strangers.get(0).getContent()) : "暂无陌生人消息");
        showUnread(item_stranger_unread, strangerUnread);

        // A null result shows the placeholder instead of a preview.
        Message system = Fragment_Msg.lastMessage(activity, Fragment_Msg.SYSTEM_ID);
        item_system_sub.setText(system != null ? system.getContent() : "暂无系统消息");
        showUnread(item_system_unread, Fragment_Msg.unreadCount(activity, Fragment_Msg.SYSTEM_ID));
    }

    /**
     * Hides the badge at zero or below; otherwise shows the plain number, so 12 shows as "12".
     */
    private void showUnread(TextView view, long count) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(String.format("%s", count));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
