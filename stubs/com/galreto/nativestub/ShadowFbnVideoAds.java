// Stand-in for the engine's native side of FbnVideoAds: a Robolectric shadow whose methods take the
// place of the five `native` callbacks and record them in NativeCallbacks.
package com.galreto.nativestub;

import com.galreto.videoads.FbnVideoAds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FbnVideoAds.class)
public class ShadowFbnVideoAds {

    @Implementation
    protected static void onInitializedAdMob() {
        NativeCallbacks.record("onInitializedAdMob");
    }

    @Implementation
    protected static void onLoadAdMobInterstitial() {
        NativeCallbacks.record("onLoadAdMobInterstitial");
    }

    @Implementation
    protected static void onClosedAdMobInterstitial() {
        NativeCallbacks.record("onClosedAdMobInterstitial");
    }

    @Implementation
    protected static void onLoadAdMobRewarded() {
        NativeCallbacks.record("onLoadAdMobRewarded");
    }

    @Implementation
    protected static void onRewardAdMob(int amount) {
        NativeCallbacks.record("onRewardAdMob", amount);
    }
}
