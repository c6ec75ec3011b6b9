/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): it serves no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
