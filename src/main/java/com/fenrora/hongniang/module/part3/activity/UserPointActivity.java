/*
 * Shows the point recharge options. parseCharge reads the package list from a raw JSON resource
 * and wraps it between a leading entry holding the user's current point balance and a trailing
 * blank entry. The list goes to ChargePointAdapter, and tapping a row opens PayActivity for that
 * entry. An EVENT_DIAMOND_UPDATE event refreshes the balance in the leading entry from
 * preferences.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChargePointAdapter;
import com.fenrora.hongniang.base.AgentPoint;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.PayActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class UserPointActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ChargePointAdapter adapter;
    /**
     * Index 0 is the balance entry and the last index is a blank AgentPoint; the JSON packages sit
     * between them.
     */
    private ArrayList<AgentPoint> chargeList;

    public static void startActivity(Context context) {
        Intent mIntent = new Intent(context, UserPointActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        header_back.setImageResource(R.drawable.icon_header_back_white);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_header_new);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setTextColor(Color.WHITE);
        header_title.setText("充值点数");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        parseCharge();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_DIAMOND_UPDATE:
                // The checks cover a failed parseCharge, which leaves adapter and chargeList
                // unset. The updated list is handed to the adapter again.
                if (adapter != null && chargeList != null && chargeList.get(0) != null) {
                    chargeList.get(0).setPoint(Preference.getInt(this, "key_agent_point"));
                    adapter.setData(chargeList);
                }
                break;
        }
    }

    private void parseCharge() {
        // try-with-resources closes the stream. Any exception while reading or parsing is
        // swallowed, leaving the adapter unset and the list empty or partial.
        try (InputStream inputStream = getResources().openRawResource(R.raw.agentpoint)) {
            // available() is taken as the whole length of the raw resource, and a single read
            // fills the buffer; the bytes are decoded with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String result = new String(buffer);
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            // Leading placeholder whose only value set here is the stored point balance.
            chargeList.add(new AgentPoint());
            chargeList.get(0).setPoint(Preference.getInt(this, "key_agent_point"));
            for (int i = 0; i < jsonArray.length(); i++) {
                AgentPoint point = gson.fromJson(jsonArray.get(i).toString(), AgentPoint.class);
                chargeList.add(point);
            }
            // Trailing blank entry added after the packages.
            chargeList.add(new AgentPoint());
            adapter = new ChargePointAdapter(this, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // position indexes chargeList directly, counting the leading and trailing
                    // entries. The tapped entry's id, price and point are passed with the "point"
                    // type and 202.
                    PayActivity.startActivity(UserPointActivity.this, chargeList.get(position).getId(),
                            "point",
                            chargeList.get(position).getPrice(),
                            chargeList.get(position).getPoint(), 202);
                }
            });
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        // Reuses the activity_user_diamond layout.
        return R.layout.activity_user_diamond;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
