/*
 * Drives the scan screen under Robolectric, always reaching it the way the app does: each test
 * grants the Bluetooth and location permissions, sets GPS and the shadow adapter's enabled state,
 * builds MainActivity, taps its scan button and builds ScanBluetoothActivity from the intent that
 * tap started. Discovery results and adapter changes arrive as broadcasts, and the main looper is
 * idled after each so receivers have run before anything is asserted. Rows are found by laying the
 * RecyclerView out by hand and matching their tv_name text. A connection is checked through
 * ConnectionController's socket, whose written bytes are read back as a Payload.
 */
package com.privitra.btchat

import com.privitra.btchat.PartnerPhone.Companion.idleUntil
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privitra.btchat.activities.ChatActivity
import com.privitra.btchat.activities.MainActivity
import com.privitra.btchat.activities.ScanBluetoothActivity
import connection.ConnectionController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import payloads.Payload
import java.io.DataInputStream

/** The scan screen lists paired and found devices and connects to a paired one. */
@RunWith(RobolectricTestRunner::class)
class ScanScreenTest {

    /**
     * JUnit builds a new test instance for every test, so these fields are read again inside each
     * test's fresh Robolectric application.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val adapter: BluetoothAdapter = app.getSystemService(BluetoothManager::class.java)!!.adapter

    /**
     * The shadow device gets only an address and a name; the nameless device sent in the listing
     * test is made without this helper.
     */
    private fun device(address: String, name: String): BluetoothDevice =
        ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }

    /** Opens the scan screen from the main screen's view, as the app does. */
    private fun openScan(enabled: Boolean, gps: Boolean = true): ScanBluetoothActivity {
        // Granted before either activity is built, so checks made while the screens are created
        // already see them.
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Only the GPS test passes false; every other test opens the screen with the GPS provider
        // on.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        shadowOf(adapter).setEnabled(enabled)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.ivScanAndConnectButton.performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Checking the target before reuse makes the test fail here, rather than later, if the
        // scan button opens something else; reusing the intent carries its extras into the scan
        // screen.
        assertEquals(ScanBluetoothActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(ScanBluetoothActivity::class.java, intent).setup().get()
    }

    /** The list's row showing [name] (laid out first). */
    private fun row(list: RecyclerView, name: String): View {
        // The list is measured and laid out by hand so its rows exist as children; at 4000 px tall
        // all four rows of the listing test fit, so none is left out of childCount. If no row
        // shows the name, first throws and the test fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name)?.text == name }
    }

    @Test
    fun listsDevicesAndConnectsToAPairedOne() {
        val paired = PartnerPhone.device("00:11:22:33:77:01", paired = true).also { shadowOf(it).setName("Paired phone") }
        val scan = openScan(enabled = true)
        // The discovery finds a phone nearby (twice), the paired one and a nameless one: only the new named one is added.
        val found = device("00:11:22:33:77:02", "Found phone")
        // Four broadcasts go out; setPackage keeps them inside the app. Worked count: if the
        // duplicate were added the list would hold 5 items, and if the paired or nameless device
        // were added as found it would hold 5 or 6.
        listOf(found, found, paired, ShadowBluetoothDevice.newInstance("00:11:22:33:77:03")).forEach {
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).setPackage(app.packageName).putExtra(BluetoothDevice.EXTRA_DEVICE, it))
        }
        // Sent broadcasts are only delivered once the main looper runs, so the list is read after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle()
        // The result is unused; the call fails the test if no row shows "Found phone".
        row(scan.binding.rvScanDevices, "Found phone")
        assertEquals(4, scan.binding.rvScanDevices.adapter!!.itemCount) // two headers, one paired, one found

        val controller = ConnectionController.getInstance(app)
        // Tapping the paired row's Connect view starts the link that the next lines wait for.
        row(scan.binding.rvScanDevices, "Paired phone").findViewById<View>(R.id.tvConnect)!!.performClick()
        // The connect finishes off the test's own call, so the test waits for the controller to
        // hold a socket before reading from it.
        idleUntil("link") { controller.socket != null }
        // The partner phone receives the app's connection request.
        assertTrue(Payload.read(DataInputStream(shadowOf(controller.socket).outputStreamSink)) is Payload.ConnectionRequest)
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call right
        // after still returns it.
        idleUntil("chat opened") { shadowOf(scan).peekNextStartedActivity() != null }
        val chat = shadowOf(scan).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        // The chat is told which device to talk to through the "extra.address" extra, which must
        // be the paired device's address.
        assertEquals(paired.address, chat.getStringExtra("extra.address"))
        // Until the partner answers, the chat waits for it and offers Cancel.
        val waiting = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        assertEquals(app.getString(R.string.chat__waiting_for_device), waiting.binding.tvStatusMessage.text.toString())
        assertEquals(app.getString(R.string.general__cancel), waiting.binding.tvPositive.text.toString())
    }

    /** The scan button stops a running discovery ("Stop scanning") and starts one when none runs. */
    @Test
    fun scanButtonStopsAndStartsTheDiscovery() {
        val scan = openScan(enabled = true)
        // Opening the screen already starts a discovery, before any tap.
        assertTrue(adapter.isDiscovering)
        // The "Stop scanning" label is checked only after the discovery-started broadcast has been
        // delivered by the idle that follows.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.scan__stop_scanning), scan.binding.tvScan.text.toString())
        // This click cancels the discovery; the label changes back at once, with no
        // discovery-finished broadcast sent.
        scan.binding.tvScan.performClick()
        assertFalse(adapter.isDiscovering)
        assertEquals(app.getString(R.string.scan_devices), scan.binding.tvScan.text.toString())
        scan.binding.tvScan.performClick()
        assertTrue(adapter.isDiscovering)
    }

    /** With GPS off the screen asks for location through Play services' settings check, which ends without a crash. */
    @Test
    fun gpsOffChecksLocationSettingsWithoutCrashing() {
        // The test has no assertion: it passes as long as nothing run on the main looper throws.
        openScan(enabled = true, gps = false)
        // Fifty rounds of idling with 20 ms sleeps give the settings check about one second of
        // real time to post its answer back to the main looper.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Without the listening service a tap tells so and gives the row its label back. */
    @Test
    fun tapWithoutServiceShowsServiceLost() {
        // Here the paired phone comes from the adapter's bonded set, set before the screen opens
        // so its list includes it.
        shadowOf(adapter).setBondedDevices(setOf(device("00:11:22:33:77:01", "Paired phone")))
        val scan = openScan(enabled = true)
        // Listening is stopped after the screen is open, so the tap finds no listening service.
        ConnectionController.getInstance(app).stopListening()
        val button = row(scan.binding.rvScanDevices, "Paired phone").findViewById<TextView>(R.id.tvConnect)!!
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, scan.binding.flProgress.visibility)
        assertEquals(View.VISIBLE, scan.binding.tvScan.visibility)
        // getLatestDialog would return null if no dialog had been shown, and the test would then
        // fail with a NullPointerException.
        assertEquals(app.getString(R.string.scan__unable_to_connect_service), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(app.getString(R.string.connect), button.text)
        // No activity may be started: a failed connect must not open the chat.
        assertEquals(null, shadowOf(scan).nextStartedActivity)
    }

    /** Bluetooth off shows the turn-on view; the adapter coming back on shows the list again. */
    @Test
    fun bluetoothOffShowsTheTurnOnView() {
        // With the adapter off the screen opens on its turn-on view instead of the list.
        val scan = openScan(enabled = false)
        assertEquals(View.VISIBLE, scan.binding.llTurnOffView.visibility)
        assertEquals(View.GONE, scan.binding.rvScanDevices.visibility)
        // The shadow adapter is switched on before the STATE_ON broadcast, so anything that reads
        // the adapter's state on receipt sees it on.
        shadowOf(adapter).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, scan.binding.llTurnOffView.visibility)
        assertEquals(View.VISIBLE, scan.binding.rvScanDevices.visibility)
    }
}
