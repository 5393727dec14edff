// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow): only the log tag the app borrows.
package com.raizlabs.android.dbflow.config;

public class FlowLog {
    public static final String TAG = FlowLog.class.getSimpleName();
}
