/*
 * Completes an incoming file by reading its dimensions and storing the message with them. It then
 * moves to the main dispatcher to complete the transfer, show the message and dismiss the
 * notification. Because the launch happens inside coroutineScope, run returns only after that
 * main-dispatcher block has finished.
 */
package connection

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// Finalizuje odbiór pliku: zapis DB, UI i notyfikacje.
class ReceiveFinishedCoroutine(
    private val connectionController: ConnectionController,
    private val filePath: String?,
    private val message: ChatMessage,
    private val deviceAddress: String
) {

    suspend fun run() {
        coroutineScope {
            val fileInfo = connectionController.readFileInfo(filePath)
            // The dimensions are stored as width, "x", height, so 640 and 480 give "640x480".
            message.fileInfo = fileInfo.width.toString() + "x" + fileInfo.height
            message.fileExists = true
            // The insert call returns before the UI block is launched, so the row is written
            // before the transfer manager receives the message.
            connectionController.messageDao.insertMessage(message)
            launch(connectionController.mainDispatcher) {
                connectionController.transferManager.completeTransfer()
                connectionController.transferManager.addMessage(message)
                connectionController.notificationHelper.dismissNotification()
                val conversation = connectionController.currentConversation()
                // Without a current conversation the shortcut is skipped, but the transfer and
                // notification updates still happen.
                if (conversation != null) {
                    connectionController.shortcuts.addShortcut(
                        deviceAddress,
                        conversation.deviceName,
                        conversation.color
                    )
                }
            }
        }
    }
}
