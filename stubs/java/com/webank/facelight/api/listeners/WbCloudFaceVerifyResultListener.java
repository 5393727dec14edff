// Stand-in for the WeBank face-verify SDK's result listener (the SDK is not served): the member the app implements.
package com.webank.facelight.api.listeners;

import com.webank.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
