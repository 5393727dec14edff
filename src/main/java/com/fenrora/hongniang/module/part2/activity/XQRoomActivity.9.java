package com.fenrora.hongniang.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.helper.LiveHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.PomeloResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RoomChatDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private UserPresenter userPresenter;
    RoomChatDialog roomChatDialog;//聊天dialog
    private String roomType;

    private boolean showAfterView;
    private boolean changeRoom;
    private boolean isOwner;
    private boolean isInvited;
    private int INVITEGENDER;//下面女男
    private int CURRENT_TYPE;
    private int TITLETAG;

    private ArrayList<TextView> titleList;
    private View backView;
    private View layout_online;
    private SVGAImageView imageView_svga;
    private RecyclerView online_recycler;

    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;

    private ArrayList<ChatSpeaker> chatSpeakerList;


    private long stayTime;
    private long resumeTime;

    private ChatInvitePart1NewAdapter part1Adapter;

    private ZegoLiveRoom zegoLiveRoom;

    private boolean mIsOpenGiftVoice;
    private boolean mIsExitAutoClickApp = false;
    private int mClickSendCount = 0;
    private String gid;
    //记录左右两边的邀请时间
    private Map<String, Long> timeMap = new HashMap();
    //是否正在刷新推荐
    private boolean mIsRefreshActive = false;
    //默认1分钟
    private int mDurationTime = 60 * 1000;
    private int mBlackLeaveTime = 0;

    private RecommendHandler recommendHandler;
    private DialogHandler dialogHandler;
    GiftHandler giftHandler;
    private ArrayList<Gift> mMultiGiftList;

    private List<SVGAVideoEntity> mSvgaLovers = new ArrayList<>();

    private static class MuteHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private MuteHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    /**
     * Only the room owner can invite, so this returns at once for everyone else. TITLETAG picks
     * the tab: 0 is the online list, 1 active users, 2 familiar users, 3 group members.
     */
    private void updateInviteData() {
        if (!isOwner) {
            return;
        }
        switch (TITLETAG) {
            case 0: {
                OnItemClickHandler itemClickHandler = new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Any INVITEGENDER other than 1 is treated as 0, so it uses the male list.
                        int gender = INVITEGENDER == 1 ? 1 : 0;
                        ArrayList<ChatMessage> list = gender == 1 ? femaleList : maleList;
                        // Guards against a click landing after the list has shrunk.
                        if (position >= list.size()) {
                            return;
                        }
                        // Speaker slots are 0 for me, 1 for male and 2 for female, so INVITEGENDER
                        // 0 checks slot 1 and INVITEGENDER 1 checks slot 2.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show(XQRoomActivity.this, "麦上有人");
                        } else if ("2".equals(roomType)) {
                            ArrayList<String> inviteList = new ArrayList<>();
                            inviteList.add(list.get(position).getUid());
                            sendInviteFromOutSide(inviteList);
                        } else {
                            sendInvite(gender, position, list.get(position).getUid(), list.get(position).isSpeakerApply());
                        }
                    }
                };
                // This is the same list the click handler reads, so it must be reordered in place.
                // That keeps the adapter position and the clicked entry pointing at the same user.
                ArrayList<ChatMessage> sortList = INVITEGENDER == 1 ? femaleList : maleList;
                //新用户排在前面
                ArrayList<ChatMessage> newList = new ArrayList<>();
                ArrayList<ChatMessage> oldList = new ArrayList<>();
                for (ChatMessage message : sortList) {
                    // With key_new_time at 10, a user counts as new until createTime + 600000 ms.
                    // The sum is int arithmetic, so it overflows past about 35791 minutes.
                    if (message.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000
                            > System.currentTimeMillis()) {
                        message.setShowGood(true);
                        newList.add(message);
                        continue;
                    }
                    oldList.add(message);
                }
                // Clearing and refilling the list keeps the original relative order within the new
                // group and within the old group.
                sortList.clear();
                sortList.addAll(newList);
                sortList.addAll(oldList);
                part1Adapter = new ChatInvitePart1NewAdapter(this, sortList, itemClickHandler);
                online_recycler.setAdapter(part1Adapter);
                online_recycler.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
                if ("2".equals(roomType)) {
                    // KEY_EXCLUSIVE_INVITE_INTERVAL is in seconds. A fresh fetch for room type 2
                    // is allowed only once that much time has passed since the last invite on the
                    // same side.
                    int num = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    //获取对应邀请频次
                    boolean isCanInvite = false;
                    if (INVITEGENDER == 1) {
                        //right 女
                        long lastTime = timeMap.get("right");
                        long currentTime = System.currentTimeMillis();
                        // Elapsed time is truncated to whole seconds and must be strictly greater.
                        // With num 30, an elapsed 30.9 s still gives 30, so the fetch is denied.
                        long value = (currentTime - lastTime) / 1000;
                        isCanInvite = (value > num);
                    } else {
                        //left 男
                        long lastTime = timeMap.get("left");
                        long currentTime = System.currentTimeMillis();
                        long value = (currentTime - lastTime) / 1000;
                        isCanInvite = (value > num);
                    }
                    //当前是否正在刷新数据
                    if (!mIsRefreshActive && isCanInvite) {
                        mIsRefreshActive = true;
                        getActiveNear();
                    } else {
                        activeUserData();
                    }
                } else {
                    getActiveNear();
                }
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                //团会员
                getGroupMember();
                break;
        }
    }

    private static class RecommendHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private RecommendHandler(XQRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomActivity activity = reference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // msg.what carries the interval that just elapsed. The cycle runs 1 → 5 → 10 → 1
            // minute.
            switch (msg.what) {
                case 1000 * 60:
                    activity.changeType(1000 * 60 * 5);
                    break;
                case 1000 * 60 * 5:
                    activity.changeType(1000 * 60 * 10);
                    break;
                case 1000 * 60 * 10:
                    activity.changeType(1000 * 60);
                    break;
            }

        }
    }

    static class GiftHandler extends Handler {
        private GiftHandler(XQRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        private WeakReference<XQRoomActivity> reference;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkSendGiftList();
        }
    }

    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private DialogHandler(XQRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().hideCustomDialog();
        }
    }

    private void inviteClickEvent(View view, final int INDEX) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INDEX becomes the invite side. The click on the first title then loads tab 0 for
                // that side.
                INVITEGENDER = INDEX;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                mIsRefreshActive = false;
                titleList.get(0).performClick();
            }
        });
    }

    private void micClickEvent(final ImageView view, final int INDEX) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(view, INDEX);
            }
        });
    }

    private void changeMicStatus(ImageView view, int INDEX) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(INDEX);
        boolean isMute = !chatSpeaker.isSpeakerMute();
        chatSpeaker.setSpeakerMute(isMute);
        chatSpeakerList.set(INDEX, chatSpeaker);
        switch (INDEX) {
            case 0:
                //我
                zegoLiveRoom.enableMic(isMute);
                if (isMute) {
                    view.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                } else {
                    view.setImageResource(com.fenrora.hongniang.R.drawable.mic_mute_new);
                }
                break;
            case 1:
                //男
                muteMic(0, isMute);
                break;
            case 2:
                //女
                muteMic(1, isMute);
                break;
        }
    }

    private void muteMic(int index, boolean mute) {
        // A fast second tap sends no request, even though the caller has already flipped the
        // stored mute flag.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("mute", mute);
            XQApplication.getClient().request("chat.chatHandler.speakerMute", object.toString(), new MuteHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    private void checkMoreSvga() {
        // The queue head is shown and removed. When the queue is empty, a message to giftHandler
        // triggers checkSendGiftList().
        if (mSvgaLovers.size() > 0) {
            SVGAVideoEntity entity = mSvgaLovers.get(0);
            if (imageView_svga != null) {
                showAfterView = false;
                SVGADrawable drawable = new SVGADrawable(entity);
                imageView_svga.setVisibility(View.VISIBLE);
                imageView_svga.setImageDrawable(drawable);
                imageView_svga.startAnimation();
            }
            mSvgaLovers.remove(0);
        } else {
            showAfterView = false;
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    private void checkClickEvent() {
        int hnClickCheat = Preference.getInt(this, "KEY_HN_CLICK_CHEAT");
        // The counter covers one mDurationTime window (60 s by default). Reaching the
        // KEY_HN_CLICK_CHEAT threshold reports the count together with whether an auto-click app
        // was found.
        if (mClickSendCount >= hnClickCheat) {
            //上报埋点
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this,
                    "1033000000000", "拉人作弊", null, null, mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("XQRoomActivity===", "存在作弊行为");
            }
        } else {
            Log.e("XQRoomActivity===", "不存在作弊行为");
        }
        // Resetting the count and re-posting message 111 makes this check repeat every window.
        mClickSendCount = 0;
        mLifeHandler.sendEmptyMessageDelayed(111, mDurationTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBlackLeaveTime = Preference.getInt(this, "KEY_HN_BLACK_LEAVE");
        int hnClickCheat = Preference.getInt(this, "KEY_HN_CLICK_CHEAT");
        // roomType must be non-null here. The click check starts only for an owner of room type 2
        // with a positive threshold.
        if (roomType.equals("2") && isOwner && hnClickCheat > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }
        if (userPresenter != null)
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015100000000", "直播间页面", "页面加载", String.format("%s", Preference.getInt(this, "userGender")), null));

        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);

        // stayTime is only the last resume-to-stop span. With CURRENT_TYPE at 5 min: a 2 min stay
        // waits 3 min, a 4.5 min stay waits 1 min (never less), and a stay of 5 min or more waits
        // 1 min. Posting CURRENT_TYPE as what lets the handler step to the next interval.
        if (stayTime > 0) {
            if (stayTime < CURRENT_TYPE) {
                //剩余时间不足1分钟
                if (CURRENT_TYPE - stayTime < 1000 * 60) {
                    if (recommendHandler != null)
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1000 * 60);
                } else {
                    if (recommendHandler != null)
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
                }
            } else {
                if (recommendHandler != null)
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 1000 * 60);
            }
        }

        resumeTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The gift list is recreated on every resume before parseGift() runs.
        mMultiGiftList = new ArrayList<>();
        parseGift();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop removes every pending recommend message, so onResume must re-post from stayTime
        // to resume the cycle.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }




    /**
     * key_gids holds a JSON array of numeric ids. Joining appends gid once, and leaving rebuilds
     * the array without it. Entries are compared as strings, so numeric entries still match gid.
     */
    private void updateJoin(boolean isJoin) {
        try {
            String gids = Preference.getString(this, "key_gids");
            // A missing or malformed key_gids, or a non-numeric gid, throws here or in parseInt.
            // The exception is swallowed and nothing is saved.
            JSONArray jsonArray = new JSONArray(gids);
            int index = -1;
            if (isJoin) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    if (string.equals(gid)) {
                        index = i;
                        break;
                    }
                }
                //index != -1，说明数组里面有这个gid
                if (index == -1) {
                    //没有就加
                    jsonArray.put(Integer.parseInt(gid));
                }
                Log.d("XQRoomActivity===", "updateJoin: " + jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            } else {
                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String string = jsonArray.getString(i);
                    if (!string.equals(gid)) {
                        jsonArray1.put(Integer.parseInt(string));
                    }
                }
                Log.d("XQRoomActivity===", "updateJoin: " + jsonArray1.toString());
                Preference.saveString(this, "key_gids", jsonArray1.toString());
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQRoomActivity===", "onEvent: " + response.getType());
        // Only response type 2 triggers disconnect(). Other types are just logged.
        if (response.getType() == 2) {
            disconnect();
        }
    }

    /**
     * Roles are cleared and every handler's pending messages are removed before leaving, so no
     * delayed recommend, dialog or gift message can fire against the next room. changeRoom is set
     * before leaveRoom() and initView() run.
     */
    private void exitRoom() {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        leaveRoom();
        if (roomChatDialog != null) {
            roomChatDialog.dismiss();
        }
        initView();
    }
}
