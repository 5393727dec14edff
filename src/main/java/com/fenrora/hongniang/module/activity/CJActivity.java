/*
 * Runs a lucky-wheel screen: a presenter loads the prize list, which auto-scrolls, and tapping the
 * spin button sends a slot request over the socket client, deducts 50 diamonds locally and posts
 * the reply back through EventBus. The reply's reward id picks a target slot, and cj() rotates the
 * wheel to it before showing the prize dialog. A charge dialog creates WeChat or Alipay orders
 * whose results come back through success() and update the stored diamond balance. Reward
 * broadcasts from other users are queued and shown one after another in slopEnterView, timed by
 * angelHandler.
 */
package com.fenrora.hongniang.module.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.CJListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.CJListResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.ActionSlop;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CJResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.ProtocolDialog;
import com.fenrora.hongniang.widget.SlopEnterView;
import com.fenrora.hongniang.widget.TypeCJDialog;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.TypeCJSPDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView so that presenter results arrive in success(), keyed by action id, and
 * errors arrive in failed().
 */
public class CJActivity extends BaseActivity implements UserView {
    /**
     * Message code that mHandler uses to recognise the Alipay result posted from the payment
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String TAG = "CJActivity";
    private RecyclerView recyclerView;
    private CJListAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * Backing list handed to the adapter once in initView; success() clears and refills this same
     * list instead of replacing it.
     */
    private ArrayList<CJListResponse.Record> mList;
    private CJListResponse cjListResponse;
    private SlopEnterView slopEnterView;
    /**
     * Queue of reward broadcasts waiting to be shown one at a time in slopEnterView; created on
     * first use.
     */
    private ArrayList<ActionSlop> angelList;

    /**
     * Number of auto-scroll ticks so far; only the first tick differs, scrolling half a row
     * instead of a full one.
     */
    private int autoCount;
    /**
     * Row height in pixels, measured on the first auto-scroll tick; 0 means not measured yet.
     */
    private int eachHeight;
    private View bg_list;

    private View layout_cj;

    /**
     * Absolute angle the wheel stopped at after the last spin; the next spin animates onward from
     * here, so the value keeps growing.
     */
    private int lastRotation = 0;//上次转动的角度
    private int lastIndex = 0;//上次对应数字
    /**
     * Slot the next spin must stop at, from 0 to 7; onEvent sets it from the reward id before
     * calling cj().
     */
    private int curIndex;

    private ImageView iv_cj6;
    private ImageView iv_cj5;
    /**
     * True from the spin animation's start to its end; slop() and cj() both refuse to start while
     * it is set.
     */
    private boolean isRunning;//转圈中
    /**
     * True from sending the slot request until the request fails or the spin starts, so a second
     * tap cannot send a second request.
     */
    private volatile boolean isRequesting;
    private ObjectAnimator floatAnimator;
    private ObjectAnimator spinAnimator;

    private Random random;
    private CJResponse cjResponse;
    private TypeCJDialog cjDialog;

    private ArrayList<Gift> allGiftList;
    private UserPreferInCJDialog userPreferDialog;

    private IWXAPI api;
    /**
     * Id of the most recent order of either payment kind; both paid-result queries read it.
     */
    private String orderId;
    private TypeCJJLDialog typeCJJLDialog;
    private TypeCJSPDialog typeCJSPDialog;
    private ProtocolDialog protocolDialog;
    /**
     * Diamonds in the charge the user last confirmed; added to the stored balance when the paid
     * result arrives.
     */
    private int goodsCount;
    /**
     * Toggled by events 20076 and 20077; while true, the paid-result handler does not add
     * goodsCount to the local balance.
     */
    private boolean mIsEnterPush = false;

