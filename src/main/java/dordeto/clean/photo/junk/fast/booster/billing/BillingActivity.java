/*
 * Subscription purchase screen. It lists subscription offers from BillingManager in a RecyclerView
 * through BillingAdapter and starts a purchase for the selected offer. onCreate fills the shared
 * subscriptions list, taking the offer list first and plain subscriptions second. It moves any
 * "sub-year" plan to position 1 and picks a default selection. Each onResume queries subscription
 * state through SubscribeCallback, which refills the same list and switches between the loading,
 * failed and content layouts. PurchaseCallback handles purchase results and stores the bought base
 * plan id, and BillingExtras events on EventBus refresh the button. Back presses are throttled by
 * time since creation and by a double-press window.
 */
package dordeto.clean.photo.junk.fast.booster.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import app.util.Logger;
import app.util.StatusBarUtil;

import app.billing.DeviceUtils;

import app.billing.BillingAdapter;
import app.billing.BillingExtras;
import app.billing.BillingHelper;
import app.billing.BillingManager;
import app.billing.BillingPrefs;
import app.billing.BillingSettings;

import app.booster.callback.BaseActivity;

import app.executor.TaskExecutor;

import app.saver.PreferenceHelper;

import com.android.billingclient.api.ProductDetails;

import app.helper.StringBuilderHelper;

import java.util.ArrayList;
import java.util.List;

import app.ui.ToastUtil;

