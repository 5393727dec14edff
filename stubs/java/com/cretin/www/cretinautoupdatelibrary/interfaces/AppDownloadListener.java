// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): what a screen or
// helper hears about the APK download. Called on the main thread.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {

    void downloading(int progress);

    void downloadFail(String msg);

    void downloadComplete(String path);

    void downloadStart();

    void reDownload();

    void pause();
}
