/*
 * Initializes Mobile Ads with an AdInitListener after calling AdManager.admob_add_test, then posts
 * BannerLoadTask to the UI thread right after initialize returns, not from the completion
 * callback.
 */
package app.ui.main;

import com.google.android.gms.ads.MobileAds;

import app.ads.admob.AdManager;
import app.executor.TaskExecutor;

public final class AdInitTask implements Runnable {
    public final MainFragment fragment;

    public AdInitTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AdManager.admob_add_test(fragment.getActivity());
        MobileAds.initialize(fragment.getActivity(), new AdInitListener(fragment));
        TaskExecutor.runOnUiThread(new BannerLoadTask(fragment));
    }
}
