/*
 * Task that carries a server url and a request type to a worker thread. When it runs, it builds
 * the parameter JSON and passes it to requestDataEncrypt with both values.
 */
package app.booster.callback;

import app.server.ServerRequestManager;

/**
 * Builds the parameter request off the main thread and sends it to the url.
 */
public class ServerRequestRunnable implements Runnable {
    public final String url;
    public final int type;

    public ServerRequestRunnable(String url, int type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        // The JSON is built when the task runs, not when it is created, so it reflects the state
        // at send time.
        ServerRequestManager.requestDataEncrypt(ServerRequestManager.createRequestServerParamJson(), url, type);
    }
}
