// Stand-in for the Zego SDK's external video filter switch (the SDK is not served): keeps the
// factory set for each channel; null removes it.
package com.zego.zegoavkit2.videofilter;

import java.util.HashMap;
import java.util.Map;

public class ZegoExternalVideoFilter {

    private static final Map<Integer, ZegoVideoFilterFactory> FACTORIES = new HashMap<>();

    public static boolean setVideoFilterFactory(ZegoVideoFilterFactory factory, int channelIndex) {
        synchronized (FACTORIES) {
            if (factory == null) {
                FACTORIES.remove(channelIndex);
            } else {
                FACTORIES.put(channelIndex, factory);
            }
        }
        return true;
    }
}
