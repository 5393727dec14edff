// Stand-in for PhotoView 1.3 (uk.co.senab.photoview): holds the tap listener type of PhotoView.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /**
         * A tap on the photo; x and y are where, as fractions (0..1) of the shown photo's width and
         * height.
         */
        void onPhotoTap(View view, float x, float y);

        /**
         * A tap on the view outside the shown photo.
         */
        void onOutsidePhotoTap();
    }
}
