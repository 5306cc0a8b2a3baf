/*
 * Declares each protocol message as a subclass that supplies its type byte and its field layout.
 * write emits the type byte and the fields, then flushes, so each payload leaves as one unit. The
 * companion's read is the single decoder: it switches on the type byte and must read the fields in
 * exactly the order each writeFields wrote them. DeleteRequest sits in its own file but shares
 * this numbering and is decoded here.
 */
package payloads

import enums.MessageType
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException

/**
 * One unit of the wire protocol between two phones over the RFCOMM streams. A payload is written
 * as one type byte followed by its fields; [read] gives back the payload of the next type byte.
 * A file goes as a [FileHeader] followed by [FileChunk]s until its size is reached; the receiver
 * answers with a [FileStatus].
 */
sealed class Payload {

    protected abstract val type: Int

    protected abstract fun writeFields(output: DataOutputStream)

    fun write(output: DataOutputStream) {
        // writeByte keeps only the low 8 bits, so a type number must stay below 256 to match
        // readUnsignedByte in read.
        output.writeByte(type)
        writeFields(output)
        output.flush()
    }

    /** How a file transfer ended. */
    enum class TransferStatusCode {
        /**
         * FileStatus sends the code by name, and read parses it with valueOf, which throws
         * IllegalArgumentException for a name it does not know.
         */
        OK, CANCELLED, UNABLE_TO_RECEIVE, FILE_NOT_EXIST, ERROR
    }

    /** Asks the partner for a chat; carries the asker's profile. */
    class ConnectionRequest(val displayName: String, val color: Int) : Payload() {
        override val type = CONNECTION_REQUEST

        override fun writeFields(output: DataOutputStream) {
            output.writeUTF(displayName)
            output.writeInt(color)
        }
    }

    /** The request was accepted; carries the accepter's profile. */
    class ConnectionAccepted(val displayName: String, val color: Int) : Payload() {
        override val type = CONNECTION_ACCEPTED

        override fun writeFields(output: DataOutputStream) {
            output.writeUTF(displayName)
            output.writeInt(color)
        }
    }

    /**
     * Has no fields, so only the type byte is sent.
     */
    class ConnectionRejected : Payload() {
        override val type = CONNECTION_REJECTED

        override fun writeFields(output: DataOutputStream) {}
    }

    /** A text message; uid is the sender's row, date is kept by both phones. */
    class TextMessage(val uid: Long, val date: Long, val text: String) : Payload() {
        override val type = TEXT_MESSAGE

        override fun writeFields(output: DataOutputStream) {
            output.writeLong(uid)
            output.writeLong(date)
            // writeUTF writes a two-byte length first and throws UTFDataFormatException when the
            // encoded text exceeds 65535 bytes.
            output.writeUTF(text)
        }
    }

    /** Starts a file; id is also the message date both phones keep. */
    class FileHeader(
        val id: Long,
        val messageType: MessageType,
        val fileName: String,
        val fileSize: Long
    ) : Payload() {
        override val type = FILE_HEADER

        override fun writeFields(output: DataOutputStream) {
            output.writeLong(id)
            // The kind travels by enum name and comes back through MessageType.valueOf.
            output.writeUTF(messageType.name)
            output.writeUTF(fileName)
            output.writeLong(fileSize)
        }
    }

    class FileChunk(val data: ByteArray) : Payload() {
        override val type = FILE_CHUNK

        override fun writeFields(output: DataOutputStream) {
            // The int length prefix lets the reader allocate an array of exactly that size. An
            // empty array is sent as the prefix alone.
            output.writeInt(data.size)
            output.write(data)
        }
    }

    /** The receiver's answer once the last chunk of file id is in (or could not be stored). */
    class FileStatus(val id: Long, val code: TransferStatusCode) : Payload() {
        override val type = FILE_STATUS

        override fun writeFields(output: DataOutputStream) {
            output.writeLong(id)
            output.writeUTF(code.name)
        }
    }

    /** The text message of the sender's row uid has arrived. */
    class Delivered(val uid: Long) : Payload() {
        override val type = DELIVERED

        override fun writeFields(output: DataOutputStream) {
            output.writeLong(uid)
        }
    }

    /** The partner has seen every message received so far. */
    class Seen : Payload() {
        override val type = SEEN

        override fun writeFields(output: DataOutputStream) {}
    }

    /** Stops the file transfer id, from either end. */
    class Cancel(val id: Long) : Payload() {
        override val type = CANCEL

        override fun writeFields(output: DataOutputStream) {
            output.writeLong(id)
        }
    }

    class Disconnect : Payload() {
        override val type = DISCONNECT

        override fun writeFields(output: DataOutputStream) {}
    }

    companion object {
        /**
         * These numbers are the type bytes on the wire, and both phones must agree on them.
         * DELETE_REQUEST and DELETE_RESPONSE are written by DeleteRequest.
         */
        const val CONNECTION_REQUEST = 1
        const val CONNECTION_ACCEPTED = 2
        const val CONNECTION_REJECTED = 3
        const val TEXT_MESSAGE = 4
        const val FILE_HEADER = 5
        const val FILE_CHUNK = 6
        const val FILE_STATUS = 7
        const val DELIVERED = 8
        const val SEEN = 9
        const val CANCEL = 10
        const val DELETE_REQUEST = 11
        const val DELETE_RESPONSE = 12
        const val DISCONNECT = 13

        const val CHUNK_SIZE = 8192

        /** Reads the next payload; blocks until it is complete. */
        @JvmStatic
        fun read(input: DataInputStream): Payload {
            // readUnsignedByte blocks until a byte arrives and throws EOFException when the stream
            // ends, which is how a closed link reaches the caller.
            return when (val type = input.readUnsignedByte()) {
                CONNECTION_REQUEST -> ConnectionRequest(input.readUTF(), input.readInt())
                CONNECTION_ACCEPTED -> ConnectionAccepted(input.readUTF(), input.readInt())
                CONNECTION_REJECTED -> ConnectionRejected()
                TEXT_MESSAGE -> TextMessage(input.readLong(), input.readLong(), input.readUTF())
                FILE_HEADER -> FileHeader(
                    input.readLong(),
                    MessageType.valueOf(input.readUTF()),
                    input.readUTF(),
                    input.readLong()
                )
                FILE_CHUNK -> {
                    val data = ByteArray(input.readInt())
                    // readFully blocks until the whole chunk, of the length sent just before it,
                    // has arrived. A stream that ends early raises EOFException.
                    input.readFully(data)
                    FileChunk(data)
                }
                FILE_STATUS -> FileStatus(input.readLong(), TransferStatusCode.valueOf(input.readUTF()))
                DELIVERED -> Delivered(input.readLong())
                SEEN -> Seen()
                CANCEL -> Cancel(input.readLong())
                // The two types share one layout and differ only in the type byte, which becomes
                // isResponse.
                DELETE_REQUEST, DELETE_RESPONSE -> {
                    val uid = if (input.readBoolean()) input.readLong() else null
                    // Kotlin evaluates the arguments left to right, so date is read before
                    // isFromMe, matching the write order.
                    DeleteRequest(uid, input.readLong(), input.readBoolean(), type == DELETE_RESPONSE)
                }
                DISCONNECT -> Disconnect()
                else -> throw IOException("Unknown payload type $type")
            }
        }
    }
}
