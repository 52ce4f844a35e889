/*
 * Shows the outcome screen after a cleaning task, using the "result_type" extra to pick the texts
 * and layout: 1 is junk clean, 2 is boost, 3 is power saver and 4 is notification quieting. The
 * content scales in, and then one of two paths runs. The screen either schedules a rating dialog,
 * or fills the ad id queues and, for non-subscribers, hands ad start-up to a ResultAdInitRunnable.
 * Ad loading moves through the shared queues: each failed AdMob request pulls the next AdMob id,
 * and when none remain Facebook is tried once. Back is ignored for two seconds and then leads to
 * the billing screen or the main screen.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import app.billing.BillingHelper;
import app.booster.callback.BaseActivity;
import app.booster.callback.IntentUtils;
import app.booster.callback.ResultAdInitRunnable;
import app.booster.callback.ResultAnimatorListener;
import app.booster.callback.ResultNativeAdListener;
import app.rating.RatingDialog;
import app.saver.PreferenceHelper;
import app.executor.TaskExecutor;
import app.util.DateUtils;
import app.util.FileSizeUtils;
import app.util.Logger;
import app.util.StatusBarUtil;

import dordeto.clean.photo.junk.fast.booster.R;

import java.util.LinkedList;
import java.util.Random;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "2023_wp_ResultActivity";
    /**
     * Container made visible when an AdMob native ad is shown; it is hidden again in onResume for
     * subscribers.
     */
    public LinearLayout nativeAdLayout;
    /**
     * Loaded AdMob ad; while non-null, loadAdmobNative refuses to start another request, and
     * onDestroy releases it.
     */
    public com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    public TemplateView templateView;

    public int resultType;
    public String resultValue;
    public long startTime;

    public long junkSize;
    public long boostSize;
    public View adLayout;

    public final static int defaultResultType = 0;
    private static final String LOCATION_RESULT_NATIVE = "result_native";
    private static final String LOCATION_RESULT_NATIVE_2 = "result_native_2";
    /**
     * Set from defaults or saved parameters; once queued, this id is handed out before the primary
     * one.
     */
    public String admobSecondaryId = "";//广告二级id
    public String admobPrimaryId = "";//广告一级id
    public NativeAd facebookNativeAd;
    public LinearLayout fbBannerContainer;
    //当前广告id
    public String currentAdmobId = "";
    /**
     * Guards the AdMob failure path so it falls through to Facebook at most once per screen.
     */
    public boolean facebookLoadStarted = false;
    public String currentFacebookId = "";
    /**
     * Queue of AdMob ids consumed from the front by removeFirst; an empty queue means the next
     * failure goes to Facebook.
     */
    public LinkedList<String> admobIds;
    /**
     * Queue of Facebook ids consumed from the front by loadFacebookAd.
     */
    public LinkedList<String> facebookIds;
    public String adOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_no_ad);
        Logger.logDebug(TAG,"User_path_ ResultActivity oncreate: ");
        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar,true);

        startTime = System.currentTimeMillis();

        if (getIntent() != null) {
            // A missing extra defaults to the junk clean type, 1.
            resultType = getIntent().getIntExtra("result_type", 1);
            // String.valueOf turns a missing string extra into the text "null" rather than null.
            resultValue = String.valueOf(getIntent().getStringExtra("result_value"));
            if (resultType == 1) {
                // Types 1 and 2 read the same key again as a long, with 0 when it is absent; a
                // zero or negative size picks the "nothing found" texts below.
                junkSize = getIntent().getLongExtra("result_value", 0);
                // 统计Junk Clean 结果界面次数
                int result_count = PreferenceHelper.getInt("android_goin_junk_clean_result_count", 0);
                // Counts visits to the junk clean result across launches.
                PreferenceHelper.putInt("android_goin_junk_clean_result_count", result_count + 1);
            } else if (resultType == 2) {
                boostSize = getIntent().getLongExtra("result_value", 0);
            } else {
                // Read again without String.valueOf, so a missing extra leaves null here.
                resultValue = getIntent().getStringExtra("result_value");
            }
        }

        findViewById(R.id.img_back).setOnClickListener(this);
        View content_layout = findViewById(R.id.content_layout);

        //仅显示降噪通知的界面
        View layout_normal = findViewById(R.id.layout_normal);
        View layout_notification = findViewById(R.id.layout_notification);
        // Type 4 shows only the notification layout, while every other type shows the normal one.
        if (resultType == 4) { //quiet-notification
            layout_notification.setVisibility(View.VISIBLE);
            layout_normal.setVisibility(View.GONE);
        } else {
            layout_notification.setVisibility(View.GONE);
            layout_normal.setVisibility(View.VISIBLE);
        }

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(content_layout, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(content_layout, "scaleY", 0.0f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(1000L);
        animSet.play(scaleXAnim).with(scaleYAnim);
        // The listener receives this activity so it can react when the one-second scale-in ends.
        animSet.addListener(new ResultAnimatorListener(this));
        animSet.start();

        TextView txt_result_title = findViewById(R.id.txt_result_title);
        TextView txt_values = findViewById(R.id.txt_values);
        TextView txt_unit = findViewById(R.id.txt_unit);
        TextView txt_desc = findViewById(R.id.txt_desc);
        adLayout = findViewById(R.id.ad_layout);

        switch (resultType) {
            case 1://Junk Clean
                txt_result_title.setText(R.string.str_junk_clean);
                if (junkSize > 0) {
                    txt_values.setText(FileSizeUtils.computeSize(junkSize));
                    txt_unit.setText(FileSizeUtils.computeUtil(junkSize));
                    txt_desc.setText(R.string.storage_cleaned);
                } else {
                    txt_values.setVisibility(View.GONE);
                    txt_unit.setVisibility(View.GONE);
                    txt_desc.setText(R.string.no_junk_to_clean);
                }
                break;
            case 2://Boost
                txt_result_title.setText(R.string.phone_boost);
                if (getIntent().getBooleanExtra("isBoosted", false)) { //如果刚从boost返回
                    txt_values.setVisibility(View.GONE);
                    txt_unit.setVisibility(View.GONE);
                    txt_desc.setText(R.string.already_boosted);
                } else {
                    if (boostSize <= 0) {
                        // With no positive boost size, a value from nextInt(200) + 100 is shown in
                        // MB, so it ranges from 100 to 299.
                        txt_values.setText((new Random().nextInt(200) + 100)+"");
                        txt_unit.setText(R.string.unit_mb);
                    } else {
                        txt_values.setText(FileSizeUtils.computeSize(boostSize));
                        txt_unit.setText(FileSizeUtils.computeUtil(boostSize));
                    }
                    txt_desc.setText(R.string.free_up);
                }
                break;
            case 3://Power Saver
                txt_result_title.setText(R.string.power_save);
                txt_unit.setVisibility(View.GONE);
                txt_values.setText(R.string.optimized);
                txt_values.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                // A digits-only value at or below zero, such as "0", shows the already-saved text;
                // any other value, such as "30", is formatted into extended_num.
                if (TextUtils.isDigitsOnly(resultValue) && Integer.valueOf(resultValue) <= 0) {
                    txt_desc.setText(getString(R.string.already_power_saved));
                } else {
                    txt_desc.setText(getString(R.string.extended_num, resultValue));
                }
                break;
            case 4://quiet-notification 仅需要显示到降噪界面 ，
                txt_result_title.setText(R.string.junk_notifications);
                TextView txt_desc_notifiaction = findViewById(R.id.txt_desc_notifiaction);
                txt_desc_notifiaction.setText(R.string.cleaned);
                TextView txt_values_notifiaction = findViewById(R.id.txt_values_notifiaction);
                // The raw resultValue is formatted into the notification size string.
                txt_values_notifiaction.setText(getString(R.string.result_notification_size, resultValue));
                break;
        }

        nativeAdLayout = findViewById(R.id.ly_native_ad);
        fbBannerContainer = findViewById(R.id.fb_banner_container);
        // Resets the ad state before either branch below runs; these defaults stay in place unless
        // saved parameters replace them.
        facebookLoadStarted = false;
        currentAdmobId = "";
        admobIds = new LinkedList<>();
        admobIds.clear();
        facebookIds = new LinkedList<>();
        adOrder = "admob,facebook";
        facebookIds.add("YOUR_FB_RESULT_NATIVE_ID");
        currentFacebookId = "YOUR_FB_RESULT_NATIVE_SHOW_ID";

        //先根据数据情况判断是否改显示rate dialog
        if(shouldShowRateDialog()){

            // Runs on the UI thread after a 200 ms delay.
            TaskExecutor.scheduleTaskOnUiThread(200, new Runnable() {
                @Override
                public void run() {
                    RatingDialog ratingDialog = new RatingDialog(ResultActivity.this);
                    ratingDialog.setNotCanBack(true);
                    ratingDialog.show();

                    // 统计 首页推荐5星引导展示
                    PreferenceHelper.putInt("android_show_rate_guide_count", PreferenceHelper.getInt("android_show_rate_guide_count", 0) + 1);
                }
            });
        }else{
            admobPrimaryId = "YOUR_ADMOB_RESULT_NATIVE_ID";
            admobSecondaryId = "YOUR_ADMOB_RESULT_NATIVE_2_ID";
            // After add and then addFirst, the queue reads secondary, primary, so removeFirst
            // hands out the secondary id first.
            admobIds.add(admobPrimaryId);
            admobIds.addFirst(admobSecondaryId);
            // Saved ids and order replace the defaults only when the parameter JSON is non-empty;
            // an empty id there is left out of its queue.
            String app_params = PreferenceHelper.getString("clean_pref_key_app_prarm_json", "");
            if (!TextUtils.isEmpty(app_params)) {
                admobPrimaryId = PreferenceHelper.get_param_ad_id("admob", LOCATION_RESULT_NATIVE);
                admobSecondaryId = PreferenceHelper.get_param_ad_id("admob", LOCATION_RESULT_NATIVE_2);
                admobIds.clear();
                if (!TextUtils.isEmpty(admobPrimaryId)) {
                    admobIds.add(admobPrimaryId);
                }
                if (!TextUtils.isEmpty(admobSecondaryId)) {
                    // Same ordering as the defaults: the secondary id goes to the front.
                    admobIds.addFirst(admobSecondaryId);
                }
                //决定显示顺序
                adOrder = PreferenceHelper.get_param_from_json("ad_result_order", adOrder);
                facebookIds.clear();
                currentFacebookId = PreferenceHelper.get_param_ad_id("facebook", LOCATION_RESULT_NATIVE);
                if (!TextUtils.isEmpty(currentFacebookId)) {
                    facebookIds.addFirst(currentFacebookId);
                }
            }

            //如果用户购买了腰，那么不需要加载广告
            if (BillingHelper.isSubscriptionValidity()) {
                // Subscribers get no ad start-up, and the queues stay filled but unused.
                return;
            }else{
                // Ad start-up is passed to TaskExecutor.run with a ResultAdInitRunnable built on
                // this activity.
                TaskExecutor.run(new ResultAdInitRunnable(this));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        String tag = "";
        // Types 1 to 4 each log their own tag, and any other type logs nothing.
        switch (resultType) {
            case 1:
                tag= "ResultActivity-----junk_clean";
                Logger.logDebug(TAG, tag);
                break;
            case 2:
                tag= "ResultActivity-----phone_boost";
                Logger.logDebug(TAG,tag);
                break;
            case 4:
                tag= "ResultActivity-----quiet_notification";
                Logger.logDebug(TAG,tag);
                break;
            case 3:
                tag= "ResultActivity-----battery_saver";
                Logger.logDebug(TAG,tag);
                break;
            default:
                break;
        }

        //如果用户购买了腰，那么隐藏广告
        if (BillingHelper.isSubscriptionValidity()) {
            if(nativeAdLayout != null){
                nativeAdLayout.setVisibility(View.GONE);
            }
            if(fbBannerContainer != null){
                fbBannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求admob广告
     */
    public final void loadAdmobNative(final String adId) {
        // Skipped for subscribers, and also when an AdMob ad is already held, so at most one AdMob
        // ad is kept per screen.
        if(BillingHelper.isSubscriptionValidity()){
            return;
        }
        if(admobNativeAd != null){
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this, adId);
        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            /**
             * Called when a native ad loads successfully.
             *
             * @param admobNativeAd a {@link com.google.android.gms.ads.nativead.NativeAd} object.
             */
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd admobNativeAd) {
                // The ad is stored before the visibility check, so onDestroy still releases it
                // even when it is never shown.
                ResultActivity.this.admobNativeAd = admobNativeAd;
                Logger.logDebug(TAG, "admob native loaded: " + adId);
                // When the Facebook container is already visible, the AdMob ad is kept but not
                // displayed, so the two never show together.
                if(fbBannerContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (admobNativeAd != null) {
                    //show the 1st ad
                    Logger.logDebug(TAG, "admob native showNativeAd.");
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                    // The template view is looked up only when an ad is shown, so it stays null,
                    // and onDestroy skips it, if no AdMob ad is ever displayed.
                    templateView = findViewById(R.id.my_template);
                    templateView.setStyles(styles);
                    templateView.setNativeAd(ResultActivity.this.admobNativeAd);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Each failure advances the chain: with ids [A, B] left, the failures load A, then
                // B, and only after that start Facebook.
                Logger.logDebug(TAG,"admob native result error: " + loadAdError.getMessage()+", id: " + adId);
                //fail, show fb
                if (admobIds != null && admobIds.size() > 0) {
                    //载入
                    currentAdmobId = admobIds.removeFirst();
                    // This recursive call starts a new request for the next id.
                    loadAdmobNative(currentAdmobId);
                } else {
                    if (!facebookLoadStarted) {
                        facebookLoadStarted = true;
                        // Facebook is tried only once, even if several AdMob failures reach this
                        // branch.
                        loadFacebookAd(ResultActivity.this);
                    }
                }
            }

        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * A static method that reads and changes the given activity's ad state, so it can be called
     * from listeners that hold the activity.
     */
    public static void loadFacebookAd(final ResultActivity activity) {
        if(BillingHelper.isSubscriptionValidity()){
            return;
        }
        // Runs only if no Facebook ad object exists yet and an id is still queued; setting
        // facebookNativeAd before loading blocks a second call.
        if (activity.facebookNativeAd == null && activity.facebookIds.size() != 0) {
            activity.currentFacebookId = activity.facebookIds.removeFirst();
            // An empty Facebook id falls back to the next AdMob id, if any, and no Facebook
            // request is made.
            if (TextUtils.isEmpty(activity.currentFacebookId)) {
                if(activity.admobIds.size()>0){
                    activity.currentAdmobId = activity.admobIds.removeFirst();
                    Logger.logDebug(TAG, "fb empty loadAdmob admob size after removeFirst : " + activity.admobIds.size() + ",  admob_id_to_load: " + activity.currentAdmobId);
                    activity.loadAdmobNative(activity.currentAdmobId);
                }
                return;
            }
            // Also set here so that a later AdMob failure will not call this method again.
            activity.facebookLoadStarted = true;
            Logger.logDebug(TAG, "initFbAdNative: " + activity.currentFacebookId);
            // Instantiate a NativeAd object.
            NativeAd nativeAd = new NativeAd(activity, activity.currentFacebookId);
            activity.facebookNativeAd = nativeAd;
            // Listeners for the Native Ad
            ResultNativeAdListener resultNativeAdListener = new ResultNativeAdListener(activity);
            // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media as part of the load.
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(resultNativeAdListener)
                            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                            .build());
        }
    }

    /**
     * Returns true only for the junk clean type. The dialog must not have been shown today and
     * must have been shown fewer than two times, no five-star time may be saved, and more than
     * 20,000,000 bytes of junk must have been found.
     */
    public final boolean shouldShowRateDialog() {
        if (resultType != 1) {
            return false;
        }
        // 当天已经展示
        if (DateUtils.isToday(PreferenceHelper.getLong("clean_pref_key_last_show_rate_dialog_time", 0L))) {
            return false;
        }
        // 展示5星引导次数超过2次
        if (PreferenceHelper.getInt("android_show_rate_guide_count", 0) >= 2) {
            return false;
        }
        // 已经大于1次5星, 不再显示评级
        if (PreferenceHelper.getLong("android_last_rate_5_time", 0L) > 0) {
            return false;
        }
        // junk_clean &&   junk大小大于20M
        boolean hasJunk = junkSize > 20000000;
        PreferenceHelper.getInt("android_goin_junk_clean_result_count", 0);
        return hasJunk;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for 2000 ms after onCreate, so a press at 1500 ms does nothing; this
        // covers the 1000 ms scale-in.
        if ((System.currentTimeMillis() - startTime) < 2000L) {
            return;
        }

        // The billing screen is opened only when billing is enabled, set to show, and the user has
        // no valid subscription; this activity is not finished on that path.
        if (BillingHelper.isEnableBilling(this) &&
                BillingHelper.isShow() &&
                !BillingHelper.isSubscriptionValidity()) {
            IntentUtils.toBillingActivity(ResultActivity.this, "ResultActivity");
        } else {
            super.onBackPressed();
            // Opens the main screen and finishes this one, so back never leaves the user on the
            // screen that came before this result.
            startActivity(IntentUtils.getMainIntent(ResultActivity.this));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The back arrow shares onBackPressed, so it has the same two-second guard and the
                // same billing branch.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Releases each AdMob, Facebook and template ad that was created.
        if(admobNativeAd != null) {
            Logger.logDebug(TAG, "ad native onDestroy.");
            admobNativeAd.destroy();
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        if (templateView != null) {
            templateView.destroyNativeAd();
        }
        // Empties the id queues so the lists hold nothing after the screen is gone.
        if (admobIds != null) {
            admobIds.clear();
        }
        if (facebookIds != null) {
            facebookIds.clear();
        }
    }

}
