package connection

// Obsługuje nieudany odbiór pliku: przerywa transfer i usuwa notyfikację.
class ReceiveFailedCoroutine(private val connectionController: ConnectionController) {

    /**
     * Cancels the transfer before dismissing its notification.
     */
    suspend fun run() {
        connectionController.transferManager.cancelTransfer()
        connectionController.notificationHelper.dismissNotification()
    }
}
