package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOff;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.util.AnchorImageUtils;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen with two guest seats. Seat index 0 and 1 from socket events map to chatSpeakerList
 * slots 1 and 2 (index + 1), so the list must hold at least three entries before any speaker event
 * arrives.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {


    private boolean isOwner;
    private String roomType;

    private View layout_guest, layout_tip11, layout_tip22, guest_info2, guest_info1, layout_group1, layout_group2;
    private TextView tv_tip11, tv_tip12, tv_tip22;
    private int formNewDialog;

    private TextView anchor_name_guest11, anchor_name_guest1, anchor_name_guest22, anchor_name_guest2;

    private ImageView anchor_avatar_guest1, anchor_avatar_guest1_type, anchor_avatar_guest11_type, anchor_avatar_guest1_type_mask, iv_mask1;
    private View anchor_view_guest1_invite;
    private TextureView anchor_view_guest1;
    private ImageView anchor_avatar_guest2, anchor_avatar_guest2_type, anchor_avatar_guest22_type, anchor_avatar_guest2_type_mask, iv_mask2;
    private View anchor_view_guest2_invite;
    private TextureView anchor_view_guest2;
    private TextView tv_friend_msg1, tv_friend_msg2;

    private UserPresenter userPresenter;
    private String rid;

    /**
     * Seat 0 clears its new speaker from applyMaleList and seat 1 from applyFemaleList, so each
     * list must only hold applicants for its own seat.
     */
    private ArrayList<ActionApply> applyFemaleList, applyMaleList;
    private TimeHandler timeHandler;

    private JSONObject avatarObject;//房间的排行数据
    private SpeakerExclusiveHandler speakerExclusiveHandler;

    private RecommendHandler recommendHandler;
    private InterestHandler interestHandler;

    private ZegoLiveRoom zegoLiveRoom;

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean applyed;

    /**
     * Set elsewhere to say which entry point led to the seat. Read and reset to 0 on the local
     * user's own seat-up, so each success trace is sent at most once.
     */
    private int pointTag;

    private ImageView anchor_mic_guest1, anchor_mic_guest2;

    /**
     * Holds the activity weakly so a queued message cannot keep a finished activity alive.
     * Messages arriving after destruction are dropped.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private TimeHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().updateTimeAndDiamond();
            }
        }
    }

    /**
     * Fills a seat from a speaker-on event. With selfToSpeak true the local user takes the seat,
     * and the profile comes from Preference, not from the event.
     */
    private void setSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean selfToSpeak) {
        if(selfToSpeak){
            applyed =false;
            switch (pointTag){
                case 1:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015161000000", "直播间页面", "申请相亲-成功上麦", String.format("%s",  Preference.getInt(this,"userGender")), getDiamondTag()));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015211200000", "直播间页面", "邀请上麦弹框-成功上麦", String.format("%s",  Preference.getInt(this,"userGender")), getDiamondTag()));

                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015220000000", "直播间页面", "成功上麦", String.format("%s",  Preference.getInt(this,"userGender")), null));
                default:
                    break;
            }
            // Reset so a later seat-up with no new tag sends no trace.
            pointTag =0;
        }

        // Only indexes 0 and 1 are handled. Any other index leaves the UI unchanged but still
        // reaches the friend button switch and checkInterestingDialog.
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                if (isOwner) {
                    layout_guest.setVisibility(View.VISIBLE);
                    guest_info1.setVisibility(View.VISIBLE);
                }
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_tip11.setVisibility(View.GONE);
                tv_tip12.setVisibility(View.GONE);
                layout_group1.setAlpha(1.0f);

                if (selfToSpeak) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);

                    // Only seat 0 looks at formNewDialog. Seat 1 always calls
                    // checkApplyTag(false).
                    if(formNewDialog!=0){
                        checkApplyTag2();
                    }else {
                        checkApplyTag(true);
                    }

                    // The preview must be bound to this seat's TextureView and started before
                    // publishing, so the local camera shows in the seat the user took.
                    zegoLiveRoom.enableMic(true);
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    // The slot object is changed in place and then stored back. Slot 1 belongs to
                    // seat 0.
                    ChatSpeaker speaker = chatSpeakerList.get(1);
                    speaker.setUid(Preference.getString(this, "userId"));
                    // The stream id is the user id plus "xq", for example "123" becomes "123xq".
                    // speakerOff stops playback by this stored id, so both sides must build it the
                    // same way.
                    speaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    speaker.setStreamName(Preference.getString(this, "userId"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setSpeakerMute(false);
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));

                    zegoLiveRoom.startPublishing(speaker.getStreamId(), rid, 0);

                    chatSpeakerList.set(1, speaker);
                    // In room type "2" the time/diamond update first runs one second after taking
                    // the seat.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        if (speakerExclusiveHandler != null) {
                            // Pending messages are cleared first so only one speakerExclusive run
                            // is queued.
                            speakerExclusiveHandler.removeCallbacksAndMessages(null);
                            speakerExclusiveHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                    }
                    // For another user the slot is filled from the event payload, and no stream is
                    // published here.
                    ChatSpeaker speaker = chatSpeakerList.get(1);
                    speaker.setUid(actionSpeakerOn.getUser().getUid());
                    speaker.setStreamId(actionSpeakerOn.getUser().getUid() + "xq");
                    speaker.setStreamName(actionSpeakerOn.getUser().getNickName());
                    speaker.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
                    speaker.setAge(actionSpeakerOn.getUser().getAge());
                    speaker.setCdAge(actionSpeakerOn.getUser().getCdAge());
                    speaker.setLocation(actionSpeakerOn.getUser().getLocation());
                    chatSpeakerList.set(1, speaker);
                }
                if (actionSpeakerOn.getUser() != null) {
                    anchor_name_guest1.setText(actionSpeakerOn.getUser().getNickName());
                    StringBuilder content = new StringBuilder();
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getHeight())) {
                        content.append(actionSpeakerOn.getUser().getHeight());
                        content.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getAge())) {
                        content.append(actionSpeakerOn.getUser().getAge());
                        content.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getLocation())) {
                        content.append(actionSpeakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, content.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> list = new ArrayList<>();
                            // A uid with no array, or an empty one, gives an empty list. Rank slot
                            // is seat index + 1, so 1 or 2.
                            JSONArray array = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(array.getString(i));
                                }
                            }
                            initRankAvatar(actionSpeakerOn.getIndex() + 1, list);
                        } catch (Exception e) {

                        }
                    }

                    setAvatarImage(anchor_avatar_guest1, actionSpeakerOn.getUser().getAvatar(), actionSpeakerOn.getUser().getGender());
                }

                // All four frame views are hidden first so the previous occupant's frame cannot
                // stay on screen when the new user has none.
                anchor_avatar_guest1_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest11_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                iv_mask1.setVisibility(View.INVISIBLE);
                String headType = actionSpeakerOn.getUser().getHeadType();
                String headId = actionSpeakerOn.getUser().getHeadId();
                AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                // headId wins over headType. headType only decides the frame when headId is null.
                if (headId != null) {
                    setHeadIdImage(anchor_avatar_guest1_type, headId);
                } else {
                    setHeadTypeImage(anchor_avatar_guest11_type, headType);

                    if ("".equals(headType)) {
                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                        iv_mask1.setVisibility(View.INVISIBLE);
                    }
                }
                if (isOwner) {
                    // The loop breaks right after remove(), so the iterator is never advanced on
                    // the changed list and no ConcurrentModificationException occurs. Only the
                    // first matching applicant is removed.
                    Iterator<ActionApply> iterator = applyMaleList.iterator();
                    while (iterator.hasNext()) {
                        ActionApply actionApply = iterator.next();
                        if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            applyMaleList.remove(actionApply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;
            case 1:
                if (isOwner) {
                    layout_guest.setVisibility(View.VISIBLE);
                    guest_info2.setVisibility(View.VISIBLE);
                }
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_tip22.setVisibility(View.GONE);
                tv_tip22.setVisibility(View.GONE);
                layout_group2.setAlpha(1.0f);
                if (selfToSpeak) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                    zegoLiveRoom.enableMic(true);
                    checkApplyTag(false);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();

                    ChatSpeaker speaker = chatSpeakerList.get(2);
                    speaker.setUid(Preference.getString(this, "userId"));
                    speaker.setStreamId(Preference.getString(this, "userId") + "xq");
                    speaker.setStreamName(Preference.getString(this, "userId"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setSpeakerMute(false);
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));

                    zegoLiveRoom.startPublishing(speaker.getStreamId(), rid, 0);

                    chatSpeakerList.set(2, speaker);
                    // Unlike seat 0, seat 1 does not restart speakerExclusiveHandler.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                } else {
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(com.fenrora.hongniang.R.drawable.mic_new);
                    }

                    ChatSpeaker speaker = chatSpeakerList.get(2);
                    speaker.setUid(actionSpeakerOn.getUser().getUid());
                    speaker.setStreamId(actionSpeakerOn.getUser().getUid() + "xq");
                    speaker.setStreamName(actionSpeakerOn.getUser().getNickName());
                    speaker.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
                    speaker.setAge(actionSpeakerOn.getUser().getAge());
                    speaker.setCdAge(actionSpeakerOn.getUser().getCdAge());
                    speaker.setLocation(actionSpeakerOn.getUser().getLocation());

                    chatSpeakerList.set(2, speaker);
                }
                if (actionSpeakerOn.getUser() != null) {
                    anchor_name_guest2.setText(actionSpeakerOn.getUser().getNickName());

                    StringBuilder content = new StringBuilder();
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getHeight())) {
                        content.append(actionSpeakerOn.getUser().getHeight());
                        content.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getAge())) {
                        content.append(actionSpeakerOn.getUser().getAge());
                        content.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(actionSpeakerOn.getUser().getLocation())) {
                        content.append(actionSpeakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, content.toString());

                    if (avatarObject != null) {
                        try {
                            ArrayList<String> list = new ArrayList<>();
                            JSONArray array = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(array.getString(i));
                                }
                            }
                            initRankAvatar(actionSpeakerOn.getIndex() + 1, list);
                        } catch (Exception e) {

                        }
                    }

                    setAvatarImage(anchor_avatar_guest2, actionSpeakerOn.getUser().getAvatar(), actionSpeakerOn.getUser().getGender());
                }


                anchor_avatar_guest2_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest22_type.setVisibility(View.INVISIBLE);
                anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                iv_mask2.setVisibility(View.INVISIBLE);
                String headType2 = actionSpeakerOn.getUser().getHeadType();
                String headId2 = actionSpeakerOn.getUser().getHeadId();
                AnchorImageUtils.replaceImage(this, headType2, anchor_avatar_guest2_type_mask, iv_mask2);
                if (headId2 != null) {
                    setHeadIdImage(anchor_avatar_guest2_type, headId2);
                } else {
                    setHeadTypeImage(anchor_avatar_guest22_type, headType2);

                    if ("".equals(headType2)) {
                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                        iv_mask2.setVisibility(View.INVISIBLE);
                    }
                }

                if (isOwner) {
                    Iterator<ActionApply> iterator = applyFemaleList.iterator();
                    while (iterator.hasNext()) {
                        ActionApply actionApply = iterator.next();
                        if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            applyFemaleList.remove(actionApply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                // Only seat 1 calls startHandler.
                startHandler();
                break;
            default:
                break;
        }

        // The friend button shows only for other users, never on the local user's own seat. Its
        // label follows DataUtil.isFriend at the moment the seat is filled.
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                if (selfToSpeak) {
                    tv_friend_msg1.setVisibility(View.GONE);
                } else {
                    tv_friend_msg1.setVisibility(View.VISIBLE);
                    if (DataUtil.isFriend(this, actionSpeakerOn.getUser().getUid())) {
                        tv_friend_msg1.setText("发消息");
                    } else {
                        tv_friend_msg1.setText("加好友");
                    }
                }

                break;
            case 1:
                if (selfToSpeak) {
                    tv_friend_msg2.setVisibility(View.GONE);
                } else {
                    tv_friend_msg2.setVisibility(View.VISIBLE);
                    if (DataUtil.isFriend(this, actionSpeakerOn.getUser().getUid())) {
                        tv_friend_msg2.setText("发消息");
                    } else {
                        tv_friend_msg2.setText("加好友");
                    }
                }
                break;
            default:
                break;
        }
        checkInterestingDialog();
    }

    /**
     * The local user's own seat-up goes through request2 and does not call setSpeakerOn directly.
     * All other users fill the seat at once.
     */
    private void speakerOn(ActionSpeakerOn actionSpeakerOn) {
        if (actionSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(actionSpeakerOn);
        } else {
            setSpeakerOn(actionSpeakerOn, false);
        }
    }

    /**
     * Empties a seat. The slot is index + 1, the same mapping setSpeakerOn uses.
     */
    private void speakerOff(ActionSpeakerOff actionSpeakerOff) {
        Log.d("XQRoomActivity===", "speakerOff: " + actionSpeakerOff.toString());

        ChatSpeaker speaker = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
        checkHostComment2();
        // Playback of the slot's stream is stopped before the slot is reset, while its stream id
        // is still set.
        zegoLiveRoom.stopPlayingStream(speaker.getStreamId());

        // The uid is checked for emptiness first, so an already empty slot is never mistaken for
        // the local user.
        if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            // Detaches the TextureView so the next seat-up can bind its own preview view.
            zegoLiveRoom.setPreviewView(null);
            if ("2".equals(roomType)) {
                ToastUtil.show(XQRoomActivity.this, "您已经被移出专属房间");
                // finish() does not return from this method, so the seat UI below is still reset.
                finish();
            }
        }

        switch (actionSpeakerOff.getIndex()) {
            case 0:
                if (isOwner) {
                    guest_info1.setVisibility(View.INVISIBLE);

                    // The shared guest layout is hidden only once both guest info views are
                    // invisible.
                    if (guest_info2.getVisibility() == View.INVISIBLE) {
                        layout_guest.setVisibility(View.GONE);
                    }
                }

                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_tip11.setVisibility(View.GONE);
                tv_tip12.setVisibility(View.GONE);
                if (!isOwner) {
                    // The viewer's gender picks the tip: value 1 gets the tappable tip on seat 0,
                    // and value 2 gets it on seat 1. Everyone else sees the plain tip.
                    if (Preference.getInt(this, "userGender") == 1) {
                        layout_tip11.setVisibility(View.VISIBLE);
                        // The tip text depends on whether isNewUser() reports a new user.
                        if(isNewUser()){
                            tv_tip11.setText("点击免费相亲");
                        }else {
                            tv_tip11.setText("点击相亲");
                        }

                    } else {
                        tv_tip12.setVisibility(View.VISIBLE);
                    }
                }

                // Alpha 0 hides the group but keeps it laid out, and the seat is not removed.
                layout_group1.setAlpha(0.0f);
                anchor_mic_guest1.setVisibility(View.GONE);

                // The same slot object is reset and put back, so any reference to it sees the
                // empty state.
                speaker.resetSpeaker();
                chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, speaker);
                resetSpeakerRank1();

                break;
            case 1:
                if (isOwner) {
                    guest_info2.setVisibility(View.INVISIBLE);
                    if (guest_info1.getVisibility() == View.INVISIBLE) {
                        layout_guest.setVisibility(View.GONE);
                    }
                }
                // Pending recommend interval messages are cancelled only when seat 1 is vacated.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }

                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_tip22.setVisibility(View.GONE);
                tv_tip22.setVisibility(View.GONE);
                if (!isOwner) {
                    if (Preference.getInt(this, "userGender") == 2) {
                        layout_tip22.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip22.setVisibility(View.VISIBLE);
                    }
                }
                layout_group2.setAlpha(0.0f);

                anchor_mic_guest2.setVisibility(View.GONE);

                speaker.resetSpeaker();
                chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, speaker);
                resetSpeakerRank2();
                break;
            default:
                break;
        }

        // Any seat going off cancels pending show and hide messages for the interest dialog.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }





    /**
     * Weakly held, like TimeHandler. Any message runs speakerExclusive, and msg.what is ignored.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private SpeakerExclusiveHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().speakerExclusive();
            }
        }
    }


    /**
     * msg.what carries the current interval in milliseconds. Any other value is ignored, which
     * ends the cycle.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private RecommendHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomActivity activity = reference.get();
            if (activity != null && !activity.isDestroyed()) {
                // Cycles the recommend interval: 1 min -> 5 min -> 10 min -> 1 min
                switch (msg.what) {
                    case 60000:
                        activity.changeType(300000);
                        break;
                    case 300000:
                        activity.changeType(600000);
                        break;
                    case 600000:
                        activity.changeType(60000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * what 0 shows the interest dialog and what 1 hides it. Any other value does nothing.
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
                    default:
                        break;
                }
            }
        }
    }

}
