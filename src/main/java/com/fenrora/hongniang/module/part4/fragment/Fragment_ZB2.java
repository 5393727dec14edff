/*
 * Shows the user's avatar with its mask and head-effect overlays, plus a three-column grid of
 * owned head effects that can each be worn or taken off. onCreateView registers with EventBus,
 * draws the avatar and overlays, and builds the adapter over mList. onResume then fills mList
 * through getData from the JSON stored under "key_shop_avatar". Tapping an item sends an
 * effectWear or effectUnwear request with type "head". A successful reply overwrites that stored
 * JSON and posts an event, which onEvent handles on the main thread to update the wear flags and
 * redraw the overlays.
 */
package com.fenrora.hongniang.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.StoreTypeZB2Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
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

public class Fragment_ZB2 extends Fragment {

    /**
     * Fragment_ZB3 uses the same tag, so log lines from both fragments appear under one name.
     */
    private final static String TAG = "Fragment_ZB";
    /**
     * Set in onAttach and used later by preference reads, image loading and toasts, including
     * inside request callbacks.
     */
    private Context activity;
    private RecyclerView recyclerView;

    private ImageView item_icon_mask;
    private ImageView item_icon_tag;

    /**
     * The same instance is handed to the adapter in onCreateView, so it is mutated in place and
     * then passed to setData. It is null until onCreateView runs, which is why getData is only
     * called from onResume.
     */
    private ArrayList<ConfigResponse.EffectShop> mList;
    private StoreTypeZB2Adapter adapter;

    private View layout_empty;

    /**
     * Holds the last tapped item. onEvent compares against it when a wear success arrives to
     * decide which item becomes the worn one.
     */
    private ConfigResponse.EffectShop curBean;

