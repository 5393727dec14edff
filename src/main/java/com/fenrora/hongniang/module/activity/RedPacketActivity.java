/*
 * Lets the user send a red packet: a total number of love points split into a number of shares.
 * The starting balance is read from the "diamond" preference, and two text watchers enable the
 * send button only while both input fields have text. On send, the input is checked against the
 * balance and the limits before RedPacketHelper.sendRedPacket is called. Top-ups go through the
 * dialog from PumpkinGiftHelper. Their results come back through the UserView success callback and
 * through EventBus events, and both paths update mDiamond and the stored balance. EventBus is
 * registered in initView and unregistered in onDestroy, so events only arrive while the screen
 * exists.
 */
package com.fenrora.hongniang.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.helper.RedPacketHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.PumpkinGiftHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.UserPreferInCJDialog;
import com.melderex.pomelo.protocol.PomeloMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * * 描    述：发红包
 */
public class RedPacketActivity extends BaseActivity implements View.OnClickListener, PumpkinGiftHelper.OnSvgaAnimResultCallBack, UserView {
    //爱心数量
    private int mDiamond;
    /**
     * Kept so czDialog can hand the same dialog back to the helper, and so onDestroy can dismiss
     * it.
     */
    private UserPreferInCJDialog mUserPreferInCJDialog;
    /**
     * Set by event 20076 and cleared by 20077. While it is true, a paid-order result does not add
     * mGoodsCount, because the balance was already reloaded from the preference.
     */
    private boolean mIsEnterPush = false;
    /**
     * Filled by the presenter through getGoodCounts, and added to the stored balance when a
     * paid-order result arrives outside a push.
     */
    private int mGoodsCount;
    //是否同意的图标
    private ImageView mIvRedPacketAgree;
    //标签
    private TextView mTvRedPacketTag;
    //输入多少份
    private EditText mEtInputNumber;
    //输入
    private EditText mEtInputMeiGui;
    //剩余爱心
    private TextView mTvRemainMeiGuiNumber;
    //发送按钮
    private TextView mTvRedPacketSend;
    //是否同意
    private boolean mIsAgree = true;
    /**
     * Both helpers are built during field initialisation. The activity is passed in as the context
     * and as the callback target.
     */
    private RedPacketHelper redPacketHelper = new RedPacketHelper(this, this);
    private PumpkinGiftHelper mPumpkinGiftHelper = new PumpkinGiftHelper(getLifecycle(), this);

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RedPacketActivity.class));
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public void getGoodCounts(int goodCounts) {
        mGoodsCount = goodCounts;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_red_packet;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Must be balanced by the unregister call in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // Attaching the view routes the presenter's success and failed callbacks, such as the
        // payment action ids, to this activity.
        mBaseUserPresenter.attachView(this);
        //发送记录
        final TextView tvRecord = findViewById(R.id.tv_redPacket_record);
        tvRecord.setOnClickListener(this);
        tvRecord.getPaint().setUnderlineText(true);
        tvRecord.getPaint().setAntiAlias(true);

        //同意按钮
        mIvRedPacketAgree = findViewById(R.id.iv_redPacket_agree);
        mIvRedPacketAgree.setOnClickListener(this);

        //红包描述
        mTvRedPacketTag = findViewById(R.id.tv_redPacket_tag);

        //输入爱心数
        final ConstraintLayout clInputMeiGuiNumber = findViewById(R.id.cl_inputMeigui_numberContainer);
        clInputMeiGuiNumber.setBackground(ZYRoundDrawable
                .backGroundColor(Color.parseColor("#FFF7EC")).setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1)).setFrameColor(Color.parseColor("#F7E1CB")).build());

        //输入个数
        final ConstraintLayout clInputGeShu = findViewById(R.id.cl_inputGeShu_numberContainer);
        clInputGeShu.setBackground(ZYRoundDrawable
                .backGroundColor(Color.parseColor("#FFF7EC")).setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1)).setFrameColor(Color.parseColor("#F7E1CB")).build());

        //剩余爱心数
        final ConstraintLayout clInputRemain = findViewById(R.id.cl_inputRemain_container);
        clInputRemain.setBackground(ZYRoundDrawable
                .backGroundColor(Color.parseColor("#FEEAD2")).setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1)).setFrameColor(Color.parseColor("#F7E1CB")).build());

        //充值
        final TextView tvChongZhi = findViewById(R.id.tv_redPacket_chongZhi);
        tvChongZhi.setOnClickListener(this);
        tvChongZhi.setBackground(ZYRoundDrawable
                .backGroundColor(Color.parseColor("#FFF7EC")).setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1)).setFrameColor(Color.parseColor("#F7E1CB")).build());
        //取消
        final TextView tvCancel = findViewById(R.id.tv_redPacket_cancel);
        tvCancel.setOnClickListener(this);
        tvCancel.setBackground(ZYRoundDrawable
                .backGroundColor(Color.TRANSPARENT).setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setFrameColor(Color.parseColor("#ECE585")).setStrokeWidthDp(FormatUtil.Dp2Px(this, 1)).build());
        //发布
        mTvRedPacketSend = findViewById(R.id.tv_redPacket_send);
        mTvRedPacketSend.setOnClickListener(this);
        // Both fields start empty, so the button starts disabled with the dim colours.
        setSendRedPacketBg(false);

        //输入总钻石数量
        mEtInputMeiGui = findViewById(R.id.et_redPacket_inputMeiGui);
        //输入共多少人
        mEtInputNumber = findViewById(R.id.et_redPacket_inputNumber);
        //剩余爱心
        mTvRemainMeiGuiNumber = findViewById(R.id.tv_redPacket_remainMeiGuiNumber);
        // The balance is a locally stored value. This screen rewrites it after a send or a top-up.
        mDiamond = Preference.getInt(this, "diamond");
        mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));

        regToWxNew();
        //设置edittext输入监听
        updateEtUi();
    }

    /**
     * Adds one watcher per field. Each watcher enables the button only when its own text is
     * non-empty and the other field also has text, so the button follows the later of the two
     * edits.
     */
    private void updateEtUi() {
        mEtInputMeiGui.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    setSendRedPacketBg(false);
                } else {
                    if (s.length() > 0) {
                        if (mEtInputNumber.getText().toString().length() > 0) {
                            setSendRedPacketBg(true);
                        } else {
                            setSendRedPacketBg(false);
                        }
                    } else {
                        setSendRedPacketBg(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule as the amount field. The cap of 20 is applied whether or not the
                // amount field has text yet.
                if (TextUtils.isEmpty(s)) {
                    setSendRedPacketBg(false);
                } else {
                    if (s.length() > 0) {
                        // A value above 20 is replaced with "20". setText fires this watcher again
                        // with "20", which passes the cap, so the replacement stops there. For
                        // example, typing "35" ends as "20".
                        int i = Integer.parseInt(s.toString());
                        if (i > 20) {
                            mEtInputNumber.setText(String.valueOf(20));
                        }
                        if (mEtInputMeiGui.getText().toString().length() > 0) {

                            setSendRedPacketBg(true);
                        } else {
                            setSendRedPacketBg(false);
                        }
                    } else {
                        setSendRedPacketBg(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        int tempId = v.getId();
        if (tempId == R.id.tv_redPacket_record) {
            RedPacketRecordActivity.start(this);
        } else if (tempId == R.id.iv_redPacket_agree) { //是否同意
            // The flag drives the icon and the tag text, and it becomes the type argument in the
            // send request: 1 when agreed, 2 when not.
            mIsAgree = mIsAgree ? false : true;
            mIvRedPacketAgree.setImageResource(mIsAgree ? R.mipmap.icon_red_packet_agree : R.mipmap.icon_red_packet_no_agree);
            mTvRedPacketTag.setVisibility(mIsAgree ? View.VISIBLE : View.GONE);
        } else if (tempId == R.id.tv_redPacket_chongZhi) {//充值钻石
            czDialog();
        } else if (tempId == R.id.tv_redPacket_cancel) {//取消
            finish();
        } else if (tempId == R.id.tv_redPacket_send) {//发布红包
            final String coin = mEtInputMeiGui.getText().toString().trim();
            final String numberText = mEtInputNumber.getText().toString().trim();
            // The button is enabled only when both fields have text, but this check keeps the
            // parse calls off empty strings.
            if (!TextUtils.isEmpty(coin) && !TextUtils.isEmpty(numberText)) {
                // The balance is checked before the 200 minimum. With a balance of 100 and an
                // amount of 150, the top-up dialog opens instead of the minimum-amount toast.
                if (Integer.parseInt(coin) > mDiamond) {
                    czDialog();
                    return;
                }

                if (Integer.parseInt(coin) < 200) {
                    ToastUtil.show(this, "爱心数量不能少于200颗");
                    return;
                }
                if (Integer.parseInt(numberText) <= 0) {
                    ToastUtil.show(this, "红包数量不能为0");
                    return;
                }
                // The arguments are the total amount, the type from the agree flag, and the number
                // of shares.
                redPacketHelper.sendRedPacket(Integer.parseInt(coin), mIsAgree ? 1 : 2, Integer.parseInt(numberText), new RedPacketHelper.OnRedPacketListener() {
                    @Override
                    public void onSendResult(BaseResponse baseResponse) {
                        // Error 0 means the send succeeded. The amount is subtracted from the
                        // cached balance and saved; for example, a balance of 500 minus 200 saves
                        // 300. On any other error a message is shown. The screen closes in both
                        // cases.
                        if (baseResponse.getError() == 0) {
                            int diamond = mDiamond - Integer.parseInt(coin);
                            Preference.saveInt(RedPacketActivity.this, "diamond", diamond);
                        } else {
                            ToastUtil.show(RedPacketActivity.this, ParseErrorUtil.parseError(baseResponse.getError()));
                        }
                        finish();
                    }

                    @Override
                    public void onGetResult(PomeloMessage.Message message) {

                    }
                });
            }
        }
    }

    //设置发送按钮的背景是否亮
    private void setSendRedPacketBg(boolean isSelect) {
        // Enabled shows a yellow background with red text, disabled shows a red background with
        // darker red text. The enabled flag is set together with the colours, so the look always
        // matches whether a click is possible.
        mTvRedPacketSend.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor(isSelect ? "#FFE566" : "#ED3D48"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 4)).build());
        mTvRedPacketSend.setTextColor(Color.parseColor(isSelect ? "#FC444F" : "#BD1E31"));
        mTvRedPacketSend.setEnabled(isSelect);
    }


    @Override
    public void success(int actionid, Object object) {
        switch (actionid) {
            case 10061:        //微信支付
                if (object instanceof OrderCreateResponse) {
                    payNew((OrderCreateResponse) object);
                }
                break;
            case 10062:
                if (object instanceof OrderPayedResponse) {
                    // Outside a push, the purchased count is added to the stored balance. A stored
                    // 300 with mGoodsCount 100 saves and shows 400. During a push, only the stored
                    // value is shown, because it already includes the top-up.
                    int diamond = Preference.getInt(this, "diamond");
                    //判断是否为推送  推送不叠加总的钻石数
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", (diamond + mGoodsCount));
                        mDiamond = diamond + mGoodsCount;
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                        mDiamond = diamond;
                    }
                    mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));
                    ToastUtil.show(this, "充值成功");
                }
                break;
            case 10063:        //支付宝支付
                if (object instanceof OrderCreateAliResponse) {
                    baseAliPay((OrderCreateAliResponse) object);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 20004:   //支付宝或者微信支付成功
                //根据订单id重新请求支付结果
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId);
                }
                break;
            case 20076:     //收到推送充值
                mIsEnterPush = true;

                // Reloads the balance that the push flow has already saved, instead of adding to
                // it here.
                mDiamond = Preference.getInt(this, "diamond");

                mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));
                break;
            case 20077:  //离开推送充值
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(this, event.getContent());
                break;
        }
    }

    /**
     * 备注：EventBus取消订阅，关闭充值弹窗
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Dismisses the dialog and drops the reference, so it cannot outlive the activity's
        // window.
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
    }

    private void czDialog() {
        // The current dialog is passed in and the result is stored, so repeated top-up clicks go
        // through the helper with the same dialog reference.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, 103, mBaseUserPresenter);
    }

}
