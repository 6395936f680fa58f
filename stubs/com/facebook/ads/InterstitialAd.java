// A plain stand-in for the Facebook Audience Network interstitial, not the real library: no ad
// ever loads; each load reports "no fill" to the listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onError(this, new AdError("No fill"));
    }

    public boolean isAdLoaded() {
        return false;
    }

    // Never loaded, so there is nothing to show.
    public void show() {
    }

    public void destroy() {
    }
}
