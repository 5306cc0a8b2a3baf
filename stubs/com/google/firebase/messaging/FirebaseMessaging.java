// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The served 20.1.5 lacks
// FirebaseMessaging.deleteToken(), which AppUtils.deleteTokenIfAdsRemoved calls, and needs a Firebase project
// configuration this app does not ship; so the called members are written here instead.
package com.google.firebase.messaging;

/** No Firebase project is configured here, so there is no token to delete. */
public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * A no-op returning void here; the library deletes the token and returns a Task.
     */
    public void deleteToken() {
    }
}
