// Stand-in for Google's User Messaging Platform (com.google.android.ump.ConsentForm). No form exists here;
// only its dismissal listener is used.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
