/*
 * Maps each stored ChatMessage to a MessageItem. Along the way it computes a day key for the date
 * headers and the time in the device locale, and checks whether a file message's file still
 * exists. Converting a list therefore checks the disk once for every file message in it.
 */
package utils

import android.content.Context
import com.privitra.btchat.R
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import models.MessageItem
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Turns stored messages into the messages the chat list shows. */
class MessageConverter(private val context: Context) {

    fun convert(messages: List<ChatMessage>): List<MessageItem> = messages.map { convert(it) }

    fun convert(message: ChatMessage): MessageItem {
        val date = Date(message.date)
        // One value per calendar day, so the sticky date header groups a day's messages.
        val headerId = SimpleDateFormat("yyyyMMdd", Locale.US).format(date).toLong()
        val filePath = message.filePath
        // A text message has no file; a file message shows its file only while it is on disk.
        val isFileAvailable = message.messageType == null ||
                (filePath != null && File(filePath).exists())
        return MessageItem(
            id = message.uid,
            headerId = headerId,
            isOwn = message.own,
            type = message.messageType,
            date = message.date,
            isFileAvailable = isFileAvailable,
            missingFileText = if (isFileAvailable) null else context.getString(R.string.chat__file_not_exist),
            displayTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date),
            imagePath = filePath?.let { context.getString(R.string.file, it) },
            filePath = filePath,
            text = message.text
        )
    }
}
