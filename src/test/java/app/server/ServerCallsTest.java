/*
 * Runs the app's server calls against a local HTTP server started once for the class. Its URL
 * replaces the system property that ParamInitializer reads and is restored after all tests. The
 * server is seeded with a JSON config and records request paths and feedback bodies, which tests
 * read through count and server.feedback. waitFor polls them while draining the main looper. The
 * tests cover config fetch and throttling, the activity ping, feedback checks and delivery, the
 * shared encryption key, and fallback defaults.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import app.billing.BillingManager;
import app.config.ParamInitializer;
import app.rating.RatingOneDialog;
import app.saver.PreferenceHelper;
import app.util.CryptoUtils;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;
import dordeto.clean.photo.junk.fast.booster.billing.BillingActivity;
import host.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Path config = Files.createTempFile("config", ".json");
        // param_json holds a JSON object serialised as a string, hence the doubled escaping; its
        // inner value is what get_param_ad_id returns in the first test.
        Files.write(config, ("{\"ad_show_first_enter\":{\"content\":\"3\"},\"ad_show_interval\":{\"content\":\"120000\"},"
                + "\"notify_show_count\":{\"content\":\"0\"},\"gdpr_enable\":{\"content\":\"1\"},\"billing_enable\":{\"content\":\"1\"},"
                + "\"param_json\":{\"content\":\"{\\\"admob\\\":{\\\"result_native\\\":\\\"srv-id\\\"}}\"}}").getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(0, config, null).start();
        // setProperty returns the previous value, which is kept so stopServer can put it back.
        serverUrlBefore = System.setProperty(ParamInitializer.SERVER_URL_PROPERTY, server.url());
    }

    private static String serverUrlBefore;

    @AfterClass
    public static void stopServer() {
        System.setProperty(ParamInitializer.SERVER_URL_PROPERTY, serverUrlBefore);
        server.stop();
    }

    @After
    public void forgetBillingQueries() {
        BillingManager.instance = null; // the paywall below leaves its in-screen query open
    }

    /**
     * Polls every 50 ms for up to 15 seconds and fails on timeout; idling the main looper each
     * round lets callbacks posted from background work run.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static int count(String path) {
        // Reads under the list's own lock, so the stream does not run while the server thread adds
        // entries.
        synchronized (server.received) {
            return (int) server.received.stream().filter(r -> r.startsWith(path)).count();
        }
    }

    @Test
    public void configFetchedAtStartIsStoredAndThrottled() throws Exception {
        // The fetch made at start has finished once a fetch time is stored.
        waitFor(() -> PreferenceHelper.getLong("update_server_param_time", 0) > 0);
        // Each assert reads one seeded config value from the preference key it was saved under.
        assertEquals(3, PreferenceHelper.getInt("clean_pref_key_ad_first_enter", 0));
        assertEquals(120000L, PreferenceHelper.getLong("clean_pref_key_ad_show_interval", 0));
        assertEquals(0, PreferenceHelper.getInt("clean_pref_key_is_notify_enable", -1));
        assertEquals("1", PreferenceHelper.getString("gdpr_enable", ""));
        assertEquals("srv-id", PreferenceHelper.get_param_ad_id("admob", "result_native"));

        int sent = count("/serv/usr/appparam");
        // The stored time is recent, so this call sends nothing.
        ParamInitializer.initParamAndAct(); // within the interval: nothing is sent
        // Clearing the stored time makes the next call due again.
        PreferenceHelper.putLong("update_server_param_time", 0);
        ParamInitializer.initParamAndAct();
        waitFor(() -> count("/serv/usr/appparam") > sent);
        // The pause gives any extra request time to arrive, so the assert proves exactly one new
        // fetch.
        Thread.sleep(300);
        assertEquals(sent + 1, count("/serv/usr/appparam"));
    }

    @Test
    public void mainScreenSendsTheActivityPingOncePerInterval() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> PreferenceHelper.getLong("update_server_bh_time", 0) > 0);
        int sent = count("/serv/usr/appbh");
        // Called right after the screen's ping was stored, so the count must stay the same.
        ParamInitializer.initAppbh();
        Thread.sleep(300);
        assertEquals(sent, count("/serv/usr/appbh"));
    }

    @Test
    public void feedbackIsCheckedThenReachesTheServer() throws Exception {
        RatingOneDialog dialog = new RatingOneDialog(Robolectric.buildActivity(BillingActivity.class).setup().get());
        dialog.show();
        EditText text = dialog.findViewById(R.id.edt_suggest);
        EditText email = dialog.findViewById(R.id.edt_email);
        Context context = dialog.getContext();

        // A message under the minimum length is rejected with the negative toast.
        text.setText("short");
        email.setText("me@example.org");
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals(context.getString(R.string.dialog_rate_nagative_toast), ShadowToast.getTextOfLatestToast());
        // 501 characters is over the limit and gets the same toast.
        text.setText(new String(new char[501]).replace('\0', 'a'));
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals(context.getString(R.string.dialog_rate_nagative_toast), ShadowToast.getTextOfLatestToast());
        text.setText("The cleaner missed my cache folder");
        // A malformed address shows the email tip and keeps the dialog open.
        email.setText("me@x");
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals(context.getString(R.string.dialog_rate_email_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        email.setText("me@example.org");
        dialog.findViewById(R.id.btn_send).performClick();
        // Valid input closes the dialog and sends in the background; waitFor then picks up the
        // server's copy.
        assertFalse(dialog.isShowing());
        waitFor(() -> !server.feedback.isEmpty());
        String sent = server.feedback.get(server.feedback.size() - 1);
        assertTrue(sent.contains("The cleaner missed my cache folder"));
        // Besides the message and address, the body carries device details such as the resolution.
        assertTrue(sent.contains("Resolution: "));
        assertTrue(sent.contains("me@example.org"));
        assertEquals(context.getString(R.string.dialog_rate_send_success_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceHelper.getLong("pref_key_last_feedback_time", 0) > 0);
    }

    @Test
    public void requestsUseTheSharedKeyBothWays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String json = "{\"feedback_msg\":\"héllo\"}";
        // Round trip through the app's own encrypt and decrypt, then the server decrypts the app's
        // output, so both sides share one key; the é checks multi-byte text.
        assertEquals(json, CryptoUtils.decryptECB(CryptoUtils.encryptECB(json, context), context));
        assertEquals(json, server.decrypt(CryptoUtils.encryptECB(json, context)));
        // The field names and check value the server expects must equal those RequestKeys builds.
        assertEquals(server.dataField(), RequestKeys.getRequestDataKeyECB());
        assertEquals(server.checkField() + "=" + server.checkValue(),
                RequestKeys.getRequestNewKeyECB() + "=" + RequestKeys.getRequestNewValueECB());
    }

    @Test
    public void missingConfigFieldsFallBackToDefaults() {
        // Only billing_enable is given; every other setting must fall back to its default.
        ServerRequestManager.parseAndSaveConfig("{\"billing_enable\":{\"content\":\"0\"}}");
        assertEquals(2, PreferenceHelper.getInt("clean_pref_key_ad_first_enter", 0));
        assertEquals(60000L, PreferenceHelper.getLong("clean_pref_key_ad_show_interval", 0));
        assertEquals(1, PreferenceHelper.getInt("clean_pref_key_is_notify_enable", 0));
        assertEquals("0", PreferenceHelper.getString("gdpr_enable", ""));
        // The billing_enable value is stored under billing_new.
        assertEquals("0", PreferenceHelper.getString("billing_new", ""));
        // A missing param_json stores an empty string, not the "x" passed to getString.
        assertEquals("", PreferenceHelper.getString("clean_pref_key_app_prarm_json", "x"));
    }
}
