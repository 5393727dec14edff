/*
 * Shows the user's medal effects that have not expired in a three-column grid, and lets a tap wear
 * or remove one through the server. getData reads the saved medal JSON from Preference, resolves
 * each id into a shop bean with DataUtil.getShopBean, keeps the live entries in mList, flags the
 * worn one and hands the list to the adapter. A tap stores the item in mCurSelectEffect and sends
 * effectWear or effectUnwear. A successful reply, handled on the UI thread, replaces the saved
 * medal JSON and then resets the wear flags in mList from mCurSelectEffect.
 */
package com.fenrora.hongniang.module.part4.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ZBCommonAdapter;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public class ChatMedalFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener{
    private ZBCommonAdapter mZbCommonAdapter;
    /**
     * Backing list for the adapter; click positions index straight into it, so it must stay in the
     * order last passed to setNewData.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;
    /**
     * Last tapped item; the request builders and the success handlers read it, so it must not
     * change between a request and its reply.
     */
    private ConfigResponse.EffectShop mCurSelectEffect;

    /**
     * Takes no arguments; the Bundle is empty and all data comes from Preference.
     */
    public static ChatMedalFragment newInstance() {
        Bundle args = new Bundle();
        ChatMedalFragment fragment = new ChatMedalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mList and the adapter are created here because getData, called from onViewCreated, needs
        // both to exist.
        View view = inflater.inflate(R.layout.fragment_chat_medal,container,false);
        mList = new ArrayList<>();
        RecyclerView mRecyclerView = view.findViewById(R.id.rv_medal);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        mZbCommonAdapter = new ZBCommonAdapter();
        mRecyclerView.setAdapter(mZbCommonAdapter);
        // The layout-id form of setEmptyView inflates against the bound RecyclerView, so binding
        // has to happen before it.
        mZbCommonAdapter.bindToRecyclerView(mRecyclerView);
        mZbCommonAdapter.setEmptyView(R.layout.layout_empty_view);
        mZbCommonAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    /**
     * Rebuilds mList from the saved JSON, whose keys are effect ids mapped to expiry times, plus a
     * "wear" key naming the worn id; if the string is missing or not valid JSON, the exception is
     * caught and the adapter keeps its old data.
     */
    private void getData() {
        mList.clear();
        // requireNonNull throws when the fragment is detached, so this must only run while
        // attached.
        String shopEnter = Preference.getString(Objects.requireNonNull(getActivity()), "KEY_PERSONAL_GET_MEDAL");
        try {
            JSONObject jsonObject = new JSONObject(shopEnter);
            Iterator<String> it = jsonObject.keys();
            String wear = null;
            Gson gson = new Gson();
            while (it.hasNext()) {
                String id = it.next();
                // The "wear" value is an effect id, not a time, so it is kept aside and is never
                // turned into a list entry.
                if ("wear".equals(id)) {
                    wear = jsonObject.getString("wear");
                    continue;
                }
                // Ids that have no shop definition are skipped.
                JSONObject shopBean = DataUtil.getShopBean(getActivity(), id);
                if (shopBean != null) {
                    ConfigResponse.EffectShop bean = gson.fromJson(shopBean.toString(), ConfigResponse.EffectShop.class);
                    long aLong = jsonObject.getLong(id);
                    // An entry stays only if it has an effect id and its value is a future time or
                    // exactly 10000; for example {"wear":"m2","m1":<past>,"m2":10000} keeps only
                    // m2.
                    if (FormatUtil.isNotEmpty(bean.getEffectId()) && (aLong > System.currentTimeMillis()
                            || aLong == 10000)) {
                        bean.setTime(aLong);
                        mList.add(bean);
                    }
                }
            }


            // Flags are set in a second pass because the "wear" key may come after the ids in
            // iteration order, so wear is only certain once the loop has finished.
            for (int i = 0; i < mList.size(); i++) {
                ConfigResponse.EffectShop bean = mList.get(i);
                if (bean.getEffectId().equals(wear)) {
                    bean.setWear(true);
                }
                mList.set(i, bean);
            }
            mZbCommonAdapter.setNewData(mList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is fetched by the adapter position, which matches mList because the adapter was
        // given this same list.
        ConfigResponse.EffectShop bean = mList.get(position);
        mCurSelectEffect = bean;
        if (mCurSelectEffect == null) {
            return;
        }
        // A tap toggles the item: a worn item is removed, any other item is worn.
        if (bean.isWear()) {
            shopUnWear();
        }else {
            shopWear();
        }
    }

    private void shopWear() {
        if (mCurSelectEffect == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "medal");
            jsonObject.put("effectId", mCurSelectEffect.getEffectId());
            // The reply handler checks for a live Activity first because the fragment may have
            // been detached by the time the reply arrives; views are then touched only inside
            // runOnUiThread.
            XQApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse.getError() == 0) {
                                // A "medal" object in the reply replaces the saved JSON, so the
                                // next getData sees the server's state; if it is absent, the old
                                // value stays.
                                JSONObject jsonObject1 = message.getBodyJson().optJSONObject("medal");
                                if (jsonObject1 != null) {
                                    Preference.saveString(Objects.requireNonNull(getActivity()), "KEY_PERSONAL_GET_MEDAL", jsonObject1.toString());
                                }
                                // The local flags are updated from mCurSelectEffect, not from the
                                // reply body.
                                shopData();
                            } else {
                                ToastUtil.show(getContext(), ParseErrorUtil.parseError(baseResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // This catch only covers building and sending the request; exceptions inside the reply
            // handler are not caught here.
            e.printStackTrace();
            ToastUtil.show(getActivity(), "网络连接异常");
        }
    }

    /**
     * Enforces a single worn medal: the item whose id matches mCurSelectEffect gets true, and
     * every other item gets false.
     */
    private void shopData() {
        ToastUtil.show(getActivity(),"装备成功");
        for (int i = 0; i < mList.size(); i++) {
            ConfigResponse.EffectShop bean = mList.get(i);
            if (bean.getEffectId().equals(mCurSelectEffect.getEffectId())) {
                bean.setWear(true);
            } else {
                bean.setWear(false);
            }
            mList.set(i, bean);
        }
        mZbCommonAdapter.setNewData(mList);
    }

    /**
     * Mirrors shopWear but calls effectUnwear, and on success clears the flags through unShopData.
     */
    private void shopUnWear() {
        if (mCurSelectEffect == null) {
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "medal");
            jsonObject.put("effectId", mCurSelectEffect.getEffectId());
            XQApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (baseResponse.getError() == 0) {
                                JSONObject jsonObject1 = message.getBodyJson().optJSONObject("medal");
                                if (jsonObject1 != null) {
                                    Preference.saveString(Objects.requireNonNull(getActivity()), "KEY_PERSONAL_GET_MEDAL", jsonObject1.toString());
                                }
                                unShopData();
                            } else {
                                ToastUtil.show(getContext(), ParseErrorUtil.parseError(baseResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getActivity(), "网络连接异常");
        }
    }

    /**
     * Clears the wear flag on every item, not just the one tapped.
     */
    private void unShopData() {
        ToastUtil.show(getActivity(),"已卸下");
        for (int i = 0; i < mList.size(); i++) {
            ConfigResponse.EffectShop bean = mList.get(i);
            bean.setWear(false);
            mList.set(i, bean);
        }
        mZbCommonAdapter.setNewData(mList);
    }
}
