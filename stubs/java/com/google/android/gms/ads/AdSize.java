package com.google.android.gms.ads;

/** Stand-in for Google Play services ads (not rebuilt here): a banner size. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
