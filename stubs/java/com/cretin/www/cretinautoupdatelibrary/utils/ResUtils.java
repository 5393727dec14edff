// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): a string resource
// read with the context given to AppUpdateUtils.init.
package com.cretin.www.cretinautoupdatelibrary.utils;

public class ResUtils {

    public static String getString(int resId) {
        return AppUpdateUtils.getContext().getString(resId);
    }
}
