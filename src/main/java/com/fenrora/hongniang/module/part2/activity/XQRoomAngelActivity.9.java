package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.PomeloResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.RoomChatDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

// This file is one section of XQRoomAngelActivity. It covers the seat-invite and
// microphone controls, the title tabs, resume/stop timing, the joined-room list
// kept in preferences, and the event and exit handling. The members below are
// defined in other sections and are used by this code:
//   public void initView();
//   private void checkSendGiftList();
//   private void disconnect();
//   private void leaveRoom();
//   private void getActiveNear();
//   private void getFamiliar();
//   private void hideCustomDialog();
//   public static boolean isFastDoubleClick();
//   private static class RecommendHandler extends Handler
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    private boolean mIsOpenGiftVoice;
    private ZegoLiveRoom zegoLiveRoom;
    GiftHandler giftHandler;
    private RecommendHandler recommendHandler;
    private DialogHandler dialogHandler;
    RoomChatDialog roomChatDialog;
    private UserPresenter userPresenter;
    /**
     * Used both as the message "what" and as a delay in milliseconds for recommendHandler.
     */
    private int CURRENT_TYPE; // 当前发送消息的间隔
    private long stayTime;
    private long resumeTime;
    private String gid;
    private boolean isOwner; // 是否是房主
    private ArrayList<TextView> titleList;// 邀请弹框 Tab
    private View backView;// 邀请弹框 遮罩
    private View layout_all_invite;
    private ImageView btn_all_invite;
    private RecyclerView online_recycler;// 公聊列表
    private ChatInvitePart1Adapter part1Adapter;
    private ArrayList<ChatSpeaker> chatSpeakerList;// 房间坐姿集合
    private ArrayList<ChatMessage> onlineList;// 公聊列表
    private View layout_online;
    private int TITLETAG = 0; // 默认在公聊邀请麦上;
    private int invitedPos;
    private boolean allSelected;

    private void initTitleClickEvent(TextView tv_title, int position) {
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab switch resets "select all" and hides the list. Tab 0 shows it again at
                // once; the other tabs leave it to their own requests.
                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                allSelected = false;
                layout_all_invite.setVisibility(View.GONE);
                online_recycler.setVisibility(View.GONE);
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }

                switch (position) {
                    case 0:
                        titleList.get(position).setBackgroundResource(R.drawable.bg_tl_corner_10);
                        break;
                    case 1:
                        titleList.get(position).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        break;
                    case 2:
                        // Tab 2 takes the right-corner shape when gid is empty, and the middle
                        // shape otherwise.
                        if (FormatUtil.isNotEmpty(gid)) {
                            titleList.get(position).setBackgroundResource(R.drawable.bg_nm_corner_10);
                        } else {
                            titleList.get(position).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        }
                        break;
                    case 3:
                        titleList.get(position).setBackgroundResource(R.drawable.bg_tr_corner_10);
                        break;
                }
                titleList.get(position).setTextColor(getResources().getColor(R.color.color_new_main_white));
                // Clear the old tab only when it differs. Otherwise the background just set on
                // this tab would be wiped.
                if (TITLETAG != position) {
                    titleList.get(TITLETAG).setBackgroundColor(0x0);
                }
                TITLETAG = position;
                updateInviteData();
            }
        });
    }


    private void updateInviteData() {
        // Only the room owner loads invite lists. Tab 0 uses the local onlineList, and the other
        // tabs request data.
        if (!isOwner) return;
        switch (TITLETAG) {
            case 0:
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            case 1:
                getActiveNear();
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, 10052);
    }

    private void inviteClickEvent(View invite_icon, int pos) {
        invite_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which seat the chosen user is invited to. The click below resets the
                // dialog to tab 0 each time it opens.
                invitedPos = pos;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                //默认一上来就展示公聊房所有用户,如果是活跃异性或者闺蜜,点击切换
                titleList.get(0).performClick();
            }
        });
    }


    private void micClickEvent(ImageView mic, int pos) {
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(mic, pos);
            }
        });
    }

    /**
     * 开麦闭麦
     */
    private void changeMicStatus(ImageView mic, int pos) {
        // The local flag flips before any request is made.
        boolean mute = !chatSpeakerList.get(pos).isSpeakerMute();
        chatSpeakerList.get(pos).setSpeakerMute(mute);
        // Seat 0 is the owner. Any other seat is muted through the server with index pos - 1, and
        // its icon is not changed here.
        if (pos != 0) {
            //只做禁麦操作
            muteMic(pos - 1, mute);
        } else {
            //房主开麦闭麦
            zegoLiveRoom.enableMic(!mute);
            if (!mute)
                mic.setImageResource(R.drawable.mic_new);
            else mic.setImageResource(R.drawable.mic_mute_new);
        }
    }

    private void muteMic(int index, boolean mute) {
        if (isFastDoubleClick()) return;
        try {
            JSONObject data = new JSONObject();
            data.put("index", index);
            data.put("mute", mute);
            // The reply is only logged, and request errors are logged and then dropped.
            XQApplication.getClient().request("chat.chatHandler.speakerMute", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message response) {
                    Log.d("XQRoomAngelActivity==", "onData: muteMic" + response.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stayTime is 0 until the first onStop, so the first resume schedules nothing here.
        if (stayTime > 0) {
            // The resume delay is the rest of the interval, but never under 60 s. Example: with
            // CURRENT_TYPE 180000 and stayTime 100000 the wait is 80000 ms; with stayTime 150000
            // the rest is 30000, so 60000 is used.
            if (stayTime < CURRENT_TYPE) {
                if (CURRENT_TYPE - stayTime < 60 * 1000)
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60 * 1000);
                else recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
            } else {
                recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60 * 1000);
            }
        }
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        resumeTime = System.currentTimeMillis();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Time from the last resume to this stop. onResume uses it to shorten the next recommend
        // wait.
        stayTime = System.currentTimeMillis() - resumeTime;
        // Drops every pending recommend message so none fires while stopped; onResume schedules a
        // new one.
        recommendHandler.removeCallbacksAndMessages(null);
        // 取消屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * "key_gids" holds a JSON array of numeric ids. Items are compared as strings and stored back
     * as ints. If the stored text is not a JSON array, or gid is not numeric, the exception is
     * only logged and nothing is saved.
     */
    private void updateJoin(boolean isJoin) {
        try {
            String string = Preference.getString(this, "key_gids");
            JSONArray jsonArray = new JSONArray(string);
            int position = -1;
            if (isJoin) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equals(gid)) {
                        position = i;
                        break;
                    }
                }
                // Join adds gid only when it is absent, so the list keeps no duplicates.
                if (position == -1)
                    jsonArray.put(Integer.parseInt(gid));
                Log.d("XQRoomAngelActivity==", "updateJoin: " + jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            } else {
                // Leave rebuilds the array without every entry equal to gid.
                JSONArray array = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    if (!id.equals(gid)) {
                        array.put(Integer.parseInt(id));
                    }
                }
                Log.d("XQRoomAngelActivity==", "updateJoin: " + array.toString());
                Preference.saveString(this, "key_gids", array.toString());

            }
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "updateJoin: error==" + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQRoomAngelActivity==", "onEvent: " + response.getType());
        // Type 2 disconnects. Other types are only logged.
        switch (response.getType()) {
            case 2:
                disconnect();
                break;
        }
    }

    /**
     * 房主离开房间
     */
    private void exitRoom() {
        // Cleared first so updateInviteData stops loading lists. The handlers are then cleared so
        // no pending dialog hide or gift check runs after leaving.
        isOwner = false;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        leaveRoom();
        if (roomChatDialog != null)
            roomChatDialog.dismiss();
        initView();
    }

    /**
     * Holds the activity weakly so a pending message does not keep it alive. The message is
     * ignored once the activity is gone or destroyed.
     */
    private static class DialogHandler extends Handler {

        private WeakReference<XQRoomAngelActivity> reference;

        private DialogHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    /**
     * Same weak-reference rule as DialogHandler. It runs the gift-list check only while the
     * activity is alive.
     */
    static class GiftHandler extends Handler {

        private WeakReference<XQRoomAngelActivity> reference;

        private GiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }
}
