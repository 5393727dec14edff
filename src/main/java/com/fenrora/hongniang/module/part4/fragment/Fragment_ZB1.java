/*
 * Lists the user's active entrance effects in a vertical list, with an empty-state view and a
 * button that opens the store. Each onResume, getData builds up to two time-limited angel and
 * bless entries from preference values, then adds the shop effects from the saved "key_shop_enter"
 * JSON and flags the worn one. A tap stores the item in curBean and sends effectWear or
 * effectUnwear with type "enter". The reply callback saves the returned "enter" object and posts a
 * CustomEvent instead of touching views. onEvent, run on the main thread, turns that event into
 * wear-flag updates. The EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.fenrora.hongniang.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.StoreTypeZB1Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_ZB1 extends Fragment {
    /**
     * Context saved in onAttach; it is used for preferences, toasts, the adapter and starting the
     * store.
     */
    private Context activity;
    private static final String TAG = "Fragment_ZB";
    private ArrayList<ConfigResponse.EffectShop> mList;
    private StoreTypeZB1Adapter adapter;
    private RecyclerView recyclerView;
    private View layout_empty;
    /**
     * Last tapped item; both request builders and onEvent read it, so the event handler flags
     * whichever item was tapped most recently.
     */
    private ConfigResponse.EffectShop curBean;

    public static Fragment_ZB1 newInstance(Bundle args) {
        Fragment_ZB1 fragment = new Fragment_ZB1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    /**
     * Order matters: the angel and bless entries are added first, so they stay at the top and are
     * also covered by the wear pass below.
     */
    private void getData() {
        mList.clear();
        String shopEnter = Preference.getString(activity, "key_shop_enter");
        String angelLevel = Preference.getString(activity, "key_angel_level");
        String blessLevel = Preference.getString(activity, "key_bless_level");
        long angelTime = Preference.getLong(activity, "key_angel_time");
        long blessTime = Preference.getLong(activity, "key_bless_time");
        // The angel entry is added only when a level is saved and its expiry is still in the
        // future; a level other than "1", "2" or "3" matches no case, so no effect id is set.
        if (FormatUtil.isNotEmpty(angelLevel) && System.currentTimeMillis() < angelTime) {
            ConfigResponse.EffectShop bean = new ConfigResponse.EffectShop();
            bean.setTime(angelTime);
            bean.setName("天使");
            switch (angelLevel) {
                case "1":
                    bean.setEffectId("angel1");
                    break;
                case "2":
                    bean.setEffectId("angel2");
                    break;
                case "3":
                    bean.setEffectId("angel3");
                    break;
            }
            // The image name is built from the effect id; for example level "2" gives
            // "xq_shop_enter_showBg_angel2_v3.png", while bless images below have no "_v3" suffix.
            bean.setPic(String.format("xq_shop_enter_showBg_%s_v3.png", bean.getEffectId()));
            mList.add(bean);
        }
        if (FormatUtil.isNotEmpty(blessLevel) && System.currentTimeMillis() < blessTime) {
            ConfigResponse.EffectShop bean = new ConfigResponse.EffectShop();
            bean.setTime(blessTime);
            bean.setName("祈福");
            switch (blessLevel) {
                case "1":
                    bean.setEffectId("bless1");
                    break;
                case "2":
                    bean.setEffectId("bless2");
                    break;
                case "3":
                    bean.setEffectId("bless3");
                    break;
            }
            bean.setPic(String.format("xq_shop_enter_showBg_%s.png", bean.getEffectId()));
            mList.add(bean);
        }
        try {

            // An unset shop value reads as no shop effects, so the angel and bless entries above
            // are still shown.
            JSONObject jsonObject = new JSONObject(FormatUtil.isNotEmpty(shopEnter) ? shopEnter : "{}");
            Iterator<String> it = jsonObject.keys();
            String wear = null;
            Gson gson = new Gson();
            while (it.hasNext()) {
                String id = it.next();
                // The "wear" key names the worn effect id and holds no expiry time, so it is never
                // turned into a list entry.
                if ("wear".equals(id)) {
                    wear = jsonObject.getString("wear");
                    continue;
                }
                JSONObject shopBean = DataUtil.getShopBean(activity, id);
                // Ids with no shop definition, or whose definition has a missing or null "id", are
                // skipped.
                if (shopBean != null && !shopBean.isNull("id")) {
                    ConfigResponse.EffectShop bean = gson.fromJson(shopBean.toString(), ConfigResponse.EffectShop.class);
                    long aLong = jsonObject.getLong(id);
                    // An entry stays when its value is a future time or exactly 10000; unlike the
                    // medal list, there is no check for an empty effect id.
                    if (aLong > System.currentTimeMillis() || aLong == 10000) {
                        bean.setTime(aLong);
                        mList.add(bean);
                    }
                }
            }
            // The wear flag is applied after all keys are read, because "wear" may come before or
            // after the ids.
            for (int i = 0; i < mList.size(); i++) {
                ConfigResponse.EffectShop bean = mList.get(i);
                if (bean.getEffectId().equals(wear)) {
                    bean.setWear(true);
                }
                mList.set(i, bean);
            }
            adapter.setData(mList);
            // The empty view and the list are swapped so that only one of them is visible; this
            // runs only when parsing succeeded.
            if (mList.size() == 0) {
                layout_empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                layout_empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so events are
        // delivered only while the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_zb1, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        // Setting any click listener, even null, makes the view clickable, so touches on the empty
        // layout are consumed by it.
        layout_empty.setOnClickListener(null);
        view.findViewById(R.id.tv_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(activity);
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        // The adapter gets mList itself, so the click position indexes the same list that setData
        // later refreshes.
        adapter = new StoreTypeZB1Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                ConfigResponse.EffectShop bean = mList.get(position);
                curBean = bean;
                if (curBean.isWear()) {
                    shopUnWear();
                } else {
                    shopWear();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up effects bought or changed while another screen was
        // open.
        getData();
    }

    private void shopWear() {
        if (curBean == null) {
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(TAG, "shopBuy: " + jsonObject.toString());
            // The reply may arrive off the main thread, so the handler only saves the preference
            // and posts events, and the UI work happens in onEvent.
            XQApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() != 0) {
                        // onEvent in this class handles only the wear and unwear types, not this
                        // error event.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    } else {
                        // An "enter" object in the reply replaces the saved shop JSON; if it is
                        // absent, the old value stays.
                        JSONObject jsonObject1 = message.getBodyJson().optJSONObject("enter");
                        if (jsonObject1 != null) {
                            Preference.saveString(activity, "key_shop_enter", jsonObject1.toString());
                        }
                        // The event carries the whole reply body, but onEvent uses curBean rather
                        // than the body.
                        CustomEvent customEvent = new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_E, message.getBodyJson().toString());
                        EventBus.getDefault().post(customEvent);
                    }
                }
            });
        } catch (Exception e) {
            // This catch only covers building and sending the request, not the later reply.
            Log.e(TAG, "shopWear: ", e);
            ToastUtil.show(activity, "网络连接异常");
        }
    }

    /**
     * Mirrors shopWear but calls effectUnwear and posts the unwear event on success.
     */
    private void shopUnWear() {
        if (curBean == null) {
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "enter");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(TAG, "shopBuy: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() != 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    } else {
                        JSONObject jsonObject1 = message.getBodyJson().optJSONObject("enter");
                        if (jsonObject1 != null) {
                            Preference.saveString(activity, "key_shop_enter", jsonObject1.toString());
                        }
                        CustomEvent customEvent = new CustomEvent(CustomEvent.EVENT_SHOP_UNWEAR_E, message.getBodyJson().toString());
                        EventBus.getDefault().post(customEvent);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "shopUnWear: ", e);
            ToastUtil.show(activity, "网络连接异常");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops onEvent from touching the list and adapter after the view is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_SHOP_WEAR_E:
                ToastUtil.show(activity, "装备成功");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop bean = mList.get(i);
                    if (bean.getEffectId().equals(curBean.getEffectId())) {
                        bean.setWear(true);
                    } else {
                        bean.setWear(false);
                    }
                    mList.set(i, bean);
                }
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_SHOP_UNWEAR_E:
                ToastUtil.show(activity, "已卸下");
                // On an unwear event, every item is cleared, not only curBean.
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop bean = mList.get(i);
                    bean.setWear(false);
                    mList.set(i, bean);
                }
                adapter.setData(mList);
                break;
        }
    }
}
