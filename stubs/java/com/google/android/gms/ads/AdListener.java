package com.google.android.gms.ads;

/** Stand-in for Google Play services ads (not rebuilt here): the ad event callbacks. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
