/*
 * Lists the user's installed apps for the notification cleaner, split by whether their package is
 * in the quiet whitelist kept in MMKV. Enabled apps come first, then a separator item, then the
 * whitelisted ones, each group sorted by app name with a locale collator. The master switch reads
 * and shows the "quiet_notifications_switch" value, and NotificationSwitchListener receives its
 * changes. Apps come from the cached JunkService list, or from AppListLoadRunnable when that list
 * is empty.
 */
package dordeto.clean.photo.junk.fast.booster.notificationclean.act;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booster.callback.BaseActivity;
import app.permission.ui.AppListLoadRunnable;
import app.permission.ui.NotificationSwitchListener;
import app.executor.TaskExecutor;
import app.util.LocaleUtils;
import app.util.StatusBarUtil;
import app.junk.api.JunkService;
import notification.adapter.NotificationAdapter;
import app.notification.NotificationHelper;
import app.model2.AppItem;
import notification.whitelist.NotificationWhitelist;

import base.clean.booster.junk.cooler.saver.tech.view.SwitchButton;

import com.tencent.mmkv.MMKV;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import dordeto.clean.photo.junk.fast.booster.R;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_APP = 0;
    /**
     * Backing list for the adapter: enabled items, one type-1 separator, then disabled items.
     */
    public List<AppItem> displayItems;
    public List<AppItem> disabledItems;
    public List<AppItem> enabledItems;
    public View floatView;
    public RecyclerView recyclerView;
    public Collator collator;
    public PackageManager packageManager;
    /**
     * Package names read from the comma-joined "notification_white_key" string; a member app is
     * shown as not clickable.
     */
    public HashSet<String> whiteSet;
    public MMKV mmkv;
    public NotificationHelper notificationHelper;

    /**
     * Names compare with control characters blanked by filter and all whitespace removed, so
     * compare(a, b) and compare(b, a) always agree. Names the collator ranks equal give 0.
     */
    public Comparator<AppItem> appNameComparator = new Comparator<AppItem>() {
        @Override
        public int compare(AppItem app1, AppItem app2) {
            // Compares names with control characters blanked and whitespace removed. For example,
            // "My App" and "MyApp" both become "MyApp"; the raw check below is non-zero, so a
            // later cleaned comparison returns 0.
            if (collator.compare(filter(app1.getAppName()).replaceAll("\\s*", ""),
                    filter(app2.getAppName()).replaceAll("\\s*", "")) > 0) {
                return 1;
            }
            // Falls back to the raw names, and only to report equality; names that differ only in
            // blanks go on to the cleaned checks below.
            if (collator.compare(app1.getAppName(), app2.getAppName()) == 0) {
                return 0;
            }
            if (collator.compare(filter(app1.getAppName()).replaceAll("\\s*", ""),
                    filter(app2.getAppName()).replaceAll("\\s*", "")) < 0) {
                return -1;
            } else if (collator.compare(filter(app1.getAppName()).replaceAll("\\s*", ""),
                    filter(app2.getAppName()).replaceAll("\\s*", "")) > 0) {
                return 1;
            } else if (collator.compare(filter(app1.getAppName()).replaceAll("\\s*", ""),
                    filter(app2.getAppName()).replaceAll("\\s*", "")) == 0) {
                return 0;
            }
            return 0;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setTranslucentStatusBar(this, R.color.color_status_bar, true);
        setContentView(R.layout.activity_notification_setting);
        this.mmkv = MMKV.defaultMMKV();

        this.notificationHelper = NotificationHelper.getInstance(getApplicationContext());

        this.recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        this.floatView = findViewById(R.id.view_float);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The switch defaults to on when nothing is stored; the overlay floatView is shown only
        // while it is off.
        boolean isChecked = this.mmkv.decodeBool("quiet_notifications_switch", true);
        this.floatView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        SwitchButton switchButton = (SwitchButton) findViewById(R.id.sw_nc);
        switchButton.setChecked(isChecked);
        switchButton.setButtonColor(getResources().getColor(
                isChecked ? R.color.blue :
                        R.color.color_FFD6D6D6));

        switchButton.setOnCheckedChangeListener(new NotificationSwitchListener(this, switchButton));
        this.displayItems = new ArrayList<>();
        this.disabledItems = new ArrayList<>();
        this.enabledItems = new ArrayList<>();
        this.whiteSet = new HashSet<>();
        // Uses LocaleUtils.getLocale() so the name order follows that locale's collation rules.
        this.collator = Collator.getInstance(LocaleUtils.getLocale());
        this.packageManager = getApplication().getPackageManager();

        // Reads the stored list back by splitting on commas, the format written by the seeding
        // branch below and by NotificationPermissionActivity.
        if (this.mmkv.contains("notification_white_key")) {
            String whiteList = this.mmkv.decodeString("notification_white_key", "");
            this.whiteSet.addAll(Arrays.asList(whiteList.split(",")));
        } else {
            // First run: copies the built-in quiet set, then stores it comma-joined without the
            // trailing comma.
            this.whiteSet.addAll(NotificationWhitelist.getQuietWhiteSet());
            StringBuilder sb = new StringBuilder();
            for (String pkgName : this.whiteSet) {
                sb.append(pkgName).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            this.mmkv.encode("notification_white_key", sb.toString());
        }

        // Uses the package list already held by JunkService when it has entries; if it is null or
        // empty, the load runs through TaskExecutor.
        List<PackageInfo> list = JunkService.installedPackages;
        if (list != null && list.size() > 0) {
            loadApps(JunkService.installedPackages);
        } else {
            TaskExecutor.run(new AppListLoadRunnable(this));
        }
    }

    /**
     * Filters, labels, splits and sorts the packages, then builds displayItems and sets the
     * adapter. It adds to the lists made in onCreate rather than clearing them.
     */
    public final void loadApps(List<PackageInfo> newApps) {
        for (PackageInfo installedPackage : newApps) {
            // Keeps non-system apps and system apps that were updated. For example, flags of
            // FLAG_SYSTEM alone are skipped, but FLAG_SYSTEM plus FLAG_UPDATED_SYSTEM_APP are
            // kept.
            boolean isUserApp = (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
                    || (installedPackage.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0;

            if (!isUserApp) {
                continue;
            }

            AppItem appItem = new AppItem();
            appItem.setPkgName(installedPackage.packageName);
            // An empty label falls back to the package name, so every item has a name to sort and
            // show.
            String label = installedPackage.applicationInfo.loadLabel(this.packageManager).toString();
            if (!TextUtils.isEmpty(label)) {
                appItem.setAppName(label);
            } else {
                appItem.setAppName(installedPackage.packageName);
            }
            // A whitelisted app gets setClick(false) and goes to the bottom group; every other
            // kept app gets setClick(true) and goes to the top group.
            if (whiteSet.contains(installedPackage.packageName)) {
                appItem.setClick(false);
                disabledItems.add(appItem);
            } else {
                appItem.setClick(true);
                enabledItems.add(appItem);
            }
        }

        // Each group is sorted on its own, so the separator position stays fixed at
        // enabledItems.size().
        Collections.sort(disabledItems, appNameComparator);
        Collections.sort(enabledItems, appNameComparator);
        displayItems.addAll(enabledItems);
        // Separator item between enabled and whitelisted apps
        AppItem appItem = new AppItem();
        appItem.setType(1);
        displayItems.add(appItem);
        displayItems.addAll(disabledItems);
        recyclerView.setAdapter(new NotificationAdapter(this, displayItems));
    }

    /**
     * Returns "" for null or empty input; otherwise it returns a copy of the same length with
     * unprintable characters replaced by spaces.
     */
    public String filter(String input) {
        if (input != null && input.length() > 0) {
            char[] chars = input.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Characters 0x00 to 0x1F and DEL (0x7F) become spaces. For example, "A\tB"
                // becomes "A B", and the comparator then reduces it to "AB".
                if (chars[i] < ' ' || chars[i] == '\u007f') {
                    chars[i] = ' ';
                }
            }
            return new String(chars);
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Sends the same broadcast as NotificationPermissionActivity.onCreate, before the
        // superclass teardown.
        sendBroadcast(new Intent("com.neat.app.ACTION_LIST_NOTIFICATION"));
        super.onDestroy();
    }
}
