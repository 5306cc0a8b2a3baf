package com.privitra.btchat

import android.Manifest
import android.bluetooth.BluetoothManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privitra.btchat.activities.ChatActivity
import com.privitra.btchat.activities.ChatHistoryActivity
import com.privitra.btchat.activities.MainActivity
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import connection.ConnectionController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import repository.ConversationsRepository
import repository.MessagesRepository
import java.io.DataInputStream
import java.io.DataOutputStream

/** Issue 13 job 6: the conversation list lists, opens, deletes and disconnects. */
@RunWith(RobolectricTestRunner::class)
class ChatHistoryTest {

    private val app = RuntimeEnvironment.getApplication()
    private val db = AppDatabase.getInstance(app)
    private val ann = "00:11:22:33:55:01"
    private val bob = "00:11:22:33:55:02"

    private fun idleUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() }
    }

    private fun row(list: RecyclerView, title: String): View =
        list.getChildAt(titles(list).indexOf(title))

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById<View>(id)!!

    private fun openHistory(): ChatHistoryActivity {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        runBlocking {
            ConversationsRepository.getInstance(db).saveConversation(Conversation(ann, "Pixel", "Ann", 0x3366FF))
            ConversationsRepository.getInstance(db).saveConversation(Conversation(bob, "Nokia", "Bob", 0x33FF66))
            MessagesRepository.getInstance(db).insertMessage(ChatMessage(deviceAddress = ann, date = 2_000L, own = false, text = "hi"))
            MessagesRepository.getInstance(db).insertMessage(ChatMessage(deviceAddress = bob, date = 1_000L, own = true, text = "yo"))
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.clChat.performClick()
        val history = Robolectric.buildActivity(ChatHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil("list") { history.binding.conversationList.visibility == View.VISIBLE }
        return history
    }

    @Test
    fun listsOpensAndDeletesConversations() {
        val history = openHistory()
        val list = history.binding.conversationList
        assertEquals(listOf("Ann", "Bob"), titles(list))

        row(list, "Bob").performClick()
        val chat = shadowOf(history).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(bob, chat.getStringExtra("extra.address"))

        row(list, "Bob").performLongClick()
        dialogView(R.id.tvRemove).performClick()
        dialogView(R.id.tvAllow).performClick()
        idleUntil("deleted") { titles(list) == listOf("Ann") }
        runBlocking {
            assertNull(ConversationsRepository.getInstance(db).findConversation(bob))
            assertTrue(MessagesRepository.getInstance(db).getMessages(bob).isEmpty())
        }
    }

    /** Only the connected conversation is pinned first and offers Disconnect, which ends the link. */
    @Test
    fun disconnectsTheConnectedConversation() {
        val history = openHistory()
        val list = history.binding.conversationList
        row(list, "Ann").performLongClick()
        assertEquals(View.GONE, dialogView(R.id.tvDisconnect).visibility)
        ShadowDialog.getLatestDialog().dismiss()

        // Bob's phone connects and the user accepts.
        val partner = ShadowBluetoothDevice.newInstance(bob)
        val controller = ConnectionController.getInstance(app)
        controller.startListening()
        val socket = shadowOf(controller.serverSocket).deviceConnected(partner)
        Payload.ConnectionRequest("Bob", 0x33FF66).write(DataOutputStream(shadowOf(socket).inputStreamFeeder))
        idleUntil("request") { controller.getConversation() != null }
        controller.connect(partner)
        val fromApp = DataInputStream(shadowOf(socket).outputStreamSink)
        assertTrue(Payload.read(fromApp) is Payload.ConnectionAccepted)
        idleUntil("pinned") { titles(list).first() == "Bob" }
        assertEquals(View.VISIBLE, row(list, "Bob").findViewById<View>(R.id.pinnedIcon)!!.visibility)

        row(list, "Bob").performLongClick()
        dialogView(R.id.tvDisconnect).performClick()
        assertTrue(Payload.read(fromApp) is Payload.Disconnect)
        idleUntil("unpinned") { titles(list) == listOf("Ann", "Bob") }
    }
}
