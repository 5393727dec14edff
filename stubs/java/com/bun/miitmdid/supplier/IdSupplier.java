// Stand-in for the MIIT MSA OAID SDK's id supplier (the SDK is not served): the member the app reads.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
