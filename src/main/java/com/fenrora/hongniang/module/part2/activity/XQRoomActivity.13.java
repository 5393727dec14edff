package com.fenrora.hongniang.module.part2.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionOnBind;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.LoveDayResponse;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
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
import com.fenrora.hongniang.widget.WomenKingEnterView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

// This file shows part of the XQRoomActivity class: the angel, blessing, card and QR
// overlay handling. It uses the following member declared elsewhere in the class:
//   private void playSounds(String music)
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private ArrayList<ChatMessage> angelList;
    private boolean angelShowed;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private BlessEnterView blessEnterView;
    private WomenKingEnterView womenKingEnterView;
    private MaoziEnterView mzEnterView;
    private ShopEnterView shopEnterView;
    private LaborEnterView laborEnterView;


    private Bitmap manBmp;
    private Bitmap womanBmp;
    private SVGAImageView imageView_svga_special;
    private SVGAParser parser;
    private ActionOnBind onBind;
    private View layout_sp;
    private ImageView iv_sp;
    private CardDismissHandler cardDismissHandler;

    /**
     * Static, with a weak reference, so a pending delayed dismissal does not hold the activity. It
     * does nothing once the activity is gone or destroyed.
     */
    private static class CardDismissHandler extends Handler {

        private WeakReference<XQRoomActivity> weakReference;

        private CardDismissHandler(XQRoomActivity activity) {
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

    private void showBindAnim() {
        // The parser is created once and reused for later bind animations.
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        if (onBind == null) {
            imageView_svga_special.setVisibility(View.GONE);
            return;
        }
        parser.decodeFromAssets("lock.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                Log.d("XQRoomActivity===", "onComplete: Anim======");
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                String sendAvatar = onBind.getSendAvatar();
                String receiveAvatar = onBind.getReceiveAvatar();
                // Bare avatar names get the CDN prefix. Values starting with "http" are used as
                // they are, and empty ones stay empty so no image is requested.
                if (FormatUtil.isNotEmpty(sendAvatar) && !sendAvatar.startsWith("http")) {
                    sendAvatar = "https://cdn.app.example/user/avatar/v1/" + sendAvatar;
                }
                if (FormatUtil.isNotEmpty(receiveAvatar) && !receiveAvatar.startsWith("http")) {
                    receiveAvatar = "https://cdn.app.example/user/avatar/v1/" + receiveAvatar;
                }
                replaceAvatar(svgaVideoEntity, dynamicEntity, sendAvatar, receiveAvatar, onBind.getSendGender(), onBind.getReceiveGender());
            }

            @Override
            public void onError() {
                Log.d("XQRoomActivity===", "onError: Anim======");
                imageView_svga_special.setVisibility(View.GONE);
                // Cleared so that a later call hides the view and returns instead of retrying.
                onBind = null;
            }
        }, new SVGAParser.PlayCallback() {
            @Override
            public void onPlay(List<? extends File> file) {

            }
        });
    }

    /**
     * 替换头像
     */
    private void replaceAvatar(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity, final String manAvatar, final String womanAvatar, final int manGender, final int womenGender) {
        Log.d("XQRoomActivity===", "onSuccessAnim:man= " + manAvatar + " woman=" + womanAvatar);
        // Cleared first so that a bitmap left from an earlier bind is not taken as already loaded
        // by the completion checks below.
        manBmp = null;
        womanBmp = null;
        // With no avatars there is nothing to wait for, so the animation plays with the images
        // built into the template.
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }
        if (FormatUtil.isNotEmpty(manAvatar)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(manAvatar).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    manBmp = bitmapDrawable.getBitmap();
                    // The key "man" must match an image key in lock.svga. The sender's avatar
                    // always fills it, whatever the gender values.
                    dynamicEntity.setDynamicImage(manBmp, "man");
                    // The animation starts only once every requested avatar is in. Whichever load
                    // finishes second builds the drawable, or the only load if just one avatar was
                    // requested. If a requested load never completes, nothing is shown.
                    if (womanBmp != null || FormatUtil.isEmpty(womanAvatar)) {
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(svgaDrawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (FormatUtil.isNotEmpty(womanAvatar)) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(womanAvatar).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    womanBmp = bitmapDrawable.getBitmap();
                    // The key "woman" must match an image key in lock.svga. The receiver's avatar
                    // always fills it.
                    dynamicEntity.setDynamicImage(womanBmp, "woman");
                    // Mirror of the check in the sender's callback, so the animation starts
                    // exactly once when both avatars were requested.
                    if (manBmp != null || FormatUtil.isEmpty(manAvatar)) {
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(svgaDrawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    private void addAngelToList(ChatMessage angelType) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // Only the first entry into an empty queue starts the handler, and only when nothing is on
        // screen. Otherwise the delayed message queued by the entry on screen picks up the rest.
        if (angelList.size() > 0) {
            angelList.add(angelType);
        } else {
            angelList.add(angelType);
            if (!angelShowed) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void checkAngelList() {
        // All overlays are hidden first so that exactly one entry is visible at a time.
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            // angelShowed stays true while entries keep being drained. It turns false only when
            // the queue runs empty, which lets addAngelToList restart it.
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Each updateView returns how long its entry stays up, in milliseconds. That value becomes the
     * delay before the next checkAngelList.
     */
    private void showAngel(ChatMessage chatMessage) {
        Log.d("XQRoomActivity===", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            switch (chatMessage.getEnterId()) {
                case "angel1":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    // "angel2" is shown by angel3View
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
                    // "angel3" is shown by angel2View
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage));
                    }
                    break;
                case "bless1":
                case "bless2":
                case "bless3":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, blessEnterView.updateView(chatMessage));
                    }
                    break;
                default:
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage));
                        // Any other enter id is treated as a shop item. Its sound plays only when
                        // XQApplication.ACTIVE_COUNT is positive and the shop entry has a
                        // non-empty "music" value.
                        if (XQApplication.ACTIVE_COUNT > 0) {
                            JSONObject shopBean = DataUtil.getShopBean(this, chatMessage.getEnterId());
                            if (shopBean != null && FormatUtil.isNotEmpty(shopBean.optString("music"))) {
                                playSounds(shopBean.optString("music"));
                            }
                        }
                    }
                    break;
            }
        } else if (chatMessage.getLaborLevel() > 0) {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessageDelayed(0, laborEnterView.updateView(chatMessage));
            }
        } else if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2) {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
            }
        } else {
            if (angelHandler != null) {
                // There is nothing to display, so move on to the next entry at once rather than
                // stall the queue.
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    private void dismissCard() {
        if (layout_sp != null) {
            layout_sp.setVisibility(View.GONE);
        }
    }

    private void showCardCollect(int cardId) {
        if (cardDismissHandler == null) {
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Dropping the pending dismissal gives each new card its full 3000 ms on screen. For
        // example, a second card arriving at 2 s stays until 5 s.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000);
        layout_sp.setVisibility(View.VISIBLE);
        switch (cardId) {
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
            // Unknown card ids hide the overlay at once. The dismissal scheduled above later just
            // hides it again.
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    private QRHandler qrHandler;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;

    /**
     * Same weak-reference pattern as CardDismissHandler. Each message advances the QR queue.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private QRHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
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

    private void checkQRList() {
        // The QR views are only looked up on first use, so any of them may still be null here.
        // INVISIBLE keeps their layout space.
        if (qr1View != null) {
            qr1View.setVisibility(View.INVISIBLE);
        }
        if (qr2View != null) {
            qr2View.setVisibility(View.INVISIBLE);
        }
        if (qr3View != null) {
            qr3View.setVisibility(View.INVISIBLE);
        }
        if (qr4View != null) {
            qr4View.setVisibility(View.INVISIBLE);
        }
        if (qrList != null && qrList.size() > 0) {
            qrShowed = true;
            showQR(qrList.get(0));
            qrList.remove(0);
        } else {
            qrShowed = false;
        }
    }

    private void showQR(LoveDayResponse bean) {
        long delayTime = 0;
        switch (bean.getType()) {
            // Types 0, 1, 5 and 99999 share qr1View, which is passed the type to tell them apart.
            // Unknown types show nothing and leave delayTime at 0.
            case 0:
            case 1:
            case 5:
            case 99999:
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                delayTime = qr1View.updateView(bean, bean.getType());
                break;
            case 2:
                if (qr2View == null) {
                    qr2View = findViewById(R.id.qr2View);
                }
                delayTime = qr2View.updateView(bean);
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                delayTime = qr3View.updateView(bean);
                break;
            case 4:
                if (qr4View == null) {
                    qr4View = findViewById(R.id.qr4View);
                }
                delayTime = qr4View.updateView(bean);
                break;
        }
        if (qrHandler != null) {
            // Adds a 200 ms gap between entries. For example, a view returning 3000 puts the next
            // entry at 3200 ms, and an unknown type advances after 200 ms.
            qrHandler.sendEmptyMessageDelayed(0, delayTime + 200);
        }
    }

    private void addQrList(LoveDayResponse bean) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // Created here so the handler exists before the first showQR needs it.
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        // Same start rule as addAngelToList: only the first entry into an empty, idle queue sends
        // a message.
        if (qrList.size() > 0) {
            qrList.add(bean);
        } else {
            qrList.add(bean);
            if (!qrShowed) {
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }


    private AlertDialog stopDialog;

    private void showStopDialog(String msg) {
        // Built once and reused; only the message changes between calls.
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this).setTitle("停服维护").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopDialog.dismiss();
                }
            }).create();
        }
        // Not cancelable by back or by an outside touch, so the button is the only way to close
        // it.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(msg);
        stopDialog.show();
    }


}
