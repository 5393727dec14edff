// Stand-in for the ShanYan one-key login SDK's one-key login result listener (the SDK is not served).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
