package com.fenrora.hongniang.module.part2.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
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
import com.fenrora.hongniang.widget.WBDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private static int mMoneyType = 1;
    private TypeCJDialog cjDialog;
    private CJResponse cjResponse;
    private ArrayList<Gift> allGiftList;
    private View ll_cj;
    private WBDialog wbDialog;
    private View layout_cj;
    private ImageView iv_cj6;
    private ImageView iv_cj5;
    private int lastRotation;
    private int lastIndex;
    private int curIndex;
    private boolean isRunning;
    private Random random;

    private void initCJ() {
        ll_cj = findViewById(R.id.ll_cj);
        // Setting a listener, even null, makes the overlay clickable. Taps on it are consumed
        // instead of reaching the views beneath.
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
        ImageView iv1 = ll_cj.findViewById(R.id.iv1);
        ImageView iv2 = ll_cj.findViewById(R.id.iv2);
        ImageView iv3 = ll_cj.findViewById(R.id.iv3);
        ImageView iv4 = ll_cj.findViewById(R.id.iv4);
        ImageView iv5 = ll_cj.findViewById(R.id.iv5);
        ImageView iv6 = ll_cj.findViewById(R.id.iv6);
        ImageView iv7 = ll_cj.findViewById(R.id.iv7);
        ImageView iv8 = ll_cj.findViewById(R.id.iv8);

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

        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_heart.png", iv3);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImg(this, "https://a-cdn.example/pic/bg/xq_turnTable_send.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj44, iv_cj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);
        random = new Random();
        iv_cj6 = findViewById(R.id.iv_cj6);
        // iv_cj6 bobs 15dp down and back once a second, looping until the view or activity goes
        // away.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0f, FormatUtil.Dp2Px(this, 15.0F), 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        layout_cj = findViewById(R.id.layout_cj);
        // Tapping iv_cj5 sends a slot request to the server. It does not start the wheel directly.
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
        // This balance check uses the locally cached diamond count. Below 50 it opens recharge
        // instead of asking the server.
        int totalAmount = Preference.getInt(this, "diamond");
        if (totalAmount < 50) {
            cz();
            return;
        }
        try {
            JSONObject param = new JSONObject();
            XQApplication.getClient().request("hall.hallHandler.slot", param.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

                    Log.d("XQRoomAngelActivity==", "onData: " + message.getBodyJson().toString());
                    if (response.getError() == 0) {
                        JSONObject bodyJson = message.getBodyJson();
                        JSONObject jenter = bodyJson.optJSONObject("enter");
                        if (jenter != null) {
                            Preference.saveString(XQRoomAngelActivity.this, "key_shop_enter", jenter.toString());
                        }
                        JSONObject jhead = bodyJson.optJSONObject("head");
                        if (jhead != null) {
                            Preference.saveString(XQRoomAngelActivity.this, "key_shop_avatar", jhead.toString());
                        }
                        JSONObject jbg = bodyJson.optJSONObject("bg");
                        if (jbg != null) {
                            // 40029 is posted only when the response has a "bg" object. It carries
                            // the whole response body, not just "bg".
                            EventBus.getDefault().post(new CustomEvent(40029, message.getBodyJson().toString()));
                            Preference.saveString(XQRoomAngelActivity.this, "key_shop_bg", jbg.toString());
                        }
                        // The cached balance is reduced by the same 50 only after the server
                        // reports success. It is not re-read from the response.
                        int totalAmount = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                        Preference.saveInt(XQRoomAngelActivity.this, "diamond", totalAmount - 50);
                        // The raw message goes out on 40036 for whatever handles the draw result.
                        // This method never starts the spin itself.
                        EventBus.getDefault().post(new CustomEvent(40036, message));
                    } else {
                        if ("爱心不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            // mMoneyType is static, so this value is shared by every instance of
                            // the activity and persists across them.
                            mMoneyType = 104;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void cj() {
        if (isRunning) {
            return;
        }
        // Clears any view animation still attached, so it doesn't stack with the rotation
        // ObjectAnimator.
        if (layout_cj.getAnimation() != null) {
            layout_cj.clearAnimation();
        }
        // ten full turns plus the offset between the last and the current slot (8 slots of 45 degrees)
        final int rotation = lastRotation + 360 * 10 + (lastIndex + 8 - curIndex) * 45;

        // The wheel spins from lastRotation, where it stopped last time, to ten full turns plus
        // the slot offset. For example, with lastRotation 0, lastIndex 0 and curIndex 3 it ends at
        // 0 + 3600 + (0 + 8 - 3) * 45 = 3825. When curIndex equals lastIndex the offset is a full
        // extra 360 degrees, so the wheel never lands without moving.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout_cj, "rotation", lastRotation, rotation);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(5000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isRunning is set when the animation starts, not when cj() is called. Both cj()
                // and slop() return early while it is true.
                XQRoomAngelActivity.this.isRunning = true;
                // Hides the bobbing iv_cj6 during the spin. Its looping animation keeps running
                // and it reappears when the spin ends.
                iv_cj6.setAlpha(0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                XQRoomAngelActivity.this.isRunning = false;
                // Only a completed spin updates the resting angle and slot, so the next spin
                // starts from the angle the wheel shows now. Without this the wheel would jump
                // back.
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
        // The dialog is created even when data is missing. It is filled only once both the draw
        // result and the gift list exist and the activity is still alive.
        if (cjResponse == null || allGiftList == null || isDestroyed()) {
            return;
        }
        cjDialog.setDataAndEvent(cjResponse, allGiftList);
    }

    RoomChatDialog roomChatDialog;
    private boolean isOwner;

    private void showRoomChatDialog() {
        // The owner flag is stored in preferences before the chat dialog is created and shown.
        Preference.saveBoolean(XQRoomAngelActivity.this, "key_owner", isOwner);
        roomChatDialog = new RoomChatDialog();
        roomChatDialog.show(getSupportFragmentManager(), "roomChat");
    }

    private ImageView image_wb;

    private void getChestInfo() {
        try {
            JSONObject param = new JSONObject();
            XQApplication.getClient().request("chat.chatHandler.chestInfo", param.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "getChestInfo: " + message.getBodyJson().toString());
                    EnterRoom.ChestInfo response = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        // View changes run through runOnUiThread. The error branch only posts an
                        // event and touches no views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty uid means the chest no longer exists, so its icon is
                                // hidden and the list is reloaded.
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    showWBDialog(response);
                                } else {
                                    ToastUtil.show(XQRoomAngelActivity.this, "宝箱不存在");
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
            Log.d("XQRoomAngelActivity==", "getChestInfo: " + e.getMessage());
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
