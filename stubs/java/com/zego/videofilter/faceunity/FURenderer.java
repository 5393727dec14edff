// Stand-in for the FaceUnity beauty renderer of the Zego filter module (not served). No frames pass
// through it here; it keeps the settings it was built with.
package com.zego.videofilter.faceunity;

import android.content.Context;

public class FURenderer {

    private final Context context;
    private final int maxFaces;
    private final int inputTextureType;

    private FURenderer(Context context, int maxFaces, int inputTextureType) {
        this.context = context;
        this.maxFaces = maxFaces;
        this.inputTextureType = inputTextureType;
    }

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private int inputTextureType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(context, maxFaces, inputTextureType);
        }
    }
}
