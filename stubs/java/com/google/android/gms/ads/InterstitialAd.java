package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Play services ads (not rebuilt here): a full-screen ad. No ad is served
 * here, so isLoaded() stays false and show() has nothing to show.
 */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
