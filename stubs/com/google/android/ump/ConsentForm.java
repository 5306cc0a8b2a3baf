// Stand-in for the Google User Messaging Platform (com.google.android.ump:user-messaging-platform), not served here:
// consent is reported as "not required" and no form is ever shown.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
