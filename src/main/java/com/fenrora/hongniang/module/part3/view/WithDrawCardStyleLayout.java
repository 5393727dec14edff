/*
 * Builds and shows the list of withdrawal methods for the withdraw screen, and lets the user pick
 * one or start binding an account for it. bindData turns a WithDrawResponse into one card per
 * method named in withdrawShow, works out whether each card is locked and bound, and keeps the
 * earlier choice across rebinds. Taps on a card change the selection and report it to the host
 * WithDrawActivity, which must be the view's context. Taps on a card's buttons start WeChat
 * authorization or open ZfbBindActivity, depending on the method and its whitelist flag.
 * withDrawType gives the selected method, or 0 when nothing is selected.
 */
package com.fenrora.hongniang.module.part3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.WithdrawTypeAdapter;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part3.activity.WithDrawActivity;
import com.fenrora.hongniang.module.part3.activity.ZfbBindActivity;
import com.fenrora.hongniang.response.shortResponse.WithDrawResponse;
import com.fenrora.hongniang.response.shortResponse.WithdrawTypeBean;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现方式卡片样式
 */
public class WithDrawCardStyleLayout extends FrameLayout implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Gets mPayTypeList through setNewData after each rebuild and after each selection change.
     */
    private WithdrawTypeAdapter mAdapter;
    /**
     * Holds the cards in the order bindData checks the types: legacy WeChat, legacy alipay, new
     * WeChat, new alipay, then new bank. This class's code leaves at most one card with isSel set.
     */
    private List<WithdrawTypeBean> mPayTypeList;
    /**
     * The last response passed to bindData, which may be null; the click handlers check it before
     * using it.
     */
    private WithDrawResponse mWithDrawResponse;
    private Context mContext;

    public WithDrawCardStyleLayout(Context context) {
        super(context);
        initView(context);
    }

    public WithDrawCardStyleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WithDrawCardStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view so findViewById can find the RecyclerView. The list is created here,
     * so withDrawType and bindData see an empty list rather than null before the first bind.
     */
    private void initView(Context cxt) {
        mContext = cxt;
        LayoutInflater.from(cxt).inflate(R.layout.layout_with_draw_card_style_view, this);
        mPayTypeList = new ArrayList<>();
        RecyclerView rvPayType = findViewById(R.id.rv_pay_type);
        mAdapter = new WithdrawTypeAdapter();
        rvPayType.setLayoutManager(new LinearLayoutManager(cxt));
        rvPayType.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Rebuilds every card from the response, then chooses a default selection or restores the
     * earlier one.
     */
    public void bindData(WithDrawResponse rep) {
        mWithDrawResponse = rep;
        // The response is stored before the null check, so a null response makes later clicks
        // return early while the old cards stay on screen.
        if (rep == null) return;
        // The selected payType is read before clear() because every bean is created again below;
        // -1 means no card was selected.
        int curSelWithType = -1;
        if (!CommonHelper.isEmpty(mPayTypeList)) {
            for (int i = 0; i < mPayTypeList.size(); i++) {
                WithdrawTypeBean item = mPayTypeList.get(i);
                if (item.isSel) {
                    curSelWithType = item.payType;
                    break;
                }
            }
        }
        mPayTypeList.clear();
        //1微信 2银行卡 3支付宝 4微信新版本 5银行卡新版本 6支付宝新版本
        boolean bindWx = DeviceUtil.checkWxBind(mContext);
        boolean bindZfb = FormatUtil.isNotEmpty(rep.getAlipayAccount());
        boolean bindWx2 = FormatUtil.isNotEmpty(rep.getOpenid());
        boolean bindCard = FormatUtil.isNotEmpty(rep.getCardNumber());
        // A card's isLock is unLockAll OR the negated per-type flag. For example, isAlipay() true
        // and isLock() false give an unlocked alipay card, and isLock() true locks every card.
        boolean unLockZfb = !rep.isAlipay();
        boolean unLockWx = !rep.isUnionid();
        boolean unLockWx2 = !rep.isYzhWx();
        boolean unLockZfb2 = !rep.isYzhAlipay();
        boolean unLockBank = !rep.isYzhBank();
        boolean unLockAll = rep.isLock();
        // When withdrawShow is empty, no card is built, nothing can be selected and withDrawType
        // returns 0.
        if (!CommonHelper.isEmpty(mWithDrawResponse.withdrawShow)) {
            if (mWithDrawResponse.withdrawShow.contains(WithDrawActivity.WITH_DRAW_WECHAT)) {
                WithdrawTypeBean wxBean = new WithdrawTypeBean();
                wxBean.payType = WithDrawActivity.WITH_DRAW_WECHAT;
                wxBean.bindState = bindWx;
                wxBean.isLock = unLockAll || unLockWx;
                // When everything is locked, the notice is shown first and the type's own text is
                // the fallback. Otherwise the type text comes first and the notice is the
                // fallback. Every card follows this pattern.
                wxBean.hint = unLockAll ? (FormatUtil.isNotEmpty(rep.getNotice()) ? rep.getNotice() : rep.getWxText())
                        : (FormatUtil.isNotEmpty(rep.getWxText()) ? rep.getWxText() : rep.getNotice());
                mPayTypeList.add(wxBean);
            }
            if (mWithDrawResponse.withdrawShow.contains(WithDrawActivity.WITH_DRAW_ZFB)) {
                WithdrawTypeBean zfbBean = new WithdrawTypeBean();
                zfbBean.payType = WithDrawActivity.WITH_DRAW_ZFB;
                zfbBean.bindState = bindZfb;
                zfbBean.isAlipayShow = rep.isAlipayShow();
                // name and account are set only when non-empty, otherwise the bean keeps its
                // default value.
                if (FormatUtil.isNotEmpty(mWithDrawResponse.getName())) {
                    zfbBean.name = mWithDrawResponse.getName();
                }
                if (FormatUtil.isNotEmpty(mWithDrawResponse.getAlipayAccount())) {
                    zfbBean.account = mWithDrawResponse.getAlipayAccount();
                }
                zfbBean.isLock = unLockAll || unLockZfb;
                zfbBean.hint = unLockAll ? (FormatUtil.isNotEmpty(rep.getNotice()) ? rep.getNotice() : rep.getAlipayText())
                        : (FormatUtil.isNotEmpty(rep.getAlipayText()) ? rep.getAlipayText() : rep.getNotice());
                mPayTypeList.add(zfbBean);
            }
            if (mWithDrawResponse.withdrawShow.contains(WithDrawActivity.WITH_DRAW_NEW_WECHAT)) {
                WithdrawTypeBean wx2Bean = new WithdrawTypeBean();
                wx2Bean.payType = WithDrawActivity.WITH_DRAW_NEW_WECHAT;
                wx2Bean.bindState = bindWx2;
                wx2Bean.name = rep.getName();
                // The new WeChat card always starts with empty wxName and wxAvatar.
                wx2Bean.wxName = "";
                wx2Bean.wxAvatar = "";
                wx2Bean.isLock = unLockAll || unLockWx2;
                wx2Bean.hint = unLockAll ? (FormatUtil.isNotEmpty(rep.getNotice()) ? rep.getNotice() : rep.getYzhWxText())
                        : (FormatUtil.isNotEmpty(rep.getYzhWxText()) ? rep.getYzhWxText() : rep.getNotice());
                mPayTypeList.add(wx2Bean);
            }
            if (mWithDrawResponse.withdrawShow.contains(WithDrawActivity.WITH_DRAW_NEW_ZFB)) {
                WithdrawTypeBean zfb2Bean = new WithdrawTypeBean();
                zfb2Bean.payType = WithDrawActivity.WITH_DRAW_NEW_ZFB;
                // The new alipay card uses the same bound flag, name and account as the legacy
                // alipay card.
                zfb2Bean.bindState = bindZfb;
                if (FormatUtil.isNotEmpty(mWithDrawResponse.getName())) {
                    zfb2Bean.name = mWithDrawResponse.getName();
                }
                if (FormatUtil.isNotEmpty(mWithDrawResponse.getAlipayAccount())) {
                    zfb2Bean.account = mWithDrawResponse.getAlipayAccount();
                }
                zfb2Bean.isLock = unLockAll || unLockZfb2;
                zfb2Bean.hint = unLockAll ? (FormatUtil.isNotEmpty(rep.getNotice()) ? rep.getNotice() : rep.getYzhAlipayText())
                        : (FormatUtil.isNotEmpty(rep.getYzhAlipayText()) ? rep.getYzhAlipayText() : rep.getNotice());
                mPayTypeList.add(zfb2Bean);
            }
            if (mWithDrawResponse.withdrawShow.contains(WithDrawActivity.WITH_DRAW_NEW_BANK)) {
                WithdrawTypeBean bankBean = new WithdrawTypeBean();
                bankBean.payType = WithDrawActivity.WITH_DRAW_NEW_BANK;
                bankBean.bindState = bindCard;
                bankBean.name = rep.getName();
                // The card number is both the bank card's bound flag and the account it shows.
                if (FormatUtil.isNotEmpty(rep.getCardNumber())) {
                    bankBean.account = rep.getCardNumber();
                }
                bankBean.isLock = unLockAll || unLockBank;
                bankBean.hint = unLockAll ? (FormatUtil.isNotEmpty(rep.getNotice()) ? rep.getNotice() : rep.getYzhBankText())
                        : (FormatUtil.isNotEmpty(rep.getYzhBankText()) ? rep.getYzhBankText() : rep.getNotice());
                mPayTypeList.add(bankBean);
            }

        }

        //获取默认选择的支付方式
        if (curSelWithType == -1) {
            //没有选择的时候，默认选择支付类型
            boolean hasDefault = false;
            // First pass: the first unlocked, bound alipay card wins, so legacy alipay beats new
            // alipay when both are usable.
            for (WithdrawTypeBean item : mPayTypeList) {
                if (!item.isLock && item.bindState && (item.payType == WithDrawActivity.WITH_DRAW_ZFB || item.payType == WithDrawActivity.WITH_DRAW_NEW_ZFB)) {
                    item.isSel = true;
                    hasDefault = true;
                    break;
                }
            }
            // Fallback: the first unlocked, bound card of any type. If no card qualifies, nothing
            // is selected.
            if (!hasDefault) {
                for (WithdrawTypeBean item : mPayTypeList) {
                    if (!item.isLock && item.bindState) {
                        item.isSel = true;
                        break;
                    }
                }
            }
        } else {
            // The earlier type is restored only if its card is still present, unlocked and bound.
            // There is no fallback here: if type 6 was selected and is now locked, no card ends up
            // selected.
            for (WithdrawTypeBean item : mPayTypeList) {
                if (!item.isLock && item.bindState && curSelWithType == item.payType) {
                    item.isSel = true;
                    break;
                }
            }
        }
        // Pushes the rebuilt list to the adapter so the cards and the selection marks redraw.
        mAdapter.setNewData(mPayTypeList);
    }

    /**
     * Time of the last accepted WeChat bind tap, used to debounce bindWechat.
     */
    private long mCurClickTime;

    /**
     * 微信登录第一步
     */
    public void bindWechat() {
        // Taps within 1500 ms of the last accepted one are ignored. The time is saved before the
        // install check, so a tap that only shows the install toast also starts the window.
        if (System.currentTimeMillis() - mCurClickTime <= 1500) return;
        mCurClickTime = System.currentTimeMillis();
        regToWx();
        if (!mApi.isWXAppInstalled()) {
            ToastUtil.show(mContext, "请先安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // The request asks for the snsapi_userinfo scope. The integer 3 is saved under
            // login_wx_tag just before the request is sent.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            Preference.saveInt(mContext, "login_wx_tag", 3);
            mApi.sendReq(req);
        }
    }

    /**
     * Created on the first bind attempt and reused afterwards.
     */
    private IWXAPI mApi;

    /**
     * Creates and registers the API only once. Later calls do nothing because mApi is no longer
     * null.
     */
    private void regToWx() {
        if (mApi == null) {
            String weChatId = "YOUR_WECHAT_APP_ID";
            mApi = WXAPIFactory.createWXAPI(mContext, weChatId, true);
            mApi.registerApp(weChatId);
        }
    }

    /**
     * Returns the payType of the first selected card, or 0 before any bind, with an empty list, or
     * when no card qualified.
     */
    public int withDrawType() {
        for (WithdrawTypeBean item : mPayTypeList) {
            if (item.isSel) return item.payType;
        }
        return 0;
    }


    /**
     * The cast throws ClassCastException unless this view's context is a WithDrawActivity.
     */
    public void updateWithDrawType(int type) {
        ((WithDrawActivity) mContext).updateWithDrawType(type);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps on locked or unbound cards are ignored. Otherwise exactly the tapped card becomes
        // selected, the list is redrawn and the activity is told the new type.
        boolean lock = mPayTypeList.get(position).isLock;
        boolean bindState = mPayTypeList.get(position).bindState;
        if (!lock && bindState) {
            for (int i = 0; i < mPayTypeList.size(); i++) {
                mPayTypeList.get(i).isSel = i == position;
            }
            mAdapter.setNewData(mPayTypeList);
            updateWithDrawType(mPayTypeList.get(position).payType);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Each button inside a card is handled by its view id.
        switch (view.getId()) {
            case R.id.tv_bind_btn:
                int payType = mPayTypeList.get(position).payType;
                // The legacy WeChat card uses the WeChat SDK auth flow, the legacy bank type does
                // nothing here, and every other type goes to bindWithDrawStyle.
                if (payType == WithDrawActivity.WITH_DRAW_WECHAT) {
                    //1微信登录
                    bindWechat();
                } else if (payType == WithDrawActivity.WITH_DRAW_BANK) {
                    //2银行卡提现

                } else {
                    bindWithDrawStyle(payType);
                }
                break;
            case R.id.tv_desc://注意事项
                // Without a response there is no attention page URL to open.
                if (mWithDrawResponse == null) return;
                if (FormatUtil.isNotEmpty(mWithDrawResponse.getAttentionPage())) {
                    CommonHelper.toNormalHtmlUrl(mContext, mWithDrawResponse.getAttentionPage());
                }
                break;
            // Unlike tv_bind_btn, this button sends the legacy WeChat type to bindWithDrawStyle,
            // which has no branch for it, so that tap has no effect.
            case R.id.tv_withDrawAdapter_bind:
                payType = mPayTypeList.get(position).payType;
                if (payType == WithDrawActivity.WITH_DRAW_BANK) {
                    //2银行卡提现
                } else {
                    bindWithDrawStyle(payType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each type needs its own whitelist flag from the response. Without it a toast is shown and
     * nothing is opened. With it, ZfbBindActivity starts through the overload that matches the
     * type.
     */
    private void bindWithDrawStyle(int payType) {
        if (mWithDrawResponse == null) return;
        //1微信 2银行卡 3支付宝 4微信新版本 5银行卡新版本 6支付宝新版本
        if (payType == WithDrawActivity.WITH_DRAW_NEW_WECHAT) {
            //微信要白名单
            if (!mWithDrawResponse.isWxWhite()) {
                ToastUtil.show(mContext, "微信功能正在开发中，敬请期待～");
                return;
            }
            // The new WeChat flow passes the name and openid, plus two empty strings.
            ZfbBindActivity.startActivity(mContext, mWithDrawResponse.getName(),
                    mWithDrawResponse.getOpenid(), payType, "", "");
        } else if (payType == WithDrawActivity.WITH_DRAW_NEW_BANK) {
            //银行卡提现
            if (!mWithDrawResponse.isBankWhite()) {
                ToastUtil.show(mContext, "银行卡功能正在开发中，敬请期待～");
                return;
            }

            // The bank flow passes whether a phone number is required, the stored bank phone and
            // the card number, so the form can be pre-filled.
            ZfbBindActivity.startActivity(mContext, mWithDrawResponse.getName(),
                    payType, mWithDrawResponse.isBankPhoneMust(),
                    mWithDrawResponse.getBankPhone(), mWithDrawResponse.getCardNumber());
        } else if (payType == WithDrawActivity.WITH_DRAW_NEW_ZFB || payType == WithDrawActivity.WITH_DRAW_ZFB) {
            //非白名单不允许绑定支付宝
            if (!mWithDrawResponse.isWhite()) {
                ToastUtil.show(mContext, "支付宝功能正在开发中，敬请期待～");
                return;
            }
            // An empty alipay account is passed as "", while the name is passed as it is.
            ZfbBindActivity.startActivity(mContext, mWithDrawResponse.getName(),
                    FormatUtil.isEmpty(mWithDrawResponse.getAlipayAccount()) ? "" : mWithDrawResponse.getAlipayAccount(), payType);
        }
    }
}
