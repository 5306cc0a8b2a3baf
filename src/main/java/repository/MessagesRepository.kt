/*
 * Wraps the database DAO's message queries behind MessageDao, each running on the IO dispatcher. A
 * message is addressed by its uid for single removal, and by the conversation address for listing
 * and bulk deletion. getInstance keeps one repository per AppDatabase instance.
 */
package repository

import app.bluetooth.chat.MessageDao
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Messages in the Room database. The queries run on the IO dispatcher. */
class MessagesRepository private constructor(private val db: AppDatabase) : MessageDao {

    private val dao = db.appDatabaseDao()

    // The new row's key is written back into the message, so it can later be found and removed.
    override suspend fun insertMessage(message: ChatMessage) = withContext(Dispatchers.IO) {
        message.uid = dao.insertMessage(message)
    }

    /**
     * This runs the same query as getMessages, so the interface also gets the newest message
     * first.
     */
    override suspend fun getMessagesForConversation(conversationId: String): List<ChatMessage> =
        getMessages(conversationId)

    override suspend fun deleteMessagesForConversation(id: String) = withContext(Dispatchers.IO) {
        // Removes every message stored under the device id in a single DAO call.
        dao.deleteAllChatOfDevice(id)
    }

    override suspend fun insertMessages(messages: List<ChatMessage>) = withContext(Dispatchers.IO) {
        // Unlike insertMessage, this does not copy the generated keys back into the messages in
        // the list.
        dao.insertMessages(messages)
    }

    // Newest first.
    suspend fun getMessages(address: String): List<ChatMessage> =
        withContext(Dispatchers.IO) { dao.getMessages(address) }

    suspend fun removeMessage(id: Long) = withContext(Dispatchers.IO) {
        dao.deleteMessage(id)
    }

    companion object {
        @Volatile
        private var instance: MessagesRepository? = null

        @JvmStatic
        fun getInstance(db: AppDatabase): MessagesRepository =
            // One repository per database; a reopened database gets a new one.
            instance?.takeIf { it.db === db } ?: synchronized(this) {
                // The check is repeated under the lock so that concurrent callers share one
                // repository per database.
                instance?.takeIf { it.db === db } ?: MessagesRepository(db).also { instance = it }
            }
    }
}
