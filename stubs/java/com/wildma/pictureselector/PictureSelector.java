// Stand-in for PictureSelector (com.wildma.pictureselector): starts the picture picker
// (PictureSelectActivity) for a result; the chosen file's path comes back under the Intent extra
// "image_Path" with RESULT_OK.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class PictureSelector {
    public static final String PICTURE_PATH = "image_Path";

    private final Activity mActivity;
    private final Fragment mFragment;
    private final int mRequestCode;

    private PictureSelector(Activity activity, Fragment fragment, int requestCode) {
        mActivity = activity;
        mFragment = fragment;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, null, requestCode);
    }

    public static PictureSelector create(Fragment fragment, int requestCode) {
        return new PictureSelector(null, fragment, requestCode);
    }

    /**
     * The picker returns the picture as it is: cropped and the aspect are not used here (every
     * caller passes cropped = false); width x height is the size of a picture the picker has to
     * make.
     */
    public void selectPicture(boolean cropped, int width, int height, int aspectX, int aspectY) {
        Activity from = mActivity != null ? mActivity : mFragment.getActivity();
        Intent intent = new Intent(from, PictureSelectActivity.class)
                .putExtra(PictureSelectActivity.EXTRA_WIDTH, width)
                .putExtra(PictureSelectActivity.EXTRA_HEIGHT, height);
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, mRequestCode);
        } else {
            mActivity.startActivityForResult(intent, mRequestCode);
        }
    }
}
