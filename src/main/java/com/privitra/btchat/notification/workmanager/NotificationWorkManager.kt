package com.privitra.btchat.notification.workmanager

import android.content.Context
import app.dialogs.createSplashIntent
import app.dialogs.showNotification
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.privitra.btchat.R
import com.privitra.btchat.application.BaseApplication
import com.common.module.storage.AppPref

class NotificationWorkManager(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val channelId = "${context.packageName}ANDROID"
        val notificationIntent = context.createSplashIntent()
        val title = context.resources.getString(R.string.app_name)
        val message = context.resources.getString(R.string.notification_description)

        val sharedPreferences = AppPref.getInstance().sharedPreferences
        val shouldDisableNotification = sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)

        // REMOVE_ADS_KEY suppresses the notification, but the work still reports success, so it is
        // not retried.
        if (!shouldDisableNotification)
            // The cast assumes the application class is BaseApplication; any other class throws
            // ClassCastException.
            context.showNotification(
                channelId, (applicationContext as BaseApplication).generateId(),
                title, message, notificationIntent
            )
        return Result.success()
    }
}
