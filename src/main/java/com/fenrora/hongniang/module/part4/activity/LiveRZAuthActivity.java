/*
 * Runs live face verification for real-name authentication. Tapping agree sends the name and ID
 * number to the presenter, at most once per CLICK_GAP. A successful TENCENT_FACE_INFO reply stores
 * the session in mTencentFace and initializes the face SDK. Once the SDK login succeeds,
 * verification starts, and its result goes back to the presenter as a TENCENT_FACE_CHECK request
 * keyed by the order number. Every outcome ends in showResult, which opens the next screen and
 * finishes this one. The activity also listens on EventBus and closes when the result screen posts
 * EVENT_AUTH_SUCCESS2.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.webank.facelight.api.result.WbFaceError;
import com.webank.facelight.api.result.WbFaceVerifyResult;
import com.webank.facelight.process.FaceVerifyStatus;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part3.activity.WithDrawActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.TencentFaceInfo;
import com.fenrora.hongniang.response.socketResponse.AuthResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微众活体认证
 */

public class LiveRZAuthActivity extends BaseActivity implements UserView {
    private static final int PERMISSION_REQUEST_CAMERA = 0;

    private static final int PERMISSION_REQUEST_SD_WRITE = 1;

    private static final int PERMISSION_REQUEST_WRITE = 2;

    private static final int PERMISSION_REQUEST_WRITE_LOGIN = 3;

    private static final String PARAMS_IS_WITH_DRAW = "PARAMS_IS_WITH_DRAW";

    /**
     * The minimum gap, in milliseconds, between two accepted taps on agree.
     */
    private static final long CLICK_GAP = 1000;

    private static final String TAG = "LiveRZAuthActivity";

    TextView header_title;
    UserPresenter userPresenter;

    /**
     * Holds the time of the last accepted tap. Starting at 0 means the first tap always passes.
     */
    private long clickTime = 0;

    private String base64Url = "";

    String mName;
    String mNumber;

    /**
     * Set from the TENCENT_FACE_INFO reply. initSdk and the verification callback read it
     * afterwards, so it must be set before initSdk runs.
     */
    private TencentFaceInfo mTencentFace;
    /**
     * When true, a successful check opens the withdraw screen instead of the result screen.
     */
    private boolean mIsWithDraw = false;

    public static void startActivity(Context context, String name, String number, boolean isWithDraw) {
        Intent intent = new Intent(context, LiveRZAuthActivity.class);
        intent.putExtra("mName", name);
        intent.putExtra("mNumber", number);
        intent.putExtra(PARAMS_IS_WITH_DRAW, isWithDraw);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        mName = getIntent().getStringExtra("mName");
        mNumber = getIntent().getStringExtra("mNumber");
        // Defaults to false when the caller left the extra out.
        mIsWithDraw = getIntent().getBooleanExtra(PARAMS_IS_WITH_DRAW, false);
    }

