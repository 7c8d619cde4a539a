// Stand-in for the Google Mobile Ads SDK's LoadAdError (AdMob is an ad service, not here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final String SDK_DOMAIN = "com.google.android.gms.ads";

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** No request reaches a server here, so there is never a response to describe. */
    public Object getResponseInfo() {
        return null;
    }

    /** The error a load gets for an ad unit ID that is empty or missing, or null for one that fills. */
    public static LoadAdError forAdUnit(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty()
                ? new LoadAdError(ERROR_CODE_INVALID_REQUEST, "The ad unit ID is empty.", SDK_DOMAIN)
                : null;
    }
}
