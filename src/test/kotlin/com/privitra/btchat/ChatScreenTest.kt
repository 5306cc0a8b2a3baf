package com.privitra.btchat

import android.content.Intent
import android.view.View
import com.privitra.btchat.PartnerPhone.Companion.asks
import com.privitra.btchat.PartnerPhone.Companion.device
import com.privitra.btchat.PartnerPhone.Companion.idleUntil
import com.privitra.btchat.activities.ChatActivity
import android.app.Activity
import android.net.Uri
import enums.MessageType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import payloads.Payload
import java.io.ByteArrayOutputStream
import java.io.File

/** Job 5: the chat screen, as the chat list opens it, linked with the partner phone. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The chat of a paired partner is open; the partner asks and the user accepts on the screen. */
    private fun linkedChat(address: String): Pair<ChatActivity, PartnerPhone> {
        val device = device(address, paired = true)
        val intent = Intent(app, ChatActivity::class.java).putExtra("extra.address", address)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        val partner = asks(device)
        idleUntil("the prompt") { chat.binding.tvStatusMessage.text.contains("Bob") }
        chat.binding.tvPositive.performClick()
        check(partner.read() is Payload.ConnectionAccepted)
        idleUntil("linked") { chat.binding.tvConnectionStatus.text == app.getString(R.string.chat__connected) }
        return chat to partner
    }

    private fun listed(chat: ChatActivity) = chat.chatAdapter.getMessages()

    @Test
    fun textsGoBothWaysWithAcks() {
        val (chat, partner) = linkedChat("00:11:22:33:44:10")
        chat.binding.ivSend.performClick()
        assertEquals(app.getString(R.string.chat__message_cannot_be_empty), ShadowToast.getTextOfLatestToast())

        chat.binding.edtMessage.setText("hello")
        chat.binding.ivSend.performClick()
        val sent = partner.read() as Payload.TextMessage
        assertEquals("hello", sent.text)
        partner.send(Payload.Delivered(sent.uid))
        idleUntil("own text delivered") { partner.rows().any { it.uid == sent.uid && it.own && it.delivered } }
        assertEquals("hello", listed(chat).first.text)
        assertEquals("", chat.binding.edtMessage.text.toString())

        partner.send(Payload.TextMessage(7, 1_000L, "hi there"))
        assertEquals(7L, (partner.read() as Payload.Delivered).uid)
        idleUntil("the received text listed") { listed(chat).first.text == "hi there" && !listed(chat).first.isOwn }
        assertTrue(partner.rows().any { !it.own && it.text == "hi there" && it.date == 1_000L && it.seenHere })
    }

    private fun panel(chat: ChatActivity) = chat.binding.clTransfer.visibility

    @Test
    fun filesGoBothWaysWithProgress() {
        val (chat, partner) = linkedChat("00:11:22:33:44:11")
        // In: the transfer panel shows the progress; the file lands in the media folder and the DB.
        val incoming = ByteArray(20_000) { (it % 251).toByte() }
        val chunks = incoming.toList().chunked(Payload.CHUNK_SIZE).map { Payload.FileChunk(it.toByteArray()) }
        partner.send(Payload.FileHeader(2_000L, MessageType.DOC, "notes.pdf", incoming.size.toLong()))
        partner.send(chunks[0])
        idleUntil("the receiving progress") { panel(chat) == View.VISIBLE && chat.binding.tvProgress.text == "41%" }
        chunks.drop(1).forEach { partner.send(it) }
        assertEquals(Payload.TransferStatusCode.OK, (partner.read() as Payload.FileStatus).code)
        idleUntil("the received file listed") { panel(chat) == View.GONE && listed(chat).first.text == "notes.pdf" }
        val row = partner.rows().single { !it.own && it.messageType == MessageType.DOC }
        assertArrayEquals(incoming, File(row.filePath!!).readBytes())

        // Out: picked with the document picker, sent in chunks, stored once the partner confirms.
        val picked = File(app.cacheDir, "report.pdf").apply { writeBytes(ByteArray(30_000) { (it % 7).toByte() }) }
        chat.binding.llDocument.performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val header = partner.read() as Payload.FileHeader
        assertEquals("report.pdf", header.fileName)
        val bytes = ByteArrayOutputStream()
        while (bytes.size() < header.fileSize) bytes.write((partner.read() as Payload.FileChunk).data)
        assertArrayEquals(picked.readBytes(), bytes.toByteArray())
        idleUntil("the sending progress") { panel(chat) == View.VISIBLE && chat.binding.tvProgress.text == "100%" }
        partner.send(Payload.FileStatus(header.id, Payload.TransferStatusCode.OK))
        idleUntil("the sent file listed") { panel(chat) == View.GONE && listed(chat).first.let { it.isOwn && it.text == "report.pdf" } }
        assertTrue(partner.rows().any { it.own && it.messageType == MessageType.DOC && it.delivered && it.date == header.id })
    }
}
