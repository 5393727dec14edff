// Stand-in for the SVGA player's playback callback (SVGAPlayer is not served): the members the app implements.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
