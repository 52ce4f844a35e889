/*
 * Sends prepared feedback parameters to the server's appfeedback path. FeedbackSendClickListener
 * schedules it on TaskExecutor 100 ms after send is tapped.
 */
package app.rating;

import app.config.ParamInitializer;
import app.server.ServerRequestManager;

import org.json.JSONObject;

public class FeedbackRequestRunnable implements Runnable {
    public final JSONObject jsonParams;

    public FeedbackRequestRunnable(RatingOneDialog ratingOneDialog, JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    @Override
    public void run() {
        // ParamInitializer turns the path into the full server URL.
        ServerRequestManager.requestDataEncrypt(this.jsonParams, ParamInitializer.getServerUrl("/serv/usr/appfeedback"), 3);
    }
}
