/*
 * Shows a static screen of event entries. initView, run as part of the BaseActivity setup, styles
 * the header, loads a fixed set of remote images and wires three tappable entries, and onClick
 * routes each tap. Two of the taps open other screens. The third only posts an EventBus event for
 * a subscriber elsewhere to act on.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class ActivityAllActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes any Context. The intent carries no extras, which matches the empty parseIntent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivityAllActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The incoming argument is ignored and false is always passed up, so this screen never
        // fits system windows, whatever the base class requests.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_activity_all;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        final ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundColor(getResources().getColor(R.color.navigation_header_ac_all));
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("春节活动集合");
        header_title.setTextColor(Color.WHITE);
        // The back button's image is replaced with this screen's own drawable, loaded through
        // ImageUtil like the images below.
        ImageUtil.showImg(this, R.drawable.ic_ac_all8, header_back, false);
        View tv_jk = findViewById(R.id.tv_jk);
        View tv_zd = findViewById(R.id.tv_zd);
        View tv_qf = findViewById(R.id.tv_qf);
        tv_jk.setOnClickListener(this);
        tv_zd.setOnClickListener(this);
        tv_qf.setOnClickListener(this);
        ImageView iv_tag1 = findViewById(R.id.iv_tag1);
        ImageView iv_tag2 = findViewById(R.id.iv_tag2);
        ImageView iv_tag3 = findViewById(R.id.iv_tag3);
        ImageView iv_tag4 = findViewById(R.id.iv_tag4);
        ImageView iv_tag5 = findViewById(R.id.iv_tag5);
        ImageView iv_tag6 = findViewById(R.id.iv_tag6);
        ImageView iv_tag7 = findViewById(R.id.iv_tag7);
        // Each of the seven image views, iv_tag1 to iv_tag7, gets one fixed remote image, loaded
        // with the same false flag used for the back icon.
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_activityAll_head.png", iv_tag1, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_activity_collectCard1.png", iv_tag2, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_activity_redPack1.png", iv_tag3, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_activity_hitEgg.png", iv_tag4, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_activity_light.png", iv_tag5, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_activity_gift.png", iv_tag6, false);
        ImageUtil.showImg(this, "https://cdn.example/pic/bg/xq_activityAll_foot.png", iv_tag7, false);
    }

    @Override
    public void onClick(View v) {
        // A tap on tv_jk opens NewYearActivity, and a tap on tv_qf opens BlessActivity. tv_zd
        // starts no screen here; it only posts EVENT_TO_RECOMMEND, so what happens next depends on
        // whichever subscriber handles that event.
        switch (v.getId()) {
            case R.id.tv_jk:
                NewYearActivity.startActivity(this);
                break;
            case R.id.tv_qf:
                BlessActivity.startActivity(this);
                break;
            case R.id.tv_zd:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TO_RECOMMEND));
                break;
            default:
                break;
        }
    }
}
