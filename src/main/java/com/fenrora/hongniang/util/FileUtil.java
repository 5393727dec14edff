package com.fenrora.hongniang.util;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * WeChat refuses a mini-program cover above 128 KB.
     */
    private static final int MAX_MINI_PROGRAM_THUMB = 128 * 1024;
    /**
     * WeChat refuses a web-page thumbnail above 32 KB.
     */
    private static final int MAX_WEB_PAGE_THUMB = 32 * 1024;

    /**
     * JPEG bytes of the bitmap, small enough for a mini-program share cover.
     */
    public static byte[] parseBmpToBytes(Bitmap bitmap) {
        return compress(bitmap, MAX_MINI_PROGRAM_THUMB);
    }

    /**
     * JPEG bytes of the bitmap, small enough for a web-page share thumbnail.
     */
    public static byte[] parseBmpToBytes2(Bitmap bitmap) {
        return compress(bitmap, MAX_WEB_PAGE_THUMB);
    }

    /**
     * Lowers the JPEG quality in steps of 10 until the bytes fit, down to quality 10.
     */
    private static byte[] compress(Bitmap bitmap, int maxBytes) {
        int quality = 100;
        byte[] bytes;
        do {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            bytes = output.toByteArray();
            quality -= 10;
        } while (bytes.length > maxBytes && quality > 0);
        return bytes;
    }

    /**
     * Saves the bitmap as a JPEG named fileName into the system picture gallery. A failure is only
     * printed.
     */
    public static void updateAndSaveSystemImage(Activity activity, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            OutputStream output = activity.getContentResolver().openOutputStream(uri);
            if (output != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
