// Part of the Facebook Audience Network stand-in (no such class in the real SDK): how every ad load ends
// here. No ad network is reachable, so the listener gets NO_FILL on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoads {

    static void fail(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
