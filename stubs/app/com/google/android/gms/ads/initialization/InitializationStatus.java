// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization.InitializationStatus):
// callers only pass it along, so it has no members here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
