/*
 * Listener for the second AdMob banner of MainFragment; it reads and sets the fragment's ad fields
 * directly. A failed load starts one of the fragment's other banner loads. A successful load shows
 * the second banner only when no other banner is on screen. Click, impression, open and close do
 * nothing.
 */
package app.ui.main;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.util.Logger;

public class SecondBannerAdListener extends AdListener {
    public final MainFragment fragment;

    public SecondBannerAdListener(MainFragment fragment) {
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

    /**
     * Falls back to the first AdMob banner when its id is set, otherwise to Facebook. The loading
     * flags limit each fallback to one request.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.
        Logger.d("2023_wp_MainFragment", "initAdmobBanner2 failed and load fb ad: ");
        if (!TextUtils.isEmpty(fragment.admobBannerId)) {
            // The flag is set before the load starts, so while it stays set, a further failure of
            // this banner requests nothing more.
            if (!fragment.admobBannerLoading) {
                fragment.admobBannerLoading = true;
                MainFragment.loadAdmobBanner(fragment);
            }
        } else {
            if (!fragment.fbBannerLoading) {
                fragment.fbBannerLoading = true;
                MainFragment.loadFacebookBanner(fragment);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
        Logger.d("2023_wp_MainFragment", "initAdmobBanner2 onAdLoaded: ");
        // Shown only when neither other banner is visible, so whichever banner is already on
        // screen keeps its place.
        if (fragment.adView.getVisibility() != View.VISIBLE && fragment.fbBannerContainer.getVisibility() != View.VISIBLE) {
            // When secondAdView is null, the loaded ad is not shown.
            if (fragment.secondAdView != null) {
                fragment.secondAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAdOpened() {
    }
}
