package connection

import android.content.Intent
import d3.DeleteRequest
import kotlinx.coroutines.launch

// Przetwarza prośbę o usunięcie wiadomości.
class FileRequestHandler(private val connectionController: ConnectionController) {

    // Obsługuje żądanie usunięcia wiadomości i wysyła odpowiedź jako broadcast.
    fun onFileRequest(request: DeleteRequest) {
        connectionController.launch(connectionController.ioDispatcher) {
            val uid = request.uid
            // The lookup runs only for the user's own requests that carry a uid.
            if (request.isFromMe && uid != null) {
                connectionController.conversationRepository.existsById(uid)
            }

            // The broadcast goes out on the main dispatcher after the lookup, in every case, even
            // when uid is null.
            launch(connectionController.mainDispatcher) {
                // Receivers must register this exact action string.
                val responseIntent = Intent("DELETE_REQUEST_RESPONCE")
                responseIntent.putExtra("DELETE_MESSAGE_FROM_UID", request.isFromMe)
                responseIntent.putExtra("DELETE_MESSAGE_UID", request.uid)
                connectionController.appContext.sendBroadcast(responseIntent)
            }
        }
    }
}
