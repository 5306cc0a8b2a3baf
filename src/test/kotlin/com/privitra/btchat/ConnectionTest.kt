/*
 * Drives the app's incoming-request flow under Robolectric with a simulated partner from
 * PartnerPhone: the partner connects to the controller's server socket and sends a request, and
 * each test answers it from a different place. Each test then checks what the partner reads back
 * and what the controller and the request notification show. The tests share the application, the
 * ConnectionController instance and its server socket, so each uses its own device address. All
 * waiting goes through idleUntil, which idles the main looper until a condition holds or five
 * seconds pass.
 */
package com.privitra.btchat

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.privitra.btchat.PartnerPhone.Companion.asks
import com.privitra.btchat.PartnerPhone.Companion.device
import com.privitra.btchat.PartnerPhone.Companion.idleUntil
import com.privitra.btchat.activities.ChatActivity
import com.privitra.btchat.activities.MainActivity
import connection.ConnectionController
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
import payloads.Payload
import utils.NotificationHelper

/** A partner's connection request reaches the user, who accepts or rejects it. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    /**
     * Getters rather than stored values, so every use reads the application Robolectric currently
     * provides and looks the controller up for it again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val controller get() = ConnectionController.getInstance(app)

    /**
     * Null when no notification with the connection tag and id is posted; the tests use this to
     * see the request notification appear and then go.
     */
    private fun requestNotification() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .getNotification(NotificationHelper.CONNECTION_TAG, NotificationHelper.CONNECTION_ID)

    /**
     * Both parts must hold: the status text reads the connected string and the status bar is
     * hidden; either one alone does not pass.
     */
    private fun connected(chat: ChatActivity) = idleUntil("the chat shows the link") {
        chat.binding.tvConnectionStatus.text == app.getString(R.string.chat__connected) && chat.binding.clStatus.visibility == View.GONE
    }

    /**
     * Takes the most recent dialog and asserts it is showing and that its message names the
     * partner, Bob being the default name asks sends.
     */
    private fun mainPrompt(): Dialog = ShadowDialog.getLatestDialog().also {
        assertTrue(it.isShowing && it.findViewById<TextView>(R.id.tvMessage)!!.text.contains("Bob"))
    }

    @Test
    fun acceptedRequestOpensTheChat() {
        val device = device("00:11:22:33:44:01")
        // The main screen is started before the partner asks, so the request prompt is shown over
        // it as a dialog.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val partner = asks(device)
        // Tapping allow sends ConnectionAccepted to the partner, which read waits for while idling
        // the looper.
        mainPrompt().findViewById<View>(R.id.tvAllow)!!.performClick()
        assertTrue(partner.read() is Payload.ConnectionAccepted)
        // The request notification is removed once the request is answered.
        idleUntil("the request notification gone") { requestNotification() == null }
        assertTrue(controller.isConnected())

        // The chat MainActivity opens (its TaskStackBuilder start is not recorded by Robolectric).
        val intent = Intent(app, ChatActivity::class.java).putExtra("extra.address", device.address)
            .putExtra("IS_COME_FROM_NOTIFICATION", true)
        // A chat opened for the accepted address reaches the connected state with no further step.
        connected(Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get())
    }

    @Test
    fun busyAppTurnsAwayASecondPartnerAndAWithdrawnRequestClosesThePrompt() {
        val first = asks(device("00:11:22:33:44:03"))
        // Calling connect for the device that asked answers its request, so the partner then reads
        // an acceptance.
        controller.connect(first.device)
        assertTrue(first.read() is Payload.ConnectionAccepted)
        // A second device reaches the server socket while the first link is live; it is rejected,
        // and the conversation stays with the first address.
        val second = PartnerPhone(device("00:11:22:33:44:04"), shadowOf(controller.serverSocket).deviceConnected(device("00:11:22:33:44:04")))
        assertTrue(second.read() is Payload.ConnectionRejected)
        assertEquals("00:11:22:33:44:03", controller.getConversation()!!.address)
        first.send(Payload.Disconnect())
        // Both the connected flag and the socket must be cleared, so the next request starts from
        // no link at all.
        idleUntil("the first link ended") { !controller.isConnected() && controller.socket == null }

        // A request withdrawn before the answer: its prompt and notification go; its text before the accept is ignored.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val third = asks(device("00:11:22:33:44:05"))
        val prompt = mainPrompt()
        // Text sent before any answer must not be stored, which the empty rows check at the end
        // confirms.
        third.send(Payload.TextMessage(1, 1_000L, "too early"))
        third.send(Payload.Disconnect())
        // All three must hold together: the prompt is dismissed, the notification is removed and
        // the pending conversation is cleared.
        idleUntil("the prompt closed") { !prompt.isShowing && requestNotification() == null && controller.getConversation() == null }
        assertTrue(third.rows().isEmpty())
    }

    @Test
    fun rejectedFromTheNotificationsChatClosesTheLink() {
        val device = device("00:11:22:33:44:02")
        val partner = asks(device)
        // No activity is running here, so the request surfaces only as a notification.
        idleUntil("the request notification") { requestNotification() != null }
        // The last intent saved in the notification's pending intent is the one a tap would
        // deliver, and the chat is built from it.
        val tap = shadowOf(requestNotification()!!.contentIntent).savedIntents.last()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, tap).setup().get()
        // The chat shows the request in its status bar and keeps that bar visible until it is
        // answered.
        idleUntil("the prompt on the chat") { chat.binding.tvStatusMessage.text.contains("Bob") }
        assertEquals(View.VISIBLE, chat.binding.clStatus.visibility)

        // Rejecting sends ConnectionRejected and closes the socket; the conversation and the
        // connected state are cleared afterwards.
        chat.binding.tvNegative.performClick()
        assertTrue(partner.read() is Payload.ConnectionRejected)
        idleUntil("the link closed") { controller.socket == null && requestNotification() == null }
        assertNull(controller.getConversation())
        assertFalse(controller.isConnected())
    }
}
