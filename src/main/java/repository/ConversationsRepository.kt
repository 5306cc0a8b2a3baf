/*
 * Forwards each ConversationRepository call to the database DAO on the IO dispatcher, so callers
 * can suspend from the main thread. getAllConversations returns each conversation together with
 * its messages, as the DAO loads them. getInstance caches one repository per AppDatabase instance.
 */
package repository

import app.bluetooth.chat.ConversationRepository
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import com.privitra.btchat.datalayers.roomdatabase.tables.ConversationWithMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Conversations in the Room database. The queries run on the IO dispatcher. */
class ConversationsRepository private constructor(private val db: AppDatabase) :
    ConversationRepository {

    private val dao = db.appDatabaseDao()

    /**
     * Returns the result of insertConversation. How a duplicate address is handled depends on the
     * DAO's conflict strategy.
     */
    override suspend fun saveConversation(conversation: Conversation) = withContext(Dispatchers.IO) {
        dao.insertConversation(conversation)
    }

    override suspend fun getAllConversations(): List<ConversationWithMessages> =
        withContext(Dispatchers.IO) { dao.getConversationsWithMessages() }

    override suspend fun findConversation(deviceAddress: String): Conversation? =
        withContext(Dispatchers.IO) { dao.getConversation(deviceAddress) }

    // Removes the conversation row only; its messages are removed through the message repository.
    override suspend fun deleteConversation(id: String) = withContext(Dispatchers.IO) {
        dao.deleteConversation(id)
    }

    override suspend fun existsById(messageId: Long): Boolean =
        withContext(Dispatchers.IO) { dao.existsById(messageId) }

    companion object {
        @Volatile
        private var instance: ConversationsRepository? = null

        @JvmStatic
        fun getInstance(db: AppDatabase): ConversationsRepository =
            // One repository per database; a reopened database gets a new one.
            instance?.takeIf { it.db === db } ?: synchronized(this) {
                // The check is repeated under the lock so that two threads racing here build only
                // one repository for the same database.
                instance?.takeIf { it.db === db } ?: ConversationsRepository(db).also { instance = it }
            }
    }
}
