// A plain stand-in for the Google Mobile Ads banner size, not the real library.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    // No banner is ever shown, so the size carries nothing.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
