package com.privitra.btchat

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Looper
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import connection.ConnectionController
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import payloads.Payload
import repository.MessagesRepository
import java.io.DataInputStream
import java.io.DataOutputStream

/** The other phone: it talks to the app through the shadow socket's streams with the app's own payloads. */
class PartnerPhone(val device: BluetoothDevice, socket: BluetoothSocket) {
    private val toApp = DataOutputStream(shadowOf(socket).inputStreamFeeder)
    private val sink = shadowOf(socket).outputStreamSink
    private val fromApp = DataInputStream(sink)

    fun send(payload: Payload) = payload.write(toApp)

    /** The next payload the app wrote, seen-acks skipped (the main looper runs while waiting). */
    fun read(): Payload {
        idleUntil("a payload from the app") { fromApp.available() > 0 }
        return Payload.read(fromApp).takeUnless { it is Payload.Seen } ?: read()
    }

    /** Drops whatever the app has written so far. */
    fun skipAll() = synchronized(sink) {
        sink.skip(sink.available().toLong())
        (sink as java.lang.Object).notifyAll() // the app's writer waits for room in the pipe
    }

    /** The link drops (the partner walks out of range). */
    fun drop() = toApp.close()

    fun rows(): List<ChatMessage> = runBlocking {
        MessagesRepository.getInstance(AppDatabase.getInstance(RuntimeEnvironment.getApplication())).getMessages(device.address)
    }

    companion object {
        /** Permissions granted, Bluetooth on, the partner paired; the app's server socket is listening. */
        fun device(address: String, paired: Boolean = false): BluetoothDevice {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
            )
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            val device = ShadowBluetoothDevice.newInstance(address)
            shadowOf(device).setName("Partner phone")
            if (paired) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
                // Robolectric's one client socket names no remote device; a phone's names the device it dials.
                ReflectionHelpers.setField(device.createRfcommSocketToServiceRecord(ConnectionController.APP_UUID), "mDevice", device)
            }
            return device
        }

        /** The partner opens a link to the app's server socket and asks for a chat. */
        fun asks(device: BluetoothDevice, name: String = "Bob"): PartnerPhone {
            val controller = ConnectionController.getInstance(RuntimeEnvironment.getApplication())
            controller.startListening()
            val partner = PartnerPhone(device, shadowOf(controller.serverSocket).deviceConnected(device))
            partner.send(Payload.ConnectionRequest(name, 0xFF336699.toInt()))
            idleUntil("the request") { controller.getConversation()?.address == device.address }
            return partner
        }

        /** The app opened a link to the partner (ChatPresenter.connect): the partner reads the request and accepts. */
        fun accepts(device: BluetoothDevice): PartnerPhone {
            val controller = ConnectionController.getInstance(RuntimeEnvironment.getApplication())
            idleUntil("the app's link") { controller.socket != null }
            val partner = PartnerPhone(device, controller.socket!!)
            check(partner.read() is Payload.ConnectionRequest)
            partner.send(Payload.ConnectionAccepted("Bob", 0xFF336699.toInt()))
            idleUntil("connected") { controller.isConnected() }
            return partner
        }

        fun idleUntil(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 5_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
                Thread.sleep(20)
            }
        }
    }
}
