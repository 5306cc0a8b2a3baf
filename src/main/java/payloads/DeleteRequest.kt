/*
 * Encodes delete requests and delete responses with one class, and isResponse picks the type byte.
 */
package payloads

import java.io.DataOutputStream

/**
 * Delete for everyone. The request names the asker's own message by its date (both phones keep
 * the sender's date) and carries the asker's uid. The partner answers with a response that echoes
 * both; there isFromMe tells whether the partner deleted its copy.
 */
class DeleteRequest(
    val uid: Long?,
    val date: Long,
    val isFromMe: Boolean,
    val isResponse: Boolean = false
) : Payload() {

    override val type = if (isResponse) DELETE_RESPONSE else DELETE_REQUEST

    override fun writeFields(output: DataOutputStream) {
        // The uid is optional, so a boolean flag goes first and the long follows only when the
        // flag is set. This is the layout that Payload.read decodes.
        output.writeBoolean(uid != null)
        if (uid != null) {
            output.writeLong(uid)
        }
        output.writeLong(date)
        output.writeBoolean(isFromMe)
    }
}
