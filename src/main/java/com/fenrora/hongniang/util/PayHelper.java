/*
 * Asks the server to refresh the diamond balance for an order by sending orderId to the route
 * hall.hallHandler.updateDiamond through the application's Pomelo client. The outcome is reported
 * through OnPayResultListener.
 */
package com.fenrora.hongniang.util;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import org.json.JSONObject;

public class PayHelper {
    public static void updateDiamond(final Context context, String orderId, final OnPayResultListener onPayResultListener) {
        try {
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            XQApplication.getClient().request("hall.hallHandler.updateDiamond", object.toString(), new OnDataHandler() {

                @Override
                public void onData(PomeloMessage.Message message) {
                    String result = message.getBodyJson().toString();
                    BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                    // An error of 0 counts as success. The listener is called before the new
                    // balance is saved under "diamond", so code in onSuccess that reads the
                    // preference still sees the old value.
                    if (response.getError() == 0) {
                        onPayResultListener.onSuccess();
                        Preference.saveInt(context, "diamond", response.getDiamond());
                    } else {
                        onPayResultListener.onError("出现错误");
                    }
                }
            });
        } catch (Exception ex) {
            // This only catches failures while the request is being built or sent, and it reports
            // the exception message through onError.
            ex.printStackTrace();
            onPayResultListener.onError(ex.getMessage());
        }
    }

    public interface OnPayResultListener {
        void onSuccess();
        void onError(String content);
    }
}
