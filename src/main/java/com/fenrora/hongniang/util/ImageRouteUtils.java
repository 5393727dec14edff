package com.fenrora.hongniang.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageRouteUtils {

    private static final int CORNER_TOP = 1;
    private static final int CORNER_BOTTOM = 2;
    private static final int CORNER_ALL = CORNER_TOP | CORNER_BOTTOM;

    /**
     * Returns a new bitmap with rounded corners of the given radius in pixels; corners picks the
     * rounded edges (CORNER_TOP, CORNER_BOTTOM or CORNER_ALL). The source bitmap is left as it
     * was, so the caller may recycle it.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels, int corners) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        // Square off the edges that keep their corners.
        if ((corners & CORNER_TOP) == 0) {
            canvas.drawRect(0, 0, width, Math.min(pixels, height), paint);
        }
        if ((corners & CORNER_BOTTOM) == 0) {
            canvas.drawRect(0, Math.max(height - pixels, 0), width, height, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
