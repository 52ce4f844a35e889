/*
 * Exercises the subscription paywall against BillingClient's test catalogue: how the result
 * screen's back press leads to it, what it shows for an empty or a filled catalogue, and how its
 * back handling closes it. fillCatalogue and offer from BillingTest supply the products. After
 * each test the catalogue is emptied and the BillingManager singleton dropped, so no test sees
 * another's products or client.
 */
package dordeto.clean.photo.junk.fast.booster.billing;

import static app.billing.BillingTest.fillCatalogue;
import static app.billing.BillingTest.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.billing.BillingManager;
import app.booster.callback.IntentUtils;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;

@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock, so billing
        // callbacks posted there are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetStore() {
        BillingClient.setTestCatalogue(Collections.<ProductDetails>emptyList());
        // Clearing the singleton makes the next test build a fresh manager against the reset
        // catalogue.
        BillingManager.instance = null;
    }

    @Test
    public void resultBackOpensPaywallWhichFailsOnAnEmptyCatalogue() {
        idle();
        IntentUtils.toBoostResult(RuntimeEnvironment.getApplication(), 0, true);
        Intent toResult = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, toResult).setup().get();
        // Back is ignored for the first 2 s; moving startTime 2000 ms into the past makes the next
        // press count and open the paywall.
        result.onBackPressed(); // ignored in the first 2 s
        assertNull(shadowOf(result).getNextStartedActivity());
        result.startTime -= 2000;
        result.onBackPressed();
        Intent toPaywall = shadowOf(result).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), toPaywall.getComponent().getClassName());

        BillingActivity paywall = Robolectric.buildActivity(BillingActivity.class, toPaywall).setup().get();
        idle();
        // An empty catalogue shows the failure layout and hides the content.
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.layout_failed).getVisibility());
        assertEquals(View.GONE, paywall.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void offersPreselectYearlyAndSubscribeEndsInFailureToast() {
        // Two plans, monthly then yearly, so they land in rows 0 and 1.
        fillCatalogue(offer("sub-month-1", null, "$1.99", "P1M"), offer("sub-year-1", null, "$9.99", "P1Y"));
        BillingActivity paywall = Robolectric.buildActivity(BillingActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, paywall.findViewById(R.id.layout_content).getVisibility());
        RecyclerView list = paywall.findViewById(R.id.recycle_view);
        // A RecyclerView binds no rows until it is measured and laid out, so a 1080 by 1920 pass
        // is forced here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        BillingView month = list.getChildAt(0).findViewById(R.id.billing_view);
        BillingView year = list.getChildAt(1).findViewById(R.id.billing_view);
        // The yearly plan starts selected even though it is listed second.
        assertTrue(year.selected);
        assertEquals("sub-year-1", paywall.adapter.getSelectedSubDetails().getBasePlanId());

        // Clicking a row moves the selection, which the adapter reports through
        // getSelectedSubDetails.
        month.performClick();
        assertEquals("sub-month-1", paywall.adapter.getSelectedSubDetails().getBasePlanId());
        // Subscribing through the test client ends in the failure toast.
        paywall.findViewById(R.id.tv_subscribe).performClick();
        assertEquals(paywall.getString(R.string.billing_subscribe_failed), ShadowToast.getTextOfLatestToast());

        // Choosing to continue with ads closes the paywall.
        paywall.findViewById(R.id.tv_with_ads).performClick();
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void backIsIgnoredAtFirstThenNeedsADoublePress() {
        BillingActivity paywall = Robolectric.buildActivity(BillingActivity.class).setup().get();
        paywall.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        // A press in the first moments shows nothing; with createTime shifted 2500 ms back, the
        // first press only shows the close hint and the second finishes the activity.
        paywall.createTime -= 2500;
        paywall.onBackPressed();
        assertEquals(paywall.getString(R.string.close_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.isFinishing());
        paywall.onBackPressed();
        assertTrue(paywall.isFinishing());
    }
}
