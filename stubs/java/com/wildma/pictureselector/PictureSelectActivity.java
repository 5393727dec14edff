// Stand-in for PictureSelector (com.wildma.pictureselector): the picker screen. There is no gallery
// or camera here, so it takes the newest picture (.jpg/.jpeg/.png/.webp) in the app's external
// Pictures folder (getExternalFilesDir(Environment.DIRECTORY_PICTURES)); when that folder has none,
// or when a camera shot is asked for, it writes a new plain JPEG there. The file's path goes back
// under "image_Path" with RESULT_OK. Pictures are returned as they are (no cropping).
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";
    static final String EXTRA_BY_CAMERA = "byCamera";

    private static final int DEFAULT_SIZE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        folder.mkdirs();
        File picture = intent.getBooleanExtra(EXTRA_BY_CAMERA, false) ? null : newestPicture(folder);
        if (picture == null) {
            int width = intent.getIntExtra(EXTRA_WIDTH, 0);
            int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
            picture = writePicture(folder, width > 0 ? width : DEFAULT_SIZE, height > 0 ? height : DEFAULT_SIZE);
        }
        if (picture == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_PATH, picture.getAbsolutePath()));
        }
        finish();
    }

    private static File newestPicture(File folder) {
        File newest = null;
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            boolean isPicture = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
            if (file.isFile() && isPicture && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    private static File writePicture(File folder, int width, int height) {
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
