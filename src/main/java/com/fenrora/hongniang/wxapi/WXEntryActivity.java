/*
 * Receives results sent back by the WeChat OpenSDK. onCreate builds an IWXAPI and hands the
 * launching intent to handleIntent, which dispatches to onReq or onResp on this activity. onResp
 * turns login and share outcomes into EventBus CustomEvents or failure toasts, then finishes the
 * activity.
 */
package com.fenrora.hongniang.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity====";
    /**
     * Compared against resp.getType() in onResp: 1 is login and 2 is share.
     */
    private static final int WX_EVENT_TYPE_LOGIN = 1;
    private static final int WX_EVENT_TYPE_SHARE = 2;
    private static final int WX_EVENT_TYPE_PAY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        IWXAPI api;
        // IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        // If parsing the intent throws, the stack trace is printed and no callback runs.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged.
        Log.d(TAG, "onReq: " + baseReq.openId);
    }

    // 发往微信的请求处理后的响应结果回调到onResp方法
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: " + resp.getType());
        // For example, a login response with errCode ERR_OK takes the first branch, and any type
        // other than 1 or 2 goes to default.
        switch (resp.getType()) {
            case WX_EVENT_TYPE_LOGIN:
                //微信登录返回信息
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A successful login posts EVENT_LOGIN with the authorization code only when
                    // the response is a SendAuth.Resp; otherwise nothing is posted.
                    if (resp instanceof  SendAuth.Resp){
                        SendAuth.Resp resp1 = (SendAuth.Resp) resp;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOGIN,resp1.code));
                    }
                } else {
                    // Any non-OK errCode posts EVENT_LOGIN_CANCEL so subscribers can stop waiting,
                    // then shows a toast.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOGIN_CANCEL));
                    ToastUtil.show(WXEntryActivity.this,"微信登录失败");
                }
                break;
            case WX_EVENT_TYPE_SHARE:
                //微信分享返回信息
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_RESULT));
                } else {
                    // A failed share only shows a toast and posts no event.
                    ToastUtil.show(WXEntryActivity.this,"分享失败，请重试");
                }
                break;
            default:
                break;
        }
        // Reached for every response type, so the activity closes after each onResp.
        finish();
    }
}
