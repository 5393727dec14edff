// Stand-in for the MIIT MSA OAID SDK's listener (the SDK is not served): the member the app implements.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
