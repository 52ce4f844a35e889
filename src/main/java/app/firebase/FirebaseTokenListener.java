/*
 * Handles the completion of a Firebase Cloud Messaging token request by logging it under the
 * "app_ex" tag. A failed task logs its exception; a successful one logs the token.
 */
package app.firebase;

import app.util.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;

public class FirebaseTokenListener implements OnCompleteListener<String> {
    public FirebaseTokenListener(ApplicationEx app) {
    }

    @Override
    public void onComplete(Task<String> task) {
        // getResult throws on a failed task, so the failure is logged and the method returns
        // before reading it.
        if (!task.isSuccessful()) {
            Logger.e("app_ex", "Fetching FCM FirebaseMessaging token failed:" + task.getException());
            return;
        }
        String token = task.getResult();
        Logger.d("app_ex", "initFirebase:" + token);
    }
}
