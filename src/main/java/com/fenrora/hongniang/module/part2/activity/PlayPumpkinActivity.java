/*
 * Runs a paid game in which the user picks one of three pumpkins, paying from a "diamond" balance
 * stored in Preference: 100 for the gold kind, 30 for the silver kind. It also lets the user top
 * up that balance through WeChat or Alipay. A round starts in playWashPumpkin, which locks input
 * and has PumpkinGiftHelper play a shuffle animation; the helper's onFinish or onError callback
 * unlocks input again. A tap on a container sends a hitPumpkin request over the Pomelo client and
 * shows the result image. 500 ms later mHandler settles the balance and opens a result dialog,
 * whose answer comes back in onActivityResult. Presenter replies arrive in success and socket or
 * payment notices in onEvent; both payment paths record mOrderId so the paid result can be fetched
 * from the server.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.module.activity.CommonDialogActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.HitPumpkinBean;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.shortResponse.PersonPumpkinListBean;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.AnimUtil;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.LifecycleHandler;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.PumpkinGiftHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeCJJLDialog;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlayPumpkinActivity extends BaseActivity implements UserView, View.OnClickListener, PumpkinGiftHelper.OnSvgaAnimResultCallBack {

    public static final int GOLD_PUMPKIN_TYPE = 1;
    public static final int SLIVER_PUMPKIN_TYPE = 2;
    /**
     * Compared with the "PARAMS_DIALOG_TYPE" extra returned by the result dialog; a match starts
     * the next round at once.
     */
    public static final String CONTINUE_PLAY = "CONTINUE_PLAY";
    /**
     * Message codes that share mHandler, so they must stay distinct: PUMPKIN_RESULT_WHAT settles a
     * hit, PUMPKIN_SUBMIT_WHAT unlocks input after the brand animation, and SDK_PAY_FLAG (below)
     * carries an Alipay result.
     */
    private static final int PUMPKIN_RESULT_WHAT = 0;
    private static final int PUMPKIN_SUBMIT_WHAT = 1;
    /**
     * Request codes for the win and miss dialogs; onActivityResult handles both the same way.
     */
    private static final int PLAY_PUMPKIN_SUCCESS_REQUEST_CODE = 1000;
    private static final int PLAY_PUMPKIN_FAIL_REQUEST_CODE = 1001;
    private static final int SDK_PAY_FLAG = 2;

    private MarqueeView mMarqueeView;
    private RelativeLayout mRlPumpkinBg;
    private ObjectAnimator mObjectAnimBrandOne;
    private ObjectAnimator mObjectAnimBrandTwo;
    private ObjectAnimator mObjectAnimBrandThree;
    private RelativeLayout mRlContainerOne;
    private RelativeLayout mRlContainerTwo;
    private RelativeLayout mRlContainerThree;
    private ImageView mIvPumpkinSwitch;
    private ImageView mIvPumpkinBrandOne;
    private ImageView mIvPumpkinBrandTwo;
    private ImageView mIvPumpkinBrandThree;
    private ImageView mIvPumpkinOne;
    private ImageView mIvPumpkinTwo;
    private ImageView mIvPumpkinThree;
    private RelativeLayout mRlContainer;
    private UserPresenter mUserPresenter;
    private TextView mTvPumpkinMyLove;
    private IWXAPI api;
    /*充值爱心dialog*/
    private UserPreferInCJDialog mUserPreferInCJDialog;
    /*记录dialog*/
    private TypeCJJLDialog mTypeCJJLDialog;
    /**
     * Created in a field initializer, so getLifecycle() is read while the activity is being
     * constructed; the helper reports back through this activity's callbacks.
     */
    private PumpkinGiftHelper mPumpkinGiftHelper = new PumpkinGiftHelper(getLifecycle(), this);
    /**
     * Diamonds chosen in the top-up dialog, set by getGoodCounts and added to the stored balance
     * when a payment is confirmed while mIsEnterPush is false.
     */
    private int mGoodsCount;
    /**
     * Id of the last WeChat or Alipay order; it must be non-empty before the paid result is
     * requested.
     */
    private String mOrderId;
    /**
     * Set true by event 20076 and false by event 20077; while true, result type 10062 leaves the
     * stored balance as it is instead of adding mGoodsCount.
     */
    private boolean mIsEnterPush = false;
    private int mCurPumpkinType = GOLD_PUMPKIN_TYPE; //1. 金南瓜 2.银南瓜
    private SVGAImageView mSivSvgaAnim;
    private ArrayList<Gift> allGiftList;
    private ImageView mIvPumpkinFinger;
    private TextView mTvPumpkinTip;
    private static final long DURATION_TIME = 500;
    /**
     * Time of the last tap on any container, used for the 500 ms debounce. Rejected taps also move
     * it, so steady fast tapping stays blocked. Example: taps at 0 (accepted if the old time is
     * far back), 300 (rejected, window moves to 300), 700 (rejected, only 400 later) and 1300
     * (accepted).
     */
    private long mCurTime;


    /**
     * Cost of one hit in diamonds: sent to the server as "amount", checked against the balance
     * before sending, and subtracted locally when the result arrives.
     */
    private static final int PLAY_SILVER_PUMPKIN = 30;
    private static final int PLAY_GOLD_PUMPKIN = 100;
    /**
     * Page index for the personal record dialog. It is reset to 0 when the dialog opens and
     * pre-incremented on each EVENT_CJ_MORE, so the first extra request asks for page 1.
     */
    private int mIndex = 0;
    /**
     * Returning false from the callback lets the Handler's own handleMessage run after it, as
     * Handler.Callback defines.
     */
    private LifecycleHandler mHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == PUMPKIN_RESULT_WHAT) {
                BaseResponse response = (BaseResponse) msg.obj;
                // The balance is settled locally: stored value minus the cost of the current kind,
                // plus the reward on a win. Example: 250 stored on gold with a reward of 500 gives
                // 250 - 100 + 500 = 650; a miss gives 150.
                int dContainer = Preference.getInt(PlayPumpkinActivity.this, "diamond");
                int dAferPay = dContainer - (isGoldPumpkin(mCurPumpkinType) ? PLAY_GOLD_PUMPKIN : PLAY_SILVER_PUMPKIN);
                // rewardId 1 is the only value treated as a win, the same test choosePumpkinResult
                // uses to pick the result image.
                if (response.getRewardId() == 1) {
                    int dCompute = dAferPay + response.getRewardAmount();
                    Preference.saveInt(PlayPumpkinActivity.this, "diamond", dCompute);
                    mTvPumpkinMyLove.setText(String.format("我的爱心：%d", Preference.getInt(PlayPumpkinActivity.this, "diamond")));
                    // The dialog's answer returns to onActivityResult under this request code,
                    // which decides whether the next round starts at once.
                    CommonDialogActivity.start(PlayPumpkinActivity.this, CommonDialogActivity.DIALOG_PUMPKIN_SUCCESS_TYPE, "恭喜你砸到小恶魔\n获得爱心x" + response.getRewardAmount(), PLAY_PUMPKIN_SUCCESS_REQUEST_CODE);
                } else {
                    Preference.saveInt(PlayPumpkinActivity.this, "diamond", dAferPay);
                    mTvPumpkinMyLove.setText(String.format("我的爱心：%d", Preference.getInt(PlayPumpkinActivity.this, "diamond")));
                    CommonDialogActivity.start(PlayPumpkinActivity.this, CommonDialogActivity.DIALOG_PUMPKIN_FAIL_TYPE, "小恶魔太调皮了\n差一点就砸中了", PLAY_PUMPKIN_FAIL_REQUEST_CODE);
                }
            } else if (msg.what == PUMPKIN_SUBMIT_WHAT) {
                // Sent 1000 ms after onFinish, so input unlocks only after the brand animation has
                // had time to run.
                canClickBtn(true);
            } else if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the Map that PayTask.payV2 returned on the pay thread started in
                // aliPay.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (FormatUtil.isNotEmpty(mOrderId))
                        mUserPresenter.getAliPayedResult(mOrderId);
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    ToastUtil.show(PlayPumpkinActivity.this, "取消支付");
                }
            }
            return false;
        }
    }, this);

    public static void start(Context context) {
        Intent intent = new Intent(context, PlayPumpkinActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_play_pumpkin;
    }

    @Override
    public void initView() {
        // Paired with unregister in onDestroy; onEvent receives events only between the two calls.
        EventBus.getDefault().register(this);
        mMarqueeView = findViewById(R.id.mv_playPumpkin_text);
        mRlPumpkinBg = findViewById(R.id.rl_playPumpkin_bg);
        mSivSvgaAnim = findViewById(R.id.siv_pumpkin_svgaAnim);
        mIvPumpkinSwitch = findViewById(R.id.iv_playPumpkin_switch);
        mIvPumpkinBrandOne = findViewById(R.id.iv_playPumpkin_brandOne);
        mIvPumpkinBrandTwo = findViewById(R.id.iv_playPumpkin_brandTwo);
        mIvPumpkinBrandThree = findViewById(R.id.iv_playPumpkin_brandThree);
        mIvPumpkinOne = findViewById(R.id.iv_playPumpkin_one);
        mIvPumpkinTwo = findViewById(R.id.iv_playPumpkin_two);
        mIvPumpkinThree = findViewById(R.id.iv_playPumpkin_three);
        mTvPumpkinMyLove = findViewById(R.id.tv_playPumpkin_myLove);

        mIvPumpkinSwitch.setOnClickListener(this);
        findViewById(R.id.rl_close_pumpkin).setOnClickListener(this);
        findViewById(R.id.iv_playPumpkin_start).setOnClickListener(this);
        mRlContainerOne = findViewById(R.id.rl_playPumpkin_containerOne);
        mRlContainerTwo = findViewById(R.id.rl_playPumpkin_containerTwo);
        mRlContainerThree = findViewById(R.id.rl_playPumpkin_containerThree);
        mRlPumpkinBg.setOnClickListener(this);
        mRlContainerOne.setOnClickListener(this);
        mRlContainerTwo.setOnClickListener(this);
        mRlContainerThree.setOnClickListener(this);
        mRlContainer = findViewById(R.id.rl_stop_click);
        findViewById(R.id.tv_playPumpkin_rechargeLove).setOnClickListener(this);
        findViewById(R.id.tv_playPumpkin_record).setOnClickListener(this);
        mIvPumpkinFinger = findViewById(R.id.iv_playPumpkin_finger);
        mTvPumpkinTip = findViewById(R.id.tv_playPumpkin_tip);

        allGiftList = new ArrayList<>();
        mUserPresenter = new UserPresenter();
        // The view is attached before getHitPumpkin so that the all-records reply reaches success
        // and fills the marquee.
        mUserPresenter.attachView(this);
        regToWx();
        mUserPresenter.getHitPumpkin();

        mTvPumpkinMyLove.setText(String.format("我的爱心：%d", Preference.getInt(PlayPumpkinActivity.this, "diamond")));
        // The finger hint stays visible until the first tap on the switch button saves this flag
        // as true.
        boolean isPumpkinFinger = Preference.getBoolean(this, "key_pumpkin_finger_flag");
        mIvPumpkinFinger.setVisibility(isPumpkinFinger ? View.GONE : View.VISIBLE);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void success(int type, Object result) {
        switch (type) {
            case PLAY_PUMPKIN_ALL_RECORD:
                if (result instanceof HitPumpkinBean) {
                    HitPumpkinBean hitPumpkinBean = (HitPumpkinBean) result;
                    List<String> listTextRecords = new ArrayList<>();
                    List<HitPumpkinBean.RecordsDTO> records = hitPumpkinBean.records;
                    // A null record list still starts the marquee, with an empty list.
                    if (records != null)
                        for (int i = 0; i < records.size(); i++) {
                            listTextRecords.add(String.format("恭喜%s刚刚砸到爱心x%d", records.get(i).nickName, records.get(i).rewardAmount));
                        }
                    mMarqueeView.startWithList(listTextRecords, R.anim.anim_bottom_in, R.anim.anim_top_out);
                }
                break;
            case 10061:
                if (result instanceof OrderCreateResponse) {
                    // The WeChat order reply leads straight to pay, which sends the request to the
                    // WeChat SDK.
                    pay((OrderCreateResponse) result);
                }
                break;
            case 10062:
                if (result instanceof OrderPayedResponse) {
                    /*从充值爱心弹窗直接发起的不用加，推送回调会加*/
                    int finalDiamond = Preference.getInt(this, "diamond");
                    // Example: 80 stored, 300 bought and no push event gives 380 stored; after
                    // event 20076 the stored 80 is shown unchanged.
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", finalDiamond + mGoodsCount);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (finalDiamond + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + finalDiamond);
                    }
                    mTvPumpkinMyLove.setText(String.format("%s", Preference.getInt(PlayPumpkinActivity.this, "diamond")));
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case 10063:
                if (result instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response = (OrderCreateAliResponse) result;
                    aliPay(response);
                }
                break;
            case PLAY_PUMPKIN_PERSON_RECORD:
                if (result instanceof PersonPumpkinListBean) {
                    PersonPumpkinListBean responseObj = (PersonPumpkinListBean) result;

                    // Page results are added only while the record dialog is open; otherwise they
                    // are dropped.
                    if (mTypeCJJLDialog != null && mTypeCJJLDialog.isShowing()) {
                        mTypeCJJLDialog.addData(responseObj);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_playPumpkin_switch:  // 切换南瓜
                // The first tap on the switch hides the finger hint for good and flips between the
                // gold and silver kinds.
                Preference.saveBoolean(this, "key_pumpkin_finger_flag", true);
                mIvPumpkinFinger.setVisibility(View.GONE);

                mCurPumpkinType = isGoldPumpkin(mCurPumpkinType) ? SLIVER_PUMPKIN_TYPE : GOLD_PUMPKIN_TYPE;
                mRlPumpkinBg.setVisibility(View.VISIBLE);
                switchPumpkin(mCurPumpkinType);
                break;
            case R.id.rl_playPumpkin_containerOne:    //选择南瓜一
                // A tap within DURATION_TIME of the previous one is dropped but still moves the
                // window.
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                // The listener stays only on the chosen container until the hit request is sent,
                // then it is removed too, so one round can hit only one pumpkin. A hit that is
                // refused or cannot be sent gives the chosen container its listener back.
                // retryWashPumpkin gives all three their listeners back at the start of the next
                // round.
                clickPumpkin(1);
                choosePumpkinResult(mRlContainerOne, mIvPumpkinOne);
                break;
            case R.id.rl_playPumpkin_containerTwo:    //选择南瓜二
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                clickPumpkin(2);
                choosePumpkinResult(mRlContainerTwo, mIvPumpkinTwo);
                break;
            case R.id.rl_playPumpkin_containerThree:  //选择南瓜三
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                clickPumpkin(3);
                choosePumpkinResult(mRlContainerThree, mIvPumpkinThree);
                break;
            case R.id.iv_playPumpkin_start:
                playWashPumpkin();
                break;
            case R.id.rl_close_pumpkin:
                finish();
                break;
            case R.id.tv_playPumpkin_rechargeLove:
                //跳转充值爱心dialog
                czDialog();
                break;
            case R.id.tv_playPumpkin_record:
                //跳转记录dialog
                mIndex = 0;
                mTypeCJJLDialog = mPumpkinGiftHelper.showCJJL(this, mUserPresenter, allGiftList, mIndex);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(this, event.getContent());
                break;
            case 20004:
                // Asks the server for the paid result of the recorded order; the reply comes back
                // to success as type 10062.
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    mUserPresenter.getPayedResult(mOrderId);
                }
                break;
            //订单推送回调成功 更新我的爱心
            case 20076:
                mIsEnterPush = true;
                // Only the shown text is refreshed here; the stored balance is read as it is.
                mTvPumpkinMyLove.setText(String.format("%s", Preference.getInt(this, "diamond")));
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_CJ_MORE:
                if (mUserPresenter != null)
                    mUserPresenter.getPersonPumpkinRecord(++mIndex);
                break;
        }
    }

    private void czDialog() {
        // The current dialog is passed in and the returned one stored, so onDestroy can dismiss
        // it.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, 1, mBaseUserPresenter);
    }

    /**
     * Charges for a hit on the chosen container. If the balance is below the cost of the current
     * kind, it opens the top-up dialog and sends nothing, leaving only the chosen container
     * clickable. Otherwise it sends the hit, shows the result image in mIvPumpkinResult, and
     * leaves settling to mHandler.
     */
    private void choosePumpkinResult(final View mRlChosen, final ImageView mIvPumpkinResult) {
        int dContainer = Preference.getInt(this, "diamond");
        if (isGoldPumpkin(mCurPumpkinType)) {
            if (dContainer < PLAY_GOLD_PUMPKIN) {
                czDialog();
                return;
            }
        } else {
            if (dContainer < PLAY_SILVER_PUMPKIN) {
                czDialog();
                return;
            }
        }

        mRlContainerOne.setOnClickListener(null);
        mRlContainerTwo.setOnClickListener(null);
        mRlContainerThree.setOnClickListener(null);
        try {
            JSONObject params = new JSONObject();
            params.put("amount", isGoldPumpkin(mCurPumpkinType) ? PLAY_GOLD_PUMPKIN : PLAY_SILVER_PUMPKIN);
            // View changes made from onData are posted with runOnUiThread.
            XQApplication.getClient().request("hall.hallHandler.hitPumpkin", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Gold and silver use separate win and miss images, chosen by the
                                // current kind.
                                int result = response.getRewardId() == 1 ? 1 : 0;
                                if (isGoldPumpkin(mCurPumpkinType)) {// 金南瓜
                                    mIvPumpkinResult.setImageResource(result != 0 ? R.mipmap.icon_gold_has_gift : R.mipmap.icon_gold_no_gift);
                                } else {
                                    mIvPumpkinResult.setImageResource(result != 0 ? R.mipmap.icon_silver_has_gift : R.mipmap.icon_silver_no_gift);
                                }
                                // Hiding the brand images reveals the result image; the balance
                                // and dialog follow 500 ms later, so the result is seen first.
                                setBrandVisible(View.INVISIBLE);
                                Message pumpkinMsg = new Message();
                                pumpkinMsg.what = PUMPKIN_RESULT_WHAT;
                                pumpkinMsg.obj = response;
                                mHandler.sendMessageDelayed(pumpkinMsg, 500);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRlChosen.setOnClickListener(PlayPumpkinActivity.this);
                            }
                        });
                        // The error text reaches the user as a toast through onEvent's
                        // EVENT_ERROR_ON_SOCKET case.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // If building the params or sending throws, the chosen container gets its listener
            // back so the user can tap again.
            mRlChosen.setOnClickListener(this);
        }
    }

    /**
     * Leaves only the container at index 1, 2 or 3 listening for clicks; any other index changes
     * nothing.
     */
    private void clickPumpkin(int index) {
        switch (index) {
            case 1:
                mRlContainerOne.setOnClickListener(this);
                mRlContainerTwo.setOnClickListener(null);
                mRlContainerThree.setOnClickListener(null);
                break;
            case 2:
                mRlContainerOne.setOnClickListener(null);
                mRlContainerTwo.setOnClickListener(this);
                mRlContainerThree.setOnClickListener(null);
                break;
            case 3:
                mRlContainerOne.setOnClickListener(null);
                mRlContainerTwo.setOnClickListener(null);
                mRlContainerThree.setOnClickListener(this);
                break;
        }
    }

    @Override
    public void onFinish() {
        setBrandVisible(View.VISIBLE);
        Rect rectF = new Rect();
        mIvPumpkinBrandOne.getLocalVisibleRect(rectF);
        mObjectAnimBrandOne = AnimUtil.generateTranslationYAnim(mIvPumpkinBrandOne, rectF.bottom, rectF.top);
        mObjectAnimBrandTwo = AnimUtil.generateTranslationYAnim(mIvPumpkinBrandTwo, rectF.bottom, rectF.top);
        mObjectAnimBrandThree = AnimUtil.generateTranslationYAnim(mIvPumpkinBrandThree, rectF.bottom, rectF.top);
        mObjectAnimBrandOne.start();
        mObjectAnimBrandTwo.start();
        mObjectAnimBrandThree.start();
        mHandler.sendEmptyMessageDelayed(PUMPKIN_SUBMIT_WHAT, 1000);
    }

    @Override
    public void onError() {
        canClickBtn(true);
    }

    @Override
    public void getGoodCounts(int goodCounts) {
        // Stored only; it is used later when result type 10062 confirms a payment.
        this.mGoodsCount = goodCounts;
    }

    private void setBrandVisible(int visibility) {
        mIvPumpkinBrandOne.setVisibility(visibility);
        mIvPumpkinBrandTwo.setVisibility(visibility);
        mIvPumpkinBrandThree.setVisibility(visibility);
    }

    /**
     * Re-arms all three containers for a new round, undoing the removal made when a hit was sent.
     */
    private void retryWashPumpkin() {
        mRlContainerOne.setOnClickListener(this);
        mRlContainerTwo.setOnClickListener(this);
        mRlContainerThree.setOnClickListener(this);
    }

    /**
     * 切换不同类型的南瓜
     *
     * @param type 1. 金南瓜 2.银南瓜
     */
    private void switchPumpkin(int type) {
        // Hides the brand images and puts back the closed pumpkin images, which also clears the
        // last round's result. The switch icon always shows the other kind.
        setBrandVisible(View.INVISIBLE);
        mIvPumpkinSwitch.setImageResource(isGoldPumpkin(type) ? R.mipmap.icon_sliver_play_pumpkin_small : R.mipmap.icon_gold_play_pumpkin_small);
        mIvPumpkinOne.setImageResource(isGoldPumpkin(type) ? R.mipmap.icon_gold_pumpkin : R.mipmap.icon_silver_pimpkin);
        mIvPumpkinTwo.setImageResource(isGoldPumpkin(type) ? R.mipmap.icon_gold_pumpkin : R.mipmap.icon_silver_pimpkin);
        mIvPumpkinThree.setImageResource(isGoldPumpkin(type) ? R.mipmap.icon_gold_pumpkin : R.mipmap.icon_silver_pimpkin);
        mIvPumpkinBrandOne.setImageResource(isGoldPumpkin(type) ? R.mipmap.icon_gold_pumpkin_brand : R.mipmap.icon_sliver_pumpkin_brand);
        mIvPumpkinBrandTwo.setImageResource(isGoldPumpkin(type) ? R.mipmap.icon_gold_pumpkin_brand : R.mipmap.icon_sliver_pumpkin_brand);
        mIvPumpkinBrandThree.setImageResource(isGoldPumpkin(type) ? R.mipmap.icon_gold_pumpkin_brand : R.mipmap.icon_sliver_pumpkin_brand);
        // The tip text changes with the kind.
        mTvPumpkinTip.setText(isGoldPumpkin(type) ? "最高可得3000爱心" : "最高可得1000爱心");
    }

    private void canClickBtn(boolean isAble) {
        // When locked, the rl_stop_click overlay is shown and given this listener; onClick has no
        // case for it, so taps on it do nothing. The switch button is disabled as well, so the
        // kind cannot change during a round.
        mRlContainer.setVisibility(isAble ? View.GONE : View.VISIBLE);
        mRlContainer.setOnClickListener(isAble ? null : this);
        mIvPumpkinSwitch.setOnClickListener(isAble ? this : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns without touching the board.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PLAY_PUMPKIN_SUCCESS_REQUEST_CODE:
                // With no data, or no CONTINUE_PLAY, both codes fall through to showing the
                // background and resetting the board so the user can start again by hand.
                if (data == null) break;
                if (activityResultMethod(data)) return;
                break;
            case PLAY_PUMPKIN_FAIL_REQUEST_CODE:
                if (data == null) break;
                if (activityResultMethod(data)) return;
                break;
        }
        mRlPumpkinBg.setVisibility(View.VISIBLE);
        switchPumpkin(mCurPumpkinType);
    }

    /**
     * Returns true only when the extra equals CONTINUE_PLAY, after resetting the board and
     * starting a new round; the caller then skips its own reset.
     */
    private boolean activityResultMethod(Intent data) {
        String type = data.getStringExtra("PARAMS_DIALOG_TYPE");
        if (!TextUtils.isEmpty(type) && type.equals(CONTINUE_PLAY)) {
            switchPumpkin(mCurPumpkinType);
            playWashPumpkin();
            return true;
        }
        return false;
    }

    private void playWashPumpkin() {
        // Input is locked before the animation starts. The containers are re-armed here, so after
        // onFinish unlocks input a tap can hit any of them.
        canClickBtn(false);
        mSivSvgaAnim.setVisibility(View.VISIBLE);
        retryWashPumpkin();
        mPumpkinGiftHelper.switchPumpkinAnim(this, mCurPumpkinType, mRlPumpkinBg, mSivSvgaAnim);
    }

    private boolean isGoldPumpkin(int type) {
        return type == GOLD_PUMPKIN_TYPE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each animator is cancelled and cleared only if it is still running; finished ones keep
        // their reference.
        if (mObjectAnimBrandOne != null && mObjectAnimBrandOne.isRunning()) {
            mObjectAnimBrandOne.cancel();
            mObjectAnimBrandOne = null;
        }
        if (mObjectAnimBrandTwo != null && mObjectAnimBrandTwo.isRunning()) {
            mObjectAnimBrandTwo.cancel();
            mObjectAnimBrandTwo = null;
        }
        if (mObjectAnimBrandThree != null && mObjectAnimBrandThree.isRunning()) {
            mObjectAnimBrandThree.cancel();
            mObjectAnimBrandThree = null;
        }
        // Both dialogs are dismissed here so they do not outlive the activity.
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
        if (mTypeCJJLDialog != null) {
            mTypeCJJLDialog.dismiss();
            mTypeCJJLDialog.cancel();
            mTypeCJJLDialog = null;
        }
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID"); //将应用的appId注册到微信

    }

    /**
     * Copies the server's WeChat order fields into a PayReq. mOrderId is kept so event 20004 can
     * fetch the paid result.
     */
    public void pay(OrderCreateResponse response) {
        mOrderId = response.getOrderId();
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = response.getPackagevalue();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();
        api.sendReq(req);
    }

    /**
     * PayTask.payV2 blocks until Alipay returns, so it runs on a new thread and hands the result
     * Map to mHandler as SDK_PAY_FLAG. mOrderId is kept for getAliPayedResult.
     */
    private void aliPay(OrderCreateAliResponse response) {
        mOrderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PlayPumpkinActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is posted to mHandler, where the SDK_PAY_FLAG branch reads it.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
