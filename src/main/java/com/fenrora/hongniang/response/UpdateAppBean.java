/*
 * Carries app update details and hands them to the update library through its LibraryUpdateEntity
 * interface, mostly by returning fields unchanged.
 */
package com.fenrora.hongniang.response;

import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;
import com.fenrora.hongniang.util.FormatUtil;

public class UpdateAppBean implements LibraryUpdateEntity {
    /**
     * 显示已知问题
     */
    public String bgContent;//问题
    /**
     * 更新地址
     */
    public String downloadUrl;
    /**
     * app包大小
     */
    public String contentLength = "0";
    /**
     * 版本号
     */
    public String versionName;
    /**
     * 版本编码
     */
    public int versionCode;
    /**
     * 是否强制更新 0/ 1
     */
    public int isForceUpgrade = 1;

    public int bgStyle = 1;
    /**
     * 服务器版本更新发布时间
     */
    public long releaseTime;

    public int inRoomType;

    public int isAppStore;

    public String bgImage;

    @Override
    public int getAppVersionCode() {
        return versionCode;
    }

    @Override
    public int forceAppUpdateFlag() {
        // Maps 0 to 0 and any other value to 2; with the default isForceUpgrade of 1, an unset
        // field reports 2.
        return isForceUpgrade == 0 ? 0 : 2;
    }

    @Override
    public String getAppVersionName() {
        return versionName;
    }

    @Override
    public String getAppApkUrls() {
        return downloadUrl;
    }

    @Override
    public String getAppUpdateLog() {
        // Falls back to a fixed default message whenever FormatUtil.isEmpty judges bgContent
        // empty.
        return FormatUtil.isEmpty(bgContent) ? "修复了部分已知问题" : bgContent;
    }

    @Override
    public String getAppApkSize() {
        // Returns the size as text, which stays "0" unless set.
        return contentLength;
    }

    @Override
    public String getAppHasAffectCodes() {
        return null;
    }

    @Override
    public String getFileMd5Check() {
        return null;
    }
}
