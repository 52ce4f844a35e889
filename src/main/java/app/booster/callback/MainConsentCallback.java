package app.booster.callback;

import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;

/**
 * Holds the activity only and declares no methods of its own.
 */
public final class MainConsentCallback implements e.f.b.e.c_2.b_2 {
    public final MainActivity activity;

    public MainConsentCallback(MainActivity host) {
        this.activity = host;
    }

}
