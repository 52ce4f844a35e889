/*
 * Handles the send button of RatingOneDialog. It checks the suggestion text, rewrites set markup
 * and SQL keyword strings, then applies length and email rules; any failure shows a toast and
 * leaves the dialog open. On success it appends device details to the message, schedules the
 * server request, shows the success toast, records the feedback time and dismisses the dialog.
 * Only the success path stores state or closes the dialog.
 */
package app.rating;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.util.LanguageManager;
import app.ui.ToastUtil;
import app.executor.TaskExecutor;
import app.helper.StringBuilderHelper;
import app.saver.PreferenceHelper;
import app.server.ServerRequestManager;
import app.util.DensityUtils;
import app.util.Logger;

import es.dmoral.toasty.Toasty;

import dordeto.clean.photo.junk.fast.booster.R;

import org.json.JSONObject;

public class FeedbackSendClickListener implements View.OnClickListener{
    public final RatingOneDialog dialog;

    public FeedbackSendClickListener(RatingOneDialog ratingOneDialog) {
        dialog = ratingOneDialog;
    }

    @Override
    public void onClick(View v) {
        Logger.logDebug("RatingOneDialog", "RatingOneDialog----sendMessageClick");
        CharSequence text = dialog.suggestEditText.getText();
        // Null, empty or whitespace-only text is rejected before any rewriting.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())) {
            Toasty.info(dialog.getContext(), dialog.getContext().getString(R.string.dialog_rate_nagative_toast), Toast.LENGTH_LONG, true).show();
        } else {
            // strip markup openers and SQL keywords from the message
            String message = text.toString().replace("<!", "").replace("<!-", "").replace("INSERT", "WWW_I")
                    .replace("UPDATE", "WWW_U").replace("DELETE", "WWW_D").replace("SELECT", "WWW_S")
                    .replace("insert", "www_i").replace("update", "www_u").replace("delete", "www_d")
                    .replace("select", "www_s").trim();
            // Valid length is 8 to 500, checked after rewriting. Each keyword replacement is one
            // character shorter, e.g. "select" (6) becomes "www_s" (5), so 501 characters
            // containing one keyword pass as 500.
            if(TextUtils.isEmpty(message) || message.trim().length() < 8 || message.trim().length() > 500) {
                Toasty.info(dialog.getContext(), dialog.getContext().getString(R.string.dialog_rate_nagative_toast), Toast.LENGTH_LONG, true).show();
            } else {
                Editable emailText = dialog.emailEditText.getText();
                if(TextUtils.isEmpty(emailText) || TextUtils.isEmpty(emailText.toString().trim()) || emailText.toString().trim().indexOf("@") < 0 || emailText.toString().trim().length() < 6) {
                    Toasty.info(dialog.getContext(), dialog.getContext().getString(R.string.dialog_rate_email_tips), Toast.LENGTH_LONG, true).show();
                    dialog.emailEditText.setFocusable(true);
                    dialog.emailEditText.setFocusableInTouchMode(true);
                    dialog.emailEditText.requestFocus();
                } else {
                    // The email is sent as typed, without trimming.
                    String email = emailText.toString();
                    Logger.logDebug("RatingOneDialog", "sendFeedBack message: " + message + ", email: " + email);
                    // device info appended to the feedback message
                    StringBuilder builder = new StringBuilder();
                    // If an exception occurs here, the device lines already appended are kept and
                    // the feedback is still sent with them.
                    try {
                        String appLanguage = LanguageManager.getInstance(dialog.getContext().getApplicationContext())
                                .getLanguage();
                        String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                        // An app language of "auto" is reported as the system language instead.
                        String language = appLanguage.equals("auto") ? systemLanguage : appLanguage;
                        builder.append("\n");
                        builder.append("\n");
                        builder.append("\n");
                        builder.append("\n");
                        builder.append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
                        builder.append("\n");
                        builder.append("For fixing problem, please keep info below: ");
                        builder.append("\n");
                        builder.append("Manufacturer: " + Build.MANUFACTURER);
                        builder.append("\n");
                        builder.append("RAM: " + DensityUtils.getTotalMem());
                        builder.append("\n");
                        builder.append("Model: " + DensityUtils.getDeviceModel());
                        builder.append("\n");
                        builder.append("Resolution: " + dialog.getScreenResolution());
                        builder.append("\n");
                        builder.append("System Language: " + systemLanguage);
                        builder.append("\n");
                        builder.append("App Language: " + language);
                        builder.append("\n");
                        builder.append("Android Version: " + Build.VERSION.RELEASE);
                        builder.append("\n");
                        StringBuilder versionBuilder = new StringBuilder().append("App Version: ");
                        PackageManager packageManager = dialog.getContext().getPackageManager();
                        // Stays 0 when the package lookup fails.
                        int versionCode = 0;
                        try {
                            versionCode = packageManager.getPackageInfo(dialog.getContext().getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        builder.append(versionBuilder.append(versionCode).toString());
                    } catch (Exception e) {
                        StringBuilderHelper.logException(e, StringBuilderHelper.newBuilder("send Email getDeviceInfo exception: "), "nmlogs");
                    }
                    // The device block follows the user's message.
                    String feedback = message.concat(builder.toString());
                    if (TextUtils.isEmpty("https://feedback.example/serv/usr/appfeedback")) {
                        ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.dialog_rate_send_success_toast));
                    } else {
                        JSONObject params = ServerRequestManager.createRequestServerParamJsonForFeedback(feedback, email);
                        // The request runs 100 ms later via TaskExecutor, and the toast is posted
                        // at once, independent of the request's result.
                        TaskExecutor.schedule(100L, new FeedbackRequestRunnable(dialog, params));
                        TaskExecutor.runOnUiThread(new FeedbackToastRunnable(dialog));
                    }
                    // RatingBarChangeListener reads this time to skip the feedback dialog for the
                    // rest of the day.
                    PreferenceHelper.putLong("pref_key_last_feedback_time", System.currentTimeMillis());
                    dialog.dismiss();
                }
            }
        }
    }
}
