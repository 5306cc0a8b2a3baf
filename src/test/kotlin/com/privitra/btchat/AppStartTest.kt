/*
 * Starts the launcher screen in Robolectric with every Bluetooth, location and notification
 * permission already granted. It then lets the launcher's posted and delayed work run, checks that
 * it started the main screen, and builds that screen from the launcher's own intent.
 */
package com.privitra.btchat

import android.Manifest
import android.os.Looper
import com.privitra.btchat.activities.MainActivity
import com.privitra.btchat.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The start: the launcher, with its permissions granted, hands over to the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashReachesMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the launcher is built, so the permissions are in place from its first
        // lifecycle step.
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper one second at a time, twenty seconds in all, so any delayed
        // handover work comes due and runs.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) }
        val next = shadowOf(splash).nextStartedActivity
        // If nothing was started, next is null and the comparison fails here instead of throwing.
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // Building the main screen with the very intent the launcher sent checks that it can start
        // from that intent.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
    }
}
