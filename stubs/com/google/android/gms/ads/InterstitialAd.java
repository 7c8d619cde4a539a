// Stand-in for the Google Mobile Ads SDK's InterstitialAd (AdMob is an ad service, not here).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Any non-empty ad unit ID loads here, while the real SDK requests the ad over the
        // network, which can fail.
        final LoadAdError error = LoadAdError.forAdUnit(adUnitId);
        MobileAds.post(() -> {
            if (error != null) {
                adListener.onAdFailedToLoad(error);
            } else {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        MobileAds.post(() -> adListener.onAdClosed());
    }
}
