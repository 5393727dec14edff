/*
 * Lets the user bind or change a withdrawal payout account: an Alipay account, a bank card with
 * its reserved phone, or a WeChat account, picked by the withdraw type in the launching intent.
 * One of three startActivity overloads packs the extras, parseIntent reads them back into fields,
 * and initView uses the type to choose which input groups show and to fill titles, hints and
 * current values. Text edits recolour the commit button. A commit click validates the input, then
 * hands sureBandZfbInfo to ZfbBindDialog as its confirm callback, which sends the bind request
 * through mBaseUserPresenter. The presenter answers through success or failed, and a successful
 * bind posts an EventBus event and closes the screen.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.helper.WithDrawHelper;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AlipaySignBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.ZfbBindDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's UserView, receiving bind results, and as the click listener for the
 * back and commit views.
 */
public class ZfbBindActivity extends BaseActivity implements UserView, View.OnClickListener {
    /**
     * Keys shared by the startActivity overloads and parseIntent; each overload sets only some of
     * them, so parseIntent reads null, false or 0 for the rest.
     */
    private static final String PARAMS_NAME = "PARAMS_NAME";
    private static final String PARAMS_IS_NEED_PHONE = "PARAMS_IS_NEED_PHONE";
    private static final String PARAMS_BIND_PHONE = "PARAMS_BIND_PHONE";
    private static final String PARAMS_BANK_NUMBER = "PARAMS_BANK_NUMBER";
    private static final String PARAMS_ACCOUNT = "PARAMS_ACCOUNT";
    private static final String PARAMS_WITH_DRAW_TYPE = "PARAMS_WITH_DRAW_TYPE";
    private static final String PARAMS_WX_OPEN_ID = "PARAMS_WX_OPEN_ID";
    private static final String PARAMS_WX_NAME = "PARAMS_WX_NAME";
    private static final String PARAMS_WX_AVATAR = "PARAMS_WX_AVATAR";

    /**
     * Bank-card entry: carries the current card, its reserved phone and whether a phone is
     * required; it sets no PARAMS_ACCOUNT, so aLiPayAccount stays null.
     */
    public static void startActivity(Context context, String name, int withDrawType, boolean isNeedPhone, String bindPhone, String bankNumber) {
        Intent intent = new Intent(context, ZfbBindActivity.class);
        intent.putExtra(PARAMS_NAME, name);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        intent.putExtra(PARAMS_IS_NEED_PHONE, isNeedPhone);
        intent.putExtra(PARAMS_BIND_PHONE, bindPhone);
        intent.putExtra(PARAMS_BANK_NUMBER, bankNumber);
        context.startActivity(intent);
    }
    /**
     * Alipay entry: aLiPayAccount is the currently bound account, or empty for a first bind; it
     * picks the bind or change wording and is prefilled in the input.
     */
    public static void startActivity(Context context,String name, String aLiPayAccount, int withDrawType) {
        Intent intent = new Intent(context, ZfbBindActivity.class);
        intent.putExtra(PARAMS_NAME, name);
        intent.putExtra(PARAMS_ACCOUNT, aLiPayAccount);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        context.startActivity(intent);
    }

    /**
     * WeChat entry: the open id is what gets submitted; with no PARAMS_ACCOUNT set, aLiPayAccount
     * is null and initView shows the not-bound WeChat layout.
     */
    public static void startActivity(Context context, String name, String wxOpenId, int withDrawType, String wxName, String wxAvatar) {
        Intent intent = new Intent(context, ZfbBindActivity.class);
        intent.putExtra(PARAMS_NAME, name);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        intent.putExtra(PARAMS_WX_OPEN_ID, wxOpenId);
        intent.putExtra(PARAMS_WX_NAME, wxName);
        intent.putExtra(PARAMS_WX_AVATAR, wxAvatar);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_zfb_bind;
    }

