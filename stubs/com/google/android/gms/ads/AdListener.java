// Stand-in for the Google Mobile Ads SDK's AdListener (AdMob is an ad service, not here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdClosed() {
    }
}
