/*
 * Shows a decoration shop built from the locally cached shop list, sorted into four sections:
 * recommended, entry effects, avatar decorations and room backgrounds. Role flags read from
 * Preference decide which backgrounds are shown. initView wires the views and adapters and then
 * calls getData, which needs the lists and views that initView creates. Tapping an item goes
 * through buyZB to the purchase dialog, whose confirm calls shopBuy; a successful effectBuy reply
 * updates the cached decorations and the local diamond balance, then posts EVENT_SHOP_BUY_ALL.
 * onEvent then either tells the user where to equip the item or calls shopWear to equip it, which
 * answers with EVENT_SHOP_WEAR.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.StoreTypeAvatarAllAdapter;
import com.fenrora.hongniang.adapter.StoreTypeBGAllAdapter;
import com.fenrora.hongniang.adapter.StoreTypeEnterAllAdapter;
import com.fenrora.hongniang.adapter.StoreTypeRecommendAllAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView only for its failed callback, which shows a toast; success does nothing
 * here.
 */
public class StoreAllActivity extends BaseActivity implements UserView {

    private static final String TAG = "StoreAllActivity";

    /**
     * In each of these groups, suffix 1 is the recommended section, 2 entry effects, 3 avatar
     * decorations and 4 room backgrounds.
     */
    private View layout_part1, layout_part2, layout_part3, layout_part4;
    private TextView tv_title1, tv_title2, tv_title3, tv_title4;
    private View tv_all1, tv_all2, tv_all3, tv_all4;
    private RecyclerView recyclerView1, recyclerView2, recyclerView3, recyclerView4;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, StoreAllActivity.class);
        context.startActivity(intent);
    }

    private StoreTypeRecommendAllAdapter storeTypeRecommendAllAdapter;//推荐
    private StoreTypeEnterAllAdapter storeTypeEnterAllAdapter;//进场特效
    private StoreTypeAvatarAllAdapter storeTypeAvatarAllAdapter;//头像装扮
    private StoreTypeBGAllAdapter storeTypeBGAllAdapter;//背景
    /**
     * Backing lists for the four adapters, in the same 1 to 4 order; getData clears and refills
     * them, and the click handlers index into them by adapter position.
     */
    private ArrayList<ConfigResponse.EffectShop> mList1, mList2, mList3, mList4;

    private TypeZBBuyDialog buyDialog;
    /**
     * The item last tapped; shopBuy, shopWear and onEvent all read it, so a new tap replaces the
     * item those later steps act on.
     */
    private ConfigResponse.EffectShop curBean;
    /**
     * Set in initView before getData runs; each flag gates background room types: mIsHasUrole
     * allows 1, 2 and 6, mHasFiveRole allows 3, mHasAngleRole allows 5.
     */
    private boolean mIsHasUrole = false;
    private boolean mHasFiveRole = false;
    private boolean mHasAngleRole = false;

    @Override
    public int layoutResId() {
        return R.layout.activity_store_all;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean isSetted) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int type, Object response) {

    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }


    /**
     * Splits the shop list across the four lists in three passes. The first pass fills the
     * recommended, entry and avatar lists; the next two fill backgrounds, first show 1 and then
     * show 3.
     */
    private void getData() {
        ArrayList<ConfigResponse.EffectShop> shopList = DataUtil.getShopList(this);
        // Clearing first means that calling getData again refills the lists rather than appending
        // duplicates.
        mList1.clear();
        mList2.clear();
        mList3.clear();
        mList4.clear();
        //推荐、进场特效、头像装扮
        for (ConfigResponse.EffectShop storeItem : shopList) {
            int show = storeItem.getShow();
            // show 1 leaves the switch and reaches the type checks below; show 2 goes only to
            // recommended, whatever its type; show 3 goes to recommended plus its own section; any
            // other value is skipped by default.
            switch (show) {
                case 1:
                    break;
                case 2:
                    mList1.add(storeItem);
                    continue;
                case 3:
                    if ("head".equals(storeItem.getType())) {
                        mList1.add(storeItem);
                        mList3.add(storeItem);
                        continue;
                    }
                    if ("enter".equals(storeItem.getType())) {
                        mList1.add(storeItem);
                        mList2.add(storeItem);
                        continue;
                    }
                    // A show 3 background goes only to recommended here; it reaches mList4 in the
                    // third pass. The room type tests are mutually exclusive, so it is added at
                    // most once, and room types other than 1, 2, 3, 5 and 6 never appear.
                    if ("bg".equals(storeItem.getType())) {
                        if (mHasAngleRole) {
                            if (storeItem.getRoomType() == 5) {
                                mList1.add(storeItem);
                            }
                        }
                        if (mHasFiveRole) {
                            if (storeItem.getRoomType() == 3) {
                                mList1.add(storeItem);
                            }
                        }
                        if (mIsHasUrole) {
                            if (storeItem.getRoomType() == 1
                                    || storeItem.getRoomType() == 2
                                    || storeItem.getRoomType() == 6) {
                                mList1.add(storeItem);
                            }
                        }
                        continue;
                    }
                // A show 3 item whose type is not head, enter or bg falls through from case 3 and
                // is skipped here.
                default:
                    continue;
            }
            // Reached only for show 1. A show 1 background matches neither check, so it is skipped
            // in this pass and picked up by the next loop.
            if ("head".equals(storeItem.getType())) {
                mList3.add(storeItem);
                continue;
            }
            if ("enter".equals(storeItem.getType())) {
                mList2.add(storeItem);
                continue;
            }
        }
        //房间背景
        for (ConfigResponse.EffectShop storeItem : shopList) {
            if (storeItem.getShow() == 1) {
                if ("bg".equals(storeItem.getType())) {
                    if (mHasAngleRole) {
                        if (storeItem.getRoomType() == 5) {
                            mList4.add(storeItem);
                        }
                    }
                    if (mHasFiveRole) {
                        if (storeItem.getRoomType() == 3) {
                            mList4.add(storeItem);
                        }
                    }
                    if (mIsHasUrole) {
                        if (storeItem.getRoomType() == 1
                                || storeItem.getRoomType() == 2
                                || storeItem.getRoomType() == 6) {
                            mList4.add(storeItem);
                        }
                    }
                }
            }
        }
        for (ConfigResponse.EffectShop storeItem : shopList) {
            if (storeItem.getShow() == 3) {
                if ("bg".equals(storeItem.getType())) {
                    if (mHasAngleRole) {
                        if (storeItem.getRoomType() == 5) {
                            mList4.add(storeItem);
                        }
                    }
                    if (mHasFiveRole) {
                        if (storeItem.getRoomType() == 3) {
                            mList4.add(storeItem);
                        }
                    }
                    if (mIsHasUrole) {
                        if (storeItem.getRoomType() == 1
                                || storeItem.getRoomType() == 2
                                || storeItem.getRoomType() == 6) {
                            mList4.add(storeItem);
                        }
                    }
                }
            }
        }

        // Each "all" link appears only when the section has more items than its grid has columns:
        // 2 for entry and backgrounds, 3 for avatars. For example, 3 entry effects show the link
        // and 2 hide it. tv_all1 is never changed here.
        if (mList2.size() > 2) {
            tv_all2.setVisibility(View.VISIBLE);
        } else {
            tv_all2.setVisibility(View.GONE);
        }
        if (mList3.size() > 3) {
            tv_all3.setVisibility(View.VISIBLE);
        } else {
            tv_all3.setVisibility(View.GONE);
        }
        if (mList4.size() > 2) {
            tv_all4.setVisibility(View.VISIBLE);
        } else {
            tv_all4.setVisibility(View.GONE);
        }
        // Adapters receive the lists only after all three passes have filled them.
        storeTypeRecommendAllAdapter.setData(mList1);
        storeTypeEnterAllAdapter.setData(mList2);
        storeTypeAvatarAllAdapter.setData(mList3);
        storeTypeBGAllAdapter.setData(mList4);
        // Empty sections are hidden. This method only ever sets GONE, so a shown section keeps
        // whatever visibility the layout gives it.
        if (mList1.size() == 0) layout_part1.setVisibility(View.GONE);
        if (mList2.size() == 0) layout_part2.setVisibility(View.GONE);
        if (mList3.size() == 0) layout_part3.setVisibility(View.GONE);
        if (mList4.size() == 0) layout_part4.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        // Registers before any purchase can be made, so the events posted by the request callbacks
        // reach onEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The stored int goes through a string and back; any value above 0 sets mIsHasUrole.
        String userRole = Preference.getInt(this, "userRole") + "";
        mIsHasUrole = Integer.parseInt(userRole) > 0;
        mHasFiveRole = Preference.getBoolean(this, "key_fcwr");
        mHasAngleRole = Preference.getBoolean(this, "key_angel_room_open");
        View layout_header = findViewById(R.id.layout_header);
        View backbtn = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);
        // Header bar gets a white background, the title text, and a back button that goes through
        // onBackPressed.
        layout_header.setBackgroundColor(Color.WHITE);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("装扮商城");
        //装备
        findViewById(R.id.tv_zb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyZBActivity.startActivity(StoreAllActivity.this);
            }
        });

        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);
        layout_part4 = findViewById(R.id.layout_part4);

        tv_title1 = findViewById(R.id.tv_title1);
        tv_title2 = findViewById(R.id.tv_title2);
        tv_title3 = findViewById(R.id.tv_title3);
        tv_title4 = findViewById(R.id.tv_title4);

        tv_all1 = findViewById(R.id.tv_all1);
        tv_all2 = findViewById(R.id.tv_all2);
        tv_all3 = findViewById(R.id.tv_all3);
        tv_all4 = findViewById(R.id.tv_all4);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView4 = findViewById(R.id.recyclerView4);


        // The lists must exist before the adapters, which take them, and before getData, which
        // clears them.
        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList3 = new ArrayList<>();
        mList4 = new ArrayList<>();
        // Each click handler reads the tapped item from the activity's own list at the adapter
        // position, so adapter order must match that list.
        storeTypeRecommendAllAdapter = new StoreTypeRecommendAllAdapter(this, mList1, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList1.get(position);
                buyZB(bean);
            }
        });
        storeTypeEnterAllAdapter = new StoreTypeEnterAllAdapter(this, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList2.get(position);
                buyZB(bean);
            }
        });
        storeTypeAvatarAllAdapter = new StoreTypeAvatarAllAdapter(this, mList3, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList3.get(position);
                buyZB(bean);
            }
        });
        storeTypeBGAllAdapter = new StoreTypeBGAllAdapter(this, mList4, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList4.get(position);
                buyZB(bean);
            }
        });
        // Recommended is one horizontal row. The other sections are grids with 2, 3 and 2 columns,
        // matching the "all" link thresholds in getData.
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView3.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView4.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView1.setAdapter(storeTypeRecommendAllAdapter);
        recyclerView2.setAdapter(storeTypeEnterAllAdapter);
        recyclerView3.setAdapter(storeTypeAvatarAllAdapter);
        recyclerView4.setAdapter(storeTypeBGAllAdapter);
        // Nested scrolling is turned off on all four lists so none of them handles nested scroll
        // events itself.
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView3.setNestedScrollingEnabled(false);
        recyclerView4.setNestedScrollingEnabled(false);


        tv_title1.setText("推荐");
        tv_title2.setText("进场特效");
        tv_title3.setText("头像装扮");
        tv_title4.setText("房间背景");

        // Each "all" link opens StoreActivity with its own argument: entry effects pass 3, avatars
        // 2 and backgrounds 1.
        tv_all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.startActivity(StoreAllActivity.this, 3);
            }
        });
        tv_all3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.startActivity(StoreAllActivity.this, 2);
            }
        });
        tv_all4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.startActivity(StoreAllActivity.this, 1);
            }
        });

        // Runs last because it needs the lists, adapters and views set up above.
        getData();

    }


    //弹出购买装备
    private void buyZB(ConfigResponse.EffectShop bean) {
        // curBean is set before the dialog gets its listener, so the confirm path into shopBuy
        // acts on this item.
        curBean = bean;
        // The dialog is created once and reused; each call replaces its item and confirm listener.
        if (buyDialog == null) {
            buyDialog = new TypeZBBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        buyDialog.setDataAndEvent(1, curBean, new TypeZBBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                shopBuy();
            }
        });
    }

    /**
     * 购买装备
     */
    private void shopBuy() {
        if (curBean == null) return;
        // The check uses the locally cached balance. For example, a balance of 100 against a price
        // of 120 shows the "not enough" toast and sends no request.
        long currentUserDiamond = Preference.getInt(this, "diamond");
        if (currentUserDiamond < curBean.getDiamond()) {
            ToastUtil.show(this, "爱心不足");
            return;
        }
        // Captured so the reply deducts this item's price even if curBean changes before the reply
        // arrives.
        final ConfigResponse.EffectShop boughtBean = curBean;
        // The try covers only building and sending the request; the reply is parsed later in the
        // callback, outside it.
        try {
            JSONObject sendData = new JSONObject();
            sendData.put("type", curBean.getType());
            sendData.put("effectId", curBean.getEffectId());

            Log.d(TAG, "shopBuy: " + sendData.toString());
            //发送请求
            XQApplication.getClient().request("hall.hallHandler.effectBuy",
                    sendData.toString(), new OnDataHandler() {

                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Gson gson = new Gson();
                            // BaseResponse is used only for its error code; the decoration data is
                            // read straight from the body JSON.
                            BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            Log.d(TAG, "onData: " + message.getBodyJson().toString());
                            if (response.getError() == 0) {
                                // Each of enter, head and bg is saved under its own key only when
                                // the reply contains it.
                                JSONObject json = message.getBodyJson();
                                //进场特效
                                JSONObject enter = json.optJSONObject("enter");
                                if (enter != null) {
                                    Preference.saveString(StoreAllActivity.this, "key_shop_enter", enter.toString());
                                    Log.d(TAG, "onData: enter");
                                }
                                //头像装饰
                                JSONObject head = json.optJSONObject("head");
                                if (head != null) {
                                    Preference.saveString(StoreAllActivity.this, "key_shop_avatar", head.toString());
                                    Log.d(TAG, "onData: head");
                                }
                                //房间背景
                                JSONObject bg = json.optJSONObject("bg");
                                if (bg != null) {
                                    Preference.saveString(StoreAllActivity.this, "key_shop_bg", bg.toString());
                                    Log.d(TAG, "onData: bg");
                                }
                                // Rereads the balance when the reply arrives and subtracts the
                                // price, e.g. 500 - 120 saves 380.
                                int userDiamond = Preference.getInt(StoreAllActivity.this, "diamond") - boughtBean.getDiamond();
                                Preference.saveInt(StoreAllActivity.this, "diamond", userDiamond);
                                // Posted after the preference writes, so onEvent sees the updated
                                // decorations and balance.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_BUY_ALL, message.getBodyJson().toString()));
                            } else {
                                // The error code is turned into a message and posted; onEvent in
                                // this activity has no case for this event type.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        }

                    });
        } catch (Exception e) {
            Log.e(TAG, "shopBuy: ", e);
            ToastUtil.show(this, "购买失败");
        }
    }

    /**
     * Delivered on the main thread, so the toasts and the shopWear request start from there even
     * though the request callbacks post these events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_SHOP_WEAR:
                ToastUtil.show(this, "购买成功，已自动装备");
                break;
            case CustomEvent.EVENT_SHOP_BUY_ALL:
                // Branches on the type of curBean as it is when the event arrives. A type other
                // than enter, head or bg does nothing.
                switch (this.curBean.getType()) {
                    case "enter":
                        // If the user already has data of this type, only a toast points them to
                        // "Mine - My decorations"; otherwise shopWear equips the new item.
                        if (DataUtil.getEnterData(this) != null) {
                            ToastUtil.show(this, "购买成功，请前去“我的”-“我的装扮”使用");
                        } else {
                            shopWear();
                        }
                        break;
                    case "head":
                        if (DataUtil.getHeadData(this) != null) {
                            ToastUtil.show(this, "购买成功，请前去“我的”-“我的装扮”使用");
                        } else {
                            shopWear();
                        }
                        break;
                    case "bg":
                        if (DataUtil.getBGData(this) != null) {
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
     * 自己没有装扮自动穿戴
     */
    private void shopWear() {
        // Same guard and request shape as shopBuy, but calls effectWear and leaves the diamond
        // balance unchanged.
        if (curBean == null) return;
        // Unlike shopBuy, an exception while building or sending this request shows no toast.
        try {
            JSONObject sendData = new JSONObject();
            sendData.put("type", curBean.getType());
            sendData.put("effectId", curBean.getEffectId());

            //发送请求
            XQApplication.getClient().request("hall.hallHandler.effectWear",
                    sendData.toString(), new OnDataHandler() {

                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Gson gson = new Gson();
                            BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            Log.d(TAG, "onData: " + message.getBodyJson().toString());
                            // On success the same three keys are saved as after a purchase.
                            if (response.getError() == 0) {
                                JSONObject json = message.getBodyJson();
                                //进场特效
                                JSONObject enter = json.optJSONObject("enter");
                                if (enter != null) {
                                    Preference.saveString(StoreAllActivity.this, "key_shop_enter", enter.toString());
                                    Log.d(TAG, "onData: enter");
                                }
                                //头像装饰
                                JSONObject head = json.optJSONObject("head");
                                if (head != null) {
                                    Preference.saveString(StoreAllActivity.this, "key_shop_avatar", head.toString());
                                    Log.d(TAG, "onData: head");
                                }
                                //房间背景
                                JSONObject bg = json.optJSONObject("bg");
                                if (bg != null) {
                                    // Only a background reply posts EVENT_SHOP_WEAR_B, and it does
                                    // so before its preference write. EVENT_SHOP_WEAR follows for
                                    // every success and triggers the "equipped" toast in onEvent.
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, message.getBodyJson().toString()));
                                    Preference.saveString(StoreAllActivity.this, "key_shop_bg", bg.toString());
                                    Log.d(TAG, "onData: bg");
                                }
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR, message.getBodyJson().toString()));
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
        // Unregisters to match the register in initView, so no events arrive after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