    /**
     * Created on the first commit that passes validation and reused afterward.
     */
    private ZfbBindDialog zfbBindDialog;
    /**
     * In the WeChat branch this holds the current WeChat name to display, not an Alipay account.
     */
    private String aLiPayAccount;
    /**
     * Fixed in parseIntent; chooses between the yzhBindAccount and lxBindAlipayAccount requests.
     */
    private boolean mIsYzh;
    private int mWithDrawType;
    private EditText mEtAccount,mEtBindPhone;
    private TextView mTvCommit,mTvWxName;
    /**
     * The mChange fields and mChangePhone are captured on commit and read later by the dialog
     * callback; mBindPhone and mBankNumber keep the originals for the no-change check.
     */
    private String mChangeAccountName, mChangeBankNumber, mBindPhone, mChangePhone, mBankNumber, mWxChangeOpenId;
    private String name, mWxOpenId, mWxNickName, mWxAvatar;
    private boolean mIsNeedPhone;

    @Override
    public void parseIntent() {
        name = getIntent().getStringExtra(PARAMS_NAME);
        // Falls back to 0 when the launcher passed no type.
        mWithDrawType = getIntent().getIntExtra(PARAMS_WITH_DRAW_TYPE, 0);
        aLiPayAccount = getIntent().getStringExtra(PARAMS_ACCOUNT);
        mIsNeedPhone = getIntent().getBooleanExtra(PARAMS_IS_NEED_PHONE, false);
        mBindPhone = getIntent().getStringExtra(PARAMS_BIND_PHONE);
        mBankNumber = getIntent().getStringExtra(PARAMS_BANK_NUMBER);
        mWxOpenId = getIntent().getStringExtra(PARAMS_WX_OPEN_ID);
        mWxNickName = getIntent().getStringExtra(PARAMS_WX_NAME);
        mWxAvatar = getIntent().getStringExtra(PARAMS_WX_AVATAR);
        mIsYzh = WithDrawHelper.isYzhPay(mWithDrawType);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        // Ignores isFit and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Attached before any presenter request can run; onDestroy detaches it.
        mBaseUserPresenter.attachView(this);
        ImageView ivBack = findViewById(R.id.header_back);
        mTvCommit = findViewById(R.id.tv_bindInfo_commit);
        ivBack.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        mEtAccount = findViewById(R.id.account_name);
        TextView tvRealName = findViewById(R.id.name_tx);
        tvRealName.setText(name);
        TextView tvTitle = findViewById(R.id.tv_bindInfo_title);
        TextView tvContent = findViewById(R.id.tv_bindInfo_content);
        Group secondContainer = findViewById(R.id.group_secondContainer);
        Group wxContainer = findViewById(R.id.group_wxContainer);
        Group threeContainer = findViewById(R.id.group_threeContainer);
        TextView tvSecondTitle = findViewById(R.id.tv_bindInfo_secondTitle);
        mEtBindPhone = findViewById(R.id.et_bindInfo_phone);
        ConstraintLayout clNoBindContainer = findViewById(R.id.cl_bindInfo_wxNoBindContainer);
        ConstraintLayout clWxBindContainer = findViewById(R.id.cl_bindInfo_wxBindContainer);
        mTvWxName = findViewById(R.id.tv_bindInfo_wxName);
        TextView wxNoBindText = findViewById(R.id.tv_bindInfo_wxNoBindText);

        // One branch per supported type; any other type leaves the groups and texts as the layout
        // defines them.
        if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_WECHAT) {
            tvTitle.setText(FormatUtil.isEmpty(aLiPayAccount) ? "绑定微信信息" : "更换微信信息");
            tvContent.setText(FormatUtil.isEmpty(aLiPayAccount) ? "收款微信帐号的实名认证必须与平台实名认证身份证为同一人才可提现成功～" : "更换的收款微信账号的实名认证必须与平台实名认证身份证为同一人才可提现成功～");
            secondContainer.setVisibility(View.GONE);
            threeContainer.setVisibility(View.GONE);
            wxContainer.setVisibility(View.VISIBLE);
            if (FormatUtil.isEmpty(aLiPayAccount)) {
                clNoBindContainer.setVisibility(View.VISIBLE);
                clWxBindContainer.setVisibility(View.GONE);
                wxNoBindText.setHint("请绑定" + name + "实名的微信");
            } else {
                clNoBindContainer.setVisibility(View.GONE);
                clWxBindContainer.setVisibility(View.VISIBLE);
                // The bound WeChat name comes from aLiPayAccount; editDataListener later reads
                // this text to colour the button.
                mTvWxName.setText(aLiPayAccount);
            }
        } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_ZFB || mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_ZFB) {
            tvTitle.setText(FormatUtil.isEmpty(aLiPayAccount) ? "绑定支付宝信息" : "更换支付宝信息");
            tvContent.setText(FormatUtil.isEmpty(aLiPayAccount) ? "收款支付宝帐号必须与平台实名认证身份证为同一人才可提现成功～" : "更换的收款支付宝账号必须与平台实名认证身份证为同一人才可提现成功～");
            tvSecondTitle.setText("收款人支付宝");
            mEtAccount.setHint("请输入" + name + "的支付宝账号");
            // Prefilled before listenerEditText runs, so this setText fires no watcher; the direct
            // editDataListener call at the end of initView covers the starting state.
            if (FormatUtil.isNotEmpty(aLiPayAccount)) {
                mEtAccount.setText(aLiPayAccount);
            }
            secondContainer.setVisibility(View.VISIBLE);
            threeContainer.setVisibility(View.GONE);
            wxContainer.setVisibility(View.GONE);
        } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_BANK) {
            tvTitle.setText(FormatUtil.isEmpty(mBankNumber) ? "绑定银行卡信息" : "更换银行卡信息");
            tvContent.setText(FormatUtil.isEmpty(mBankNumber) ? "收款银行卡号必须与平台实名认证身份证为同一人才可提现成功～" : "更换的收款银行卡号必须与平台实名认证身份证为同一人才可提现成功～");
            tvSecondTitle.setText("收款银行卡号");
            mEtAccount.setHint("请输入" + name + "的银行卡号");
            if (FormatUtil.isNotEmpty(mBankNumber)) {
                mEtAccount.setText(mBankNumber);
            }
            if (FormatUtil.isNotEmpty(mBindPhone)) {
                mEtBindPhone.setText(mBindPhone);
            }
            // The hint tells the user whether the reserved phone is required or optional.
            mEtBindPhone.setHint(mIsNeedPhone ? "请输入银行预留手机号" : "可不填写");
            secondContainer.setVisibility(View.VISIBLE);
            threeContainer.setVisibility(View.VISIBLE);
            wxContainer.setVisibility(View.GONE);
        }
        // Watchers are added only after all prefill, then the button colour is set once for the
        // initial values.
        listenerEditText();
        editDataListener();
    }

    @Override
    public void success(int type, Object object) {
        // Only response 20097 is handled; error 0 posts CustomEvent 70016 before closing, any
        // other code is shown as a toast.
        if (type == BIND_ALIPAY_ACCOUNT) {
            if (object instanceof AlipaySignBean) {
                AlipaySignBean bean = (AlipaySignBean) object;
                if (bean.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.BIND_ALIPAY_ACCOUNT));
                    this.finish();
                } else {
                    ToastUtil.show(this, ParseErrorUtil.parseError(bean.error));
                }
            }
        }
    }

    @Override
    public void failed(String errorMsg) {
        // Empty messages are dropped silently, so a failure can be reported without a toast.
        if (FormatUtil.isEmpty(errorMsg)) return;
        ToastUtil.show(this, errorMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.tv_bindInfo_commit:
                // Only types 3, 4, 5 and 6 act on commit; any other type leaves the click without
                // effect.
                if (mWithDrawType == WithDrawActivity.WITH_DRAW_ZFB || mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_ZFB) {
                    // Stored in a field because sureBandZfbInfo reads it later, when the dialog
                    // confirms.
                    mChangeAccountName = mEtAccount.getText().toString().trim();
                    checkAccount();
                } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_BANK) {
                    mChangeBankNumber = mEtAccount.getText().toString().trim();
                    mChangePhone = mEtBindPhone.getText().toString().trim();
                    checkBankInfo();
                } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_WECHAT && FormatUtil.isNotEmpty(mWxOpenId)) {
                    showZfbInfoDialog();
                }
                break;
        }
    }

    private void checkBankInfo() {
        if (FormatUtil.isEmpty(mChangeBankNumber)) {
            ToastUtil.show(this, "请输入银行卡号");
        } else if (mIsNeedPhone && FormatUtil.isEmpty(mChangePhone)) {
            ToastUtil.show(this, "请输入银行预留手机号");
        } else if (mChangePhone.equals(mBindPhone) && mChangeBankNumber.equals(mBankNumber)){
            ToastUtil.show(this, "当前未更新银行卡信息");
        } else {
            showZfbInfoDialog();
        }
    }

    private void checkAccount() {
        if (FormatUtil.isEmpty(mChangeAccountName)) {
            ToastUtil.show(this, "请输入支付宝账号");
        } else if (mChangeAccountName.equals(aLiPayAccount)){
            ToastUtil.show(this, "当前未换绑支付宝账号");
        } else {
            showZfbInfoDialog();
        }
    }

    private void showZfbInfoDialog() {
        // Only one dialog instance is kept, so repeated commits do not create new ones.
        if (zfbBindDialog == null)
            zfbBindDialog = new ZfbBindDialog(this, R.style.UserPreferDialogStyle);
        // Passes the type and sureBandZfbInfo as the confirm action; the request runs only when
        // the dialog calls it back.
        zfbBindDialog.setDataAndEvent(mWithDrawType, this::sureBandZfbInfo);
    }

    /**
     * Runs only from the dialog's confirm callback, after checkAccount or checkBankInfo passed,
     * or for type 4 once a WeChat open id is present.
     */
    private void sureBandZfbInfo() {
        if (mIsYzh) {
            if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_WECHAT) {
                // yzhBindAccount takes the Alipay account, open id, card number and phone in that
                // order; each type fills only its own slots and leaves the rest empty.
                mBaseUserPresenter.yzhBindAccount("",mWxOpenId,"","");
            } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_BANK) {
                mBaseUserPresenter.yzhBindAccount("", "", mChangeBankNumber, mChangePhone);
            } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_ZFB) {
                mBaseUserPresenter.yzhBindAccount(mChangeAccountName, "", "", "");
            }
        } else {
            Map<String, String> phoneParams = new HashMap<>();
            phoneParams.put("alipayAccount", mChangeAccountName.replace(" ", ""));
            mBaseUserPresenter.lxBindAlipayAccount(phoneParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view reference so the presenter does not call back into a destroyed
        // activity.
        if (mBaseUserPresenter != null)
            mBaseUserPresenter.detachView();
    }

    /**
     * Switches the commit button between the solid and faded drawables depending on whether the
     * required inputs are filled; only the background changes, and onClick still runs either way.
     */
    private void editDataListener() {
        if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_WECHAT) {
            // Depends on the displayed WeChat name, which only initView sets, so the colour stays
            // the same for the life of the screen.
            if (FormatUtil.isNotEmpty(mTvWxName.getText().toString().trim())) {
                mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
            } else {
                mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
            }
        } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_BANK) {
            // Despite its name, phone holds the account field's text, which is the card number in
            // this branch.
            String phone = mEtAccount.getText().toString().trim();
            // When a reserved phone is required, both the card number and the phone must be
            // non-empty for the solid background.
            if (mIsNeedPhone) {
                String bindPhone = mEtBindPhone.getText().toString().trim();
                if (FormatUtil.isNotEmpty(phone) && FormatUtil.isNotEmpty(bindPhone)) {
                    mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
                } else {
                    mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
                }
            } else {
                if (FormatUtil.isNotEmpty(phone)) {
                    mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
                } else {
                    mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
                }
            }
        } else if (mWithDrawType == WithDrawActivity.WITH_DRAW_NEW_ZFB || mWithDrawType == WithDrawActivity.WITH_DRAW_ZFB) {
            if (FormatUtil.isNotEmpty(mEtAccount.getText().toString().trim())) {
                mTvCommit.setBackgroundResource(R.drawable.shape_57be6a_4dp);
            } else {
                mTvCommit.setBackgroundResource(R.drawable.shape_8057be6a_4dp);
            }
        }
    }

    private void listenerEditText() {
        // Each edit of the account field re-evaluates the button colour.
        mEtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editDataListener();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtBindPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone field changes the colour only when a phone is required, so otherwise
                // its edits are ignored.
                if (mIsNeedPhone)
                    editDataListener();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
