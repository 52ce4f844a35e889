/*
 * Handles the consent form closing for the main screen: any form error is logged, and the activity
 * is marked consent-ready only if the consent information now allows ad requests.
 */
package app.booster.callback;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import java.util.Objects;

import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;

public final class MainConsentListener implements ConsentForm.OnConsentFormDismissedListener {

    public final MainActivity activity;

    public MainConsentListener(MainActivity host) {
        this.activity = host;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        MainActivity host = this.activity;
        Objects.requireNonNull(host);
        // The ads check below runs even after an error, so consent given earlier can still allow
        // ads.
        if (formError != null) {
            Logger.logError("2023_wp_MainActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }

        if (host.consentInformation.canRequestAds()) {
            host.markConsentReady();
        }

    }
}
