package com.mivorio.dev685316.app787870;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial: the network is not part of this build, so no ad
 * ever loads or shows, and InterstitialHelperBase runs the waiting action at once.
 */
public class AdNetworkInterstitial extends InterstitialHelperBase {

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean canShowIn(Activity activity) {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialState.ON_FAILURE_OR_SHOWN;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected void load() {
    }
}
