/*
 * Drives the side drawer of the main screen. Each test opens the drawer, taps one item, checks
 * that the drawer has closed, then checks which activity was started and with which extras. setUp
 * drains the activities MainActivity starts on launch, so getNextStartedActivity returns only what
 * the tap started. Other tests build the browser and about screens to check the loaded page,
 * mail-link handling, the title callback, the version text and the back button.
 */
package app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.notification.NotificationHelper;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.AboutActivity;
import dordeto.clean.photo.junk.fast.booster.activity.BrowserActivity;
import dordeto.clean.photo.junk.fast.booster.activity.FileRecycleActivity;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;
import dordeto.clean.photo.junk.fast.booster.billing.BillingActivity;
import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationPermissionActivity;
import dordeto.clean.photo.junk.fast.booster.view.LJWebView;

@RunWith(RobolectricTestRunner.class)
public class SideslipControllerTest {
    MainActivity main;

    @Before
    public void setUp() {
        // Clearing the notification singleton keeps state from an earlier test out of this launch.
        NotificationHelper.sInstance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The loop body is empty; each call removes one started intent until none remain.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** Opens the drawer, taps the item: the drawer closes and the item's screen is started. */
    Intent tap(int id) {
        main.findViewById(R.id.sideslip_menu).performClick();
        // Runs the posted drawer work so the item is reachable before it is tapped.
        ShadowLooper.idleMainLooper();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.left_drawer)));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void recycleBinItemOpensTheRecycleBin() {
        assertEquals(FileRecycleActivity.class.getName(), tap(R.id.sideslip_recycle).getComponent().getClassName());
    }

    @Test
    public void notificationItemOpensTheCleanerAsTheTopIconDoes() {
        Intent intent = tap(R.id.sideslip_notification);
        assertEquals(NotificationPermissionActivity.class.getName(), intent.getComponent().getClassName());
        // -1 is only the fallback, so the extra must be present and hold 0.
        assertEquals(0, intent.getIntExtra("fromType", -1));
    }

    @Test
    public void subscriptionItemOpensBillingFromTheDrawer() {
        Intent intent = tap(R.id.sideslip_subscription);
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("TO_BILLING_COME_FROM_SIDESLIP", intent.getStringExtra("come_from"));
    }

    @Test
    public void privacyItemOpensThePolicyPageWhoseMailLinksGoToTheMailApp() {
        Intent intent = tap(R.id.sideslip_privacy);
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the tapped intent, so the screen loads the page that intent names.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        LJWebView web = browser.findViewById(R.id.webview);
        assertEquals("https://app.example/privacy.html", shadowOf((WebView) web).getLastLoadedUrl());

        // Returning true means the client claims the mail link itself instead of loading it, and
        // starts an ACTION_SENDTO intent.
        assertTrue(shadowOf((WebView) web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@app.example"));
        // The mail intent is read from the application's shadow, where it is recorded rather than
        // on the activity's.
        Intent mail = shadowOf(browser.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@app.example", mail.getDataString());
    }

    @Test
    public void webViewHandsThePageTitleToItsCallback() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        LJWebView web = browser.findViewById(R.id.webview);
        // A one-element array lets the lambda store the title it receives.
        String[] title = new String[1];
        web.setEventCallback(t -> title[0] = t);
        shadowOf((WebView) web).getWebChromeClient().onReceivedTitle(web, "Privacy");
        assertEquals("Privacy", title[0]);
    }

    @Test
    public void aboutItemShowsTheVersionAndBackClosesIt() throws Exception {
        Intent intent = tap(R.id.sideslip_about);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The expected text is the about_version string formatted with the installed versionName.
        assertEquals(about.getString(R.string.about_version, version), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        // The back icon finishes the screen.
        assertTrue(about.isFinishing());
    }
}
