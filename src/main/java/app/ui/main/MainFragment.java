/*
 * Home screen fragment that picks a tall or short layout by screen ratio, shows storage usage on
 * each resume and opens the feature activities from its tiles. Unless a subscription is valid,
 * onActivityCreated reads the ad ids and starts AdInitTask, which posts BannerLoadTask. That task
 * tries the second AdMob banner, then the first, then Facebook, and BannerAdListener falls back to
 * Facebook on failure. The ad views and the admobBannerLoading and fbBannerLoading flags are
 * public state shared with those helper classes, and a banner that loads becomes visible only if
 * the others are hidden.
 */
package app.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import base.clean.booster.junk.cooler.saver.tech.view.CircleProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.animation.StorageUtils;
import app.billing.BillingHelper;
import app.executor.TaskExecutor;
import app.fragment.BaseFragment;
import app.notify.data.NotificationHelper;
import app.saver.PreferenceHelper;
import app.util.DensityUtils;
import app.util.FileSizeUtils;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;
import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;
import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;
import dordeto.clean.photo.junk.fast.booster.activity.EasyCleanActivity;
import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

import sub.clean.booster.junk.cooler.saver.boostlib.batterysaver.view.ExcessiveView;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    public View storageLayout, photosLayout, appsLayout, ramLayout, batteryLayout, batteryStroke, batteryHeader;

    public CircleProgressBar circleProgress;
    public TextView storageValue;
    public TextView storageContent;
    public AppCompatButton storageCleanButton;

    public ExcessiveView excessiveView;

    // adView.
    public AdView adView;
    public AdView secondAdView;
    /**
     * Both ids start as built-in defaults and are replaced from preferences in onActivityCreated
     * only when the stored parameter JSON is non-empty.
     */
    public String admobBannerId = "";
    public String admobSecondBannerId = "";
    /**
     * fbBannerLoading is what BannerAdListener checks so the Facebook fallback runs once;
     * admobBannerLoading is set by loadAdmobBanner and reset in onActivityCreated.
     */
    public boolean admobBannerLoading, fbBannerLoading;

    // fbAdView.
    public com.facebook.ads.AdView fbAdView;
    /**
     * The Facebook callback, onResume and loadFacebookBanner check this for null before use.
     */
    public LinearLayout fbBannerContainer;
    /**
     * Shows the Facebook container only when neither AdMob view is visible. adView and secondAdView
     * must exist when this callback runs.
     */
    public AdListener fbAdListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            // The error is only logged; no retry or further fallback follows.
            Logger.e("2023_wp_MainFragment", "initFbBanner error: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Logger.d("2023_wp_MainFragment", "initFbBanner loaded: ");
            if (adView.getVisibility() != View.VISIBLE && secondAdView.getVisibility() != View.VISIBLE) {
                if (fbBannerContainer != null) {
                    fbBannerContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    @Override
    public int bindLayout() {
        // The tall layout is the default, also used when there is no activity to measure.
        int layoutId = R.layout.fragment_main;
        if (getActivity() != null) {
            final int screenWidth = DensityUtils.getScreenWidth(getActivity());
            final int screenHeight = DensityUtils.getScreenHeight(getActivity());
            Logger.d("2023_wp_MainFragment", "bindLayout height:width = " + (float) screenHeight / screenWidth + ",18:9 = " + 2);
            // A height to width ratio of 1.9 or more picks the tall layout: 2160 by 1080 gives 2.0
            // and uses fragment_main, while 1920 by 1080 gives about 1.78 and uses
            // fragment_main_short.
            if ((float) screenHeight / screenWidth >= 1.9F) {
                layoutId = R.layout.fragment_main;
                Logger.d("2023_wp_MainFragment", " use fragment_main.");
            } else {
                // Will use short layout in small screen phones.
                layoutId = R.layout.fragment_main_short;
                Logger.d("2023_wp_MainFragment", " use fragment_main short.");
            }
        }
        return layoutId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("astools", "User_path_ MainFragment initView: ");

        storageLayout = findViewById(R.id.layout_storage);
        circleProgress = (CircleProgressBar) findViewById(R.id.circle_progressbar);
        storageValue = (TextView) findViewById(R.id.tv_storage_value);
        storageContent = (TextView) findViewById(R.id.tv_storage_content);
        storageCleanButton = (AppCompatButton) findViewById(R.id.storage_clean_btn);


        excessiveView = (ExcessiveView) findViewById(R.id.excessive_view);
        photosLayout = findViewById(R.id.layout_photos);
        appsLayout = findViewById(R.id.layout_apps);

        // The animation starts only if the view was found in the inflated layout.
        if (excessiveView != null) {
            excessiveView.startAnim();
        }

        ramLayout = findViewById(R.id.layout_ram);

        batteryLayout = findViewById(R.id.layout_battery);
        batteryStroke = findViewById(R.id.battery_stoke);
        batteryHeader = findViewById(R.id.battery_header);

        // These lookups happen before the ad chain starts, because BannerLoadTask and the
        // listeners read these fields directly.
        secondAdView = findViewById(R.id.ad_view_2);
        adView = (AdView) findViewById(R.id.ad_view);
        fbBannerContainer = (LinearLayout) findViewById(R.id.fb_banner_container);

        // Set OnClickListener.
        storageLayout.setOnClickListener(this);
        storageCleanButton.setOnClickListener(this);
        ramLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        photosLayout.setOnClickListener(this);
        appsLayout.setOnClickListener(this);

        // Default ids and both loading flags are reset on every onActivityCreated, so a recreated
        // view starts the banner chain from scratch.
        admobBannerId = "YOUR_ADMOB_HOME_BANNER_ID";
        admobSecondBannerId = "YOUR_ADMOB_HOME_BANNER_2_ID";
        admobBannerLoading = false;
        fbBannerLoading = false;
        // With a valid subscription, ad id loading and SDK start are skipped, and onResume also
        // hides the ad views.
        if (!BillingHelper.isSubscriptionValidity()) {
            String admobJsonStr = PreferenceHelper.getString("clean_pref_key_app_prarm_json", "");
            // If an id read here is empty, BannerLoadTask skips that banner and moves to the next
            // choice.
            if (!TextUtils.isEmpty(admobJsonStr)) {
                admobBannerId = PreferenceHelper.get_param_ad_id("admob", "home_banner");
                admobSecondBannerId = PreferenceHelper.get_param_ad_id("admob", "home_banner_2");
            }
            // AdInitTask initializes the SDK and then posts BannerLoadTask through
            // TaskExecutor.runOnUiThread.
            TaskExecutor.run(new AdInitTask(this));
        }
        // The notification check runs only below API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            NotificationHelper.getInstance().checkNotify(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.storage_clean_btn:
                // Each tile returns early when the activity is gone or finishing, so no Intent is
                // built on a dead context.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Logger.d("2023_wp_MainFragment", "MainActivity-----click_storage_clean_btn");
                intent = new Intent(getActivity(), EasyCleanActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_photos:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Logger.d("2023_wp_MainFragment", "MainActivity-----click_layout_photos");
                intent = new Intent(getActivity(), PhotoScanActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_ram:
                // This tile uses BaseFragment's isActivityRunning instead of the explicit
                // getActivity checks.
                if (isActivityRunning()) {
                    Logger.d("2023_wp_MainFragment", "MainActivity-----click_storage_clean_btn");
                    Intent boostIntent = new Intent();
                    boostIntent.setClass(getActivity(), BoosterActivity.class);
                    // Sends the storage percent text as ramUsed, such as "75" after onResume, or
                    // "0" when the view is missing or its text is empty.
                    boostIntent.putExtra("ramUsed", storageValue != null && !TextUtils.isEmpty(storageValue.getText()) ? String.valueOf(storageValue.getText()) : "0");
                    startActivity(boostIntent);
                }
                break;
            case R.id.layout_battery:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Logger.d("2023_wp_MainFragment", "MainActivity-----click_battery_save");
                intent = new Intent(getActivity(), BatterySaverActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_apps:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Logger.d("2023_wp_MainFragment", "MainActivity-----click_layout_apps");
                intent = new Intent(getActivity(), AppsActivity.class);
                startActivity(intent);
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the stored totals before reading them, so each resume shows current usage.
        StorageUtils.setTotalAndUsedSize(ApplicationEx.getInstance());
        long totalSize = StorageUtils.getTotalSize();
        long usedSize = StorageUtils.getUsedSize();

        // Clamping keeps the percent at 100 or below.
        if (usedSize > totalSize) {
            usedSize = totalSize;
        }
        // Rounds to a whole percent: 48 GB used of 64 GB gives 75.0 and shows 75; with a total of
        // 0 and nothing used, 0/0 is NaN and Math.round gives 0.
        int percent = (int) Math.round((double) usedSize / (double) totalSize * 100);
        storageContent.setText(Html.fromHtml(getString(R.string.tv_main_storage_detail_2, FileSizeUtils.getSizeString(usedSize), FileSizeUtils.getSizeString(totalSize))));
        circleProgress.setProgress(percent, false);
        storageValue.setText(String.valueOf(percent));

        // While a subscription is valid, each resume finds the ad views again and hides them along
        // with the Facebook container, so banners already on screen disappear.
        if (BillingHelper.isSubscriptionValidity()) {
            adView = findViewById(R.id.ad_view);
            adView.setVisibility(View.GONE);
            secondAdView = findViewById(R.id.ad_view_2);
            secondAdView.setVisibility(View.GONE);
            if (fbBannerContainer != null) {
                fbBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // fbAdView exists only after loadFacebookBanner ran with a non-empty id, hence the null
        // check.
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (secondAdView != null) {
            secondAdView.destroy();
        }
    }

    /**
     * Loads the first AdMob banner into fragment.adView with a BannerAdListener that switches to
     * Facebook on failure; adView must be non-null, and BannerLoadTask calls this on the UI
     * thread.
     */
    public static void loadAdmobBanner(MainFragment fragment) {
        // Initialize  AdmobBanner
        Logger.d("2023_wp_MainFragment", "initAdmobBanner normal: ");
        fragment.admobBannerLoading = true;
        fragment.adView.setAdListener(new BannerAdListener(fragment));
        AdRequest adRequest = new AdRequest.Builder().build();
        fragment.adView.loadAd(adRequest);
    }

    /**
     * Builds a 50dp-high Facebook banner, adds it to the container and requests an ad with
     * fbAdListener; nothing is loaded when the resolved id is empty.
     */
    public static void loadFacebookBanner(MainFragment fragment) {
        // Initialize  FacebookBanner
        String facebookBannerId = "";

        // The id comes from the stored parameter JSON when that is present, otherwise from the
        // built-in default.
        String facebookJsonStr = PreferenceHelper.getString("clean_pref_key_app_prarm_json", "");
        if (!TextUtils.isEmpty(facebookJsonStr)) {
            facebookBannerId = PreferenceHelper.get_param_ad_id("facebook", "home_banner");
        } else {
            facebookBannerId = "YOUR_FACEBOOK_HOME_BANNER_ID";
        }

        Logger.d("2023_wp_MainFragment", "initFbBanner id: " + facebookBannerId);
        if (!TextUtils.isEmpty(facebookBannerId)) {
            // Each call creates and adds a new AdView and replaces the fbAdView reference; the
            // flag set here is what BannerAdListener checks before it calls again.
            fragment.fbBannerLoading = true;
            fragment.fbAdView = new com.facebook.ads.AdView(fragment.getActivity(), facebookBannerId, AdSize.BANNER_HEIGHT_50);

            if (fragment.fbBannerContainer != null) {
                fragment.fbBannerContainer.addView(fragment.fbAdView);
            }

            // Request an ad
            fragment.fbAdView.loadAd(fragment.fbAdView.buildLoadAdConfig().withAdListener(fragment.fbAdListener).build());
        }
    }
}
