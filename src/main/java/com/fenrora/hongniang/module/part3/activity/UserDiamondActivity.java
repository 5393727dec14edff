/*
 * Shows diamond recharge options and starts a payment for the one tapped. initView asks the server
 * for the current balance through the app client, stores it in Preference under "diamond" when the
 * reply has no error, and then calls parseCharge on the UI thread. parseCharge reads the packages
 * from a raw JSON resource and builds a list with a balance row first and an empty row last, which
 * backs the ChargeAdapter. EventBus diamond updates rewrite the balance row from Preference.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChargeAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.activity.ConsumptionRecordActivity;
import com.fenrora.hongniang.module.common.PayActivity;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserDiamondActivity extends BaseActivity implements View.OnClickListener {
    private ChargeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Once built it holds a balance row at index 0, then one Charge per raw JSON entry, then an
     * empty Charge; it stays null until parseCharge succeeds.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Intent extra key shared by startActivity and parseIntent.
     */
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";

    public static void startActivity(Context context) {
        Intent i = new Intent(context, UserDiamondActivity.class);
        context.startActivity(i);
    }

    public static void startActivity(Context context, int moneyType) {
        Intent i = new Intent(context, UserDiamondActivity.class);
        i.putExtra(PARAMS_MONEY_TYPE, moneyType);
        context.startActivity(i);
    }

    /**
     * Defaults to 1 when no extra is given and is passed unchanged to PayActivity.
     */
    private int mMoneyType = 1;

    @Override
    protected void setFitsSystemWindows(boolean needSetFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Builds the list and adapter from scratch on each call; any read or parse failure leaves both
     * unset.
     */
    private void parseCharge() {
        try (InputStream is = getResources().openRawResource(R.raw.charge)) {//获得放在Raw中的二进制文件
            byte[] buffer = new byte[is.available()];//获得文件的长度，使用其可以创建字节数组
            is.read(buffer);//得到字节数组
            String result = new String(buffer);//将字节数组转换为字符串
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            // This row carries the stored balance.
            chargeList.add(new Charge());
            chargeList.get(0).setDiamond(Preference.getInt(this, "diamond"));
            for (int i = 0; i < jsonArray.length(); i++) {
                Charge charge = gson.fromJson((jsonArray.get(i).toString()), Charge.class);
                chargeList.add(charge);
            }
            // Empty trailing row, so the list always has at least two entries.
            chargeList.add(new Charge());
            adapter = new ChargeAdapter(this, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Position indexes chargeList directly, balance and trailing rows included,
                    // and forwards that row's id, price and diamond count with "diamond" and
                    // mMoneyType.
                    PayActivity.startActivity(UserDiamondActivity.this, chargeList.get(position).getId(),
                            "diamond", chargeList.get(position).getPrice(), chargeList.get(position).getDiamond(), mMoneyType);
                }
            });
            recyclerView.setAdapter(adapter);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void initView() {
        View llHeader = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);
        ImageView ivRight = findViewById(R.id.header_right);
        ivRight.setImageResource(R.mipmap.icon_consumption);
        ivRight.setOnClickListener(this);
        llHeader.setBackgroundColor(getResources().getColor(R.color.navigation_header));

        header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("爱心购买");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends an empty JSON object; the list is built only after the reply, so it shows the
            // refreshed balance.
            XQApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    String s = message.getBodyJson().toString();
                    BaseResponse baseResponse = new Gson().fromJson(s, BaseResponse.class);
                    // Only an error value of 0 updates the stored balance; otherwise the earlier
                    // stored value is shown.
                    if (baseResponse.getError() == 0) {
                        Preference.saveInt(UserDiamondActivity.this, "diamond", baseResponse.getDiamond());
                    }
                    // parseCharge sets the RecyclerView adapter, so it is moved from the network
                    // callback onto the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseCharge();
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If sending the request throws, the list is built at once from the stored balance.
            parseCharge();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_DIAMOND_UPDATE:
                // Guards against an update that arrives before parseCharge has built the list and
                // adapter.
                if (adapter != null && chargeList != null&&chargeList.get(0)!=null) {
                    chargeList.get(0).setDiamond(Preference.getInt(this, "diamond"));
                    adapter.setData(chargeList);
                }
                break;

            // Re-posts EVENT_DIAMOND_UPDATE, so the refresh runs through the branch above.
            case 20076:

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIAMOND_UPDATE));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right:
                ConsumptionRecordActivity.start(this);
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_diamond;
    }
}
