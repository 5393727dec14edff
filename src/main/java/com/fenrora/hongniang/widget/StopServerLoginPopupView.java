/*
 * Centered popup shown on login while service is stopped. onCreate wires the close icon and the
 * bottom container, then loads a background image from a CDN folder using the content string as
 * the file name. The bottom container opens an external web page through StopServerHelper with the
 * uid and sign given to the constructor; the close icon dismisses.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.CenterPopupView;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.helper.StopServerHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

public class StopServerLoginPopupView extends CenterPopupView implements View.OnClickListener {
    /**
     * Image file name, trimmed before use; when empty, the layout's own image is left in place.
     */
    private String mContent;

    /**
     * Both mCurUid and mSign are passed unchanged to StopServerHelper.startToOutWeb.
     */
    private String mCurUid;
    private String mSign;

    public StopServerLoginPopupView(Context context, String content, String uId, String sign) {
        super(context);
        mContent = content;

        mCurUid = uId;
        mSign = sign;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.iv_stopServerLogin_close).setOnClickListener(this);
        findViewById(R.id.ll_stopServerLogin_bottomContainer).setOnClickListener(this);

        ImageView ivStopServer = findViewById(R.id.iv_stopServer_login);

        if (FormatUtil.isNotEmpty(mContent)) {
            String curUrl = mContent.trim();
            ImageUtil.showImg(getContext(), "https://cdn.app.example/pic/bg/" + curUrl, ivStopServer);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_stopServerLogin_close:
                dismiss();
                break;

            case R.id.ll_stopServerLogin_bottomContainer:
                // The popup is not dismissed here, so it is still showing when the user comes back
                // from the web page.
                StopServerHelper.startToOutWeb(getContext(), mCurUid, mSign);
                break;
        }

    }

    @Override
    protected int getImplLayoutId() {
        // Supplies the content layout; every id looked up in onCreate must exist in it.
        return R.layout.layout_stop_server_login_popup_view;
    }
}