    public static Fragment_ZB2 newInstance(Bundle bundle) {
        Fragment_ZB2 fragment = new Fragment_ZB2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    /**
     * Rebuilds mList from the stored JSON. The "wear" key holds the worn effectId; every other key
     * is an effectId mapped to a time. On any exception the list is cleared and the empty layout
     * is shown.
     */
    private void getData() {
        mList.clear();
        // If the value is missing or not valid JSON, the JSONObject constructor throws and the
        // catch block shows the empty layout.
        String shop = Preference.getString(activity, "key_shop_avatar");

        try {
            JSONObject jsonObject = new JSONObject(shop);
            Iterator<String> iterator = jsonObject.keys();
            // The "wear" key can come at any point in the key order, so matching it to an item
            // waits until the loop has finished.
            String wear = null;
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wear = jsonObject.getString("wear");
                } else {
                    // Every other key is looked up in the shop configuration; keys with no entry
                    // there, or whose entry has no "id", are skipped.
                    JSONObject shopBean = DataUtil.getShopBean(activity, key);
                    if (shopBean == null) {
                        continue;
                    }
                    if (shopBean.isNull("id")) {
                        continue;
                    }
                    ConfigResponse.EffectShop bean = gson.fromJson(shopBean.toString(), ConfigResponse.EffectShop.class);
                    // If one value is not numeric, getLong throws and the catch clears the whole
                    // list, not just this entry.
                    long time = jsonObject.getLong(key);
                    Log.d(TAG, "getData:time== " + time);
                    //判断时间是否有效期内
                    if (FormatUtil.isNotEmpty(bean.getEffectId()) && !"colorHat".equals(bean.getSource())) {
                        // An item is kept only if its stored time is later than now or is exactly
                        // 10000. For example, a time 1000 ms before now drops the item. Items with
                        // an empty effectId or with source "colorHat" are never kept, whatever
                        // their time.
                        if (time > System.currentTimeMillis() || time == 10000) {
                            bean.setTime(time);
                            Log.d(TAG, "getData: bean==" + bean.toString());
                            mList.add(bean);
                        }
                    }
                }
            }
            // If the JSON had no "wear" key, wear stays null and equals(null) is false, so no item
            // is marked as worn.
            for (int i = 0; i < mList.size(); i++) {
                ConfigResponse.EffectShop effectShop = mList.get(i);
                if (effectShop.getEffectId().equals(wear)) {
                    effectShop.setWear(true);
                }
                mList.set(i, effectShop);
            }
            Log.d(TAG, "getData: " + mList.size());
            adapter.setData(mList);
            // The empty layout and the grid are toggled so that exactly one of them is visible.
            if (mList.size() == 0) {
                layout_empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                layout_empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d(TAG, "getData: Error==" + e.getMessage());
            mList.clear();
            adapter.setData(mList);
            layout_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Draws two overlays. The mask shows only for head tags "17" to "20", each mapped to its own
     * drawable. The tag icon prefers the worn effect's picture from the shop configuration and
     * otherwise falls back to the head tag. For example, headTag "18" with no worn effect shows
     * ic_mask_2 and hides the tag icon, because "18" reaches the default case of the second
     * switch.
     */
    private void showAvatar() {
        ConfigResponse.EffectShop headData = DataUtil.getHeadData(activity);
        String effectId = null;
        if (headData != null) {
            effectId = headData.getEffectId();
        }
        String headTag = Preference.getString(activity, "key_head_tag");

        if (FormatUtil.isNotEmpty(headTag) && ("17".equals(headTag) || "18".equals(headTag) || "19".equals(headTag) || "20".equals(headTag))) {
            item_icon_mask.setVisibility(View.VISIBLE);
            switch (headTag) {
                case "17":
                    ImageUtil.showImg(activity, R.drawable.ic_mask_0, item_icon_mask, false);
                    break;
                case "18":
                    ImageUtil.showImg(activity, R.drawable.ic_mask_2, item_icon_mask, false);
                    break;
                case "19":
                    ImageUtil.showImg(activity, R.drawable.ic_mask_3, item_icon_mask, false);
                    break;
                case "20":
                    ImageUtil.showImg(activity, R.drawable.ic_mask_1, item_icon_mask, false);
                    break;
            }
        } else {
            item_icon_mask.setVisibility(View.GONE);
        }

        // A worn effect takes priority over the head tag. Its "pic" value is appended to the
        // effect image path.
        if (FormatUtil.isNotEmpty(effectId)) {
            item_icon_tag.setVisibility(View.VISIBLE);
            JSONObject data = DataUtil.getShopBean(activity, effectId);
            String pic = data.optString("pic");
            ImageUtil.showImg(activity, "https://cdn.example/pic/effect/" + pic, item_icon_tag, false);
        } else if (FormatUtil.isNotEmpty(headTag)) {
            item_icon_tag.setVisibility(View.VISIBLE);
            switch (headTag) {
                case "7":
                    ImageUtil.showImg(activity, R.drawable.ic_head_type7, item_icon_tag, false);
                    break;
                case "8":
                    ImageUtil.showImg(activity, R.drawable.ic_head_type8, item_icon_tag, false);
                    break;
                case "9":
                    ImageUtil.showImg(activity, R.drawable.ic_head_type9, item_icon_tag, false);
                    break;
                case "13":
                    ImageUtil.showImg(activity, R.drawable.ic_head_type13, item_icon_tag, false);
                    break;
                case "14":
                    ImageUtil.showImg(activity, R.drawable.ic_head_type14, item_icon_tag, false);
                    break;
                case "15":
                    ImageUtil.showImg(activity, R.drawable.ic_head_type15, item_icon_tag, false);
                    break;
                case "16":
                    ImageUtil.showImg(activity, R.drawable.ic_head_type16, item_icon_tag, false);
                    break;
                default:
                    item_icon_tag.setVisibility(View.GONE);
                    break;
            }
        } else {
            item_icon_tag.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists. The two calls must stay paired, because EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_zb2, container, false);
        item_icon_tag = view.findViewById(R.id.item_icon_tag);
        item_icon_mask = view.findViewById(R.id.item_icon_mask);
        // Called as soon as both overlay views have been found, since it touches only those two
        // views.
        showAvatar();

        layout_empty = view.findViewById(R.id.layout_empty);
        layout_empty.setOnClickListener(null);
        View tv_shop = view.findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(v -> StoreAllActivity.startActivity(activity));
        recyclerView = view.findViewById(R.id.recyclerView);
        ImageView item_icon = view.findViewById(R.id.item_icon);
        ImageView iv_headBg = view.findViewById(R.id.iv_headBg);
        // A stored avatar starting with "http" is used as a full URL; any other value is treated
        // as a file name under the avatar path. With no avatar, gender 2 selects the girl default
        // and any other value selects the boy default.
        String avatar = Preference.getString(activity, "avatar");
        int sex = Preference.getInt(activity, "userGender");
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showBlurRectImg(activity, avatar, iv_headBg, 10);
                ImageUtil.showImg(activity, avatar, item_icon, true);
            } else {
                ImageUtil.showBlurRectImg(activity, "https://cdn.example/user/avatar/v1/" + avatar, iv_headBg, 10);
                ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + avatar, item_icon, true);
            }
        } else {
            // 女：2
            if (sex == 2) {
                ImageUtil.showBlurRectImg(activity, R.drawable.default_girl, iv_headBg, 10);
                ImageUtil.showImg(activity, R.drawable.default_girl, item_icon, false);
            } else {
                ImageUtil.showBlurRectImg(activity, R.drawable.default_boy, iv_headBg, 10);
                ImageUtil.showImg(activity, R.drawable.default_boy, item_icon, false);
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        // A tap sends an unwear request if the item is already worn, and a wear request otherwise,
        // after first recording the item in curBean.
        adapter = new StoreTypeZB2Adapter(activity, mList, new OnItemClickHandler() {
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
        // Reloads on every resume, so changes saved to "key_shop_avatar" while the fragment was
        // hidden are shown.
        getData();
    }

    //穿戴
    private void shopWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "head");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(TAG, "shopBuy: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.effectWear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    // A non-zero error posts an error event with the parsed message and leaves
                    // mList and the stored JSON unchanged.
                    if (baseResponse.getError() == 0) {
                        JSONObject head = message.getBodyJson().optJSONObject("head");
                        if (head != null) {
                            Preference.saveString(activity, "key_shop_avatar", head.toString());
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_WEAR_A, message.getBodyJson().toString()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if building or sending the request throws; a failed reply is handled
            // inside onData instead.
            Log.e(TAG, "shopWear: ", e);
            ToastUtil.show(activity, "网络连接异常");
        }
    }

    //卸下
    private void shopUnWear() {
        if (curBean == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "head");
            jsonObject.put("effectId", curBean.getEffectId());
            Log.d(TAG, "shopBuy: " + jsonObject.toString());
            XQApplication.getClient().request("hall.hallHandler.effectUnwear", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());
                    if (baseResponse.getError() == 0) {
                        JSONObject head = message.getBodyJson().optJSONObject("head");
                        if (head != null) {
                            Preference.saveString(activity, "key_shop_avatar", head.toString());
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOP_UNWEAR_A, message.getBodyJson().toString()));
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

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so onEvent does not touch views that are being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent msg) {
        switch (msg.getType()) {
            case CustomEvent.EVENT_SHOP_WEAR_A:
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
                showAvatar();
                break;
            case CustomEvent.EVENT_SHOP_UNWEAR_A:
                ToastUtil.show(activity, "已卸下");
                for (int i = 0; i < mList.size(); i++) {
                    ConfigResponse.EffectShop effectShop = mList.get(i);
                    effectShop.setWear(false);
                    mList.set(i, effectShop);
                }
                adapter.setData(mList);
                showAvatar();
                break;
        }
    }
}
