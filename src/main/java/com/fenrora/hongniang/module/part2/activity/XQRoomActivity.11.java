package com.fenrora.hongniang.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.UserInterestingDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Room screen that builds the invite list for one gender, asks for camera and microphone before
 * going on mic, and times the interest dialog shown to the host.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private RecyclerView online_recycler;

    private ArrayList<NearBy.User> maleUserList;
    private ArrayList<NearBy.User> femaleUserList;
    private int INVITEGENDER;
    private ChatInvitePart2Adapter part2Adapter;
    private ActionSpeakerOn mActionSpeakerOn;
    private UserPresenter userPresenter;
    private UserInterestingDialog interestingDialog;
    private InterestHandler interestHandler;
    private View layout_all_invite;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean isOwner;

    private static class NotInterestHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private NotInterestHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {

        }
    }

    /**
     * Static with a weak reference so delayed messages do not keep a finished activity alive.
     * Message 0 shows the interest dialog and 1 hides it. Both are dropped once the activity is
     * gone or destroyed.
     */
    private static class InterestHandler extends Handler {
        private WeakReference<XQRoomActivity> weakReference;

        private InterestHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                switch (msg.what) {
                    case 0:
                        weakReference.get().showInterestDialog();
                        break;
                    case 1:
                        weakReference.get().hideInterestDialog();
                        break;
                }
            }
        }
    }


    private void activeUserData() {
        // The all-invite bar appears only when the chosen list has entries.
        if (INVITEGENDER == 1) {//邀请女主播

            if (femaleUserList.size() > 0) {
                layout_all_invite.setVisibility(View.VISIBLE);
            } else {
                layout_all_invite.setVisibility(View.GONE);
            }
            ArrayList<NearBy.User> newUserList = new ArrayList<>();
            ArrayList<NearBy.User> oldUserList = new ArrayList<>();

            for (NearBy.User user : femaleUserList) {
                // Users created within the last key_new_time minutes are marked and moved ahead.
                // With 30 minutes that is 30 * 60 * 1000 = 1,800,000 ms. The product is int
                // arithmetic, so settings above 35791 minutes wrap around.
                if ((user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000) > System.currentTimeMillis()) {
                    user.setShowGood(true);
                    newUserList.add(user);
                } else {
                    oldUserList.add(user);
                }
            }

            // Rebuilt in place, with new users first and old users after, each group in its
            // original order. Old users keep whatever showGood flag they already had.
            femaleUserList.clear();

            femaleUserList.addAll(newUserList);

            femaleUserList.addAll(oldUserList);

            part2Adapter = new ChatInvitePart2Adapter(this, femaleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // The gender is read again at click time, so the position indexes whichever
                    // list is current.
                    if (INVITEGENDER == 1) {
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        } else {

            if (maleUserList.size() > 0) {
                layout_all_invite.setVisibility(View.VISIBLE);
            } else {
                layout_all_invite.setVisibility(View.GONE);
            }

            ArrayList<NearBy.User> newUserList = new ArrayList<>();
            ArrayList<NearBy.User> oldUserList = new ArrayList<>();

            for (NearBy.User user : maleUserList) {
                if ((user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000) > System.currentTimeMillis()) {
                    user.setShowGood(true);
                    newUserList.add(user);
                } else {
                    oldUserList.add(user);
                }
            }

            maleUserList.clear();

            maleUserList.addAll(newUserList);

            maleUserList.addAll(oldUserList);

            part2Adapter = new ChatInvitePart2Adapter(this, maleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        }

        online_recycler.setAdapter(part2Adapter);
        online_recycler.setVisibility(View.VISIBLE);
    }

    private void request2(final ActionSpeakerOn speakerOn) {
        boolean hasPermission = OSUtils.hasPermission(this, "android.permission.CAMERA") &&
                OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO");
        // The request code 312 must match the one checked when the permission result comes back.
        if (!hasPermission) {
            // keep the pending action until the permission result arrives
            mActionSpeakerOn = speakerOn;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 312);
        } else {
            setSpeakerOn(speakerOn, true);
        }
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }

    /**
     * Same host and target check as checkInterestingDialog, run again when the timer fires,
     * because either may have left the mic in the meantime.
     */
    private void showInterestDialog() {
        ChatSpeaker host = chatSpeakerList.get(1);
        ChatSpeaker target = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(host.getStreamId()) && FormatUtil.isNotEmpty(target.getStreamId()) && FormatUtil.isNotEmpty(host.getUid()) && host.getUid().equals(Preference.getString(this, "userId"))) {
            String targetId = target.getUid();
            if (FormatUtil.isNotEmpty(targetId)) {
                userPresenter.getMainPage(targetId, 10013); // 我是主播
            }
        }
    }

    private void showInterestDialog(Object o) {
        if (o instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) o;
            if (interestingDialog == null) {
                interestingDialog = new UserInterestingDialog(this, R.style.UserPreferDialogStyle);
            }
            if (interestHandler == null) {
                interestHandler = new InterestHandler(this);
            }
            // Replaces any queued message with a single auto-hide one minute (60000 ms) after the
            // dialog data arrives.
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(1, 60000);
            interestingDialog.setDataAndEvent(response, new UserInterestingDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object o) {
                    if (o instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) o;
                        switch (customEvent.getType()) {
                            case 17002: // 点击头像看主页

                                if (!isOwner) {
                                    boolean isSpeaker = false;
                                    // Starts at 1, so slot 0 is never counted. A user counts as a
                                    // speaker only if their slot has a stream.
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        ChatSpeaker speaker = chatSpeakerList.get(i);
                                        if (FormatUtil.isNotEmpty(speaker.getStreamId()) && FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(customEvent.getContent())) {
                                            isSpeaker = true;
                                            break;
                                        }
                                    }

                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent(), isSpeaker);
                                } else {
                                    UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                                }

                                break;
                            case 17007: // 没兴趣
                                postNotInterest();
                                break;
                            case 17008:
                                sendPreferGift(26, customEvent.getContent(), 2);
                                break;
                        }
                    }
                }
            });
        }
    }

    private void postNotInterest() {
        try {
            JSONObject object = new JSONObject();
            // Sends an empty body. Any failure while sending is dropped silently.
            XQApplication.getClient().request("chat.chatHandler.nofeeling", object.toString(), new NotInterestHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Slot 1 is read as the host and slot 2 as the target, so the speaker list must hold at least
     * three entries. The timer starts only when both slots have a stream and the host is the
     * logged-in user.
     */
    private void checkInterestingDialog() {
        ChatSpeaker host = chatSpeakerList.get(1);
        ChatSpeaker target = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(host.getStreamId()) && FormatUtil.isNotEmpty(target.getStreamId()) && FormatUtil.isNotEmpty(host.getUid()) && host.getUid().equals(Preference.getString(this, "userId"))) {
            if (interestHandler == null) {
                interestHandler = new InterestHandler(this);
            }
            // Clears any pending show or hide, so only one 3-minute (180000 ms) show is ever
            // queued.
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(0, 180000);
        }
    }
}
