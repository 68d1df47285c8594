/*
 * Names the four playback states as an enum nested in a holder class.
 */
package com.mivorio.dev685316.app787870;

/**
 * The states of audio playback that InterstitialHelperBase.AudioServiceReceiver is told of.
 */
public class AudioPlayer {
    public enum AudioState {
        Preparing, Stopped, Playing, Paused
    }
}
