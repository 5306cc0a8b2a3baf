// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The served 20.1.5 lacks
// FirebaseMessaging.deleteToken(), which AppUtils.deleteTokenIfAdsRemoved calls, and needs a Firebase project
// configuration this app does not ship; so the called members are written here instead.
package com.google.firebase.messaging;

import android.os.Bundle;

/** A push message; its notification part is read from the "gcm.n.title" and "gcm.n.body" extras. */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        if (bundle.containsKey("gcm.n.title") || bundle.containsKey("gcm.n.body")) {
            return new Notification(bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body"));
        }
        return null;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
