// Stand-in for AndroidAudioRecorder (the library is not served). There is no microphone here and
// no recorder screen: recordFromFragment() writes half a second of silence as a 16-bit PCM WAV
// file at the given path, in the chosen sample rate and channels, and hands the fragment the
// result its recorder screen would: RESULT_OK, or RESULT_CANCELED when the file cannot be written.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {

    private static final int SILENCE_MILLIS = 500;

    private final Fragment fragment;
    private String filePath;
    /**
     * The library uses color, source, autoStart and keepDisplayOn for its recorder screen and
     * recording. This stub stores them and never reads them.
     */
    private int color;
    private int requestCode;
    private AudioSource source = AudioSource.MIC;
    private AudioChannel channel = AudioChannel.STEREO;
    private AudioSampleRate sampleRate = AudioSampleRate.HZ_48000;
    private boolean autoStart;
    private boolean keepDisplayOn;

    private AndroidAudioRecorder(Fragment fragment) {
        this.fragment = fragment;
    }

    public static AndroidAudioRecorder with(Fragment fragment) {
        return new AndroidAudioRecorder(fragment);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setColor(int color) {
        this.color = color;
        return this;
    }

    public AndroidAudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        this.source = source;
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        this.channel = channel;
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AndroidAudioRecorder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public AndroidAudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        this.keepDisplayOn = keepDisplayOn;
        return this;
    }

    public void recordFromFragment() {
        final int resultCode = writeSilence() ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        final int code = requestCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The call goes straight to the fragment. Unlike the library's
                // startActivityForResult round trip, the host activity never sees this result.
                fragment.onActivityResult(code, resultCode, null);
            }
        });
    }

    private boolean writeSilence() {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        int rate = sampleRate.getSampleRate();
        int channels = channel.getCount();
        int blockAlign = channels * 2;
        int dataSize = rate * SILENCE_MILLIS / 1000 * blockAlign;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + dataSize);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, channels);
            writeInt(out, rate);
            writeInt(out, rate * blockAlign);
            writeShort(out, blockAlign);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataSize);
            out.write(new byte[dataSize]);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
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
