/*
 * Shows a payment result page with the product count and price passed in the intent. When a reward
 * object was passed as well, a reward dialog is set up on top. The two start methods differ only
 * in whether that reward object goes into the intent. parseIntent reads all four extras before
 * initView builds the page from them.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.response.socketResponse.OnItemRewardBean;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.widget.ActiveRewardDialog;

import org.greenrobot.eventbus.EventBus;

public class AliPaySuccessActivity extends BaseActivity {

    private int goodsCount;
    private String goodsPrice, goodsType;
    private OnItemRewardBean mOnItemRewardBean;

    public static void startActivity(Context context, String goodsType, int goodsCount, String goodsPrice, OnItemRewardBean onItemRewardBean) {
        Intent intent = new Intent(context, AliPaySuccessActivity.class);
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("goodsCount", goodsCount);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("onItemRewardBean", onItemRewardBean);
        context.startActivity(intent);
    }

    /**
     * Without the reward extra, parseIntent reads null, and no reward dialog is set up.
     */
    public static void startActivity(Context context, String goodsType, int goodsCount, String goodsPrice) {
        Intent intent = new Intent(context, AliPaySuccessActivity.class);
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("goodsCount", goodsCount);
        intent.putExtra("goodsPrice", goodsPrice);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindow) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // A missing count reads as 0. A missing price or type reads as null, and a null type takes
        // the non-point branch.
        goodsCount = getIntent().getIntExtra("goodsCount", 0);
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsType = getIntent().getStringExtra("goodsType");
        // Read back as Serializable, the same way the first start method stored it.
        mOnItemRewardBean = (OnItemRewardBean) getIntent().getSerializableExtra("onItemRewardBean");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_ali_pay_success;
    }

    @Override
    public void initView() {
        TextView tv_goods_count = findViewById(R.id.tv_goods_count);
        TextView tv_goods_price = findViewById(R.id.tv_goods_price);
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

        // Only goodsType "point" gets the white back icon, the white title and the drawable
        // header, and any other type uses the navigation_header color and the other product label.
        // The count ends the label, so a count of 30 ends it with *30.
        if ("point".equals(goodsType)) {
            header_back.setImageResource(R.drawable.icon_header_back_white);
            header_title.setTextColor(Color.WHITE);
            layout_header.setBackgroundResource(R.drawable.bg_header_new);
            tv_goods_count.setText(String.format("商品名称：点数*%s", goodsCount));
        } else {
            layout_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
            tv_goods_count.setText(String.format("商品名称：爱心*%s", goodsCount));
        }
        // The price string goes in as given, so a price of "6" shows as ¥ 6元.
        tv_goods_price.setText(String.format("¥ %s元", goodsPrice));

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (mOnItemRewardBean != null) {
            // The dialog gets the reward through setDataAndEvent with ACTIVE_ON_ITEM_REWARD. No
            // show call is made here.
            ActiveRewardDialog activeRewardDialog = new ActiveRewardDialog(this);
            if (activeRewardDialog.isShowing()) {
                activeRewardDialog.dismiss();
            }
            activeRewardDialog.setDataAndEvent(ActiveRewardDialog.ACTIVE_ON_ITEM_REWARD, mOnItemRewardBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, not just the first, so subscribers receive it again each time
        // the user comes back to this page.
        EventBus.getDefault().post(new CustomEvent(21002));
    }
}
