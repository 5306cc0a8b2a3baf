/*
 * Forwards transfer and message events to the listener lists held by ConnectionController: each
 * method loops over progressListeners or messageListeners and calls one callback. Incoming-file
 * start and progress are dropped unless the id matches the controller's current session; every
 * other method forwards without any check. Both send outcomes go through onSendFinished, with
 * false for a failed send and true when the transfer is only hidden.
 */
package connection

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage

// Przekazuje stan transferu i nowe wiadomości do zarejestrowanych słuchaczy (wątek główny).
class TransferManager(private val connectionController: ConnectionController) {

    // The partner started sending a file.
    fun startTransfer(id: Long) {
        // With no current session, or with an id from another transfer, the event is ignored
        // without any notice.
        val session = connectionController.getSession() ?: return
        if (session.id == id) {
            connectionController.progressListeners.forEach { it.onFileStarted(session.fileName, session.fileSize) }
        }
    }

    fun updateProgress(progress: Long, id: Long) {
        val session = connectionController.getSession() ?: return
        if (session.id == id) {
            connectionController.progressListeners.forEach { it.onBytesReceived(progress, session.fileSize) }
        }
    }

    fun completeTransfer() {
        connectionController.progressListeners.forEach { it.onTransferComplete() }
    }

    fun addMessage(message: ChatMessage) {
        connectionController.messageListeners.forEach { it.onMessageReceived(message) }
    }

    // The partner stopped the transfer, or the incoming file failed.
    fun cancelTransfer() {
        connectionController.progressListeners.forEach { it.onTransferCancelled() }
    }

    fun failSend() {
        connectionController.progressListeners.forEach { it.onSendFinished(false) }
    }

    fun hideTransfer() {
        connectionController.progressListeners.forEach { it.onSendFinished(true) }
    }

    /**
     * This uses the same onMessageReceived callback as addMessage, so listeners cannot tell an
     * update from a new message by the call alone.
     */
    fun updateMessage(message: ChatMessage) {
        connectionController.messageListeners.forEach { it.onMessageReceived(message) }
    }

    fun startSend() {
        connectionController.progressListeners.forEach { it.onTransferStart() }
    }

    fun sendProgress(sent: Long, total: Long) {
        connectionController.progressListeners.forEach { it.onBytesSent(sent, total) }
    }

    // This phone stopped the transfer.
    fun stopTransfer() {
        connectionController.progressListeners.forEach { it.onTransferStopped() }
    }
}
