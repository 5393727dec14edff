/*
 * Shows the result after a VIP payment: the purchased day count from the launch intent and the
 * expiry date read from the stored "key_vip_time". Every time the screen resumes it posts a
 * CustomEvent of type 21002 on EventBus. When an event of type 23001 arrives, it reads the stored
 * expiry again and redisplays it. The EventBus registration made in initView is removed in
 * onDestroy.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP支付成功页面
 */
public class VipPaySuccessActivity extends BaseActivity {

    /**
     * Day count from the intent, 0 when the extra is missing.
     */
    private int goodsCount;
    private String goodsPrice;
    private String goodsType;
    /**
     * Kept as a field because onEvent rewrites its text after creation.
     */
    private TextView tv_goods_price;

    /**
     * The type, count and price travel as intent extras that parseIntent reads back under the same
     * keys.
     */
    public static void startActivity(Context context, String type, int goodsCount, String goodsPrice) {
        Intent intent = new Intent(context, VipPaySuccessActivity.class);
        intent.putExtra("goodsType", type);
        intent.putExtra("goodsCount", goodsCount);
        intent.putExtra("goodsPrice", goodsPrice);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean need) {
        boolean fitsSystemWindows = false; //true为沉浸式状态栏，false为非沉浸式状态栏
        super.setFitsSystemWindows(fitsSystemWindows);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_vip_pay_success;
    }

    @Override
    public void parseIntent() {
        goodsCount = getIntent().getIntExtra("goodsCount", 0);
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsType = getIntent().getStringExtra("goodsType");
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        TextView tv_goods_count = findViewById(R.id.tv_goods_count);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        header_title.setText("支付结果");

        tv_goods_count.setText(String.format("您已成功开通VIP会员（%s天）", goodsCount));
        // Shows the expiry stored at this moment; onEvent updates it when a later event arrives.
        tv_goods_price.setText(String.format("%s到期", FormatUtil.formatTime2(Preference.getLong(this, "key_vip_time"))));

        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 通知刷新用户信息
        EventBus.getDefault().post(new CustomEvent(21002));
    }

    /**
     * 消息更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int eventCode = event.getType();
        if (eventCode == 23001) { // 支付成功
            // Reads the stored time again, so the label shows the new expiry once the stored value
            // has changed.
            tv_goods_price.setText(String.format("%s到期", FormatUtil.formatTime2(Preference.getLong(this, "key_vip_time"))));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
