// Stand-in for the Google User Messaging Platform (com.google.android.ump:user-messaging-platform), not served here:
// consent is reported as "not required" and no form is ever shown.
package com.google.android.ump;

public final class FormError {
    public static final class ErrorCode {
        public static final int INTERNAL_ERROR = 1;

        private ErrorCode() {
        }
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
