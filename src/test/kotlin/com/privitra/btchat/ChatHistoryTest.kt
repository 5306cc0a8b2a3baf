/*
 * Drives the conversation list end to end in Robolectric. openHistory stores two conversations
 * with one message each, starts the main screen and builds the list screen from the intent the
 * main screen starts. Tests then read the laid-out rows through titles and row, click or
 * long-click them, and act on the newest dialog through dialogView. bobLinks links a partner phone
 * so the connected row's pin, avatar colour and Disconnect option can be checked. The share tests
 * hand a send intent to the main screen, which is expected to open the list itself.
 */
package com.privitra.btchat

import com.privitra.btchat.PartnerPhone.Companion.idleUntil
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.bluetooth.BluetoothManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.AvatarDrawable
import androidx.recyclerview.widget.RecyclerView
import com.privitra.btchat.activities.ChatActivity
import com.privitra.btchat.activities.ChatHistoryActivity
import com.privitra.btchat.activities.MainActivity
import com.privitra.btchat.activities.ScanBluetoothActivity
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import connection.ConnectionController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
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
import java.io.File

/** The conversation list lists, opens, deletes and disconnects. */
@RunWith(RobolectricTestRunner::class)
class ChatHistoryTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the same database the repositories are given, so the test checks what the screens
     * did by reading it back through them.
     */
    private val db = AppDatabase.getInstance(app)
    /**
     * The two addresses differ only in their last byte; each keys one conversation and its
     * messages.
     */
    private val ann = "00:11:22:33:55:01"
    private val bob = "00:11:22:33:55:02"

    /**
     * Lays the list out 1080 wide and 20000 tall so that every row gets a child view, then reads
     * each child's title in screen order.
     */
    private fun titles(list: RecyclerView): List<String> {
        // Both specs are EXACTLY, so the list takes that size and does not depend on its parent.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() }
    }

    /**
     * Finds the row by the position of its title in the laid-out children, so the title must be
     * shown at that moment.
     */
    private fun row(list: RecyclerView, title: String): View =
        list.getChildAt(titles(list).indexOf(title))

    /**
     * Reads from the most recently shown dialog, so it must follow the click or long click that
     * opened that dialog.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById<View>(id)!!

    /**
     * Grants the two Bluetooth permissions and stores Ann's conversation with a newer message than
     * Bob's. It then opens the list the way the user or a share would reach it and returns only
     * once the list is visible.
     */
    private fun openHistory(share: Intent? = null): ChatHistoryActivity {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // runBlocking waits for the suspend saves to finish, so the rows exist before any screen
        // is built.
        runBlocking {
            // The last argument is the conversation's colour as an int.
            ConversationsRepository.getInstance(db).saveConversation(Conversation(ann, "Pixel", "Ann H", 0x3366FF))
            ConversationsRepository.getInstance(db).saveConversation(Conversation(bob, "Nokia", "Bob H", 0x33FF66))
            MessagesRepository.getInstance(db).insertMessage(ChatMessage(deviceAddress = ann, date = 2_000L, own = false, text = "hi"))
            MessagesRepository.getInstance(db).insertMessage(ChatMessage(deviceAddress = bob, date = 1_000L, own = true, text = "yo"))
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, share).setup().get()
        // Without a share intent the user taps the chat tile; with one, no tap is made, so the
        // main screen must start the list on its own.
        if (share == null) main.binding.clChat.performClick()
        val history = Robolectric.buildActivity(ChatHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The test waits until the list is visible, because its rows are laid out and read right
        // after this.
        idleUntil("list") { history.binding.conversationList.visibility == View.VISIBLE }
        return history
    }

    @Test
    fun listsOpensAndDeletesConversations() {
        val history = openHistory()
        val list = history.binding.conversationList
        // Ann's message (date 2000) is newer than Bob's (1000), so her row must come first. Her
        // index must lie in 0 until Bob's index, which also fails if either title is missing
        // (index -1).
        assertTrue(titles(list).indexOf("Ann H") in 0 until titles(list).indexOf("Bob H"))

        row(list, "Bob H").performClick()
        val chat = shadowOf(history).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        // The chat is addressed through the "extra.address" extra, which carries the tapped row's
        // device address.
        assertEquals(bob, chat.getStringExtra("extra.address"))

        // A long click opens the row's options; Remove and then Allow confirm the deletion.
        row(list, "Bob H").performLongClick()
        dialogView(R.id.tvRemove).performClick()
        dialogView(R.id.tvAllow).performClick()
        // Deletion shows up on screen only later, so the test waits until Bob's title is gone
        // before reading the database.
        idleUntil("deleted") { "Bob H" !in titles(list) }
        runBlocking {
            assertNull(ConversationsRepository.getInstance(db).findConversation(bob))
            // Removing the conversation must also remove its messages, not only the conversation
            // row.
            assertTrue(MessagesRepository.getInstance(db).getMessages(bob).isEmpty())
        }
    }

    /** Only the connected conversation is pinned first and offers Disconnect, which ends the link. */
    @Test
    fun disconnectsTheConnectedConversation() {
        val history = openHistory()
        val list = history.binding.conversationList
        // Before any link no row is connected, so Ann's options hide Disconnect. The dialog is
        // dismissed so that the next dialogView reads Bob's dialog.
        row(list, "Ann H").performLongClick()
        assertEquals(View.GONE, dialogView(R.id.tvDisconnect).visibility)
        ShadowDialog.getLatestDialog().dismiss()

        // After this Bob is linked and pinned first, ahead of Ann despite her newer message.
        val partner = bobLinks(list)
        row(list, "Bob H").performLongClick()
        dialogView(R.id.tvDisconnect).performClick()
        // Disconnect must reach the partner as a Disconnect payload, read at the partner's end.
        assertTrue(partner.read() is Payload.Disconnect)
        // Once the link ends the pin goes, and the order falls back to the newest message first:
        // Ann before Bob.
        idleUntil("unpinned") { titles(list).indexOf("Ann H") < titles(list).indexOf("Bob H") }
    }

    /** The colour behind a row's avatar letter. */
    private fun avatarBackground(row: View): Int = AvatarDrawable::class.java.getDeclaredField("backgroundColor")
        .apply { isAccessible = true }.getInt(row.findViewById<ImageView>(R.id.avatar)!!.drawable)

    /** Bob's phone asks and the user accepts: Bob's row is pinned first, and only its avatar is highlighted. */
    private fun bobLinks(list: RecyclerView): PartnerPhone {
        // A partner phone for Bob's address asks to link under the name "Bob H"; the app's
        // connection controller then connects to its device.
        val partner = PartnerPhone.asks(PartnerPhone.device(bob), "Bob H")
        ConnectionController.getInstance(app).connect(partner.device)
        assertTrue(partner.read() is Payload.ConnectionAccepted)
        // The linked row moves to the top even though Ann's message is newer.
        idleUntil("pinned") { titles(list).first() == "Bob H" }
        assertEquals(View.VISIBLE, row(list, "Bob H").findViewById<View>(R.id.pinnedIcon)!!.visibility)
        // The colours are compared as ints, read by reflection from the avatar drawable's private
        // backgroundColor field: the accent colour for the linked row and the default colour for
        // any other row.
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), avatarBackground(row(list, "Bob H")))
        assertEquals(ContextCompat.getColor(app, R.color.background_avatar_default), avatarBackground(row(list, "Ann H")))
        return partner
    }

    /** With the linked conversation deleted, no other row takes its pin or its Disconnect. */
    @Test
    fun deletedLinkedConversationLeavesNoPin() {
        val list = openHistory().binding.conversationList
        // Links Bob first, so the deletion below removes the pinned, connected row.
        bobLinks(list)
        row(list, "Bob H").performLongClick()
        dialogView(R.id.tvRemove).performClick()
        dialogView(R.id.tvAllow).performClick()
        idleUntil("deleted") { "Bob H" !in titles(list) }
        // Only Ann's row is left, at index 0, and it must not take over the pin.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.pinnedIcon)!!.visibility)
        list.getChildAt(0).performLongClick()
        // Disconnect stays hidden, so the link is not handed on to the row that remains.
        assertEquals(View.GONE, dialogView(R.id.tvDisconnect).visibility)
    }

    /** A device picked on the scan screen opened from the list comes back as its result and opens its chat. */
    @Test
    fun scanFromTheListOpensThePickedChat() {
        val history = openHistory()
        // A bonded device named "Cara H" that has no conversation yet, so it can only appear on
        // the scan screen.
        val phone = ShadowBluetoothDevice.newInstance("00:11:22:33:55:03").also { shadowOf(it).setName("Cara H") }
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setBondedDevices(setOf(phone))
        PartnerPhone.appStarts()
        history.binding.scanButton.performClick()
        // The scan screen is started for a result, and its intent is kept so the result can later
        // be delivered against it.
        val scanIntent = shadowOf(history).nextStartedActivityForResult.intent
        val scan = Robolectric.buildActivity(ScanBluetoothActivity::class.java, scanIntent).setup().get()
        val list = scan.binding.rvScanDevices
        // The scan list is laid out 1080 by 4000 so its rows exist as children before one is
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Clicks Connect on the second laid-out child; the test relies on that child being Cara's
        // device.
        list.getChildAt(1).findViewById<View>(R.id.tvConnect)!!.performClick()
        idleUntil("scan done") { scan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // Robolectric does not carry results between activities, so the scan screen's result is
        // handed to the list by hand, and the list then starts the chat.
        shadowOf(history).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).resultIntent)
        val chat = shadowOf(history).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        assertEquals(phone.address, chat.getStringExtra("extra.address"))
    }

    /** An image shared to the app opens the picked chat with its preview card; sent from there, it reaches the partner whole. */
    @Test
    fun sharedImageIsSentFromThePickedChat() {
        // A small PNG written to the cache dir is the shared file; its bytes are what the partner
        // must receive at the end.
        val png = PartnerPhone.png(File(app.cacheDir, "shared.png"))
        val history = openHistory(Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)))
        // Ann's device is made paired so the chat can link to it.
        val device = PartnerPhone.device(ann, paired = true)
        row(history.binding.conversationList, "Ann H").performClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
        // The preview card shows on open, so the shared image was carried from the main screen
        // through the list into the chat.
        assertEquals(View.VISIBLE, chat.binding.clImagePreview.visibility)
        val partner = PartnerPhone.acceptedIn(chat, device, "Ann H")
        chat.binding.ivSendPreview.performClick()
        // readFile gives the header and the reassembled bytes; the bytes must equal the file's
        // bytes exactly.
        assertArrayEquals(png.readBytes(), partner.readFile().second)
    }

    /** A text shared to the app goes through the list to the chat picked there. */
    @Test
    fun sharedTextGoesToThePickedChat() {
        val history = openHistory(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look"))
        row(history.binding.conversationList, "Ann H").performClick()
        val chat = shadowOf(history).nextStartedActivity
        // The chat keeps ACTION_SEND and the shared text, and adds the address of the row that was
        // picked.
        assertEquals(Intent.ACTION_SEND, chat.action)
        assertEquals("look", chat.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(ann, chat.getStringExtra("extra.address"))
    }
}
