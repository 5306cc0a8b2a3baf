/*
 * Covers the app's start path and main screen under Robolectric: SplashActivity asking for
 * permissions and the refusal dialog, shared text passed on to chat history, the Demo screen when
 * offline with a changed status, and MainActivity's buttons. The splash works behind a delay, so
 * until advances the main looper one second a step while also letting real time pass.
 * refusedSplash brings a splash to the refused state that three tests start from; online and
 * grantAll set network and permissions before any activity is built.
 */
package com.privitra.btchat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import com.common.module.storage.AppPref
import com.privitra.btchat.activities.ChatHistoryActivity
import com.privitra.btchat.activities.DemoActivity
import com.privitra.btchat.activities.InfoViewActivity
import com.privitra.btchat.activities.MainActivity
import com.privitra.btchat.activities.ScanBluetoothActivity
import com.privitra.btchat.activities.SettingActivity
import com.privitra.btchat.activities.SplashActivity
import app.dialogs.PermissionHelper
import dialogs.DialogHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/** The start (refused permissions, offline Demo) and the main screen's views. */
@RunWith(RobolectricTestRunner::class)
class ShellScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Lets the splash delay pass (1 s of looper time a step) until [done], at most ~5 s of real time. */
    private fun until(done: () -> Boolean) {
        // At most 250 steps: about 5 s of real time with 20 ms sleeps and 250 s of looper time; it
        // returns as soon as done holds, and the final assert fails the test otherwise.
        repeat(250) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun clickInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()

    /**
     * Unlike the scan tests this includes POST_NOTIFICATIONS, which the splash also asks for.
     */
    private fun grantAll() = shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    /** Online, the splash waits for the ad checks, asks for its permissions, and they are refused. */
    private fun refusedSplash(): SplashActivity {
        online(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash asks for permissions only after its delay, so the test waits for the recorded
        // request.
        until { shadowOf(splash).lastRequestedPermission != null }
        val asked = shadowOf(splash).lastRequestedPermission
        // The same request code comes back later with the app-settings result, so both must match.
        assertEquals(splash.permissionRequestCode, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT))
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        // Nothing answers the recorded request, so the test delivers a refusal for every asked
        // permission itself, sizing the result array to the request.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The sequence takes started intents until none is left and none may open MainActivity; it
        // also empties the queue, so later checks see only starts that come after it.
        assertEquals(null, generateSequence { shadowOf(splash).nextStartedActivity }
            .firstOrNull { it.component?.className == MainActivity::class.java.name })
        return splash
    }

    @Test
    fun refusedPermissionsShowTheDialogAndSkipGoesOn() {
        val splash = refusedSplash()
        // Skip on the refusal dialog must open the main screen and finish the splash.
        clickInDialog(R.id.tvSkip)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertTrue(splash.isFinishing)
    }

    /** A permission dialog shown over an open one closes it; the new one's Allow closes the new one. */
    @Test
    fun aSecondPermissionDialogReplacesTheFirst() {
        val splash = refusedSplash()
        val first = ShadowDialog.getLatestDialog()
        PermissionHelper.showPermissionDialog(splash, "again", "", {}, {})
        // Showing the second dialog closes the first one.
        assertFalse(first.isShowing)
        clickInDialog(R.id.tvAllow)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun allowAfterRefusalGoesByAppSettingsAndOn() {
        val splash = refusedSplash()
        clickInDialog(R.id.tvAllow)
        // Allow after a refusal opens the app's details settings for a result, using the splash's
        // permission request code.
        val settings = shadowOf(splash).nextStartedActivityForResult
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(splash.permissionRequestCode, settings.requestCode)
        grantAll()
        // The result is CANCELED, yet with the permissions granted just before, the test expects
        // the splash to go on to the main screen.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun sharedTextGoesOnThroughMainToChatHistory() {
        grantAll()
        // A text/plain share is given to the splash; it must reach chat history through the main
        // screen with its action and text unchanged.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, share).setup().get()
        until { splash.isFinishing }
        // The main screen is built from the intent the splash started, and starts chat history at
        // once, before any tap.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val history = shadowOf(main).nextStartedActivity!!
        assertEquals(ChatHistoryActivity::class.java.name, history.component?.className)
        assertEquals(Intent.ACTION_SEND, history.action)
        assertEquals("hello", history.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(history.getBooleanExtra("IS_COME_FROM_MAIN_ACTIVITY", false))
    }

    @Test
    fun offlineWithStatusChangedOpensDemo() {
        grantAll()
        online(false)
        // The saved ad data says the status changed; its button text "Get##Open" leads to the
        // label "Open" checked below, the part after "##".
        DialogHelper.saveAdData(app, """{"isStatusChanged":true,"changeStatus":{"description":"New app",
            "buttonText":"Get##Open","playStoreUrl":"market://details?id=other"}}""")
        // The flag is also set in AppPref.
        AppPref.getInstance().setValue("isStatusChanged", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        until { splash.isFinishing }
        val demoIntent = shadowOf(splash).nextStartedActivity
        assertEquals(DemoActivity::class.java.name, demoIntent?.component?.className)
        val demo = Robolectric.buildActivity(DemoActivity::class.java, demoIntent).setup().get()
        // "Open" is the button label expected on the Demo screen.
        assertEquals("Open", demo.binding.navigateText.text.toString())
        demo.binding.navigateText.performClick()
        // The navigate button opens the playStoreUrl from the saved data.
        assertEquals("market://details?id=other", shadowOf(demo).nextStartedActivity?.dataString)
        demo.binding.skipText.performClick()
        val main = shadowOf(demo).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        // Skipping Demo opens the main screen with "comeFromDemo" set to true.
        assertTrue(main!!.getBooleanExtra("comeFromDemo", false))
    }

    @Test
    fun mainViewsOpenTheirScreens() {
        online(true)
        // With the Play Store flag set the in-app purchase view is shown, as the check below
        // expects.
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val b = main.binding
        // Clicks the view and takes the next started intent; null if the click started nothing.
        fun open(view: View): Intent? {
            view.performClick()
            return shadowOf(main).nextStartedActivity
        }
        // Scan and chat history must both be opened with "IS_COME_FROM_MAIN_ACTIVITY" set;
        // settings and info are checked only by class.
        for ((view, target) in listOf(b.ivScanAndConnectButton to ScanBluetoothActivity::class.java,
                b.clChat to ChatHistoryActivity::class.java)) {
            val next = open(view)
            assertEquals(target.name, next?.component?.className)
            assertTrue(next!!.getBooleanExtra("IS_COME_FROM_MAIN_ACTIVITY", false))
        }
        assertEquals(SettingActivity::class.java.name, open(b.ivSettings)?.component?.className)
        assertEquals(InfoViewActivity::class.java.name, open(b.ivInfo)?.component?.className)
        b.ivRateHome.performClick()
        clickInDialog(R.id.tvOk)
        assertEquals("market://details?id=${app.packageName}", shadowOf(main).nextStartedActivity?.dataString)
        assertEquals(View.VISIBLE, b.ivInApp.visibility)
        b.ivInApp.performClick()
        clickInDialog(R.id.tvOk)
        shadowOf(Looper.getMainLooper()).idle()
        // No product can be bought here, so the ads flag stays false after the purchase dialog's
        // OK.
        assertFalse(AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false))
        assertEquals(View.GONE, b.rlAds.adContainer.visibility)
    }
}
