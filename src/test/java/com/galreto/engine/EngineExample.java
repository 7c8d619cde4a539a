/*
 * Runs as a single test that prints a trace instead of asserting anything. It launches
 * FbnPermissionsSplash with storage present and granted, so the splash goes straight to the game.
 * It then calls FBNBillingClient and FbnVideoAds in the order the engine uses. Every engine call
 * goes through call(), which runs it, idles the main looper so posted callbacks fire, and prints
 * each native call that was taken. PlayStore is never switched to paid here, so the purchase ends
 * canceled.
 */
package com.galreto.engine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.galreto.android_billing_v3.FBNBillingClient;
import com.galreto.nativestub.NativeCallbacks;
import com.galreto.videoads.FbnVideoAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;

/**
 * The start: launches the splash as Android does, then does the engine's part, calling billing and
 * ads in the order the engine would and printing each callback that the engine's stand-in receives.
 * Run it with `mvn -q test -Dtest=EngineExample`; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    /**
     * Like Runnable but allowed to throw, so the reflective call below needs no wrapping.
     */
    private interface EngineCall {
        void run() throws Exception;
    }

    /** Makes one call as the engine does, lets the main looper run, and prints what came back. */
    private static void call(String what, EngineCall engineCall) throws Exception {
        System.out.println("engine -> " + what);
        engineCall.run();
        // Listeners and ad callbacks are posted to the main looper; without idling, they would
        // print under the next engine call.
        shadowOf(Looper.getMainLooper()).idle();
        for (NativeCallbacks.Call callback : NativeCallbacks.take()) {
            System.out.println("    native <- " + callback);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without a storage directory and the write grant, the splash would request the
        // permission, and getNextStartedActivity would return that request rather than the game.
        ShadowEnvironment.addExternalDir("sd");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FbnPermissionsSplash splash = Robolectric.buildActivity(FbnPermissionsSplash.class).setup().get();
        Intent game = shadowOf(splash).getNextStartedActivity();
        // The game intent resolves to android.app.NativeActivity (see FbnPermissionsSplashTest),
        // and the splash finishes after starting it.
        System.out.println("splash started " + game + ", resolved to "
                + app.getPackageManager().resolveActivity(game, 0).activityInfo.name
                + "; splash finishing: " + splash.isFinishing());

        // A plain activity serves as the main activity that billing and ads both receive.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayStore.listProduct("gems_100", "100 gems", "A bag of gems", "$0.99");
        PlayStore.listProduct("coins_500", "500 coins", "A chest of coins", "$1.99");

        call("FBNBillingClient.setMainActivity", () -> FBNBillingClient.setMainActivity(activity));
        call("FBNBillingClient.getInstance(...).create()",
                () -> FBNBillingClient.getInstance(activity.getApplication()).create());
        call("FBNBillingClient.requestPurchasesInfo(gems_100, coins_500, unknown_sku)",
                () -> FBNBillingClient.requestPurchasesInfo(new String[] {"gems_100", "coins_500", "unknown_sku"}));
        // The store is unpaid, so this prints a USER_CANCELED failure rather than a purchase.
        call("FBNBillingClient.startPurchase(gems_100)", () -> FBNBillingClient.startPurchase("gems_100"));
        call("FBNBillingClient.restoreRequest()", FBNBillingClient::restoreRequest);
        call("FBNBillingClient.consumeAll()", FBNBillingClient::consumeAll);
        // A token that no purchase has.
        call("FBNBillingClient.Acknowledge(no-such-token)", () -> FBNBillingClient.Acknowledge("no-such-token"));
        call("FBNBillingClient.getInstance(...).destroy()",
                () -> FBNBillingClient.getInstance(activity.getApplication()).destroy());

        call("FbnVideoAds.setActivity", () -> FbnVideoAds.setActivity(activity));
        call("FbnVideoAds.initialize(rewarded-unit, interstitial-unit)",
                () -> FbnVideoAds.initialize("rewarded-unit", "interstitial-unit"));
        // A plain getter, printed directly instead of going through call().
        System.out.println("engine -> FbnVideoAds.getRewardAmount() = " + FbnVideoAds.getRewardAmount());
        call("FbnVideoAds.showRewardedAd()", FbnVideoAds::showRewardedAd);
        call("FbnVideoAds.showInterstitialAd()", () -> {
            // Private, reached through JNI by the engine, which ignores access.
            Method show = FbnVideoAds.class.getDeclaredMethod("showInterstitialAd");
            show.setAccessible(true);
            show.invoke(null);
        });
    }
}
