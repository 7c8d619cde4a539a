/*
 * Checks the calls FbnVideoAds sends to native code as the engine sets the activity, initializes,
 * and shows ads. received() idles the main looper and turns each call taken into its string form,
 * such as onInitializedAdMob[], so whole sequences compare with one assertEquals. Initialization
 * reports itself and then loads both ads, and each show reports its outcome and loads the next ad
 * of that kind. The expected reward equals RewardedAd.REWARD's amount. Empty unit ids give only
 * the initialized callback.
 */
package com.galreto.videoads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galreto.nativestub.NativeCallbacks;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drives FbnVideoAds as the engine does and reads what its native side receives. */
@RunWith(RobolectricTestRunner.class)
public class FbnVideoAdsTest {

    @Before
    public void setUp() {
        // The activity is set before any initialize, as the engine does it.
        FbnVideoAds.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Discards calls left from earlier, so each test sees only its own.
        NativeCallbacks.take();
    }

    private static List<String> received() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (NativeCallbacks.Call call : NativeCallbacks.take()) {
            calls.add(call.toString());
        }
        return calls;
    }

    /** The engine calls the private showInterstitialAd through JNI, which ignores access. */
    private static void showInterstitialAd() throws Exception {
        Method show = FbnVideoAds.class.getDeclaredMethod("showInterstitialAd");
        show.setAccessible(true);
        show.invoke(null);
    }

    /**
     * Initializes and drains the three load callbacks, leaving both ads ready to show.
     */
    private static void initializeLoaded() {
        FbnVideoAds.initialize("rewarded-unit", "interstitial-unit");
        received();
    }

    @Test
    public void initializeLoadsBothAdsAndTheRewardAmount() {
        FbnVideoAds.initialize("rewarded-unit", "interstitial-unit");

        assertEquals(Arrays.asList("onInitializedAdMob[]", "onLoadAdMobRewarded[]", "onLoadAdMobInterstitial[]"), received());
        assertEquals(RewardedAd.REWARD.getAmount(), FbnVideoAds.getRewardAmount());
    }

    @Test
    public void showRewardedAdRewardsAndLoadsTheNext() {
        initializeLoaded();

        FbnVideoAds.showRewardedAd();

        // The reward comes first, carrying the amount, and then the next rewarded ad is loaded.
        assertEquals(Arrays.asList("onRewardAdMob[" + RewardedAd.REWARD.getAmount() + "]", "onLoadAdMobRewarded[]"), received());
    }

    @Test
    public void showInterstitialAdReportsCloseAndLoadsTheNext() throws Exception {
        initializeLoaded();

        showInterstitialAd();

        assertEquals(Arrays.asList("onClosedAdMobInterstitial[]", "onLoadAdMobInterstitial[]"), received());
    }

    @Test
    public void initializeAgainWhileTheRewardedAdLoadsKeepsItsReward() {
        FbnVideoAds.initialize("rewarded-unit", "interstitial-unit");
        // Runs only one posted task, so the second initialize begins while the rest of the first
        // is still pending.
        shadowOf(Looper.getMainLooper()).runOneTask();

        FbnVideoAds.initialize("rewarded-unit", "interstitial-unit");

        assertEquals(Arrays.asList("onInitializedAdMob[]", "onLoadAdMobRewarded[]", "onLoadAdMobInterstitial[]",
                "onInitializedAdMob[]", "onLoadAdMobRewarded[]", "onLoadAdMobInterstitial[]"), received());
        // The reward amount survives the second initialize.
        assertEquals(RewardedAd.REWARD.getAmount(), FbnVideoAds.getRewardAmount());
    }

    @Test
    public void emptyUnitIdsLoadNothingAndShowsOnlyLog() throws Exception {
        FbnVideoAds.initialize("", "");
        assertEquals(Arrays.asList("onInitializedAdMob[]"), received());
        // No rewarded ad was loaded, so the reward amount stays 0.
        assertEquals(0, FbnVideoAds.getRewardAmount());

        FbnVideoAds.showRewardedAd();
        showInterstitialAd();

        // Showing with nothing loaded sends no callback.
        assertEquals(Arrays.asList(), received());
    }
}
