/*
 * Shows either the people who viewed the current user (msgType 1001, loaded through UserPresenter)
 * or locally stored stranger messages (any other msgType, read from the DBFlow Message table), and
 * non-VIP users see only part of the list. parseIntent sets msgType, initView builds both
 * RecyclerViews over the mList and hideList fields, and onResume clears those lists and starts a
 * new load each time the screen returns. Both load paths end in loadData, which splits entries
 * between the main list and a horizontal hidden preview, counts hidden opposite-gender entries and
 * records key_look_time_. Tapping a hidden item or the VIP button opens VipActivity.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.HideListAdapter;
import com.fenrora.hongniang.adapter.LookedListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part3.activity.VipActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MessageResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class LookedListActivity extends BaseActivity implements UserView {

    private LookedListAdapter adapter;
    private final static String TAG = "MessageListActivity";
    private ArrayList<Message> mList;
    private int msgType;
    private String otherId;
    private UserPresenter mUserPresenter;
    private HideListAdapter hideListAdapter;

    /**
     * Backs hideRecycler: up to three entries that follow the first three, plus one blank Message
     * that loadData appends.
     */
    private ArrayList<Message> hideList;
    private View hideLayout;
    private TextView tv_hide_count;
    private View hideOtherSpecialLayout;
    /**
     * Counts hidden entries (index 3 and above) whose gender differs from the stored userGender;
     * onResume resets it so repeated resumes do not accumulate.
     */
    private int hideCount;

    /**
     * Callers pass msgType 1001 for the viewers list; any other value selects the database-backed
     * stranger message list.
     */
    public static void startActivity(Context context, int type, String otherId) {
        Intent intent = new Intent(context, LookedListActivity.class);
        intent.putExtra("msgType", type);
        intent.putExtra("otherId", otherId);
        context.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false to the base implementation.
     */
    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_message_list;
    }

    /**
     * Reads msgType for the title and for click routing, so parseIntent must have set it before
     * this runs. The adapters receive the same mList and hideList instances that onResume and
     * loadData later fill, and the click handlers index into mList directly, so positions match
     * what the adapter shows.
     */
    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);


        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(v -> onBackPressed());
        String title = "";
        if (msgType == 1001) {
            title = "谁看过我";
        } else {
            title = "陌生人消息";
        }
        header_title.setText(title);

        hideLayout = findViewById(R.id.hideLayout);
        hideOtherSpecialLayout = findViewById(R.id.hideOtherSpecialLayout);

        tv_hide_count = findViewById(R.id.tv_hide_count);

        View tv_go_vip = findViewById(R.id.tv_go_vip);

        tv_go_vip.setOnClickListener(v -> VipActivity.startActivity(LookedListActivity.this));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        RecyclerView hideRecycler = findViewById(R.id.hideRecycler);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        hideRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mList = new ArrayList<>();
        hideList = new ArrayList<>();
        // For viewers a tap opens the other user's profile; for stranger messages it opens a chat
        // with that user's nickname, avatar, gender, head type and VIP type.
        adapter = new LookedListAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                Message message = mList.get(position);
                if (msgType == 1001) {
                    UserDetailPageActivity.startActivity(LookedListActivity.this, message.getOtherId());
                } else {
                    ChatRoomActivity.startActivity(LookedListActivity.this, message.getOtherId(), message.getNickName(), message.getAvatar(), message.getGender(),message.getHeadType(),message.getVipType());
                }
            }
        });
        // Any tap in the hidden preview, including the trailing blank item, leads to the VIP
        // screen.
        hideListAdapter = new HideListAdapter(this, hideList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                VipActivity.startActivity(LookedListActivity.this);
            }
        });
        recyclerView.setAdapter(adapter);
        hideRecycler.setAdapter(hideListAdapter);
    }

    /**
     * Clearing the lists and counter first keeps each resume from appending to the previous load.
     * Viewers arrive later in success, while stranger messages are queried synchronously and
     * passed straight to loadData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mList.clear();
        hideList.clear();
        hideCount = 0;
        if (msgType == 1001) {
            mUserPresenter.lookMsgData();
        } else {
            // Selects rows of this msgType owned by the logged-in userId, ordered by time with
            // ascending set to false, so the highest time comes first.
            List<Message> list = SQLite.select().from(Message.class)
                    .where(Message_Table.msgType.eq(msgType),
                            Message_Table.uid.eq(Preference.getString(LookedListActivity.this, "userId")))
                    .orderBy(NameAlias.of("time"), false)
                    .queryList();
            loadData(list);
        }
    }

    /**
     * Appends to mList and hideList rather than replacing them, so it relies on onResume having
     * cleared both.
     */
    private void loadData(List<Message> list){
        // A non-empty key_vip_tag preference counts as VIP: every entry goes to the main list and
        // the hidden preview stays empty.
        if (FormatUtil.isNotEmpty(Preference.getString(LookedListActivity.this,"key_vip_tag"))){
            mList.addAll(list);
        }else {
            // Non-VIP users see the first three entries; the rest are hidden
            int gender = Preference.getInt(LookedListActivity.this, "userGender");
            // Example with 8 entries: indices 0 to 2 go to mList and 3 to 5 go to hideList. Every
            // entry from 3 to 7 whose gender differs from userGender adds one to hideCount, so up
            // to 5 opposite-gender entries can be counted while at most 3 are previewed.
            for (int i = 0; i < list.size(); i++) {
                Message message = list.get(i);
                if (i < 3) {
                    mList.add(message);
                } else {
                    if (i < 6) {
                        hideList.add(message);
                        if (message.getGender() != gender) {
                            hideCount++;
                        }
                    } else {
                        if (message.getGender() != gender) {
                            hideCount++;
                        }
                    }
                }
            }
        }
        // The blank Message makes the preview one item longer than the real hidden entries (3
        // becomes 4). It is added only when at least one entry was hidden.
        if (hideList.size() > 0){
            Message message = new Message();
            hideList.add(message);
            hideLayout.setVisibility(View.VISIBLE);
            // The opposite-gender notice appears only when hideCount is positive. It shows the
            // count followed by fixed text.
            if (hideCount > 0) {
                hideOtherSpecialLayout.setVisibility(View.VISIBLE);
                tv_hide_count.setText(String.format("%s位异性", hideCount));
            } else {
                hideOtherSpecialLayout.setVisibility(View.GONE);
            }
            hideListAdapter.setData(hideList);
        } else {
            hideLayout.setVisibility(View.GONE);
        }
        // Every load that reaches this point stores the current time under key_look_time_,
        // including a load from an empty local list.
        adapter.setData(mList);
        Preference.saveLong(LookedListActivity.this, "key_look_time_",System.currentTimeMillis());
    }

    @Override
    public void parseIntent() {
        otherId = getIntent().getStringExtra("otherId");
        // A missing msgType extra falls back to 1002, which takes the stranger-message path.
        msgType = getIntent().getIntExtra("msgType", 1002);
    }

    @Override
    public void success(int type, Object data) {
        // Only viewer results are handled here; other response types are ignored.
        if (type == LOOK_ME_WHO_STATE && data instanceof MessageResponse) {
            MessageResponse response = (MessageResponse) data;
            // With no lookers the main adapter is emptied and the hidden layout is hidden,
            // and key_look_time_ is not updated.
            if (CommonHelper.isEmpty(response.getLookers())) {
                adapter.setData(new ArrayList<>());
                hideLayout.setVisibility(View.GONE);
                hideListAdapter.setData(hideList);
            } else {
                ArrayList<MessageResponse.Lookers> list = response.getLookers();
                // Each looker becomes a Message of type 1001 owned by the current userId, with
                // otherId and lookerId both set to the looker's uid, so loadData and the click
                // handler treat it like a stored message. The list keeps server order and is not
                // deduplicated.
                ArrayList<Message> mList_temp = new ArrayList<>();
                for (MessageResponse.Lookers chatBean : list) {
                    Message message = new Message();
                    message.setUid(Preference.getString(LookedListActivity.this, "userId"));
                    message.setOtherId(chatBean.getUid());
                    message.setMsgType(1001);
                    message.setLookerId(chatBean.getUid());
                    message.setNickName(chatBean.getNickName());
                    message.setAvatar(chatBean.getAvatar());
                    message.setGender(chatBean.getGender());
                    message.setAge(chatBean.getAge());
                    message.setLocation(chatBean.getLocation());
                    message.setTime(chatBean.getTime());
                    mList_temp.add(message);
                }
                loadData(mList_temp);
            }
        }
    }

    @Override
    public void failed(String msg) {
        // On failure the visible list is emptied and the hidden preview is hidden.
        adapter.setData(new ArrayList<>());
        hideLayout.setVisibility(View.GONE);
        // hideList was already cleared in onResume, so passing it resets the preview to empty;
        // key_look_time_ is left unchanged here.
        hideListAdapter.setData(hideList);
    }

    /**
     * Detaches the view so the presenter holds no reference to the finished activity; the null
     * check covers destruction before initView has created the presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
    }
}
