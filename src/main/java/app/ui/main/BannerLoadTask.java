package app.ui.main;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import app.util.Logger;

public class BannerLoadTask implements Runnable {
    public final MainFragment fragment;

    public BannerLoadTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Preference order: the second AdMob banner, then the first AdMob banner, then Facebook. This
     * path does not set admobBannerLoading before using secondAdView.
     */
    @Override
    public void run() {
        if (!TextUtils.isEmpty(fragment.admobSecondBannerId)) {
            Logger.d("2023_wp_MainFragment", "initAdmobBanner2 medium: ");
            fragment.secondAdView.setAdListener(new SecondBannerAdListener(fragment));
            AdRequest adRequest = new AdRequest.Builder().build();
            fragment.secondAdView.loadAd(adRequest);
        } else if (!TextUtils.isEmpty(fragment.admobBannerId)) {
            MainFragment.loadAdmobBanner(fragment);
        } else {
            MainFragment.loadFacebookBanner(fragment);
        }
    }
}
