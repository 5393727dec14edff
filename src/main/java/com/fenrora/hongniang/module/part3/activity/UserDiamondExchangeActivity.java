/*
 * Runs an exchange screen with two sections: a list of exchange items that turn the cash balance
 * into "diamond", and a paged shop list whose items can be bought with a delivery address. Two
 * preference flags decide which sections show, and the title tabs switch between them when both
 * are on. List data arrives through the presenter's success and failed callbacks, while exchanges
 * and purchases go straight to the socket client. Exchange results come back as EventBus events
 * handled in onEvent on the main thread. The fields index, isLoading and canLoad drive shop
 * paging, and chargeBean and exchangeBean carry the chosen exchange item from click to credit.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ExchangeAdapter;
import com.fenrora.hongniang.adapter.ShopAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AreaModel;
import com.fenrora.hongniang.response.shortResponse.ShopBean;
import com.fenrora.hongniang.response.shortResponse.ShopDetailResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.AreaPickDialog;
import com.fenrora.hongniang.widget.ShopAddressDialog;
import com.fenrora.hongniang.widget.ShopDetailDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so the presenter can report results by type code to success, or as a message
 * to failed.
 */
public class UserDiamondExchangeActivity extends BaseActivity implements UserView {
    private static final String TAG = "UserDiamondExchangeActi";

    /**
     * Attached in initView before any request is made and detached in onDestroy; both list loads
     * and the shop detail request go through it.
     */
    private UserPresenter userPresenter;

    private TextView tv_money;
    /**
     * The same instance is handed to ExchangeAdapter, so click positions index straight into it;
     * each 20035 result clears and refills it.
     */
    private ArrayList<Charge> chargeList;
    private ExchangeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Never cleared, so each 20078 page is appended after the ones already loaded.
     */
    private ArrayList<ShopBean> shopList;
    private ShopAdapter adapter2;
    private RecyclerView recyclerView2;
    private AlertDialog confirmDialog;
    /**
     * Time of the last buy request that was actually sent, used for the two-second debounce in
     * buy.
     */
    private long pressTime;
    /**
     * Set on each exchange item click and read by showConfirmDialog and startExchange.
     */
    private Charge chargeBean;
    /**
     * Copied from chargeBean when the exchange request is sent, so the credit in onEvent uses the
     * item that was sent even if chargeBean changes meanwhile.
     */
    private Charge exchangeBean;
    private ShopDetailDialog shopDetailDialog;
    private ShopAddressDialog shopAddressDialog;
    private AreaPickDialog areaPickDialog;
    private View iv_title1, iv_title2;
    private NestedScrollView scrollView;
    private View layout_part1, layout_part2;
    /**
     * Last shop page requested; it starts at 0 and getShopList increments before requesting, so
     * the first page asked for is 1.
     */
    private int index;
    /**
     * Stays false until a page of 20 or more items arrives, so scrolling cannot load more before
     * the first full page.
     */
    private boolean canLoad;
    private boolean isLoading;

    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, UserDiamondExchangeActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_diamond_exchange;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = findViewById(R.id.header_title);
        title.setText("兑换中心");

