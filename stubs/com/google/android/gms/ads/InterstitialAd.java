// A plain stand-in for the Google Mobile Ads interstitial, not the real library: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    // Nothing is fetched, so isLoaded() stays false.
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    // Never loaded, so there is nothing to show.
    public void show() {
    }
}
