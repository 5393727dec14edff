/*
 * Lists the chat bubbles the user owns in a three-column grid and toggles which one is worn.
 * getData builds the list from a JSON object cached in preferences, whose keys are effect ids
 * mapped to expiry times plus a "wear" key naming the worn id, and resolves each id through
 * DataUtil.getShopBean. Clicking an item sends a wear or unwear request depending on its current
 * flag. The reply is handled on the UI thread: on success the new bubble state is cached, every
 * item's wear flag is rewritten and the preview at the top is refreshed through updateTopData.
 */
package com.fenrora.hongniang.module.part4.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * 聊天气泡
 */
public class ChatBubbleFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRvChatBubble;
    private ZBCommonAdapter mZbCommonAdapter;
    private ArrayList<ConfigResponse.EffectShop> mList;
    private ImageView mIvChatBubble;
    private TextView mTvChatBubbleName;
    /**
     * Last clicked or currently worn bubble; the requests, the flag updates and the top preview
     * all read it.
     */
    private ConfigResponse.EffectShop mCurSelectEffect;

    public ChatBubbleFragment() {
        // Required empty public constructor
    }

    public static ChatBubbleFragment newInstance() {
        Bundle args = new Bundle();
        ChatBubbleFragment fragment = new ChatBubbleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat_bubble, container, false);
        // The list is rebuilt with each view, and getData clears it again before filling it.
        mList = new ArrayList<>();
        mRvChatBubble = view.findViewById(R.id.rv_chatBubble);
        // Three bubbles per row.
        mRvChatBubble.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mZbCommonAdapter = new ZBCommonAdapter();
        mRvChatBubble.setAdapter(mZbCommonAdapter);
        // Binding gives the adapter its RecyclerView so the empty layout can show while the list
        // has no items.
        mZbCommonAdapter.bindToRecyclerView(mRvChatBubble);
        mZbCommonAdapter.setEmptyView(R.layout.layout_empty_view);
        mZbCommonAdapter.setOnItemClickListener(this);

        mIvChatBubble = view.findViewById(R.id.iv_chatBubble);
        mTvChatBubbleName = view.findViewById(R.id.tv_chatBubble_title);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    private void getData() {
        mList.clear();
        // Stored as an object such as {"id1": expiry, "wear": "id1"}; a missing or malformed value
        // makes the JSON parse throw and skips the rest.
        String bubbleJson = Preference.getString(Objects.requireNonNull(getActivity()), "KEY_PERSONAL_GET_BUBBEL");
        try {
            JSONObject object = new JSONObject(bubbleJson);
            Iterator<String> iterator = object.keys();
            String wear = null;
            Gson gson = new Gson();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // "wear" holds the id of the worn bubble rather than an expiry, so it is kept
                // aside instead of being resolved as an item.
                if ("wear".equals(key)) {
                    wear = object.getString("wear");
                } else {
                    JSONObject shopObject = DataUtil.getShopBean(getActivity(), key);
                    if (shopObject != null) {
                        ConfigResponse.EffectShop bean = gson.fromJson(shopObject.toString(), ConfigResponse.EffectShop.class);
                        // The stored value for an id is its expiry time in milliseconds.
                        long time = object.getLong(key);
                        if (FormatUtil.isNotEmpty(bean.getEffectId())) {
                            // Keeps items whose expiry is still in the future or equals 10000
                            // exactly; e.g. with "now" at 5000000, values 9000000 and 10000 are
                            // kept and 4000000 is dropped.
                            if (time > System.currentTimeMillis() || time == 10000) {
                                bean.setTime(time);
                                mList.add(bean);
                            }
                        }
                    }
                }
            }
            // Marking is done after the loop because the "wear" key can come before or after the
            // item ids in the key order.
            for (int i = 0; i < mList.size(); i++) {
                ConfigResponse.EffectShop bean = mList.get(i);
                if (bean.getEffectId().equals(wear)) {
                    bean.setWear(true);
                    mCurSelectEffect = bean;
                    updateTopData();
                }
                mList.set(i, bean);
            }
            mZbCommonAdapter.setNewData(mList);
        } catch (Exception e) {
            // On a parse failure the adapter keeps its previous data.
            e.printStackTrace();
        }
    }

    /**
     * Shows the preview picture and name only when the selected bubble is worn; with no selection
     * or an unworn one both views are hidden.
     */
    private void updateTopData() {
        if (mCurSelectEffect != null) {
            if (mCurSelectEffect.isWear()) {
                mIvChatBubble.setVisibility(View.VISIBLE);
                mTvChatBubbleName.setVisibility(View.VISIBLE);
                // The preview picture name is appended to this fixed base path.
                String img = "https://a-cdn.example/pic/effect/";
                ImageUtil.showImg(getActivity(), img + mCurSelectEffect.getPreviewPic(), mIvChatBubble);
                mTvChatBubbleName.setText(mCurSelectEffect.getName());
            } else {
                mIvChatBubble.setVisibility(View.GONE);
                mTvChatBubbleName.setVisibility(View.GONE);
            }
        } else {
            mIvChatBubble.setVisibility(View.GONE);
            mTvChatBubbleName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click toggles: a worn bubble is taken off, any other bubble is put on.
        mCurSelectEffect = mList.get(position);
        if (mCurSelectEffect.isWear()) {
            shopUnWear();
        } else {
            shopWear();
        }
    }

    private void shopWear() {
        if (mCurSelectEffect == null) {
            return;
        }
        try {
            JSONObject mBody = new JSONObject();
            // Uses the same "bubbel" spelling as the reply field and preference data read below.
            mBody.put("type", "bubbel");
            mBody.put("effectId", mCurSelectEffect.getEffectId());
            XQApplication.getClient().request("hall.hallHandler.effectWear", mBody.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    // Switches to the UI thread before touching views and the adapter.
                    // A reply that arrives after the fragment has detached is ignored.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse mResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (mResponse.getError() == 0) {
                                JSONObject object = message.getBodyJson().optJSONObject("bubbel");
                                if (object != null) {
                                    // Caching the returned bubble object lets the next getData
                                    // show the updated ownership and worn state.
                                    Preference.saveString(activity, "KEY_PERSONAL_GET_BUBBEL", object.toString());
                                }
                                // Runs only after the server accepts, so the grid never shows a
                                // bubble as worn when the request failed.
                                shopData();
                            } else {
                                ToastUtil.show(getContext(), ParseErrorUtil.parseError(mResponse.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Building or sending the request failed, so nothing changed locally.
            e.printStackTrace();
            ToastUtil.show(getActivity(), "网络连接异常");
        }
    }

    private void shopData() {
        ToastUtil.show(getActivity(), "装备成功");
        // Exactly one bubble ends up worn: the one whose id matches the selection.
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
        updateTopData();
    }

    private void shopUnWear() {
        if (mCurSelectEffect == null) {
            return;
        }
        try {
            JSONObject mBody = new JSONObject();
            mBody.put("type", "bubbel");
            mBody.put("effectId", mCurSelectEffect.getEffectId());
            // Same body as shopWear, sent to the unwear route.
            XQApplication.getClient().request("hall.hallHandler.effectUnwear", mBody.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message message) {
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse mResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            if (mResponse.getError() == 0) {
                                // The reply's bubble object replaces the cached one, just as after
                                // a wear.
                                JSONObject object = message.getBodyJson().optJSONObject("bubbel");
                                if (object != null) {
                                    Preference.saveString(activity, "KEY_PERSONAL_GET_BUBBEL", object.toString());
                                }
                                unShopData();
                            } else {
                                ToastUtil.show(getContext(), ParseErrorUtil.parseError(mResponse.getError()));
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

    private void unShopData() {
        ToastUtil.show(getActivity(), "已卸下");
        // Every flag is cleared; mCurSelectEffect still points to the clicked bubble, whose flag
        // is now false, so updateTopData hides the preview.
        for (int i = 0; i < mList.size(); i++) {
            ConfigResponse.EffectShop bean = mList.get(i);
            bean.setWear(false);
            mList.set(i, bean);
        }
        mZbCommonAdapter.setNewData(mList);
        updateTopData();
    }
}
