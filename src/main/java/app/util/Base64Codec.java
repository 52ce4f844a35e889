/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded text is a single line with no line breaks.
 */
package app.util;

import android.util.Base64;

/**
 * Base64 for the encrypted request data: no line breaks on encode.
 */
public class Base64Codec {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
