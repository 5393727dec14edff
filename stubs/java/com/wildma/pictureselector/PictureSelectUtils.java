// Stand-in for PictureSelector (com.wildma.pictureselector): take a photo or pick one from the
// album, through PictureSelectActivity. The result comes to the Activity's onActivityResult with
// request code GET_BY_CAMERA / GET_BY_ALBUM and the file path under "image_Path".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelectUtils {
    public static final int GET_BY_ALBUM = 0x11;
    public static final int GET_BY_CAMERA = 0x12;

    public static void getByAlbum(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class), GET_BY_ALBUM);
    }

    public static void getByCamera(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class)
                .putExtra(PictureSelectActivity.EXTRA_BY_CAMERA, true), GET_BY_CAMERA);
    }
}
