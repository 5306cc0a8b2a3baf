/*
 * Runs one Bluetooth RFCOMM link on its own daemon thread. run reads payloads in a loop and
 * dispatches each by type to the listener, the file listener or the callbacks. write may be called
 * from other threads and serializes on the output stream. An incoming file is tracked by three
 * fields guarded by fileLock: a header opens a temporary file, chunks append to it, and reaching
 * the declared size moves it into the media folder and reports OK to the sender. close ends the
 * link quietly from this side, while an end that run sees tells the listener once.
 */
package connection

import android.bluetooth.BluetoothSocket
import app.dialogs.getMediaFolderName
import app.dialogs.getStorageDirectory
import payloads.DeleteRequest
import payloads.Payload
import payloads.TransferSession
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

// Pętla odczytu i zapisu jednego połączenia RFCOMM.
open class ConnectionThread(
    private val socket: BluetoothSocket,
    private val connectionInfo: ConnectionInfo,
    private val listener: ConnectionListener,
    private val tempDirectory: File,
    private val fileListener: FileEventsListener,
    private val transferCallback: TransferCallback,
    private val deliveryHandler: DeliveryHandler,
    private val deleteResponseHandler: DeleteResponseHandler
) : Thread("bt-link-" + connectionInfo.address) {

    private val input = DataInputStream(BufferedInputStream(socket.inputStream))
    private val output = DataOutputStream(BufferedOutputStream(socket.outputStream))

    /**
     * Volatile because close sets it from another thread while run and write read it; it is only
     * ever set to true, never back.
     */
    @Volatile
    private var closed = false

    // The file the partner is sending, its temporary copy and the stream into it.
    private val fileLock = Any()
    private var incoming: TransferSession? = null
    private var incomingFile: File? = null
    private var incomingStream: OutputStream? = null
    /**
     * The last reported whole percent; -1 makes the first chunk of each file always trigger a
     * progress report.
     */
    private var incomingPercent = -1L

    init {
        isDaemon = true
    }

    open fun isConnected(): Boolean = socket.isConnected

    override fun run() {
        // Stays true unless the partner sends Disconnect, so a stream error or a closed socket
        // counts as a lost link.
        var lost = true
        try {
            while (!closed) {
                val payload = Payload.read(input)
                if (payload is Payload.Disconnect) {
                    lost = false
                    break
                }
                handle(payload)
            }
        } catch (e: IOException) {
            // The stream ended or the socket was closed.
        }
        // Skipped when close already ran, so a local close never reaches the listener; otherwise
        // any half-received file is aborted with ERROR before onConnectionClosed.
        if (!closed) {
            closed = true
            closeSocket()
            abortIncoming(null, Payload.TransferStatusCode.ERROR)
            listener.onConnectionClosed(this, lost)
        }
    }

    private fun handle(payload: Payload) {
        when (payload) {
            is Payload.ConnectionRequest -> listener.onConnectionRequest(this, payload)
            is Payload.ConnectionAccepted -> listener.onConnectionAccepted(this, payload)
            is Payload.ConnectionRejected -> listener.onConnectionRejected(this)
            // Chat payloads count only once both sides have accepted the link.
            is Payload.TextMessage -> if (isConnected()) listener.onTextMessage(this, payload)
            is Payload.FileHeader -> if (isConnected()) startIncoming(payload)
            is Payload.FileChunk -> appendIncoming(payload)
            is Payload.FileStatus -> transferCallback.onFileStatus(payload.id, payload.code)
            is Payload.Delivered -> deliveryHandler.onDelivered(payload.uid)
            is Payload.Seen -> transferCallback.onSeen()
            is Payload.Cancel -> if (!abortIncoming(payload.id, Payload.TransferStatusCode.CANCELLED)) {
                // A Cancel whose id matches no incoming file is passed on to transferCallback
                // instead.
                transferCallback.onTransferCancelled(payload.id)
            }
            is DeleteRequest -> if (payload.isResponse) {
                deleteResponseHandler.onDeleteResponse(payload)
            } else {
                listener.onDeleteRequest(this, payload)
            }
            is Payload.Disconnect -> Unit
        }
    }

    /** Writes one payload to the partner; false when the link is broken. */
    fun write(payload: Payload): Boolean = synchronized(output) {
        // Holding output's lock keeps payloads from different threads from interleaving on the
        // stream; once closed is set, every write fails at once.
        if (closed) {
            return false
        }
        try {
            payload.write(output)
            true
        } catch (e: IOException) {
            false
        }
    }

    /** Ends the link from this side; no listener is told. */
    fun close() {
        closed = true
        closeSocket()
        // Closing the socket ends a read blocked in run, and closed is set first so that run does
        // not call the listener.
        interrupt()
        cancelIncoming()
    }

    /** Drops the file the partner is sending; returns it, or null when none runs. */
    fun cancelIncoming(): TransferSession? = synchronized(fileLock) {
        // Neither the partner nor fileListener is told here; the session comes back marked
        // cancelledHere and CANCELLED for the caller to report.
        val session = incoming ?: return null
        discardIncoming()
        session.cancelledHere = true
        session.status = Payload.TransferStatusCode.CANCELLED
        session
    }

    private fun closeSocket() {
        try {
            socket.close()
        } catch (e: IOException) {
            // Already closed.
        }
    }

    private fun startIncoming(header: Payload.FileHeader) {
        synchronized(fileLock) {
            // A new header replaces any file still being received; the old temporary file is
            // deleted without any report.
            discardIncoming()
            // File(...).name keeps only the last path component of the sent name, so a/b/c.txt is
            // stored as c.txt.
            val session = TransferSession(
                header.id,
                File(header.fileName).name,
                header.fileSize,
                header.messageType,
                false
            )
            // Prefixing the transfer id keeps two files with the same name apart in the temporary
            // folder, e.g. 7_photo.jpg.
            val file = File(tempDirectory, header.id.toString() + "_" + session.fileName)
            incoming = session
            incomingPercent = -1L
            try {
                // The result of mkdirs is not checked; a missing folder surfaces as the
                // IOException from FileOutputStream below.
                tempDirectory.mkdirs()
                incomingStream = FileOutputStream(file)
                incomingFile = file
            } catch (e: IOException) {
                failIncoming(session)
                return
            }
            fileListener.onReceiveStarted(session)
            // A zero or negative size completes at once, which clears incoming and keeps
            // appendIncoming from dividing by a zero fileSize.
            if (session.fileSize <= 0L) {
                finishIncoming(session)
            }
        }
    }

    private fun appendIncoming(chunk: Payload.FileChunk) {
        synchronized(fileLock) {
            // Chunks of a cancelled or refused file are dropped.
            val session = incoming ?: return
            try {
                incomingStream?.write(chunk.data)
            } catch (e: IOException) {
                failIncoming(session)
                return
            }
            session.bytes += chunk.data.size
            // >= also finishes the file when the partner sends more bytes than it declared.
            if (session.bytes >= session.fileSize) {
                finishIncoming(session)
            } else {
                // Whole percent, e.g. 2,500 of 10,000 bytes gives 25; progress is reported only
                // when this value changes, not for every chunk.
                val percent = session.bytes * 100 / session.fileSize
                if (percent != incomingPercent) {
                    incomingPercent = percent
                    fileListener.onReceiveProgress(session)
                }
            }
        }
    }

    // The complete file moves from the temporary folder into the media folder.
    private fun finishIncoming(session: TransferSession) {
        // Called only with fileLock held, from startIncoming and appendIncoming.
        val temp = incomingFile
        val target: File
        try {
            incomingStream?.close()
            target = mediaFile(session.fileName)
            // When renameTo fails, for example across file systems, the file is copied and the
            // temporary copy deleted; mediaFile picked a name not yet in use, so copyTo has no
            // existing target to refuse.
            if (temp != null && !temp.renameTo(target)) {
                temp.copyTo(target)
                temp.delete()
            }
        } catch (e: IOException) {
            failIncoming(session)
            return
        }
        // The fields are cleared without deleting anything, because the temporary file has been
        // moved or copied away.
        incoming = null
        incomingStream = null
        incomingFile = null
        session.status = Payload.TransferStatusCode.OK
        // The sender is told OK before fileListener learns of the stored file.
        write(Payload.FileStatus(session.id, Payload.TransferStatusCode.OK))
        fileListener.onReceiveFinished(session, target)
    }

    // The file could not be stored here: the sender learns it and the rest is dropped.
    private fun failIncoming(session: TransferSession) {
        // Also runs with fileLock held; the partial temporary file is deleted before the sender is
        // told UNABLE_TO_RECEIVE.
        discardIncoming()
        session.status = Payload.TransferStatusCode.UNABLE_TO_RECEIVE
        write(Payload.FileStatus(session.id, Payload.TransferStatusCode.UNABLE_TO_RECEIVE))
        fileListener.onReceiveFailed(session)
    }

    // Stops the incoming file id (any, when id is null); false when no such file runs.
    private fun abortIncoming(id: Long?, status: Payload.TransferStatusCode): Boolean {
        synchronized(fileLock) {
            val session = incoming ?: return false
            // A Cancel for another id leaves the current file running.
            if (id != null && session.id != id) {
                return false
            }
            discardIncoming()
            session.status = status
            // Unlike cancelIncoming, this path reports to fileListener with the given status.
            fileListener.onReceiveFailed(session)
            return true
        }
    }

    private fun discardIncoming() {
        try {
            incomingStream?.close()
        } catch (e: IOException) {
            // Nothing more is written to it.
        }
        // A false result from delete is ignored.
        incomingFile?.delete()
        incoming = null
        incomingStream = null
        incomingFile = null
    }

    // A free name in the media folder: "name (1).ext" when "name.ext" is taken.
    private fun mediaFile(name: String): File {
        val folder = File(getStorageDirectory(), getMediaFolderName())
        folder.mkdirs()
        val dot = name.lastIndexOf('.')
        // dot > 0 keeps a leading dot in the base, so .nomedia gets its number after the whole
        // name, while archive.tar.gz splits into archive.tar and .gz.
        val base = if (dot > 0) name.substring(0, dot) else name
        val extension = if (dot > 0) name.substring(dot) else ""
        var file = File(folder, name)
        var number = 1
        // Counts up until a name is free, e.g. with photo.jpg and photo (1).jpg both taken the
        // result is photo (2).jpg.
        while (file.exists()) {
            file = File(folder, "$base ($number)$extension")
            number++
        }
        return file
    }
}
