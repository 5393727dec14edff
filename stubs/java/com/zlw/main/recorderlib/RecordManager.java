// Stand-in for ZlwAudioRecorder's record manager (the library is not served). There is no
// microphone here: start() notes when the recording began, and stop() ends it by writing that long
// a silence (half a second without a start) as a 16 kHz mono 16-bit PCM WAV file in the
// temporary-files directory (the app's cache directory on Android) and hands that file to the
// result listener on the main looper.
package com.zlw.main.recorderlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordManager {

    private static final String TAG = "RecordManager";
    private static final int SAMPLE_RATE = 16000;
    private static final int SILENCE_MILLIS = 500;
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordResultListener recordResultListener;
    private long startTime;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        recordResultListener = listener;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        final File file;
        long millis = startTime > 0 ? System.currentTimeMillis() - startTime : SILENCE_MILLIS;
        startTime = 0;
        try {
            file = writeSilence(millis);
        } catch (IOException e) {
            Log.e(TAG, "stop: " + e.getMessage());
            return;
        }
        final RecordResultListener listener = recordResultListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(file);
            }
        });
    }

    private static File writeSilence(long millis) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
        int dataSize = (int) (SAMPLE_RATE * millis / 1000) * 2;
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + dataSize);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, SAMPLE_RATE * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataSize);
            out.write(new byte[dataSize]);
        } finally {
            out.close();
        }
        return file;
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
    }
}
