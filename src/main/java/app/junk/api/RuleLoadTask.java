/*
 * Runnable that calls CacheDatabase's loadrulestring with the manager's context; JunkManager
 * submits it during doInitWork.
 */
package app.junk.api;

import app.cache.rules.CacheDatabase;
import app.log.Log;

public class RuleLoadTask implements Runnable {
    @Override
    public void run() {
        Log.debug("sampleco_junkapi", "---loadRuleImmediately-Async.run");
        CacheDatabase.getInstance().loadrulestring(manager.context);
    }

    public final JunkManager manager;

    public RuleLoadTask(JunkManager manager) {
        this.manager = manager;
    }
}
