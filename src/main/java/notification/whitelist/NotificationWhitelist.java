/*
 * Builds a new set of package names on each call, returned as the quiet white set. The set holds a
 * fixed list of app packages plus the device's default SMS app, which is added only when the
 * platform reports one.
 */
package notification.whitelist;

import android.provider.Telephony;
import android.text.TextUtils;

import j.a.notificationclean.NotificationCleaner;

import java.util.HashSet;

public class NotificationWhitelist {
    public static HashSet<String> getQuietWhiteSet() {
        // A new set is built on every call, so a caller may change the result without affecting
        // other callers.
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.add("com.tencent.mobileqq");
        hashSet.add("com.facebook.katana");
        hashSet.add("com.android.vending");
        hashSet.add("com.android.email");
        hashSet.add("com.tencent.mm");
        hashSet.add("com.android.settings");
        hashSet.add("com.pinterest");
        hashSet.add("com.android.deskclock");
        hashSet.add("com.android.calendar");
        hashSet.add("com.android.systemui");
        hashSet.add("com.google.android.apps.plus");
        hashSet.add("com.google.android.gm");
        hashSet.add("com.whatsapp");
        hashSet.add("com.instagram.android");
        hashSet.add("com.google.android.talk");
        hashSet.add("com.yahoo.mobile.client.android.mail");
        hashSet.add("jp.naver.line.android");
        hashSet.add("com.viber.voip");
        hashSet.add("com.twitter.android");
        hashSet.add("com.google.android.apps.messaging");
        hashSet.add("com.fast.photo.junk.fast.fast.junk.photo.fast.fast.fast.junk.photo.fast.fast.fast.junk.photo.fast.booster");
        // Looked up through the cleaner's context. The value can be null or empty, for example
        // when no default SMS app is set, and in that case it is left out.
        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(NotificationCleaner.getInstance().getContext());
        if (!TextUtils.isEmpty(defaultSmsPackage)) {
            hashSet.add(defaultSmsPackage);
        }
        return hashSet;
    }
}
