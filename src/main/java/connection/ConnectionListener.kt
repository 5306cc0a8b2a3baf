/*
 * Callbacks through which ConnectionThread hands on what it reads: the handshake payloads, chat
 * text, delete requests that are not responses, and the end of the link. File, delivery and
 * delete-response payloads go to other handlers instead.
 */
package connection

import payloads.DeleteRequest
import payloads.Payload

/** Link events that a ConnectionThread reads from the partner, called on the reading thread. */
interface ConnectionListener {
    fun onConnectionRequest(thread: ConnectionThread, request: Payload.ConnectionRequest)
    fun onConnectionAccepted(thread: ConnectionThread, accepted: Payload.ConnectionAccepted)
    fun onConnectionRejected(thread: ConnectionThread)
    fun onTextMessage(thread: ConnectionThread, message: Payload.TextMessage)
    fun onDeleteRequest(thread: ConnectionThread, request: DeleteRequest)

    /** The link ended: lost is false when the partner said it disconnects. */
    fun onConnectionClosed(thread: ConnectionThread, lost: Boolean)
}
