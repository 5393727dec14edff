// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): the installed
// app's version code.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 0 when the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
