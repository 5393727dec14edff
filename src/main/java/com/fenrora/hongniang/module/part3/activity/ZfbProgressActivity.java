/*
 * Shows the progress of withdrawals for one payout channel: a status header built from the first
 * returned record, plus a list of all records. startActivity passes the channel type as an intent
 * extra, and parseIntent reads it into mWithDrawType. initView then uses that type to label the
 * list toggle and to request the records, so it relies on parseIntent having run first. The
 * presenter answers through success with ALIPAY_RECORD. That callback fills the adapter and picks
 * one of three header renderers from the first record's pay status. The presenter is attached in
 * initView and detached in onDestroy.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AliPayListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AlipayRecordBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ShareHelper;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;

/**
 * @Package: com.fenrora.hongniang.module.part3.activity
 * @ClassName: ZfbProgressActivity
 * @Description: 支付宝提现进度中心
 */
public class ZfbProgressActivity extends BaseActivity implements UserView, View.OnClickListener {
    /**
     * Intent extra key shared by startActivity and parseIntent; both must use the same constant or
     * the type falls back to 0.
     */
    private static final String PARAMS_WITH_DRAW_TYPE = "PARAMS_WITH_DRAW_TYPE";

    /**
     * Entry point for callers; withDrawType is expected to be one of the WithDrawActivity channel
     * constants that initView and the presenter switch on.
     */
    public static void startActivity(Context context, int withDrawType) {
        Intent intent = new Intent(context, ZfbProgressActivity.class);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE, withDrawType);
        context.startActivity(intent);
    }

    private ImageView stateImg;
    private TextView timeTx, moneyTx, reasonTx;
    private RecyclerView rv;
    private TextView mTvShowList;
    private AliPayListAdapter aliPayListAdapter;
    private LinearLayout empty;
    /**
     * Read from the intent in parseIntent, defaulting to 0 when the extra is absent.
     */
    private int mWithDrawType;

    /**
     * Ignores the requested value and always passes false to the base class, so this screen never
     * fits system windows.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        mBaseUserPresenter.attachView(this);

        TextView title = findViewById(R.id.header_title);
        title.setText("提现进度");
        empty = findViewById(R.id.empty);
        ImageView back = findViewById(R.id.header_back);
        back.setOnClickListener(this);
        Button button = findViewById(R.id.kf);
        button.setOnClickListener(this);

        stateImg = findViewById(R.id.state_img);
        timeTx = findViewById(R.id.time);
        moneyTx = findViewById(R.id.money);
        reasonTx = findViewById(R.id.reason);
        mTvShowList = findViewById(R.id.show_list);
        // WITH_DRAW_NEW_ZFB and WITH_DRAW_ZFB share the Alipay label, and the two bank constants
        // share the bank label; any other value, including unknown ones, gets the WeChat label.
        switch (mWithDrawType) {
            case WithDrawActivity.WITH_DRAW_NEW_ZFB:
            case WithDrawActivity.WITH_DRAW_ZFB:
                mTvShowList.setText("点击查看支付宝提现明细");
                break;
            case WithDrawActivity.WITH_DRAW_NEW_BANK:
            case WithDrawActivity.WITH_DRAW_BANK:
                mTvShowList.setText("点击查看银行卡提现明细");
                break;
            default:
                mTvShowList.setText("点击查看微信提现明细");
                break;
        }
        mTvShowList.setOnClickListener(this);
        rv = findViewById(R.id.rv);
        aliPayListAdapter = new AliPayListAdapter(R.layout.adapter_alipay_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(aliPayListAdapter);
        // Issued after the adapter is attached, so the adapter already exists when success fills
        // it.
        mBaseUserPresenter.alipayRecord(mWithDrawType);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_zfb_progress;
    }

    @Override
    public void parseIntent() {
        mWithDrawType = getIntent().getIntExtra(PARAMS_WITH_DRAW_TYPE, 0);
    }

    @Override
    public void success(int type, Object data) {
        // withdrawal record list
        if (type == ALIPAY_RECORD) {
            // Any payload that is not an ArrayList is ignored, leaving the header and list
            // untouched.
            if (data instanceof ArrayList) {
                ArrayList arrayList = (ArrayList) data;
                // An empty list only reveals the empty view; the header views keep their layout
                // defaults.
                if (arrayList.isEmpty()) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    aliPayListAdapter.setNewData(arrayList);
                    // Only the first element drives the status header; the rest appear only in the
                    // list.
                    AlipayRecordBean alipayRecordBean = (AlipayRecordBean) arrayList.get(0);
                    int failColor = getResources().getColor(R.color.color_57BE6A);
                    int successColor = getResources().getColor(R.color.color_57BE6A);
                    // Status strings "3", "4" and "5" render as failed and "2" as succeeded; every
                    // other value, such as "1", renders as still being paid out.
                    switch (alipayRecordBean.getPayStatus()) {
                        case "3":
                        case "4":
                        case "5":
                            failedStatus(alipayRecordBean, failColor, successColor);
                            break;
                        case "2"://提现成功
                            successStatus(alipayRecordBean, failColor, successColor);
                            break;
                        default:
                            defaultStatus(alipayRecordBean, failColor, successColor);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
        // Empty error messages are dropped silently instead of showing a blank toast.
        if (FormatUtil.isEmpty(msg))
            return;
        ToastUtil.show(this, msg);
    }

    /**
     * Pending header: formats the total, for example a total formatted as "10.00" becomes
     * "10.00元提现发放中". It also sets the withdraw2 icon, grey money text, and the time in the passed
     * failColor.
     */
    private void defaultStatus(AlipayRecordBean alipayRecordBean, int failColor, int successColor) {
        int timeColor;
        String statusMsg;
        String failMsg;
        statusMsg = FormatUtil.formatMoney(alipayRecordBean.getTotal(), "", false) + "元提现发放中";
        failMsg = "请耐心等待";
        timeColor = failColor;
        moneyTx.setTextColor(getResources().getColor(R.color.color_666C7E));
        stateImg.setImageResource(R.mipmap.withdraw2);
        moneyTx.setText(statusMsg);
        timeTx.setText(FormatUtil.formatTime(alipayRecordBean.getCreateTime()));
        timeTx.setTextColor(timeColor);
        reasonTx.setText(failMsg);
    }

    /**
     * Success header: formats the total with the success suffix, shows the withdraw1 icon, and
     * colours the money text and the time from the 57BE6A resource.
     */
    private void successStatus(AlipayRecordBean alipayRecordBean, int failColor, int successColor) {
        String str = FormatUtil.formatMoney(alipayRecordBean.getTotal(), "", false) + "元提现成功";
        String str2 = "请及时查看支付宝到账情况";
        int color = successColor;
        moneyTx.setTextColor(getResources().getColor(R.color.color_57BE6A));
        stateImg.setImageResource(R.mipmap.withdraw1);
        moneyTx.setText(str);
        timeTx.setText(FormatUtil.formatTime(alipayRecordBean.getCreateTime()));
        timeTx.setTextColor(color);
        reasonTx.setText(str2);
    }

    /**
     * Failed header: uses the withdraw3 icon and the EF2F28 colour for both money and time, and
     * appends the record's failure message after the reason prefix.
     */
    private void failedStatus(AlipayRecordBean alipayRecordBean, int failColor, int successColor) {
        String statusMsg;
        String failMsg;
        int moneyColor;
        int timeColor;
        statusMsg = FormatUtil.formatMoney(alipayRecordBean.getTotal(), "", false) + "元提现失败";
        failMsg = "失败原因:" + alipayRecordBean.getFailMsg();
        moneyColor = getResources().getColor(R.color.color_EF2F28);
        timeColor = getResources().getColor(R.color.color_EF2F28);
        stateImg.setImageResource(R.mipmap.withdraw3);
        moneyTx.setText(statusMsg);
        moneyTx.setTextColor(moneyColor);
        timeTx.setText(FormatUtil.formatTime(alipayRecordBean.getCreateTime()));
        timeTx.setTextColor(timeColor);
        reasonTx.setText(failMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.kf:
                ShareHelper.jumpToMiniWx(this);
                break;
            // Reveals the record list and hides the toggle itself; no click in this activity hides
            // the list again.
            case R.id.show_list:
                rv.setVisibility(View.VISIBLE);
                mTvShowList.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the presenter being null before detaching it.
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
