/*
 * Stand-in for the ad service (not the real SDK): it reaches no network and never serves an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
