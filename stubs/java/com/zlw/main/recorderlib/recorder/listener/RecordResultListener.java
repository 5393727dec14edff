// Stand-in for ZlwAudioRecorder's result listener (the library is not served): the member the app implements.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
