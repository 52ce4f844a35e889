/*
 * Supplies the ids sent with server requests. getGUID creates a random UUID on its first call and
 * keeps it in a private preferences file, so later calls return the same value until the app's
 * data is cleared.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Ids sent with the server requests: a random install id kept in the app's preferences, and the
 * OAID, which only some Chinese ROMs provide and is empty here.
 */
public class DeviceIdHelper {

    private static final String PREF_FILE = "device_id_pref_file";
    private static final String KEY_GUID = "guid";

    public static synchronized String getGUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String guid = preferences.getString(KEY_GUID, null);
        // synchronized keeps two first calls from making different ids. apply writes to disk
        // asynchronously, but the in-memory preferences already hold the value for the next read.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_GUID, guid).apply();
        }
        return guid;
    }

    public static String getOAID(Context context) {
        return "";
    }
}
