package app.util;

import java.util.Locale;

public class LocaleUtils {
    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return (language.equals("pt")
                || language.equals("en")
                || language.equals("es")
                || language.equals("it")
                || language.equals("de")) ? locale : Locale.ENGLISH;
    }
}
