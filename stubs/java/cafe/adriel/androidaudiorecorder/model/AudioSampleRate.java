// Stand-in for AndroidAudioRecorder's sample rate choice (the library is not served).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000(48000);

    private final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
