package connection

// Obsługuje nieudaną wysyłkę pliku: aktualizuje transfer i usuwa notyfikację.
class SendFailedCoroutine(private val connectionController: ConnectionController) {

    /**
     * Marks the send as failed before dismissing its notification.
     */
    suspend fun run() {
        connectionController.transferManager.failSend()
        connectionController.notificationHelper.dismissNotification()
    }
}
