/*
 * Completes an outgoing file by saving the message with its dimensions and appending a
 * notification-style entry to the controller's message list. It then hides the transfer on the
 * main dispatcher, updates the shown message, dismisses the notification and, when a conversation
 * is current, adds a shortcut. Because the launch happens inside coroutineScope, run waits for
 * that block.
 */
package connection

import androidx.core.app.NotificationCompat.MessagingStyle.Message
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import enums.MessageType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// Finalizuje wysyłkę pliku: zapis DB, UI i notyfikacje.
class SendFinishedCoroutine(
    private val connectionController: ConnectionController,
    private val filePath: String?,
    private val message: ChatMessage,
    private val messageType: MessageType
) {

    suspend fun run() {
        coroutineScope {
            val fileInfo = connectionController.readFileInfo(filePath)
            // This uses the same format as for received files, so 1920 and 1080 give "1920x1080".
            message.fileInfo = fileInfo.width.toString() + "x" + fileInfo.height
            message.fileExists = true
            connectionController.messageDao.insertMessage(message)
            // The entry pairs the text for this message type with the message date and the
            // controller's person. It is added before the main-dispatcher block starts.
            connectionController.messages.add(
                Message(connectionController.getNotificationText(messageType),
                    message.date,
                connectionController.person
                )
            )
            launch(connectionController.mainDispatcher) {
                connectionController.transferManager.hideTransfer()
                connectionController.transferManager.updateMessage(message)
                connectionController.notificationHelper.dismissNotification()
                val conversation = connectionController.currentConversation()
                if (conversation != null) {
                    // The shortcut gets the message's own device address, not the socket's.
                    connectionController.shortcuts.addShortcut(
                        message.deviceAddress,
                        conversation.deviceName,
                        conversation.color
                    )
                }
            }
        }
    }
}
