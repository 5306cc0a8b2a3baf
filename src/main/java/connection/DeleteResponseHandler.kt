/*
 * Handles the partner's answer to a delete request away from the reading thread. On the IO
 * dispatcher it may remove the user's row by uid, and then it broadcasts the outcome on the main
 * dispatcher.
 */
package connection

import android.content.Intent
import payloads.DeleteRequest
import kotlinx.coroutines.launch

// Przetwarza odpowiedź na prośbę o usunięcie wiadomości.
class DeleteResponseHandler(private val connectionController: ConnectionController) {

    // Obsługuje odpowiedź na żądanie usunięcia wiadomości i przekazuje ją jako broadcast.
    fun onDeleteResponse(request: DeleteRequest) {
        // Launched in the controller's scope, so onDeleteResponse returns at once and the reading
        // loop is not blocked.
        connectionController.launch(connectionController.ioDispatcher) {
            val uid = request.uid
            // The partner deleted its copy: the user's own row goes too, when a uid is carried.
            if (request.isFromMe && uid != null) {
                connectionController.messageDao.removeMessage(uid)
            }

            // The broadcast goes out on the main dispatcher after the deletion, in every case, even
            // when uid is null.
            launch(connectionController.mainDispatcher) {
                // Receivers must register this exact action string.
                val responseIntent = Intent("DELETE_REQUEST_RESPONCE")
                // Receivers can tell from DELETE_MESSAGE_FROM_UID whether the response concerned a
                // row of the user's own.
                responseIntent.putExtra("DELETE_MESSAGE_FROM_UID", request.isFromMe)
                responseIntent.putExtra("DELETE_MESSAGE_UID", request.uid)
                connectionController.appContext.sendBroadcast(responseIntent)
            }
        }
    }
}
