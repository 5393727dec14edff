/*
 * Runs a claw-machine screen: a horizontally auto-scrolling list of prize images, a claw driven by
 * YuanDanHelper, a heart balance kept in Preference under "diamond", and a recharge flow through
 * the user presenter. A press on the grab button checks the local balance and asks YuanDanHelper
 * to send a catch. The success callback parses the reply, rewrites the stored balance and bag
 * data, and starts the claw animation. The animation's onSelect callback hides the prize under the
 * claw, and onShowResult shows the reward. The heart price and grab count chosen in CustomYdPopup
 * are shared by the balance check, the deduction and the animation. A LifecycleHandler drives the
 * scroll loop, the two-frame waiting image and the re-showing of the hidden prize, while EventBus
 * events trigger payment queries, record paging and whether a paid recharge is added locally.
 */
package com.fenrora.hongniang.module.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.YuanDanWawaAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.helper.YuanDanHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.CatchDollrecordResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.YdWawaResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.PumpkinGiftHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomYdPopup;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.melderex.pomelo.protocol.PomeloMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * PackageName : com.fenrora.hongniang.module.activity
 * description : 元旦春节活动界面
 */
public class YuanDanActivity extends BaseActivity implements View.OnClickListener, YuanDanHelper.OnYuanDanSelectListener,
        CustomYdPopup.OnYdSelectListener, UserView, PumpkinGiftHelper.OnSvgaAnimResultCallBack {
    /**
     * Handler消息类型
     */
    private static final int SHOW_WAWA_VISIBLE = 1;
    /**
     * Frames 2 and 3 alternate every 300 ms in handleMessage, so once initView posts the first one
     * the waiting image flips between two pictures for the life of the handler.
     */
    private static final int SHOW_YUANDAN_DENGDAI_ONE = 2;
    private static final int SHOW_YUANDAN_DENGDAI_TWO = 3;
    /**
     * 娃娃列表适配器
     */
    private YuanDanWawaAdapter mAdapter;
    /**
     * 保存list
     */
    private List<String> mItems;
    /**
     * 背景音乐播放器
     */
    private MediaPlayer mBackMediaPlayer;
    /**
     * 为true时充值成功不在本地累加爱心
     */
    private boolean mIsEnterPush = false;
    /**
     * 动画所需所有控件
     */
    private RecyclerView mRvWawa;
    private TextView mTvPress;
    private ImageView mIvLaShen;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private ImageView mIvZhuaWw;
    private TextView mTvSingleHeart;
    private TextView mTvSingleCount;
    private LinearLayout mLlYuanDanGouzi;
    private ImageView mIvYuanDanDengDai;
    private ImageView mIvHandTag;
    private ImageView mIvYuanVoice;
    private MarqueeView mMarqueeView;
    /**
     * 充值爱心弹框
     */
    private UserPreferInCJDialog mUserPreferInCJDialog;
    /**
     * 动画需要
     */
    private LifecycleHandler mHandler;
    /**
     * Adapter position hidden under the claw in onSelect; SHOW_WAWA_VISIBLE reads it again 250 ms
     * later to show that view.
     */
    private int mGoneGiftPosition;
    private LinearLayoutManager mLayoutManager;
    /**
     * Window x of the claw's left and right edges, measured on the first onSelect and cached; a
     * value of 0 means not yet measured.
     */
    private int mGouziWidthStart;
    private int mGouziWidthEnd;
    /**
     * 抓取记录分页下标
     */
    private int mIndex = 0;
    /**
     * Holds the most recently opened picker popup; each tap on a picker area replaces it.
     */
    private CustomYdPopup mCustomPopup;
    /**
     * 保存抓娃娃返回数据
     */
    private YdWawaResponse mYdWawaResponse;
    /**
     * 点击时间
     */
    private long mCurClickTime = 0L;
    /**
     * 每次抓取所需爱心数
     */
    private int mCurNeedHeartNumber = 30;
    /**
     * 标识抓个数
     */
    private int mCurPressCount = 1;
    /**
     * 充值所需
     */
    private int mGoodsCount;
    /**
     * Built at field initialisation with this activity's lifecycle; it opens both the record
     * dialog and the recharge dialog.
     */
    private PumpkinGiftHelper mPumpkinGiftHelper = new PumpkinGiftHelper(getLifecycle(), this);
    /**
     * Payment type handed to the recharge dialog; parseIntent sets it and falls back to 1 when the
     * extra is absent.
     */
    private int mMontyType = 1;
    /**
     * Endless bobbing of the hand hint; the first grab press cancels it and sets it to null, and
     * nothing in this class restarts it.
     */
    private ObjectAnimator mObjectAnimator;
    private TypeCJJLDialog mTypeCJJLDialog;
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";

    @Override
    public int layoutResId() {
        return R.layout.activity_yuan_dan;
    }

    /**
     * The type stored under PARAMS_MONEY_TYPE is read back by parseIntent into mMontyType.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, YuanDanActivity.class);
        intent.putExtra(PARAMS_MONEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Registration here is paired with unregister in onDestroy, so onEvent only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
        mBaseUserPresenter.attachView(this);
        /**
         *播放背景音乐
         */
        playBackGroundSound();
        // The handler must exist before the waiting-frame message and the scroll runnable below
        // are posted to it.
        mHandler = new LifecycleHandler(handleMessage, this);
        mRvWawa = findViewById(R.id.rv_yuanDan_wawa);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvWawa.setLayoutManager(mLayoutManager);
        mTvPress = findViewById(R.id.tv_yuanDan_press);
        mTvPress.setOnClickListener(this);
        mIvLaShen = findViewById(R.id.iv_yuanDan_lashen);
        mIvLeft = findViewById(R.id.iv_yuanDan_left);
        mIvRight = findViewById(R.id.iv_yuanDan_right);
        mIvZhuaWw = findViewById(R.id.iv_yuanDan_zhuaWw);
        findViewById(R.id.view_noScroll_rv).setOnClickListener(this);
        findViewById(R.id.rl_yuanDan_singleHua).setOnClickListener(this);
        findViewById(R.id.rl_yuanDan_count).setOnClickListener(this);
        mTvSingleHeart = findViewById(R.id.tv_yuanDan_singleHeart);
        mTvSingleCount = findViewById(R.id.tv_yuanDan_singleCount);
        findViewById(R.id.iv_yuanDanHeader_back).setOnClickListener(this);
        findViewById(R.id.tv_yuanDan_right).setOnClickListener(this);
        mIvYuanDanDengDai = findViewById(R.id.iv_yuanDan_dengdai);
        mLlYuanDanGouzi = findViewById(R.id.ll_yuanDan_gouZi);
        findViewById(R.id.iv_yuanDan_wenHao).setOnClickListener(this);
        mIvHandTag = findViewById(R.id.iv_yuanDan_handTag);
        mIvYuanVoice = findViewById(R.id.iv_yuanDan_voice);
        mIvYuanVoice.setOnClickListener(this);
        mMarqueeView = findViewById(R.id.marqueeView_yuanDan);
        /*初始化属性动画*/
        mObjectAnimator = ObjectAnimator.ofFloat(mIvHandTag, "translationY", 0f, FormatUtil.Dp2Px(this, 15), 0f);
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
        mObjectAnimator.start();
        // Starts the waiting-image loop with frame two after 300 ms.
        mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_TWO, 300);
        regToWxNew();

        // Asks for the shared catch record feed; the reply arrives in success under
        // CATCH_DOLL_RECORD and fills the marquee.
        mBaseUserPresenter.catchDollrecord();

        /*初始化娃娃列表*/
        mItems = new ArrayList<>();
        // The list holds a single prize key; updateGift replaces it, and onShowResult reads
        // element 0 as the current prize.
        mItems.add("one");
        mAdapter = new YuanDanWawaAdapter(YuanDanActivity.this, mItems);
        mRvWawa.setAdapter(mAdapter);
        // Starts auto-scroll; onResume removes and re-posts the same runnable, and onStop removes
        // it.
        mHandler.postDelayed(scrollRunnable, 10);
    }

    @Override
    public void parseIntent() {
        // Missing extra yields 1, the same value the field starts with.
        mMontyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps a single scroll loop, because initView has already posted
        // one; two loops would double the scroll speed.
        mHandler.removeCallbacks(scrollRunnable);
        mHandler.postDelayed(scrollRunnable, 10);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scrolling stops while the screen is not visible; the waiting-frame messages are not
        // removed here.
        mHandler.removeCallbacks(scrollRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yuanDanHeader_back:
                finish();
                break;
            case R.id.iv_yuanDan_voice:
                if (mBackMediaPlayer != null) {
                    if (mBackMediaPlayer.isPlaying()) {
                        // The icon shows the state after the toggle: closed icon when pausing,
                        // play icon when resuming.
                        mIvYuanVoice.setImageResource(R.mipmap.icon_yuandan_voice_close);
                        mBackMediaPlayer.pause();
                    } else {
                        mIvYuanVoice.setImageResource(R.mipmap.icon_yuandan_voice_play);
                        mBackMediaPlayer.start();
                    }
                }
                break;
            case R.id.iv_yuanDan_wenHao:
                CommonDialogActivity.start(this, CommonDialogActivity.DIALOG_SHOW_YUANDAN_RULE);
                break;
            case R.id.rl_yuanDan_count:
                // Anchored to the tapped view with a -30 offset; the chosen value comes back
                // through selectData.
                mCustomPopup = CustomYdPopup.create(YuanDanActivity.this, true, this).apply();
                mCustomPopup.showAtAnchorView(v, 1, 0, 0, -30);
                break;
            case R.id.rl_yuanDan_singleHua:
                mCustomPopup = CustomYdPopup.create(YuanDanActivity.this, false, this).apply();
                mCustomPopup.showAtAnchorView(v, 1, 0, 0, -30);
                break;
            case R.id.tv_yuanDan_press:
                // The hand hint disappears on the first grab press, and its animator is cancelled
                // so it stops consuming frames.
                if (mIvHandTag.getVisibility() == View.VISIBLE) {
                    if (mObjectAnimator != null) {
                        mObjectAnimator.cancel();
                        mObjectAnimator = null;
                    }
                    mIvHandTag.setVisibility(View.GONE);
                }
                clickZhuaWawa();
                break;
            case R.id.tv_yuanDan_right:
                mIndex = 0;
                // Opening the record dialog resets paging to page 0 with an empty list; later
                // pages come from EVENT_CJ_MORE, which increments mIndex.
                mTypeCJJLDialog = mPumpkinGiftHelper.showYuanDanCJJL(this, mBaseUserPresenter, new ArrayList<>(), mIndex);
                break;
        }
    }

    /**
     * 抓娃娃
     */
    private void clickZhuaWawa() {
        /*防连击*/
        if ((System.currentTimeMillis() - mCurClickTime) > 2000) {
            /*判断爱心数*/
            if (Preference.getInt(YuanDanActivity.this, "diamond") < (mCurNeedHeartNumber * mCurPressCount)) {
                // The required amount is price times count; for example, 100 hearts times 3 grabs
                // needs 300. A lower balance opens the recharge dialog and sends nothing. The
                // click time is not updated, so this path does not start the 2000 ms lockout.
                czDialog();
                return;
            }
            // The timestamp is set only when a catch is actually sent, so presses within 2000 ms
            // of a sent catch are ignored without feedback.
            mCurClickTime = System.currentTimeMillis();
            YuanDanHelper.catchDollYd(YuanDanActivity.this, mCurNeedHeartNumber, mCurPressCount, YuanDanActivity.this);
        }
    }

    @Override
    public void onSelect() {
        // The claw bounds are measured once; the window x plus the visible rect's right gives the
        // claw's right edge in window coordinates.
        if (mGouziWidthStart == 0 || mGouziWidthEnd == 0) {
            int[] gouZiLocation = new int[2];
            mLlYuanDanGouzi.getLocationInWindow(gouZiLocation);
            Rect gouZiRect = new Rect();
            mLlYuanDanGouzi.getLocalVisibleRect(gouZiRect);
            mGouziWidthStart = gouZiLocation[0];
            mGouziWidthEnd = mGouziWidthStart + gouZiRect.right;
        }
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        // differCount is last minus first, so the visible count is differCount + 1. An even
        // difference means an odd count with one middle item; for example, first 4 and last 8 give
        // difference 4 and middle position 6.
        int differCount = lastVisibleItemPosition - firstVisibleItemPosition;
        if (differCount % 2 == 0) {
            //可见的是奇数个，取正中间的
            mGoneGiftPosition = differCount / 2 + firstVisibleItemPosition;
        } else {
            // An odd difference leaves two middle items; for example, first 4 and last 7 give
            // difference 3, leftMiddle 5 and rightMiddle 6.
            int leftMiddle = firstVisibleItemPosition + differCount / 2;
            int rightMiddle = leftMiddle + 1;
            int[] leftLocation = new int[2];
            mLayoutManager.findViewByPosition(leftMiddle).getLocationInWindow(leftLocation);
            int leftX = leftLocation[0];
            View rightView = mLayoutManager.findViewByPosition(rightMiddle);
            int[] rightLocation = new int[2];
            rightView.getLocationInWindow(rightLocation);
            Rect rightRect = new Rect();
            rightView.getLocalVisibleRect(rightRect);
            int rightX = rightLocation[0] + rightRect.right;
            // Compares the gap from the left item's start to the claw's start with the gap from
            // the claw's end to the right item's end. For example, leftX 100, claw 300–400 and
            // rightX 500 give 200 against 100, so the right item is chosen.
            if ((mGouziWidthStart - leftX) > (rightX - mGouziWidthEnd)) {
                mGoneGiftPosition = rightMiddle;
            } else {
                mGoneGiftPosition = leftMiddle;
            }
        }
        // The picked item vanishes for 250 ms and SHOW_WAWA_VISIBLE restores it; its position
        // stays in mGoneGiftPosition so the handler can find it.
        mLayoutManager.findViewByPosition(mGoneGiftPosition).setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(SHOW_WAWA_VISIBLE, 250);
    }

    @Override
    public void onShowResult() {
        /*有抓取结果时展示奖励*/
        if (mYdWawaResponse != null) {
            // Shown only once a catch reply has been stored; it passes the grab count, the reply's
            // record total and the current prize key.
            YuanDanHelper.rewardResultDialogFlash(this, mCurPressCount, mYdWawaResponse.getGiftRecordTotal(), mItems.get(0), YuanDanActivity.this);
        }
    }

    @Override
    public void onCatchDollFail(Exception e) {

    }

    @Override
    public void onCatchDollSuccess(Object object) {
        // Only Pomelo messages routed to hall.hallHandler.catchDoll are handled; any other object
        // or route is ignored.
        if (object instanceof PomeloMessage.Message) {
            PomeloMessage.Message message = (PomeloMessage.Message) object;
            if (message.getRoute().equals("hall.hallHandler.catchDoll")) {
                if (!TextUtils.isEmpty(message.getBodyJson().toString())) {
                    String result = message.getBodyJson().toString();
                    // The parsed reply replaces the previous one even when its error is non-zero,
                    // and onShowResult later reads whichever reply is stored.
                    mYdWawaResponse = new Gson().fromJson(result, YdWawaResponse.class);
                    if (mYdWawaResponse.getError() == 0) {
                        /*获得当前抓娃娃时的爱心*/
                        int diamond = Preference.getInt(YuanDanActivity.this, "diamond");
                        /*扣除所需要的爱心*/
                        int needHeart = mCurNeedHeartNumber * mCurPressCount;
                        // subPrevious feeds only the log line below.
                        int subPrevious = diamond - (needHeart);
                        /*更新爱心值*/
                        Preference.saveInt(YuanDanActivity.this, "diamond", mYdWawaResponse.getDiamond() + (diamond - needHeart));
                        // Bags are stored as a JSON string; a missing value becomes an empty JSON
                        // object so readers of key_bags still get parseable text.
                        if (mYdWawaResponse.getBags() != null) {
                            /*保存新的背包数据*/
                            Preference.saveString(YuanDanActivity.this, "key_bags", mYdWawaResponse.getBags().toString());
                        } else {
                            /*空数据 防止展示出错*/
                            Preference.saveString(YuanDanActivity.this, "key_bags", new JSONObject().toString());
                        }
                        /*保存商城皮肤*/
                        if (mYdWawaResponse.getEnter() != null) {
                            // key_shop_enter is written only when the reply has it, so an earlier
                            // stored value otherwise stays.
                            Preference.saveString(YuanDanActivity.this, "key_shop_enter", mYdWawaResponse.getEnter().toString());
                        }
                        Log.e("press", "扣除前--》" + diamond + "=扣除爱心==》" + needHeart + "==剩余==》" + (subPrevious + mYdWawaResponse.getDiamond()));
                        // The animation changes views, so it is posted to the main thread in case
                        // this callback runs on another thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /*开始动画*/
                                startAnimData();
                            }
                        });
                    }
                }

            }

        }
    }

    /**
     * 开始动画
     */
    private void startAnimData() {
        /*开始按钮上下弹跳*/
        YuanDanHelper.pressBtnZhua(this, mTvPress);
        /*  开始动画  */
        YuanDanHelper.getWawaAnim(this, mCurPressCount, mIvLaShen, mIvLeft, mIvRight, mIvZhuaWw, YuanDanActivity.this);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }

    /**
     * A retry goes through the same 2000 ms lockout and balance check as a button press.
     */
    @Override
    public void onResetClick() {
        /*重新抓取*/
        clickZhuaWawa();
    }

    @Override
    public void selectData(boolean isExitLast, String selectData) {
        // The true branch parses the text as an int grab count, so the popup must send digits
        // there; the false branch treats the text as a heart price.
        if (isExitLast) {
            /*选择次*/
            mCurPressCount = Integer.parseInt(selectData);
            mTvSingleCount.setText(String.format("%s次", selectData));
        } else {
            /*选择爱心*/
            updateGift(selectData);
            mTvSingleHeart.setText(String.format("%s爱心", selectData));
        }
    }

    /**
     * 更新根据爱心更新娃娃
     *
     * @param selectData 当前选中爱心值
     */
    private void updateGift(String selectData) {
        // Maps "30" and "100" to their prize key, cost and claw image; any other text falls
        // through to cost 200 with key "three". The button label uses the raw text either way.
        mItems.clear();
        mTvPress.setText(String.format("下抓（%s爱心/1次）", selectData));
        if (selectData.equals("30")) {
            mItems.add("one");
            mCurNeedHeartNumber = 30;
            mIvZhuaWw.setImageResource(R.mipmap.icon_yuandan_wawa_one);
        } else if (selectData.equals("100")) {
            mItems.add("two");
            mCurNeedHeartNumber = 100;
            mIvZhuaWw.setImageResource(R.mipmap.icon_yuandan_wawa_two);
        } else {
            mItems.add("three");
            mCurNeedHeartNumber = 200;
            mIvZhuaWw.setImageResource(R.mipmap.icon_yuandan_wawa_three);
        }
        // Refreshes the scrolling list so it shows the newly chosen prize key.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void success(int method, Object result) {
        // Dispatches on the presenter's method code. The two order-creation replies go to the
        // base-class pay routines, and 10062 confirms payment.
        switch (method) {
            case 10063:// 支付宝
                if (result instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse unifiedOrder = (OrderCreateAliResponse) result;
                    baseAliPay(unifiedOrder);
                }
                break;
            case 10061:
                if (result instanceof OrderCreateResponse) {
                    OrderCreateResponse orderCreateWeChatResponse = (OrderCreateResponse) result;
                    payNew(orderCreateWeChatResponse);
                }
                break;
            case 10062:
                if (result instanceof OrderPayedResponse) {
                    // Unless mIsEnterPush is set, the last goods count is added to the local
                    // balance; for example, 500 plus 300 stores 800.
                    int diamond = Preference.getInt(YuanDanActivity.this, "diamond");
                    if (!mIsEnterPush) {
                        Preference.saveInt(YuanDanActivity.this, "diamond", diamond + mGoodsCount);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                    }
                    ToastUtil.show(YuanDanActivity.this, "充值成功");
                }
                break;
            case CATCH_DOLL_RECORD:
                if (result instanceof CatchDollrecordResponse) {
                    CatchDollrecordResponse dollrecordResponse = (CatchDollrecordResponse) result;
                    if (dollrecordResponse.getError() == 0) {
                        // One marquee line per record is built through YuanDanHelper.getGiftInfo;
                        // a null record list starts the marquee with an empty list.
                        List<String> mMarqueeItems = new ArrayList<>();
                        List<CatchDollrecordResponse.RecordListBean> mRecordList = dollrecordResponse.recordList;
                        if (mRecordList != null) {
                            for (int i = 0; i < mRecordList.size(); i++) {
                                mMarqueeItems.add(YuanDanHelper.getGiftInfo(mRecordList.get(i).rewardId, mRecordList.get(i).nickName, mRecordList.get(i).rewardAmount, mRecordList.get(i).name));
                            }
                        }
                        mMarqueeView.startWithList(mMarqueeItems, R.anim.anim_bottom_in, R.anim.anim_top_out);
                    }
                }
                break;
            case MY_CATCH_DOLL_RECORD:
                if (result instanceof CatchDollrecordResponse) {
                    CatchDollrecordResponse catchDollrecordResponse = (CatchDollrecordResponse) result;
                    // A page of personal records is appended only while the record dialog is
                    // showing; otherwise the page is dropped.
                    if (mTypeCJJLDialog != null && mTypeCJJLDialog.isShowing()) {
                        mTypeCJJLDialog.addData(catchDollrecordResponse);
                    }
                }
                break;
        }
    }

    @Override
    public void getGoodCounts(int goodCounts) {
        // Kept until payment is confirmed in success under 10062, where it is added to the local
        // balance.
        this.mGoodsCount = goodCounts;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // 20004 queries the payment result for the base-class mOrderId when it is non-empty;
            // the answer returns to success as 10062.
            case 20004:
                //查询支付结果
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId);
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(YuanDanActivity.this, event.getContent());
                break;
            // 20076 and 20077 set and clear mIsEnterPush, which decides whether a confirmed
            // payment is added locally.
            case 20076:
                mIsEnterPush = true;
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_CJ_MORE:
                if (mBaseUserPresenter != null) {
                    // The page index is incremented before the request, starting from the 0 set
                    // when the record dialog opened.
                    mIndex++;
                    mBaseUserPresenter.myCatchDollrecord(mIndex);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown releases the listeners, dialog, animator and player set up in initView so none
        // outlive the activity.
        EventBus.getDefault().unregister(this);
        YuanDanHelper.destroyData();
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        if (mBackMediaPlayer != null) {
            mBackMediaPlayer.stop();
            mBackMediaPlayer.release();
            mBackMediaPlayer = null;
        }
    }

    /**
     * 用于处理动画帧
     */
    private Handler.Callback handleMessage = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler's own handleMessage run after this callback.
            switch (msg.what) {
                case SHOW_YUANDAN_DENGDAI_TWO:
                    mIvYuanDanDengDai.setImageResource(R.mipmap.icon_yuandan_dengdai_two);
                    mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_ONE, 300);
                    break;
                case SHOW_YUANDAN_DENGDAI_ONE:
                    mIvYuanDanDengDai.setImageResource(R.mipmap.icon_yuandan_dengdai_one);
                    mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_TWO, 300);
                    break;
                case SHOW_WAWA_VISIBLE:
                    // Restores the item hidden in onSelect, looked up by its stored adapter
                    // position.
                    mLayoutManager.findViewByPosition(mGoneGiftPosition).setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    };

    /**
     * 横向自动滚动
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls 4 px every 10 ms, nominally about 400 px per second, and re-posts itself
            // until removeCallbacks stops it.
            mRvWawa.scrollBy(4, 0);
            mHandler.postDelayed(this, 10);
        }
    };


    /**
     * 充值爱心弹框
     */
    private void czDialog() {
        // The helper receives the current dialog and returns the one to keep, so onDestroy can
        // dismiss it.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, mMontyType, mBaseUserPresenter);
    }

    /**
     * 播放背景音乐
     */
    private void playBackGroundSound() {
        try {
            // Any earlier player is stopped and released first, so repeated calls keep only one
            // player.
            if (mBackMediaPlayer != null) {
                mBackMediaPlayer.stop();
                mBackMediaPlayer.release();
                mBackMediaPlayer = null;
            }
            mBackMediaPlayer = new MediaPlayer();
            String mSoundUrl = String.format("%s%s", "https://a-cdn.example/music/gift/", "xq_activity_newYear_bgMic_v1.m4a");
            mBackMediaPlayer.setDataSource(mSoundUrl);
            // The source is remote, so preparation runs asynchronously and playback begins in the
            // prepared callback rather than here.
            mBackMediaPlayer.prepareAsync();
            mBackMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Once prepared, the music loops until the voice button pauses it or onDestroy
                    // releases the player.
                    mBackMediaPlayer.start();
                    // 设置循环播放
                    mBackMediaPlayer.setLooping(true);
                }
            });
        } catch (Exception e) {
            // A setup failure is only printed; the screen keeps working without music.
            e.printStackTrace();
        }
    }
}