import dordeto.clean.photo.junk.fast.booster.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillingActivity extends BaseActivity implements View.OnClickListener {
    public static final int defaultIndex = 0;
    public RecyclerView recyclerView;
    public BillingAdapter adapter;
    /**
     * Created once if null and then cleared and refilled in place, never reassigned to a new list
     * while filled. The same object is handed to BillingAdapter, so callers only need
     * notifyDataSetChanged after changing it.
     */
    public List<ProductDetails.SubscriptionOfferDetails> subscriptions;
    public TextView subscribeButton;
    public TextView description2;
    public TextView withAdsButton;
    /**
     * Time of the last back press that showed the close hint. Zero means none yet, so the first
     * counted press always shows the hint.
     */
    public long lastBackPressTime = 0;
    /**
     * Set at the end of onCreate. onBackPressed ignores every press within 2500 ms of it.
     */
    public long createTime;
    public BillingActivity.PurchaseCallback purchaseCallback;
    public SubscribeCallback subscribeCallback;
    /**
     * Set to true when a purchase starts so the next onResume, after the billing flow returns,
     * skips the subscription query. onResume clears it, so only that one resume is skipped.
     */
    public boolean skipQueryOnResume;
    /**
     * In each path shown here, exactly one of the loading, failed and content views is visible.
     */
    public View progressBar;
    public View failedLayout;
    public View contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing);


        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // The field has no initializer, so it is null on a fresh instance.
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }

        // The offer list wins when it is non-empty. Otherwise plain subscriptions are used. If
        // both are empty, the list stays empty and the loading view shows until the query in
        // onResume fills it.
        List<ProductDetails.SubscriptionOfferDetails> offerList = BillingManager.getInstance().getSubscriptionsForOffer();
        if (offerList != null && offerList.size() > 0) {
            subscriptions.clear();
            subscriptions.addAll(offerList);
        } else {
            List<ProductDetails.SubscriptionOfferDetails> sku_list = BillingManager.getInstance().getSubscriptions();
            if (sku_list != null && sku_list.size() > 0) {
                subscriptions.clear();
                subscriptions.addAll(sku_list);
            }
        }

        // 挪位置 自动选中 年订阅
        for (final ProductDetails.SubscriptionOfferDetails offerDetails : subscriptions) {
            // Moves the first plan whose base plan id contains "sub-year" to index 1, and only
            // when there is more than one entry. The break right after remove/add stops the
            // for-each before it iterates the modified list. Example: [month, week, year] becomes
            // [month, year, week].
            if (offerDetails.getBasePlanId().contains("sub-year") && subscriptions.size() > 1) {
                subscriptions.remove(offerDetails);
                subscriptions.add(1, offerDetails);
                break;
            }
        }


        ImageView closeView = findViewById(R.id.fiv_close);

        recyclerView = findViewById(R.id.recycle_view);
        subscribeButton = findViewById(R.id.tv_subscribe);
        TextView description1 = findViewById(R.id.tv_des1);
        description2 = findViewById(R.id.tv_des2);
        withAdsButton = findViewById(R.id.tv_with_ads);

        progressBar = findViewById(R.id.progressbar);
        failedLayout = findViewById(R.id.layout_failed);
        contentLayout = findViewById(R.id.layout_content);

        // A valid subscription hides the option to keep using the app with ads.
        if (BillingHelper.isSubscriptionValidity()) {
            withAdsButton.setVisibility(View.GONE);
        }
        // The success text needs both a valid subscription and auto-renew enabled. Otherwise the
        // purchase text is shown.
        if (BillingHelper.isSubscriptionValidity() && BillingHelper.isAutoRenewEnabled()) {
            subscribeButton.setText(R.string.billing_des2_subscribe_success);
        } else {
            subscribeButton.setText(R.string.billing_des3);
        }

        closeView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        failedLayout.setOnClickListener(this);
        withAdsButton.setOnClickListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BillingAdapter(BillingActivity.this, subscriptions, false);

        // 自动选中 年订阅
        int selected_index = 1;
        // The default selection is index 1, where the year plan was moved. If an entry's base plan
        // id equals the currently subscribed sku, that entry's index is used instead, and the
        // first match wins.
        if (subscriptions != null && subscriptions.size() > 0) {
            for (ProductDetails.SubscriptionOfferDetails subscriptionDetails : subscriptions) {
                String basePlanId = subscriptionDetails.getBasePlanId();
                // Entries with a null or empty base plan id are skipped.
                if (!TextUtils.isEmpty(basePlanId) && basePlanId.equals(BillingHelper.getCurrentSubscribedSku())) {
                    selected_index = subscriptions.indexOf(subscriptionDetails);
                    break;
                }
            }
        }

        adapter.setDefaultSelectPosition(selected_index);
        recyclerView.setAdapter(adapter);


        // With plans available, the content shows at once and the button is synced to the
        // selection. Otherwise the loading view stays until SubscribeCallback.updateSubscribeUI
        // supplies the list.
        if (subscriptions != null && subscriptions.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
            updateSubscribeButton();
        } else {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            failedLayout.setVisibility(View.GONE);
        }


        // Remember when the screen was opened; early back presses are ignored
        createTime = System.currentTimeMillis();
        // The open time is also saved in preferences under the last-subscribe-time key.
        PreferenceHelper.putLong("clean_pref_key_last_subscribe_time", createTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fiv_close:
                Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--onClick--click_fiv_close");
                // Calls the superclass directly, so closing here bypasses the back-press
                // throttling in onBackPressed.
                super.onBackPressed();
                break;
            case R.id.tv_subscribe:
                // The tap does nothing if the adapter has no selection or the selection has no
                // base plan id.
                ProductDetails.SubscriptionOfferDetails offerDetails = adapter.getSelectedSubDetails();
                if (offerDetails == null || offerDetails.getBasePlanId() == null)
                    return;
                Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--onClick--click_subscription");

                // One PurchaseCallback is reused across taps. Each tap overwrites its offer, so a
                // result is recorded against the most recently tapped offer.
                if (purchaseCallback == null) {
                    purchaseCallback = new BillingActivity.PurchaseCallback();
                }
                purchaseCallback.setmOfferDetails(offerDetails);
                String offerToken = offerDetails.getOfferToken();
                // The purchase is started with the selected offer's token. The resume that follows
                // the billing flow then skips its query.
                BillingManager.getInstance().subscribe(this, offerToken, purchaseCallback);
                skipQueryOnResume = true;
                break;


            // Retry from the failed view. It shows loading again and reuses the callback created
            // in the last onResume.
            case R.id.layout_failed:
                contentLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                BillingHelper.querySubscribeInActivity(subscribeCallback);
                break;


            case R.id.tv_with_ads:
                Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--onClick--click_tv_with_ads");
                // Like the close button, this leaves without the back-press throttling.
                super.onBackPressed();
                break;
        }
    }


    /**
     * Compares the selected base plan id with the current subscribed sku. On a match, the button
     * shows the success text at 0.5 alpha; otherwise it shows the purchase text at full alpha.
     * With no selection the text is left unchanged. It returns early if called before onCreate has
     * built the adapter.
     */
    public final void updateSubscribeButton() {
        if (adapter == null) {
            return;
        }
        ProductDetails.SubscriptionOfferDetails offerDetails = adapter.getSelectedSubDetails();
        if (offerDetails != null && offerDetails.getBasePlanId() != null) {
            if (offerDetails.getBasePlanId().equals(BillingHelper.getCurrentSubscribedSku())) {
                subscribeButton.setText(R.string.billing_des2_subscribe_success);
                subscribeButton.setAlpha(0.5f);
            } else {
                subscribeButton.setText(R.string.billing_des3);
                subscribeButton.setAlpha(1f);
            }
        }

        // The with-ads button is only ever hidden here, never shown again.
        if (BillingHelper.isSubscriptionValidity()) {
            withAdsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread for every BillingExtras event while registered, from onCreate to
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(BillingExtras bill) {
        updateSubscribeButton();
    }


    @Override
    public void onBackPressed() {
        // Ignore back shortly after opening; otherwise a second press within 2s closes the screen
        long currentTime = System.currentTimeMillis();

        // Example: a press 1000 ms after opening is ignored with no hint. A press at 3000 ms, with
        // lastBackPressTime still 0, shows the hint and records 3000. A second press at 4500 ms is
        // 1500 ms later, under 2000, so the screen closes.
        if ((currentTime - createTime) < 2500) {
            return;
        }

        if ((currentTime - lastBackPressTime) < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = currentTime;
            // No toast is shown while the activity is already finishing.
            if (!isFinishing()) {
                Toast.makeText(this, getResources().getString(R.string.close_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BillingManager is told this screen is gone, identified by its tag.
        BillingManager.getInstance().destroy("BillingActivity");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--show--all");
        // The come_from extra is used only for logging. Missing or unknown values log nothing
        // extra.
        String come_from = getIntent().getStringExtra("come_from");
        if ("TO_BILLING_COME_FROM_AD".equals(come_from)){
            Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--show--come_from_ad");
        }else if ("TO_BILLING_COME_FROM_SIDESLIP".equals(come_from)){
            Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--show--come_from_sideslip");
        }else if ("TO_BILLING_COME_FROM_GUIDE".equals(come_from)){
            Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--show--come_from_guide");
        }else if ("TO_BILLING_COME_FROM_MAIN_RIGHT_TOP".equals(come_from)){
            Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--show--come_from_main_right_top");
        }

        if (DeviceUtils.isMiui()) {
            Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--show--xiao_mi");
        }

        // A new SubscribeCallback is made on each queried resume and kept in the field, so the
        // failed-view retry uses the latest one.
        if (!skipQueryOnResume) {
            subscribeCallback = new SubscribeCallback();
            BillingHelper.querySubscribeInActivity(subscribeCallback);
        }
        skipQueryOnResume = false;
    }

    /**
     * Receives purchase results for the offer last set through setmOfferDetails.
     */
    public class PurchaseCallback implements BillingManager.SubscribeCallback {
        public ProductDetails.SubscriptionOfferDetails offerDetails;

        public void setmOfferDetails(ProductDetails.SubscriptionOfferDetails offerDetails) {
            this.offerDetails = offerDetails;
        }

        @Override
        public void onSubscribeSuccess(Purchase purchase) {
            // BillingSettings(true) is posted on EventBus before any UI work is queued.
            EventBus.getDefault().post(new BillingSettings(true));

            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The non-cancelable loading dialog blocks touches until the task scheduled
                    // for 3000 ms cancels it.
                    final ProgressDialog pd = new ProgressDialog(BillingActivity.this, R.style.LoadingDialogStyle);
                    pd.setMessage(BillingActivity.this.getString(R.string.resource_loading));
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();

                    TaskExecutor.scheduleTaskOnUiThread(3000, new Runnable() {
                        @Override
                        public void run() {
                            if (pd != null) {
                                // An exception from cancel is logged instead of propagating out of
                                // the scheduled task.
                                try {
                                    pd.cancel();
                                } catch (Exception e) {
                                    StringBuilderHelper.logException(e,
                                            StringBuilderHelper.newBuilder("ProgressDialog cancel exception: "),
                                            "2023_wp_BillingActivity");
                                }
                            }
                        }
                    });
                }
            });

            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug("2023_wp_BillingActivity", "BillingActivity onSubscribeSuccess");
                    Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--event--SubscribedSuccess");
                    if (DeviceUtils.isMiui()) {
                        Logger.logDebug("2023_wp_BillingActivity", "BillingActivity--event--xiao_mi_SubscribedSuccess");
                    }
                    ToastUtil.showToast(BillingActivity.this, R.string.billing_subscribe_success);
                    // The second description line switches to the success text.
                    description2.setText(R.string.billing_des2_subscribe_success);
                    updateSubscribeButton();

                    if (offerDetails != null) {
                        // The bought base plan id is stored under current_subscribed_sku. The log
                        // line reads it back through BillingHelper.getCurrentSubscribedSku.
                        BillingPrefs.setString("current_subscribed_sku", offerDetails.getBasePlanId());
                        Logger.logDebug("2023_wp_BillingActivity", "BillingActivity onSubscribeSuccess setCurrentSubscribedSku(): " + BillingHelper.getCurrentSubscribedSku());
                    }
                    if (adapter != null) {
                        // Rows are redrawn so the list can reflect the new subscription.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onSubscribeFailed(boolean permissionNeeded) {
            // Missing permission: open the MIUI permission editor for the Play Store
            if (permissionNeeded) {
                // The request code passed here is 12535.
                toGooglePlayPermissionActivityInXiaoMi(BillingActivity.this, 12535);
            } else {
                ToastUtil.showToast(BillingActivity.this, R.string.billing_subscribe_failed);
            }
        }

    }

    /**
     * Chooses the intent from the MIUI version string. V8 and V9 get PermissionsEditorActivity,
     * and V6 and V7 get AppPermissionsEditorActivity, both in the security center. V5 gets the
     * standard app-details settings page. Any other value gets the bare editor action with the
     * default category. Every branch targets the com.android.vending package, and the result
     * arrives with the given request code.
     */
    public void toGooglePlayPermissionActivityInXiaoMi(Activity activity, int requestCode) {
        Intent intent;
        String miuiVersion = DeviceUtils.getMiuiVersion();
        Logger.logDebug("miui_setting", "miuiVersion: " + miuiVersion);
        if ("V9".equals(miuiVersion) || "V8".equals(miuiVersion)) {
            //MIUI 8/9，com.miui.permcenter.permissions.PermissionsEditorActivity
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", "com.android.vending");
        } else if ("V6".equals(miuiVersion) || "V7".equals(miuiVersion)) {
            //MIUI 6/7，com.miui.permcenter.permissions.AppPermissionsEditorActivity
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", "com.android.vending");
        } else if ("V5".equals(miuiVersion)) {
            //MIUI 5,系统的应用权限设置页
            Uri packageURI = Uri.parse("package:com.android.vending");
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        } else {
            //其他
            intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("extra_pkgname", "com.android.vending");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Listener for BillingHelper.querySubscribeInActivity. Both methods post their UI work to the
     * UI thread.
     */
    public class SubscribeCallback implements BillingManager.QuerySubscribeListener {
        @Override
        public void onQuerySubscribe(boolean success, boolean autoRenewing) {

            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the button by subscription state alone. It can replace the
                    // per-selection text from updateSubscribeButton until the next refresh.
                    if (success && autoRenewing) {
                        subscribeButton.setText(R.string.billing_des2_subscribe_success);
                    } else {
                        subscribeButton.setText(R.string.billing_des3);
                    }
                }
            });
        }

        @Override
        public void updateSubscribeUI() {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refills the shared list from getSubscriptions, not the offer list, and moves
                    // the year plan to index 1 the same way onCreate does.
                    List<ProductDetails.SubscriptionOfferDetails> sku_list = BillingManager.getInstance().getSubscriptions();
                    if (sku_list != null && sku_list.size() > 0) {
                        if (subscriptions == null) {
                            subscriptions = new ArrayList<>();
                        }

                        subscriptions.clear();
                        subscriptions.addAll(sku_list);
                        for (final ProductDetails.SubscriptionOfferDetails offerDetails : subscriptions) {
                            if (offerDetails.getBasePlanId().contains("sub-year") && subscriptions.size() > 1) {
                                subscriptions.remove(offerDetails);
                                subscriptions.add(1, offerDetails);
                                break;
                            }
                        }
                        // The view refresh is posted once more to the activity's UI thread. It
                        // happens only if the adapter exists.
                        BillingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    contentLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    failedLayout.setVisibility(View.GONE);
                                    updateSubscribeButton();
                                }
                            }
                        });
                    } else if (subscriptions == null || subscriptions.size() <= 0) {
                        contentLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        failedLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The null check allows calls before onCreate has found the button.
     */
    public void setSubscribeBtnText(String text) {
        if (subscribeButton != null) {
            subscribeButton.setText(text);
        }
    }
}
