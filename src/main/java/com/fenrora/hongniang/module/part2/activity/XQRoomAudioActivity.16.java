package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BDDialog;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.QR4View;
import com.fenrora.hongniang.widget.ShopEnterView;
import com.fenrora.hongniang.widget.WomenKingEnterView;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatAllAdapter allAdapter;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest11;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest22;
    private ImageView anchor_avatar_guest3;
    private ImageView anchor_avatar_guest33;
    private ImageView anchor_avatar_guest4;
    private ImageView anchor_avatar_guest44;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest7;
    private ImageView anchor_mic_guest8;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest7;
    private TextView anchor_name_guest8;
    private TextView anchor_speaker_off_view1;
    private TextView anchor_speaker_off_view11;
    private TextView anchor_speaker_off_view2;
    private TextView anchor_speaker_off_view22;
    private TextView anchor_speaker_off_view3;
    private TextView anchor_speaker_off_view33;
    private TextView anchor_speaker_off_view4;
    private TextView anchor_speaker_off_view44;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private DiamondGiftView animation100;
    ImageView animation_image3;
    private ArrayList<ActionApply> applyUserList;
    private BDDialog bdDialog;
    private BlessEnterView blessEnterView;
    private CardDismissHandler cardDismissHandler;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private DialogHandler dialogHandler;
    private GiftAfterView giftAfterView;
    GiftHandler giftHandler;
    private boolean isOwner;
    private long kbTime;
    private LaborEnterView laborEnterView;
    private View layout_online;
    private View layout_op1;
    private View layout_op11;
    private View layout_op2;
    private View layout_op22;
    private View layout_op3;
    private View layout_op33;
    private View layout_op4;
    private View layout_op44;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private MaoziEnterView mzEnterView;
    private ArrayList<ChatMessage> onlineList;
    private float ownerSy;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private QRHandler qrHandler;
    private ShopEnterView shopEnterView;
    private ArrayList<String> speakerLeaveList;
    private UserPresenter userPresenter;
    private WomenKingEnterView womenKingEnterView;
    private ZegoLiveRoom zegoLiveRoom;
    /**
     * These handlers run on the main looper, so their callbacks may touch views. Each one holds
     * the activity, which is why onDestroy drops their pending messages.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // maoZiView and treeView are checked for null before they are hidden.
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private boolean mIsVersionUpdate = false;
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    /**
     * Drops fromUid from every per-room list, then frees the speaker slot whose stream belongs to
     * that user. Removing inside a for-each is only legal because each loop breaks right after the
     * first match, so a duplicate uid stays in the list.
     */
    private void removeUser(String fromUid) {
        if (applyUserList != null) {
            for (ActionApply action : applyUserList) {
                if (action.getUid().equals(fromUid)) {
                    applyUserList.remove(action);
                    break;
                }
            }
        }
        // goneVideoLinkHint runs whenever the list exists, even if fromUid was never in it.
        if (speakerLeaveList != null) {
            if (speakerLeaveList.contains(fromUid)) {
                speakerLeaveList.remove(fromUid);
            }
            goneVideoLinkHint(fromUid);
        }
        if (onlineList != null) {
            for (ChatMessage chatMessage : onlineList) {
                if (chatMessage.getUid().equals(fromUid)) {
                    onlineList.remove(chatMessage);
                    break;
                }
            }
        }
        // The adapter is refreshed only after onlineList has been edited, so the shown list never
        // still holds the departed user.
        if (allAdapter != null) {
            if (onlineList != null)
                allAdapter.setData(onlineList);
        }
        // When isOwner, applyUserList and onlineList must both be non-null here, since
        // updateOnlineCount calls size() on each without a check.
        updateOnlineCount();
        // A speaker's stream id is the uid plus the suffix "xq", e.g. uid "1024" plays as
        // "1024xq". Only the first matching slot is freed, and a slot with an empty stream id
        // never matches.
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            if (FormatUtil.isNotEmpty(streamId) && (fromUid + "xq").equals(streamId)) {
                // Playback is stopped before the slot is reset, while the stream id is still
                // readable from it.
                zegoLiveRoom.stopPlayingStream(streamId);
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                chatSpeaker.resetSpeaker();
                // Writes back the same object that was reset in place.
                chatSpeakerList.set(i, chatSpeaker);
                // Slot index picks the views. 1 to 4 use the single-digit views, 5 to 8 use the
                // doubled-digit layout, avatar and speaker-off views with name and mic views 5 to
                // 8. For example, index 6 clears layout_op22, anchor_mic_guest6 and
                // anchor_avatar_guest22. Index 0 has no case, so only its stream and data are
                // reset.
                switch (i) {
                    case 1:
                        layout_op1.setVisibility(View.GONE);
                        anchor_mic_guest1.setVisibility(View.GONE);
                        // The animation is cleared before hiding, so it does not keep running on a
                        // view that is gone.
                        anchor_speaker_off_view1.clearAnimation();
                        anchor_speaker_off_view1.setVisibility(View.GONE);
                        anchor_name_guest1.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest1, true);
                        break;
                    case 2:
                        layout_op2.setVisibility(View.GONE);
                        anchor_mic_guest2.setVisibility(View.GONE);
                        anchor_speaker_off_view2.clearAnimation();
                        anchor_speaker_off_view2.setVisibility(View.GONE);
                        anchor_name_guest2.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest2, true);
                        break;
                    case 3:
                        layout_op3.setVisibility(View.GONE);
                        anchor_mic_guest3.setVisibility(View.GONE);
                        anchor_speaker_off_view3.clearAnimation();
                        anchor_speaker_off_view3.setVisibility(View.GONE);
                        anchor_name_guest3.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest3, true);
                        break;
                    case 4:
                        layout_op4.setVisibility(View.GONE);
                        anchor_mic_guest4.setVisibility(View.GONE);
                        anchor_speaker_off_view4.clearAnimation();
                        anchor_speaker_off_view4.setVisibility(View.GONE);
                        anchor_name_guest4.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest4, true);
                        break;
                    case 5:
                        layout_op11.setVisibility(View.GONE);
                        anchor_mic_guest5.setVisibility(View.GONE);
                        anchor_speaker_off_view11.clearAnimation();
                        anchor_speaker_off_view11.setVisibility(View.GONE);
                        anchor_name_guest5.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest11, true);
                        break;
                    case 6:
                        layout_op22.setVisibility(View.GONE);
                        anchor_mic_guest6.setVisibility(View.GONE);
                        anchor_speaker_off_view22.clearAnimation();
                        anchor_speaker_off_view22.setVisibility(View.GONE);
                        anchor_name_guest6.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest22, true);
                        break;
                    case 7:
                        layout_op33.setVisibility(View.GONE);
                        anchor_mic_guest7.setVisibility(View.GONE);
                        anchor_speaker_off_view33.clearAnimation();
                        anchor_speaker_off_view33.setVisibility(View.GONE);
                        anchor_name_guest7.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest33, true);
                        break;
                    case 8:
                        layout_op44.setVisibility(View.GONE);
                        anchor_mic_guest8.setVisibility(View.GONE);
                        anchor_speaker_off_view44.clearAnimation();
                        anchor_speaker_off_view44.setVisibility(View.GONE);
                        anchor_name_guest8.setText("");
                        ImageUtil.showImg(XQRoomAudioActivity.this, "", anchor_avatar_guest44, true);
                        break;
                }
                break;
            }
        }
        // The invite data is only rebuilt for the owner while the online panel is showing.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    /**
     * 更新房间在线人数
     */
    private void updateOnlineCount() {
        // Only the owner's label is updated. num1 counts applications and num2 counts online
        // users.
        if (isOwner) {
            if (anchor_guest2_online != null) {
                int num1 = applyUserList.size();
                int num2 = onlineList.size();
                anchor_guest2_online.setText(num1 + "\u7533\u8bf7/" + num2 + "\u5728\u7ebf");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending bdHandler messages are dropped before the dialog is dismissed.
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if (bdDialog != null && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }
        if (isOwner) {
            // The event is only posted for an owner whose ownerSy is above 300. The cast applies
            // to ownerSy before the long division, e.g. ownerSy 457.9 becomes 457, and 457 / 10
            // gives 45. The middle value is the time in milliseconds since kbTime.
            if (ownerSy > 300.0F) {
                EventBus.getDefault().post(new CustomEvent(40011, System.currentTimeMillis() - kbTime, (long) ownerSy / 10L));
            }
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70012));
        }

        // Each entrance and effect view stops its own animators so none keep running after the
        // activity is gone.
        if (angel1View != null) {
            angel1View.clearAnimator();
        }
        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (qr1View != null) {
            qr1View.clearAnimator();
        }
        if (qr2View != null) {
            qr2View.clearAnimator();
        }
        if (qr3View != null) {
            qr3View.clearAnimator();
        }
        if (qr4View != null) {
            qr4View.clearAnimator();
        }
        if (blessEnterView != null) {
            blessEnterView.clearAnimator();
        }
        if (womenKingEnterView != null) {
            womenKingEnterView.clearAnimator();
        }
        if (mzEnterView != null) {
            mzEnterView.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        if (laborEnterView != null) {
            laborEnterView.clearAnimator();
        }
        if (animation100 != null) {
            animation100.clearAnimator();
        }

        if (animation_image3 != null) {
            animation_image3.clearAnimation();
        }

        // The presenter is detached before the handlers are cleared and the room is left, so later
        // presenter results do not reach this view.
        userPresenter.detachView();
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        // dialogHandler is used without a null check, so it must already exist by now.
        dialogHandler.removeCallbacksAndMessages(null);
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        // This event is posted while the activity is still registered, then the activity
        // unregisters and leaves the room, in that order.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        leaveRoom();
        // Each handler has its queue emptied before it is set to null, so no queued hitEgg,
        // checkAngelList or view update runs on a destroyed activity.
        if (eggHandler != null) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        if (acChangeHandler != null) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        acChangeHandler = null;
        // Only the references are dropped here. The animators are neither cancelled nor ended.
        if (acXAnimator != null) {
            acXAnimator = null;
        }
        if (acYAnimator != null) {
            acYAnimator = null;
        }
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (cardDismissHandler != null) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        if (spoofHandler != null) {
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (laborHandler != null) {
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped, then released, then set to null, so a released player is never
        // used again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // The parent teardown runs last, after all of this class's resources are gone.
        super.onDestroy();
    }
}
