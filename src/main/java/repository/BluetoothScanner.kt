/*
 * Wraps the system BluetoothAdapter behind DeviceManager and looks the adapter up again on every
 * call, so a missing adapter gives false, empty lists or no action. One receiver turns discovery
 * and scan-mode broadcasts into listener callbacks. It is registered on the application context
 * when the first listener is added and is kept from then on. Discoverability is requested from the
 * user through a system activity, using a duration the caller can change first. getInstance keeps
 * one scanner per application context.
 */
package repository

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.bluetooth.chat.DeviceManager
import java.util.concurrent.CopyOnWriteArraySet

/** The phone's Bluetooth adapter: state, discoverability, discovery and paired devices. */
class BluetoothScanner private constructor(context: Context) : DeviceManager {

    private val appContext: Context = context.applicationContext
    /**
     * With copy-on-write, onReceive iterates a snapshot while listeners are being added, and a
     * listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<DeviceManager.DeviceDiscoveryListener>()
    /**
     * These are the seconds sent with the next discoverability request. Changing the value does
     * not affect a request already shown.
     */
    private var discoverableDuration = DEFAULT_DISCOVERABLE_SECONDS
    /**
     * Guards the one-time registration of the receiver. Nothing in this class resets it.
     */
    private var receiverRegistered = false

    /**
     * The adapter is fetched anew on each access and is null on a device without Bluetooth.
     */
    private val adapter: BluetoothAdapter?
        get() = appContext.getSystemService(BluetoothManager::class.java)?.adapter

    // Turns the adapter's broadcasts into the listeners' callbacks.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> listeners.forEach { it.onDiscoveryStarted() }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> listeners.forEach { it.onDiscoveryFinished() }
                BluetoothDevice.ACTION_FOUND -> {
                    val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    // A broadcast without a device extra is dropped rather than passed on as null.
                    if (device != null) {
                        listeners.forEach { it.onDeviceFound(device) }
                    }
                }
                // The state is the adapter's scan mode (SCAN_MODE_CONNECTABLE_DISCOVERABLE when visible).
                BluetoothAdapter.ACTION_SCAN_MODE_CHANGED -> {
                    // ERROR is the fallback when the extra is missing, and listeners receive it
                    // like any other mode.
                    val mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR)
                    listeners.forEach { it.onStateChanged(mode) }
                }
            }
        }
    }

    override fun isBluetoothEnabled(): Boolean = adapter?.isEnabled == true

    override fun isDiscoverable(): Boolean =
        adapter?.scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE

    /** Asks the user to make this phone visible, unless it already is. */
    override fun ensureDiscoverable() {
        if (isDiscoverable()) {
            return
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, which has no task.
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
            .putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, discoverableDuration)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    override fun isDiscovering(): Boolean = adapter?.isDiscovering == true

    override fun startDiscovery() {
        val current = adapter ?: return
        // A running scan is cancelled first so that a fresh one starts. The boolean result of
        // startDiscovery is ignored.
        if (current.isDiscovering) {
            current.cancelDiscovery()
        }
        current.startDiscovery()
    }

    override fun cancelDiscovery() {
        val current = adapter ?: return
        // onDiscoveryStopped fires only when a scan was actually running. The system's
        // DISCOVERY_FINISHED broadcast is delivered separately.
        if (current.isDiscovering) {
            current.cancelDiscovery()
            listeners.forEach { it.onDiscoveryStopped() }
        }
    }

    override fun setDiscoverableDuration(seconds: Int) {
        discoverableDuration = seconds
    }

    /**
     * Returns a snapshot list, which is empty when there is no adapter.
     */
    override fun getPairedDevices(): List<BluetoothDevice> = adapter?.bondedDevices?.toList() ?: emptyList()

    /** The paired device of that address, or null. */
    override fun findDevice(deviceAddress: String): BluetoothDevice? =
        getPairedDevices().firstOrNull { it.address.equals(deviceAddress, ignoreCase = true) }

    override fun addDiscoveryListener(listener: DeviceManager.DeviceDiscoveryListener) {
        listeners.add(listener)
        // Only the first listener registers the receiver, and later listeners just join the set.
        if (!receiverRegistered) {
            receiverRegistered = true
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            filter.addAction(BluetoothDevice.ACTION_FOUND)
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
            // RECEIVER_NOT_EXPORTED stops other apps from sending broadcasts to this receiver,
            // while the system's Bluetooth broadcasts still arrive.
            ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /** Scanning and connecting need the nearby-devices permissions (location before Android 12). */
    override fun hasPermission(): Boolean {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Every listed permission must be granted, so one missing permission returns false.
        return permissions.all {
            ContextCompat.checkSelfPermission(appContext, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        private const val DEFAULT_DISCOVERABLE_SECONDS = 300

        @Volatile
        private var instance: BluetoothScanner? = null

        @JvmStatic
        fun getInstance(context: Context): BluetoothScanner =
            instance?.takeIf { it.appContext === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { it.appContext === context.applicationContext }
                    ?: BluetoothScanner(context).also { instance = it }
            }
    }
}
