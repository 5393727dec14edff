package com.fenrora.hongniang.handler;

/**
 * Called with the music file name of a gift animation when it should be played.
 */
public interface OnPlayMusicListener {
    void onPlayMusic(String music);
}
