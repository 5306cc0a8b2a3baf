/*
 * Declares suspending storage of chat messages grouped by a string conversation id, with single
 * and batch inserts, a per-conversation read and a per-conversation delete.
 */
package app.bluetooth.chat

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage

/**
 * Message storage. Suspending: call from a coroutine.
 */
interface MessageDao {

    suspend fun insertMessage(message: ChatMessage)

    suspend fun getMessagesForConversation(conversationId: String): List<ChatMessage>

    suspend fun deleteMessagesForConversation(id: String)

    suspend fun insertMessages(messages: List<ChatMessage>)
}
