/*
 * Downloads one URL on a background thread into a hongniang folder on external storage, then
 * reports the saved path to a listener on the main thread. The URL comes from the constructor; the
 * arguments given to execute are ignored. The local file name is the text after the URL's last
 * slash, so two URLs that end the same way write to the same file.
 */
package com.fenrora.hongniang.net;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：文件下载
 */
public class FileTask extends AsyncTask<String, Void, String> {

    private String path;
    private FileTask.FileLoadListener loadListener;

    /**
     * Computed once when the class loads, and it ends with a separator so a file name can be
     * appended directly.
     */
    public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hongniang" + File.separator;

    public FileTask(String path, FileTask.FileLoadListener loadListener) {
        this.path = path;
        this.loadListener = loadListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        return getFile(this.path);
    }

    @Override
    protected void onPostExecute(String bitmap) {
        super.onPostExecute(bitmap);
        // Runs on the main thread after doInBackground finishes, and receives null when the
        // download failed.
        loadListener.onFileLoaded(bitmap);
    }

    /**
     * 下载网络中的文件
     *
     * @param url http://**
     * @return 本地文件路径, null when the download failed
     */
    //请求服务器,获取资料
    public String getFile(String url) {

        InputStream inputStream = null;
        FileOutputStream fs = null;
        // Example: a URL ending in /files/a.apk is saved as FILE_ROOT + a.apk.
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // Only connecting is limited, to six seconds; no read timeout is set.
            conn.setConnectTimeout(1000 * 6);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            inputStream = conn.getInputStream();

            File dir = new File(FILE_ROOT);
            if (!dir.exists()) {//如果该目录不存在则创建
                dir.mkdirs();
            }
            fs = new FileOutputStream(FILE_ROOT + fileName);
            byte[] bytes = new byte[1024];
            int c = -1;
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream;
            // only the c bytes actually read are written each time.
            while ((c = inputStream.read(bytes)) != -1) {
                fs.write(bytes, 0, c);
            }
            fs.flush();
            fs.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {

            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (Exception e) {

            }
        }
        // This path is returned only when the whole download was written; a failed one gives null.
        return FILE_ROOT + fileName;
    }

    /**
     * Receives the saved file path, or null after any failure.
     */
    public interface FileLoadListener {
        void onFileLoaded(String path);
    }
}