        scrollView = findViewById(R.id.scrollView);
        View layout_title = findViewById(R.id.layout_title);
        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Paging only runs while the shop section is visible, more pages may exist, no
                // page request is in flight and at least one item is loaded.
                if (layout_part2.getVisibility() == View.VISIBLE) {
                    if (canLoad && !isLoading && shopList.size() > 0) {
                        // True only at the exact bottom: with content 3000px tall in an 1800px
                        // viewport, this fires when scrollY is 1200.
                        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            // getShopList advances the page index itself
                            getShopList();
                        }
                    }
                }
            }
        });


        boolean moneyOpen = Preference.getBoolean(this, "key_exchange_open");
        boolean shopOpen = Preference.getBoolean(this, "key_shop_open");
        View tv_tag = findViewById(R.id.tv_tag);
        // With both flags on, the tab header shows and the section visibilities are left as they
        // are; the tabs below switch them.
        if (moneyOpen && shopOpen) {
            layout_title.setVisibility(View.VISIBLE);
        } else {
            layout_title.setVisibility(View.GONE);
            if (moneyOpen) {
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                // The lone visible section gets a different background because no tab header sits
                // above it.
                layout_part1.setBackgroundResource(R.drawable.bg_white_c10_top);
                tv_tag.setVisibility(View.VISIBLE);
            } else if (shopOpen) {
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                layout_part2.setBackgroundResource(R.drawable.bg_white_c10_top);
            } else {
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
            }
        }

        tv_money = findViewById(R.id.tv_money);
        // Shows the cached "money" value; it is redrawn on EVENT_MONEY_REFRESH.
        tv_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), null, false));
        //兑换
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        chargeList = new ArrayList<>();
        adapter = new ExchangeAdapter(this, chargeList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Remembered so that the confirm dialog and startExchange use the same item.
                chargeBean = chargeList.get(position);
                // The dialog only shows once chargeBean is set, which this click guarantees.
                showConfirmDialog();
            }
        });
        recyclerView.setAdapter(adapter);
        // Disabling nested scrolling lets the outer NestedScrollView do all scrolling, which the
        // bottom check in its listener relies on.
        recyclerView.setNestedScrollingEnabled(false);

        //兑换中心商城
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 2));
        shopList = new ArrayList<>();
        adapter2 = new ShopAdapter(this, shopList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ShopBean bean = shopList.get(position);
                // The detail comes back as type 20079 in success, which opens the detail dialog.
                userPresenter.getShopDetail(bean.getId());
            }
        });
        recyclerView2.setAdapter(adapter2);
        recyclerView2.setNestedScrollingEnabled(false);

        //客服微信
        TextView item_kf = findViewById(R.id.item_kf);
        String wx = Preference.getString(UserDiamondExchangeActivity.this, "key_wx");
        // If the preference holds null, String.format renders it as "null".
        item_kf.setText(String.format("客服微信：%s", wx));

        iv_title1 = findViewById(R.id.iv_title1);
        iv_title2 = findViewById(R.id.iv_title2);
        // Only one of the two tab images is visible at a time; tapping it shows the other image
        // and swaps which section is visible.
        iv_title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_title1.setVisibility(View.GONE);
                iv_title2.setVisibility(View.VISIBLE);
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
            }
        });
        iv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_title2.setVisibility(View.GONE);
                iv_title1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                layout_part1.setVisibility(View.VISIBLE);
            }
        });

        // Initial loads are made only for sections whose flag is on.
        if (moneyOpen) {
            //获取兑换列表
            userPresenter.getExchange();
        }
        if (shopOpen) {
            getShopList();
        }
    }

    private void getShopList() {
        // Pre-increment, so the page index is undone in failed or when a 20078 result is not an
        // array, and the next attempt asks for the same page.
        index++;
        // Blocks the scroll listener from firing a second request. A 20078 result or a failure
        // clears it.
        isLoading = true;
        userPresenter.getShopList(index);
    }

    private void showShopDetail(final ShopDetailResponse detailResponse) {
        // Built once and reused; setDataAndEvent replaces the contents and callbacks on every
        // call.
        if (shopDetailDialog == null) {
            shopDetailDialog = new ShopDetailDialog(this, R.style.UserPreferDialogStyle);
        }
        // Its confirm leads to buy, and choosing an address opens the address dialog, whose result
        // flows back into this dialog.
        shopDetailDialog.setDataAndEvent(detailResponse, new ShopDetailDialog.OnClickEvent() {
            @Override
            public void onConfirm(String id, int amount, String size, String name, String phone, String province,
                                  String city, String district, String detail) {
                buy(id, amount, size, name, phone, province, city, district, detail);
            }

            @Override
            public void onChoose(String name, String phone, String province, String city, String district, String detail) {
                showShopAddress(name, phone, province, city, district, detail);
            }
        });
    }

    private void buy(String id, int amount, String size, String name, String phone, String province,
                     String city, String district, String detail) {
        // Debounce: if pressTime is 10000 and now is 11500, the difference is 1500, under 2000, so
        // the second confirm is dropped.
        if (System.currentTimeMillis() - pressTime < 2000) {
            return;
        }
        pressTime = System.currentTimeMillis();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("amount", amount);
            jsonObject.put("size", size);
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("district", district);
            jsonObject.put("detail", detail);
            Log.d(TAG, "buy: " + jsonObject.toString());
            // The toast is posted with runOnUiThread so it runs on the main thread whatever thread
            // onData is called on; errors are posted as EVENT_ERROR_ON_SOCKET with the parsed
            // message.
            XQApplication.getClient().request("hall.hallHandler.shopBuy", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Purchase success is judged by error == 0 here, whereas ExchangeHandler
                    // checks code == 200.
                    if (baseResponse.getError() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(UserDiamondExchangeActivity.this, "兑换成功");
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void showShopAddress(String name, String phone, String province, String city, String district, String detail) {
        // Created lazily like the detail dialog, and each call refills it with the address
        // currently shown in the detail dialog.
        if (shopAddressDialog == null) {
            shopAddressDialog = new ShopAddressDialog(this, R.style.UserPreferDialogStyle);
        }
        shopAddressDialog.setDataAndEvent(name, phone, province, city, district, detail, new ShopAddressDialog.OnClickEvent() {
            @Override
            public void onConfirm(String name, String phone, String province, String city, String district, String detail) {
                // The chosen address is pushed back only while the detail dialog is still open;
                // otherwise it is dropped.
                if (shopDetailDialog != null && shopDetailDialog.isShowing()) {
                    shopDetailDialog.setData(name, phone, province, city, district, detail);
                }
            }

            @Override
            public void onChoose() {
                showAreaDialog();
            }
        });
    }

    private void showAreaDialog() {
        // Created once and reused; each call resets its confirm callback.
        if (areaPickDialog == null) {
            areaPickDialog = new AreaPickDialog(this, R.style.UserPreferDialogStyle);
        }
        areaPickDialog.setDataAndEvent(new AreaPickDialog.OnCilckEvent() {
            @Override
            public void onConfirm(AreaModel province, AreaModel city, AreaModel district) {
                // The picked area names reach the address dialog only while it is showing.
                if (shopAddressDialog != null && shopAddressDialog.isShowing()) {
                    shopAddressDialog.setArea(province.getName(), city.getName(), district.getName());
                }
            }
        });
    }

    @Override
    public void success(int type, Object obj) {
        // Dispatches by type: 20035 is the exchange item list, 20078 one shop page and 20079 a
        // shop detail.
        if (type == 20035) {
            if (obj instanceof JsonArray) {
                try {
                    JSONArray jsonArray = new JSONArray(obj.toString());
                    Gson gson = new Gson();
                    // Cleared first so each result replaces the whole list rather than appending
                    // to it.
                    chargeList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object element = jsonArray.get(i);
                        Charge charge = gson.fromJson(element.toString(), Charge.class);
                        chargeList.add(charge);
                    }
                    adapter.setData(chargeList);
                } catch (Exception e) {
                }
            }
        } else if (type == 20078) {
            if (obj instanceof JsonArray) {
                try {
                    // Cleared before parsing so the scroll listener is unblocked even if the
                    // parsing below throws.
                    isLoading = false;
                    JSONArray jsonArray = new JSONArray(obj.toString());
                    Gson gson = new Gson();
                    // A page of 20 or more means more may follow: 20 items sets canLoad so the
                    // next bottom scroll requests index + 1, while 7 items marks the last page.
                    if (jsonArray.length() < 20) {
                        canLoad = false;
                    } else {
                        canLoad = true;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object element = jsonArray.get(i);
                        ShopBean shopBean = gson.fromJson(element.toString(), ShopBean.class);
                        shopList.add(shopBean);
                    }
                    adapter2.setData(shopList);
                } catch (Exception e) {
                }
            } else {
                // A non-array result counts as a failed page: the index is rolled back and loading
                // is unblocked so the same page can be requested again.
                isLoading = false;
                index--;
            }
        } else if (type == 20079) {
            if (obj instanceof ShopDetailResponse) {
                ShopDetailResponse detailResponse = (ShopDetailResponse) obj;
                showShopDetail(detailResponse);
            }
        }
    }

    @Override
    public void failed(String error) {
        // The page index is rolled back only while a shop page request is in flight; other
        // failures just show the message.
        if (isLoading) {
            isLoading = false;
            index--;
        }
        ToastUtil.show(this, error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_EXCHANGE_SUCCESS:
                // Adds the exchanged amount to the cached "diamond" value: 50 stored plus an item
                // worth 30 saves 80. The cash balance on screen changes only on
                // EVENT_MONEY_REFRESH.
                if (exchangeBean != null) {
                    int diamond = Preference.getInt(this, "diamond");
                    Preference.getInt(this, "money");
                    Preference.saveInt(this, "diamond", diamond + exchangeBean.getDiamond());
                    ToastUtil.show(this, String.format("成功兑换%s爱心", exchangeBean.getDiamond()));
                }
                break;
            case CustomEvent.EVENT_MONEY_REFRESH:
                tv_money.setText(FormatUtil.formatMoney(Preference.getInt(this, "money"), null, false));
                break;
        }
    }

    private void showConfirmDialog() {
        // Built once with its two buttons; only the message is reset before each show, so it
        // always names the current chargeBean.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                            // The dialog is dismissed before the request is sent, so the exchange
                            // proceeds even while the dialog is closing.
                            startExchange();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                            }
                        }
                    })
                    .create();
        }
        if (chargeBean != null) {
            confirmDialog.setMessage(String.format("是否确定兑换爱心%s颗？", chargeBean.getDiamond()));
            confirmDialog.show();
        }
    }

    private void startExchange() {
        // Guards against a confirm arriving before any item was clicked.
        if (chargeBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("exchangeId", chargeBean.getId());
            // Set after the JSON is built and before the request, so a failure building the JSON
            // leaves the previous exchangeBean in place.
            exchangeBean = chargeBean;
            XQApplication.getClient().request("hall.hallHandler.exchange", jsonObject.toString(), new ExchangeHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * A static class holding only a WeakReference, so a pending socket reply does not keep the
     * activity alive; replies that arrive after it is gone or destroyed are dropped.
     */
    private static class ExchangeHandler implements OnDataHandler {
        private WeakReference<UserDiamondExchangeActivity> weakReference;

        private ExchangeHandler(UserDiamondExchangeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success here is code == 200; any other code is turned into an error message through
            // the bus.
            if (baseResponse.getCode() == 200) {
                // Handled in onEvent on the main thread. The credited amount is read from
                // exchangeBean when the event arrives.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_EXCHANGE_SUCCESS, message));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the presenter and leaves the bus before super.onDestroy, so no late callback or
        // event reaches this activity after that.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
