/*
 * Shows service-stop popups and opens an external web page. The stored status decides whether the
 * main popup appears, and both the login popup and the web page take a uid and a sign.
 */
package com.fenrora.hongniang.module.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lxj.xpopup.XPopup;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.StopServerLoginPopupView;
import com.fenrora.hongniang.widget.StopServerMainPopupView;

public class StopServerHelper {

    /**
     * Values of the stored status. stopServerStatus returns whatever int the preference holds.
     */
    public static final int STOP_SERVER_STATUS_NORMAL = 0;
    public static final int STOP_SERVER_STATUS_BEFORE = 1;
    public static final int STOP_SERVER_STATUS_AFTER = 2;

    /**
     * Read from the preference on each call, so a newly stored status applies at the next check.
     */
    public static int stopServerStatus() {
        return Preference.getInt(XQApplication.getInstance(), "KEY_STOP_SERVER_STATUS_HNXQ");
    }

    public static void loginStopPopupView(Activity activity, String content, String uid, String sign) {
        if (null == activity) return;
        // Neither the back key nor an outside touch closes this popup, and it is destroyed once
        // dismissed. A null activity shows nothing.
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                        new StopServerLoginPopupView(activity, content, uid, sign))
                .show();
    }

    public static void stopServerPopupView(Activity activity, boolean isSend) {
        int status = stopServerStatus();
        // The normal status shows nothing. Any other stored value, not only BEFORE or AFTER, is
        // passed to the popup.
        if (status == STOP_SERVER_STATUS_NORMAL) return;
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new StopServerMainPopupView(activity, status, isSend))
                .show();
    }

    public static void startToOutWeb(Context context, String uid, String sign) {
        String urlFormat = "https://cdn.example/h5/qqs/index.html?page=xqDownload&env=prodQqs&xqUid=%s&xqUidSign=%s";
        // uid and sign go into the query string as given, without URL encoding, and the result
        // opens with ACTION_VIEW.
        Uri parse = Uri.parse(String.format(urlFormat, uid, sign));
        context.startActivity(new Intent(Intent.ACTION_VIEW, parse));
    }
}
