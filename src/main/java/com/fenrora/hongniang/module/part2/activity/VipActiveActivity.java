/*
 * Shows a static VIP promotion page. initView styles the shared header, loads three remote banner
 * images and two local button images, and wires each button to PayVipActivity with its own plan.
 * The page holds no state and reads nothing from its intent.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.common.PayVipActivity;
import com.fenrora.hongniang.util.ImageUtil;

public class VipActiveActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VipActiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_vip_active;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View header = findViewById(R.id.layout_header);
        View btnBack = findViewById(R.id.header_back);
        TextView tvTitle = findViewById(R.id.header_title);
        header.setBackgroundColor(0xFFFFFFFF);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("VIP会员，免费领取");


        ImageView tag1 = findViewById(R.id.tag1);
        ImageView tag2 = findViewById(R.id.tag2);
        ImageView tag3 = findViewById(R.id.tag3);
        ImageView tag11 = findViewById(R.id.tag11);
        ImageView tag22 = findViewById(R.id.tag22);

        // The three remote banners are loaded with showImgWithoutMemory, while the two local
        // drawables serve as tappable purchase buttons.
        ImageUtil.showImgWithoutMemory(this, String.format("%s%s", "https://cdn.example/pic/bg/", "xq_vipActivity_head.png"), tag1);
        ImageUtil.showImgWithoutMemory(this, String.format("%s%s", "https://cdn.example/pic/bg/", "xq_vipActivity_and7.png"), tag2);
        ImageUtil.showImgWithoutMemory(this, String.format("%s%s", "https://cdn.example/pic/bg/", "xq_vipActivity_and30.png"), tag3);
        ImageUtil.showImg(this, R.drawable.bg_vip_active_head3, tag11, false);
        ImageUtil.showImg(this, R.drawable.bg_vip_active_head3, tag22, false);

        tag11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan code, the price as a string and the day count are passed together:
                // "vip7", "30.00" and 7 here, and "vip30", "99.00" and 30 for the second button.
                PayVipActivity.startActivity(VipActiveActivity.this, "vip7", "30.00", 7);
            }
        });
        tag22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayVipActivity.startActivity(VipActiveActivity.this, "vip30", "99.00", 30);
            }
        });
    }
}
