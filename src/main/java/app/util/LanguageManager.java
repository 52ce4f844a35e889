/*
 * Keeps one app-wide language choice and the system locale, and writes the chosen locale into a
 * context's resources. The constructor captures the system locale, and refreshLanguage later
 * applies either that captured locale or a Locale built from the language code.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language: "auto" follows the system language, which is the only choice the app offers.
 */
public class LanguageManager {
    public static LanguageManager instance;

    public String language = "auto";
    public Locale defaultLocale;

    public LanguageManager() {
        reloadDefaultLocale();
    }

    /**
     * Synchronized so two threads cannot each create an instance; the context argument is not
     * read.
     */
    public static synchronized LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Takes the system locale again, after the user changed it.
     */
    public void reloadDefaultLocale() {
        // Reads the device configuration, so a locale that refreshLanguage wrote into an app
        // context is not read back; get(0) is the first preferred locale.
        defaultLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * Applies the app's language to the context's resources.
     */
    public void refreshLanguage(Context context) {
        Locale locale = "auto".equals(language) ? defaultLocale : new Locale(language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
