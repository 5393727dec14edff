// Stand-in for the ShanYan one-key login SDK's phone-number prefetch listener (the SDK is not served).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
