/*
 * Logs a failed consent information update as its error code and message at debug level; the
 * listener has no fields, so the one shared INSTANCE can be reused.
 */
package app.booster.callback;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.util.Logger;

public final class MainConsentErrorLogger implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public static final MainConsentErrorLogger INSTANCE = new MainConsentErrorLogger();

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        Logger.logDebug("2023_wp_MainActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }
}
