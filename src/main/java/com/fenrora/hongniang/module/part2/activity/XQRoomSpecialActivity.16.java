package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.adapter.ChatAllOldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1OldAdapter;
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
import com.fenrora.hongniang.widget.BalloonView;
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
 * Room screen that tracks applicants, online users and speaker seats, plays entry and gift
 * animations, and drives several timed handlers. Every pending handler message, animator and media
 * player is released in onDestroy.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private DialogHandler dialogHandler;
    private BDDialog bdDialog;
    private ArrayList<ActionApply> applyUserList;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private TextView tv_guest2;
    private TextView tv_guest3;
    private TextView tv_guest4;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_online;
    private ChatInvitePart1OldAdapter part1Adapter;
    private ChatAllOldAdapter allAdapter;
    private UserPresenter userPresenter;
    private DiamondGiftView animation100;
    private SVGAImageView imageView_svga;
    private Angel1EnterView angel1View;
    private Angel3EnterView angel3View;
    private Angel2EnterView angel2View;

    private SVGAImageView imageView_svga_special;

    private BlessEnterView blessEnterView;
    private WomenKingEnterView womenKingEnterView;

    private ZegoLiveRoom zegoLiveRoom;

    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;

    private MaoziEnterView mzEnterView;
    private ShopEnterView shopEnterView; // 商城入场
    private LaborEnterView laborEnterView;
    private BalloonView animation6;

    ImageView animation_image3;

    private ScaleAnimation showAnim;
    private ScaleAnimation hideAnim;

    private CardDismissHandler cardDismissHandler; // 卡片消失

    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;

    private long kbTime; // 开播时间
    private float ownerSy;
    private boolean isOwner; // 是否房主身份进入

    private boolean mIsVersionUpdate = false;

    /**
     * Anonymous main-looper handlers like this one hold an implicit reference to the activity, so
     * onDestroy removes their pending messages and nulls them.
     */
    private Handler eggHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitEgg();
        }
    };

    /**
     * Holds the activity only weakly, so a pending message does not keep a finished activity
     * alive. The isDestroyed check stops it from touching the dialog after teardown.
     */
    private static class DialogHandler extends Handler{
        private WeakReference<XQRoomSpecialActivity> reference;

        private DialogHandler(XQRoomSpecialActivity activity){
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }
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
    private GiftAfterView giftAfterView;
    private QRHandler qrHandler;
    GiftHandler giftHandler;

    // 增加申请玩家
    private void addApply(ActionApply apply){
        if(isOwner){
            for (int i = 0;i<onlineList.size();i++){
                if(onlineList.get(i).getUid().equals(apply.getUid())){
                    ChatMessage message = onlineList.get(i);
                    message.setSpeakerApply(apply.isSpeakerApply());
                    onlineList.set(i, message);
                    part1Adapter.setData(onlineList);
                    // Drops any earlier apply from the same uid before appending, so the newest
                    // apply for a user sits at the end of the list.
                    for (int x = 0;x<applyUserList.size();x++){
                        ActionApply actionApply = applyUserList.get(x);
                        if(actionApply.getUid().equals(apply.getUid())){
                            applyUserList.remove(actionApply);
                        }
                    }
                    applyUserList.add(apply);
                    break;
                }
            }
            updateOnlineCount();
        }
    }

    // 移除用户
    private void removeUser(String uid){
        // Removes only the first entry with this uid. The break is required because removing
        // inside a for-each and then continuing would throw ConcurrentModificationException.
        if(applyUserList != null) {
            for (ActionApply user : applyUserList) {
                if (user.getUid().equals(uid)) {
                    applyUserList.remove(user);
                    break;
                }
            }
        }
        if(onlineList != null) {
            for (ChatMessage user : onlineList) {
                if (user.getUid().equals(uid)) {
                    onlineList.remove(user);
                    break;
                }
            }
        }
        if(allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
        // Speaker streams are named uid + "xq", so uid "123" matches stream "123xq". The slot
        // index picks which seat's views are reset. Index 0 has no case, so for it only the stream
        // is stopped.
        for (int i = 0;i<chatSpeakerList.size();i++){
            String streamId = chatSpeakerList.get(i).getStreamId();
            if(FormatUtil.isNotEmpty(streamId)) {
                if ((uid + "xq").equals(streamId)) {
                    zegoLiveRoom.stopPlayingStream(streamId);
                    switch (i) {
                        case 1:
                            // Seat 1 shows the applicant/online counter to the owner only. Seats 2
                            // to 4 reset their number label to "0" instead.
                            if(isOwner) {
                                anchor_guest1_online.setVisibility(View.VISIBLE);
                            }
                            anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                            layout_group2.setAlpha(0);
                            // Clears the speaker's state in place and writes it back, so the slot
                            // stays in the list for the next speaker.
                            ChatSpeaker extraInfo = chatSpeakerList.get(i);
                            extraInfo.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo);
                            resetSpeakerRank1();
                            break;
                        case 2:
                            tv_guest2.setText("0");
                            anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                            layout_group3.setAlpha(0);
                            ChatSpeaker extraInfo2 = chatSpeakerList.get(i);
                            extraInfo2.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo2);
                            resetSpeakerRank2();
                            break;
                        case 3:
                            tv_guest3.setText("0");
                            anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                            layout_group4.setAlpha(0);
                            ChatSpeaker extraInfo3 = chatSpeakerList.get(i);
                            extraInfo3.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo3);
                            resetSpeakerRank3();
                            break;
                        case 4:
                            tv_guest4.setText("0");
                            anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                            layout_group5.setAlpha(0);
                            ChatSpeaker extraInfo4 = chatSpeakerList.get(i);
                            extraInfo4.resetSpeaker();
                            chatSpeakerList.set(i, extraInfo4);
                            resetSpeakerRank4();
                            break;
                    }
                    break;
                }
            }
        }
        // The invite list is rebuilt only while the owner has the online panel open; otherwise it
        // is refreshed when shown.
        if(isOwner && layout_online.getVisibility() == View.VISIBLE){
            updateInviteData();
        }
    }


    /**
     * 更新当前申请列表和排麦列表在线人数
     */
    private void updateOnlineCount(){
        if(!isOwner) return;
        int size = applyUserList.size();
        int onlineSize = onlineList.size();
        StringBuilder builder = new StringBuilder();
        builder.append(size);
        builder.append("申请/");
        builder.append(onlineSize);
        builder.append("在线");
        anchor_guest1_online.setText(builder.toString());
        anchor_guest2_online.setText(builder.toString());
    }

    @Override
    protected void onDestroy() {
        // This handler is cleared before the dialog is dismissed, so no queued message can reopen
        // or update it mid-teardown.
        if(bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }

        if(bdDialog != null && bdDialog.isShowing()){
            bdDialog.dismiss();
        }
        // Reported only for an owner with ownerSy above 300. The cast binds before the division,
        // so 305.7 becomes 305 and then 30. The first value is the time since kbTime in
        // milliseconds.
        if(isOwner && ownerSy > 300) {
            EventBus.getDefault().post(new CustomEvent(40011,System.currentTimeMillis() - kbTime,(long)ownerSy/10));
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70012));
        }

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
        if (qr3View!= null) {
            qr3View.clearAnimator();
        }
        if (qr4View!= null) {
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
        if (imageView_svga != null) {
            imageView_svga.clearAnimation();
        }
        if (animation6 != null) {
            animation6.clearAnimator();
        }
        if (imageView_svga_special != null) {
            imageView_svga_special.clearAnimation();
        }
        // showAnim, hideAnim, userPresenter and giftAfterView are used without null checks, so
        // they must exist before the activity can be destroyed.
        showAnim.cancel();
        hideAnim.cancel();
        userPresenter.detachView();
        if(angelHandler != null){
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if(recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if(dialogHandler != null){
            dialogHandler.removeCallbacksAndMessages(null);
        }

        dialogHandler = null;
        if(giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        // Posted before unregistering; this activity no longer receives events after the next
        // line.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        leaveRoom();

        if(eggHandler != null){
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;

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

        giftAfterView.clearAnimator();
        if(afterViewHandler != null){
            afterViewHandler.removeCallbacksAndMessages(null);
        }
        afterViewHandler = null;
        if(cardDismissHandler != null){
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if(qrHandler != null){
            qrHandler.removeCallbacksAndMessages(null);
        }

        if (spoofHandler != null) {
            spoofHandler.removeCallbacksAndMessages(null);
        }
        spoofHandler = null;

        if (laborHandler != null) {
            laborHandler.removeCallbacksAndMessages(null);
        }
        laborHandler = null;

        // Each player is stopped, released, then nulled so it cannot be released twice.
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

        // Called last so every handler, animator and stream is released before the base class
        // tears down.
        super.onDestroy();
    }

    /**
     * Static with a weak reference for the same leak reason as DialogHandler. The message codes
     * rotate 300000 → 600000 → 60000 → 300000; each message passes the next value to changeType.
     * Messages arriving after the activity is destroyed are dropped.
     */
    private static class RecommendHandler extends Handler{
        private WeakReference<XQRoomSpecialActivity> reference;

        private RecommendHandler(XQRoomSpecialActivity activity){
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomSpecialActivity activity = reference.get();
            if(activity != null && !activity.isDestroyed()){
                switch (msg.what){
                    case 300000:
                        activity.changeType(600000);
                        break;
                    case 600000:
                        activity.changeType(60000);
                        break;
                    case 60000:
                        activity.changeType(300000);
                        break;
                }
            }
        }
    }

    private RecommendHandler recommendHandler;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

}
