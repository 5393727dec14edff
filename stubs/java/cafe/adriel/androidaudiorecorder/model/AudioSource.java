// Stand-in for AndroidAudioRecorder's audio source choice (the library is not served).
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSource {
    MIC
}
