/*
 * Checks SettingActivity's rows, the rules that hide them, and the Info, licence and privacy pages
 * under Robolectric. online fakes the network by giving the active network either the VALIDATED
 * capability or none, and AppPref flags such as "IS_FROM_PLAY_STORE" and "EEA_USER" are set before
 * each activity is built. Purchases come from BillingClient, which here reports only what
 * setTestPurchases last set, so the tests set purchase states through it and poll with waitFor
 * until the posted answers have been handled. The @After hook clears those purchases after every
 * test.
 */
package com.privitra.btchat

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.privitra.btchat.activities.InfoViewActivity
import com.privitra.btchat.activities.LicenseDetailActivity
import com.privitra.btchat.activities.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The settings rows and the rules hiding them, Info, the licence and privacy pages. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so AppPref is looked up on each use, inside the running test's application.
     */
    private val prefs get() = AppPref.getInstance().sharedPreferences

    private fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        // Without VALIDATED the capabilities are empty, and the tests treat that network as
        // offline.
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * The view is looked up in the newest dialog; the !! fails the test if that dialog lacks it.
     */
    private fun clickInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()

    private fun openSettings() =
        Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()

    /**
     * Polls up to 5 s of real time, idling the main looper every 20 ms, because purchase answers
     * are posted there and the activity may react in several steps. The closing assert fails the
     * test if check still does not hold, about 250 rounds later.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    /**
     * The test purchases are kept in a static field, so without this reset the purchases of one
     * test would reach the tests that run after it.
     */
    @After
    fun unpaid() = BillingClient.setTestPurchases(emptyList())

    @Test
    fun settingsRowsReachTheirTargets() {
        online(true)
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        val settings = openSettings()
        val b = settings.binding
        fun next() = shadowOf(settings).nextStartedActivity
        // Update and rate both have to lead to the store page of this app's own package.
        val store = "market://details?id=${app.packageName}"
        b.rlCheckUpdate.performClick()
        clickInDialog(R.id.tvUpdateNow)
        assertEquals(store, next()?.dataString)
        b.rlRateApp.performClick()
        clickInDialog(R.id.tvOk)
        assertEquals(store, next()?.dataString)
        b.rlShareApp.performClick()
        // Sharing goes through a chooser, whose own intent carries the share intent in
        // EXTRA_INTENT.
        val shared = next()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${app.packageName}"))
        b.rlInApp.performClick()
        clickInDialog(R.id.tvOk)
        shadowOf(Looper.getMainLooper()).idle()
        // No product can be bought here, so after the purchase dialog's OK the ads flag stays
        // false and the row stays visible.
        assertFalse(prefs.getBoolean("REMOVE_ADS_KEY", false))
        assertEquals(View.VISIBLE, b.rlInApp.visibility)

        b.rlLicenses.performClick()
        val licence = Robolectric.buildActivity(LicenseDetailActivity::class.java, next()).setup().get()
        val shown = shadowOf(licence.binding.wvAll).lastLoadDataWithBaseURL.data
        // Every .html file under assets/license must appear verbatim in the data loaded into the
        // web view; with no such file the loop checks nothing.
        for (file in app.assets.list("license")!!.filter { it.endsWith(".html") })
            assertTrue(shown.contains(app.assets.open("license/$file").bufferedReader().readText()))

        b.rlPrivacy.performClick()
        val privacyIntent = next()!!
        assertEquals(PrivacyPolicyActivity::class.java.name, privacyIntent.component?.className)
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, privacyIntent).setup().get()
        // The privacy page must load exactly the URL it was given in the "url" extra.
        assertEquals(privacyIntent.getStringExtra("url"), shadowOf(privacy.binding.wvAll).lastLoadedUrl)
    }

    @Test
    fun rowsHiddenByStorePurchaseEeaAndOfflineRules() {
        online(false)
        var b = openSettings().binding
        assertEquals(View.GONE, b.rlInApp.visibility)
        assertEquals(View.GONE, b.rlConsent.visibility)
        b.rlPrivacy.performClick()
        // The binding's root context is the activity itself, so its shadow shows that the offline
        // privacy tap started nothing and showed a dialog instead.
        assertNull(shadowOf(b.root.context as SettingActivity).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        online(true)
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        AppPref.getInstance().setValue("EEA_USER", true)
        // Only create() runs, so the visibilities checked are those set in onCreate.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).create().get()
        b = settings.binding
        assertEquals(View.VISIBLE, b.rlConsent.visibility)
        assertEquals(View.VISIBLE, b.rlInApp.visibility)

        // purchaseState 2 is PENDING; the test waits until the pending flag is saved and a dialog
        // with a Buy view is shown.
        BillingClient.setTestPurchases(listOf(Purchase("""{"productId":"remove_ads","purchaseState":2}""", "")))
        settings.checkPurchaseStatus()
        waitFor { prefs.getBoolean("IS_PURCHASE_PENDING", false) && ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvBuy) != null }
        // A PURCHASED entry with a token; the test waits for the ads flag to be saved and the row
        // to hide, then expects the consent row hidden too.
        BillingClient.setTestPurchases(listOf(Purchase("""{"productId":"remove_ads","purchaseState":1,"purchaseToken":"t"}""", "")))
        settings.checkPurchaseStatus()
        waitFor { prefs.getBoolean("REMOVE_ADS_KEY", false) && b.rlInApp.visibility == View.GONE }
        assertEquals(View.GONE, b.rlConsent.visibility)
        // A freshly built screen also hides the row, so the purchase was kept in preferences, not
        // only in the first screen's views.
        assertEquals(View.GONE, openSettings().binding.rlInApp.visibility)
    }

    @Test
    fun infoShowsTheStepsAndBackCloses() {
        val info = Robolectric.buildActivity(InfoViewActivity::class.java).setup().get()
        val steps = info.binding.stepText.text.toString()
        assertTrue(steps.isNotBlank())
        // The step text must hold no "<", so no tag reaches the screen as raw characters.
        assertFalse(steps.contains("<"))
        info.binding.backButton.performClick()
        assertTrue(info.isFinishing)
    }
}
