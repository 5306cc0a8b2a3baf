/*
 * Declares the callbacks that report a file arriving from the partner through its TransferSession:
 * a start, progress as bytes come in, then completion with the stored file or a failure.
 */
package connection

import payloads.TransferSession
import java.io.File

/** Events of a file that the partner sends, called on the reading thread. */
interface FileEventsListener {
    fun onReceiveStarted(session: TransferSession)
    fun onReceiveProgress(session: TransferSession)

    /** The file is complete and stored as file. */
    fun onReceiveFinished(session: TransferSession, file: File)

    /** The file stopped; session.status tells why. */
    fun onReceiveFailed(session: TransferSession)
}
