/*
 * Chooses locales for display: the default locale if its language is one of five listed, otherwise
 * English, or the first locale of a context's configuration.
 */
package app.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {
    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // For example, a "fr" default falls back to Locale.ENGLISH, while "de" keeps the full
        // default locale, including its country.
        return (language.equals("pt")
                || language.equals("en")
                || language.equals("es")
                || language.equals("it")
                || language.equals("de")) ? locale : Locale.ENGLISH;
    }

    /**
     * The locale of the context's configuration.
     */
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
