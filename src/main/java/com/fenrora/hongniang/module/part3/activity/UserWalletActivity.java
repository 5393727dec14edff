/*
 * Shows the user's cash earnings screen: a balance read from local preferences, this month's and
 * total income, and a paged list of income records loaded through UserPresenter. getData bumps the
 * page counter and marks a request as pending. success fills the list and the income labels, and
 * on page 1 it also resets the list and stores module switches that decide whether the exchange
 * button shows. failed rolls the page counter back. Pull-to-refresh, load-more and EventBus events
 * all go through getData, while the withdraw button requires a bound phone and real-name
 * verification before opening the withdraw screen.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.MoneyRecordsAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.module.helper.StopServerHelper;
import com.fenrora.hongniang.module.part4.activity.SMRZActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MoneyRecordResponse;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 现金收益
 */
public class UserWalletActivity extends BaseActivity implements UserView {

    /**
     * Created and attached in initView and detached in onDestroy; every request result comes back
     * through success or failed.
     */
    private UserPresenter userPresenter;
    private static final String TAG = "UserWalletActivity";

    private TextView wallet_money;
    private TextView wallet_money_month;
    private TextView wallet_money_total;
    private View btn_exchange;

    private MoneyRecordsAdapter adapter;
    private ArrayList<MoneyRecordResponse.Records> mList;
    private XRecyclerView recyclerView;

    /**
     * Number of the last requested records page, 0 before any request; getData pre-increments it,
     * so the first request asks for page 1.
     */
    private int index;
    /**
     * Read once in initView and compared with STOP_SERVER_STATUS_AFTER each time page 1 arrives,
     * so later status changes are not seen on this screen.
     */
    private int mStopServerStatus = 0;
    /**
     * True while a records request sent by getData() has not come back yet.
     */
    private boolean mRecordsPending = false;

    /**
     * The presenter passes a flag naming the finished request; only GET_MONEY_RECORD and
     * BIND_PHONE_MOBILE are handled and any other flag does nothing.
     */
    @Override
    public void success(int flag, Object response) {
        switch (flag) {
            case GET_MONEY_RECORD: // 收益记录
                // Cleared before the type check, so even a response of another type counts as
                // answered and failed will no longer roll the page back.
                mRecordsPending = false;
                if (response instanceof MoneyRecordResponse) {
                    MoneyRecordResponse mResponse = (MoneyRecordResponse) response;
                    wallet_money_month.setText(String.format("本月收入：%s元", FormatUtil.formatMoney(mResponse.getMonthIncome(), null, false)));
                    wallet_money_total.setText(String.format("累计收入：%s元", FormatUtil.formatMoney(mResponse.getTotalIncome(), null, false)));

                    // Page 1 means a fresh load (first open, refresh or event), so old rows are
                    // dropped before the new ones are appended below; later pages only append.
                    if (index == 1) {
                        mList.clear();
                        adapter.setData(mList);
                        // 保存各模块开关
                        Preference.saveBoolean(this, "key_exchange_open", mResponse.isExchange());
                        Preference.saveBoolean(this, "key_shop_open", mResponse.isShopOpen());
                        if (mResponse.isExchange() || mResponse.isShopOpen()) {  // 有一个模块开启，显示兑换bean按钮
                            if (mStopServerStatus == StopServerHelper.STOP_SERVER_STATUS_AFTER){  // 全部关停，不显示兑换bean按钮
                                btn_exchange.setVisibility(View.GONE);
                            } else {
                                btn_exchange.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btn_exchange.setVisibility(View.GONE);
                        }
                    }
                    // A null or empty page adds nothing and leaves load-more as it was; only a
                    // non-empty page shorter than 20 turns it off.
                    if( mResponse.getRecords() != null && mResponse.getRecords().size() > 0) {
                        Log.d(TAG, "success: "+mResponse.getRecords().size());
                        mList.addAll(mResponse.getRecords());
                        adapter.setData(mList);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // 20 is treated as a full page: for example, a page of 12 records means
                        // there is nothing further, so load-more stays off until onRefresh turns
                        // it back on.
                        if (mResponse.getRecords().size() < 20)
                            recyclerView.setLoadingMoreEnabled(false);
                    }
                    // Runs for every records response, including empty ones, so the refresh and
                    // load-more indicators always stop.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                break;
            case BIND_PHONE_MOBILE: // 手机绑定

                // Sends a tracking event through the presenter before the toast and the stored
                // flag.
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"1030110000000","手机绑定",
                        "绑定成功",null,"2","1"));

                ToastUtil.show(this, "手机号码绑定成功");
                String userId = Preference.getString(UserWalletActivity.this, "userId");
                // The bind flag is stored per user under "key_phone_bind" followed by the user id;
                // with no stored id nothing is saved.
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(UserWalletActivity.this, "key_phone_bind" + userId, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(this, errorMsg);
        if (mRecordsPending) {
            mRecordsPending = false;
            // Example: load-more asks for page 2 (index becomes 2) and fails; index returns to 1,
            // so the next load-more asks for page 2 again.
            index--;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Returns without launching when no top activity is tracked or when the wallet screen is
     * already on top, which prevents a second copy; the launch itself uses the given context.
     */
    public static void startActivity(Context context) {
        Activity topActivity = XQApplication.getTopActivity();
        if (null == topActivity) {
            return;
        }
        if (topActivity instanceof UserWalletActivity) {
            return;
        }
        context.startActivity(new Intent(context, UserWalletActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean need) {
        boolean fitsSystemWindows = false; //true为沉浸式状态栏，false为非沉浸式状态栏
        super.setFitsSystemWindows(fitsSystemWindows);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_wallet;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        mStopServerStatus = StopServerHelper.stopServerStatus();
        // The warning popup appears only for the BEFORE status; the AFTER status is handled in
        // success by hiding the exchange button.
        if (mStopServerStatus == StopServerHelper.STOP_SERVER_STATUS_BEFORE) {  // 服务器关停预警
            StopServerHelper.stopServerPopupView(this, false);
        }
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("现金收益");
        View btn_confirm = findViewById(R.id.btn_confirm);

        btn_exchange = findViewById(R.id.btn_exchange);
        // The checks run in order: phone binding first, then real-name verification, and the
        // withdraw screen opens only when both pass; each failed check starts its own flow and
        // stops there.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DeviceUtil.checkPhoneBind(UserWalletActivity.this)){
                    bindPhoneData();
                    return;
                }
                if(!DeviceUtil.checkRealName(UserWalletActivity.this)){
                    SMRZActivity.startActivity(UserWalletActivity.this, true);
                    return;
                }
                WithDrawActivity.startActivity(UserWalletActivity.this);
            }
        });
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDiamondExchangeActivity.startActivity(UserWalletActivity.this);
            }
        });

