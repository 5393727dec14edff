/*
 * Fetches an image URL on a background thread, decodes it into a Bitmap, and passes it to a
 * listener on the main thread. The URL comes from the constructor, not from the arguments given to
 * execute.
 */
package com.fenrora.hongniang.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：图片加载
 */
public class ImageTask extends AsyncTask<String, Void, Bitmap> {

    private String path;
    private ImageLoadListener loadListener;

    public ImageTask(String path, ImageLoadListener loadListener) {
        this.path = path;
        this.loadListener = loadListener;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        return getURLimage(this.path);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        loadListener.onImageLoaded(bitmap);
    }

    /**
     * 加载网络中的图片
     *
     * @param url http://**
     * @return Bitmap
     */
    //请求服务器,获取资料
    public Bitmap getURLimage(String url) {
        // Stays null if connecting or reading throws, so the listener then receives null.
        Bitmap bmp = null;
        InputStream inputStream = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // Only the connect step is limited, to six seconds.
            conn.setConnectTimeout(1000 * 6);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            inputStream = conn.getInputStream();

            // decodeStream returns null without throwing when the data is not a decodable image.
            bmp = BitmapFactory.decodeStream(inputStream);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The stream is closed whether or not decoding succeeded, and any error from close is
            // swallowed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {

            }
        }
        return bmp;
    }

    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
    }
}
