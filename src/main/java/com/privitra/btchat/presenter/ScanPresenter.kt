package com.privitra.btchat.presenter

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import app.bluetooth.chat.ChatConnection
import app.bluetooth.chat.ConversationEvents
import app.bluetooth.chat.DeviceManager
import app.bluetooth.chat.DeviceSelectionListener
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation

/**
 * Scan screen: paired devices, discovery of new ones and the connection request to a chosen
 * device.
 */
class ScanPresenter(
    private val view: DeviceSelectionListener,
    private val scanner: DeviceManager,
    private val connection: ChatConnection
) {

    // The device a connection request is being made to; null when none is.
    private var target: BluetoothDevice? = null
    private var listening = false

    fun start() {
        if (!scanner.hasPermission()) {
            view.onBondRequestedInternal()
            view.onScanFinished()
            return
        }
        view.onDevicesFound(scanner.getPairedDevices())
        if (scanner.isDiscoverable()) view.onDismiss() else view.onBondRequested()
    }

    fun scanForDevices() {
        if (!scanner.isBluetoothEnabled()) return
        // A tap while discovering ("Stop scanning") stops it.
        if (scanner.isDiscovering()) {
            scanner.cancelDiscovery()
            return
        }
        if (!listening) {
            scanner.addDiscoveryListener(discoveryListener)
            listening = true
        }
        scanner.startDiscovery()
    }

    fun cancelScanning() {
        if (scanner.isDiscovering()) scanner.cancelDiscovery()
    }

    /** The discovery has started: the screen counts its length down. */
    fun onScanStarted() {
        view.onSignalStrength(DISCOVERY_SECONDS)
    }

    fun connectToDevice(address: String) {
        cancelScanning()
        if (!connection.isReady()) {
            // Posted, so that it lands after the click handler has shown the progress overlay.
            Handler(Looper.getMainLooper()).post { view.onRefreshRequested() }
            return
        }
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        target = device
        connection.addStateListener(stateListener)
        connection.connect(device)
    }

    private fun endAttempt() {
        target = null
        connection.removeStateListener(stateListener)
    }

    private val discoveryListener = object : DeviceManager.DeviceDiscoveryListener {
        override fun onDiscoveryStarted() = view.onScanStarted()

        override fun onDeviceFound(device: BluetoothDevice) = view.onDevicePaired(device)

        override fun onDiscoveryFinished() = view.onServerStarted()

        override fun onDiscoveryStopped() = view.onServerStarted()

        // The adapter's scan mode: only "connectable and discoverable" hides the make-visible bar.
        override fun onStateChanged(state: Int) {
            if (state == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) view.onDismiss() else view.onBondRequested()
        }
    }

    // Follows the request made by connectToDevice until it is on its way or has failed.
    private val stateListener = object : ConversationEvents {
        override fun onStart() {}

        // Our request is sent; the chat shows the wait for the partner's answer.
        override fun onRefresh() = opened()

        override fun onDeviceSelected(device: BluetoothDevice?) = opened()

        override fun onConversationSelected(device: Conversation?) {}

        override fun onCancel() = failed()

        override fun onRetry() = failed()

        override fun onStop() = failed()

        override fun onFinish() = failed()

        override fun onClear() = failed()

        override fun onBack() {
            endAttempt()
            view.onReconnect()
        }

        override fun onConversationDeleted(conversation: Conversation?) {}

        private fun opened() {
            val device = target ?: return
            endAttempt()
            view.onDeviceLost(device)
        }

        private fun failed() {
            if (target == null) return
            endAttempt()
            view.onSelectionCancelled()
        }
    }

    companion object {
        // A classic Bluetooth inquiry lasts about 12 seconds.
        private const val DISCOVERY_SECONDS = 12
    }
}
