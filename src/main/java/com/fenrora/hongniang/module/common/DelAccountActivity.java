/*
 * First account-cancellation screen. The confirm button shows a 15-second countdown and only opens
 * DelAccount2Activity once the countdown reaches zero. initView sets TIME to 15 and posts the
 * first delayed message. Each message on the main-looper handler lowers TIME and posts itself
 * again while TIME is still above zero. onDestroy removes pending messages so that no tick runs
 * after the screen is gone.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;

public class DelAccountActivity extends BaseActivity {
    @Override
    public int layoutResId() {
        return R.layout.activity_del_acount;
    }

    @Override
    public void parseIntent() {

    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,DelAccountActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    private Button btn_confirm;

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.header_title)).setText("注销账号");

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // only clickable once the countdown has finished
                if(TIME == 0){
                    DelAccount2Activity.startActivity(DelAccountActivity.this);
                }
            }
        });

        // The countdown goes 15, 14, and so on, one per second. At the 15th tick TIME reaches 0,
        // the label drops its count, and clicks go through.
        TIME = 15;
        btn_confirm.setText(String.format("申请注销（%sS）",TIME));

        countHandler.sendEmptyMessageDelayed(0,1000);


    }

    /**
     * This field is shared by the click listener and the handler. Both run on the main thread.
     */
    private int TIME;

    private Handler countHandler= new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // TIME is lowered before the check, so the tick that brings it from 1 to 0 sets the
            // final label and posts no further message.
            TIME--;

            if(TIME>0){
                btn_confirm.setText(String.format("申请注销（%sS）",TIME));
                countHandler.sendEmptyMessageDelayed(0,1000);
            }else {
                btn_confirm.setText("申请注销");
            }
        }
    };

    @Override
    protected void onDestroy() {
        if(countHandler!=null){
            // Removing every pending message stops the self-reposting loop. Without this, a tick
            // could update the button of a destroyed activity.
            countHandler.removeCallbacksAndMessages(null);
            countHandler = null;
        }
        super.onDestroy();
    }
}
