/*
 * Checks the app's notifications and ads under Robolectric. A push delivered to FCMIntentService
 * and a run of the periodic worker each post a notification until a remove_ads purchase is
 * recorded, after which neither posts anything. The worker is rebuilt from WorkManager's own
 * records and factory and then run directly. The ad test saves an enabled ad configuration and
 * follows SplashActivity to MainActivity, expecting the ad container to stay hidden. The After
 * hook clears the test purchases, so a bought state does not carry into the next test.
 */
package com.privitra.btchat

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import app.dialogs.ActivityHelper
import app.dialogs.AppConstants
import app.dialogs.createSplashIntent
import app.dialogs.showNotification
import dialogs.DialogHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.common.module.storage.AppPref
import com.google.firebase.messaging.RemoteMessage
import com.privitra.btchat.activities.MainActivity
import com.privitra.btchat.activities.SplashActivity
import com.privitra.btchat.notification.push.service.FCMIntentService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A push and the periodic worker each notify until ads are removed; no ad shows. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)

    @After
    fun unpaid() = BillingClient.setTestPurchases(emptyList())

    /**
     * gcm.n.title and gcm.n.body are the notification title and body keys that RemoteMessage reads
     * from its bundle.
     */
    private fun push() = Robolectric.buildService(FCMIntentService::class.java).create().get()
        .onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.title", "News")
            putString("gcm.n.body", "Something new")
        }))

    /** The worker the app scheduled, built by WorkManager's own factory and run. */
    private fun runScheduledWorker(): ListenableWorker.Result {
        // Cast to the implementation to reach its database, processor and executors, which
        // WorkerParameters needs.
        val wm = WorkManager.getInstance(app) as WorkManagerImpl
        // The app enqueues unique work under this name; single fails if there is no entry or more
        // than one.
        val info = wm.getWorkInfosForUniqueWork("NotificationWorkManager").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        // Empty input, a run attempt of zero and a generation of zero, so the worker runs as a
        // fresh first attempt.
        val params = WorkerParameters(info.id, Data.EMPTY, info.tags, WorkerParameters.RuntimeExtras(), 0, 0,
            wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        // WorkManager records the worker's class name among the work's tags; the tag ending in the
        // worker's name is the one passed to the factory.
        val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(
            app, info.tags.single { it.endsWith("NotificationWorkManager") }, params) as Worker
        // doWork runs synchronously on the test thread, and its result is returned.
        return worker.doWork()
    }

    /**
     * Finds a posted notification by its title extra; null when none matches.
     */
    private fun posted(title: String): Notification? =
        notifications.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }

    @Test
    fun pushAndWorkerNotifyUntilAdsAreRemoved() {
        push()
        val pushed = posted("News")!!
        // The push channel id is the package name followed by PUSH.
        assertEquals("${app.packageName}PUSH", pushed.channelId)
        val tap = shadowOf(pushed.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component?.className)
        // A tap opens the splash with the launched-from-notification flag set.
        assertTrue(tap.getBooleanExtra(AppConstants.getLaunchedFromNotificationKey(), false))

        // Notifications are cancelled between steps, so each check sees only what was posted after
        // it.
        manager.cancelAll()
        assertEquals(ListenableWorker.Result.success(), runScheduledWorker())
        val daily = posted(app.getString(R.string.app_name))!!
        assertEquals(app.getString(R.string.notification_description), daily.extras.getString(Notification.EXTRA_TEXT))

        // The remove_ads product is marked as purchased for the billing client to report.
        BillingClient.setTestPurchases(listOf(Purchase("""{"productId":"remove_ads","purchaseState":1,"purchaseToken":"t"}""", "")))
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // The purchase result is handled on the main looper, which is idled before the saved flag
        // is read.
        main.checkPurchaseStatus()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false))
        manager.cancelAll()
        push()
        assertEquals(ListenableWorker.Result.success(), runScheduledWorker())
        // With the flag set, neither the push nor the worker posts anything, although the worker
        // still reports success.
        assertEquals(0, notifications.size())
    }

    /** Two notifications on screen at once: a tap on each opens with that notification's own intent. */
    @Test
    fun eachNotificationKeepsItsOwnIntent() {
        // Two notifications on one channel with different ids; each content intent must still
        // carry its own n extra, 1 and 2.
        app.showNotification("${app.packageName}PUSH", 1, "First", "one", app.createSplashIntent().putExtra("n", 1))
        app.showNotification("${app.packageName}PUSH", 2, "Second", "two", app.createSplashIntent().putExtra("n", 2))
        assertEquals(1, shadowOf(posted("First")!!.contentIntent).savedIntent.getIntExtra("n", 0))
        assertEquals(2, shadowOf(posted("Second")!!.contentIntent).savedIntent.getIntExtra("n", 0))
    }

    @Test
    fun enabledAdsStillNeverShow() {
        // An ad configuration that enables ads: the splash interstitial and the banner still fail to load.
        DialogHelper.saveAdData(app, """{"isAdEnabled":true}""")
        // The saved configuration makes isAdEnabled true, so a hidden ad container cannot be put
        // down to ads being off.
        assertTrue(ActivityHelper.isAdEnabled())
        shadowOf(app).grantPermissions(*AppConstants.getNearbyPermissions(), Manifest.permission.POST_NOTIFICATIONS)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Ten seconds of looper time pass, so the splash's timed steps run out and it moves on.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // Only one activity is started: the splash opens the main screen once.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(View.GONE, main.binding.rlAds.adContainer.visibility)
    }
}
