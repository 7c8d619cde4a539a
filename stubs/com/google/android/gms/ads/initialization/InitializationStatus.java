// Stand-in for the Google Mobile Ads SDK's InitializationStatus (AdMob is an ad service, not here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus{ready}";
    }
}
