package com.privitra.btchat.datalayers.roomdatabase.tables

import androidx.room.Embedded
import androidx.room.Relation

/** A conversation with all messages of its device address, newest first. */
data class ConversationWithMessages(
    @Embedded
    val conversation: Conversation,
    @Relation(parentColumn = "address", entityColumn = "deviceAddress")
    val messages: List<ChatMessage>
)
