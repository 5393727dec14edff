/*
 * Lists locally stored messages of one msgType for the logged-in user. Viewers (1001) are shown as
 * stored, while other types are grouped into one row per conversation partner with an unread
 * count. parseIntent supplies msgType, initView builds the header and the RecyclerView over mList,
 * and every onResume rebuilds mList from the DBFlow Message table and hands it to the adapter.
 * parseList does the grouping: it skips ids listed in a per-user preference and the user's own id,
 * and it counts newer messages against a per-partner read time.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.MessageListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    private MessageListAdapter adapter;
    private final static String TAG = "MessageListActivity";
    private ArrayList<Message> mList;
    private int msgType;
    private String otherId;

    public static void startActivity(Context context, int type, String otherId) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("msgType", type);
        intent.putExtra("otherId", otherId);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        header_back.setOnClickListener(v -> onBackPressed());
        String title = "";
        if (msgType == 1001) {
            title = "谁看过我";
        } else {
            title = "陌生人消息";
        }
        header_title.setText(title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // Taps route by msgType: viewers open the profile page, and other types open a chat with
        // that partner's stored details.
        adapter = new MessageListAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                Message message = mList.get(position);
                if (msgType == 1001) {
                    UserDetailPageActivity.startActivity(MessageListActivity.this, message.getOtherId());
                } else {
                    ChatRoomActivity.startActivity(MessageListActivity.this, message.getOtherId(), message.getNickName(), message.getAvatar(), message.getGender(),message.getHeadType(),message.getVipType());
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both branches run the same query, ordered by time descending; they differ only in whether
     * rows are grouped. Any exception during the query or the grouping is printed and
     * adapter.setData is skipped, so the adapter keeps what it held before.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mList.clear();
            List<Message> list;
            if (msgType == 1001) {
                list = SQLite.select().from(Message.class)
                        .where(Message_Table.msgType.eq(msgType),
                                Message_Table.uid.eq(Preference.getString(MessageListActivity.this, "userId")))
                        .orderBy(NameAlias.of("time"), false)
                        .queryList();
                mList.addAll(list);
                // Only the viewers branch records key_look_time_.
                Preference.saveLong(MessageListActivity.this, "key_look_time_",System.currentTimeMillis());
            } else {
                list = SQLite.select().from(Message.class)
                        .where(Message_Table.msgType.eq(msgType),
                                Message_Table.uid.eq(Preference.getString(MessageListActivity.this, "userId")))
                        .orderBy(NameAlias.of("time"), false)
                        .queryList();
                parseList(list);
            }
            adapter.setData(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row per otherId from a list already sorted newest first, so the row kept for each
     * partner is that partner's newest message. Example: rows [A t5, B t4, A t3] give ids [A, B]
     * and rows A t5 and B t4. If key_read_time_A is 4, A has one type-1002 message newer than 4,
     * so its ext1 becomes "1".
     */
    private void parseList(List<Message> list) {
        if (list == null)
            return;
        // ids keeps first-appearance order, which preserves the newest-first order of partners.
        ArrayList<String> ids = new ArrayList<>();
        for (Message message : list) {
            if (!ids.contains(message.getOtherId())) {
                ids.add(message.getOtherId());
            }
        }
        mList.clear();
        String userId = Preference.getString(MessageListActivity.this, "userId");
        // The preference stored under the user's own id holds a comma-separated id list. The split
        // parts are matched exactly, without trimming.
        String victim = Preference.getString(MessageListActivity.this, userId);
        List<String> ids_victim = new ArrayList<>();
        if (FormatUtil.isNotEmpty(victim)) {
            String[] array = victim.split(",");
            ids_victim = Arrays.asList(array);
        }
        for (String id : ids) {
            if (FormatUtil.isEmpty(id))
                continue;
            for (Message message : list) {
                if (id.equals(message.getOtherId())) {
                    // Listed ids and the user's own id are skipped for every message with that id,
                    // so those partners get no row at all.
                    if (ids_victim.contains(id)) {
                        continue;
                    }
                    if (id.equals(Preference.getString(MessageListActivity.this,"userId"))){
                        continue;
                    }
                    // A partner with no stored read time gets whatever default Preference.getLong
                    // returns, and every 1002 message newer than that value is counted.
                    long readTime = Preference.getLong(MessageListActivity.this, "key_read_time_" + id);
                    // The count always uses msgType 1002, whatever type this screen was opened
                    // with.
                    long count = SQLite.selectCountOf().from(Message.class)
                            .where(Message_Table.msgType.eq(1002),
                                    Message_Table.uid.eq(Preference.getString(MessageListActivity.this, "userId")),
                                    Message_Table.otherId.eq(message.getOtherId()),
                                    Message_Table.time.greaterThan(readTime))
                            .count();
                    Log.d(TAG, "parseList: "+count);
                    // ext1 is set only for a positive count, so rows with no newer messages keep
                    // their stored ext1.
                    if (count > 0){
                        message.setExt1(String.format("%s", count));
                    }
                    mList.add(message);
                    // Stops after the first match so each partner appears once.
                    break;
                }
            }
        }
    }

    @Override
    public void parseIntent() {
        otherId = getIntent().getStringExtra("otherId");
        // Without a msgType extra the screen shows grouped 1002 messages.
        msgType = getIntent().getIntExtra("msgType", 1002);
    }
}
