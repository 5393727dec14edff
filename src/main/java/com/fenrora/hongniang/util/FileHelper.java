/*
 * Resolves the app-specific external files directory and prepares a JPEG target inside its
 * Pictures subdirectory. Any earlier file of the same name is deleted, so a new image can be
 * written to that path.
 */
package com.fenrora.hongniang.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.fenrora.hongniang.response.ShareImageFileBean;

import java.io.File;
import java.util.Objects;

public class FileHelper {

    public static final String IMAGE_FILE_PATH = Environment.DIRECTORY_PICTURES;

    public static File getAppFileDir(Activity mActivity) {
        // requireNonNull throws NullPointerException when getExternalFilesDir returns null, for
        // example with external storage unavailable, rather than returning null.
        return Objects.requireNonNull(mActivity.getExternalFilesDir("")).getAbsoluteFile();
    }

    public static File getAppFileDir(Context mContext) {
        return Objects.requireNonNull(mContext.getExternalFilesDir("")).getAbsoluteFile();
    }


    /**
     * Returns the File "<app dir>/Pictures/<name>.jpeg" without creating it. The flag is true only
     * when an older file at that path existed and was deleted, so a newly created directory always
     * gives false.
     */
    public static ShareImageFileBean imageFile(Activity mActivity, String name) {
        boolean res = false;
        File filePath = getAppFileDir(mActivity);
        if (filePath == null) return null;
        File dirFile = new File(filePath.getPath() + "/" + IMAGE_FILE_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        } else {
            File file = new File(dirFile.getPath() + "/" + name + ".jpeg");
            if (file.exists()) {
                res = true;
                file.delete();
            }
        }
        return new ShareImageFileBean(new File(dirFile.getPath() + "/" + name + ".jpeg"), res);
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) file.delete();
    }
}
