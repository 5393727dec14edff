// Stand-in for the Zego LiveRoom SDK's init callback (the SDK is not served): the member the app implements.
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
