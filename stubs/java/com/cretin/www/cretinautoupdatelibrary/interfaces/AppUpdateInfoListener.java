// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): the answer of
// checkUpdate, whether the installed version is already the offered one (or newer).
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {

    void isLatestVersion(boolean isLatest);
}
