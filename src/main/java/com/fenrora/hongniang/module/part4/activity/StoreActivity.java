/*
 * Shows a shop for one category of decorative effects, chosen by the integer storeType that
 * parseIntent reads from the launching intent: 1 to 3 are backgrounds, heads and entry effects for
 * the user's own purchase, and 4 to 6 are the same categories given to a friend. getData filters
 * the shop list from DataUtil into the shared mList. Background items are split by room type into
 * tabbed BgDressFragment pages, and the other categories go into a grid RecyclerView. Tapping an
 * item calls buyZB, which opens a dialog whose confirm either sends a buy request over the Pomelo
 * client or hands the item to StoreZSActivity. A successful buy is posted on EventBus and comes
 * back into onEvent here, which can equip the item at once through shopWear, so curBean must still
 * hold the bought item at that point.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.StoreTypeAvatarAdapter;
import com.fenrora.hongniang.adapter.StoreTypeBGAdapter;
import com.fenrora.hongniang.adapter.StoreTypeEnterAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.fragment.BgDressFragment;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeZBBuyDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity implements UserView, TabLayout.OnTabSelectedListener {

    private static final String TAG = "StoreActivity";
    /**
     * Holds 1, 2 or 3 for bg, head or enter in own-purchase mode, 4, 5 or 6 for the same
     * categories in gift mode, and -1 when the intent carried no "storeType" extra.
     */
    private int storeType;
    private TabLayout mTabLayoutStoreBg;
    private ViewPager mViewPager;
    /**
     * Pages for the background pager, built only for store types 1 and 4; index i always matches
     * tab i because each tab and its fragment are added together.
     */
    private List<Fragment> mFragments;

    private StoreTypeAvatarAdapter storeTypeAvatarAdapter;
    private StoreTypeBGAdapter storeTypeBGAdapter;
    private StoreTypeEnterAdapter storeTypeEnterAdapter;

    /**
     * Filtered items of the current category; getData refills it, the adapters receive it, and the
     * item click handlers index into it by adapter position.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;

    /**
     * Created on first use in buyZB and reused for every later tap.
     */
    private TypeZBBuyDialog buyDialog;
    /**
     * The last tapped item; shopBuy, shopWear and the EVENT_SHOP_BUY branch of onEvent all read
     * it.
     */
    private ConfigResponse.EffectShop curBean;

    /**
     * Stores storeType under the "storeType" extra, which parseIntent reads back.
     */
    public static void startActivity(Context activity, int storeType) {
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("storeType", storeType);
        activity.startActivity(intent);
    }

    @Override
    public void success(int requestCode, Object o) {

    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    /**
     * Rebuilds mList from the full shop list, keeping only items whose type string matches the
     * store category and whose show flag is nonzero; for example storeType 5 keeps items with type
     * "head" and show 1 but drops one with show 0. For types 2 and 3 it also hands mList to the
     * matching adapter, while for 1 and 4 initView reads mList directly afterwards.
     */
    private void getData() {
        ArrayList<ConfigResponse.EffectShop> list = DataUtil.getShopList(this);

        // Cleared first so a repeated call does not duplicate items.
        mList.clear();

        for (ConfigResponse.EffectShop bean : list) {
            // A storeType outside 1 to 6 matches no case, so mList ends up empty.
            switch (storeType) {
                case 1:
                case 4:
                    if ("bg".equals(bean.getType()) && bean.getShow() != 0) {
                        mList.add(bean);
                    }
                    break;
                case 2:
                case 5:
                    if ("head".equals(bean.getType()) && bean.getShow() != 0) {
                        mList.add(bean);
                    }
                    break;
                case 3:
                case 6:
                    if ("enter".equals(bean.getType()) && bean.getShow() != 0) {
                        mList.add(bean);
                    }
                    break;
            }
        }

        switch (storeType) {
            case 2:
                storeTypeAvatarAdapter.setData(mList);
                break;
            case 3:
                storeTypeEnterAdapter.setData(mList);
                break;
        }
    }

    /**
     * Runs on the main thread, so the toasts and finish calls below touch the UI safely from
     * socket callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Both outcomes of the gift flow close this store.
            case CustomEvent.EVENT_SHOP_BUY_SEND:
            case CustomEvent.EVENT_SHOP_BUY_SEND_CANCEL:
                finish();
                break;

            // Posted by shopWear after a successful equip request.
            case CustomEvent.EVENT_SHOP_WEAR:
                ToastUtil.show(this, "购买成功，已自动装备");
                break;

            // After a purchase, if a saved item already exists for that category the user is
            // pointed to the dressing page; only when none is saved is the new item equipped
            // automatically through shopWear.
            case CustomEvent.EVENT_SHOP_BUY:
                switch (curBean.getType()) {
                    // 背景
                    case "bg":
                        if (DataUtil.getBGData(this) != null) {
                            ToastUtil.show(this, "购买成功，请前去“我的”-“我的装扮”使用");
                        } else {
                            shopWear();
                        }
                        break;
                    // 头像
                    case "head":
                        if (DataUtil.getHeadData(this) != null) {
                            ToastUtil.show(this, "购买成功，请前去“我的”-“我的装扮”使用");
                        } else {
                            shopWear();
                        }
                        break;
                    // 进场
                    case "enter":
                        if (DataUtil.getEnterData(this) != null) {
                            ToastUtil.show(this, "购买成功，请前去“我的”-“我的装扮”使用");
                        } else {
                            shopWear();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Sends an effectWear request with the item's type and effectId. On error code 0 it stores
     * each returned enter, head or bg object under its preference key and posts EVENT_SHOP_WEAR,
     * plus EVENT_SHOP_WEAR_B when a bg object is present. Otherwise it posts EVENT_ERROR_ON_SOCKET
     * with the parsed error text.
     */
    private void shopWear() {
        if (curBean == null)
            return;
        try {
            JSONObject object = new JSONObject();
            object.put("type", curBean.getType());
            object.put("effectId", curBean.getEffectId());

            Log.d(TAG, "shopWear: " + object.toString());

            XQApplication.getClient().request("hall.hallHandler.effectWear", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {

                    // The Gson model is used only for the error code; the equipped data is read
                    // from the raw JSON body below.
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);

                    Log.d(TAG, "onData: " + msg.getBodyJson().toString());

                    if (response.getError() == 0) {
                        JSONObject jsonObject = msg.getBodyJson();
                        JSONObject enter = jsonObject.optJSONObject("enter");
                        if (enter != null) {
                            Preference.saveString(StoreActivity.this, "key_shop_enter", enter.toString());
                            Log.d(TAG, "onData: enter");
                        }
                        JSONObject head = jsonObject.optJSONObject("head");
                        if (head != null) {
                            Preference.saveString(StoreActivity.this, "key_shop_avatar", head.toString());
                            Log.d(TAG, "onData: head");
                        }
                        JSONObject bg = jsonObject.optJSONObject("bg");
                        if (bg != null) {
                            // The background event carries the whole response body and is posted
                            // before the bg preference is written.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, msg.getBodyJson().toString()));
                            Preference.saveString(StoreActivity.this, "key_shop_bg", bg.toString());
                            Log.d(TAG, "onData: bg");
                        }
                        // This activity receives this event itself in onEvent and shows the
                        // equipped toast.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR, msg.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call at the start of initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Registered before the storeType check, so it stays paired with the unregister in
        // onDestroy even when finish is called below.
        EventBus.getDefault().register(this);
        // -1 is the default parseIntent uses when the extra is absent.
        if (storeType == -1) {
            ToastUtil.show(this, "商城类型错误");
            finish();
        }

        // Gift-mode types 4 to 6 show an extra tag view.
        if (storeType > 3) {
            findViewById(R.id.tv_zs_tag).setVisibility(View.VISIBLE);
        }

        View header = findViewById(R.id.layout_header);
        View back = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);

        header.setBackgroundColor(Color.WHITE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        mTabLayoutStoreBg = findViewById(R.id.tabLayout_storeBg);
        mViewPager = findViewById(R.id.viewPager_storeBg);

        mList = new ArrayList<>();

        // Backgrounds use tabs plus a pager; heads and entry effects use a single grid with the
        // tabs hidden.
        switch (storeType) {
            case 1:
            case 4:
                mTabLayoutStoreBg.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                if (storeType == 1)
                    title.setText("背景装扮");
                else
                    title.setText("赠送好友背景装扮");

                // Fills mList before it is split by room type.
                getData();

                List<ConfigResponse.EffectShop> list1 = new ArrayList<>();
                List<ConfigResponse.EffectShop> list2 = new ArrayList<>();
                List<ConfigResponse.EffectShop> list3 = new ArrayList<>();
                List<ConfigResponse.EffectShop> list4 = new ArrayList<>();
                List<ConfigResponse.EffectShop> list5 = new ArrayList<>();

                // Maps room types to lists: 1 to list1, 2 to list2, 3 to list3, 5 to list4 and 6
                // to list5; any other room type, such as 4, lands on no tab.
                for (int i = 0; i < mList.size(); i++) {
                    int type = mList.get(i).getRoomType();
                    switch (type) {
                        case 1:
                            list1.add(mList.get(i));
                            break;
                        case 2:
                            list2.add(mList.get(i));
                            break;
                        case 3:
                            list3.add(mList.get(i));
                            break;
                        case 5:
                            list4.add(mList.get(i));
                            break;
                        case 6:
                            list5.add(mList.get(i));
                            break;
                    }
                }

                // A tab and a fragment are added only for non-empty lists, so if only room types 2
                // and 6 exist, tab 0 shows list2 and tab 1 shows list5.
                mFragments = new ArrayList<>();

                if (list1.size() > 0) {
                    mTabLayoutStoreBg.addTab(mTabLayoutStoreBg.newTab().setText("大厅"));
                    mFragments.add(BgDressFragment.newInstance(list1, storeType));
                }

                if (list2.size() > 0) {
                    mTabLayoutStoreBg.addTab(mTabLayoutStoreBg.newTab().setText("专属"));
                    mFragments.add(BgDressFragment.newInstance(list2, storeType));
                }

                if (list3.size() > 0) {
                    mTabLayoutStoreBg.addTab(mTabLayoutStoreBg.newTab().setText("五人"));
                    mFragments.add(BgDressFragment.newInstance(list3, storeType));
                }

                if (list4.size() > 0) {
                    mTabLayoutStoreBg.addTab(mTabLayoutStoreBg.newTab().setText("七人"));
                    mFragments.add(BgDressFragment.newInstance(list4, storeType));
                }

                if (list5.size() > 0) {
                    mTabLayoutStoreBg.addTab(mTabLayoutStoreBg.newTab().setText("语音"));
                    mFragments.add(BgDressFragment.newInstance(list5, storeType));
                }

                // Two-way sync: swiping updates the tab through the page listener, and tapping a
                // tab moves the pager through onTabSelected.
                mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                mViewPager.setCurrentItem(0);
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayoutStoreBg));
                mTabLayoutStoreBg.addOnTabSelectedListener(this);
                break;

            case 2:
            case 5:
                mTabLayoutStoreBg.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (storeType == 2) {
                    title.setText("头像装扮");
                } else {
                    title.setText("赠送好友头像装扮");
                }

                // The click handler reads mList at the clicked position, so the adapter's
                // positions must follow mList's order.
                storeTypeAvatarAdapter = new StoreTypeAvatarAdapter(this, mList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        ConfigResponse.EffectShop bean = mList.get(position);
                        buyZB(bean);
                    }
                });
                // Heads use three columns; entry effects below use two.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                recyclerView.setAdapter(storeTypeAvatarAdapter);

                // Called after the adapter exists because getData calls setData on it for type 2.
                getData();
                break;

            case 3:
            case 6:
                mTabLayoutStoreBg.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (storeType == 3) {
                    title.setText("进场特效");
                } else {
                    title.setText("赠送好友进场特效");
                }
                storeTypeEnterAdapter = new StoreTypeEnterAdapter(this, mList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        ConfigResponse.EffectShop bean = mList.get(position);
                        buyZB(bean);
                    }
                });
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setAdapter(storeTypeEnterAdapter);

                getData();
                break;
        }
    }

    /**
     * Records the tapped item in curBean, then rebinds the shared dialog to it. On confirm, types
     * 1 to 3 buy directly, and types 4 to 6 open StoreZSActivity with the item for gifting.
     */
    private void buyZB(ConfigResponse.EffectShop bean) {
        curBean = bean;
        if (buyDialog == null) {
            buyDialog = new TypeZBBuyDialog(this, R.style.UserPreferDialogStyle);
        }

        buyDialog.setDataAndEvent(storeType, curBean, new TypeZBBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                switch (storeType) {
                    case 1:
                    case 2:
                    case 3:
                        shopBuy();
                        break;
                    case 4:
                    case 5:
                    case 6:
                        StoreZSActivity.startActivity(StoreActivity.this, curBean);
                        break;
                }
            }
        });
    }

    /**
     * Checks the locally cached balance, then sends an effectBuy request. On success it saves any
     * returned enter, head or bg objects, lowers the cached balance by the price, and posts
     * EVENT_SHOP_BUY. On an error code it posts EVENT_ERROR_ON_SOCKET.
     */
    private void shopBuy() {
        if (curBean == null)
            return;

        // Uses the cached "diamond" preference, not a server value; for example a balance of 50
        // and a price of 80 shows the toast and sends no request.
        if (Preference.getInt(StoreActivity.this, "diamond") < curBean.getDiamond()) {
            ToastUtil.show(this, "爱心不足");
            return;
        }
        // Captured so the reply deducts the price of the item actually sent, even if another tap
        // replaces curBean before the response arrives.
        final ConfigResponse.EffectShop boughtBean = curBean;

        try {
            JSONObject object = new JSONObject();
            object.put("type", curBean.getType());
            object.put("effectId", curBean.getEffectId());

            Log.d(TAG, "shopBuy: " + object.toString());

            XQApplication.getClient().request("hall.hallHandler.effectBuy", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {

                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);

                    Log.d(TAG, "onData: " + msg.getBodyJson().toString());

                    if (response.getError() == 0) {
                        JSONObject jsonObject = msg.getBodyJson();
                        JSONObject enter = jsonObject.optJSONObject("enter");
                        if (enter != null) {
                            Preference.saveString(StoreActivity.this, "key_shop_enter", enter.toString());
                            Log.d(TAG, "onData: enter");
                        }
                        JSONObject head = jsonObject.optJSONObject("head");
                        if (head != null) {
                            Preference.saveString(StoreActivity.this, "key_shop_avatar", head.toString());
                            Log.d(TAG, "onData: head");
                        }
                        JSONObject bg = jsonObject.optJSONObject("bg");
                        if (bg != null) {
                            Preference.saveString(StoreActivity.this, "key_shop_bg", bg.toString());
                            Log.d(TAG, "onData: bg");
                        }
                        // Local deduction only; for example a total of 200 and a price of 80 saves
                        // 120.
                        int total = Preference.getInt(StoreActivity.this, "diamond");
                        int dia = total - boughtBean.getDiamond();
                        Preference.saveInt(StoreActivity.this, "diamond", dia);

                        // onEvent handles this and may go on to call shopWear for curBean.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_BUY, msg.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Errors raised while building the JSON or issuing the request end here with a failure
            // toast.
            Log.e(TAG, "shopBuy: ", e);
            ToastUtil.show(this, "购买失败");
        }
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        // Falls back to -1, which initView treats as an invalid store type.
        storeType = intent.getIntExtra("storeType", -1);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_store;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the same index as the tapped tab.
        int pos = tab.getPosition();
        mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Serves the fragments already built in mFragments, in tab order; its count is the number of
     * non-empty room-type lists.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
