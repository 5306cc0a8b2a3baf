/*
 * A plain holder filled by MessageConverter, where messageType mirrors type. MessageConverter sets
 * missingFileText only when isFileAvailable is false.
 */
package models

import enums.MessageType

/**
 * A message as the chat list shows it, built by utils.MessageConverter from the stored message.
 * [type] is null for a text message.
 */
class MessageItem(
    val id: Long,
    val headerId: Long,
    val isOwn: Boolean,
    val type: MessageType?,
    val date: Long,
    val isFileAvailable: Boolean,
    val missingFileText: CharSequence?,
    val displayTime: String,
    val imagePath: String?,
    val filePath: String?,
    val text: String
) {
    val messageType: MessageType?
        get() = type
}
