// Stand-in for the WeBank face-verify SDK's verification modes (the SDK is not served).
package com.webank.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
