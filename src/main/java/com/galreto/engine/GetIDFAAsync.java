/*
 * Fetches the device's advertising ID off the main thread and passes it to the app's native
 * activity, analytics and helper code. doInBackground asks Google Play services for the ID and
 * falls back to the ANDROID_ID setting when no info could be obtained. onPostExecute then forwards
 * any non-empty result on the main thread.
 */
package com.galreto.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GetIDFAAsync extends AsyncTask<String, Integer, String> {

    final String TAG = "five-bn:GetIDFAAsync";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... args) {
        // If FbnNativeActivity.getActivity() returns null when the task runs, this line throws
        // before any ID is fetched.
        Context context = FbnNativeActivity.getActivity().getApplicationContext();
        String idfa;
        AdvertisingIdClient.Info adInfo = null;
        try {
            Log.i(TAG, "AdvertisingIdClient.getAdvertisingIdInfo() calling ...");
            // This call blocks, which is why it runs in doInBackground. Any of the three caught
            // failures leaves adInfo null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "Google Play is not installed on this device!");
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(TAG, "There was a recoverable error connecting to Google Play Services!");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "Connection to Google Play Services failed!");
            e.printStackTrace();
        }

        try {
            // Get the GAID (Google's version of the IDFA)
            idfa = adInfo.getId();
        } catch (NullPointerException e) {
            // No advertising info available, fall back to ANDROID_ID
            Log.i(TAG, "AdvertisingIdInfo is null, using ANDROID_ID for IDFA");
            // Reached when adInfo stayed null, so getId threw.
            idfa = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            e.printStackTrace();
        }
        Log.i(TAG, "get async IDFA: " + idfa);
        return idfa;
    }

    @Override
    protected void onPostExecute(String idfa) {
        Log.i(TAG, "onPostExcute idfa=" + idfa);
        // A missing or empty ID is not passed on.
        if (idfa != null && !idfa.isEmpty()) {
            FbnNativeActivity.setIDFA(idfa);
            FbnFlurry.setUserID(idfa);
            FbnHelper.reciveIDFAAsync(idfa);
        }
    }
}