    @Override
    public void initView() {
        View header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRZAuthActivity.this.onBackPressed();
            }
        });
        header_title = findViewById(R.id.header_title);
        header_title.setText("授权声明");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration lets onEvent receive events. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tencentFaceData();
            }
        });
    }

    @Override
    public void success(int type, Object obj) {
        // Each reply is checked in two steps. A non-zero error is turned into text by
        // ParseErrorUtil. If error is zero but code is not, the server's msg is shown. Only when
        // both are zero does the flow continue.
        if (type == TENCENT_FACE_INFO) {
            // The cast assumes this reply type always carries a TencentFaceInfo.
            mTencentFace = (TencentFaceInfo) obj;
            if (mTencentFace.getError() == 0) {
                if (mTencentFace.getCode() == 0) {
                    initSdk();
                } else {
                    showResult(false, mTencentFace.getMsg());
                }
            } else {
                showResult(false, ParseErrorUtil.parseError(mTencentFace.getError()));
            }
        } else if (type == TENCENT_FACE_CHECK) {
            AuthResponse authResponse = (AuthResponse) obj;
            if (authResponse.getError() == 0) {
                if (authResponse.getCode() == 0) {
                    // On a passed check, a success event is posted and the real name is saved. A
                    // per-user flag is stored under "key_real_named" followed by the stored
                    // userId, for example "key_real_named123".
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AUTH_SUCCESS));
                    Preference.saveString(this, "key_real_name", mName);
                    Preference.saveBoolean(this, "key_real_named" + Preference.getString(this, "userId"), true);
                    // A gender of 0 leaves any previously stored gender untouched.
                    if (authResponse.getGender() != 0) {
                        Preference.saveInt(this, "userGender", authResponse.getGender());
                    }
                    showResult(true, "");
                } else {
                    showResult(false, authResponse.getMsg());
                }
            } else {
                showResult(false, ParseErrorUtil.parseError(authResponse.getError()));
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    private void tencentFaceData() {
        // Rejected taps do not update clickTime. For example, a tap at 5000 ms is accepted, a tap
        // at 5600 ms (gap 600) is dropped, and a tap at 6000 ms (gap 1000) is accepted.
        if ((System.currentTimeMillis() - clickTime) < CLICK_GAP) {
            Log.e(TAG, "duplicate click faceGradeFaceId!");
            return;
        }
        clickTime = System.currentTimeMillis();
        // The request's reply arrives later in success as TENCENT_FACE_INFO.
        userPresenter.tencentFaceInfoData(mName, mNumber);
    }


    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Only EVENT_AUTH_SUCCESS2, which the result screen posts from
     * its back button, is acted on: it closes this screen if it is still open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        int type = customEvent.getType();
        switch (type) {
            case CustomEvent.EVENT_AUTH_SUCCESS2:
                finish();
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_live_rz_auth;
    }


    /**
     * 人脸识别
     */

    private void initSdk() {
        Bundle bundle = new Bundle();
        // The SDK input is built from the server's session fields. The numeric uid is passed as a
        // string, and GRADE mode is selected.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                mTencentFace.getFaceId(),        //faceId
                mTencentFace.getOrderNo(),      //orderNo
                mTencentFace.getAppId(),        //appId
                mTencentFace.getVersion(),      //版本号
                mTencentFace.getNonce(),        //nonce
                String.valueOf(mTencentFace.getUid()),         //用户的userId
                mTencentFace.getSign(),         //sign签名,
                FaceVerifyStatus.Mode.GRADE,     //模式
                mTencentFace.getLicence()
        );
        bundle.putSerializable("inputData", inputData);
        // The login listener decides the next step: success moves on to verification, and failure
        // ends the flow.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, bundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                tencentSuccessData();
            }

            @Override
            public void onLoginFailed(WbFaceError wbFaceError) {
                Log.e(TAG, "登录失败---》" + Thread.currentThread().getName() + "===" + wbFaceError.toString());
                // A login failure goes to the result screen with a fixed message.
                showResult(false, "人脸认证初始化失败，请退出重试！");
            }
        });
    }

    private void tencentSuccessData() {

        //上述操作成功之后会回调onLoginSuccess,接着调用下面方法启动刷脸验证
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(this, new WbCloudFaceVerifyResultListener() {

            /**
             * 刷脸验证完成回调
             * @param result 验证结果参考 WbFaceVerifyResult 说明
             */
            @Override
            public void onFinish(WbFaceVerifyResult result) {

                // There are four outcomes. A null result reports a capture failure. A success
                // sends the server check. A failure that carries an error object also sends the
                // server check and keeps the user image string. A failure without an error object
                // reports failure directly.
                if (result != null) {
                    if (result.isSuccess()) {
                        //刷脸成功
                        userPresenter.tencentFaceCheck(mTencentFace.getOrderNo(), mName, mNumber);
                    } else {
                        //刷脸失败
                        if (result.getError() != null) {
                            userPresenter.tencentFaceCheck(mTencentFace.getOrderNo(), mName, mNumber);
                            base64Url = result.getUserImageString();
                        } else {
                            showResult(false, "人脸认证失败");
                        }
                    }
                } else {
                    //刷脸出现异常
                    showResult(false, "人脸采集失败");
                }
            }
        });
    }

    /**
     * Every branch ends in finish, so this screen never stays open after a result. For example,
     * with mIsWithDraw true, a success opens WithDrawActivity, while a failure still opens the
     * result screen with msg.
     */
    public void showResult(boolean isSuccess, String msg) {
        if (mIsWithDraw && isSuccess) {
            WithDrawActivity.startActivity(this);
        } else {
            LiveRZResultActivity.startActivity(this, isSuccess, msg);
        }
        finish();
    }
}
