package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.MessageList2Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part1.activity.LookedListActivity;
import com.fenrora.hongniang.module.part1.activity.MessageListActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MessageResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melderex.pomelo.protocol.PomeloMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages tab: the conversations with friends, read from the local message store (one row per
 * peer, newest first, with its unread count), under three entries: who viewed me, the system
 * messages (the conversation with the system account 10000) and the stranger messages (all
 * conversations with non-friends). A message counts as unread when it is newer than the read time
 * saved for its peer (key_read_time_&lt;id&gt;); opening a conversation saves that time. Messages
 * that came while the user was away (message/private) or while the app is open (onPrivate) are
 * stored first.
 */
public class Fragment_Msg extends Fragment implements UserView {

    private static final String TAG = "Fragment_Msg";

    /**
     * The account that sends system messages.
     */
    public static final String SYSTEM_ID = "10000";

    private Context activity;
    private UserPresenter userPresenter;

    private SwipeRefreshLayout refreshLayout;
    private View layout_empty;
    private View item_look_dot;
    private TextView item_look_sub;
    private TextView item_system_unread, item_system_sub;
    private TextView item_stranger_unread, item_stranger_sub;

    private ArrayList<Message> mList;
    private MessageList2Adapter adapter;

    public static Fragment_Msg newInstance(Bundle args) {
        Fragment_Msg fragment = new Fragment_Msg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_msg, container, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);

