/*
 * Shows a fixed screen of images with a back button: initView finds eight ImageViews in
 * activity_ten and loads a drawable into each through ImageUtil.showImg, and the back button calls
 * onBackPressed.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.ImageUtil;

public class TenActivity extends BaseActivity {
    /**
     * Opens the screen with a bare Intent that carries no extras, which is why parseIntent has
     * nothing to read.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TenActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The incoming flag is ignored, so BaseActivity always receives false whatever value it
        // asked for.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View btn_back = findViewById(R.id.btn_back);
        ImageView item_tag1 =  findViewById(R.id.item_tag1);
        ImageView item_tag3 = findViewById(R.id.item_tag3);
        ImageView item_tag6 = findViewById(R.id.item_tag6);
        ImageView item_tag8 = findViewById(R.id.item_tag8);
        ImageView item_tag9 =  findViewById(R.id.item_tag9);
        ImageView item_tag12 = findViewById(R.id.item_tag12);
        ImageView item_tag14 =  findViewById(R.id.item_tag14);
        ImageView item_tag15 =  findViewById(R.id.item_tag15);
        // All eight images are local drawable resources set once here, so the screen never changes
        // after it is built.
        ImageUtil.showImg(this, R.drawable.top10, item_tag1, false);
        ImageUtil.showImg(this, R.drawable.bang10, item_tag3, false);
        // The same drawable is loaded into both item_tag3 and item_tag9.
        ImageUtil.showImg(this, R.drawable.bang10, item_tag9, false);
        ImageUtil.showImg(this, R.drawable.reward101, item_tag6, false);
        ImageUtil.showImg(this, R.drawable.reward102, item_tag8, false);
        ImageUtil.showImg(this, R.drawable.reward103, item_tag12, false);
        ImageUtil.showImg(this, R.drawable.reward104, item_tag14, false);
        ImageUtil.showImg(this, R.drawable.bottom10, item_tag15, false);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_ten;
    }

}
