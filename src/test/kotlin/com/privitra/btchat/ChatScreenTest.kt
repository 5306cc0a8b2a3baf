/*
 * Exercises the chat screen against a scripted partner phone. linkedChat opens the chat of a
 * paired address and lets the partner link with it; each test then sends payloads from the
 * partner, reads what the app wrote back, and waits with idleUntil until the screen and
 * partner.rows() agree. The partner's stream is read in order, so every read has to follow the
 * action that writes it, and acks the app sends must be read off before later payloads. Two cases
 * skip the link and work directly on the adapter and on the backspace key.
 */
package com.privitra.btchat

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.privitra.btchat.PartnerPhone.Companion.asks
import com.privitra.btchat.PartnerPhone.Companion.device
import com.privitra.btchat.PartnerPhone.Companion.idleUntil
import app.chat.adapter.MessageAdapter
import com.privitra.btchat.activities.ChatActivity
import com.privitra.btchat.activities.PreviewActivity
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import enums.MessageType
import java.io.File
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payloads.DeleteRequest
import payloads.Payload
import utils.MessageConverter
import java.util.concurrent.TimeUnit

/** The chat screen, as the chat list opens it, linked with the partner phone. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application and none is kept
     * from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The chat of a paired partner is open; the partner asks and the user accepts on the screen. */
    private fun linkedChat(address: String): Pair<ChatActivity, PartnerPhone> {
        // Marked paired, since this device is the one acceptedIn links the chat with.
        val device = device(address, paired = true)
        val intent = Intent(app, ChatActivity::class.java).putExtra("extra.address", address)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        return chat to PartnerPhone.acceptedIn(chat, device)
    }

    /**
     * Tests read first as the newest message; a sent or received item shows up there.
     */
    private fun listed(chat: ChatActivity) = chat.chatAdapter.getMessages()

    @Test
    fun textsGoBothWaysWithAcks() {
        val (chat, partner) = linkedChat("00:11:22:33:44:10")
        // The input is still empty, so sending only shows the empty-message toast.
        chat.binding.ivSend.performClick()
        assertEquals(app.getString(R.string.chat__message_cannot_be_empty), ShadowToast.getTextOfLatestToast())

        chat.binding.edtMessage.setText("hello")
        chat.binding.ivSend.performClick()
        // The partner reads the app's TextMessage, and its uid is echoed back in Delivered so the
        // own row gets marked delivered.
        val sent = partner.read() as Payload.TextMessage
        assertEquals("hello", sent.text)
        partner.send(Payload.Delivered(sent.uid))
        // Delivery is stored later, so the test waits until the own row with that uid is marked
        // delivered.
        idleUntil("own text delivered") { partner.rows().any { it.uid == sent.uid && it.own && it.delivered } }
        assertEquals("hello", listed(chat).first.text)
        // A sent text clears the input field.
        assertEquals("", chat.binding.edtMessage.text.toString())

        // TextMessage(7, 1000, ...) gives uid 7 and date 1000, as the checks below read them back;
        // the app answers Delivered with uid 7.
        partner.send(Payload.TextMessage(7, 1_000L, "hi there"))
        assertEquals(7L, (partner.read() as Payload.Delivered).uid)
        idleUntil("the received text listed") { listed(chat).any { it.text == "hi there" && !it.isOwn } }
        // The received row keeps the partner's date, 1000, and is marked seenHere.
        assertTrue(partner.rows().any { !it.own && it.text == "hi there" && it.date == 1_000L && it.seenHere })
    }

    /**
     * Visibility of the transfer panel, which shows progress while a file goes either way.
     */
    private fun panel(chat: ChatActivity) = chat.binding.clTransfer.visibility

    @Test
    fun filesGoBothWaysWithProgress() {
        val (chat, partner) = linkedChat("00:11:22:33:44:11")
        // In: the transfer panel shows the progress; the file lands in the media folder and the DB.
        val incoming = ByteArray(20_000) { (it % 251).toByte() }
        // The file is split the way the app expects: CHUNK_SIZE bytes per chunk, with the last one
        // shorter.
        val chunks = incoming.toList().chunked(Payload.CHUNK_SIZE).map { Payload.FileChunk(it.toByteArray()) }
        partner.send(Payload.FileHeader(2_000L, MessageType.DOC, "notes.pdf", incoming.size.toLong()))
        partner.send(chunks[0])
        // After the header and one chunk the panel shows the first chunk's share of the 20000
        // bytes, rounded to a whole percent, so the expected "41%" changes with CHUNK_SIZE.
        idleUntil("the receiving progress") { panel(chat) == View.VISIBLE && chat.binding.tvProgress.text == "41%" }
        chunks.drop(1).forEach { partner.send(it) }
        // Once the last chunk arrives the app confirms with a FileStatus OK.
        assertEquals(Payload.TransferStatusCode.OK, (partner.read() as Payload.FileStatus).code)
        idleUntil("the received file listed") { panel(chat) == View.GONE && listed(chat).first.text == "notes.pdf" }
        val row = partner.rows().single { !it.own && it.messageType == MessageType.DOC }
        // The stored row's filePath points at the saved file, whose bytes must equal the ones
        // sent.
        assertArrayEquals(incoming, File(row.filePath!!).readBytes())

        // Out: picked with the document picker, sent in chunks, stored once the partner confirms.
        val picked = File(app.cacheDir, "report.pdf").apply { writeBytes(ByteArray(30_000) { (it % 7).toByte() }) }
        chat.binding.llDocument.performClick()
        // The document picker is started for a result, and its answer, a file URI, is delivered by
        // hand.
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val (header, bytes) = partner.readFile()
        assertEquals("report.pdf", header.fileName)
        assertArrayEquals(picked.readBytes(), bytes)
        // All bytes are out, so progress reads 100% while the app waits for the partner to
        // confirm.
        idleUntil("the sending progress") { panel(chat) == View.VISIBLE && chat.binding.tvProgress.text == "100%" }
        // The confirmation names the header's id; the sent row is stored only after it, with that
        // id as its date.
        partner.send(Payload.FileStatus(header.id, Payload.TransferStatusCode.OK))
        idleUntil("the sent file listed") { panel(chat) == View.GONE && listed(chat).first.let { it.isOwn && it.text == "report.pdf" } }
        assertTrue(partner.rows().any { it.own && it.messageType == MessageType.DOC && it.delivered && it.date == header.id })
    }

    /** The image row at [index] of the chat list, laid out. */
    private fun imageRow(chat: ChatActivity, index: Int): MessageAdapter.ImageMessageViewHolder {
        // Laid out 1080 by 1920 so the holders exist; the cast fails if the row at index is not an
        // image row.
        val rv = chat.binding.rvChat
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(index) as MessageAdapter.ImageMessageViewHolder
    }

    @Test
    fun imagesGoBothWaysAndOpenInThePreview() {
        val (chat, partner) = linkedChat("00:11:22:33:44:19")
        // Out: picked in the gallery, shown on the preview card, sent from it.
        val picked = PartnerPhone.png(File(app.cacheDir, "photo.png"))
        chat.binding.llImage.performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // A picked image is only shown on the preview card at first; it is sent from that card.
        assertEquals(View.VISIBLE, chat.binding.clImagePreview.visibility)
        chat.binding.ivSendPreview.performClick()
        val (header, bytes) = partner.readFile()
        assertEquals(MessageType.IMAGE, header.messageType)
        assertArrayEquals(picked.readBytes(), bytes)
        partner.send(Payload.FileStatus(header.id, Payload.TransferStatusCode.OK))
        // firstOrNull covers an empty list: null is not true, so the wait goes on.
        idleUntil("the sent image listed") { listed(chat).firstOrNull()?.let { it.isOwn && it.type == MessageType.IMAGE } == true }

        // In: the partner's picture lands as an image bubble too; both show their thumbnails.
        val theirs = PartnerPhone.png(File(app.cacheDir, "theirs.png")).readBytes()
        partner.send(Payload.FileHeader(4_000L, MessageType.IMAGE, "theirs.png", theirs.size.toLong()))
        theirs.toList().chunked(Payload.CHUNK_SIZE).forEach { partner.send(Payload.FileChunk(it.toByteArray())) }
        // The app confirms the received image with FileStatus OK, as it does for other files.
        assertEquals(Payload.TransferStatusCode.OK, (partner.read() as Payload.FileStatus).code)
        idleUntil("the received image listed") { listed(chat).size == 2 }
        // Thumbnails load after binding, so the wait polls until both rows hold a BitmapDrawable.
        idleUntil("both thumbnails") { (0..1).all { imageRow(chat, it).imageView.drawable is BitmapDrawable } }

        // A tap on the received one opens the preview, which shows it.
        imageRow(chat, listed(chat).indexOfFirst { !it.isOwn }).imageView.performClick()
        // Tapping the received image starts PreviewActivity with it.
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, intent.component?.className)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        // The preview image also loads after setup, so the test waits until it is a bitmap.
        idleUntil("the preview's image") { preview.binding.previewImage.drawable is BitmapDrawable }
    }

    @Test
    fun transfersAreCancelledEitherWay() {
        val (chat, partner) = linkedChat("00:11:22:33:44:12")
        // The header announces 50000 bytes but only one chunk follows, so the transfer stays open
        // for cancelling.
        partner.send(Payload.FileHeader(3_000L, MessageType.VIDEO, "clip.mp4", 50_000L))
        partner.send(Payload.FileChunk(ByteArray(Payload.CHUNK_SIZE)))
        idleUntil("the receiving panel") { panel(chat) == View.VISIBLE }
        chat.binding.ivCancelTransfer.performClick()
        // The cancel names the transfer by the header's first value, 3000.
        assertEquals(3_000L, (partner.read() as Payload.Cancel).id)
        idleUntil("the panel closed") { panel(chat) == View.GONE }

        // The partner stops the app's file: the app stops sending and says so.
        chat.presenter!!.sendFile(File(app.cacheDir, "big.pdf").apply { writeBytes(ByteArray(60_000)) }, MessageType.DOC)
        // The partner reads only the header, then cancels with its id while the app may still be
        // sending chunks.
        val header = partner.read() as Payload.FileHeader
        partner.send(Payload.Cancel(header.id))
        idleUntil("the partner's cancel shown") {
            // Drained on every poll, so chunks the app wrote before it stopped are read off the
            // stream.
            partner.skipAll()
            panel(chat) == View.GONE && ShadowToast.getTextOfLatestToast() == app.getString(R.string.chat__partner_canceled_image_transfer)
        }
        // A cancelled transfer stores no file row in either direction; only rows with a message
        // type are file rows.
        assertTrue(partner.rows().none { it.messageType != null })
    }

    private fun deleteDialog(chat: ChatActivity, text: String): android.app.Dialog {
        val rv = chat.binding.rvChat
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Picks the holder of the first listed message with the given text; a missing text gives
        // index -1 and fails at the !!.
        val row = rv.findViewHolderForAdapterPosition(listed(chat).indexOfFirst { it.text == text })!!.itemView
        // Searches the row depth first for the first view with a long-click listener, since the
        // listener may sit on an inner view and not on the row's root.
        fun withLongClick(v: View): View? = if (v.hasOnLongClickListeners()) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { withLongClick(g.getChildAt(it)) } }
        withLongClick(row)!!.performLongClick()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Waits until the text is gone both from the adapter and from partner.rows().
     */
    private fun gone(chat: ChatActivity, partner: PartnerPhone, text: String) = idleUntil("$text deleted") {
        listed(chat).none { it.text == text } && partner.rows().none { it.text == text }
    }

    @Test
    fun messagesAreDeletedForMeOrForEveryone() {
        val (chat, partner) = linkedChat("00:11:22:33:44:13")
        chat.binding.edtMessage.setText("mine")
        chat.binding.ivSend.performClick()
        // The app's TextMessage is read off so its date can be compared with the delete request
        // later.
        val mine = partner.read() as Payload.TextMessage
        partner.send(Payload.TextMessage(8, 2_000L, "theirs"))
        // Reads off the app's Delivered ack, so the next read gets the delete request.
        partner.read()
        idleUntil("both listed") { listed(chat).size == 2 }

        // For me: the partner's text goes here only (no "for everyone" on it).
        val forMe = deleteDialog(chat, "theirs")
        // Delete for everyone is hidden on the partner's text, so only delete for me is possible
        // there.
        assertEquals(View.GONE, forMe.findViewById<View>(R.id.tvDeleteForEveryone)!!.visibility)
        forMe.findViewById<View>(R.id.tvDeleteForMe)!!.performClick()
        gone(chat, partner, "theirs")

        // For everyone: the partner is asked to delete its copy; on its no the row stays, on its yes it goes here too.
        deleteDialog(chat, "mine").findViewById<View>(R.id.tvDeleteForEveryone)!!.performClick()
        // The app asks with a DeleteRequest carrying the text's date, with isFromMe true and
        // isResponse false.
        val refused = partner.read() as DeleteRequest
        assertTrue(refused.date == mine.date && refused.isFromMe && !refused.isResponse)
        // The reply keeps the same uid and date, with false and then true as its last two
        // arguments; the app treats it as a refusal, and the later reply with true, true as
        // consent.
        partner.send(DeleteRequest(refused.uid, refused.date, false, true))
        // The refusal toast starts with the unable_to_delete_in text; what follows it is not
        // checked.
        idleUntil("the refusal shown") { ShadowToast.getTextOfLatestToast()?.startsWith(app.getString(R.string.unable_to_delete_in)) == true }
        assertTrue(listed(chat).any { it.text == "mine" } && partner.rows().any { it.text == "mine" })
        deleteDialog(chat, "mine").findViewById<View>(R.id.tvDeleteForEveryone)!!.performClick()
        val ask = partner.read() as DeleteRequest
        partner.send(DeleteRequest(ask.uid, ask.date, true, true))
        gone(chat, partner, "mine")

        // The partner deletes its own text for everyone: gone here, and the partner hears so.
        partner.send(Payload.TextMessage(9, 3_000L, "oops"))
        partner.read()
        idleUntil("oops listed") { listed(chat).any { it.text == "oops" } }
        // The partner's own request names uid 9 and date 3000, the values of the text it sent.
        partner.send(DeleteRequest(9, 3_000L, true))
        val answer = partner.read() as DeleteRequest
        // The app answers with a response that has isFromMe set.
        assertTrue(answer.isResponse && answer.isFromMe)
        gone(chat, partner, "oops")
    }

    @Test
    fun clearChatEmptiesTheConversation() {
        val (chat, partner) = linkedChat("00:11:22:33:44:14")
        partner.send(Payload.TextMessage(5, 1_000L, "old"))
        // Reads off the app's Delivered ack for the partner's text.
        partner.read()
        idleUntil("listed") { listed(chat).isNotEmpty() }
        chat.binding.ivMoreOption.performClick()
        // The options open as a popup whose content is a ListView.
        val menu = shadowOf(app).latestPopupWindow.contentView as ListView
        // Clicks the view the adapter builds for position 2, so the clear action has to hang on
        // that view, not on the list's item click.
        menu.adapter.getView(2, null, menu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAllow)!!.performClick()
        idleUntil("the chat emptied") {
            // Clearing empties both the stored rows and the adapter, and shows the empty-chat
            // view.
            partner.rows().isEmpty() && listed(chat).isEmpty() && chat.binding.llEmptyChat.visibility == View.VISIBLE
        }
    }

    @Test
    fun reconnectsAfterTheLinkDrops() {
        val (chat, partner) = linkedChat("00:11:22:33:44:15")
        // The partner ends the link, and the app must notice it by itself.
        partner.drop()
        idleUntil("the connection-lost dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage)?.text == app.getString(R.string.chat__connection_lost)
        }
        assertFalse(chat.binding.tvConnectionStatus.text == app.getString(R.string.chat__connected))
        chat.binding.edtMessage.setText("lost")
        chat.binding.ivSend.performClick()
        // Sending while unlinked only shows the not-connected toast.
        assertEquals(app.getString(R.string.chat__not_connected_to_send), ShadowToast.getTextOfLatestToast())
        // Allow on the connection-lost dialog reconnects; PartnerPhone.accepts takes the new link
        // as a new partner, and the final read uses that partner's stream.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAllow)!!.performClick()
        val again = PartnerPhone.accepts(partner.device)
        idleUntil("linked again") { chat.binding.tvConnectionStatus.text == app.getString(R.string.chat__connected) }
        chat.binding.edtMessage.setText("back")
        chat.binding.ivSend.performClick()
        assertEquals("back", (again.read() as Payload.TextMessage).text)
    }

    @Test
    fun chatOfAnotherDeviceOffersTheLinkButDoesNotDial() {
        // First a partner at another address is linked, so the chat opened next is for a device
        // that is not the linked one.
        val linked = asks(device("00:11:22:33:44:16"))
        connection.ConnectionController.getInstance(app).connect(linked.device)
        check(linked.read() is Payload.ConnectionAccepted)
        val intent = Intent(app, ChatActivity::class.java).putExtra("extra.address", device("00:11:22:33:44:17").address)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // The banner fills chat__connected_to_another with the linked device's name, expected to
        // be "Bob".
        idleUntil("the other-device banner") { chat.binding.tvStatusMessage.text == app.getString(R.string.chat__connected_to_another, "Bob") }
        // No alert is shown on opening, so the chat does not try to connect by itself.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        chat.binding.tvPositive.performClick()
        assertEquals(View.VISIBLE, chat.binding.tvPositive.visibility)
        // Pressing the positive button for this unpaired device leaves the button shown and raises
        // an alert.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing) // unpaired: "device is not available"
    }

    @Test
    fun failedFileSendsAreExplained() {
        val (chat, partner) = linkedChat("00:11:22:33:44:18")
        // The file was never written, so sending stops at the missing-file toast.
        chat.presenter!!.sendFile(File(app.cacheDir, "gone.pdf"), MessageType.DOC)
        idleUntil("the missing-file toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.chat__file_not_exist) }

        chat.presenter!!.sendFile(File(app.cacheDir, "song.mp3").apply { writeBytes(ByteArray(20_000)) }, MessageType.AUDIO)
        val header = partner.read() as Payload.FileHeader
        // The partner rejects the header with UNABLE_TO_RECEIVE rather than confirming.
        partner.send(Payload.FileStatus(header.id, Payload.TransferStatusCode.UNABLE_TO_RECEIVE))
        // Drained on every poll, so chunks the app wrote before the rejection are read off.
        idleUntil("the partner-cannot-receive dialog") { partner.skipAll(); ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(View.GONE, panel(chat))
        // Nothing is stored for the rejected file, and the panel is closed.
        assertTrue(partner.rows().isEmpty())
    }

    /** A video or document row reused for a message whose file is gone shows and acts on that message only. */
    @Test
    fun reusedFileRowsShowTheirOwnMessage() {
        val address = "00:11:22:33:44:20"
        // No partner is linked here; the adapter is driven directly.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("extra.address", address)).setup().get()
        val adapter = chat.chatAdapter
        // Set to whatever the adapter reports on a long click.
        var pressed: models.MessageItem? = null
        adapter.setItemLongClickListener { pressed = it }
        for ((type, name) in listOf(MessageType.VIDEO to "clip.mp4", MessageType.DOC to "notes.pdf")) {
            // Builds a MessageItem through MessageConverter from an own ChatMessage whose text is
            // the file's name.
            fun message(date: Long, file: File) = MessageConverter(chat).convert(ChatMessage(deviceAddress = address, date = date,
                own = true, text = file.name, messageType = type, filePath = file.path))
            // Dated 3600000 ms, one hour after the first message, so a date view left over from
            // the first binding can be told apart.
            val gone = message(3_600_000L, File(app.cacheDir, "gone-$name"))
            // The first file exists with 10 bytes; the second file is never written.
            chat.showMessages(listOf(message(0L, File(app.cacheDir, name).apply { writeBytes(ByteArray(10)) }), gone))
            // One holder, made for position 0's view type, is bound to position 0 and then to
            // position 1, the way a recycled row would be.
            val holder = adapter.onCreateViewHolder(chat.binding.rvChat, adapter.getItemViewType(0))
            adapter.onBindViewHolder(holder, 0)
            adapter.onBindViewHolder(holder, 1)
            // Video and document holders expose the same three views under different types, so
            // both are unpacked alike.
            val (date, fileName, container) = when (holder) {
                is MessageAdapter.VideoMessageViewHolder -> Triple(holder.dateView, holder.fileName, holder.videoContainer)
                else -> (holder as MessageAdapter.DocMessageViewHolder).let { Triple(it.dateView, it.fileName, it.docContainer) }
            }
            assertEquals(gone.displayTime, date.text.toString())
            assertEquals("gone-$name", fileName.text.toString())
            // The missing file's container gets no click listener, so the one from the first
            // binding must be cleared.
            assertFalse(container.hasOnClickListeners())
            // A long click must report the message that was bound last.
            holder.itemView.findViewById<View>(R.id.flRoot)!!.performLongClick()
            assertEquals(gone, pressed)
        }
    }

    /** Holding backspace deletes repeatedly; a touch that ends in a cancel stops it as a lift does. */
    @Test
    fun heldBackspaceStopsWhenTheTouchIsCancelled() {
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("extra.address", "00:11:22:33:44:21")).setup().get()
        chat.binding.edtMessage.setText("abcdef")
        // Pressing backspace starts repeated deletes; after 250 ms of looper time three of the six
        // characters are gone, leaving "abc".
        chat.binding.ivBackspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS)
        assertEquals("abc", chat.binding.edtMessage.text.toString())
        // ACTION_CANCEL must stop the repeat just as lifting the finger would.
        chat.binding.ivBackspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        // A further second of looper time deletes nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals("abc", chat.binding.edtMessage.text.toString())
    }
}
