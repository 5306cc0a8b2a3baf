/*
 * Checks Room persistence through ConversationsRepository and MessagesRepository. One test writes
 * a conversation and a message, then opens a second Room instance on the same file and reads them
 * back through the DAO and both repositories. The other test checks ordering, replacement by uid,
 * media filtering and that each delete keeps to its own table. Both run blocking on the IO
 * dispatcher, so database calls happen off the main thread, which Room refuses by default, and
 * they share the AppDatabase instance, so they use different addresses.
 */
package com.privitra.btchat

import androidx.room.Room
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import enums.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.ConversationsRepository
import repository.MessagesRepository

/** What the repositories save comes back through them and the DAO after a reopen. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val address = "AA:BB:CC:DD:EE:01"

    @Test
    fun savedRowsSurviveReopen(): Unit = runBlocking(Dispatchers.IO) {
        val db = AppDatabase.getInstance(app)
        ConversationsRepository.getInstance(db).saveConversation(Conversation(address, "Pixel", "Ann", 0x336699))
        val text = ChatMessage(deviceAddress = address, date = 1_000L, own = true, text = "hello")
        MessagesRepository.getInstance(db).insertMessage(text)
        // The insert writes the generated uid back into the same object; the later list equality
        // checks rely on text carrying that uid.
        assertTrue(text.uid > 0)

        // A new Room instance on the same file.
        val reopened = Room.databaseBuilder(app, AppDatabase::class.java, db.openHelper.writableDatabase.path!!).build()
        try {
            val dao = reopened.appDatabaseDao()
            // Data class equality compares every constructor value, so all four fields must
            // round-trip.
            assertEquals(Conversation(address, "Pixel", "Ann", 0x336699), dao.getConversation(address))
            assertEquals(listOf(text), dao.getMessages(address))
            val conversations = ConversationsRepository.getInstance(reopened)
            // getAllConversations pairs each conversation with its messages; single fails if this
            // address appears more than once.
            assertEquals(listOf(text), conversations.getAllConversations().single { it.conversation.address == address }.messages)
            assertEquals(listOf(text), MessagesRepository.getInstance(reopened).getMessagesForConversation(address))
            // existsById is given a message uid here, on the conversations repository.
            assertTrue(conversations.existsById(text.uid))
        } finally {
            // The extra instance is closed even when an assertion fails, so it does not stay open
            // on the file.
            reopened.close()
        }
    }

    /** Rows come newest first; a saved uid replaces its row; media lists only file rows; deletes keep to their table. */
    @Test
    fun queriesKeepTheirRules(): Unit = runBlocking(Dispatchers.IO) {
        val db = AppDatabase.getInstance(app)
        val conversations = ConversationsRepository.getInstance(db)
        val messages = MessagesRepository.getInstance(db)
        val other = "AA:BB:CC:DD:EE:02"
        conversations.saveConversation(Conversation(other, "Nokia", "Bo", 1))
        // Saving the same address again replaces the row, so the later display name Bob wins.
        conversations.saveConversation(Conversation(other, "Nokia", "Bob", 2))
        val old = ChatMessage(deviceAddress = other, date = 1L, own = false, text = "old")
        val image = ChatMessage(deviceAddress = other, date = 3L, own = true, text = "",
            messageType = MessageType.IMAGE, filePath = "/x/a.jpg")
        messages.insertMessages(listOf(old, image))
        // Messages come newest first, image at 3 then old at 1, so last is the text message; the
        // copy keeps its uid, so inserting it replaces that row rather than adding a third.
        val edited = messages.getMessages(other).last().copy(text = "edited", edited = true)
        messages.insertMessage(edited)
        val dao = db.appDatabaseDao()

        assertEquals("Bob", conversations.findConversation(other)!!.displayName)
        assertEquals(listOf("", "edited"), messages.getMessages(other).map { it.text })
        // Only the image row has a message type, so the media query returns it alone while the
        // text row's type stays null.
        assertEquals(MessageType.IMAGE, dao.getAllMediaFiles(other).single().messageType)
        assertNull(dao.getMessages(other).last().messageType)

        // Deleting the conversation leaves its two messages in place.
        conversations.deleteConversation(other)
        assertNull(conversations.findConversation(other))
        assertEquals(2, messages.getMessages(other).size)
        // Once removeMessage runs, existsById for that uid is false.
        messages.removeMessage(edited.uid)
        assertFalse(conversations.existsById(edited.uid))
        messages.deleteMessagesForConversation(other)
        assertTrue(messages.getMessages(other).isEmpty())
    }
}
