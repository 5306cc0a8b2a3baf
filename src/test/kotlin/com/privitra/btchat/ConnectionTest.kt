package com.privitra.btchat

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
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

/** Job 4: a partner's connection request reaches the user, who accepts or rejects it. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controller get() = ConnectionController.getInstance(app)

    private fun requestNotification() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .getNotification(NotificationHelper.CONNECTION_TAG, NotificationHelper.CONNECTION_ID)

    private fun connected(chat: ChatActivity) = idleUntil("the chat shows the link") {
        chat.binding.tvConnectionStatus.text == app.getString(R.string.chat__connected) && chat.binding.clStatus.visibility == View.GONE
    }

    @Test
    fun acceptedRequestOpensTheChat() {
        val device = device("00:11:22:33:44:01")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val partner = asks(device)

        val prompt: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing && prompt.findViewById<TextView>(R.id.tvMessage)!!.text.contains("Bob"))
        prompt.findViewById<View>(R.id.tvAllow)!!.performClick()
        assertTrue(partner.read() is Payload.ConnectionAccepted)
        idleUntil("the request notification gone") { requestNotification() == null }

        val chatIntent = generateSequence { shadowOf(main).nextStartedActivity }.last()
        assertEquals(ChatActivity::class.java.name, chatIntent.component?.className)
        assertEquals(device.address, chatIntent.getStringExtra("extra.address"))
        connected(Robolectric.buildActivity(ChatActivity::class.java, chatIntent).setup().get())
    }

    @Test
    fun rejectedFromTheNotificationsChatClosesTheLink() {
        val device = device("00:11:22:33:44:02")
        val partner = asks(device)
        idleUntil("the request notification") { requestNotification() != null }
        val tap = shadowOf(requestNotification()!!.contentIntent).savedIntents.last()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, tap).setup().get()
        idleUntil("the prompt on the chat") { chat.binding.tvStatusMessage.text.contains("Bob") }
        assertEquals(View.VISIBLE, chat.binding.clStatus.visibility)

        chat.binding.tvNegative.performClick()
        assertTrue(partner.read() is Payload.ConnectionRejected)
        idleUntil("the link closed") { controller.socket == null && requestNotification() == null }
        assertNull(controller.getConversation())
        assertFalse(controller.isConnected())
    }
}
