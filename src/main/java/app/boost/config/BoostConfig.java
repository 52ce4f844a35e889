/*
 * Holds the package lists that the boost and battery-saver scans skip. It is a per-process
 * singleton with a mutable whitelist, plus two fixed lists that are built fresh on each call.
 */
package app.boost.config;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Package lists the boost and battery-saver scans leave out.
 */
public class BoostConfig {
    public static BoostConfig instance;

    /**
     * Packages the user keeps running; empty until something adds to it.
     */
    public Set<String> whiteList = new HashSet<>();

    public static BoostConfig getInstance(Context context) {
        // Locking on the class for every call means the instance is created only once. The context
        // argument plays no part.
        synchronized (BoostConfig.class) {
            if (instance == null) {
                instance = new BoostConfig();
            }
            return instance;
        }
    }

    public Collection<String> getWhiteList() {
        // The live set is returned, so a caller that adds to it changes the singleton's list.
        return whiteList;
    }

    /**
     * Never listed: this app itself.
     */
    public static Collection<String> getIgnore_NoShow_Pkg() {
        // Arrays.asList gives a fixed-size list, so callers can read it but cannot add to it or
        // remove from it.
        return Arrays.asList("dordeto.clean.photo.junk.fast.booster");
    }

    /**
     * Core system packages that must never be stopped.
     */
    public static Collection<String> getMustIgnoreSysPkg() {
        return Arrays.asList("android", "com.android.systemui", "com.android.phone",
                "com.android.settings", "com.android.providers.settings", "com.google.android.gms");
    }
}
