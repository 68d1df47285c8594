/*
 * Holds the four timing codes as int constants 0 to 3; the private constructor keeps the class
 * from being instantiated.
 */
package com.mivorio.dev685316.app787870;

/**
 * When InterstitialHelperBase runs the action that waits on an interstitial.
 */
public final class InterstitialState {
    /** Before the interstitial is shown. */
    public static final int IMMEDIATE = 0;
    /** Right after the show request. */
    public static final int AFTER_SHOW_REQUEST = 1;
    /** When the interstitial fails to load. */
    public static final int ON_FAILURE = 2;
    /** When it fails to load or once it is shown. */
    public static final int ON_FAILURE_OR_SHOWN = 3;

    private InterstitialState() {
    }
}
