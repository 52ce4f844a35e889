/*
 * Starts an ACTION_SENDTO mailto intent from the application instance, which needs NEW_TASK
 * because it is not an Activity.
 */
package app.mail;

import android.content.Intent;
import android.net.Uri;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;

/**
 * Opens the user's mail app on a new message to the given address.
 */
public class MailUtils {

    public static void sendMail(String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationEx.getInstance().startActivity(intent);
    }
}
