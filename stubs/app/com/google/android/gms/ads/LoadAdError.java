// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError): the error of a failed load.
// No ad service is reachable here, so every load ends with noFill().
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code an ad request gets when no ad is served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad service is available: no ad to show.");
    }
}
