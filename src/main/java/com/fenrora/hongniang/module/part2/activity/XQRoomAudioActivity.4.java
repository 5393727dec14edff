package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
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
 * 语聊房
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private View ll_cj;

    private int lastRotation, lastIndex, curIndex;
    private ImageView iv_cj5, iv_cj6;
    private boolean isRunning;
    private View layout_cj;
    private TypeCJDialog cjDialog;
    private CJResponse cjResponse;
    private WBDialog wbDialog;

    private ImageView image_wb;

    private boolean isOwner;
    private TypeJBDialog typeJBDialog;
    private UserPresenter userPresenter;

    private int mMoneyType = 1;
    private ArrayList<Gift> allGiftList;
    private View parentView;
    private TypeCJJLDialog typeCJJLDialog;

    private TextView anchor_speaker_off_view1, anchor_speaker_off_view2, anchor_speaker_off_view3,
            anchor_speaker_off_view4, anchor_speaker_off_view11, anchor_speaker_off_view22,
            anchor_speaker_off_view33, anchor_speaker_off_view44;
    private View layout_op1, layout_op2, layout_op3, layout_op4, layout_op11,
            layout_op22, layout_op33, layout_op44;
    private Bitmap bmp;

    private Random random;

    /**
     * A tap hides the tapped layout and stops and hides the speaker-off label with the same
     * suffix. Ids not listed only hide the layout itself.
     */
    private void hideOpLayout(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                switch (v.getId()) {
                    case R.id.layout_op1:
                        anchor_speaker_off_view1.clearAnimation();
                        anchor_speaker_off_view1.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op2:
                        anchor_speaker_off_view2.clearAnimation();
                        anchor_speaker_off_view2.setVisibility(View.GONE);
                        break;

                    case R.id.layout_op3:
                        anchor_speaker_off_view3.clearAnimation();
                        anchor_speaker_off_view3.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op4:
                        anchor_speaker_off_view4.clearAnimation();
                        anchor_speaker_off_view4.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op11:
                        anchor_speaker_off_view11.clearAnimation();
                        anchor_speaker_off_view11.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op22:
                        anchor_speaker_off_view22.clearAnimation();
                        anchor_speaker_off_view22.setVisibility(View.GONE);
                        break;

                    case R.id.layout_op33:
                        anchor_speaker_off_view33.clearAnimation();
                        anchor_speaker_off_view33.setVisibility(View.GONE);
                        break;
                    case R.id.layout_op44:
                        anchor_speaker_off_view44.clearAnimation();
                        anchor_speaker_off_view44.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    public void screenShot() {
        // The bitmap takes the view's measured size. createBitmap throws if either size is 0, so
        // this needs a laid-out parentView.
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        parentView.draw(canvas);
        if (bmp != null) {
            //保存图片，然后返回界面
            Log.d("XQRoomAudioActivity==", "shareToWX: " + bmp.getByteCount());
            ToastUtil.show(this, "已自动截屏");
            EventBus.getDefault().post(new CustomEvent(20060));
        }
    }

    /**
     * ASYNC runs this handler on a background thread, so the PNG write stays off the UI thread. It
     * reacts only to type 20060, which screenShot() posts right after filling bmp.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == 20060) {
            if (bmp == null) {
                return;
            }
            try {
                String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + "tencent"
                        + File.separator
                        + "MicroMsg"
                        + File.separator
                        + "WeiXin";
                File appDir = new File(sdCardDir);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // The file name is the current time in milliseconds. A file left with the same
                // name is deleted first, so the new capture replaces it.
                File file = new File(appDir.getAbsolutePath(), String.format("%s.png", System.currentTimeMillis()));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Event 20061 with the saved path goes out only after the stream is flushed and
                // closed. On any exception the failure is only logged and nothing is posted.
                EventBus.getDefault().post(new CustomEvent(20061, file.getAbsolutePath()));
            } catch (Exception e) {
                Log.d("XQRoomAudioActivity==", "onSaveEvent: " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 returns the chosen image path under "image_Path". data is null when the
        // picker is cancelled, and then nothing is compressed.
        if (requestCode == 21 && data != null) {
            String img_url = data.getStringExtra("image_Path");
            compress(img_url);
        }
    }

    private void compress(String originFile) {
        if (FormatUtil.isNotEmpty(originFile)) {
            File file = new File(originFile);
            if (file.exists()) {
                Log.d("XQRoomAudioActivity==", "compress: Before" + file.getAbsolutePath());
                // Compression runs on the io scheduler and the result comes back on the main
                // thread. It is handed to typeJBDialog only if that dialog already exists;
                // otherwise the result is dropped.
                new Compressor(this)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQRoomAudioActivity==", "compress: After" + file.length());
                                Log.d("XQRoomAudioActivity==", "compress: After" + file.getAbsolutePath());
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

    private void showCJJL() {
        // The record dialog is built once and reused. Each call resets its gift list and requests
        // the records again.
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);
        userPresenter.getCJJL(0L);
    }

    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        // Setting even a null click listener makes ll_cj clickable. The panel then consumes taps
        // instead of passing them to views underneath.
        ll_cj.setOnClickListener(null);
        View tv_cz = findViewById(R.id.tv_cz);
        View tv_jl = findViewById(R.id.tv_jl);
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cz();
            }
        });
        tv_jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCJJL();
            }
        });
        ImageView iv_icon1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv_icon2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv_icon3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv_icon4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv_icon5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv_icon6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv_icon7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv_icon8 = ll_cj.findViewById(R.id.iv8);

        ImageView iv_cj1 = findViewById(R.id.iv_cj1);
        ImageView iv_cj2 = findViewById(R.id.iv_cj2);
        ImageView iv_cj3 = findViewById(R.id.iv_cj3);
        ImageView iv_cj4 = findViewById(R.id.iv_cj4);
        iv_cj5 = findViewById(R.id.iv_cj5);
        iv_cj6 = findViewById(R.id.iv_cj6);
        findViewById(R.id.item_cj_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_cj.setVisibility(View.GONE);
            }
        });
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phone.png", iv_icon1);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_thank.png", iv_icon2);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_heart.png", iv_icon3);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv_icon4);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", iv_icon5);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_gift.png", iv_icon6);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_double.png", iv_icon7);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_send.png", iv_icon8);
        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, iv_cj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);

        random = new Random();

        iv_cj6 = findViewById(R.id.iv_cj6);
        // The pointer bobs down 15dp and back over one second, restarting forever. It is made
        // transparent while the wheel spins and shown again at the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f, FormatUtil.Dp2Px(this, 15f), 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(Animation.INFINITE);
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

    private void slop() {
        if (isRunning) {
            return;
        }
        // 50 is both the minimum balance to play and the amount taken off the local "diamond"
        // value after a successful slot request. Below it, the user goes to recharge and no
        // request is sent.
        if (Preference.getInt(this, "diamond") < 50) {
            cz(); // 直接去充值
        } else {
            try {
                JSONObject obj = new JSONObject();
                XQApplication.getClient().request("hall.hallHandler.slot", obj.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        final BaseResponse baseInfo = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        Log.d("XQRoomAudioActivity==", "onData: " + message.getBodyJson().toString());
                        // An error of 0 means success; any other code is turned into a message and
                        // posted as event 15002.
                        if (baseInfo.getError() == 0) {
                            final JSONObject bodyJson = message.getBodyJson();
                            JSONObject obj = bodyJson.optJSONObject("enter");
                            if (obj != null)
                                Preference.saveString(XQRoomAudioActivity.this, "key_shop_enter", obj.toString());
                            JSONObject obj2 = bodyJson.optJSONObject("head");
                            if (obj2 != null)
                                Preference.saveString(XQRoomAudioActivity.this, "key_shop_avatar", obj2.toString());
                            JSONObject obj3 = bodyJson.optJSONObject("bg");
                            if (obj3 != null) {
                                // Event 40029 carries the whole response body, and only when a
                                // "bg" object is present.
                                EventBus.getDefault().post(new CustomEvent(40029, message.getBodyJson().toString()));
                                Preference.saveString(XQRoomAudioActivity.this, "key_shop_bg", obj3.toString());
                            }
                            int diamond = Preference.getInt(XQRoomAudioActivity.this, "diamond");
                            // The balance is lowered in Preference on the client, not read back
                            // from the response. The stored value therefore drifts if the server
                            // charges a different amount.
                            Preference.saveInt(XQRoomAudioActivity.this, "diamond", diamond - 50);
                            // The slot response is only broadcast as event 40036 here; this method
                            // does not start the spin itself.
                            EventBus.getDefault().post(new CustomEvent(40036, message));
                        } else {
                            // mMoneyType is switched by matching the parsed error text, so it
                            // changes only when that exact message comes back.
                            if ("爱心不足".equals(ParseErrorUtil.parseError(baseInfo.getError()))) {
                                mMoneyType = 104;
                            }
                            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseInfo.getError())));

                        }
                    }
                });

            } catch (Exception e) {

            }
        }
    }

    private void cj() {
        if (isRunning) {
            return;
        }

        if (layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }

        // ten full turns, then on to the segment of curIndex (8 segments of 45 degrees)
        final int rotation = lastRotation + 360 * 10 + (lastIndex + 8 - curIndex) * 45;

        // The wheel always turns forward from where the last spin stopped, so it never jumps back.
        // The target adds ten full turns and then (lastIndex + 8 - curIndex) segments of 45
        // degrees. The +8 keeps that offset positive when curIndex is larger than lastIndex.
        // Example: lastRotation 0, lastIndex 0, curIndex 3 gives 3600 + 5 * 45 = 3825. When
        // curIndex equals lastIndex the offset is a full extra 360.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rotation);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isRunning is the only guard against overlapping spins; both cj() and slop()
                // return early while it is true.
                isRunning = true;
                iv_cj6.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false;
                // Saving the end angle and index is what lets the next spin's formula measure from
                // here. If either is left stale, the wheel stops on the wrong segment.
                lastRotation = rotation;
                lastIndex = curIndex;
                iv_cj6.setAlpha(1f);
                showCJDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void showCJDialog() {
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        // The dialog is created every time, but it gets data only when both the draw result and
        // the gift list are loaded and the activity is still alive.
        if (cjResponse != null && allGiftList != null && !isDestroyed()) {
            cjDialog.setDataAndEvent(cjResponse, allGiftList);
        }
    }

    RoomChatDialog roomChatDialog;

    private void showRoomChatDialog() {
        // The owner flag is passed through Preference under "key_owner" rather than as a dialog
        // argument, so it is written before the dialog is created.
        Preference.saveBoolean(this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(XQRoomAudioActivity.this.getSupportFragmentManager(), "roomChat");
    }

    private void getChestInfo() {
        try {
            JSONObject obj = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", obj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAudioActivity==", "getChestInfo: " + message.getBodyJson().toString());
                    final EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // The view changes are posted to the UI thread because this handler does
                        // not run there for sure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty uid means there is no chest: the chest icon is hidden
                                // instead of opening the dialog.
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    showWBDialog(response);
                                } else {
                                    ToastUtil.show(XQRoomAudioActivity.this, "宝箱不存在");
                                    image_wb.setVisibility(View.GONE);
                                    acListMethod();
                                }
                            }
                        });
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==", "getChestInfo: " + e.getMessage());
        }

    }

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
