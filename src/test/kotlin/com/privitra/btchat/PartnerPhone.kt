/*
 * Plays the other phone in Robolectric tests by wrapping a shadow BluetoothSocket's streams. What
 * it sends, the app reads as input, and what the app writes, it reads back as Payloads. The
 * companion sets up the environment in order: device grants permissions, enables the adapter and
 * runs appStarts so the app listens on its server socket. asks then connects through that server
 * socket and sends a ConnectionRequest, while accepts uses the socket the app dialed. Every wait
 * goes through idleUntil, which idles the main looper between checks with a five-second limit.
 */
package com.privitra.btchat

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.privitra.btchat.activities.ChatActivity
import com.privitra.btchat.application.BaseApplication
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.squareup.picasso.PicassoProvider
import connection.ConnectionController
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import payloads.Payload
import repository.MessagesRepository
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import javax.imageio.ImageIO

/** The other phone: it talks to the app through the shadow socket's streams with the app's own payloads. */
class PartnerPhone(val device: BluetoothDevice, socket: BluetoothSocket) {
    /**
     * The feeder is the app's input side of the socket, so writes here reach the app's reader.
     */
    private val toApp = DataOutputStream(shadowOf(socket).inputStreamFeeder)
    /**
     * The sink collects what the app writes; it is kept so that skipAll can lock on it and drain
     * it.
     */
    private val sink = shadowOf(socket).outputStreamSink
    private val fromApp = DataInputStream(sink)

    fun send(payload: Payload) = payload.write(toApp)

    /** The next payload the app wrote, seen-acks skipped (the main looper runs while waiting). */
    fun read(): Payload {
        idleUntil("a payload from the app") { fromApp.available() > 0 }
        // A Seen acknowledgement is skipped by reading again, so callers get the next other
        // payload; each retry waits for data again.
        return Payload.read(fromApp).takeUnless { it is Payload.Seen } ?: read()
    }

    /** A file the app sends: its header, then its bytes chunk by chunk. */
    fun readFile(): Pair<Payload.FileHeader, ByteArray> {
        val header = read() as Payload.FileHeader
        val bytes = ByteArrayOutputStream()
        // Chunks are read until their total reaches the header's size, and any payload that is not
        // a chunk fails the cast.
        while (bytes.size() < header.fileSize) bytes.write((read() as Payload.FileChunk).data)
        return header to bytes.toByteArray()
    }

    /** Drops whatever the app has written so far. */
    fun skipAll() = synchronized(sink) {
        // Runs under the sink's lock, so skipping all available bytes and the wake-up happen
        // together.
        sink.skip(sink.available().toLong())
        (sink as java.lang.Object).notifyAll() // the app's writer waits for room in the pipe
    }

    /** The link drops (the partner walks out of range). */
    fun drop() = toApp.close()

    /**
     * Reads the rows saved for this partner's address through the app's own repository.
     */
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
            // Bluetooth is switched on before appStarts, so the app can start listening.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            // Runs on every call, so the provider setup and ON_START repeat for each device
            // created.
            appStarts()
            val device = ShadowBluetoothDevice.newInstance(address)
            shadowOf(device).setName("Partner phone")
            if (paired) {
                // Only a paired device is bonded, and the client socket's device field is set so
                // that the app's outgoing socket names this device.
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
                // Robolectric's one client socket names no remote device; a phone's names the device it dials.
                ReflectionHelpers.setField(device.createRfcommSocketToServiceRecord(ConnectionController.APP_UUID), "mDevice", device)
            }
            return device
        }

        /** The partner opens a link to the app's server socket and asks for a chat. */
        fun asks(device: BluetoothDevice, name: String = "Bob"): PartnerPhone {
            val controller = ConnectionController.getInstance(RuntimeEnvironment.getApplication())
            // deviceConnected returns the socket the server side accepts, and the partner uses its
            // streams from the other end.
            val partner = PartnerPhone(device, shadowOf(controller.serverSocket).deviceConnected(device))
            // toInt turns the literal, which is above Int.MAX_VALUE, into a negative Int with the
            // same 32 bits.
            partner.send(Payload.ConnectionRequest(name, 0xFF336699.toInt()))
            // The request has arrived once the controller's conversation has this address.
            idleUntil("the request") { controller.getConversation()?.address == device.address }
            return partner
        }

        /** The partner asks while its chat is open; the user accepts on the screen. */
        fun acceptedIn(chat: ChatActivity, device: BluetoothDevice, name: String = "Bob"): PartnerPhone {
            val partner = asks(device, name)
            // The chat shows the request with the name, and the positive button accepts it.
            idleUntil("the prompt") { chat.binding.tvStatusMessage.text.contains(name) }
            chat.binding.tvPositive.performClick()
            // check rather than an assertion, so a wrong reply throws IllegalStateException.
            check(partner.read() is Payload.ConnectionAccepted)
            idleUntil("linked") { chat.binding.tvConnectionStatus.text == chat.getString(R.string.chat__connected) }
            return partner
        }

        /** The app opened a link to the partner (ChatPresenter.connect): the partner reads the request and accepts. */
        fun accepts(device: BluetoothDevice): PartnerPhone {
            val controller = ConnectionController.getInstance(RuntimeEnvironment.getApplication())
            // Waits for the app's outgoing socket; the partner then uses its streams from the
            // other end.
            idleUntil("the app's link") { controller.socket != null }
            val partner = PartnerPhone(device, controller.socket!!)
            // On a link the app opens, the app speaks first: its request comes before the
            // partner's acceptance.
            check(partner.read() is Payload.ConnectionRequest)
            partner.send(Payload.ConnectionAccepted("Bob", 0xFF336699.toInt()))
            idleUntil("connected") { controller.isConnected() }
            return partner
        }

        /**
         * What the phone does at the app's start and Robolectric leaves out: it creates the manifest's
         * providers (Picasso's), and the process lifecycle's ON_START reaches the app as its first screen
         * starts, so that the app starts listening. Robolectric keeps one ProcessLifecycleOwner for all
         * tests of a run, so the event is handed to the app's own observer.
         */
        fun appStarts() {
            val app = RuntimeEnvironment.getApplication()
            // The authority is the package name plus the Picasso suffix, resolved from the
            // manifest; the !! fails if no such provider is declared.
            val picassoProvider = app.packageManager.resolveContentProvider(app.packageName + ".com.squareup.picasso", 0)!!
            // The Picasso provider is created at that authority, and then ON_START is handed
            // straight to the application's own observer.
            Robolectric.setupContentProvider(PicassoProvider::class.java, picassoProvider.authority)
            (app as BaseApplication).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_START)
        }

        /** A real PNG picture, as another app or the gallery holds it. */
        fun png(file: File): File = file.also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }

        fun idleUntil(what: String, condition: () -> Boolean) {
            // The deadline is five seconds of wall time from the call.
            val end = System.currentTimeMillis() + 5_000
            while (true) {
                // Idles before each check, so posted main-thread work runs first; the condition is
                // still checked once after the deadline before the failure is thrown.
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
                // A 20 ms sleep lets background threads progress between idles, about 250 rounds
                // before the timeout.
                Thread.sleep(20)
            }
        }
    }
}
