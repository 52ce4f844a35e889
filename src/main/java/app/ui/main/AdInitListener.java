/*
 * Receives the Mobile Ads initialization callback and only logs that it finished; the fragment
 * passed to the constructor is not kept.
 */
package app.ui.main;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.util.Logger;

public class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener(MainFragment fragment) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Logger.d("2023_wp_MainFragment", "MainFragment MobileAds initialize finish. ");
    }
}
