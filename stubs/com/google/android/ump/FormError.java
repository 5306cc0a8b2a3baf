// Stand-in for the Google User Messaging Platform (com.google.android.ump:user-messaging-platform), not served here:
// consent is reported as "not required" and no form is ever shown.
package com.google.android.ump;

/** The error a form request ends with; here only "privacy options form not required". */
public final class FormError {
    FormError() {
    }
}
