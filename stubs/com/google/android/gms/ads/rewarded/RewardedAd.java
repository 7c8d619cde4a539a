// Stand-in for the Google Mobile Ads SDK's RewardedAd (AdMob is an ad service, not here). Each ad of
// this stand-in rewards REWARD, as an ad unit's reward is set in AdMob's console.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    public static final RewardItem REWARD = new RewardItem(10);

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        final LoadAdError error = LoadAdError.forAdUnit(adUnitId);
        MobileAds.post(() -> {
            if (error != null) {
                callback.onRewardedAdFailedToLoad(error);
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The reward of a loaded ad, else null. */
    public RewardItem getRewardItem() {
        return loaded ? REWARD : null;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        MobileAds.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(REWARD);
            callback.onRewardedAdClosed();
        });
    }
}
