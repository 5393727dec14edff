package com.fenrora.hongniang.util.log;

import android.util.Log;

public class LogUtils {

    /**
     * The message may be null (an exception without a message); it is logged as "null".
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
