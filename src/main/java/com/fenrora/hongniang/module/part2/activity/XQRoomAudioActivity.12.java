package com.fenrora.hongniang.module.part2.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.QR1View;
import com.fenrora.hongniang.widget.QR2View;
import com.fenrora.hongniang.widget.QR3View;
import com.fenrora.hongniang.widget.QR4View;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private ArrayList<LoveDayResponse> qrList;
    private QRHandler qrHandler;

    private ImageView iv_sp;
    private View layout_sp;

    private CardDismissHandler cardDismissHandler;

    private AlertDialog stopDialog;

    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private boolean qrShowed = false; // 是否正在展示, false 未展示

    private void showCardCollect(int type) {
        if (cardDismissHandler == null) {
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Dropping the pending message restarts the 3000 ms dismiss timer on every call.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);
        layout_sp.setVisibility(View.VISIBLE);
        switch (type) {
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
            // Types outside 1 to 6 hide the layout at once.
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * All four views are hidden first so that only the item about to be shown stays visible.
     */
    private void checkQRList() {
        if (null != qr1View)
            qr1View.setVisibility(View.INVISIBLE);
        if (null != qr2View)
            qr2View.setVisibility(View.INVISIBLE);
        if (null != qr3View)
            qr3View.setVisibility(View.INVISIBLE);
        if (null != qr4View)
            qr4View.setVisibility(View.INVISIBLE);
        // Shows the head of the queue and removes it; each shown item schedules the next check, so
        // the queue drains one item at a time until it is empty.
        if (null != qrList && qrList.size() > 0) {
            qrShowed = true;
            LoveDayResponse loveDayResponse = qrList.get(0);
            showQR(loveDayResponse);
            qrList.remove(0);
        } else {
            // An empty queue ends the chain, so the next addQrList has to start it again.
            qrShowed = false;
        }
    }

    private void showQR(LoveDayResponse loveDayResponse) {
        int type = loveDayResponse.getType();
        int showTime = 0;
        switch (type) {
            case 1:
            // Types 0, 1, 5 and 99999 all use qr1View, which also receives the type.
            case 0:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                showTime = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
                break;
            case 2:
                if (qr2View == null) {
                    qr2View = findViewById(R.id.qr2View);
                }
                showTime = qr2View.updateView(loveDayResponse);
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                showTime = qr3View.updateView(loveDayResponse);
                break;
            case 4:
                if (qr4View == null) {
                    qr4View = findViewById(R.id.qr4View);
                }
                showTime = qr4View.updateView(loveDayResponse);
                break;
            case 5:
            case 99999:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                showTime = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
                break;
            default:
                break;
        }

        // The next item follows after the returned show time plus 200 ms, for example 3000 becomes
        // 3200 ms. An unknown type leaves the time at 0, so the next item comes after 200 ms.
        if (qrHandler != null) {
            showTime += 200;
            qrHandler.sendEmptyMessageDelayed(0, showTime);
        }
    }

    private void addQrList(LoveDayResponse loveDayResponse) {

        if (qrList == null) {
            qrList = new ArrayList<>();
        }

        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }

        // A non-empty queue already has a check scheduled, so the item only has to be appended.
        if (qrList.size() > 0) {
            qrList.add(loveDayResponse);
        } else {
            qrList.add(loveDayResponse);
            // The list can be empty while the last popped item is still on screen; its scheduled
            // check will pick this item up.
            if (!qrShowed) { // 没有在展示, 需要发送Handler
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /*
    停服维护
     */
    private void showStopDialog(String msg) {
        // The dialog is built once and reused; only its message changes between calls.
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this)
                    .setTitle("停服维护")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            stopDialog.dismiss();
                        }
                    })
                    .create();
        }
        // Back and outside touches are blocked, so only the button can dismiss it.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(msg);
        stopDialog.show();
    }

    /**
     * A static class with a weak reference, so delayed messages do not keep the activity alive and
     * are ignored once it is destroyed.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAudioActivity> reference;

        private QRHandler(XQRoomAudioActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    private static class CardDismissHandler extends Handler {


        private WeakReference<XQRoomAudioActivity> weakReference;

        private CardDismissHandler(XQRoomAudioActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().dismissCard();
            }
        }
    }
}
