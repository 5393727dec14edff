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
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Room screen for the angel room. It drives the speaker seats, the online and applicant lists,
 * entrance and gift animations, and several delayed handlers, and it tears all of these down in
 * onDestroy.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener,
                                                                 View.OnClickListener {
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatAllAdapter allAdapter;
    private TextView anchor_guest2_online;
    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ImageView anchor_view_guest5_invite;
    private ImageView anchor_view_guest6_invite;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private DiamondGiftView animation100;
    ImageView animation_image3;
    private ArrayList<ActionApply> applyUserList;
    private BDDialog bdDialog;
    private BlessEnterView blessEnterView;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private DialogHandler dialogHandler;
    private GiftAfterView giftAfterView;
    GiftHandler giftHandler;
    private boolean isOwner;
    private long kbTime;
    private LaborEnterView laborEnterView;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;
    private View layout_online;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MaoziEnterView mzEnterView;
    private ArrayList<ChatMessage> onlineList;
    private float ownerSy;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private RecommendHandler recommendHandler;
    private ShopEnterView shopEnterView;
    private ArrayList<String> speakerLeaveList;
    private UserPresenter userPresenter;
    private WomenKingEnterView womenKingEnterView;
    private ZegoLiveRoom zegoLiveRoom;

     /**
      * Static handler holding only a weak reference, so a queued gift message does not keep a
      * finished activity in memory. QRHandler and CardDismissHandler below follow the same
      * pattern.
      */
     static class GiftHandler extends Handler{
         private WeakReference<XQRoomAngelActivity> reference;

         private GiftHandler(XQRoomAngelActivity activity){
             this.reference = new WeakReference<>(activity);
         }

         @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);
             // A message can still arrive after the activity is gone or destroyed. In that case it
             // is dropped rather than touching released views.
             if (reference.get() == null || reference.get().isDestroyed()) {
                 return;
             }
             reference.get().checkSendGiftList();
         }
     }

    private QRHandler qrHandler;
    private static class QRHandler extends Handler{
        private WeakReference<XQRoomAngelActivity> reference;

        private QRHandler(XQRoomAngelActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkQRList();
        }
    }

    private MediaPlayer mediaPlayer5;
    private CardDismissHandler cardDismissHandler;
    private static class CardDismissHandler extends Handler{
        private WeakReference<XQRoomAngelActivity> weakReference;

        private CardDismissHandler(XQRoomAngelActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().dismissCard();
        }
    }

    /**
     * These anonymous handlers post to the main looper and implicitly hold the activity, so
     * onDestroy must clear their queues.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private Handler spoofHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Handler laborHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private boolean mIsVersionUpdate = false;

    /**
     * Removes a departed user from the applicant, leave and online lists, then frees any seat
     * whose stream belongs to that user.
     */
    private void removeUser(String uid){
        if(applyUserList != null){
            for(ActionApply user : applyUserList){
                if(user.getUid().equals(uid)){
                    // Removing inside a for-each is only valid because break follows at once.
                    // Continuing the loop after remove would throw
                    // ConcurrentModificationException. Only the first matching entry is removed.
                    applyUserList.remove(user);
                    break;
                }
            }
        }

        if(speakerLeaveList != null){
            if(speakerLeaveList.contains(uid)){
                // This is remove(Object) on a String list, so it drops the uid value, not an
                // index.
                speakerLeaveList.remove(uid);
            }
            // Runs whenever the leave list exists, even if the uid was not in it.
            goneVideoLinkHint(uid);
        }

        if(onlineList != null){
            for(ChatMessage user : onlineList){
                if(user.getUid().equals(uid)){
                    onlineList.remove(user);
                    break;
                }
            }
        }

        if(allAdapter != null){
            if(onlineList != null){
                allAdapter.setData(onlineList);
            }
        }

        // For non-owners this returns without doing anything. For the owner, applyUserList and
        // onlineList must already be non-null.
        updateOnlineCount();

        // A speaker's stream id is the user id followed by "xq"
        for(int speakerIndex = 0; speakerIndex < chatSpeakerList.size(); speakerIndex++){
            String streamId = chatSpeakerList.get(speakerIndex).getStreamId();
            if(FormatUtil.isNotEmpty(streamId)){
                // For example, uid "123" matches stream "123xq". Only the first matching seat is
                // handled, because of the break below.
                if((uid+"xq").equals(streamId)){
                    zegoLiveRoom.stopPlayingStream(streamId);
                    // Seat index n (1 to 6) maps to guest n's invite view and to
                    // layout_group(n+1). Index 0 stops its stream but gets no view reset.
                    switch (speakerIndex){
                        case 1:
                            anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                            // Alpha 0 hides the seat's content but keeps its layout space, and the
                            // invite view is shown in its place.
                            layout_group2.setAlpha(0.0f);
                            ChatSpeaker speaker1 = chatSpeakerList.get(speakerIndex);
                            // The speaker object is reset in place and stored back at the same
                            // index.
                            speaker1.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker1);
                            resetSpeakerRank1();
                            break;
                        case 2:
                            anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                            layout_group3.setAlpha(0.0f);
                            ChatSpeaker speaker2 = chatSpeakerList.get(speakerIndex);
                            speaker2.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker2);
                            resetSpeakerRank2();
                            break;
                        case 3:
                            anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                            layout_group4.setAlpha(0.0f);
                            ChatSpeaker speaker3 = chatSpeakerList.get(speakerIndex);
                            speaker3.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker3);
                            resetSpeakerRank3();
                            break;
                        case 4:
                            anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                            layout_group5.setAlpha(0.0f);
                            ChatSpeaker speaker4 = chatSpeakerList.get(speakerIndex);
                            speaker4.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker4);
                            resetSpeakerRank4();
                            break;
                        case 5:
                            anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                            layout_group6.setAlpha(0.0f);
                            ChatSpeaker speaker5 = chatSpeakerList.get(speakerIndex);
                            speaker5.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker5);
                            resetSpeakerRank5();
                            break;
                        case 6:
                            anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                            layout_group7.setAlpha(0.0f);
                            ChatSpeaker speaker6 = chatSpeakerList.get(speakerIndex);
                            speaker6.resetSpeaker();
                            chatSpeakerList.set(speakerIndex, speaker6);
                            resetSpeakerRank6();
                            break;
                    }
                    break;
                }
            }
        }

        // The invite list is only refreshed for the owner while the online panel is on screen.
        if(isOwner && layout_online.getVisibility() == View.VISIBLE){
            updateInviteData();
        }
    }

    private void updateOnlineCount(){
        if(!isOwner){
            return;
        }
        // Shows applicant count / online count, for example "2申请/15在线".
        anchor_guest2_online.setText(String.format("%s申请/%s在线", applyUserList.size(), onlineList.size()));
    }

    @Override
    protected void onDestroy() {
        // Pending messages on bdHandler are cleared and the dialog is dismissed before anything
        // else, so neither touches the window after teardown.
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if(bdDialog != null && bdDialog.isShowing()){
            bdDialog.dismiss();
        }
        // Posted only when ownerSy is strictly above 300. The cast binds before the division, so
        // ownerSy 305.7 gives (long)305.7 / 10 = 305 / 10 = 30. The second value is the
        // milliseconds elapsed since kbTime.
        if(isOwner && ownerSy > 300){
            EventBus.getDefault().post(new CustomEvent(40011, System.currentTimeMillis() - kbTime, (long)ownerSy / 10));
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70012));
        }
        if(angel1View != null){
            angel1View.clearAnimator();
        }
        if(angel2View != null){
            angel2View.clearAnimator();
        }
        if(angel3View != null){
            angel3View.clearAnimator();
        }
        if(qr1View != null){
            qr1View.clearAnimator();
        }

        if(qr2View != null){
            qr2View.clearAnimator();
        }

        if(qr3View != null){
            qr3View.clearAnimator();
        }

        if(qr4View != null){
            qr4View.clearAnimator();
        }

        if(blessEnterView != null){
            blessEnterView.clearAnimator();
        }

        if(womenKingEnterView != null){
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
        // userPresenter, recommendHandler and dialogHandler are used without null checks, so they
        // must already be set up by the time the activity is destroyed.
        userPresenter.detachView();
        recommendHandler.removeCallbacksAndMessages(null);
        if(angelHandler != null){
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;

        dialogHandler.removeCallbacksAndMessages(null);

        if(giftHandler != null){
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;

        // This event is posted before unregistering, then the room is left before the remaining
        // handlers are cleared.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        leaveRoom();
        if(eggHandler != null){
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;
        // Each handler's queue is cleared before the field is nulled. Clearing also removes
        // pending callbacks that would otherwise run against a destroyed activity.
        if(countHandler != null){
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        if(acChangeHandler != null){
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        acChangeHandler = null;
        acXAnimator = null;
        acYAnimator = null;
        if(redHandler != null){
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        // giftAfterView is not null-checked here, unlike the other animated views.
        giftAfterView.clearAnimator();
        if(afterViewHandler != null){
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if(cardDismissHandler != null){
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        if(spoofHandler != null){
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if(laborHandler != null){
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped and released, then nulled so it cannot be used again after its
        // native resources are freed.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(mediaPlayer2 != null){
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if(mediaPlayer3 != null){
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if(mediaPlayer4 != null){
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if(mediaPlayer5 != null){
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // The superclass teardown runs last, after every handler, animator and player above has
        // been cleared.
        super.onDestroy();
    }


}