    /**
     * True while a queued broadcast is on screen and the next queue check is scheduled;
     * addAngelToList reads it to avoid starting a second display chain.
     */
    private boolean angelShowed;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, CJActivity.class);
        context.startActivity(starter);
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int actionId, Object response) {
        switch (actionId) {
            case GET_CJ_LIST://cjList
                if (response instanceof CJListResponse) {
                    cjListResponse = (CJListResponse) response;
                    mList.clear();
                    mList.addAll(cjListResponse.getRecords());
                    adapter.setData(mList);
                    if (mList.size() > 0) {
                        // Starts the auto-scroll ticker one second after the rows are set; an
                        // empty list never starts it, because the first tick measures a visible
                        // row.
                        autoHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
                break;
            case CJJL://奖励记录
                if (response instanceof JsonArray) {
                    JsonArray array = (JsonArray) response;
                    // Records are added only while the records dialog is showing, so a response
                    // that arrives after the dialog is dismissed is dropped.
                    if (typeCJJLDialog != null && typeCJJLDialog.isShowing()) {
                        typeCJJLDialog.addData(array);
                    }
                }
                break;
            case GET_CJ_LIST2: //cjListDetail
                if (response instanceof CJListResponse) {
                    // Reuses cjListResponse, replacing the list response with the detail response;
                    // the dialog is created once and refilled on later clicks.
                    cjListResponse = (CJListResponse) response;
                    if (typeCJSPDialog == null) {
                        typeCJSPDialog = new TypeCJSPDialog(this, R.style.UserPreferDialogStyle);
                    }
                    typeCJSPDialog.setDataAndEvent(cjListResponse);
                }
                break;
            case 10061:
                if (response instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) response);
                }
                break;
            case 10062:
                if (response instanceof OrderPayedResponse) {
                    // Updates the locally stored diamond balance. For example, a balance of 120
                    // and a 60-diamond charge store 180, unless mIsEnterPush is set.
                    int diamond = Preference.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + goodsCount));
                    } else { //Push 不执行
                        Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                    }
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case 10063:
                if (response instanceof OrderCreateAliResponse) {
                    aliPay((OrderCreateAliResponse) response);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_cj;
    }

    /**
     * Builds the screen: attaches the presenter, registers with EventBus, wires the buttons, loads
     * images, starts the idle float animation and requests the prize list.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        bg_list = findViewById(R.id.bg_list);
        mList = new ArrayList<>();
        adapter = new CJListAdapter(this, mList);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        slopEnterView = findViewById(R.id.slopEnterView);

        // Must run after the adapter is created, because parseGift passes the filtered gifts to
        // it.
        parseGift();

        View tvCZ = findViewById(R.id.tv_cz);
        View tvJL = findViewById(R.id.tv_jl);
        View ivBack = findViewById(R.id.iv_cj_back);
        View tvSP = findViewById(R.id.tv_sp);
        View tvGZ = findViewById(R.id.tv_gz);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CJActivity.this.onBackPressed();
            }
        });
        tvSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCJInfo();
            }
        });
        tvGZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtocolDialog();
            }
        });
        tvCZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cz();
            }
        });
        tvJL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCJJL();
            }
        });

        ImageView iv1 = findViewById(R.id.iv1);
        ImageView iv2 = findViewById(R.id.iv2);
        ImageView iv3 = findViewById(R.id.iv3);
        ImageView iv4 = findViewById(R.id.iv4);
        ImageView iv5 = findViewById(R.id.iv5);
        ImageView iv6 = findViewById(R.id.iv6);
        ImageView iv7 = findViewById(R.id.iv7);
        ImageView iv8 = findViewById(R.id.iv8);

        ImageView iv_cj1 = findViewById(R.id.iv_cj1);
        ImageView iv_cj2 = findViewById(R.id.iv_cj2);
        ImageView iv_cj3 = findViewById(R.id.iv_cj3);
        ImageView iv_cj4 = findViewById(R.id.iv_cj4);
        iv_cj5 = findViewById(R.id.iv_cj5);
        iv_cj6 = findViewById(R.id.iv_cj6);
        ImageView iv_cj7 = findViewById(R.id.iv_cj7);
        ImageView iv_cj8 = findViewById(R.id.iv_cj8);
        ImageView iv_cj9 = findViewById(R.id.iv_cj9);
        ImageView iv_cj10 = findViewById(R.id.iv_cj10);

        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_phone.png", iv1);
        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_thank.png", iv2);
        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_heart.png", iv3);
        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_phoneCard.png", iv4);
        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_redpack.png", iv5);
        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_gift.png", iv6);
        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_double.png", iv7);
        ImageUtil.showImgWithoutMemory(this, "https://cdn.example/pic/bg/xq_turnTable_send.png", iv8);

        ImageUtil.showImg(this, R.drawable.ic_cj1, iv_cj1, false);
        ImageUtil.showImg(this, R.drawable.ic_cj2, iv_cj2, false);
        ImageUtil.showImg(this, R.drawable.ic_cj3, iv_cj3, false);
        ImageUtil.showImg(this, R.drawable.ic_cj4, iv_cj4, false);
        ImageUtil.showImg(this, R.drawable.ic_cj5, iv_cj5, false);
        ImageUtil.showImg(this, R.drawable.ic_cj6, iv_cj6, false);
        ImageUtil.showImg(this, R.drawable.ic_cj7, iv_cj7, false);
        ImageUtil.showImg(this, R.drawable.ic_cj8, iv_cj8, false);
        ImageUtil.showImg(this, R.drawable.ic_cj9, iv_cj9, false);
        ImageUtil.showImg(this, R.drawable.ic_cj10, iv_cj10, false);

        random = new Random();

        // Makes the idle pointer bob 15dp down and back once per second forever; cj() hides it
        // during a spin, and onDestroy cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_cj6, "translationY", 0.0F, FormatUtil.Dp2Px(this, 15), 0.0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        floatAnimator = animator;

        layout_cj = this.findViewById(R.id.layout_cj);
        // iv_cj5 is the spin button; a tap goes through slop(), which handles the balance check
        // and the request.
        iv_cj5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slop();
            }
        });
        userPresenter.getCJList();
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1031100000000", "幸运转盘", "页面加载", Preference.getInt(this, "userGender") + "", null));
        }
    }

    /**
     * 开始转动
     */
    private void cj() {
        // Spins the wheel from lastRotation to curIndex. Nothing happens while a spin is running,
        // and it must only be called after curIndex has been set for this result.
        if (!isRunning) {
            if (layout_cj.getAnimation() != null) {
                layout_cj.clearAnimation();
            }
            // Each slot spans 45 degrees, and 3600 adds ten full turns. Example: from 0 degrees at
            // slot 0 to slot 2 gives 0+3600+(0+8-2)*45 = 3870. From there, reaching slot 5 gives
            // 3870+3600+(2+8-5)*45 = 7695. When the target equals the last slot, the term is 8*45,
            // one extra full turn.
            final int rotation = lastRotation + 3600 + (lastIndex + 8 - curIndex) * 45;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout_cj, "rotation",
                    lastRotation, rotation);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.setDuration(5000);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // isRunning is set here rather than before start(), so the guard only holds
                    // once the animation has begun.
                    isRunning = true;
                    iv_cj6.setAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isRunning = false;
                    // Saves the end angle and slot as the base for the next spin's offset, then
                    // shows the prize dialog for the cjResponse that triggered this spin.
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
            objectAnimator.start();
            // Kept so that onDestroy can remove its listeners and cancel it.
            spinAnimator = objectAnimator;
        }
    }

    /**
     * 显示中奖对话框
     */
    private void showCJDialog() {
        // The dialog is created once and reused; it is only filled when both the spin result and
        // the gift list exist.
        if (cjDialog == null) {
            cjDialog = new TypeCJDialog(this, R.style.UserPreferDialogStyle);
        }
        if (cjResponse != null && allGiftList != null) {
            cjDialog.setDataAndEvent(cjResponse, allGiftList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(final PomeloMessage.Message message) {
        switch (message.getRoute()) {
            case "onSlotReward":
                if (slopHandler != null) {
                    // Delays each broadcast by 5 seconds before queueing it. Once onDestroy has
                    // cleared slopHandler, new broadcasts are dropped, and pending delayed ones
                    // are removed with it.
                    slopHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActionSlop angelType = new Gson().fromJson(message.getBodyJson().toString(), ActionSlop.class);
                            addAngelToList(angelType);
                        }
                    }, 5000);
                }
                break;
        }
    }

    private void addAngelToList(ActionSlop angelType) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // A non-empty queue is already being drained by the angelHandler chain, so only the first
        // item added to an empty queue starts the chain, and only when nothing is on screen.
        if (angelList.size() > 0) {
            angelList.add(angelType);
        } else {
            angelList.add(angelType);
            if (!angelShowed && angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }

        }
    }

    /**
     * Called by angelHandler: hides the view, then shows and removes the queue head. When the
     * queue is empty it clears angelShowed, which lets the next broadcast restart the chain.
     */
    private void checkAngelList() {
        slopEnterView.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    private void showAngel(ActionSlop chatMessage) {
        if (angelHandler != null) {
            // updateView's return value is the delay in milliseconds before the next check, so
            // each broadcast stays visible for the time the view reports.
            angelHandler.sendEmptyMessageDelayed(0, this.slopEnterView.updateView(chatMessage));
        }
    }

    /**
     * Opens the records dialog with the gift list, then requests records starting from 0; the
     * result is added in success() under CJJL.
     */
    private void showCJJL() {
        if (typeCJJLDialog == null) {
            typeCJJLDialog = new TypeCJJLDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCJJLDialog.setDataAndEvent(allGiftList);
        userPresenter.getCJJL(0L);
    }

    private void showCJInfo() {
        // The detail dialog is opened only when the response reaches success() under GET_CJ_LIST2.
        userPresenter.getCJList2();
    }

    private void showProtocolDialog() {
        if (protocolDialog == null) {
            protocolDialog = new ProtocolDialog(this, R.style.UserPreferDialogStyle);
        }
        protocolDialog.setDataAndEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 20004:
                // Queries the WeChat-order paid result only when an order id has been stored by
                // pay().
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                parseGift();
                break;
            case 20076:
                mIsEnterPush = true;
                break;
            case 20077:
                mIsEnterPush = false;
                break;

            case CustomEvent.EVENT_CJ_SLOP2:
                // Lets other code trigger a spin through the same balance and request checks as
                // the button.
                slop();
                break;
            case CustomEvent.EVENT_CJ_SLOP:
                // Plays a press effect on the spin button: scale down, then start the scale-up
                // animation when that ends.
                final Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.anim_btn_scale_down);
                scaleDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation scaleUp = AnimationUtils.loadAnimation(CJActivity.this, R.anim.anim_btn_scale_up);
                        iv_cj5.startAnimation(scaleUp);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_cj5.startAnimation(scaleDown);
                // The event carries the socket message posted by slop(); its body holds the reward
                // id and amount.
                cjResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), CJResponse.class);
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1031110000000", "幸运转盘", "转一转", Preference.getInt(this, "userGender") + "", null));
                }
                // Maps the reward id to its wheel slot. For example, reward 4 stops at slot 1. Any
                // id outside 1 to 8 leaves curIndex unchanged, so the wheel turns back to the
                // previous slot.
                switch (cjResponse.getRewardId()) {
                    case 1:
                        curIndex = 2;
                        // Only reward 1 changes the local diamond balance here, adding the reward
                        // amount.
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") + cjResponse.getRewardAmount());
                        break;
                    case 2:
                        curIndex = 4;
                        break;
                    case 3:
                        curIndex = 5;
                        break;
                    case 4:
                        curIndex = 1;
                        break;
                    case 5:
                        curIndex = 7;
                        break;
                    case 6:
                        curIndex = 6;
                        break;
                    case 7:
                        curIndex = 3;
                        break;
                    case 8:
                        curIndex = 0;
                        break;
                }
                cj();
                // Cleared after cj() so that isRunning takes over blocking new spins once the
                // animation starts.
                isRequesting = false;
                break;
            case CustomEvent.EVENT_CJ_MORE:
                UserPresenter presenter = userPresenter;
                if (presenter != null) {
                    // Requests further records, passing the event's time value.
                    presenter.getCJJL(event.getTime());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        if (iv_cj6 != null && iv_cj6.getAnimation() != null) {
            iv_cj6.getAnimation().cancel();
        }
        if (iv_cj5 != null && iv_cj5.getAnimation() != null) {
            iv_cj5.getAnimation().cancel();
        }
        if (layout_cj != null && layout_cj.getAnimation() != null) {
            layout_cj.getAnimation().cancel();
        }
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        if (spinAnimator != null) {
            // Listeners are removed before cancel because cancelling an ObjectAnimator also calls
            // onAnimationEnd, which would show the prize dialog on a destroyed screen.
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
        }
        if (autoHandler != null) {
            autoHandler.removeCallbacksAndMessages(null);
            // Nulling the handlers also stops the auto-scroll tick from rescheduling itself and
            // makes onBroadCast skip new broadcasts.
            autoHandler = null;
        }
        if (slopHandler != null) {
            slopHandler.removeCallbacksAndMessages(null);
            slopHandler = null;
        }
        super.onDestroy();
    }

    private void parseGift() {
        // A new list is assigned before parsing, so if parsing throws, allGiftList keeps whatever
        // was added before the exception and the adapter keeps its previous gifts.
        allGiftList = new ArrayList<>();
        try {
            ArrayList<Gift> tmp = DataUtil.parseAllGiftData(this);
            for (Gift gift : tmp) {
                // Gift ids 100 and 99 are left out of both the adapter and the dialogs.
                if (gift.getId() != 100 && gift.getId() != 99) {
                    allGiftList.add(gift);
                }
            }
            adapter.setGiftData(allGiftList);
        } catch (Exception e) {
            Log.d("CJActivity", "parseGift: " + e.getMessage());
        }
    }

    private void cz() {
        // Opens the charge dialog, created once and reused. A confirmed Charge becomes an order
        // request, and the order's response comes back through success().
        if (userPreferDialog == null) {
            userPreferDialog = new UserPreferInCJDialog(this, R.style.UserPreferDialogStyle);
        }
        userPreferDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof Charge) {
                    Log.d("CJActivity", "onConfirm:Charge== " + data.toString());
                    Charge charge = (Charge) data;
                    // Stored now and credited later, when the paid-result response arrives.
                    goodsCount = charge.getDiamond();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "diamond");
                    map.put("source", 301);
                    // Charge type 0 goes to createOrder and 1 to createAliOrder; any other type
                    // sends no order.
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Starts a spin request. It returns at once while a spin or request is in progress, and opens
     * the charge dialog instead when the stored balance is below the 50-diamond cost.
     */
    private void slop() {
        if (isRunning || isRequesting) {
            return;
        }
        if (Preference.getInt(this, "diamond") < 50) {
            cz();
        } else {
            final JSONObject request = new JSONObject();
            try {
                // Set before sending, so a second tap before the reply arrives is ignored.
                isRequesting = true;
                XQApplication.getClient().request("hall.hallHandler.slot", request.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        Log.d("CJActivity", "onData: " + message.getBodyJson().toString());
                        // Error 0 means success. Shop items in the reply (enter, head, bg) are
                        // saved for the shop, and a bg item is also announced with
                        // EVENT_SHOP_WEAR_B.
                        if (baseResponse.getError() == 0) {
                            JSONObject msg = message.getBodyJson();
                            JSONObject enter = msg.optJSONObject("enter");
                            if (enter != null) {
                                Preference.saveString(CJActivity.this, "key_shop_enter", enter.toString());
                            }
                            JSONObject avatar = msg.optJSONObject("head");
                            if (avatar != null) {
                                Preference.saveString(CJActivity.this, "key_shop_avatar", avatar.toString());
                            }
                            JSONObject bg = msg.optJSONObject("bg");
                            if (bg != null) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, message.getBodyJson().toString()));
                                Preference.saveString(CJActivity.this, "key_shop_bg", bg.toString());
                            }
                            int diamond = Preference.getInt(CJActivity.this, "diamond");
                            // Deducts the 50-diamond cost from the stored balance. For example,
                            // 120 becomes 70.
                            Preference.saveInt(CJActivity.this, "diamond", diamond - 50);

                            // Hands the whole message to onEvent through EventBus, which parses
                            // the reward and starts the spin on the main thread.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CJ_SLOP, message));
                        } else {
                            // On an error reply the flag is cleared so the user can retry, and the
                            // error text is broadcast.
                            isRequesting = false;
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while sending clears the flag and shows a network toast.
                isRequesting = false;
                Log.d("CJActivity", "slop: " + e.getMessage());
                ToastUtil.show(this, "网络异常，请稍后重试");
            }
        }
    }

    /**
     * Auto-scrolls the prize list on the main thread, one tick every 3 seconds, rescheduling
     * itself until onDestroy sets it to null.
     */
    private Handler autoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Measures the first visible row once and sizes bg_list to five rows plus 10dp.
                // For example, 100px rows give 500px plus 10dp.
                if (eachHeight == 0) {
                    View firstView = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                    eachHeight = firstView.getMeasuredHeight();
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bg_list.getLayoutParams();
                    layoutParams.height = eachHeight * 5 + FormatUtil.Dp2Px(CJActivity.this, 10);
                    bg_list.setLayoutParams(layoutParams);
                }
                autoCount++;
                // The first tick scrolls half a row, and every later tick a full row. With 100px
                // rows that is 50px, then 100px each time.
                if (autoCount == 1) {
                    recyclerView.smoothScrollBy(0, eachHeight / 2, new LinearInterpolator());
                } else {
                    recyclerView.smoothScrollBy(0, eachHeight, new LinearInterpolator());
                }
                if (autoHandler != null) {
                    autoHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }
    };

    /**
     * Handles no messages; it is only used to post delayed broadcast runnables and is cleared in
     * onDestroy.
     */
    private Handler slopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Each message runs one queue check, which either shows the next broadcast and schedules
     * another message or ends the chain.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private void regToWx() {
        // Creates and registers the WeChat API on every WeChat payment, before pay() sends the
        // request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Sends a WeChat payment request built field by field from the server's order response, and
     * keeps the order id for the paid-result query that event 20004 triggers.
     */
    private void pay(OrderCreateResponse response) {
        Log.d("CJActivity", "pay: " + response.toString());
        regToWx();
        orderId = response.getOrderId();
        PayReq payReq = new PayReq();
        payReq.appId = response.getAppid();
        payReq.partnerId = response.getPartnerid();
        payReq.prepayId = response.getPrepayid();
        payReq.packageValue = response.getPackagevalue();
        payReq.nonceStr = response.getNoncestr();
        payReq.timeStamp = response.getTimestamp();
        payReq.sign = response.getPaySign();
        api.sendReq(payReq);
    }

    private void aliPay(OrderCreateAliResponse response) {
        Log.d("CJActivity", "pay: " + response.toString());
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands
        // its result map to mHandler on the main looper.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CJActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Skips posting when mHandler is null.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Turns the Alipay result map into a PayResult; status 9000 queries the paid result for
        // the stored order id.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000时查询订单支付结果
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // Any other status, failures included, shows the cancel-payment toast.
                        ToastUtil.show(CJActivity.this, "取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
