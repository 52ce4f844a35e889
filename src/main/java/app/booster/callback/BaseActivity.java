/*
 * Base for the app's screens. On each creation it schedules the background job on Android O and
 * later and reapplies the chosen language, while the other lifecycle methods only call through to
 * AppCompatActivity.
 */
package app.booster.callback;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.JobUtils;
import app.util.LanguageManager;
import app.util.Logger;

public abstract class BaseActivity extends AppCompatActivity {

    public LanguageManager languageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断 Android O 以上操作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // This runs on every onCreate that reaches this point, so JobUtils.scheduleJob can be
            // called many times.
            JobUtils.scheduleJob(getApplicationContext());
            Logger.logDebug("JobLocalService", "base_activity scheduleJob startService: ");
        }
        languageHelper = LanguageManager.getInstance(getApplicationContext());
        // A null helper skips the refresh and leaves the field null for subclasses.
        if (languageHelper != null) {
            languageHelper.refreshLanguage(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }
}
