/*
 * Wraps an active Bluetooth socket in a ConnectionThread and passes every constructor argument
 * except the controller to the base class. The connection-status check is answered by the
 * controller, not by the socket.
 */
package connection

import android.bluetooth.BluetoothSocket
import java.io.File

// Sesja połączenia z aktywnym socketem.
class ConnectionSession(
    socket: BluetoothSocket,
    connectionInfo: ConnectionInfo,
    listener: ConnectionListener,
    tempDirectory: File,
    fileListener: FileEventsListener,
    transferCallback: TransferCallback,
    private val connectionController: ConnectionController,
    deliveryHandler: DeliveryHandler,
    deleteResponseHandler: DeleteResponseHandler
) : ConnectionThread(
    socket,
    connectionInfo,
    listener,
    tempDirectory,
    fileListener,
    transferCallback,
    deliveryHandler,
    deleteResponseHandler
) {

    // Pobiera aktualny status połączenia.
    override fun isConnected(): Boolean {
        // The status reflects the shared controller's view, so it can differ from the state of
        // this socket alone.
        return connectionController.isConnected()
    }
}
