// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): what an update
// answer from a server offers.
package com.cretin.www.cretinautoupdatelibrary.model;

public interface LibraryUpdateEntity {

    int getAppVersionCode();

    int forceAppUpdateFlag();

    String getAppVersionName();

    String getAppApkUrls();

    String getAppUpdateLog();

    String getAppApkSize();

    String getAppHasAffectCodes();

    String getFileMd5Check();
}
