/*
 * Runs the device scan screen. start shows paired devices and the make-visible bar, scanForDevices
 * toggles discovery, and connectToDevice asks one device for a chat. Discovery events reach the
 * view through discoveryListener, which is registered on the first scan. Each connection request
 * is paired: connectToDevice sets target and adds stateListener, and endAttempt clears both on the
 * first event that opens the chat, fails, or loses the service.
 */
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
    /**
     * Keeps discoveryListener from being added to the scanner more than once over repeated scans.
     */
    private var listening = false

    fun start() {
        // Without permission the list is hidden and neither paired devices nor the visibility
        // state are queried.
        if (!scanner.hasPermission()) {
            view.hideDeviceList()
            view.showNoBluetoothAccess()
            return
        }
        view.showPairedDevices(scanner.getPairedDevices())
        if (scanner.isDiscoverable()) view.hideMakeVisible() else view.showMakeVisible()
    }

    fun scanForDevices() {
        // Ignored silently while Bluetooth is off.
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
        // DISCOVERY_SECONDS is a fixed length for the countdown. The real end of the inquiry
        // arrives separately through onDiscoveryFinished or onDiscoveryStopped.
        view.showScanProgress(DISCOVERY_SECONDS)
    }

    fun connectToDevice(address: String) {
        // Discovery is stopped before connecting. When the connection has no listening server, no
        // target is set and no listener added, so later events are ignored here.
        cancelScanning()
        if (!connection.isReady()) {
            // Posted, so that it lands after the click handler has shown the progress overlay.
            Handler(Looper.getMainLooper()).post { view.showServiceUnavailable() }
            return
        }
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        // target is set before the listener is added and connect is called, because opened and
        // failed ignore every event while target is null.
        target = device
        connection.addStateListener(stateListener)
        connection.connect(device)
    }

    private fun endAttempt() {
        // Clearing target first makes any event still being delivered to this listener a no-op.
        target = null
        connection.removeStateListener(stateListener)
    }

    private val discoveryListener = object : DeviceManager.DeviceDiscoveryListener {
        override fun onDiscoveryStarted() = view.onScanStarted()

        override fun onDeviceFound(device: BluetoothDevice) = view.addFoundDevice(device)

        override fun onDiscoveryFinished() = view.showScanStopped()

        override fun onDiscoveryStopped() = view.showScanStopped()

        // The adapter's scan mode: only "connectable and discoverable" hides the make-visible bar.
        override fun onStateChanged(state: Int) {
            // Any other scan mode, such as connectable but not discoverable, shows the bar again.
            if (state == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) view.hideMakeVisible() else view.showMakeVisible()
        }
    }

    // Follows the request made by connectToDevice until it is on its way or has failed.
    private val stateListener = object : ConversationEvents {
        // Connecting is only the first stage, so the attempt stays open.
        override fun onConnecting() {}

        // Our request is sent; the chat shows the wait for the partner's answer.
        override fun onRequestSent() = opened()

        override fun onConnected(device: BluetoothDevice?) = opened()

        // A request from another device has nothing to do with this attempt.
        override fun onRequestReceived(conversation: Conversation?) {}

        override fun onRequestCancelled() = failed()

        override fun onConnectFailed() = failed()

        override fun onConnectionLost() = failed()

        override fun onPartnerDisconnected() = failed()

        override fun onDisconnected() = failed()

        override fun onServiceLost() {
            endAttempt()
            view.showServiceLost()
        }

        override fun onConversationDeleted(conversation: Conversation?) {}

        private fun opened() {
            // Reads target before endAttempt clears it. A null target means no attempt is running,
            // so a connection made from another screen opens nothing here.
            val device = target ?: return
            endAttempt()
            view.openChat(device)
        }

        private fun failed() {
            // An end of connection with no attempt running shows no error.
            if (target == null) return
            endAttempt()
            view.showUnableToConnect()
        }
    }

    companion object {
        // A classic Bluetooth inquiry lasts about 12 seconds.
        private const val DISCOVERY_SECONDS = 12
    }
}
