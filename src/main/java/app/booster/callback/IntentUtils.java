/*
 * Static helpers that build and start intents for the main, billing and result screens. The result
 * screen receives result_type, isBoosted and result_value. Boost results use type 2 and pass a
 * long; saver results use type 3 and pass an int percent, which the int overload turns into a
 * String extra. The billing and result intents add FLAG_ACTIVITY_NEW_TASK, so they can be started
 * from a non-Activity context.
 */
package app.booster.callback;

import android.content.Context;
import android.content.Intent;

import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;
import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;
import dordeto.clean.photo.junk.fast.booster.billing.BillingActivity;

public class IntentUtils {
    public static Intent getMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP means that, if the main screen is already in the task, the screens above it
        // are finished instead of another being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//FLAG_ACTIVITY_CLEAR_TOP
        return intent;
    }

    public static void toBillingActivity(Context context, String comeFrom) {
        Intent intent = new Intent(context, BillingActivity.class);
        intent.putExtra("come_from", comeFrom);
        // setFlags replaces any earlier flags; NEW_TASK is what allows starting from a
        // non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The long releaseSize selects the long overload, so result_value arrives as a long extra.
     */
    public static void toBoostResult(Context context, long releaseSize, boolean isBoosted) {
        toResult(context, 2, releaseSize, isBoosted);
    }

    public static void toMain(Context context) {
        // A null context makes this a no-op.
        if (context != null) {
            context.startActivity(getMainIntent(context));
        }
    }

    public static void toResult(Context context, int resultType, int resultValue, boolean isBoosted) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setClass(context, ResultActivity.class);
        intent.putExtra("result_type", resultType);
        intent.putExtra("isBoosted", isBoosted);
        // This overload stores result_value as a String, e.g. 45 becomes "45"; the long overload
        // stores a long, so the reader must fetch the type that matches the result_type it
        // handles.
        intent.putExtra("result_value", "" + resultValue);
        context.startActivity(intent);
    }

    public static void toResult(Context context, int resultType, long resultValue, boolean isBoosted) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setClass(context, ResultActivity.class);
        intent.putExtra("result_type", resultType);
        intent.putExtra("result_value", resultValue);
        intent.putExtra("isBoosted", isBoosted);
        context.startActivity(intent);
    }

    public static void toSaverResult(Context context, int percent) {
        // The int percent picks the int overload, so saver results carry result_value as a String.
        toResult(context, 3, percent, false);
    }
}
