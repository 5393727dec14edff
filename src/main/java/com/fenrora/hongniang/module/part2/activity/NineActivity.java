/*
 * Shows a page of seven images, each loaded from a drawable into its own ImageView through
 * ImageUtil.showImg, with a back button.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.ImageUtil;

public class NineActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean status) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_nine;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        // The seven lookups pair with the showImg calls below by position: item_tag1 gets top9 and
        // so on in order, down to item_tag7, which gets btm9.
        ImageView imageView1 = findViewById(R.id.item_tag1);
        ImageView imageView2 = findViewById(R.id.item_tag2);
        ImageView imageView3 = findViewById(R.id.item_tag3);
        ImageView imageView4 = findViewById(R.id.item_tag4);
        ImageView imageView5 = findViewById(R.id.item_tag5);
        ImageView imageView6 = findViewById(R.id.item_tag6);
        ImageView imageView7 = findViewById(R.id.item_tag7);
        // Each call passes this activity, the drawable id, the target view and false;
        // ImageUtil.showImg defines what the flag does.
        ImageUtil.showImg(this, R.drawable.top9, imageView1, false);
        ImageUtil.showImg(this, R.drawable.left9, imageView2, false);
        ImageUtil.showImg(this, R.drawable.header9, imageView3, false);
        ImageUtil.showImg(this, R.drawable.bang9, imageView4, false);
        ImageUtil.showImg(this, R.drawable.hn9, imageView5, false);
        ImageUtil.showImg(this, R.drawable.yq9, imageView6, false);
        ImageUtil.showImg(this, R.drawable.btm9, imageView7, false);

        // The page has no shared header; its own btn_back returns through onBackPressed.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