        wallet_money = findViewById(R.id.wallet_money);
        wallet_money_month = findViewById(R.id.wallet_money_month);
        wallet_money_total = findViewById(R.id.wallet_money_total);

        // The balance comes from the locally stored "money" value, not from the records response,
        // and onEvent re-reads it.
        wallet_money.setText(FormatUtil.formatMoney(Preference.getInt(UserWalletActivity.this, "money"), null, false));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // Item clicks are ignored.
        adapter = new MoneyRecordsAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData ask for page 1, which clears the list in success;
                // load-more is re-enabled because an earlier short page may have turned it off.
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        // Initial load of page 1.
        getData();
    }

    /**
     * 消息更新
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Either event re-reads the stored balance and reloads the records from page 1.
        int eventCode = event.getType();
        if ((eventCode == CustomEvent.EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY) // 用户状态更新
                || (eventCode == CustomEvent.EVENT_MONEY_REFRESH) // 提现
        ) {
            // 消息更新
            wallet_money.setText(FormatUtil.formatMoney(Preference.getInt(UserWalletActivity.this, "money"), null, false));
            index = 0;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the attach and register in initView; unregistering stops onEvent deliveries once
        // the screen is destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every records request starts here: it sets the flag that failed checks, then pre-increments
     * index so the request asks for the page after the last one.
     */
    private void getData() {
        mRecordsPending = true;
        userPresenter.getMoneyRecord(++index);
    }


    // ------------- bindPhone

    /**
     * 绑定手机数据
     */
    private void bindPhoneData() {
        // The bind theme config is set before openLoginAuth so the authorization page opens with
        // it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                // Any status other than 1000 falls back to LoginMobileActivityNew; the tracking
                // event below is sent in both cases.
                if (code != 1000) {
                    // 调用其他一键登录
                    LoginMobileActivityNew.startActivity(UserWalletActivity.this);
                }

                userPresenter.traceAll(DeviceUtil.getTrackMap(UserWalletActivity.this, "1030100000000","手机绑定","页面加载",null,"2"));
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Log.d(TAG, "getOneKeyLoginStatus: " + code + " and " + result);
                // Only status 1000 goes on: the result string is parsed as JSON and its "token"
                // field goes to bindPhoneApp, whose answer arrives in success under
                // BIND_PHONE_MOBILE.
                if (code != 1000) {
                    return;
                }
                try {
                    JSONObject resobj = new JSONObject(result);
                    String token = resobj.optString("token");
                    if (FormatUtil.isNotEmpty(token)) {
                        userPresenter.bindPhoneApp(token);
                    }else{
                        ToastUtil.show(UserWalletActivity.this, "授权失败");
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
