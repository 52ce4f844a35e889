// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd). It never loads: loadAd reports
// NO_FILL to the listener on the main thread.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }

    public NativeLoadAdConfig.Builder buildLoadAdConfig() {
        return new NativeLoadAdConfig.Builder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        AdLoads.fail(this, config.listener);
    }

    public void destroy() {
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }

        public static class Builder {
            private NativeAdListener listener;

            public Builder withAdListener(NativeAdListener listener) {
                this.listener = listener;
                return this;
            }

            /**
             * This stub ignores the flag, while in the SDK it chooses which of the ad's media is
             * downloaded ahead.
             */
            public Builder withMediaCacheFlag(NativeAdBase.MediaCacheFlag flag) {
                return this;
            }

            public NativeLoadAdConfig build() {
                return new NativeLoadAdConfig(listener);
            }
        }
    }
}
