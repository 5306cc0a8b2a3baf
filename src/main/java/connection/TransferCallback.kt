package connection

import payloads.Payload

/** The partner's answers about what this phone sent, called on the reading thread. */
interface TransferCallback {
    /** The partner's result for the file id this phone sent. */
    fun onFileStatus(id: Long, code: Payload.TransferStatusCode)

    /** The partner stopped the file id this phone sends. */
    fun onTransferCancelled(id: Long)

    /** The partner has seen the messages it received. */
    fun onSeen()
}
