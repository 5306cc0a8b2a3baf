/*
 * Forwards receive progress to the transfer manager for the given session. The notification is
 * updated only while a conversation is current.
 */
package connection

import payloads.TransferSession

// Aktualizuje postęp odbioru i notyfikację.
class ReceiveProgressCoroutine(private val connectionController: ConnectionController) {

    suspend fun run(progress: Long, session: TransferSession) {
        connectionController.transferManager.updateProgress(progress, session.id)
        if (connectionController.currentConversation() != null) {
            connectionController.notificationHelper.updateNotification(progress, session.id)
        }
    }
}
