/*
 * Pairs a loaded interstitial ad with the millisecond time it was loaded, so its age can be
 * checked.
 */
package app.ads.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdCacheEntry {
    public InterstitialAd ad = null;
    public long loadTime = 0;

    public AdCacheEntry(InterstitialAd ad, long loadTime) {
        this.ad = ad;
        this.loadTime = loadTime;
    }
}
