// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging). The served 20.1.5 lacks
// FirebaseMessaging.deleteToken(), which AppUtils.deleteTokenIfAdsRemoved calls, and needs a Firebase project
// configuration this app does not ship; so the called members are written here instead.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service a subclass overrides; messages reach it through onMessageReceived. */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Nothing here dispatches to onMessageReceived or onNewToken, unlike the library.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
