/*
 * Lists recommended rooms and routes a tapped room either straight into XQRoomActivity or through
 * an exclusive-room application. initView registers with EventBus and then asks the socket client
 * for getRecommendFloat. The reply is posted as a CustomEvent, which onEvent receives on the main
 * thread to refill the adapter's list. For rooms of type "2", checkSpecialRoomCondition decides,
 * from the stored gender and diamond balance, whether to offer an application or a recharge.
 * applySpecialRoom sends the application, and its reply is handled by a handler that holds the
 * activity only weakly.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RecommendAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {
    private static final String TAG = "RecommendActivity";
    private RecommendAdapter adapter;
    /**
     * The same list object is shared with the adapter and with the click handler, so it is
     * refilled in place and adapter positions index it directly.
     */
    private ArrayList<XQList.RoomList> mList;

    public static void startActivity(Context context, ArrayList<XQList.RoomList> roomList) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.putExtra("data", roomList);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECOMMEND_LIST:
                mList.clear();
                mList.addAll(event.getRoomLists());
                adapter.setData(mList);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no further list events reach this instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Registering happens before getRecommendList runs, so the event posted from its reply has
        // a subscriber.
        EventBus.getDefault().register(this);
        View header = findViewById(R.id.layout_header);
        ImageView btnBack = findViewById(R.id.header_back);
        TextView tvTitle = findViewById(R.id.header_title);
        header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("相亲动态");
        tvTitle.setTextColor(0xFFFFFFFF);
        ImageUtil.showImg(this, R.drawable.ic_ac_all8, btnBack, false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new RecommendAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQList.RoomList roomList = mList.get(position);
                // The user's own room opens with the owner flag set to true.
                if (Preference.getString(RecommendActivity.this, "userId").equals(roomList.getRid())) {
                    XQRoomActivity.startActivity(RecommendActivity.this, roomList.getRid(), roomList.getRoomType(), true, false);
                } else {
                    // When key_super_model is set and userHide equals 2, a room of any type opens
                    // directly and the exclusive-room check is skipped.
                    if (Preference.getBoolean(RecommendActivity.this, "key_super_model") && Preference.getInt(RecommendActivity.this, "userHide") == 2) {
                        if ("2".equals(roomList.getRoomType())) {
                            XQRoomActivity.startActivity(RecommendActivity.this, roomList.getRid(), roomList.getRoomType(), false, false);
                        } else {
                            XQRoomActivity.startActivity(RecommendActivity.this, roomList.getRid(), roomList.getRoomType(), false, false);
                        }
                    } else {
                        // For other users, room type "2" needs an application first, and any other
                        // type opens directly.
                        if ("2".equals(roomList.getRoomType())) {
                            checkSpecialRoomCondition(roomList.getRid());
                        } else {
                            XQRoomActivity.startActivity(RecommendActivity.this, roomList.getRid(), roomList.getRoomType(), false, false);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        getRecommendList();
    }

    /**
     * A userGender of 2 gets the apply dialog with no cost text. Everyone else needs a diamond
     * balance of at least 20: a balance of 25 gets the apply dialog with the per-minute cost, and
     * 19 gets the recharge prompt.
     */
    private void checkSpecialRoomCondition(String rid) {
        if (Preference.getInt(this, "userGender") == 2) {
            new AlertDialog.Builder(this)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", (dialog, which) -> {
                        // The application is sent only when StopForbidHelper does not report a
                        // block, and the dialog is dismissed either way.
                        if (!StopForbidHelper.isStopUpForbid(this)) {
                            applySpecialRoom(rid);
                        }
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else {

            if (Preference.getInt(this, "diamond") >= 20) {
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", (dialog, which) -> {
                            if (!StopForbidHelper.isStopUpForbid(this)) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", (dialog, which) -> {
                            UserDiamondActivity.startActivity(this, 402);
                            dialog.dismiss();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            }
        }
    }

    private void showToast() {
        ToastUtil.show(this, "申请成功");
    }

    /**
     * Being static and holding only a weak reference, the handler does not keep the activity alive
     * while a request is pending, and a reply that arrives after the activity is destroyed or
     * collected is dropped.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<RecommendActivity> weakReference;

        private ApplySpecialRoomHandler(RecommendActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference != null && weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // A code of 200 shows a success toast. Any other code is turned into a message by
                // ParseErrorUtil and posted as a main-thread socket error event instead of being
                // shown here.
                if (baseResponse.getCode() == 200) {
                    weakReference.get().showToast();
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(baseResponse.getError())));
                }

            }
        }
    }

    private void applySpecialRoom(String rid) {
        try {
            // The rid is stored under key_msg_3 before the request is sent, so it is saved even
            // when the request later fails.
            Preference.saveString(RecommendActivity.this, "key_msg_3", rid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
            Log.e(TAG, "applySpecialRoom failed", e);
            ToastUtil.show(RecommendActivity.this, "申请失败");
        }

    }

    private void getRecommendList() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is an empty JSON object. An error value of 0 posts the room list
            // for onEvent, and any other value posts a socket error event.
            XQApplication.getClient().request("hall.hallHandler.getRecommendFloat", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());

                    XQList xqList = new Gson().fromJson(message.getBodyJson().toString(), XQList.class);
                    if (xqList.getError() == 0)
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RECOMMEND_LIST, xqList.getRoomList(), true));
                    else
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(xqList.getError())));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getRecommendList failed", e);
            ToastUtil.show(RecommendActivity.this, "加载失败");
        }
    }
}
