/*
 * Loads images into views through Glide and transforms raw pixel data. The showImg and showBlur
 * methods take a URL or a drawable resource ID. They skip the work for a null context or view, or
 * a destroyed Activity, and then pass the request to Glide. Before a fixed epoch-millisecond
 * cutoff, several of them first load into a target, grey the bitmap with grey, and hand the result
 * back to Glide for the same view; the blur variants always blur with rsBlur first.
 * setImageBackGround paints loaded bitmaps as a View background with caching off, and the
 * remaining methods save camera NV21 frames as square JPEGs and rotate NV21 buffers.
 */
package com.fenrora.hongniang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnInputImageResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

public class ImageUtil {

    public static void showImg() {
    }

    /**
     * Plain load with no circle crop and no corner rounding; delegates with isCircle false and
     * round 0.
     */
    public static void showImg(Context context, String url, ImageView view) {
        showImg(context, url, view, false, 0);
    }

    /**
     * Both Glide caches are bypassed, so every call loads url afresh from its source rather than
     * reusing an earlier result.
     */
    public static void showImgWithoutMemory(Context context, String url, ImageView view) {
        if (context == null || view == null) return;
        Glide.with(context)
                .load(url)
                .skipMemoryCache(true) // 不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 不使用磁盘缓存
                .into(view);
    }

    public static void showImg(Context context, String url, ImageView view, boolean isCircle) {
        showImg(context, url, view, isCircle, 0);
    }

