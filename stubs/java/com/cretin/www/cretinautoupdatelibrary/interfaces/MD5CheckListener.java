// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): the result of
// checking a downloaded APK against the MD5 the update info gave.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface MD5CheckListener {

    void fileMd5CheckFail(String originMD5, String localMD5);

    void fileMd5CheckSuccess();
}
