// Stand-in for the ShanYan one-key login SDK's auth page opening listener (the SDK is not served).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
