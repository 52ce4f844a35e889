/*
 * Drives the result screen through the same intents the feature screens send, then checks what it
 * shows and when it asks for a rating. Each test builds a fresh screen with open, which lets
 * IntentUtils start it on the application and replays the captured intent through Robolectric so
 * the activity is fully created and resumed. The rating tests advance the main looper so the
 * delayed dialog appears, then fake a user's touch with rate. Rating state is kept in
 * PreferenceHelper, so ratePromptGate writes the counter and timestamps directly to steer
 * shouldShowRateDialog.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.booster.callback.IntentUtils;
import app.rating.RatingDialog;
import app.rating.RatingOneDialog;
import app.saver.PreferenceHelper;
import app.util.FileSizeUtils;
import dordeto.clean.photo.junk.fast.booster.R;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    /**
     * Decimal megabytes; the long literal keeps products such as 30 * MB in long arithmetic, so
     * large sizes cannot wrap as int would.
     */
    static final long MB = 1000 * 1000L;

    /** The result screen as the feature screens open it (IntentUtils). */
    static ResultActivity open(int type, long value, boolean boosted) {
        Context app = RuntimeEnvironment.getApplication();
        // Type 3 goes through toSaverResult, which takes an int, so the value is narrowed; every
        // other type passes type, value and the boosted flag unchanged.
        if (type == 3) {
            IntentUtils.toSaverResult(app, (int) value);
        } else {
            IntentUtils.toResult(app, type, value, boosted);
        }
        // The helpers start the activity from the application context, so the intent is read back
        // from the application's shadow rather than from an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs create, start, resume and visible, so the returned screen already has its
        // views filled in.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /** A user's touch: the bar takes the rating, then its listener hears it as from the user. */
    static void rate(RatingBar stars, float rating) {
        stars.setRating(rating);
        // setRating alone reaches the listener without the user flag; calling the listener with
        // fromUser true makes the dialog react as it would to a touch.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, rating, true);
    }

    static String text(ResultActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeShowsItsResult() {
        ResultActivity junk = open(1, 5 * MB, false);
        assertEquals(junk.getString(R.string.str_junk_clean), text(junk, R.id.txt_result_title));
        // Number and unit are joined before comparing, so the check holds however FileSizeUtils
        // splits 5 MB between the two views.
        assertEquals(FileSizeUtils.computeSize(5 * MB) + FileSizeUtils.computeUtil(5 * MB), text(junk, R.id.txt_values) + text(junk, R.id.txt_unit));
        assertEquals(junk.getString(R.string.storage_cleaned), text(junk, R.id.txt_desc));
        // A zero value switches the description from storage cleaned to the no-junk message.
        assertEquals(junk.getString(R.string.no_junk_to_clean), text(open(1, 0, false), R.id.txt_desc));

        ResultActivity boost = open(2, 0, false);
        assertEquals(boost.getString(R.string.phone_boost), text(boost, R.id.txt_result_title));
        // The boost amount is not passed in; the screen shows a number of its own, checked only to
        // lie in 100 to 299.
        int mb = Integer.parseInt(text(boost, R.id.txt_values));
        assertTrue(mb >= 100 && mb < 300);
        assertEquals(boost.getString(R.string.already_boosted), text(open(2, 0, true), R.id.txt_desc));

        assertEquals(junk.getString(R.string.extended_num, "15"), text(open(3, 15, false), R.id.txt_desc));
        assertEquals(junk.getString(R.string.already_power_saved), text(open(3, 0, false), R.id.txt_desc));

        // Type 4 is built by hand with its value as the string "7", and the screen shows it in the
        // notification layout instead.
        Intent quiet = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("result_type", 4).putExtra("result_value", "7");
        ResultActivity notifications = Robolectric.buildActivity(ResultActivity.class, quiet).setup().get();
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.layout_notification).getVisibility());
        assertEquals(junk.getString(R.string.result_notification_size, "7"), text(notifications, R.id.txt_values_notifiaction));
    }

    @Test
    public void bigJunkCleanPromptsRatingAndFiveStarsOpenTheStore() {
        ResultActivity result = open(1, 30 * MB, false);
        // Three seconds of looper time covers the delayed dialog and its animation, so the dialog
        // is on screen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // dialog after 200 ms, hand animation ~1.3 s
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the prompt raises the guide counter from 0 to 1.
        assertEquals(1, PreferenceHelper.getInt("android_show_rate_guide_count", 0));

        RatingBar stars = dialog.findViewById(R.id.rb_stars);
        rate(stars, 5f);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Five stars open this package's store page, record when the five-star rating happened and
        // close the dialog.
        assertEquals("market://details?id=" + result.getPackageName(), store.getDataString());
        assertTrue(PreferenceHelper.getLong("android_last_rate_5_time", 0) > 0);
        assertFalse(dialog.isShowing());
        assertFalse(open(1, 30 * MB, false).shouldShowRateDialog()); // rated five: never again
    }

    @Test
    public void lowRatingOpensFeedbackUnlessSentToday() {
        ResultActivity result = open(1, 30 * MB, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rb_stars);
        // Three stars replace the rating prompt with the feedback dialog.
        rate(stars, 3f);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof RatingOneDialog && feedback.isShowing());
        feedback.dismiss();

        // With feedback recorded as sent now, a two-star rating opens nothing new, so the rating
        // dialog is still the latest one.
        PreferenceHelper.putLong("pref_key_last_feedback_time", System.currentTimeMillis());
        RatingDialog again = new RatingDialog(result);
        again.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        stars = again.findViewById(R.id.rb_stars);
        rate(stars, 2f);
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptGate() {
        // 5 MB is under the size bar, so setup shows no prompt; the fields are then changed
        // directly to probe the gate.
        ResultActivity result = open(1, 5 * MB, false); // no prompt for small cleans
        result.junkSize = 30 * MB;
        assertTrue(result.shouldShowRateDialog());
        // 30 MB passes and 20 MB does not, so the threshold lies between them.
        result.junkSize = 20 * MB;
        assertFalse(result.shouldShowRateDialog());
        result.junkSize = 30 * MB;
        // A counter of 2 blocks the prompt; at 1, a prompt shown just now blocks it, while one
        // shown two days ago does not.
        PreferenceHelper.putInt("android_show_rate_guide_count", 2);
        assertFalse(result.shouldShowRateDialog());
        PreferenceHelper.putInt("android_show_rate_guide_count", 1);
        PreferenceHelper.putLong("clean_pref_key_last_show_rate_dialog_time", System.currentTimeMillis());
        assertFalse(result.shouldShowRateDialog());
        PreferenceHelper.putLong("clean_pref_key_last_show_rate_dialog_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertTrue(result.shouldShowRateDialog());
        // Type 2 blocks the prompt even when size, counter and last-shown time all allow it.
        result.resultType = 2;
        assertFalse(result.shouldShowRateDialog());
    }
}
