package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Google Play services ads (not rebuilt here): a banner view that stays empty. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
