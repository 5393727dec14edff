/*
 * Centered popup about service stopping, with two modes chosen by the constructor flag. The flag
 * sets the first button's text ("got it" or "withdraw now") and picks which Preference key holds
 * the background image name. The first button dismisses, and after the stop it also posts a
 * wallet-change event, closes other activities and opens the wallet. The second button asks the
 * server for a sign, then opens the external web page with the stored userId. Repeat taps on it
 * within 500 ms are ignored.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.module.helper.StopServerHelper;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;
import com.fenrora.hongniang.net.BaseObservable;
import com.fenrora.hongniang.net.RetrofitHelper;
import com.fenrora.hongniang.net.service.UserService;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class StopServerMainPopupView extends CenterPopupView implements View.OnClickListener {
    // 1 收入警告  2:设置为停服
    private int mFlag = 1;
    /**
     * When true the close icon is hidden, so the bottom buttons are the only way out.
     */
    private boolean mIsSend = false;

    /**
     * Time of the last accepted tap on the second button; starting at 0 lets the first tap
     * through.
     */
    private long mCurSystemTime = 0;

    public StopServerMainPopupView(Context context, int curFlag, boolean isSend) {
        super(context);
        mFlag = curFlag;
        mIsSend = isSend;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivClose = findViewById(R.id.iv_stopServerMain_close);
        ivClose.setOnClickListener(this);

        TextView tvBottomOne = findViewById(R.id.tv_stopServerMain_bottomOne);
        tvBottomOne.setOnClickListener(this);

        // Any flag other than STOP_SERVER_STATUS_BEFORE gets the withdraw text.
        tvBottomOne.setText(mFlag == StopServerHelper.STOP_SERVER_STATUS_BEFORE ? "我知道了" : "立即提现");

        findViewById(R.id.tv_stopServerMain_bottomTwo).setOnClickListener(this);
        if (mIsSend) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between modes.
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        ImageView ivStopServer = findViewById(R.id.iv_stopServer);
        String curUrl;
        // Every flag that is not BEFORE reads the stopped-service key, including values that are
        // neither BEFORE nor AFTER.
        if (mFlag == StopServerHelper.STOP_SERVER_STATUS_BEFORE) {
            curUrl = Preference.getString(getContext(), "KEY_STOP_SERVER_WARN_TAG_HNXQ");
            if (FormatUtil.isNotEmpty(curUrl)) {
                curUrl = curUrl.trim();
                ImageUtil.showImg(getContext(), "https://cdn.app.example/pic/bg/" + curUrl, ivStopServer);
            }
        } else {
            curUrl = Preference.getString(getContext(), "KEY_STOP_SERVER_TAG_HNXQ");
            if (FormatUtil.isNotEmpty(curUrl)) {
                curUrl = curUrl.trim();
                ImageUtil.showImg(getContext(), "https://cdn.app.example/pic/bg/" + curUrl, ivStopServer);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_stopServerMain_close:
                dismiss();
                break;

            case R.id.tv_stopServerMain_bottomOne:
                dismiss();
                // Only AFTER redirects, in this order: post the wallet event, close other
                // activities, then start the wallet screen from this popup's context. Other
                // non-BEFORE flags just dismiss.
                if (mFlag == StopServerHelper.STOP_SERVER_STATUS_AFTER) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_WALLET_CHANGE_STATE));
                    XQApplication.exitElseMain();
                    UserWalletActivity.startActivity(getContext());
                }
                break;
            case R.id.tv_stopServerMain_bottomTwo:
                // The timestamp updates only on accepted taps, so taps at t=1000 and t=1400 send
                // one request, while a tap at t=1600 sends a second.
                if (System.currentTimeMillis() - mCurSystemTime <= 500) return;
                mCurSystemTime = System.currentTimeMillis();
                // The request runs on the io scheduler and onNext runs on the main thread, so
                // touching the UI context there is allowed.
                RetrofitHelper.getInstance()
                        .create(UserService.class)
                        .stopServiceSignUid()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObservable<BaseResponse>() {
                            @Override
                            public void onNext(BaseResponse o) {
                                // The uid comes from the "userId" preference, not a field; the
                                // sign comes from the response, and the popup stays open.
                                String tempCurUid = Preference.getString(StopServerMainPopupView.this.getContext(), "userId");
                                StopServerHelper.startToOutWeb(StopServerMainPopupView.this.getContext(), tempCurUid, o.getSign());
                            }
                        });
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_stop_server_main_popup_view;
    }
}
