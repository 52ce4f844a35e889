// Host side, not the app: a Robolectric shadow for the real MMKV 1.3.9 AAR. Its natives exist only as an
// Android .so, so each native the app reaches keeps its values in memory, one map per MMKV id.
package host;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    // A handle is the index of its store plus one, as 0 means "no instance" to MMKV.
    private static final List<Map<String, Object>> stores = new ArrayList<>();
    private static final Map<String, Long> handles = new HashMap<>();

    // Each test starts with empty stores, as an app's data does; handles stay valid for instances the app keeps.
    @Resetter
    public static synchronized void reset() {
        for (Map<String, Object> store : stores) {
            store.clear();
        }
    }

    /** Robolectric resets only its own shadows between tests, so this plugin resets the stores. */
    public static final class Reset implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            reset();
        }
    }

    // The library load and jniInitialize are skipped: the root dir is all the Java side keeps.
    @Implementation
    protected static String doInitialize(String rootDir, String cacheDir, MMKV.LibLoader loader, MMKVLogLevel level, boolean wantLogReDirecting) {
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", rootDir);
        return rootDir;
    }

    private static synchronized long handle(String id) {
        return handles.computeIfAbsent(id, k -> {
            stores.add(new ConcurrentHashMap<>());
            return (long) stores.size();
        });
    }

    private static synchronized Map<String, Object> store(long handle) {
        return stores.get((int) handle - 1);
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return handle("mmkv.default");
    }

    /**
     * Mode, crypt key, root path and capacity are ignored, so nothing is encrypted, shared between
     * processes or written to a file here.
     */
    @Implementation
    protected static long getMMKVWithID(String id, int mode, String cryptKey, String rootPath, long expectedCapacity) {
        return handle(id);
    }

    /**
     * Always true here, without the check MMKV makes against the process mode the instance was
     * opened with.
     */
    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    /**
     * Always "mmkv" here, whatever id the instance was opened with, while MMKV's own mmapID gives
     * that id.
     */
    @Implementation
    protected String mmapID() {
        return "mmkv";
    }

    private boolean put(long handle, String key, Object value) {
        if (value == null) {
            store(handle).remove(key);
        } else {
            store(handle).put(key, value);
        }
        return true;
    }

    /**
     * A value stored under another type gives the default here, while MMKV keeps no type and
     * decodes the stored bytes as whatever type is asked.
     */
    @SuppressWarnings("unchecked")
    private <T> T get(long handle, String key, T defaultValue) {
        Object value = store(handle).get(key);
        return value != null && (defaultValue == null || defaultValue.getClass().isInstance(value)) ? (T) value : defaultValue;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return put(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return put(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return get(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        return put(handle, key, value == null ? null : new HashSet<>(Arrays.asList(value)));
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        HashSet<?> set = get(handle, key, (HashSet<?>) null);
        return set == null ? null : set.toArray(new String[0]);
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] value = get(handle, key, (byte[]) null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return store(handle).containsKey(key);
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        store(handle).remove(key);
    }

    /**
     * filterExpire is ignored because this stub has no expiry, while MMKV leaves expired keys out
     * when it is true.
     */
    @Implementation
    protected String[] allKeys(long handle, boolean filterExpire) {
        return store(handle).keySet().toArray(new String[0]);
    }

    @Implementation
    protected long count(long handle, boolean filterExpire) {
        return store(handle).size();
    }
}
