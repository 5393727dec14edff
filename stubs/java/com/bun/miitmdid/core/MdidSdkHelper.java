// Stand-in for the MIIT MSA OAID SDK's static entry (the SDK is not served): answers as MdidSdk
// does on a device without the identifier service.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return MdidSdk.initUnsupported(listener);
    }
}
