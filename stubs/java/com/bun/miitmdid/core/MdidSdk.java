// Stand-in for the MIIT MSA OAID SDK (the SDK is not served). This host has no device identifier
// service, so init answers as the SDK does on an unsupported device: the code
// INIT_ERROR_DEVICE_NOSUPPORT, and OnSupport(false, ...) with an empty OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdk {

    static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public int InitSdk(Context context, IIdentifierListener listener) {
        return initUnsupported(listener);
    }

    static int initUnsupported(IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
