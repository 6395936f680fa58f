// A plain stand-in for the Google Mobile Ads listener, not the real library: since no ad ever
// loads, no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
