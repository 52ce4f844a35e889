/*
 * Splash screen that counts visits, builds ordered lists of AdMob and Facebook splash ad ids, and
 * then either opens the main screen at once or shows a progress animation while ads load. The ids
 * come from built-in defaults, or from stored remote parameters once the app has been entered
 * before and a parameter JSON is saved. The loaders share the id lists and the adLoading flag:
 * AdMob app-open units are tried first, then Facebook interstitials. Each id is consumed as it is
 * tried. goToMain is guarded so that only the first of the many exit paths (ad dismissed, failure,
 * empty lists) starts the main screen.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import app.util.Logger;
import app.util.StatusBarUtil;

import app.executor.TaskExecutor;

import app.billing.BillingHelper;

import app.saver.PreferenceHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.booster.callback.BaseActivity;
import app.booster.callback.IntentUtils;
import app.booster.callback.SplashAdInitRunnable;
import app.booster.callback.SplashAnimatorListener;
import app.booster.callback.SplashInterstitialListener;
import app.booster.callback.SplashProgressUpdateListener;
import app.config.IntervalConfig;
import dordeto.clean.photo.junk.fast.booster.R;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set false in onResume and true in onPause, so it tells whether the activity is currently in
     * the background.
     */
    public boolean paused;
    /**
     * Set once by goToMain so later calls from ad callbacks or failure paths do not start the main
     * screen a second time or finish again.
     */
    public boolean mainLaunched;
    public LinearLayout termsLayout;
    public LinearLayout secondTermsLayout;
    public Button agreeButton;
    public ProgressBar progressBar;
    public TextView initTextView;
    public TextView termsTextView;
    public TextView privacyTextView;
    public ValueAnimator progressAnimator;
    public static final int STATE_IDLE = 0;

    public String admobSplashId = "";
    public String admobSecondSplashId = "";
    public String facebookSplashId = "";
    public LinkedList<String> admobIds;
    public LinkedList<String> facebookIds;
    public String adOrder;
    /**
     * Both loaders claim this with getAndSet(true), so a second load request returns while one is
     * in flight; the AdMob failure callback clears it before chaining to the next id.
     */
    public final AtomicBoolean adLoading = new AtomicBoolean(false);
    public boolean adLoaded;
    public AppOpenAd loadedAppOpenAd;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Logger.d("astools", "User_path_ SplashActivity oncreate: ");
        // Increments a persisted visit counter on every creation, starting from 0 when the key is
        // absent.
        PreferenceHelper.putLong("clean_perf_key_visit_count", PreferenceHelper.getLong("clean_perf_key_visit_count", 0) + 1);
        StatusBarUtil.setFullScreen(this);
        adLoading.set(false);
        adLoaded = false;
        admobIds = new LinkedList<>();
        facebookIds = new LinkedList<>();
        adOrder = "admob,facebook";
        facebookIds.add("YOUR_FACEBOOK_SPLASH_PLACEMENT_ID");
        loadedAppOpenAd = null;
        interstitialAd = null;
        admobSplashId = "YOUR_ADMOB_SPLASH_AD_UNIT_ID";
        admobSecondSplashId = "YOUR_ADMOB_SPLASH_AD_UNIT_ID_2";
        facebookSplashId = "YOUR_FACEBOOK_SPLASH_PLACEMENT_ID";
        // AdMob ids are tried from the head of the list. Since id2 is prepended, the order becomes
        // [admobSecondSplashId, admobSplashId], so the "_2" unit is tried first.
        admobIds.clear();
        admobIds.add(admobSplashId);
        admobIds.addFirst(admobSecondSplashId);
        // Stored parameters replace the defaults only when a last-enter time above 0 and a
        // non-empty parameter JSON both exist. Empty ids are skipped, so the lists can end up
        // empty; for example, with only splash_in stored, admobIds becomes a single-item list.
        if (PreferenceHelper.getLong("clean_pref_key_last_enter_app_time", 0) > 0 &&
                !TextUtils.isEmpty(PreferenceHelper.getString("clean_pref_key_app_prarm_json", ""))) {
            admobIds.clear();
            admobSplashId = PreferenceHelper.get_param_ad_id("admob", "splash_in");
            admobSecondSplashId = PreferenceHelper.get_param_ad_id("admob", "splash_in_2");
            if(!TextUtils.isEmpty(admobSplashId)){
                admobIds.add(admobSplashId);
            }
            if(!TextUtils.isEmpty(admobSecondSplashId)){
                admobIds.addFirst(admobSecondSplashId);
            }

            adOrder = PreferenceHelper.get_param_from_json("ad_splash_order","admob,facebook");
            facebookIds.clear();
            // The Facebook list holds at most one id after this block.
            facebookSplashId = PreferenceHelper.get_param_ad_id("facebook", "splash_in");
            if(!TextUtils.isEmpty(facebookSplashId)){
                facebookIds.addFirst(facebookSplashId);
            }
        }
        // A valid subscription skips ad init and goes to main. Otherwise ads are initialised in
        // the background, but a launch from a notification within the splash-ad interval also
        // skips the splash; e.g. with an interval of 60000 ms and the last ad 30000 ms ago, it
        // goes straight to main.
        boolean showSplashAd = false;
        String toMainLog = "oncreate toMain for SubscriptionValidity not init ad.";
        if(!BillingHelper.isSubscriptionValidity()){
            showSplashAd = true;
            Logger.d("2023_wp_SplashActivity", "splash asyncInitAd onCreate: ");
            TaskExecutor.run(new SplashAdInitRunnable(this));
            long lastShowSplashAdTime = PreferenceHelper.getLong("android_last_show_splash_ad_time", 0);
            if (isFromNotification() && System.currentTimeMillis() - lastShowSplashAdTime <= IntervalConfig.getSplashAdShowIntervalTime()) {
                showSplashAd = false;
                toMainLog = "oncreate toMain";
            }
        }
        // Returning here leaves every view and the animator null, which is why onResume
        // null-checks them.
        if(!showSplashAd){
            Logger.d("2023_wp_SplashActivity", toMainLog);
            goToMain();
            return;
        }

        progressBar = findViewById(R.id.progress_bar);
        termsTextView = findViewById(R.id.tv_3);
        privacyTextView = findViewById(R.id.tv_4);
        termsLayout = findViewById(R.id.ly_term);
        secondTermsLayout = findViewById(R.id.ly_term2);
        agreeButton = findViewById(R.id.btn_term);
        initTextView = findViewById(R.id.tv_splash_init);
        termsTextView.setOnClickListener(this);
        privacyTextView.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        startProgressAnimation();
    }

    /**
     * Hides the terms views and shows the progress views; the agree button also calls it, so it
     * serves both first start and after agreement.
     */
    public final void startProgressAnimation() {
        termsLayout.setVisibility(View.GONE);
        secondTermsLayout.setVisibility(View.GONE);
        agreeButton.setVisibility(View.GONE);
        initTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Runs the bar from 0 to 100 over 8000 ms, about 12.5 units per second; progress updates
        // and the end of the run are handled by the listener classes.
        int interval = 8000;
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(interval);
        progressAnimator.addUpdateListener(new SplashProgressUpdateListener(this));
        progressAnimator.addListener(new SplashAnimatorListener(this));
        progressAnimator.start();
        System.currentTimeMillis();

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Resyncs the bar to the animator's current value after returning to the foreground.
        if (progressBar != null && progressAnimator != null) {
            progressBar.setProgress((Integer) progressAnimator.getAnimatedValue());
        }
        Logger.d("2023_wp_SplashActivity", "SplashActivity-----" + (isFromNotification() ? "show_main_from_notification" : "show_main"));
    }

    /**
     * True only when the "from_request" extra equals "from_notification"; a missing extra gives
     * false.
     */
    public final boolean isFromNotification() {
        String from = this.getIntent().getStringExtra("from_request");
        Logger.d("2023_wp_SplashActivity", "from_request:" + from);
        if (from != null && from.equals("from_notification")) {
            return true;
        }
        return false;
    }

    public final void loadAdmobAd() {
        // Returns at once if any load is in flight or an app-open ad is already held, so
        // overlapping triggers load only one ad.
        if (this.adLoading.getAndSet(true) || this.loadedAppOpenAd != null) {
            return;
        }
        // With no ids of either network left, nothing can be shown, so the splash exits to main.
        if(admobIds.size() ==0 && facebookIds.size() ==0){
            goToMain();
            return;
        }

        Logger.d("2023_wp_SplashActivity", "loadAdmob admob size: " + admobIds.size());
        // Consumes the head id so that a retry after failure moves on to the next one.
        final String admobId = admobIds.removeFirst();
        Logger.d("2023_wp_SplashActivity", "loadAdmob admob size after removeFirst : " + admobIds.size() + ",  admob_id_to_load: " + admobId);
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(this, admobId, request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // The ad is shown as soon as it loads; its dismissal or failure to show is
                        // what leads on to main.
                        adLoaded = true;
                        loadedAppOpenAd = ad;
                        Logger.d("2023_wp_SplashActivity", "onAdLoaded");
                        loadedAppOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Logger.d("2023_wp_SplashActivity", "Ad dismissed fullscreen content.");
                                // Drops the used ad before leaving, so the held-ad guard in
                                // loadAdmobAd no longer blocks.
                                loadedAppOpenAd = null;
                                goToMain();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Logger.e("2023_wp_SplashActivity", "Ad failed to show fullscreen content.");
                                loadedAppOpenAd = null;
                                goToMain();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Logger.d("2023_wp_SplashActivity", "Ad showed fullscreen content.");
                            }

                            // Records the impression time under "clean_pref_key_ad_previous_show".
                            @Override
                            public void onAdImpression() {
                                // Code to be executed when an impression is recorded
                                // for an ad.
                                PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
                                Logger.d("2023_wp_SplashActivity", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdClicked() {
                                // Code to be executed when the user clicks on an ad.
                                Logger.d("2023_wp_SplashActivity", "Ad was clicked.");


                            }
                        });
                        if (loadedAppOpenAd != null) {
                            loadedAppOpenAd.show(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.d("2023_wp_SplashActivity", "admob load faild: " + loadAdError.toString() + ", admob id: " + admobId);
                        // Must clear the flag first, otherwise the recursive call below would hit
                        // the getAndSet guard and return. Remaining AdMob ids are tried before
                        // falling back to Facebook.
                        adLoading.set(false);
                        if (admobIds != null && admobIds.size() > 0) {
                            loadAdmobAd();
                        } else {
                            loadNextAd(SplashActivity.this);
                        }
                    }
                });
    }

    // Loads the next Facebook interstitial; falls back to AdMob or the main screen when its id is empty.
    public static void loadNextAd(SplashActivity ctx) {
        // Rechecks the subscription, since this can run later from an ad callback.
        if (BillingHelper.isSubscriptionValidity()) {
            ctx.goToMain();
            return;
        }
        // Returns without going to main when a load is in flight, an interstitial already exists
        // or no Facebook ids remain.
        if (ctx.adLoading.getAndSet(true) || ctx.interstitialAd != null || ctx.facebookIds.size() == 0) {
            return;
        }
        // Consumes the Facebook id. A non-empty id starts an interstitial load, whose results go
        // to SplashInterstitialListener.
        ctx.facebookSplashId = ctx.facebookIds.removeFirst();
        if (!TextUtils.isEmpty(ctx.facebookSplashId)) {
            ctx.interstitialAd = new InterstitialAd(ctx, ctx.facebookSplashId);
            ctx.interstitialAd.loadAd(ctx.interstitialAd
                    .buildLoadAdConfig()
                    .withAdListener(new SplashInterstitialListener(ctx))
                    .build());
        } else if (ctx.admobIds.size() > 0) {
            ctx.loadAdmobAd();
        } else {
            ctx.goToMain();
        }
    }

    /**
     * finish() removes the splash from the back stack, so back from main does not return here.
     */
    public final void goToMain() {
        if (!this.mainLaunched) {
            this.mainLaunched = true;
            Intent intent = IntentUtils.getMainIntent(this);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Left empty so back cannot leave the splash while the animation or an ad is running.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_term:
                // Stores the agreement as 1 and restarts the progress animation with the terms
                // views hidden.
                PreferenceHelper.putInt("clean_pref_key_app_agree_term", 1);
                startProgressAnimation();
                break;
            case R.id.tv_3:
                // Catching any exception, such as no app being able to handle the view intent,
                // keeps the splash running instead of crashing.
                try {
                    Logger.d("2023_wp_SplashActivity", "SplashActivity-----click terms");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html")));
                } catch (Exception e) {
                    Logger.e("2023_wp_SplashActivity", "open agree error: " + e.getMessage());
                }
                break;
            case R.id.tv_4:
                try {
                    Logger.d("2023_wp_SplashActivity", "SplashActivity-----click privacy");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html")));
                } catch (Exception e) {
                    Logger.e("2023_wp_SplashActivity", "open privacy error: " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // end() jumps the animator to its final value and notifies its end listeners before the
        // reference is dropped.
        if (progressAnimator != null) {
            progressAnimator.end();
            progressAnimator = null;
        }

        // Clearing the lists leaves no ids for any retry still pending after destruction.
        if (admobIds != null) {
            admobIds.clear();
        }
        if (facebookIds != null) {
            facebookIds.clear();
        }
        // Releases the Facebook interstitial so it does not outlive the activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

}
