/*
 * Shows the pass or fail outcome of face verification. The outcome arrives as intent extras
 * written by startActivity and read in parseIntent. initView binds the views and calls showResult
 * to fill them. The back button posts EVENT_AUTH_SUCCESS2 before going back, so that a
 * LiveRZAuthActivity still open beneath can close. The screen registers with EventBus in initView
 * and unregisters in onDestroy.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRZResultActivity extends BaseActivity implements UserView {
    TextView header_title, tv_result, tv_result_tip, tv_result_fun;
    UserPresenter userPresenter;
    ImageView iv_result;
    String mResult;
    /**
     * Defaults to false when the extra is missing, so the screen then shows the failure layout.
     */
    boolean mSuccess;

    @Override
    public void success(int type, Object obj) {
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * The extra keys written here must match the ones parseIntent reads.
     */
    public static void startActivity(Context context, boolean result, String msg) {
        Intent intent = new Intent(context, LiveRZResultActivity.class);
        intent.putExtra("mSuccess", result);
        intent.putExtra("mResult", msg);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        mSuccess = getIntent().getBooleanExtra("mSuccess", false);
        mResult = getIntent().getStringExtra("mResult");
    }

    @Override
    public void initView() {
        View header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting before onBackPressed lets a listening LiveRZAuthActivity close as this
                // screen leaves.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AUTH_SUCCESS2));
                LiveRZResultActivity.this.onBackPressed();
            }
        });
        header_title = findViewById(R.id.header_title);
        header_title.setText("实名认证");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The register call is paired with unregister in onDestroy; onEvent is the subscriber
        // method EventBus finds on this class.
        EventBus.getDefault().register(this);
        iv_result = findViewById(R.id.iv_result);
        tv_result = findViewById(R.id.tv_result);
        tv_result_tip = findViewById(R.id.tv_result_tip);
        tv_result_fun = findViewById(R.id.tv_result_fun);
        // This must run after the view lookups above, because showResult writes into those views.
        showResult(mSuccess, mResult);
    }

    /**
     * On failure, msg is inserted into the tip. For example, a msg of "超时" gives "可能原因：超时", and a
     * null msg prints as "null" through String.format.
     */
    public void showResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            tv_result.setText("认证成功");
            tv_result_fun.setText("返回");
            tv_result_tip.setText("感谢您的信任与支持");
            ImageUtil.showImg(this, R.mipmap.ic_detect_success, iv_result, false);
            // In both branches the button only calls finish; what shows next depends on the
            // screens below it in the back stack.
            tv_result_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            tv_result.setText("验证不通过");
            tv_result_tip.setText(String.format("可能原因：%s", msg));
            tv_result_fun.setText("重新认证");
            ImageUtil.showImg(this, R.mipmap.ic_detect_fail, iv_result, false);
            tv_result_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter and the EventBus registration made in initView are both released here.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        int type = customEvent.getType();
        switch (type) {

        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_live_rz_result;
    }
}
