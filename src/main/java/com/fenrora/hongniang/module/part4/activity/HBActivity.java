/*
 * Shows the list of reward entries that the presenter returns for the VIP reward request. initView
 * wires the header and the wallet button, builds the RecyclerView over mList, and only then calls
 * getVipReward. The reply reaches success as a JSON array string, which is parsed into HBResponse
 * objects and handed to the adapter. The presenter is attached in initView and detached in
 * onDestroy.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.HBAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.HBResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class HBActivity extends BaseActivity implements UserView {
    /**
     * The adapter is built around this same list instance, and setData is always passed this
     * instance back after it is refilled.
     */
    private ArrayList<HBResponse> mList;
    private HBAdapter adapter;
    private UserPresenter userPresenter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HBActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void success(int type, Object obj) {
        // Only a GET_VIP_REWARD reply carrying a String is handled; any other type or payload is
        // ignored.
        if (type == GET_VIP_REWARD && obj instanceof String) {
            try {
                // The list is cleared before parsing. If parsing throws partway, the list is
                // emptied again and the adapter is told.
                mList.clear();
                String selectStr = (String) obj;
                JSONArray jsonArray = new JSONArray(selectStr);
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is turned back into JSON text and parsed on its own, so
                    // an array of three objects yields three entries in the same order. An input
                    // of "[]" leaves the list empty.
                    HBResponse response = gson.fromJson(jsonArray.get(i).toString(), HBResponse.class);
                    mList.add(response);
                }
                adapter.setData(mList);
            } catch (Exception e) {
                // Reached on malformed JSON or on an element that Gson cannot map to HBResponse.
                mList.clear();
                adapter.setData(mList);
                ToastUtil.show(this, "数据解析失败");
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        // The argument is ignored and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(Color.WHITE);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBActivity.this.onBackPressed();
            }
        });
        header_title.setText("领取红包");

        findViewById(R.id.btn_go_to_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish so that a subscriber elsewhere can switch to
                // the wallet while this screen closes.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_TO_WALLET));
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The list and the adapter are created before getVipReward is called below, so both exist
        // when the reply arrives.
        mList = new ArrayList<>();
        recyclerView.setAdapter(adapter = new HBAdapter(this, mList));

        userPresenter.getVipReward();
    }

    @Override
    protected void onDestroy() {
        // Detaching first stops presenter callbacks from reaching this activity while it is being
        // destroyed.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_wallet_hb;
    }
}
