/*
 * Lists background effects passed in as fragment arguments in a two-column grid and lets the user
 * wear or take off one of them. The list comes only from the serialized arguments and is never
 * reloaded, so the empty state is decided once, in onCreateView. A tap sends effectWear or
 * effectUnwear with type "bg". On success, the reply's "bg" object is saved under "key_shop_bg",
 * the wear flags are updated on the UI thread through the host activity, and an event is posted on
 * EventBus, to which this fragment itself does not subscribe.
 */
package com.fenrora.hongniang.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.StoreTypeZB3Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Fragment_ZB3 extends Fragment {
    private final static String TAG = "Fragment_ZB";
    /**
     * Bundle key under which newInstance(List) stores the list and onCreateView reads it back.
     */
    private static final String PARAMS_SHOP_LIST = "PARAMS_SHOP_LIST";

    private Context activity;
    private RecyclerView recyclerView;

    private ArrayList<ConfigResponse.EffectShop> mList;
    private StoreTypeZB3Adapter adapter;

    private View layout_empty;

    private ConfigResponse.EffectShop curBean;

    public static Fragment_ZB3 newInstance(Bundle bundle) {
        Fragment_ZB3 fragment = new Fragment_ZB3();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The list must be Serializable for the cast to succeed, and onCreateView casts it back to
     * ArrayList, so callers pass an ArrayList.
     */
    public static Fragment_ZB3 newInstance(List<ConfigResponse.EffectShop> shops) {
        Bundle data = new Bundle();
        data.putSerializable(PARAMS_SHOP_LIST, (Serializable) shops);
        Fragment_ZB3 fragment = new Fragment_ZB3();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zb3, container, false);

        if (getArguments() != null) {
            // A bundle from newInstance(Bundle) without this key yields null here; that null is
            // replaced by an empty list below.
            mList = (ArrayList<ConfigResponse.EffectShop>) getArguments().getSerializable(PARAMS_SHOP_LIST);
        }

        layout_empty = view.findViewById(R.id.layout_empty);
        layout_empty.setOnClickListener(null);
        View tv_shop = view.findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(v -> StoreAllActivity.startActivity(activity));
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setNestedScrollingEnabled(false);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Because mList is never reloaded, the choice between the empty layout and the grid made
        // here lasts for the life of the view.
        if (mList.size() > 0) {
            layout_empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // A tap records the item in curBean, then sends an unwear request if it is already worn
        // and a wear request otherwise.
        adapter = new StoreTypeZB3Adapter(activity, mList, new OnItemClickHandler() {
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
    }

    //穿戴
    private void shopWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "bg");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(TAG, "shopBuy: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        JSONObject bg = message.getBodyJson().optJSONObject("bg");
                        if (bg != null) {
                            Preference.saveString(activity, "key_shop_bg", bg.toString());
                        }
                        // The list is updated through shopWearDress before the event is posted;
                        // the update itself is queued on the UI thread.
                        shopWearDress();
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_B, message.getBodyJson().toString()));
                    } else {
                        // A non-zero error leaves the wear flags unchanged and only posts an error
                        // event with the parsed message.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Reached only when building or sending the request throws.
            Log.e(TAG, "shopWear: ", e);
            ToastUtil.show(activity, "网络连接异常");
        }
    }

    /**
     * Clears the wear flag on every item, not just the tapped one, because only one background can
     * be worn at a time. The work runs on the UI thread because the adapter must be updated there.
     */
    private void unShopWearDress() {
        // Does nothing if the fragment is no longer attached to an activity when the response arrives.
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, "已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop effectShop = mList.get(i);
                    effectShop.setWear(false);
                    mList.set(i, effectShop);
                }
                adapter.setData(mList);
            }
        });
    }

    /**
     * Marks only the item matching curBean as worn and clears all the others. curBean is checked
     * again inside the runnable because it is read when the runnable runs, not when it was posted.
     */
    private void shopWearDress() {
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (curBean == null) {
                    return;
                }
                ToastUtil.show(activity, "装备成功");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop effectShop = mList.get(i);
                    if (effectShop.getEffectId().equals(curBean.getEffectId())) {
                        effectShop.setWear(true);
                    } else {
                        effectShop.setWear(false);
                    }
                    mList.set(i, effectShop);
                }
                adapter.setData(mList);
            }
        });
    }

    //卸下
    private void shopUnWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "bg");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(TAG, "shopBuy: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        JSONObject bg = message.getBodyJson().optJSONObject("bg");
                        if (bg != null) {
                            Preference.saveString(activity, "key_shop_bg", bg.toString());
                        }
                        unShopWearDress();
                        // The posted event carries the full reply body for any EventBus
                        // subscriber; this fragment's own list was already updated by the call
                        // above.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_UNWEAR_B, message.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "shopUnWear: ", e);
            ToastUtil.show(activity, "网络连接异常");
        }
    }


}
