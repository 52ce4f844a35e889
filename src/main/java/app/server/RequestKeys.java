/*
 * Builds the two form field names and the one field value that requestDataEncrypt sends alongside
 * the encrypted payload.
 */
package app.server;

import app.util.CryptoUtils;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;

// Form field names and values for encrypted server requests, derived from the stored key and cid
public class RequestKeys {
    /**
     * Cuts the encrypted k pref to (cid % 5) + 8 characters, e.g. cid 17 gives 2 + 8 = 10.
     */
    public static String getRequestDataKeyECB() {
        return CryptoUtils.encryptECB(CryptoUtils.get_k_pref(ApplicationEx.getInstance().getApplicationContext()), ApplicationEx.getInstance().getApplicationContext()).substring(0, (int) ((CryptoUtils.get_c_pref(ApplicationEx.getInstance().getApplicationContext()).longValue() % 5) + 8));
    }

    /**
     * Uses the same ciphertext cut to (cid % 5) + 2 characters, so 2 to 6 for a non-negative cid;
     * cid 17 gives 4.
     */
    public static String getRequestNewKeyECB() {
        return CryptoUtils.encryptECB(CryptoUtils.get_k_pref(ApplicationEx.getInstance().getApplicationContext()), ApplicationEx.getInstance().getApplicationContext()).substring(0, (int) ((CryptoUtils.get_c_pref(ApplicationEx.getInstance().getApplicationContext()).longValue() % 5) + 2));
    }

    /**
     * MD5 of the cid text followed by the k pref text.
     */
    public static String getRequestNewValueECB() {
        return CryptoUtils.MD5Encode(new StringBuilder().append(CryptoUtils.get_c_pref(ApplicationEx.getInstance().getApplicationContext())).append(CryptoUtils.get_k_pref(ApplicationEx.getInstance().getApplicationContext())).toString());
    }
}
