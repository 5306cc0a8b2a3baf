/*
 * Declares suspending conversation storage. Conversations are saved whole, looked up by device
 * address, deleted by string id, and listed together with their messages; existsById takes a Long
 * messageId.
 */
package app.bluetooth.chat

import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import com.privitra.btchat.datalayers.roomdatabase.tables.ConversationWithMessages

/**
 * Conversation storage. Suspending: call from a coroutine.
 */
interface ConversationRepository {


    // --- Suspending DB operations ---

    suspend fun saveConversation(conversation: Conversation)

    suspend fun getAllConversations(): List<ConversationWithMessages>

    suspend fun findConversation(deviceAddress: String): Conversation?

    suspend fun deleteConversation(id: String)

    suspend fun existsById(messageId: Long): Boolean
}
