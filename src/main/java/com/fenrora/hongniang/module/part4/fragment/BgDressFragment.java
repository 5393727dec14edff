/*
 * Shows a two-column grid of shop items passed in as arguments and lets the user buy one, then
 * equip it automatically when it is a background. A click stores the item in curBean and arms a
 * reused TypeZBBuyDialog whose confirm action depends on storeType: types 1–3 buy through shopBuy,
 * types 4–6 hand the item to StoreZSActivity. A successful buy updates the cached balance and
 * posts EVENT_SHOP_BUY over EventBus. onEvent picks that up on the main thread and may send a wear
 * request, whose reply posts EVENT_SHOP_WEAR back to the same handler. The fragment is registered
 * with EventBus only between onViewCreated and onDestroyView.
 */
package com.fenrora.hongniang.module.part4.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.StoreTypeBGAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.activity.StoreZSActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BgDressFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onViewCreated.
     */
    private static final String PARAMS_BG_DRESS_LIST = "PARAMS_BG_DRESS_LIST";
    private static final String PARAMS_STORE_TYPE = "PARAMS_STORE_TYPE";
    private RecyclerView mRvDressUp;
    private ArrayList<ConfigResponse.EffectShop> mList;
    private StoreTypeBGAdapter storeTypeBGAdapter;
    private TypeZBBuyDialog buyDialog;
    /**
     * Item from the most recent click; the dialog callback, shopBuy, onEvent and shopWear all read
     * this field, so a later click replaces the item they act on.
     */
    private ConfigResponse.EffectShop curBean;
    /**
     * Chooses what the dialog's confirm button does; only 1–6 trigger an action.
     */
    private int storeType;
    private int mType;

    public BgDressFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored as a Serializable and cast back to ArrayList in onViewCreated, so callers
     * should pass an ArrayList.
     */
    public static BgDressFragment newInstance(List<ConfigResponse.EffectShop> mList, int storeType) {
        Bundle args = new Bundle();
        args.putSerializable(PARAMS_BG_DRESS_LIST,(Serializable)mList);
        args.putInt(PARAMS_STORE_TYPE,storeType);
        BgDressFragment fragment = new BgDressFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bg_dress, container, false);
        mRvDressUp = view.findViewById(R.id.rv_bgDress);
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRvDressUp.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so each view lifetime registers once even
        // when the view is rebuilt.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mList = (ArrayList<ConfigResponse.EffectShop>) getArguments().getSerializable(PARAMS_BG_DRESS_LIST);
            storeType = getArguments().getInt(PARAMS_STORE_TYPE);
        }
        // With no arguments or no list, an empty list still gives the adapter something to show.
        if (mList == null) {
            mList = new ArrayList<>();
        }

        storeTypeBGAdapter = new StoreTypeBGAdapter(getActivity(), mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mList, the same list object the adapter was built with.
                ConfigResponse.EffectShop shop = mList.get(position);
                buyZB(shop);
            }
        });
        storeTypeBGAdapter.setNeedTag(false);
        mRvDressUp.setAdapter(storeTypeBGAdapter);
    }

    private void buyZB(ConfigResponse.EffectShop bean) {
        curBean = bean;
        // The dialog is built once and reused; each click replaces its data and confirm listener
        // with the current item's.
        if (buyDialog == null) {
            buyDialog = new TypeZBBuyDialog(Objects.requireNonNull(getContext()), R.style.UserPreferDialogStyle);
        }
        buyDialog.setDataAndEvent(storeType, curBean, new TypeZBBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                // Types 1–3 buy here; types 4–6 pass the item to StoreZSActivity instead; any
                // other value does nothing on confirm.
                switch (storeType) {
                    case 1:
                    case 2:
                    case 3:
                        shopBuy();
                        break;

                    case 4:
                    case 5:
                    case 6:
                        StoreZSActivity.startActivity(getActivity(), curBean);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //购买
    private void shopBuy() {
        if (curBean == null) {
            return;
        }
        // Checks the locally cached balance against the price before asking the server, e.g. a
        // balance of 20 against a price of 30 shows a toast and sends nothing.
        if (Preference.getInt(Objects.requireNonNull(getActivity()), "diamond") < curBean.getDiamond()) {
            ToastUtil.show(getActivity(), "爱心不足");
            return;
        }
        // Captures the item now, because curBean can change if another item is clicked before the
        // reply arrives; the deduction below must use the price of what was actually bought.
        final ConfigResponse.EffectShop boughtBean = curBean;
        try {
            JSONObject mBody = new JSONObject();
            mBody.put("type", curBean.getType());
            mBody.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopBuy: " + mBody.toString());
            XQApplication.getClient().request("hall.hallHandler.effectBuy", mBody.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse mResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    // Error code 0 means success; the reply may carry the new background object,
                    // which is cached under "key_shop_bg".
                    if (mResponse.getError() == 0) {
                        JSONObject object = message.getBodyJson().optJSONObject("bg");
                        if (object != null) {
                            Preference.saveString(Objects.requireNonNull(getActivity()), "key_shop_bg", object.toString());
                            Log.d(FlowLog.TAG, "onData: bg");
                        }
                        int integer = Preference.getInt(Objects.requireNonNull(getActivity()), "diamond");
                        // Deducts the price from the cached balance, e.g. 100 − 30 leaves 70,
                        // without waiting for a fresh balance from the server.
                        Preference.saveInt(getActivity(), "diamond", integer - boughtBean.getDiamond());
                        // onEvent in this fragment consumes this to decide whether to equip the
                        // item.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_BUY, message.getBodyJson().toString()));
                    } else {
                        // Failure is reported as an event with the parsed error text, for whatever
                        // subscriber displays socket errors.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(mResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(FlowLog.TAG, "shopBuy: ", e);
            ToastUtil.show(getActivity(), "购买失败");
        }
    }

    /**
     * MAIN mode makes EventBus deliver on the UI thread even though the posts come from network
     * callbacks, so toasts and finish() are called from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent message) {
        switch (message.getType()) {
            case CustomEvent.EVENT_SHOP_BUY:
                // Every registered subscriber receives the event; an instance with no selected
                // item ignores it.
                if (curBean == null) {
                    return;
                }
                //1、装饰
                String type = curBean.getType();
                switch (type) {
                    case "bg":
                        // Only "bg" items are handled: when DataUtil.getBGData returns a
                        // background, the user is only told to equip it manually; when it returns
                        // null, the purchase is equipped right away through shopWear.
                        ConfigResponse.EffectShop obj = DataUtil.getBGData(getActivity());
                        if (obj != null) {
                            ToastUtil.show(getActivity(), "购买成功，请前去“我的”-“我的装扮”使用");
                        } else {
                            shopWear();
                        }
                        break;
                }
                break;

            // Both outcomes of the send flow end the hosting activity.
            case CustomEvent.EVENT_SHOP_BUY_SEND:
            case CustomEvent.EVENT_SHOP_BUY_SEND_CANCEL:
                Objects.requireNonNull(getActivity()).finish();
                break;

            // Sent by shopWear's success reply, closing the buy-then-wear chain.
            case CustomEvent.EVENT_SHOP_WEAR:
                ToastUtil.show(getActivity(), "购买成功，已自动装备");
                break;

        }
    }

    //装备
    private void shopWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject mBody = new JSONObject();
            mBody.put("type", curBean.getType());
            mBody.put("effectId", curBean.getEffectId());
            Log.d(FlowLog.TAG, "shopWear: " + mBody.toString());
            // Same request body as the buy, sent to the wear route.
            XQApplication.getClient().request("hall.hallHandler.effectWear", mBody.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse mResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                    if (mResponse.getError() == 0) {
                        JSONObject object = message.getBodyJson().optJSONObject("bg");
                        if (object != null) {
                            // EVENT_SHOP_WEAR_B is posted only when the reply carries a background
                            // object; EVENT_SHOP_WEAR follows on every success.
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, message.getBodyJson().toString()));
                            Preference.saveString(getActivity(), "key_shop_bg", object.toString());
                            Log.d(FlowLog.TAG, "onData: bg");
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR, message.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(mResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away so no event reaches a fragment without a view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
