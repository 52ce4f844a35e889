// Host side, not the app: a Robolectric shadow for OpenCV's Android loader. On the JVM the OpenCV natives
// come from the org.openpnp:opencv test dependency (Linux builds of the same 4.9.0 Java API).
package host;

import org.opencv.android.OpenCVLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = OpenCVLoader.class, isInAndroidSdk = false)
public class ShadowOpenCVLoader {
    // Loaded once per sandbox class loader: a JVM binds a native library to one loader.
    private static boolean loaded;

    /**
     * Returns true or throws from loadLocally, where OpenCV's loader returns false when loading
     * fails.
     */
    @Implementation
    protected static synchronized boolean initLocal() {
        if (!loaded) {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        }
        return true;
    }

    @Implementation
    protected static boolean initDebug() {
        return initLocal();
    }

    @Implementation
    protected static boolean initDebug(boolean initCuda) {
        return initLocal();
    }
}