        item_look_dot = view.findViewById(R.id.item_look_dot);
        item_look_sub = view.findViewById(R.id.item_look_sub);
        view.findViewById(R.id.layout_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_look_dot.setVisibility(View.GONE);
                LookedListActivity.startActivity(activity, 1001, null);
            }
        });
        item_system_unread = view.findViewById(R.id.item_system_unread);
        item_system_sub = view.findViewById(R.id.item_system_sub);
        view.findViewById(R.id.layout_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.saveLong(activity, "key_read_time_" + SYSTEM_ID, System.currentTimeMillis());
                ChatRoomActivity.startActivity(activity, SYSTEM_ID, "系统消息", null, 0);
            }
        });
        item_stranger_unread = view.findViewById(R.id.item_stranger_unread);
        item_stranger_sub = view.findViewById(R.id.item_stranger_sub);
        view.findViewById(R.id.layout_stranger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListActivity.startActivity(activity, 1002, null);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        adapter = new MessageList2Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position >= mList.size()) {
                    return;
                }
                Message message = mList.get(position);
                // Opening the conversation clears its unread count.
                Preference.saveLong(activity, "key_read_time_" + message.getOtherId(), System.currentTimeMillis());
                message.setExt1(null);
                adapter.setData(mList);
                ChatRoomActivity.startActivity(activity, message.getOtherId(), message.getNickName(), message.getAvatar(), message.getGender(), message.getHeadType(), message.getVipType());
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a conversation shows its messages as read.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // 11006: the tab was selected or the store was cleared; 11007: messages were stored.
            case CustomEvent.EVENT_GET_MESSAGE:
            case CustomEvent.EVENT_GET_MESSAGE_UPDATE:
                getData();
                break;
        }
    }

    private void getData() {
        loadLocal();
        userPresenter.lookMsgData();
        userPresenter.getPrivateMessage();
    }

    /**
     * A private message that reaches the user is stored here (or by its open chat, whichever hears
     * it first), so the list shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        if ("onPrivate".equals(message.getRoute()) && store(activity, message) != null) {
            loadLocal();
        }
    }

    /**
     * Everything here comes from the local store, so it is quick and needs no network.
     */
    private void loadLocal() {
        mList.clear();
        mList.addAll(loadConversations(activity, true));
        adapter.setData(mList);
        layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);

        Message system = lastMessage(activity, SYSTEM_ID);
        item_system_sub.setText(system != null ? system.getContent() : "暂无系统消息");
        showUnread(item_system_unread, unreadCount(activity, SYSTEM_ID));

        ArrayList<Message> strangers = loadConversations(activity, false);
        long strangerUnread = 0;
        for (Message message : strangers) {
            if (FormatUtil.isNotEmpty(message.getExt1())) {
                strangerUnread += Long.parseLong(message.getExt1());
            }
        }
        item_stranger_sub.setText(strangers.size() > 0 ? String.format("%s:%s", strangers.get(0).getNickName(), strangers.get(0).getContent()) : "暂无陌生人消息");
        showUnread(item_stranger_unread, strangerUnread);
        refreshLayout.setRefreshing(false);
    }

    private void showUnread(TextView view, long count) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(String.format("%s", count));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void success(int code, Object data) {
        if (code == GET_PRIVATE_MESSAGE && data instanceof MessageResponse) {
            // Each is the object the server would have pushed, so it is stored as a push is.
            ArrayList<JsonObject> messages = ((MessageResponse) data).getMessages();
            if (messages != null && messages.size() > 0) {
                for (JsonObject message : messages) {
                    try {
                        store(activity, new JSONObject(message.toString()));
                    } catch (JSONException e) {
                        Log.e(TAG, "a fetched message is not an object: " + message, e);
                    }
                }
                loadLocal();
            }
            return;
        }
        if (code == LOOK_ME_WHO_STATE && data instanceof MessageResponse) {
            ArrayList<MessageResponse.Lookers> lookers = ((MessageResponse) data).getLookers();
            if (lookers == null || lookers.size() == 0) {
                item_look_sub.setText("暂无访客");
                item_look_dot.setVisibility(View.GONE);
                return;
            }
            // A dot while someone looked after the list was last opened (key_look_time_).
            long lookTime = Preference.getLong(activity, "key_look_time_");
            long newest = 0;
            for (MessageResponse.Lookers looker : lookers) {
                newest = Math.max(newest, looker.getTime());
            }
            item_look_dot.setVisibility(newest > lookTime ? View.VISIBLE : View.GONE);
            item_look_sub.setText(String.format("%s位用户看过你", lookers.size()));
        }
    }

    @Override
    public void failed(String msg) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * One row per peer of the current user's private messages (msgType 1002): the peer's newest
     * message, newest peers first, with the unread count in ext1 (null when none). friend picks
     * the peers in the cached friend list (saved under the user's id by the friends tab) or all
     * others. The system account and the user's own id are left out.
     */
    public static ArrayList<Message> loadConversations(Context context, boolean friend) {
        ArrayList<Message> result = new ArrayList<>();
        String userId = Preference.getString(context, "userId");
        List<Message> list = SQLite.select().from(Message.class)
                .where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(userId))
                .orderBy(NameAlias.of("time"), false)
                .queryList();
        List<String> friendIds = new ArrayList<>();
        String friends = Preference.getString(context, userId);
        if (FormatUtil.isNotEmpty(friends)) {
            friendIds = Arrays.asList(friends.split(","));
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Message message : list) {
            String otherId = message.getOtherId();
            if (FormatUtil.isEmpty(otherId) || ids.contains(otherId) || otherId.equals(userId) || SYSTEM_ID.equals(otherId)) {
                continue;
            }
            if (friendIds.contains(otherId) != friend) {
                continue;
            }
            ids.add(otherId);
            long count = unreadCount(context, otherId);
            message.setExt1(count > 0 ? String.format("%s", count) : null);
            result.add(message);
        }
        return result;
    }

    /**
     * Stores a private message pushed to the user (onPrivate), for whichever screen hears the push
     * first: see {@link #store(Context, JSONObject)}.
     */
    public static Message store(Context context, PomeloMessage.Message message) {
        return store(context, message.getBodyJson());
    }

    /**
     * Stores a private message that reached the user, pushed (onPrivate) or fetched at login
     * (message/private, where the server keeps it as the object it pushes), as a row of its
     * sender's conversation, once (a row with the same peer and time is already stored), with the
     * fields the chats draw its card from (giftAmount, location ...), built here per type from its
     * body js. Returns the stored row, or null for a friendOnline notice. A row already stored is
     * returned as it is, so the work of its type (the role an svAgree or mmAgree grants) is done
     * once.
     */
    public static Message store(Context context, JSONObject js) {
        String type = null;
        String hostTime = null;
        String hostIncome = null;
        String hostInvite = null;
        String hostExam = null;
        String talkExam = null;
        String behaveExam = null;
        String realName = null;
        String lockLover = null;
        String groupName = null;
        String groupAvatar = null;
        String chargeType = null;
        String chargeId = null;
        String chargeAmount = null;
        String chargePoint = null;
        if (js != null) {
            type = js.optString("type");

            hostIncome = js.optString("hostIncome");
            hostTime = js.optString("hostTime");
            hostInvite = js.optString("hostInvite");
            hostExam = js.optString("hostExam");
            realName = js.optString("realName");
            talkExam = js.optString("talkExam");
            behaveExam = js.optString("behaveExam");
            lockLover = js.optString("lockLover");
            groupName = js.optString("groupName");
            groupAvatar = js.optString("groupAvatar");

            chargeType = js.optString("chargeType");
            chargeId = js.optString("chargeId");
            chargeAmount = js.optString("chargeAmount");
            chargePoint = js.optString("chargePoint");

            if (FormatUtil.isNotEmpty(type)) {
                if (type.equals("friendOnline")) {
                    return null;
                }
            }
        }
        Message m = new Gson().fromJson(js.toString(), Message.class);
        Message row = stored(context, m);
        if (row != null) {
            return row;
        }

        // Packs group info into gid as "gid____groupName____groupAvatar". The join click
        // handler splits on "____" and sends only the first part when there are exactly
        // three pieces.
        if (FormatUtil.isNotEmpty(m.getGid())) {
            if (FormatUtil.isNotEmpty(groupName) && FormatUtil.isNotEmpty(groupAvatar)) {
                String gid = m.getGid();
                Log.d(TAG, "onBroadCast: " + groupName + " and " + groupAvatar);
                m.setGid(String.format("%s____%s____%s", gid, groupName, groupAvatar));
            }
        }
        // The location strings built below must keep the same field order as the local
        // copies built in ChatRoomActivity.onEvent, because the adapter reads both the same
        // way. Missing numeric fields become "0" and missing flags become "false".
        if (FormatUtil.isNotEmpty(type) && "goldSvLevelUp".equals(type)) {
            // goldSvLevelUp location: hostTime____hostIncome____hostInvite____hostExam,
            // four fields. Example: "12____3000____5____0".
            StringBuilder location = new StringBuilder();
            if (FormatUtil.isNotEmpty(hostTime)) {
                location.append(hostTime);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(hostIncome)) {
                location.append(hostIncome);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }

            if (FormatUtil.isNotEmpty(hostInvite)) {
                location.append(hostInvite);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(hostExam)) {
                location.append(hostExam);
            } else {
                location.append("0");
            }
            m.setGiftAmount("goldSvLevelUp");
            m.setLocation(location.toString());
        }
        if (FormatUtil.isNotEmpty(type) && "goldSvTask".equals(type)) {
            // goldSvTask location:
            // talkExam____behaveExam____hostTime____hostIncome____hostInvite____hostExam,
            // six fields.
            StringBuilder location = new StringBuilder();
            if (FormatUtil.isNotEmpty(talkExam)) {
                location.append(talkExam);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(behaveExam)) {
                location.append(behaveExam);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(hostTime)) {
                location.append(hostTime);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(hostIncome)) {
                location.append(hostIncome);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }

            if (FormatUtil.isNotEmpty(hostInvite)) {
                location.append(hostInvite);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(hostExam)) {
                location.append(hostExam);
            } else {
                location.append("0");
            }
            m.setGiftAmount("goldSvTask");
            m.setLocation(location.toString());
        }
        if (FormatUtil.isNotEmpty(type) && "svLevelUp".equals(type)) {
            // svLevelUp location: realName____hostExam____lockLover. A boolean hostExam is
            // turned into "1" or "0", and any other value is kept as received.
            StringBuilder location = new StringBuilder();
            if (FormatUtil.isNotEmpty(realName)) {
                location.append(realName);
                location.append("____");
            } else {
                location.append("false");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(hostExam)) {
                if ("true".equals(hostExam)) {
                    location.append("1");
                    location.append("____");
                } else if ("false".equals(hostExam)) {
                    location.append("0");
                    location.append("____");
                } else {
                    location.append(hostExam);
                    location.append("____");
                }
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(lockLover)) {
                location.append(lockLover);
            } else {
                location.append("false");
            }
            m.setGiftAmount("svLevelUp");
            m.setLocation(location.toString());
        }
        if (FormatUtil.isNotEmpty(type) && "mmLevelUp".equals(type)) {
            // mmLevelUp location: realName____talkExam____behaveExam____lockLover, four
            // fields.
            StringBuilder location = new StringBuilder();
            if (FormatUtil.isNotEmpty(realName)) {
                location.append(realName);
                location.append("____");
            } else {
                location.append("false");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(talkExam)) {
                location.append(talkExam);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(behaveExam)) {
                location.append(behaveExam);
                location.append("____");
            } else {
                location.append("0");
                location.append("____");
            }
            if (FormatUtil.isNotEmpty(lockLover)) {
                location.append(lockLover);
            } else {
                location.append("false");
            }
            m.setGiftAmount("mmLevelUp");
            m.setLocation(location.toString());
        }
        if (FormatUtil.isNotEmpty(type) && "svAgree".equals(type)) {
            m.setGiftAmount("svAgree");
            // The role is saved before the chat's visibility block runs (after this call), so
            // its function buttons are recomputed with the new role.
            Preference.saveInt(context, "userRole", 2);
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_ROLE));
        }
        if (FormatUtil.isNotEmpty(type) && "mmAgree".equals(type)) {
            m.setGiftAmount("mmAgree");
            Preference.saveInt(context, "userRole", 1);
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_ROLE));
        }
        if (FormatUtil.isNotEmpty(type) && "goldSvAgree".equals(type)) {
            m.setGiftAmount("goldSvAgree");
        }
        if (FormatUtil.isNotEmpty(type) && "voice".equals(type)) {
            m.setGiftAmount("voice");
        }

        // Runs after the type blocks, so a chargeType replaces any giftAmount set above.
        // Type "4" stores only the amount. Other types store
        // "chargeId____chargeAmount____chargePoint", which dialogShow and chargeConfirm
        // split into three parts, and only when all three are present.
        if (FormatUtil.isNotEmpty(chargeType)) {
            m.setGiftAmount(chargeType);
            switch (chargeType) {
                case "4":
                    if (FormatUtil.isNotEmpty(chargeAmount)) {
                        m.setLocation(chargeAmount);
                    }
                    break;
                // Default charge location is three fields: id, amount, point. The dialog
                // shows split[1] as the charge and split[2] as the points, and the confirm
                // step sends split[0] as chargeId.
                default:
                    if (FormatUtil.isNotEmpty(chargeId) && FormatUtil.isNotEmpty(chargeAmount) && FormatUtil.isNotEmpty(chargePoint)) {
                        m.setLocation(String.format("%s____%s____%s", chargeId, chargeAmount, chargePoint));
                    }
                    break;
            }
        }

        if (FormatUtil.isNotEmpty(m.getH5Url())) {
            m.setExt9(m.getH5Url());
        }
        m.setUid(Preference.getString(context, "userId"));
        m.setOtherId(m.getSendId());
        m.setMsgType(1002);
        m.insert();
        return m;
    }

    /**
     * The row already stored for a received message (the same peer and time), or null.
     */
    private static Message stored(Context context, Message message) {
        List<Message> rows = SQLite.select().from(Message.class)
                .where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(context, "userId")),
                        Message_Table.otherId.eq(message.getSendId()), Message_Table.time.eq(message.getTime()))
                .queryList();
        return rows.size() > 0 ? rows.get(0) : null;
    }

    /**
     * Private messages from otherId newer than the read time saved for it.
     */
    public static long unreadCount(Context context, String otherId) {
        long readTime = Preference.getLong(context, "key_read_time_" + otherId);
        return SQLite.selectCountOf().from(Message.class)
                .where(Message_Table.msgType.eq(1002),
                        Message_Table.uid.eq(Preference.getString(context, "userId")),
                        Message_Table.otherId.eq(otherId),
                        Message_Table.time.greaterThan(readTime))
                .count();
    }

    /**
     * The newest private message with otherId, or null.
     */
    public static Message lastMessage(Context context, String otherId) {
        List<Message> list = SQLite.select().from(Message.class)
                .where(Message_Table.msgType.eq(1002),
                        Message_Table.uid.eq(Preference.getString(context, "userId")),
                        Message_Table.otherId.eq(otherId))
                .orderBy(NameAlias.of("time"), false)
                .queryList();
        return list.size() > 0 ? list.get(0) : null;
    }
}