    /**
     * Circle crop takes precedence over round; a round above 0 is the RoundedCorners radius in
     * pixels.
     */
    public static void showImg(final Context context, String url, final ImageView view, boolean isCircle, int round) {
        if (context == null || view == null) return;
        // Glide.with throws for a destroyed Activity, so the load is dropped here instead.
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
            return;
        }
        // Before this fixed epoch-millisecond cutoff the image is shown greyed through a two-step
        // load; after it, Glide loads straight into the view.
        if (System.currentTimeMillis() < 1586016000000L) {
            if (isCircle) {
                final RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(url).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        // The cast assumes Glide delivered a BitmapDrawable; the greyed copy is
                        // then loaded through Glide into view with the same circle crop.
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        Bitmap bitmap = drawable.getBitmap();
                        bitmap = ImageUtil.grey(bitmap);
                        Glide.with(context).load(bitmap).apply(options).into(view);
                    }
                });
            } else {
                final RequestOptions options;
                if (round > 0) {
                    options = RequestOptions.bitmapTransform(new RoundedCorners(round));
                } else {
                    // In the greyed path a round of 0 or below still applies RoundedCorners(1),
                    // whereas after the cutoff the same round applies no transform at all.
                    options = RequestOptions.bitmapTransform(new RoundedCorners(1));
                }
                Glide.with(context).load(url).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        Bitmap bitmap = drawable.getBitmap();
                        bitmap = ImageUtil.grey(bitmap);
                        Glide.with(context).load(bitmap).apply(options).into(view);
                    }
                });
            }
        } else {
            if (isCircle) {
                final RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(url).apply(options).into(view);
            } else {
                if (round > 0) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(round));
                    Glide.with(context).load(url).apply(options).into(view);
                } else {
                    Glide.with(context).load(url).into(view);
                }
            }
        }
    }

    public static void showImg(Context context, int resourcId, ImageView view, boolean isCircle) {
        showImg(context, resourcId, view, isCircle, 0);
    }

    /**
     * Same flow as the URL overload, with a drawable resource ID as the image source.
     */
    public static void showImg(final Context context, int resourcId, final ImageView view, boolean isCircle, int round) {

        if (context == null || view == null) return;
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
            return;
        }
        if (System.currentTimeMillis() < 1586016000000L) {
            if (isCircle) {
                final RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(resourcId).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        Bitmap bitmap = drawable.getBitmap();
                        bitmap = ImageUtil.grey(bitmap);
                        Glide.with(context).load(bitmap).apply(options).into(view);
                    }
                });

            } else {
                final RequestOptions options;
                if (round > 0) {
                    options = RequestOptions.bitmapTransform(new RoundedCorners(round));
                } else {
                    options = RequestOptions.bitmapTransform(new RoundedCorners(1));
                }
                Glide.with(context).load(resourcId).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        Bitmap bitmap = drawable.getBitmap();
                        bitmap = ImageUtil.grey(bitmap);
                        Glide.with(context).load(bitmap).apply(options).into(view);
                    }
                });
            }
        } else {
            if (isCircle) {
                final RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context).load(resourcId).apply(options).into(view);
            } else {
                if (round > 0) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(round));
                    Glide.with(context).load(resourcId).apply(options).into(view);
                } else {
                    Glide.with(context).load(resourcId).into(view);
                }
            }
        }
    }
    /**
     * The resource is circle-cropped, blurred with radius 18 and circle-cropped again on the
     * second load; the blur runs regardless of the time cutoff.
     */
    public static void showBlurImg(final Context context, int resourcId, final ImageView view) {
        if (context == null || view == null) return;
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
            return;
        }
        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(resourcId).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable drawable = (BitmapDrawable) resource;
                Bitmap bitmap = drawable.getBitmap();
                bitmap = ImageUtil.rsBlur(context, bitmap, 18);
                // Rechecked because the callback arrives some time after the request started, and
                // the Activity may have been destroyed in between.
                if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
                    return;
                }
                Glide.with(context).load(bitmap).apply(options).into(view);

            }
        });
    }
    /**
     * blurRadius goes to ScriptIntrinsicBlur, which only accepts 0 < radius <= 25.
     */
    public static void showBlurRectImg(final Context context, int resourcId, final ImageView view, final int blurRadius) {

        if (context == null || view == null) return;
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
            return;
        }
        // Center crop replaces circle crop here, so the blurred result keeps a rectangular shape.
        final RequestOptions options = RequestOptions.centerCropTransform();
        Glide.with(context).load(resourcId).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable drawable = (BitmapDrawable) resource;
                Bitmap bitmap = drawable.getBitmap();
                bitmap = ImageUtil.rsBlur(context, bitmap, blurRadius);
                if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
                    return;
                }
                Glide.with(context).load(bitmap).apply(options).into(view);
            }
        });
    }
    /**
     * Differs from the resource showBlurImg only in its blur radius of 24, close to the upper
     * limit of 25.
     */
    public static void showBlurImg2(final Context context, int resourcId, final ImageView view) {
        if (context == null || view == null) return;
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
            return;
        }
        final RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(context).load(resourcId).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                BitmapDrawable drawable = (BitmapDrawable) resource;
                Bitmap bitmap = drawable.getBitmap();
                bitmap = ImageUtil.rsBlur(context, bitmap, 24);
                if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
                    return;
                }
                Glide.with(context).load(bitmap).apply(options).into(view);
            }
        });
    }

    public static void showBlurImg(final Context context, String url, final ImageView view) {

        if (context == null || view == null) return;
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
            return;
        }
        final RequestOptions options = RequestOptions.circleCropTransform();
        // Asked as a bitmap, so an animated image comes as its first frame.
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // asBitmap hands over a Bitmap directly, so no BitmapDrawable cast is needed
                // before blurring.
                Bitmap bitmap = ImageUtil.rsBlur(context, resource, 18);
                if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
                    return;
                }
                // Before the cutoff the blurred bitmap is also greyed; both branches end in the
                // same circle-cropped load into view.
                if (System.currentTimeMillis() < 1586016000000L) {
                    bitmap = ImageUtil.grey(bitmap);
                    Glide.with(context).load(bitmap).apply(options).into(view);
                } else {
                    Glide.with(context).load(bitmap).apply(options).into(view);
                }
            }
        });

    }
    /**
     * Rectangular, center-cropped counterpart of the URL showBlurImg, with the blur radius chosen
     * by the caller.
     */
    public static void showBlurRectImg(final Context context, String url, final ImageView view, final int blurRadius) {
        if (context == null || view == null) return;
        if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
            return;
        }
        final RequestOptions options = RequestOptions.centerCropTransform();
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap bitmap = ImageUtil.rsBlur(context, resource, blurRadius);
                if (context != null && context instanceof Activity && ((Activity) context).isDestroyed() ){
                    return;
                }
                if (System.currentTimeMillis() < 1586016000000L) {
                    bitmap = ImageUtil.grey(bitmap);
                    Glide.with(context).load(bitmap).apply(options).into(view);
                } else {
                    Glide.with(context).load(bitmap).apply(options).into(view);
                }
            }
        });

    }

    /**
     * Blurs a copy and returns it: source, which the loader may still hold in its cache, is left
     * unchanged.
     */
    private static Bitmap rsBlur(Context context, Bitmap source, int radius) {

        // copy gives a mutable ARGB_8888 bitmap: its 4-byte pixels match the U8_4 element given to
        // the blur script, and output.copyTo can write into it.
        source = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, source);
        // Output is created with the input's type, so its dimensions match the copy exactly when
        // the result is copied back.
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur sib = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        sib.setInput(input);
        // Radius must be in (0, 25]. The callers here pass 18, 24 or the caller's blurRadius.
        sib.setRadius(radius);
        sib.forEach(output);
        // The result is copied into the bitmap before rs.destroy releases the RenderScript context
        // that owns both allocations.
        output.copyTo(source);
        rs.destroy();
        return source;

    }


    /**
     * Draws img through a saturation-0 color matrix onto a new ARGB_8888 bitmap of the same size,
     * so each pixel's color becomes grey while alpha is kept and img itself is not modified.
     */
    public static Bitmap grey(Bitmap img) {
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高
        Bitmap bmpReturn = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmpReturn);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();

        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(img, 0, 0, paint);

        return bmpReturn;
    }


    /**
     * Loads the resource center-cropped, with the memory and disk caches off, and sets it as
     * view's background; only a successful load changes the background.
     */
    public static void setImageBackGround(Context context, int id, final View view) {
        Glide.with(context).asBitmap().load(id).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable bd = new BitmapDrawable(resource);
                view.setBackground(bd);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

    }

    /**
     * Same as the resource overload, but the source is a string and the bitmap is fit-centered
     * instead of center-cropped.
     */
    public static void setImageBackGround(Context context, String back, final View view) {
        Glide.with(context).asBitmap().load(back).fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable bd = new BitmapDrawable(resource);
                view.setBackground(bd);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void setImageBackGround(Context context, String back, final View view, int defaultId) {
        Glide.with(context).asBitmap().load(back).fitCenter().error(defaultId).placeholder(defaultId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable bd = new BitmapDrawable(resource);
                view.setBackground(bd);
            }

            // A CustomTarget does not show placeholder or error drawables on its own, so these
            // overrides put them on the background; defaultId serves for both.
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                view.setBackground(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                view.setBackground(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * An empty or null avatar shows a default drawable, the boy image for gender 1 and the girl
     * image for any other value. An avatar starting with http, which includes https, is used as it
     * is; anything else is appended to a fixed avatar base URL. Every branch loads with a circle
     * crop.
     */
    public static void showCircleImage(Context ctx, ImageView imageView, String avatar, int gender) {
        if (TextUtils.isEmpty(avatar)) {
            if (gender == 1) {
                ImageUtil.showImg(ctx, R.drawable.default_boy, imageView, true);
            } else {
                ImageUtil.showImg(ctx, R.drawable.default_girl, imageView, true);
            }
        } else {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(ctx, avatar, imageView, true);
            } else {
                ImageUtil.showImg(ctx, "https://a-cdn.example/user/avatar/v1/" + avatar, imageView, true);
            }
        }
    }

    /**
     * Name of the standard Pictures directory, used as a subdirectory under the app's external
     * files directory.
     */
    private static final String IMAGE_CAPTURE_DIR = Environment.DIRECTORY_PICTURES;

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, and requireNonNull then
     * throws NullPointerException. The returned directory may not exist yet, so callers create it.
     */
    public static File getAppImageFilesDir(Activity activity) {
        File file = Objects.requireNonNull(activity.getExternalFilesDir(""))
                .getAbsoluteFile();
        return new File(file.getPath() + "/" + IMAGE_CAPTURE_DIR);
    }

    /**
     * Writes an NV21 frame as imageName.jpg under getAppImageFilesDir, center-cropped to a square
     * at JPEG quality 70. The listener is called from finally, so it receives the File even when
     * writing failed; in that case the file may be missing or incomplete.
     */
    public static void bytesToImageFile(Activity activity, String imageName, byte[] data, int width, int height, OnInputImageResultListener inputImageResultListener) {
        File storeFile = ImageUtil.getAppImageFilesDir(activity);
        if (!storeFile.exists()) {
            storeFile.mkdirs();
        }
        File file = new File(storeFile.getPath() + "/" + imageName + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);

            // 裁剪为居中的正方形后压缩
            if (yuvImage.getWidth() == yuvImage.getHeight()) {
                yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()),
                        70, fileOutputStream);
            } else {
                if (yuvImage.getWidth() > yuvImage.getHeight()) {
                    // Example: a 640x480 frame gives (640-480)/2 = 80, so the crop Rect spans x 80
                    // to 560 and y 0 to 480, a 480x480 square.
                    int redundantHorizontal = (yuvImage.getWidth() - yuvImage.getHeight()) / 2;
                    yuvImage.compressToJpeg(new Rect(redundantHorizontal, 0,
                            yuvImage.getWidth() - redundantHorizontal, yuvImage.getHeight()), 70, fileOutputStream);
                } else {
                    int redundantVertical = (yuvImage.getHeight() - yuvImage.getWidth()) / 2;
                    yuvImage.compressToJpeg(new Rect(0, redundantVertical,
                            yuvImage.getWidth(), yuvImage.getHeight() - redundantVertical), 70, fileOutputStream);
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inputImageResultListener.onResult(file);
        }
    }

    /**
     * 顺时针旋转图片90度
     */
    public static byte[] rotateYUV420Degree90(byte[] nv21_data, int width, int height) {
        // The output frame is height pixels wide and width pixels tall. Its length stays
        // width*height*3/2: the luma plane followed by interleaved V/U pairs at half resolution in
        // each direction.
        int wh = width * height;
        int pos = wh * 3 / 2;
        byte[] nv21_rotated = new byte[pos];

        //旋转Y
        int k = 0;
        // Each source column i, read from the bottom row up, becomes output row i. Example with
        // width 4 and height 2: the first two output bytes are data[4], then data[0].
        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                nv21_rotated[k++] = nv21_data[j * width + i];
            }
        }

        //旋转U、V，从末尾向前填充
        pos--;
        // Chroma is written backwards from the end, taking source columns right to left in pairs;
        // writing data[col] and then data[col-1] at falling positions keeps each pair in V-then-U
        // order. With width 4 and height 2: rotated[11]=data[11], [10]=data[10], [9]=data[9],
        // [8]=data[8]. Width is expected to be even.
        for (int colIndex = width - 1; colIndex > 0; colIndex -= 2) {
            for (int rowIndex = 0; rowIndex < height / 2; rowIndex++) { // UV数据高为Y数据高度一半
                int rowStart = rowIndex * width + wh;
                nv21_rotated[pos--] = nv21_data[rowStart + colIndex];
                nv21_rotated[pos--] = nv21_data[rowStart + colIndex - 1];
            }
        }
        return nv21_rotated;
    }


    /**
     * 将NV21数据旋转180度
     */
    private static byte[] rotateYUV420Degree180(byte[] nv21_data, int width, int height) {
        // Reversing the Y plane byte by byte turns the luma by 180 degrees; width and height are
        // used only through their product.
        int wh = width * height;
        byte[] nv21_rotated = new byte[wh * 3 / 2];

        // Rotate the Y luma
        int i = 0;
        for (int pos = wh - 1; pos >= 0; pos--) {
            nv21_rotated[i++] = nv21_data[pos];
        }

        // Rotate the U and V color components
        for (int pos = wh * 3 / 2 - 1; pos >= wh; pos -= 2) {
            nv21_rotated[i++] = nv21_data[pos - 1];
            nv21_rotated[i++] = nv21_data[pos];
        }
        return nv21_rotated;
    }


    /**
     * 顺时针旋转图片270度
     */
    public static byte[] rotateYUV420Degree270(byte[] nv21_data, int width, int height) {
        byte[] nv21_rotated = new byte[width * height * 3 / 2];

        int wh = width * height,
                uv_height = height >> 1;
        if (width == 0 && height == 0) {
            wh = uv_height = 0;
        }
        // Rotate the Y luma
        int k = 0;
        for (int i = 0; i < width; i++) {
            int nPos = 0;
            for (int j = 0; j < height; j++) {
                nv21_rotated[k] = nv21_data[nPos + i];
                k++;
                nPos += width;
            }
        }

        // Rotate the U and V color components
        for (int colIndex = 0; colIndex < width; colIndex += 2) {
            int tempStartPos = wh;
            for (int rowIndex = 0; rowIndex < uv_height; rowIndex++) {
                nv21_rotated[k] = nv21_data[tempStartPos + colIndex];
                nv21_rotated[k + 1] = nv21_data[tempStartPos + colIndex + 1];
                k += 2;
                tempStartPos += width;
            }
        }
        // The returned result is a 90-degree turn followed by a 180-degree turn. The 180 step uses
        // only width*height, so passing the original width and height still fits the
        // height-by-width output of the 90 step.
        return rotateYUV420Degree180(rotateYUV420Degree90(nv21_data, width, height), width, height);
    }

}
