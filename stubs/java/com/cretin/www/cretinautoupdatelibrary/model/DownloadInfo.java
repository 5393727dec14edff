// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): one offered
// update (version, APK address and size, MD5, log, force flag), passed between screens as a
// Parcelable.
package com.cretin.www.cretinautoupdatelibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
    private String apkUrl;
    private long fileSize;
    private int prodVersionCode;
    private String prodVersionName;
    private int forceUpdateFlag;
    private String hasAffectCodes;
    private String md5Check;
    private String updateLog;

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        apkUrl = in.readString();
        fileSize = in.readLong();
        prodVersionCode = in.readInt();
        prodVersionName = in.readString();
        forceUpdateFlag = in.readInt();
        hasAffectCodes = in.readString();
        md5Check = in.readString();
        updateLog = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apkUrl);
        dest.writeLong(fileSize);
        dest.writeInt(prodVersionCode);
        dest.writeString(prodVersionName);
        dest.writeInt(forceUpdateFlag);
        dest.writeString(hasAffectCodes);
        dest.writeString(md5Check);
        dest.writeString(updateLog);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    public String getApkUrl() {
        return apkUrl;
    }

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public DownloadInfo setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        this.prodVersionCode = prodVersionCode;
        return this;
    }

    public String getProdVersionName() {
        return prodVersionName;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        this.prodVersionName = prodVersionName;
        return this;
    }

    /**
     * 0: the update may be skipped; a positive flag: it is forced; -1: nothing is offered.
     */
    public int getForceUpdateFlag() {
        return forceUpdateFlag;
    }

    public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public boolean isForceUpdateFlag() {
        return forceUpdateFlag > 0;
    }

    public DownloadInfo setHasAffectCodes(String hasAffectCodes) {
        this.hasAffectCodes = hasAffectCodes;
        return this;
    }

    public String getMd5Check() {
        return md5Check;
    }

    public DownloadInfo setMd5Check(String md5Check) {
        this.md5Check = md5Check;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }
}
