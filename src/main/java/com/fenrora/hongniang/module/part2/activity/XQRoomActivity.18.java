package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Room screen: it acts as the presenter's UserView, handles clicks and receives CountDownHelper
 * ticks. Most of its timed UI work runs through the handlers below, so onDestroy has to clear
 * every one of them.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private UserPresenter userPresenter;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private ShopEnterView shopEnterView;
    private LaborEnterView laborEnterView;
    private WomenKingEnterView womenKingEnterView;
    private MaoziEnterView mzEnterView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private BlessEnterView blessEnterView;
    private DiamondGiftView animation100;
    ImageView animation_image3;
    private SVGAImageView imageView_svga;
    private BalloonView animation6;
    private SVGAImageView imageView_svga_special;
    GiftHandler giftHandler;
    private InterestHandler interestHandler;
    private CardDismissHandler cardDismissHandler;
    private QRHandler qrHandler;
    private TimeHandler timeHandler;
    private RecommendHandler recommendHandler;
    private DialogHandler dialogHandler;
    private ObjectAnimator showAnimator, hideAnimator, acXAnimator, acYAnimator;
    private CountDownTimer timer;
    private long kbTime;
    private boolean isOwner;
    private GiftAfterView giftAfterView;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    /**
     * Anonymous handler bound to the main looper. It keeps an implicit reference to the activity,
     * so onDestroy removes its messages and drops the field.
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

    @Override
    protected void onDestroy() {
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if (null != bdDialog && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }
        if (null != timer) {
            timer.cancel();
        }
        // The owner's figure is reported only above 300. The cast applies before the division, so
        // 305.7 becomes 305 and then 30 by integer division. The elapsed time is measured from
        // kbTime.
        if (isOwner && ownerSy > 300) {
            EventBus.getDefault().post(new CustomEvent(40011, System.currentTimeMillis() - kbTime, (long) ownerSy / 10));
        }
        // Posted only when the version-update flag was set during this session.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(70012));
        }
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if (null != inviteCountDownHandler) {
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }
        if (null != angel1View) {
            angel1View.clearAnimator();
        }
        if (null != angel2View) {
            angel2View.clearAnimator();
        }
        if (null != angel3View) {
            angel3View.clearAnimator();
        }
        if (null != qr1View) {
            qr1View.clearAnimator();
        }
        if (null != qr2View) {
            qr2View.clearAnimator();
        }
        if (null != qr3View) {
            qr3View.clearAnimator();
        }
        if (null != qr4View) {
            qr4View.clearAnimator();
        }
        if (null != blessEnterView) {
            blessEnterView.clearAnimator();
        }
        if (null != womenKingEnterView) {
            womenKingEnterView.clearAnimator();
        }
        if (null != mzEnterView) {
            mzEnterView.clearAnimator();
        }
        if (null != shopEnterView) {
            shopEnterView.clearAnimator();
        }
        if (null != laborEnterView) {
            laborEnterView.clearAnimator();
        }
        if (null != animation100) {
            animation100.clearAnimator();
        }
        if (null != animation_image3) {
            animation_image3.clearAnimation();
        }
        if (null != imageView_svga) {
            imageView_svga.clearAnimation();
        }
        if (null != animation6) {
            animation6.clearAnimator();
        }
        if (null != imageView_svga_special) {
            imageView_svga_special.clearAnimation();
        }
        if (null != layout_special_gift) {
            layout_special_gift.clearAnimation();
        }
        // The animators are cancelled above and only then released, so no running animation keeps
        // a reference to its target view.
        showAnimator = null;
        hideAnimator = null;
        // Detached before the handlers are cleared, so presenter results arriving late do not call
        // back into a dying view.
        userPresenter.detachView();
        if (null != timeHandler) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        // Each handler has its pending messages removed and is then nulled. Delayed callbacks that
        // would touch views after destroy are dropped this way.
        timeHandler = null;
        if (null != angelHandler) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if (null != recommendHandler) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if (null != dialogHandler) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;
        if (null != giftHandler) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        if (null != speakerExclusiveHandler) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler = null;
        if (null != eggHandler) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        eggHandler = null;
        if (null != countHandler) {
            countHandler.removeCallbacksAndMessages(null);
        }
        countHandler = null;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (null != acChangeHandler) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        acChangeHandler = null;
        acXAnimator = null;
        acYAnimator = null;
        if (null != mUpdateActiveHanlder) {
            mUpdateActiveHanlder.removeCallbacksAndMessages(null);
        }
        mUpdateActiveHanlder = null;
        if (null != cardDismissHandler) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (null != interestHandler) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        if (null != qrHandler) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        // Posted while this activity is still registered. It is unregistered right after, and only
        // then is the room left.
        EventBus.getDefault().post(new CustomEvent(88888));
        EventBus.getDefault().unregister(this);
        leaveRoom();
        redHandler.removeCallbacksAndMessages(null);
        redHandler = null;
        giftAfterView.clearAnimator();
        if (null != afterViewHandler) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
        }
        if (null != spoofHandler) {
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (null != laborHandler) {
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // The player is stopped before it is released. The field is nulled so the released player
        // is never used again.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != mediaPlayer2) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (null != mediaPlayer3) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (null != mediaPlayer4) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (null != mediaPlayer5) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // An animation is cleared only when one is attached to the view.
        if (iv_cj6 != null && iv_cj6.getAnimation() != null) {
            iv_cj6.clearAnimation();
        }
        if (iv_cj5 != null && iv_cj5.getAnimation() != null) {
            iv_cj5.clearAnimation();
        }
        if (layout_cj != null && layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        // Called last, so all teardown above runs while the activity's own state is still intact.
        super.onDestroy();
    }

    /**
     * A static handler with a weak reference, so queued messages do not keep the activity alive. A
     * message that arrives after the activity is collected or destroyed is ignored.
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
     * Same weak-reference pattern as above; each message refreshes the time and diamond display.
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
     * Same weak-reference pattern; each message hides the custom dialog.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private DialogHandler(XQRoomActivity activity) {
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

    private boolean mIsVersionUpdate = false;
    /**
     * Refreshes the after-gift view with the current giftList. A message arriving after the view
     * is gone does nothing.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };
    // Marks that the active info may be sent again
    private Handler mUpdateActiveHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The flag is re-armed only when a message is delivered. Once onDestroy removes the
            // pending messages, it stays as it was.
            isSendUpdateInfo = true;
        }
    };
    private SpeakerHandler speakerHandler;
    /**
     * INVISIBLE hides the view but keeps its layout space, so surrounding views do not shift.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != maoZiView) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Same as above for treeView; a null view is skipped.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != treeView) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private float ownerSy;
    private ImageView iv_cj6;
    private ImageView iv_cj5;
    private View layout_cj;
    private BDDialog bdDialog;
    private View layout_special_gift;
}
