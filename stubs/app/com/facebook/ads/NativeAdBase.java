// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdBase): the base of native ads.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }
}
