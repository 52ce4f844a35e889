/*
 * Throttles two server calls. request compares the current time with the time stored under the
 * call's preference key, and once the interval has passed it runs a ServerRequestRunnable on the
 * task executor. request only reads the key, so repeated calls made before it is stamped all send.
 */
package app.config;

import app.booster.callback.ServerRequestRunnable;
import app.executor.TaskExecutor;
import app.saver.PreferenceHelper;
import app.util.Logger;

/**
 * Fetches the server parameters and sends the activity ping, each at most once per interval.
 * ServerRequestManager stamps the time keys when the server answers.
 */
public class ParamInitializer {
    /** The one setting for the server: runs and tests point it at a local stand-in server. */
    public static final String SERVER_URL_PROPERTY = "app.server.url";
    public static final String DEFAULT_SERVER_URL = "https://server.example";
    public static final long PARAM_INTERVAL = 6 * 60 * 60 * 1000L;
    public static final long BH_INTERVAL = 24 * 60 * 60 * 1000L;

    public static String getServerUrl(String path) {
        // When the system property is set, it replaces the base, and the path is appended as it
        // is, for example base + "/serv/usr/appbh".
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL) + path;
    }

    public static void initParamAndAct() {
        request("update_server_param_time", PARAM_INTERVAL, "/serv/usr/appparam", 2);
    }

    public static void initAppbh() {
        request("update_server_bh_time", BH_INTERVAL, "/serv/usr/appbh", 1);
    }

    public static void request(String timeKey, long interval, String path, int type) {
        // A missing key reads as 0, so the first call always sends. After a param fetch stamped at
        // time T, calls before T + 6 h are skipped.
        if (System.currentTimeMillis() - PreferenceHelper.getLong(timeKey, 0L) < interval) {
            Logger.logDebug("ParamInitializer", "skip request type " + type);
            return;
        }
        TaskExecutor.run(new ServerRequestRunnable(getServerUrl(path), type));
    }
}
