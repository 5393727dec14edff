/*
 * Turns a server update description into a DownloadInfo, announces it over EventBus and hands it
 * to the update library, which checks the version and downloads the package. checkAppUpdate first
 * picks a force level from the bean and from whether XQApplication reports an existing activity;
 * level -1 posts a flag -1 result and stops. Otherwise it posts the filled info, registers MD5,
 * download and version listeners, and starts the check. Download start and completion reach the
 * presenter through the shared mIsNeedFinish flag.
 */
package com.fenrora.hongniang.util;

import android.app.Activity;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.module.update.UpdateOneActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.response.UpdateAppBean;
import com.fenrora.hongniang.util.log.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class AppUpdateHelper {
    private static final String TAG = "AppUpdateHelper.class";
    /**
     * volatile plus the second null check inside the lock make the lazy singleton publish a fully
     * built instance to every thread.
     */
    private static volatile AppUpdateHelper mInstance;
    /**
     * Set on download start and cleared after completion is reported, so downloadFinish fires once
     * and only after a downloadStart.
     */
    private boolean mIsNeedFinish = false;
    /**
     * Overwritten on each call: -1 ends the check early, 0 becomes flag 0, and any other value
     * becomes flag 2.
     */
    private int isForceUpdate = -1;
    public static final String DELIMITER = "[$]";


    /*单例模式*/
    public static AppUpdateHelper getInstance() {
        if (null == mInstance) {
            synchronized (AppUpdateHelper.class) {
                if (null == mInstance) {
                    mInstance = new AppUpdateHelper();
                }
            }
        }
        return mInstance;
    }

    public void checkAppUpdate(final UpdateAppBean appBean, final UserPresenter presenter) {
        if (appBean == null){
            return;
        }
        int compulsorily = 0;
        // With an activity present, only inRoomType decides: 0 gives -1, 1 uses the server's force
        // value, and any other value gives 0. Without one, the server value is used as is, so a
        // server -1 also ends early.
        if (XQApplication.isExitsActivity()) {
            if(appBean.inRoomType!=0){
                isForceUpdate = appBean.inRoomType == 1 ? appBean.isForceUpgrade : 0;
            } else {
                isForceUpdate = -1;  //没有命中强更条件
            }
        } else {
            isForceUpdate = appBean.isForceUpgrade;
        }

        // Posting flag -1 still tells subscribers the check finished, even though no update is
        // started.
        if (isForceUpdate == -1) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setForceUpdateFlag(-1);
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_RESULT_STATE, downloadInfo));
            return;
        }

        // For example, inRoomType 2 gives level 0 and flag 0. The version name packs four fields
        // joined by DELIMITER. A null or non-numeric size makes Long.parseLong throw
        // NumberFormatException before any event is posted.
        final DownloadInfo downloadInfo = new DownloadInfo()
                .setForceUpdateFlag(isForceUpdate != 0 ? 2 : compulsorily)
                .setProdVersionCode(appBean.getAppVersionCode())
                .setFileSize(Long.parseLong(appBean.getAppApkSize()))
                .setProdVersionName(appBean.getAppVersionName() + DELIMITER + appBean.bgStyle + DELIMITER + appBean.bgImage +
                        DELIMITER + appBean.isAppStore)
                .setApkUrl(appBean.getAppApkUrls())
                .setHasAffectCodes(appBean.getAppHasAffectCodes())
                .setMd5Check(appBean.getFileMd5Check())
                .setUpdateLog(appBean.getAppUpdateLog());

        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_RESULT_STATE, downloadInfo));
        AppUpdateUtils.getInstance()
                .addMd5CheckListener(new MD5CheckListener() {
                    /**
                     * md5校验失败
                     *
                     * @param originMD5
                     * @param localMD5
                     */
                    @Override
                    public void fileMd5CheckFail(String originMD5, String localMD5) {

                    }

                    /**
                     * md5校验成功
                     */
                    @Override
                    public void fileMd5CheckSuccess() {

                    }
                }).addAppDownloadListener(new AppDownloadListener() {
            /**
             * 更新下载失败回调
             *
             * @param msg
             */
            @Override
            public void downloadFail(String msg) {
                LogUtils.e(TAG, "msg-->" + msg);
            }

            /**
             * 更新下载完成时的回调
             */
            @Override
            public void downloadComplete(String path) {
                // Without a presenter nothing is reported, and without a prior downloadStart the
                // completion is ignored.
                if (null != presenter && mIsNeedFinish) {
                    presenter.downloadFinish(appBean.getAppVersionCode());
                    mIsNeedFinish = false;
                }
            }

            /**
             * 开始下载的回调
             */
            @Override
            public void downloadStart() {
                if (null != presenter) {
                    mIsNeedFinish = true;
                    presenter.downloadLaunch(appBean.getAppVersionCode());
                }
            }

            /**
             * 下载进度的回调
             * @param progress
             */
            @Override
            public void downloading(int progress) {

            }

            /**
             * 再次下载的回调
             */
            @Override
            public void reDownload() {

            }

            @Override
            public void pause() {

            }
        }).addAppUpdateInfoListener(new AppUpdateInfoListener() {
            @Override
            public void isLatestVersion(boolean isLatest) {
                LogUtils.e(TAG, "isLatest-->" + isLatest);
                if (!isLatest) {
                    // When the version is not the latest, a pool thread waits 1500 ms; an
                    // interrupt only prints the trace and proceeds at once.
                    ZYThreadPools.getInstance().execute(() -> {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Uses whichever activity is on top after the delay; with none, the update
                        // screen is not shown.
                        Activity activity = XQApplication.getTopActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> UpdateOneActivity.Companion.startActivity(activity, downloadInfo));
                        }
                    });
                }
            }
        }).checkUpdate(downloadInfo);
    }
}
