/*
 * startActivity puts the file path in the Intent, and parseIntent reads it before initView decodes
 * that file into the shared bitmap field. clip later crops from the same bitmap. If decoding
 * fails, the screen closes before anything is shown.
 */
package com.fenrora.hongniang.module.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Crops a picked picture to the centred square of its shorter side. Confirming saves the square as
 * a JPEG in the cache folder and posts its path as event 40048, which the avatar upload picks up;
 * cancelling just closes the screen.
 */
public class ClipImageActivity extends BaseActivity {

    private String path;
    private Bitmap bitmap;

    public static void startActivity(Context context, String path) {
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
    }

    @Override
    public void initView() {
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("裁剪图片");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        ImageView iv_image = findViewById(R.id.iv_image);
        bitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null for a missing or undecodable file; finishing and returning here
        // keeps the null bitmap out of setImageBitmap.
        if (bitmap == null) {
            ToastUtil.show(this, "图片读取失败");
            finish();
            return;
        }
        iv_image.setImageBitmap(bitmap);
    }

    private void clip() {
        // The square side is the shorter edge, and each offset is half the leftover. Example:
        // 1200x800 gives size 800, x (1200-800)/2 = 200 and y 0, so columns 200 to 999 are kept.
        // With 801x800, integer division makes x 0, so the rightmost column is dropped.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // The millisecond timestamp gives each crop a new file name; earlier crop files are not
        // removed here.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths. On failure the toast shows, no event
        // is posted and the screen stays open for another try.
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            ToastUtil.show(this, "图片保存失败");
            return;
        }
        // Posted only after the stream has closed, so the file is fully written when a receiver
        // opens the path.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AVATAR_CONTENT, file.getAbsolutePath()));
        finish();
    }
}
