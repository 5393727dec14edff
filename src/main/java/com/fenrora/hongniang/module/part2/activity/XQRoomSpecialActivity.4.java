package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.RoomChatDialog;
import com.fenrora.hongniang.widget.TypeCJDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.WBDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Live-room screen that combines a video grid with a paid prize wheel, a treasure chest, room chat
 * and a screenshot that is saved to a file. mMoneyType is static, so every instance shares it and
 * it outlives a recreated activity.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private ImageView image_wb;

    private WBDialog wbDialog;

    private static int mMoneyType = 1;

    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;

    private boolean isRunning;
    private boolean isOwner;

    private View ll_cj;
    private View layout_cj;
    private ImageView iv_cj5;
    private ImageView iv_cj6;
    private Random random;
    private int lastRotation;
    private int curIndex;
    private int lastIndex;
    private CJResponse cjResponse;
    private ArrayList<Gift> allGiftList;
    private ImageView iv_a1;
    private ImageView iv_a2;
    private ImageView iv_a3;
    private ImageView iv_a4;
    private ImageView iv_a5;
    private View parentView;
    private Bitmap bmp;
    private TypeJBDialog typeJBDialog;
    private TypeCJJLDialog typeCJJLDialog;
    private UserPresenter userPresenter;
    RoomChatDialog roomChatDialog;

    /**
     * TextureView content does not appear when a parent view is drawn into a Canvas. So each
     * stream's current frame is copied into an overlay ImageView, and the overlays are shown
     * before the parent view is drawn.
     */
    public void screenShot() {
        // The size comes from the last measure pass. If parentView has not been laid out, the
        // width or height is 0 and createBitmap throws.
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Bitmap anchor_bitmap = anchor_view.getBitmap();
        Bitmap anchor_bitmap_guest1 = anchor_view_guest1.getBitmap();
        Bitmap anchor_bitmap_guest2 = anchor_view_guest2.getBitmap();
        Bitmap anchor_bitmap_guest3 = anchor_view_guest3.getBitmap();
        Bitmap anchor_bitmap_guest4 = anchor_view_guest4.getBitmap();

        Glide.with(this).load(anchor_bitmap).into(iv_a1);
        Glide.with(this).load(anchor_bitmap_guest1).into(iv_a2);
        Glide.with(this).load(anchor_bitmap_guest2).into(iv_a3);
        Glide.with(this).load(anchor_bitmap_guest3).into(iv_a4);
        Glide.with(this).load(anchor_bitmap_guest4).into(iv_a5);

        iv_a1.setVisibility(View.VISIBLE);
        iv_a2.setVisibility(View.VISIBLE);
        iv_a3.setVisibility(View.VISIBLE);
        iv_a4.setVisibility(View.VISIBLE);
        iv_a5.setVisibility(View.VISIBLE);
        // The 100 ms delay gives Glide time to put the frames into the overlays before the draw.
        // The overlays are hidden again only after the draw, so the capture includes them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentView.draw(canvas);
                if (bmp != null) {
                    Log.d("XQSpecial==", "shareToWX: " + bmp.getByteCount());
                    ToastUtil.show(XQRoomSpecialActivity.this, "已自动截屏");
                    EventBus.getDefault().post(new CustomEvent(20060));
                }
                iv_a1.setVisibility(View.GONE);
                iv_a2.setVisibility(View.GONE);
                iv_a3.setVisibility(View.GONE);
                iv_a4.setVisibility(View.GONE);
                iv_a5.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * ASYNC keeps the PNG encoding and file writing off the main thread. This method receives
     * every CustomEvent and ignores all types except 20060.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == 20060) {
            if (bmp != null) {
                try {
                    String path = String.format("%s%s%s%s%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath() , File.separator,
                            "tencent" , File.separator,
                            "MicroMsg" , File.separator,
                                "WeiXin");
                    File destDir = new File(path);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // The file name is the current time in milliseconds, so each capture gets its
                    // own file. A file with the same name is deleted first.
                    File imagePath = new File(destDir.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                    if (imagePath.exists()) {
                        imagePath.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(imagePath);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // 20061 carries the saved file's absolute path. It is posted only after the
                    // write succeeds. On failure the exception is only logged and nothing is
                    // posted.
                    EventBus.getDefault().post(new CustomEvent(20061, imagePath.getAbsolutePath()));
                } catch (Exception e) {
                    Log.d("XQSpecial==", "onSaveEvent: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x15 is the request code for picking an image. The result is read only from the
        // "image_Path" extra. A null Intent is ignored.
        if (requestCode == 0x15) {
            if (data != null) {
                String path = data.getStringExtra("image_Path");
                compress(path);
            }
        }
    }

    /**
     * An empty path or a missing file does nothing. Compression runs on the io scheduler and the
     * result comes back on the main thread. The result is dropped if typeJBDialog was never
     * created. Errors are only printed.
     */
    private void compress(String path) {
        if (FormatUtil.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Log.d("XQSpecial==", "compress: Before" + file.getAbsolutePath());
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQSpecial==", "compress: After" + file.length());
                                Log.d("XQSpecial==", "compress: After" + file.getAbsolutePath());
                                if (typeJBDialog != null) {
                                    typeJBDialog.setPic(file.getAbsolutePath());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
    }

    /**
     * The records dialog is created once and reused. The gift list is set before the records are
     * requested.
     */
    private void showCJJL() {
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);
        userPresenter.getCJJL(0L);
    }

    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        // Setting any click listener, even null, makes the view clickable. Taps on the wheel
        // overlay are then consumed instead of reaching the views beneath it.
        ll_cj.setOnClickListener(null);
        View tv_cz = findViewById(R.id.tv_cz);
        View tv_jl = findViewById(R.id.tv_jl);
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cz();
            }
        });
        tv_jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCJJL();
            }
        });
        ImageView iv1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv8 = ll_cj.findViewById(R.id.iv8);
        ImageView iv_cz_1 = findViewById(R.id.iv_cj1);
        ImageView iv_cz_2 = findViewById(R.id.iv_cj2);
        ImageView iv_cz_3 = findViewById(R.id.iv_cj3);
        ImageView iv_cz_4 = findViewById(R.id.iv_cj4);
        iv_cj5 = (ImageView) findViewById(R.id.iv_cj5);
        iv_cj6 = (ImageView) findViewById(R.id.iv_cj6);
        findViewById(R.id.item_cj_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_cj.setVisibility(View.GONE);
            }
        });
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_heart.png", iv3);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImg(this, "https://a-cdn.17zhuyu.com/pic/bg/xq_turnTable_send.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cz_1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cz_2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cz_3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, iv_cz_4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);

        random = new Random();

        iv_cj6 = (ImageView) findViewById(R.id.iv_cj6);

        // The values run 0 → 15dp → 0, so each RESTART cycle begins where the previous one ended.
        // The bob loops every second without a jump until the view goes away.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0, FormatUtil.Dp2Px(this , 15), 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        layout_cj = findViewById(R.id.layout_cj);
        iv_cj5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slop();
            }
        });
    }

    /**
     * Does nothing while the wheel is spinning. With fewer than 50 diamonds stored locally, it
     * opens the top-up flow instead of sending a request.
     */
    private void slop() {
        if (isRunning) {
            return;
        }
        if (Preference.getInt(this , "diamond") < 50) {
            cz();
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.slot", jo.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    final BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d("XQSpecial==", "onData: " + message.getBodyJson().toString());
                    // Each reward part that is present (enter, head, bg) is stored as JSON in
                    // preferences. Parts that are absent leave the old stored value unchanged.
                    if (response.getError() == 0) {
                        JSONObject data = message.getBodyJson();
                        JSONObject jsonObject;
                        jsonObject = data.optJSONObject("enter");
                        if (jsonObject != null) {
                            Preference.saveString(XQRoomSpecialActivity.this , "key_shop_enter" , jsonObject.toString());
                        }
                        jsonObject = data.optJSONObject("head");
                        if (jsonObject != null) {
                            Preference.saveString(XQRoomSpecialActivity.this , "key_shop_avatar" , jsonObject.toString());
                        }
                        jsonObject = data.optJSONObject("bg");
                        if (jsonObject != null) {
                            // 40029 carries the whole response body, not only the "bg" object.
                            EventBus.getDefault().post(new CustomEvent(40029 , message.getBodyJson().toString()));
                            Preference.saveString(XQRoomSpecialActivity.this , "key_shop_bg" , jsonObject.toString());
                        }
                        // The 50-diamond cost is subtracted from the locally stored balance. The
                        // server response does not supply this amount. Example: 120 stored becomes
                        // 70.
                        int diamond = Preference.getInt(XQRoomSpecialActivity.this , "diamond");
                        Preference.saveInt(XQRoomSpecialActivity.this, "diamond", diamond - 50);
                        EventBus.getDefault().post(new CustomEvent(40036 , message));
                    } else {
                        // Only the "爱心不足" error changes mMoneyType, here to 104. Every error is
                        // then posted as 15002 with its parsed text.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 104;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * A call made while a spin is running is ignored. isRunning becomes true only when
     * onAnimationStart fires, not at the moment this method is called.
     */
    private void cj() {
        if (!isRunning) {
            if(layout_cj.getAnimation()!=null){
                layout_cj.clearAnimation();
            }
            // spin ten full turns plus the offset from the last prize slot to the new one (8 slots, 45° each)
            int rotation = lastRotation + 3600 + (8 + lastIndex- curIndex) * 45;

            // Worked example: lastRotation 0, lastIndex 0, curIndex 3 gives 0 + 3600 + (8 + 0 − 3)
            // × 45 = 3825. The +8 keeps the slot offset positive for indices 0–7. When the index
            // does not change, the wheel spins one extra full turn (8 × 45 = 360).
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rotation);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(5000);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isRunning = true;
                    iv_cj6.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // lastRotation and lastIndex are updated only when a spin ends. The next spin
                    // starts from the angle where this one stopped.
                    isRunning = false;
                    lastRotation = rotation;
                    lastIndex = curIndex;
                    iv_cj6.setAlpha(1f);
                    showCJDialog();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    private TypeCJDialog cjDialog;

    /**
     * The dialog is created before the checks and is kept even if nothing is shown. The checks
     * skip showing when the result or gift list is missing, or when the spin ends after the
     * activity is destroyed.
     */
    private void showCJDialog() {
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        if (cjResponse == null || allGiftList == null) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        cjDialog.setDataAndEvent(cjResponse, allGiftList);
    }

    private void showRoomChatDialog() {
        // The owner flag is written to preferences under "key_owner" before the dialog is shown.
        // Each call creates a new dialog.
        Preference.saveBoolean(this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(getSupportFragmentManager(), "roomChat");
    }

    private void getChestInfo() {
        try {
            JSONObject jo = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", jo.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQSpecial==", "getChestInfo: " + message.getBodyJson().toString());
                    final EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // The success path switches to the UI thread before it touches views. The
                        // error path below posts its event from the callback's own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty uid means there is no chest. The chest icon is hidden
                                // and the flow continues the same way as when a chest dialog
                                // finishes.
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    //宝箱存在
                                    showWBDialog(response);
                                } else {
                                    //宝箱不存在
                                    ToastUtil.show(XQRoomSpecialActivity.this , "宝箱不存在");
                                    image_wb.setVisibility(View.GONE);
                                    acListMethod();
                                }
                            }
                        });
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // On this path "爱心不足" sets mMoneyType to 1, not the 104 used by the
                            // wheel.
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQSpecial==", "getChestInfo: " + e.getMessage());
        }
    }

    /**
     * The chest dialog is created once and reused. Each call replaces its data and callbacks.
     */
    private void showWBDialog(EnterRoom.ChestInfo response) {
        if (wbDialog == null) {
            wbDialog = new WBDialog(this, R.style.UserPreferDialogStyle);
        }
        wbDialog.setDataAndEvent(response, new WBDialog.OnClickEvent() {
            @Override
            public void onFinish() {
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }

            @Override
            public void onCharge() {
                cz2();
            }
        });
    }
}
