/*
 * Lets the user look up a room by the owner ID typed into edit_search and open it from the result
 * grid. searchRoom sends a roomSearch request on the application's Pomelo client, and the reply
 * callback reposts the message on EventBus as EVENT_ROOM_SEARCH. onEvent receives it on the main
 * thread, parses the body into one RoomList, and shows it in a two-column grid, or the no-result
 * image and tip when the reply has no rid. The activity registers on EventBus at the end of
 * initView and unregisters in onDestroy, so replies reach it only between those two calls.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * THIS FILE IS FOR: 搜索房间
 */
public class XQRoomSearchActivity extends BaseActivity{
    private static final String TAG = XQRoomSearchActivity.class.getSimpleName();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, XQRoomSearchActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    private EditText edit_search;
    private View layout_search;
    private View searchNoResultImage;
    private View searchNoResultTip;
    private RoomListAdapter searchAdapter;
    /**
     * This same list object is handed to RoomListAdapter and is cleared and refilled in place by
     * onEvent, so it holds at most one room.
     */
    private ArrayList<XQList.RoomList> searchList;

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        View header_back= findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("搜索房间");
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchRoom();
            }
        });
        RecyclerView searchRecyclerView = findViewById(R.id.searchRecyclerView);
        edit_search = findViewById(R.id.edit_search);
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the ENTER key-down starts a search, and returning true consumes it; the
                // matching key-up and every other key return false and pass through.
                if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d(TAG, "onKey: "+ edit_search.getText().toString());
                    searchRoom();
                    return true;
                }
                return false;
            }
        });
        layout_search = findViewById(R.id.layout_search);
        searchNoResultImage = findViewById(R.id.searchNoResultImage);
        searchNoResultTip = findViewById(R.id.searchNoResultTip);
        View btn_back_to_hall = findViewById(R.id.btn_back_to_hall);
        searchList = new ArrayList<>();
        searchAdapter = new RoomListAdapter(this, searchList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                final XQList.RoomList room = searchList.get(position);
                Log.d(TAG, "onItemClick: "+ room.getName());
                // A roomType of "2" is refused with a toast; any other value, including null,
                // opens XQRoomActivity with the room's rid and type.
                if("2".equals(room.getRoomType())) {
                    ToastUtil.show(XQRoomSearchActivity.this, "不能进入专属房间");
                } else {
                    XQRoomActivity.startActivity(XQRoomSearchActivity.this, room.getRid(), room.getRoomType(),false,false);
                }
            }
        });
        searchRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        searchRecyclerView.setAdapter(searchAdapter);
        btn_back_to_hall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden before the activity closes.
                layout_search.setVisibility(View.GONE);
                finish();
            }
        });
        // Registration comes last because onEvent uses layout_search and the other views found
        // above, which must already be set when an event arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_room_search;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: "+ event.getType());
        switch (event.getType()) {
            // room search result
            case CustomEvent.EVENT_ROOM_SEARCH:
                // The results panel is shown on every reply, whether or not it holds a match.
                layout_search.setVisibility(View.VISIBLE);
                PomeloMessage.Message msg = event.getMessage();
                String body = msg.getBodyJson().toString();
                Gson gson = new Gson();
                // The reply body is read as a single room, not as a list, so a search yields at
                // most one result.
                XQList.RoomList data = gson.fromJson(body, XQList.RoomList.class);
                searchList.clear();
                // Clearing and notifying first means a miss leaves the grid empty instead of
                // showing the previous result.
                searchAdapter.notifyDataSetChanged();
                // A reply whose rid fails FormatUtil.isNotEmpty counts as no match and shows the
                // no-result image and tip instead of adding a room.
                if(FormatUtil.isNotEmpty(data.getRid())) {
                    searchList.add(data);
                    searchNoResultTip.setVisibility(View.GONE);
                    searchNoResultImage.setVisibility(View.GONE);
                } else {
                    searchNoResultTip.setVisibility(View.VISIBLE);
                    searchNoResultImage.setVisibility(View.VISIBLE);
                }

                // A second notify picks up the room that may have just been added.
                searchAdapter.notifyDataSetChanged();
                break;

        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later replies from reaching this screen's
        // views once it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
    private void searchRoom() {
        // The keyboard is hidden before validation, so it closes even when the empty-input toast
        // is shown.
        SoftInputManager.hideSoftInput(this, edit_search);
        String keyword = edit_search.getText().toString();
        if(FormatUtil.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入红娘/月老的ID");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // The typed text goes out unchanged as ownerUid; FormatUtil.isEmpty is the only check
            // made on it.
            params.put("ownerUid", keyword);

            // The request is asynchronous: searchRoom returns at once, and the result reaches the
            // UI only through the EventBus post in onData.
            XQApplication.getClient(this).request("hall.hallHandler.roomSearch", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + "searchRoom =="+ message.getBodyJson().toString());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_SEARCH, message));
                }
            });

        } catch (Exception e) {
            // Any exception while building the params or sending the request becomes
            // EVENT_ERROR_AT_ROOM_LIST; this activity's onEvent has no case for that type, so
            // nothing changes on this screen.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_AT_ROOM_LIST));
        }
    }
}
