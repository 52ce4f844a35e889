/*
 * Begins ad setup for the photo scan screen: after AdManager.admob_add_test it starts Mobile Ads
 * initialization, and PhotoScanAdsInitListener posts the first load when that completes.
 */
package app.booster.callback;

import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

import app.ads.admob.AdManager;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public final class PhotoScanAdsInitTask implements Runnable {

    public final PhotoScanActivity activity;

    public PhotoScanAdsInitTask(PhotoScanActivity host) {
        this.activity = host;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(activity);
        AdManager.admob_add_test(activity);
        MobileAds.initialize(activity, new PhotoScanAdsInitListener(activity));
    }
}
