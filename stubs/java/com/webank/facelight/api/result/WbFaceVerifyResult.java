// Stand-in for the WeBank face-verify SDK's verification result (the SDK is not served).
package com.webank.facelight.api.result;

public class WbFaceVerifyResult {

    private final boolean success;
    private final WbFaceError error;
    private final String userImageString;

    public WbFaceVerifyResult(boolean success, WbFaceError error, String userImageString) {
        this.success = success;
        this.error = error;
        this.userImageString = userImageString;
    }

    public boolean isSuccess() {
        return success;
    }

    public WbFaceError getError() {
        return error;
    }

    /** The captured face image, base64; null when none was taken. */
    public String getUserImageString() {
        return userImageString;
    }
}
