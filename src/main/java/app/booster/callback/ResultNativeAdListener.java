/*
 * Callbacks for the Facebook native ad on the result screen. A load error falls back to AdMob by
 * taking the next id off the front of admobIds, which removes it, so each later fallback tries the
 * following id; with no ids left, the error ends the chain. A loaded ad is rendered into
 * fbBannerContainer only while nativeAdLayout is not visible. The media, click and impression
 * events do nothing.
 */
package app.booster.callback;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import app.helper.StringBuilderHelper;
import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;

public class ResultNativeAdListener implements NativeAdListener {
    public final ResultActivity activity;

    public ResultNativeAdListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.logDebug("2023_wp_ResultActivity", "fb onError.");
        if (activity.admobIds.size() > 0) {
            // currentAdmobId records the id now being loaded; removeFirst shortens the queue by
            // one, e.g. three ids leave two.
            activity.currentAdmobId = activity.admobIds.removeFirst();
            StringBuilder builder = StringBuilderHelper
                    .newBuilder("fb error loadAdmob admob size after removeFirst : ");
            StringBuilderHelper.appendSize(activity.admobIds, builder, ",  admob_id_to_load: ");
            StringBuilderHelper.appendAndLog(builder, activity.currentAdmobId, "2023_wp_ResultActivity");
            activity.loadAdmobNative(activity.currentAdmobId);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The view is built from activity.facebookNativeAd, not from the ad argument, so that
        // field must hold the loaded ad.
        View adView = NativeAdView.render(activity, activity.facebookNativeAd);
        if (activity.nativeAdLayout.getVisibility() != View.VISIBLE) {
            if (activity.fbBannerContainer != null) {
                activity.fbBannerContainer.setVisibility(View.VISIBLE);
                // LayoutParams take raw pixels, so the fixed height of 1000 gives a different
                // on-screen size on screens of different density.
                activity.fbBannerContainer.addView(adView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1000));
            }
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
