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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.activity.RedPacketActivity;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionOnAngelBind;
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
import com.fenrora.hongniang.widget.WomenKingEnterView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private SVGAImageView imageView_svga_special;
    private View layout_sp;
    private ImageView iv_sp;
    /*天使入场*/
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    /*其他入场*/
    private BlessEnterView blessEnterView;
    private MaoziEnterView mzEnterView;
    private LaborEnterView laborEnterView;
    private WomenKingEnterView womenKingEnterView;
    private ShopEnterView shopEnterView;
    private AlertDialog stopDialog;
    private QR1View qr1View;
    private QR2View qr2View;
    private QR3View qr3View;
    private QR4View qr4View;

    /*红包倒计时*/
    private TextView mTvRedPacketCountDownTime;
    private Bitmap manBmp, womanBmp;

    private void replaceAvatar(final SVGAVideoEntity svgaVideoEntity, final SVGADynamicEntity dynamicEntity,
                               final String manAvatar, final String womanAvatar) {
        Log.d("XQRoomAngelActivity==", "onSuccessAnim:man= " + manAvatar + " woman=" + womanAvatar);
        // Clear bitmaps from an earlier call, so a stale one cannot pass the other callback's
        // "already loaded" check and start the animation with only one new image.
        manBmp = null;
        womanBmp = null;
        if (FormatUtil.isEmpty(manAvatar) && FormatUtil.isEmpty(womanAvatar)) {
            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
            imageView_svga_special.setImageDrawable(drawable);
            imageView_svga_special.startAnimation();
            imageView_svga_special.setVisibility(View.VISIBLE);
            return;
        }
        // onAngelBind must be set before an avatar is passed in, or this throws.
        if (onAngelBind.isGuardStatus()) {
            if (FormatUtil.isNotEmpty(manAvatar)) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(manAvatar).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        manBmp = bd.getBitmap();
                        dynamicEntity.setDynamicImage(manBmp, "man");
                        // Whichever avatar finishes loading second starts the animation, so both
                        // images are in place first. If the other avatar is empty, this load alone
                        // starts it. Both callbacks run on the main thread, so these null checks
                        // do not race.
                        if (womanBmp != null || FormatUtil.isEmpty(womanAvatar)) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            imageView_svga_special.setImageDrawable(drawable);
                            imageView_svga_special.startAnimation();
                            imageView_svga_special.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            if (FormatUtil.isNotEmpty(womanAvatar)) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(womanAvatar).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        womanBmp = bd.getBitmap();
                        dynamicEntity.setDynamicImage(womanBmp, "woman");
                        if (manBmp != null || FormatUtil.isEmpty(manAvatar)) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            imageView_svga_special.setImageDrawable(drawable);
                            imageView_svga_special.startAnimation();
                            imageView_svga_special.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            // Outside guard status only the man avatar is loaded. The woman avatar is not used,
            // and a non-empty womanAvatar alone starts nothing.
            if (FormatUtil.isNotEmpty(manAvatar)) {
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                Glide.with(this).load(manAvatar).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable bd = (BitmapDrawable) resource;
                        manBmp = bd.getBitmap();
                        dynamicEntity.setDynamicImage(manBmp, "man");
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        imageView_svga_special.setImageDrawable(drawable);
                        imageView_svga_special.startAnimation();
                        imageView_svga_special.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private ArrayList<ChatMessage> angelList;
    //当前是否正在显示 angel view
    private boolean angelShowed;
    private ActionOnAngelBind onAngelBind;

    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    /**
     * A message is posted only when the queue was empty and nothing is showing. Otherwise the
     * delayed message from the current entry will pull the next one, and posting again would run
     * two chains at once.
     */
    private void addAngelToList(ChatMessage angelType) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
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
        // Hide every entrance view before the next one, so only one is ever visible. This also
        // runs when the queue is empty, which clears the last entry.
        blessEnterView.setVisibility(View.GONE);
        womenKingEnterView.setVisibility(View.GONE);
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            ChatMessage angelType = angelList.get(0);
            // The head is shown before it is removed. showAngel only posts a delayed message,
            // which cannot run until this method returns, so removing afterwards is safe on the
            // single main thread.
            showAngel(angelType);
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Every branch posts exactly one message, so the queue always advances. The delay is the
     * display time in milliseconds returned by the view that shows the entry. An entry that
     * matches no view posts at once and is skipped.
     */
    private void showAngel(ChatMessage chatMessage) {
        Log.d("XQRoomAngelActivity==", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            switch (chatMessage.getEnterId()) {
                case "angel1":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                    }
                    break;
                case "angel2":
                    if (angelHandler != null) {
                        angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage));
                    }
                    break;
                case "angel3":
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
                        // The sound plays only while XQApplication.ACTIVE_COUNT is positive and
                        // the shop entry has a non-empty "music" value. The view still shows
                        // either way.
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
        } else {
            // With no enter id and no labor level, only spoof levels 1 and 2 get an entrance view.
            if (chatMessage.getSpoofLevel() == 1 || chatMessage.getSpoofLevel() == 2) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessageDelayed(0, mzEnterView.updateView(chatMessage));
                }
            } else {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 红包相关
     */
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private Long mLongTime = 0L;

    @Override
    public void onResult(int flag, String time, long context) {
        if (flag == 0) {
            mLongTime = context;
            // The label "抢" is shown as "速抢>" in place of a plain time.
            if (time.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(time);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_chatBottom_redPacketContainer) {
            // With the preference set, the packet list screen opens. Otherwise the helper shows
            // its tag.
            if (Preference.getBoolean(this, "KEY_RED_PACKET_DIALOG")) {
                RedPacketActivity.start(this);
            } else {
                mRedPacketHelper.showGetRedPacketTag();
            }
        } else if (id == R.id.small_smallPacket) {
            /*显示红包*/
            if (mRedPackets != null && mRedPackets.size() > 0) {
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0));
            }
        }
    }

    /*卡牌*/
    private CardDismissHandler cardDismissHandler;

    /**
     * Holds the activity weakly so a pending dismiss message does not keep it alive. The message
     * is dropped once the activity is destroyed.
     */
    private static class CardDismissHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> weakReference;

        private CardDismissHandler(XQRoomAngelActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().dismissCard();
            }
        }
    }

    private void dismissCard() {
        if (layout_sp != null) {
            layout_sp.setVisibility(View.GONE);
        }
    }

    private void showCardCollect(int spoofLevel) {
        if (cardDismissHandler == null) {
            cardDismissHandler = new CardDismissHandler(this);
        }
        // Drop any pending dismiss so a new card gets its full 3000 ms, rather than the time left
        // from the previous card.
        cardDismissHandler.removeCallbacksAndMessages(null);
        cardDismissHandler.sendEmptyMessageDelayed(0, 3000L);
        layout_sp.setVisibility(View.VISIBLE);
        switch (spoofLevel) {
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
            // Levels outside 1–6 hide the card at once. The queued dismiss then only hides it
            // again.
            default:
                layout_sp.setVisibility(View.GONE);
                break;
        }
    }

    private ArrayList<LoveDayResponse> qrList;
    private QRHandler qrHandler;
    private boolean qrShowed;

    private static class QRHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private QRHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the QR views' space in the layout between entries.
     */
    private void checkQRList() {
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
            LoveDayResponse bean = qrList.get(0);
            showQR(bean);
            qrList.remove(0);
        } else {
            qrShowed = false;
        }
    }

    /**
     * Delay is 200 ms plus the time returned by the view. For example, 3000 gives 3200 ms before
     * the next entry. An unknown type shows nothing and moves on after 200 ms.
     */
    private void showQR(LoveDayResponse bean) {
        int time = 0;
        switch (bean.getType()) {
            case 0:
            case 1:
            case 5:
            // Types 0, 1, 5 and 99999 share qr1View, which also receives the type.
            case 99999:
                // The QR views are looked up on first use only, so checkQRList null-checks them.
                if (qr1View == null) {
                    qr1View = findViewById(R.id.qr1View);
                }
                time = qr1View.updateView(bean, bean.getType());
                break;
            case 2:
                if (qr2View == null) {
                    qr2View = findViewById(R.id.qr2View);
                }
                time = qr2View.updateView(bean);
                break;
            case 3:
                if (qr3View == null) {
                    qr3View = findViewById(R.id.qr3View);
                }
                time = qr3View.updateView(bean);
                break;
            case 4:
                if (qr4View == null) {
                    qr4View = findViewById(R.id.qr4View);
                }
                time = qr4View.updateView(bean);
                break;
            default:
                break;
        }
        if (qrHandler != null) {
            qrHandler.sendEmptyMessageDelayed(0, 200 + time);
        }
    }

    private void addQrList(LoveDayResponse bean) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // The handler must exist before the first post below, since showQR posts nothing while it
        // is null.
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        // Same rule as the angel queue: only an empty, idle queue starts the chain.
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

    private void showStopDialog(String body) {
        // The dialog is built once and reused. Each call only replaces the message.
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
        // Back press and outside touches cannot close it, so only the button dismisses it.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(body);
        stopDialog.show();
    }

}
