/*
 * Answers a Delivered receipt. When the controller holds a socket, it checks on the IO dispatcher
 * whether the message id exists in the repository and passes the result to markDelivered.
 */
package connection

import kotlinx.coroutines.launch

// Sprawdza wiadomość o podanym identyfikatorze, gdy socket jest aktywny.
class DeliveryHandler(private val connectionController: ConnectionController) {

    // Uruchamia sprawdzenie w tle i przekazuje wynik do kontrolera.
    fun onDelivered(messageId: Long) {
        val currentSocket = connectionController.socket
        // With no socket, nothing is looked up and the controller receives no callback.
        if (currentSocket != null) {
            // The repository lookup runs on the IO dispatcher; the socket is not checked again
            // there.
            connectionController.launch(connectionController.ioDispatcher) {
                val exists = connectionController.conversationRepository.existsById(messageId)
                // markDelivered is called for both outcomes, with exists false when the id is
                // unknown.
                connectionController.markDelivered(exists, messageId)
            }
        }
    }
}
