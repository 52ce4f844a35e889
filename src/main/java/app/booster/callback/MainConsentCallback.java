package app.booster.callback;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;

/**
 * Once the consent information is up to date, shows the consent form if one is required.
 */
public final class MainConsentCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainActivity activity;

    public MainConsentCallback(MainActivity host) {
        this.activity = host;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new MainConsentListener(activity));
    }
}
