/*
 * Wraps AdMob rewarded and interstitial video ads behind static methods and reports ad events to
 * native code through the native callbacks at the end. The host must call setActivity before
 * initialize, because initialize and the load helpers pass _activity to the SDK. Once SDK
 * initialization completes, one rewarded ad and one interstitial are requested, and closing either
 * starts a new load so another ad can become ready. All state lives in static fields shared by the
 * SDK callbacks and the show methods.
 */
package com.galreto.videoads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class FbnVideoAds {
    private static final String TAG = "five-bn:AdMob";
    private static Activity _activity;
    private static RewardedAd _rewardedAd;
    private static InterstitialAd _interstitialAd;

    private static String _rewardedUnitID;
    private static String _interstitialUnitID;

    /**
     * Holds the reward amount of the most recently loaded rewarded ad; it is reset to 0 by
     * initialize, so getRewardAmount returns 0 until a rewarded ad finishes loading.
     */
    private static int _rewardAmount = 0;

    public static void initialize(String videoCompensated, String videoInterstitial) {
        _rewardedUnitID = videoCompensated;
        _interstitialUnitID = videoInterstitial;
        _rewardedAd = null;
        // Clearing this matters because createAndLoadInterstialAd only builds a new InterstitialAd
        // when the field is null, so a later initialize gets a fresh object with the new unit ID.
        _interstitialAd = null;
        _rewardAmount = 0;

        // Ad loading waits for the completion listener, so no request is made before the SDK is
        // ready; onInitializedAdMob fires after both loads are requested, not after they finish.
        MobileAds.initialize(_activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete: " + initializationStatus.toString());
                _rewardedAd = createAndLoadRewardedAd();
                createAndLoadInterstialAd();

                onInitializedAdMob();
            }
        });
    }

    public static void setActivity(Activity activity) {
        _activity = activity;
    }

    public static int getRewardAmount() {
        return _rewardAmount;
    }

    // Show rewarded video
    public static void showRewardedAd() {
        // Showing is posted to the UI thread and the method returns at once; if the ad is null or
        // still loading, the only effect is a log line.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_rewardedAd != null && _rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            Log.d(TAG, "onRewardedAdOpened: success");
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            Log.d(TAG, "onRewardedAdClosed: success");
                            // The shown ad is replaced by a newly loading one, so showRewardedAd
                            // only logs until that load completes.
                            _rewardedAd = createAndLoadRewardedAd();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            // Native code receives the amount from the reward item at earn time,
                            // before the log line runs.
                            onRewardAdMob(reward.getAmount());
                            Log.d(TAG, "onUserEarnedReward: reward=" + reward.getAmount());
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            Log.e(TAG, "onRewardedAdFailedToShow: " + adError.getMessage());
                        }
                    };

                    _rewardedAd.show(_activity, adCallback);
                } else {
                    Log.d(TAG, "The rewarded ad wasn't loaded yet.");
                }
            }
        });
    }

    // Show interstitial video
    private static void showInterstitialAd() {

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_interstitialAd != null) {
                    if (_interstitialAd.isLoaded()) {
                        _interstitialAd.show();
                    } else {
                        Log.d(TAG, "The interstitial wasn't loaded yet.");
                    }
                }
            }
        });
    }

    private static RewardedAd createAndLoadRewardedAd() {
        // Uses the unit ID stored by initialize; the returned ad is still loading when this method
        // returns, which is why showRewardedAd checks isLoaded.
        RewardedAd rewardedAd = new RewardedAd(_activity, _rewardedUnitID);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Captured on load, so getRewardAmount reports what the waiting ad will grant
                // before the user has earned it.
                _rewardAmount = rewardedAd.getRewardItem().getAmount();
                onLoadAdMobRewarded();
                Log.d(TAG, "onRewardedLoad: successful");
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Response info is absent when the request never got a response
                Log.e(TAG, "onRewardedAdFailedToLoad: " + adError.getResponseInfo());
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

        return rewardedAd;
    }

    private static void createAndLoadInterstialAd() {
        // One InterstitialAd object is reused across reloads: the listener is attached only when
        // the object is created, and later calls just issue a new load request.
        if (_interstitialAd == null) {
            _interstitialAd = new InterstitialAd(_activity);
            _interstitialAd.setAdUnitId(_interstitialUnitID);

            _interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    onLoadAdMobInterstitial();
                    Log.d(TAG, "onInstertitialLoad: successful");
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.e(TAG, "onAdFailedToLoad: " + String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage()));
                }

                @Override
                public void onAdClosed() {
                    // The reload is requested before native code is told of the close, so a new ad
                    // is already loading when that callback runs.
                    createAndLoadInterstialAd();
                    onClosedAdMobInterstitial();
                    Log.d(TAG, "onAdClosed: successful");
                }
            });
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        _interstitialAd.loadAd(adRequest);
    }

    // Callbacks implemented in native code
    public static native void onInitializedAdMob();

    public static native void onLoadAdMobInterstitial();

    public static native void onClosedAdMobInterstitial();

    public static native void onLoadAdMobRewarded();

    /**
     * Receives the amount from the earned RewardItem; it is called only from onUserEarnedReward.
     */
    public static native void onRewardAdMob(int amount);
}
