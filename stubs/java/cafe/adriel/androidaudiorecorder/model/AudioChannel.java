// Stand-in for AndroidAudioRecorder's channel choice (the library is not served).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioChannel {
    STEREO(2);

    private final int count;

    AudioChannel(int count) {
        this.count = count;
    }

    /** Number of channels in the recording. */
    public int getCount() {
        return count;
    }
}
