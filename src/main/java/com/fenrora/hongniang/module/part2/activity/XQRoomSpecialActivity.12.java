package com.fenrora.hongniang.module.part2.activity;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.LaborEnterView;
import com.fenrora.hongniang.widget.MaoziEnterView;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.QR4View;
import com.fenrora.hongniang.widget.ShopEnterView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Hosts the room's overlay effects. Entrance animations, love-day (QR) cards and collected-card
 * popups each run as a queue, where the next item is scheduled once the current view's display
 * time has passed.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private View layout_sp;
    private ImageView iv_sp;

    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private ArrayList<LoveDayResponse> qrList;
    private QRHandler qrHandler;
    private boolean qrShowed;
    private CardDismissHandler cardDismissHandler;
    private ShopEnterView shopEnterView;
    private LaborEnterView laborEnterView;
    private MaoziEnterView mzEnterView;
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(XQRoomSpecialActivity.this,XQRoomSpecialActivity.this);
    private TextView mTvRedPacketCountDownTime;
    private BlessEnterView blessEnterView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;

    /**
     * Runs on the main looper, so checkAngelList() is always called on the UI thread whatever
     * thread sent the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    /**
     * Shows one entrance and schedules the next check of the angel queue after the delay returned
     * by updateView(). An enterId takes precedence over laborLevel, which takes precedence over
     * spoofLevel.
     */
    private void showAngel(ChatMessage chatMessage){
        Log.d("XQSpecial==", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())){
            switch (chatMessage.getEnterId()){
                case "angel1":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage));
                    }
                    break;
                case "bless1":
                case "bless2":
                case "bless3":
                    if (angelHandler != null){
                        angelHandler.sendEmptyMessageDelayed(0, blessEnterView.updateView(chatMessage));
                    }
                    break;
                // Any enterId not listed above is treated as a shop item.
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage));
                        // The shop item's music plays only while XQApplication.ACTIVE_COUNT is
                        // above zero.
                        if (XQApplication.ACTIVE_COUNT > 0){
                            JSONObject jsonObject = DataUtil.getShopBean(this, chatMessage.getEnterId());
                            if (jsonObject != null && FormatUtil.isNotEmpty(jsonObject.optString("music"))){
                                playSounds(jsonObject.optString("music"));
                            }
                        }
                    }
                    break;
            }
        }else if (chatMessage.getLaborLevel() > 0){
            if (angelHandler != null){
                angelHandler.sendEmptyMessageDelayed(0, laborEnterView.updateView(chatMessage));
            }
        }else if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2){
            if (angelHandler != null){
                angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
            }
        }else {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_chatBottom_redPacketContainer:
                // When this preference flag is set, the full red-packet screen opens instead of
                // the helper's tag.
                if (Preference.getBoolean(this,"KEY_RED_PACKET_DIALOG")){
                    RedPacketActivity.start(this);
                    return;
                }
                mRedPacketHelper.showGetRedPacketTag();
                break;
            case R.id.small_smallPacket:
                // Only the first pending packet is offered, together with the last remaining time
                // reported by the countdown.
                if (mRedPackets != null && mRedPackets.size() > 0){
                    mRedPacketHelper.showRedPacket(mLongTime,mRedPackets.get(0).snatchTime,mRedPackets.get(0));
                }
                break;
            default:
                break;
        }
    }

    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private Long mLongTime = 0L;

    /**
     * Only type 0 (the red-packet countdown) is handled. mLongTime keeps the latest remaining
     * duration so a later click can reuse it.
     */
    @Override
    public void onResult(int type, String time, long timeDuration) {
        switch (type) {
            case 0:
                mLongTime = timeDuration;
                // The "抢" tick replaces the time text with a grab prompt.
                if (time.equals("抢")){
                    mTvRedPacketCountDownTime.setText("速抢>");
                }else {
                    mTvRedPacketCountDownTime.setText(time);
                }
                break;
        }
    }

    private void dismissCard(){
        if (layout_sp != null){
            layout_sp.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the card picture for num 1 to 6 and hides it after 3000 ms. Any other num hides the
     * layout at once, and the pending dismiss then just sets GONE again.
     */
    private void showCardCollect(int num) {
        if (cardDismissHandler == null){
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Clears any earlier dismiss, so each new card gets a full 3 seconds rather than closing
        // on an older timer.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);


        layout_sp.setVisibility(View.VISIBLE);
        switch (num){
            case 1:
                ImageUtil.showImg(this, R.drawable.ic_year_h, iv_sp, false);
                break;
            case 2:
                ImageUtil.showImg(this, R.drawable.ic_year_n, iv_sp, false);
                break;
            case 3:
                ImageUtil.showImg(this, R.drawable.ic_year_s, iv_sp, false);
                break;
            case 4:
                ImageUtil.showImg(this, R.drawable.ic_year_p, iv_sp, false);
                break;
            case 5:
                ImageUtil.showImg(this, R.drawable.ic_year_x, iv_sp, false);
                break;
            case 6:
                ImageUtil.showImg(this, R.drawable.ic_year_q, iv_sp, false);
                break;
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep the activity alive. Nothing
     * is done once the activity is destroyed.
     */
    private static class CardDismissHandler extends Handler{
        private WeakReference<XQRoomSpecialActivity> weakReference;
        private CardDismissHandler(XQRoomSpecialActivity activity){
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()){
                weakReference.get().dismissCard();
            }
        }
    }

    private static class QRHandler extends Handler{
        private WeakReference<XQRoomSpecialActivity> reference;
        private QRHandler(XQRoomSpecialActivity activity){
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()){
                reference.get().checkQRList();
            }
        }
    }

    /**
     * Hides every QR view, then shows the head of the queue and removes it. qrShowed stays true
     * while a chain of scheduled messages is running and becomes false when the queue runs dry.
     */
    private void checkQRList(){
        if (this.qr1View != null){
            this.qr1View.setVisibility(View.INVISIBLE);
        }
        if (this.qr2View != null){
            qr2View.setVisibility(View.INVISIBLE);
        }
        if (this.qr3View != null){
            qr3View.setVisibility(View.INVISIBLE);
        }
        if (this.qr4View != null){
            qr4View.setVisibility(View.INVISIBLE);
        }
        if(qrList != null && qrList.size() > 0){
            qrShowed = true;
            showQR(qrList.get(0));
            qrList.remove(0);
        }else {
            qrShowed = false;
        }
    }

    /**
     * Types 0, 1, 5 and 99999 share qr1View, which also receives the type. Views are looked up on
     * first use. An unlisted type leaves time at 0, so the next card follows after 200 ms.
     */
    private void showQR(LoveDayResponse loveDayResponse){
        int time = 0;
        switch (loveDayResponse.getType()){
            case 0 :
            case 1 :
            case 5 :
            case 99999 :
                if (this.qr1View == null){
                    this.qr1View = (QR1View) findViewById(R.id.qr1View);
                }
               time = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
                break;
            case 2 :
                if (this.qr2View == null){
                    this.qr2View = (QR2View) findViewById(R.id.qr2View);
                }
                time = qr2View.updateView(loveDayResponse);
                break;
            case 3 :
                if (this.qr3View == null){
                    this.qr3View = (QR3View) findViewById(R.id.qr3View);
                }
                time = qr3View.updateView(loveDayResponse);
                break;
            case 4 :
                if (this.qr4View == null){
                    this.qr4View = (QR4View) findViewById(R.id.qr4View);
                }
                time = qr4View.updateView(loveDayResponse);
                break;
        }
        if (this.qrHandler != null){
            // The extra 200 ms leaves a short gap after the view's own display time before the
            // next card.
            this.qrHandler.sendEmptyMessageDelayed(0,time + 200);
        }
    }

    /**
     * Only starts the chain when the queue is empty and nothing is showing. Otherwise the running
     * chain picks the new item up, because checkQRList() reads the list again on each step.
     */
    private void addQrList(LoveDayResponse loveDayResponse){
        if (qrList == null){
            qrList = new ArrayList<>();
        }
        if (qrHandler == null){
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0){
            qrList.add(loveDayResponse);
        }else {
            qrList.add(loveDayResponse);
            if (!qrShowed) {
                if (this.qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private AlertDialog stopDialog;
    /**
     * The dialog is built once and reused, and only its message changes between calls. It cannot
     * be cancelled, so the button is the only way to close it.
     */
    private void showStopDialog(String message) {
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this)
                    .setTitle("停服维护")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopDialog.dismiss();
                        }
                    }).create();
        }
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(message);
        stopDialog.show();
    }

}
