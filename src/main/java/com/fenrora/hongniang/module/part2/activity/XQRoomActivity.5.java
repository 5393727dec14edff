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

public class XQRoomActivity extends BaseActivity implements View.OnClickListener, CountDownHelper.OnCountDownListener, UserView {

    /**
     * Static, so this value is shared by all instances and outlives this activity.
     */
    private static int mMoneyType = 1;

    private View parentView;
    private ImageView iv_a1, iv_a2, iv_a3;

    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;

    private ArrayList<Gift> allGiftList;
    private View image_wb;
    private boolean isOwner;
    private TypeJBDialog typeJBDialog;
    private UserPresenter userPresenter;

    private Bitmap bmp;

    /**
     * 截屏并保存
     */
    public void screenShot() {
        //1.屏幕截图
        bmp = Bitmap.createBitmap(parentView.getMeasuredWidth(), parentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //把TextureView的画面放到ImageView上,以便绘制parentView时一并画出
        Bitmap anchor = anchor_view.getBitmap();
        Bitmap g1 = anchor_view_guest1.getBitmap();
        Bitmap g2 = anchor_view_guest2.getBitmap();
        Glide.with(this).load(anchor).into(iv_a1);
        Glide.with(this).load(g1).into(iv_a2);
        Glide.with(this).load(g2).into(iv_a3);
        iv_a1.setVisibility(View.VISIBLE);
        iv_a2.setVisibility(View.VISIBLE);
        iv_a3.setVisibility(View.VISIBLE);

        // The 100 ms delay gives Glide time to put the TextureView frames into the ImageViews
        // before parentView is drawn. The ImageViews are hidden again right after the capture.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentView.draw(canvas);
                if (bmp != null) {
                    Log.d("XQRoomActivity===", "shareToWX: " + bmp.getByteCount());
                    ToastUtil.show(XQRoomActivity.this, "已自动截屏");
                    // This event is handled by onSaveEvent, which writes bmp to a file.
                    EventBus.getDefault().post(new CustomEvent(20060));
                }
                iv_a1.setVisibility(View.GONE);
                iv_a2.setVisibility(View.GONE);
                iv_a3.setVisibility(View.GONE);
            }
        }, 100);
    }

    /**
     * ASYNC mode runs the PNG encoding and file write off the main thread. Every CustomEvent
     * arrives here, and only type 20060 is acted on.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent event) {
        if (event.getType() == 20060) {//保存位图
            if (bmp != null) {
                try {
                    String externalFilesDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String picSavePath = String.format("%s%s%s%s%s%s%s", externalFilesDir, File.separator, "tencent", File.separator, "MicroMsg", File.separator, "WeiXin");
                    File path = new File(picSavePath);// 保存到指定文件
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // The file is named after the current time in milliseconds. An existing file
                    // with the same name is deleted first.
                    String s = String.format("%s.png", System.currentTimeMillis());
                    File file = new File(path.getAbsolutePath(), s);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // This is posted only after the stream is closed. If any step throws, the
                    // error is logged and no path is posted.
                    EventBus.getDefault().post(new CustomEvent(20061, file.getAbsolutePath()));
                } catch (Exception ex) {
                    Log.d("XQRoomActivity===", "onSaveEvent: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
    }

    private void compress(String image_Path) {
        // Empty paths and missing files are skipped without any message.
        if (FormatUtil.isNotEmpty(image_Path)) {
            File file = new File(image_Path);
            if (file.exists()) {
                Log.d("XQRoomActivity===", "compress: Before" + file.getAbsolutePath());
                new Compressor(this).compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                Log.d("XQRoomActivity===", "compress: After" + file.length());
                                Log.d("XQRoomActivity===", "compress: After" + file.getAbsolutePath());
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

    private TypeCJJLDialog typeCJJLDialog;

    private void showCJJL() {
        // The dialog is created once and reused. Each open resets its data and fetches records
        // from 0.
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);//抽奖记录
        userPresenter.getCJJL(0L);
    }

    private Random random;

    private View ll_cj, layout_cj;

    private ImageView iv_cj6, iv_cj5;


    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        // Setting a listener, even null, makes the panel clickable. Taps on it are then consumed
        // instead of reaching the views behind it.
        ll_cj.setOnClickListener(null);

        View tv_cz = findViewById(R.id.tv_cz);//充值
        View tv_jl = findViewById(R.id.tv_jl);//记录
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

        ImageView iv1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv8 = ll_cj.findViewById(R.id.iv8);

        ImageView ivCj1 = (ImageView) findViewById(R.id.iv_cj1);
        ImageView ivCj2 = (ImageView) findViewById(R.id.iv_cj2);
        ImageView ivCj3 = (ImageView) findViewById(R.id.iv_cj3);
        ImageView ivCj4 = (ImageView) findViewById(R.id.iv_cj4);
        iv_cj5 = (ImageView) findViewById(R.id.iv_cj5);
        iv_cj6 = (ImageView) findViewById(R.id.iv_cj6);
        View iv_close = findViewById(R.id.item_cj_cancel);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_cj.setVisibility(View.GONE);
            }
        });
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_heart.png", iv3);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_turnTable_send.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, ivCj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, ivCj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, ivCj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, ivCj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);
        random = new Random();

        iv_cj6 = (ImageView) findViewById(R.id.iv_cj6);
        // iv_cj6 bobs down 15dp and back once a second, forever. cj() hides it during a spin by
        // alpha only, so this animation keeps running.
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f,
                FormatUtil.Dp2Px(this, 15f), 0f
        );
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        oa.setDuration(1000);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.start();

        layout_cj = findViewById(R.id.layout_cj);
        iv_cj5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slop();
            }
        });
    }

    private boolean isRunning;
    private int curIndex, lastIndex, lastRotation;

    private void slop() {
        if (isRunning) {
            return;
        }
        // The balance is checked against the local "diamond" value before the server is asked.
        // Below 50, the recharge flow opens instead.
        if (Preference.getInt(this, "diamond") < 50) {
            cz();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.slot", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d("XQRoomActivity===", "onData: " + message.getBodyJson().toString());
                    if (response.getError() == 0) {
                        //保存抽奖可能中奖的资源展示
                        JSONObject jsonObject = message.getBodyJson();
                        JSONObject enter = jsonObject.optJSONObject("enter");
                        // Each reward resource is stored only if the response contains it. Missing
                        // keys leave the earlier saved value in place.
                        if (enter != null) {
                            Preference.saveString(XQRoomActivity.this, "key_shop_enter", enter.toString());
                        }

                        JSONObject shopAvatar = jsonObject.optJSONObject("head");
                        if (shopAvatar != null) {
                            Preference.saveString(XQRoomActivity.this, "key_shop_avatar", shopAvatar.toString());
                        }

                        JSONObject shopBg = jsonObject.optJSONObject("bg");
                        if (shopBg != null) {
                            Preference.saveString(XQRoomActivity.this, "key_shop_bg", shopBg.toString());
                            //解析并保存
                            EventBus.getDefault().post(new CustomEvent(40029, message.getBodyJson().toString()));
                        }

                        int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                        // The local balance is reduced by the same 50 checked above. It is not
                        // reloaded from the response.
                        Preference.saveInt(XQRoomActivity.this, "diamond", diamond - 50);//减少50余额
                        EventBus.getDefault().post(new CustomEvent(40036, message));
                    } else {
                        // The error text is compared, not the code. This branch sets mMoneyType to
                        // 104, while getChestInfo sets it to 1.
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 104;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    private void cj() {
        if (isRunning) {
            return;
        }
        if (layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        //基值+每一次需要移动的位置
        int rot = lastRotation + 360 * 10 + (8 + lastIndex - curIndex) * 45;
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rot);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isRunning only turns true once the animation starts. It blocks slop() and cj()
                // while the wheel is spinning.
                isRunning = true;
                iv_cj6.setAlpha(0f);//隐藏
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false;
                // Storing the end angle and index here lets the next spin start from where this
                // one stopped. If these were not updated, the next target angle would be measured
                // from the wrong slot.
                lastRotation = rot;//赋值新的位置偏移量
                lastIndex = curIndex;//赋值新的位置下标
                iv_cj6.setAlpha(1f);//显示
                showCJDialog();//显示中奖的对话框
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

    /**
     * 中奖回复之后保存的数据
     */
    private CJResponse cjResponse;

    private TypeCJDialog cjDialog;

    /**
     * 显示中奖结果
     */
    private void showCJDialog() {
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        // Nothing is shown until both the prize response and the gift list are set. Nothing is
        // shown after the activity is destroyed.
        if (cjResponse != null && allGiftList != null) {
            if (!isDestroyed()) {
                cjDialog.setDataAndEvent(cjResponse, allGiftList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            //得到图片路径,进行压缩
            if (requestCode == 21) {
                if (data != null) {
                    String image_Path = data.getStringExtra("image_Path");
                    compress(image_Path);
                }
            }
        }
    }

    RoomChatDialog roomChatDialog;

    private void showRoomChatDialog() {
        // The owner flag is saved before the dialog is created and shown.
        Preference.saveBoolean(this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(getSupportFragmentManager(), "roomChat");
    }

    private WBDialog wbDialog;
    private boolean isInChest;//是否进入宝箱

    private void showWBDialog(EnterRoom.ChestInfo response) {
        if (wbDialog == null) {
            wbDialog = new WBDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        wbDialog.setDataAndEvent(response, new WBDialog.OnClickEvent() {
            @Override
            public void onFinish() {
                isInChest = false;
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }

            @Override
            public void onCharge() {
                cz2();
            }
        });
    }

    private void getChestInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomActivity===", "getChestInfo: " + message.getBodyJson().toString());
                    EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // UI work is posted to the main thread, because onData may not run on it.
                        // A non-empty uid means a chest exists.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    showWBDialog(response);
                                    isInChest = true;
                                } else {
                                    isInChest = false;
                                    ToastUtil.show(XQRoomActivity.this, "宝箱不存在");
                                    image_wb.setVisibility(View.GONE);
                                    acListMethod();
                                }
                            }
                        });
                    } else {
                        // On a server error, only the flag is cleared. The chest icon and the list
                        // are left unchanged.
                        isInChest = false;
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ex) {
            Log.d("XQRoomActivity===", "getChestInfo: " + ex.getMessage());
        }
    }
}
