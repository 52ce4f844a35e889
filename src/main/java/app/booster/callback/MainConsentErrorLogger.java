package app.booster.callback;

import app.util.Logger;

public final class MainConsentErrorLogger implements e.f.b.e.c_2.a {
    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final MainConsentErrorLogger INSTANCE = new MainConsentErrorLogger();

    @Override
    public final void a(e.f.b.e.e_2 formError) {
        Logger.logDebug("2023_wp_MainActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
    }
}
