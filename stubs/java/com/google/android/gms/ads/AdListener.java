package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (see README). No ad loads here, so it is never called.
 */
public abstract class AdListener {
    public void onAdLoaded() { }
}
