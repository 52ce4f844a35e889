// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdView): renders a native ad into a view.
// No native ad loads here, so the view it gives is empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
