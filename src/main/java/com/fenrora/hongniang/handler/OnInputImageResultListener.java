package com.fenrora.hongniang.handler;

import java.io.File;

/**
 * Receives the image file written by ImageUtil.bytesToImageFile.
 */
public interface OnInputImageResultListener {
    void onResult(File file);
}
