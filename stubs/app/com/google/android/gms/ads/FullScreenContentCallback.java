// Stand-in for Google Mobile Ads (com.google.android.gms.ads.FullScreenContentCallback): events of a
// full-screen ad, all no-op. No full-screen ad ever loads here, so none of them fires.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
