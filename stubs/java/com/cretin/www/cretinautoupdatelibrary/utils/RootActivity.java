// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): base of an update
// screen. It reads the offered update from the Intent extra "info" into downloadInfo; download()
// starts the APK download, which the screen follows through its obtainDownloadListener().
// Not an Activity of its own: only the subclass goes into the manifest.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public abstract class RootActivity extends AppCompatActivity {
    protected DownloadInfo downloadInfo;
    private AppDownloadListener mDownloadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadInfo = getIntent().getParcelableExtra("info");
    }

    public abstract AppDownloadListener obtainDownloadListener();

    protected void download() {
        if (mDownloadListener == null) {
            mDownloadListener = obtainDownloadListener();
            if (mDownloadListener != null) {
                AppUpdateUtils.getInstance().addAppDownloadListener(mDownloadListener);
            }
        }
        AppUpdateUtils.getInstance().download(downloadInfo);
    }

    @Override
    protected void onDestroy() {
        if (mDownloadListener != null) {
            AppUpdateUtils.getInstance().removeAppDownloadListener(mDownloadListener);
        }
        super.onDestroy();
    }
}
