// Stand-in for Facebook Audience Network (com.facebook.ads.AdView): a banner view that stays empty.
// loadAd reports NO_FILL to the listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    /**
     * This stub ignores placementId and adSize, while the SDK's banner requests an ad for that
     * placement at that size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfig.Builder buildLoadAdConfig() {
        return new AdViewLoadConfig.Builder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdLoads.fail(this, config.listener);
    }

    public void destroy() {
        removeAllViews();
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }

        public static class Builder {
            private AdListener listener;

            public Builder withAdListener(AdListener listener) {
                this.listener = listener;
                return this;
            }

            public AdViewLoadConfig build() {
                return new AdViewLoadConfig(listener);
            }
        }
    }
}
