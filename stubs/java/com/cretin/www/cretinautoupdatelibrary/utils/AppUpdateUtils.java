// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): checks an offered
// update against the installed version and downloads its APK (HTTP) into the app's cache folder,
// checking the MD5 when one is given. Listeners hear about it on the main thread.
// The app calls AppUpdateUtils.init(Context) once, from its Application.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateUtils {
    private static volatile AppUpdateUtils sInstance;
    private static volatile boolean sDownloading = false;
    private static Context sContext;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AppDownloadListener> mDownloadListeners = new CopyOnWriteArrayList<>();
    private final List<AppUpdateInfoListener> mUpdateInfoListeners = new CopyOnWriteArrayList<>();
    private final List<MD5CheckListener> mMd5CheckListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mCancelled = false;
    private boolean mLastDownloadFailed = false;

    public static AppUpdateUtils getInstance() {
        if (sInstance == null) {
            synchronized (AppUpdateUtils.class) {
                if (sInstance == null) {
                    sInstance = new AppUpdateUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application context (for the installed version, strings and the cache folder). A
     * new Application starts with no listeners.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        AppUpdateUtils utils = getInstance();
        utils.mDownloadListeners.clear();
        utils.mUpdateInfoListeners.clear();
        utils.mMd5CheckListeners.clear();
    }

    static Context getContext() {
        return sContext;
    }

    public static boolean isDownloading() {
        return sDownloading;
    }

    public AppUpdateUtils addMd5CheckListener(MD5CheckListener listener) {
        if (!mMd5CheckListeners.contains(listener)) {
            mMd5CheckListeners.add(listener);
        }
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        if (!mDownloadListeners.contains(listener)) {
            mDownloadListeners.add(listener);
        }
        return this;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        if (!mUpdateInfoListeners.contains(listener)) {
            mUpdateInfoListeners.add(listener);
        }
        return this;
    }

    void removeAppDownloadListener(AppDownloadListener listener) {
        mDownloadListeners.remove(listener);
    }

    /**
     * Tells the AppUpdateInfoListeners whether the installed version code is already at least the
     * offered one.
     */
    public void checkUpdate(DownloadInfo info) {
        boolean isLatest = AppUtils.getVersionCode(sContext) >= info.getProdVersionCode();
        for (AppUpdateInfoListener listener : mUpdateInfoListeners) {
            listener.isLatestVersion(isLatest);
        }
    }

    /**
     * Stops a running download; its partial file is deleted and no listener is called.
     */
    public void cancelTask() {
        mCancelled = true;
    }

    void download(final DownloadInfo info) {
        if (sDownloading) {
            return;
        }
        sDownloading = true;
        mCancelled = false;
        if (mLastDownloadFailed) {
            for (AppDownloadListener listener : mDownloadListeners) {
                listener.reDownload();
            }
        }
        for (AppDownloadListener listener : mDownloadListeners) {
            listener.downloadStart();
        }
        final File dir = new File(sContext.getCacheDir(), "update");
        new Thread(new Runnable() {
            @Override
            public void run() {
                dir.mkdirs();
                File apk = new File(dir, "app_" + info.getProdVersionCode() + ".apk");
                try {
                    fetch(info, apk);
                    if (mCancelled) {
                        apk.delete();
                        return;
                    }
                    checkAndComplete(info, apk);
                } catch (IOException e) {
                    apk.delete();
                    postFail(e.getMessage() != null ? e.getMessage() : e.toString());
                } finally {
                    sDownloading = false;
                }
            }
        }, "app-update-download").start();
    }

    private void fetch(DownloadInfo info, File apk) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(info.getApkUrl()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLength();
            if (total <= 0) {
                total = info.getFileSize();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while (!mCancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        final int progress = (int) Math.min(100, done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (AppDownloadListener listener : mDownloadListeners) {
                                        listener.downloading(progress);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void checkAndComplete(DownloadInfo info, File apk) throws IOException {
        final String originMd5 = info.getMd5Check();
        if (!TextUtils.isEmpty(originMd5)) {
            final String localMd5 = md5Of(apk);
            final boolean matches = originMd5.equalsIgnoreCase(localMd5);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (MD5CheckListener listener : mMd5CheckListeners) {
                        if (matches) {
                            listener.fileMd5CheckSuccess();
                        } else {
                            listener.fileMd5CheckFail(originMd5, localMd5);
                        }
                    }
                }
            });
            if (!matches) {
                apk.delete();
                postFail("MD5 check failed");
                return;
            }
        }
        final String path = apk.getAbsolutePath();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLastDownloadFailed = false;
                for (AppDownloadListener listener : mDownloadListeners) {
                    listener.downloadComplete(path);
                }
            }
        });
    }

    private void postFail(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLastDownloadFailed = true;
                for (AppDownloadListener listener : mDownloadListeners) {
                    listener.downloadFail(msg);
                }
            }
        });
    }

    private static String md5Of(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
