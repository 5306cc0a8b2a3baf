/*
 * Tracks one transfer. The constructor fields never change, while bytes, status and cancelledHere
 * are volatile, so the thread moving data can update them and other threads read the latest
 * values.
 */
package payloads

import enums.MessageType

/**
 * One file transfer: id (also the message date), file, kind and direction; bytes counts what has
 * gone through so far and status tells how it ended.
 */
class TransferSession(
    val id: Long,
    val fileName: String,
    val fileSize: Long,
    val messageType: MessageType,
    val outgoing: Boolean
) {
    @Volatile
    var bytes: Long = 0

    @Volatile
    var status: Payload.TransferStatusCode? = null

    // Set when this phone, not the partner, stopped the transfer.
    @Volatile
    var cancelledHere: Boolean = false
}
