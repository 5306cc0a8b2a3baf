package com.privitra.btchat

import android.Manifest
import android.app.Application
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

/** Issue 13 jobs 1 and 2: the start (refused permissions, offline Demo) and the main screen's views. */
@RunWith(RobolectricTestRunner::class)
class ShellScreensTest {
    private val app = RuntimeEnvironment.getApplication() as Application

    private fun idle(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) }

    private fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun clickInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()

    @Test
    fun refusedPermissionsShowTheDialogAndSkipGoesOn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(5)
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(splash.permissionRequestCode, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT))
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        clickInDialog(R.id.tvSkip)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineWithStatusChangedOpensDemo() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        online(false)
        DialogHelper.saveAdData(app, """{"isStatusChanged":true,"changeStatus":{"description":"New app",
            "buttonText":"Get##Open","playStoreUrl":"market://details?id=other"}}""")
        AppPref.getInstance().setValue("isStatusChanged", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(5)
        val demoIntent = shadowOf(splash).nextStartedActivity
        assertEquals(DemoActivity::class.java.name, demoIntent?.component?.className)
        val demo = Robolectric.buildActivity(DemoActivity::class.java, demoIntent).setup().get()
        assertEquals("Open", demo.binding.navigateText.text.toString())
        demo.binding.navigateText.performClick()
        assertEquals("market://details?id=other", shadowOf(demo).nextStartedActivity?.dataString)
        demo.binding.skipText.performClick()
        val main = shadowOf(demo).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        assertTrue(main!!.getBooleanExtra("comeFromDemo", false))
    }

    @Test
    fun mainViewsOpenTheirScreens() {
        online(true)
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val b = main.binding
        fun open(view: View): Intent? {
            view.performClick()
            return shadowOf(main).nextStartedActivity
        }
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
        idle(2)
        assertFalse(AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false))
        assertEquals(View.GONE, b.rlAds.adContainer.visibility)
    }
}
