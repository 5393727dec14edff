package com.fenrora.hongniang.util;

/**
 * EventBus event: a voice recording failed.
 */
public class VoiceEvnet1 {
}
