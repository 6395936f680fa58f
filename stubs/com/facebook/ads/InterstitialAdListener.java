// A plain stand-in for the Facebook Audience Network interstitial listener, not the real library.
package com.facebook.ads;

public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}
