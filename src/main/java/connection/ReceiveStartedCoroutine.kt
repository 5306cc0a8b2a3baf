/*
 * Marks the session's transfer as started and, when a conversation is current, shows a receive
 * notification with progress 0.
 */
package connection

import payloads.TransferSession

// Inicjuje odbiór pliku i uruchamia notyfikację.
class ReceiveStartedCoroutine(private val connectionController: ConnectionController) {

    suspend fun run(session: TransferSession) {
        connectionController.transferManager.startTransfer(session.id)
        val conversation = connectionController.currentConversation()
        if (conversation != null) {
            // The device counts as linked only when the stored address equals the socket's remote
            // address, compared case-sensitively. A null address or a null socket gives false.
            val isLinkedDevice = if (connectionController.connectionInfo.address != null &&
                    connectionController.socket != null
            ) {
                connectionController.connectionInfo.address.equals(
                    connectionController.socket?.remoteDevice?.address,
                    ignoreCase = false
                )
            } else {
                false
            }
            connectionController.notificationHelper.showReceiveNotification(
                conversation.displayName,
                conversation.deviceName,
                conversation.address,
                session,
                0L,
                isLinkedDevice
            )
        }
    }
}
