// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAd). AdLoader never delivers
// one, so no instance exists here.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
