package com.privitra.btchat.notification.push.service

import android.content.Intent
import app.dialogs.createSplashIntent
import app.dialogs.showNotification
import com.privitra.btchat.application.BaseApplication
import com.common.module.storage.AppPref
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import java.util.Random

class FCMIntentService : FirebaseMessagingService() {

    private var channelId: String? = null
    private var notificationId = 0

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    private fun sendOtherNotification(remoteMessage: RemoteMessage) {
        // Data-only messages carry no notification payload and show nothing.
        val notification = remoteMessage.notification ?: return
        val title = notification.title

        val message = remoteMessage.notification?.body

        // Defaults to true so that if getEnabled() throws, tapping the notification still opens
        // SplashActivity.
        var adsLoadSuccess = true
        try {
            adsLoadSuccess = BaseApplication.getEnabled()
        } catch (pe: ExceptionInInitializerError) {
            pe.printStackTrace()
        } catch (pe: NoClassDefFoundError) {
            pe.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val notificationIntent = if (adsLoadSuccess) {
            createSplashIntent()
        } else {
            Intent()
        }

        val sharedPreferences = AppPref.getInstance().sharedPreferences
        val shouldDisableNotification = sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

        // Nothing is shown when REMOVE_ADS_KEY is set or the title or body is missing.
        if (!shouldDisableNotification && channelId != null && title != null && message != null)
            showNotification(channelId!!, notificationId, title, message, notificationIntent)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        channelId = "${this.packageName}PUSH"
        // Seconds since the epoch, wrapped below Int.MAX_VALUE: 5,000,000,000 gives 705,032,706.
        // Messages arriving within the same second get the same ID.
        notificationId = try {
            (Date().time / 1000L % Int.MAX_VALUE).toInt()
        } catch (ep: Exception) {
            ep.printStackTrace()
            (Random().nextInt(8999) + 10)
        }
        sendOtherNotification(message)
    }
}
