/*
 * Provides an MD5 hex digest and AES/ECB string encryption whose key is read from an encrypted
 * preferences file. encryptECB and decryptECB each get their key from buildSecretKey, which reads
 * it through get_k_pref. get_k_pref first overwrites the key, id and cr entries with fixed
 * literals and then returns the stored key string. All three preference readers open the same file
 * with the same master key and the same schemes, so get_c_pref and get_cr_pref read what
 * get_k_pref last wrote. Ciphertext is carried as Base64 text through Base64Codec.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null if MD5 is unavailable.
     */
    public static String MD5Encode(String str) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] result = md5.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : result) {
                int num = b & 0xff;//b&0xff为了得到一个无符号数
                String hex = Integer.toHexString(num);
                // Pads single-digit values so each byte gives exactly two characters: byte 0x0a
                // gives "a", written as "0a", and byte -1 becomes 255, written as "ff".
                if (hex.length() == 1) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * The UTF-8 bytes of the stored string are used directly as the AES key, so their length must
     * be 16, 24 or 32 for Cipher.init to accept them. Any exception here yields null.
     */
    public static Key buildSecretKey(Context context) {
        byte[] bytes;
        try {
            bytes = get_k_pref(context).getBytes("UTF-8");
            return new SecretKeySpec(bytes, "AES");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encryptECB by Base64-decoding, then decrypting with the same preference key, then
     * building the string in the default charset. Any failure, such as a wrong key, bad padding or
     * bad Base64, is rethrown as a RuntimeException.
     */
    public static String decryptECB(String encryptedText, Context context) {
        try {
            byte[] raw = Base64Codec.decode(encryptedText);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, buildSecretKey(context));
            byte[] stringBytes = cipher.doFinal(raw);
            String s = new String(stringBytes);
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encryptECB(String plainText, Context context) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, buildSecretKey(context));
            // Encodes with the default charset, which matches the new String(...) decoding in
            // decryptECB.
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes());
            return Base64Codec.encodeBytes(encryptedBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Name of the preferences file opened by all three readers. The constants below are entry
     * names and the string default.
     */
    private static final String SEACP_EN_KEY = "s_pref_file";
    private static final String SEACP_CR_KEY = "p_cr_key";
    private static final String SEACP_EN_KEY_KEY = "p_s_key";
    private static final String SEACP_EN_CID_KEY = "p_s_cid";
    private static final String SEACP_DEFAULT_KEY = "default_value";

    public static Long get_c_pref(Context context){
        String mk=null;
        try {
            // Creates the Keystore master key on first use and reuses it afterwards. The
            // preferences file can only be read with this same key.
            mk = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            SharedPreferences s = EncryptedSharedPreferences.create(SEACP_EN_KEY, mk, context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            // Returns 0 when no id is stored. After any get_k_pref call it is the 0L written
            // there.
            Long cid = s.getLong(SEACP_EN_CID_KEY, 0);
            return cid;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    public static String get_cr_pref(Context context){
        String mk=null;
        try {
            mk = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            SharedPreferences s = EncryptedSharedPreferences.create(SEACP_EN_KEY, mk, context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            String result = s.getString(SEACP_CR_KEY, SEACP_DEFAULT_KEY);
            String s1 = result;

            return s1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String get_k_pref(Context context){
        String mk=null;
        try {
             mk = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            SharedPreferences s = EncryptedSharedPreferences.create(SEACP_EN_KEY, mk, context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            SharedPreferences.Editor e = s.edit();
            // Every call writes all three entries with these fixed values before reading, so
            // values stored earlier never survive a key lookup.
            e.putString(SEACP_EN_KEY_KEY, "YOUR_AES_KEY_16B");
            e.putLong(SEACP_EN_CID_KEY, 0L);
            e.putString(SEACP_CR_KEY, "YOUR_CR_KEY");
            // apply() updates the in-memory values at once, so the getString below already sees
            // the new key before the disk write finishes.
            e.apply();
            String result = s.getString(SEACP_EN_KEY_KEY, SEACP_DEFAULT_KEY);
            String s1 = result;

            return s1;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
