/*
 * Handles the load result of MainFragment's first AdMob banner. A failure falls back to the
 * Facebook banner. A success shows the AdMob view only when neither the second AdMob banner nor
 * the Facebook container is already visible.
 */
package app.ui.main;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.util.Logger;

public class BannerAdListener extends AdListener {
    public final MainFragment fragment;

    public BannerAdListener(MainFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.
        if (!fragment.fbBannerLoading) {
            // Setting the flag before loading keeps repeated failures, or a Facebook load already
            // started, from adding a second Facebook banner.
            fragment.fbBannerLoading = true;
            Logger.d("2023_wp_MainFragment", "initAdmobBanner failed and load fb ad: ");
            MainFragment.loadFacebookBanner(fragment);
        }
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        Logger.d("2023_wp_MainFragment", "initAdmobBanner onAdLoaded: ");
        if (fragment.secondAdView.getVisibility() != View.VISIBLE && fragment.fbBannerContainer.getVisibility() != View.VISIBLE) {
            if (fragment.adView != null) {
                fragment.adView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAdOpened() {
    }
}
