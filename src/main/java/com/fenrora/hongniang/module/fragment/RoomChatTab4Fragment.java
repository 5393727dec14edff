/*
 * Fills a list with the system account's messages from the local DBFlow store, reloading whenever
 * an EventBus event asks for it. onCreateView registers on the default bus and binds the adapter
 * to mList. Each event calls getData, which replaces mList's contents with a fresh query and
 * toggles the empty view. onDestroyView unregisters. Only the event that shows this page also
 * stores a read time.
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

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.SystemMsgAdapter;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Msg;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * System messages page of the in-room chat dialog: the messages of the system account from the
 * local message store, newest first. Showing the page marks them read. Back returns to the first
 * page (50020).
 */
public class RoomChatTab4Fragment extends Fragment {

    /**
     * Context kept from onAttach and used for preferences, the layout manager and the adapter.
     */
    private Context activity;
    private View layout_empty;
    private ArrayList<Message> mList;
    private SystemMsgAdapter adapter;

    public static RoomChatTab4Fragment NewInstance() {
        return new RoomChatTab4Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events arrive only while
        // layout_empty, mList and adapter exist for getData to use.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_room_chat_list, container, false);
        TextView header_title = view.findViewById(R.id.header_title);
        header_title.setText("系统消息");
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not pop a fragment; it posts an event, and whoever hosts the pages
                // switches to the first one.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB0));
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);
        view.findViewById(R.id.tv_more).setVisibility(View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        adapter = new SystemMsgAdapter(activity, mList);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_CHAT_TAB4:
                getData();
                // Stored after the reload as a millisecond timestamp, keyed by the system account
                // id.
                Preference.saveLong(activity, "key_read_time_" + Fragment_Msg.SYSTEM_ID, System.currentTimeMillis());
                break;
            // Refresh and new-message events reload the list but leave the stored read time as it
            // was.
            case CustomEvent.EVENT_ROOM_CHAT_REFRESH:
            case CustomEvent.EVENT_GET_MESSAGE_UPDATE:
                getData();
                break;
        }
    }

    private void getData() {
        mList.clear();
        // Keeps rows of msgType 1002 owned by the logged-in "userId" whose other party is the
        // system account; the false flag sorts by time descending.
        mList.addAll(SQLite.select().from(Message.class)
                .where(Message_Table.msgType.eq(1002),
                        Message_Table.uid.eq(Preference.getString(activity, "userId")),
                        Message_Table.otherId.eq(Fragment_Msg.SYSTEM_ID))
                .orderBy(NameAlias.of("time"), false)
                .queryList());
        // The adapter gets the same list object that was just refilled in place.
        adapter.setData(mList);
        // The empty view shows only when the query returned no rows.
        layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
