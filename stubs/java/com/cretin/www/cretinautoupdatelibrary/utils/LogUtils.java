// Stand-in for CretinAutoUpdateLibrary (com.cretin.www.cretinautoupdatelibrary): the library's
// debug log.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AppUpdate";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
