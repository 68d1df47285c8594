package com.mivorio.dev685316.app787870;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev685316.app787870.ads.AdPosition;

/**
 * Stand-in for the app's ad network: the network is not part of this build, so no banner ever
 * fills its area and no interstitial is ever loaded.
 */
public class AdHelper {

    /**
     * The banner area stays empty.
     */
    public static void loadBannerAd(Activity activity, LinearLayout layout, AdPosition position) {
    }

    /**
     * Nothing to load after an interstitial's turn.
     */
    public static void updateInterstitialState() {
    }
}
