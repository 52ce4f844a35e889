/*
 * Returns a new mutable list of fixed folder path strings on every call, so a caller can change
 * its copy without affecting later calls.
 */
package app.junk.config;

import java.util.ArrayList;
import java.util.List;

public class IgnoreFolders {
    public static List<String> getIgnoreFolderList() {
        List<String> ignoreFolders = new ArrayList();
        ignoreFolders.add("/tencent/mobileQQ/diskcache");
        ignoreFolders.add("/tencent/QQjp/diskcache");
        ignoreFolders.add("/tencent/MobileQQi/diskcache");
        ignoreFolders.add("/tencent/QQLite/diskcache/");
        ignoreFolders.add("/tencent/blob/mqq");
        return ignoreFolders;
    }
}
