package com.fenrora.hongniang.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry point the WeChat app opens with the result of a payment. A paid answer posts 20004, on
 * which the open pay screen asks the server for its order's result, or 19998 when the payment was
 * started by the bless-lamp screen (it set the preference "pay_special", cleared by every answer);
 * any other answer posts 21001 (payment cancelled). It handles one response and then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity====";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: " + resp.getType() + " " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean special = Preference.getBoolean(this, "pay_special");
            Preference.saveBoolean(this, "pay_special", false);
            EventBus.getDefault().post(new CustomEvent(resp.errCode != BaseResp.ErrCode.ERR_OK ? 21001 : special ? 19998 : 20004));
        }
        finish();
    }
}
