/*
 * Wraps the start in a Runnable handed to one shared interstitial; the activity starts only when
 * the interstitial runs it, which may be at once or later.
 */
package com.mivorio.dev685316.app787870;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens through its interstitial, which decides when the start runs.
 */
public class Navigator {
    private static final InterstitialHelperBase interstitial = new AdNetworkInterstitial();

    public static void navigate(final Activity activity, final Intent intent) {
        interstitial.showInterstitial(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
