/*
 * Owns the single chat link with a partner phone and the state machine around it. Both the accept
 * thread on the RFCOMM server socket and connect open a ConnectionSession, and its callbacks move
 * state through requests and answers. Every state change happens under the controller's lock and
 * is checked against link by identity, so callbacks from a session that has been replaced are
 * dropped. Writes to the partner are queued on one thread and database work runs on the IO
 * dispatcher; listener calls in this class go through the main dispatcher. Text, files, delete
 * requests and seen acks from the partner become database rows, broadcasts and notifications.
 */
package connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import app.bluetooth.chat.ChatConnection
import app.bluetooth.chat.ChatObserver
import app.bluetooth.chat.ConversationEvents
import app.bluetooth.chat.ConversationRepository
import app.bluetooth.chat.ConversationShortcuts
import app.bluetooth.chat.MessageEventListener
import app.bluetooth.chat.TransferProgressListener
import app.dialogs.getStorageDirectory
import com.privitra.btchat.R
import com.privitra.btchat.application.BaseApplication
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import enums.MessageType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payloads.DeleteRequest
import payloads.Payload
import payloads.Payload.TransferStatusCode
import payloads.TransferSession
import providers.ShortcutProvider
import repository.ConversationsRepository
import repository.MessagesRepository
import utils.NotificationHelper
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/**
 * The app's one Bluetooth chat connection. It listens for partners on an RFCOMM server socket,
 * connects to paired devices, runs the link's ConnectionSession and turns what the partner sends
 * into database rows, listener callbacks (on the main thread) and notifications.
 */
class ConnectionController private constructor(context: Context) : ChatConnection, CoroutineScope {

    /**
     * Dialling side: NONE, CONNECTING once connect starts, WAITING_ANSWER once the socket is open
     * and the request is on its way, CONNECTED on acceptance. Listening side: NONE, INCOMING on an
     * accepted socket, REQUEST_RECEIVED on the partner's request, CONNECTED when connect is called
     * for that device. detachLink returns any state to NONE.
     */
    private enum class State { NONE, CONNECTING, WAITING_ANSWER, INCOMING, REQUEST_RECEIVED, CONNECTED }

    /** Picture size of a file; 0 x 0 when it is neither an image nor a video. */
    class FileInfo(val width: Int, val height: Int)

    val appContext: Context = context.applicationContext
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

    // Every write to the partner goes through this one thread, so payloads never interleave.
    private val writeDispatcher = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "bt-write").apply { isDaemon = true }
    }.asCoroutineDispatcher()

    /**
     * SupervisorJob keeps one failing launch from cancelling the others. Plain launch calls in
     * this class default to the main thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + mainDispatcher

    private val database = AppDatabase.getInstance(appContext)
    val conversationRepository: ConversationRepository = ConversationsRepository.getInstance(database)
    val messageDao: MessagesRepository = MessagesRepository.getInstance(database)
    val notificationHelper: NotificationHelper = NotificationHelper.getInstance(appContext)
    val shortcuts: ConversationShortcuts = ShortcutProvider.getInstance(appContext)
    /**
     * TransferManager gets the controller itself, so it shares these listener sets and
     * dispatchers.
     */
    val transferManager = TransferManager(this)

    // History of the message notification, cleared when the chat comes on screen.
    val messages: MutableList<NotificationCompat.MessagingStyle.Message> = CopyOnWriteArrayList()

    // The user of this phone, as the message notification names him.
    val person: Person
        get() = Person.Builder().setName(notificationHelper.getUserName()).build()

    /**
     * Non-null exactly while the server accepts; isReady reports this, and acceptLoop compares
     * against it to learn whether it was stopped.
     */
    var serverSocket: BluetoothServerSocket? = null
        private set
    var socket: BluetoothSocket? = null
        private set
    /**
     * Set to the dialled address as soon as connect starts, and replaced with the remote device's
     * address and name when a link opens.
     */
    var connectionInfo = ConnectionInfo(null, null)
        private set

    /**
     * Written only under the controller's lock; it is volatile so that isConnected and
     * isConnecting can read it without the lock.
     */
    @Volatile
    private var state = State.NONE

    /**
     * The current session. Session callbacks compare their thread against it by identity and
     * ignore themselves when they no longer match.
     */
    @Volatile
    private var link: ConnectionSession? = null

    /**
     * Partner of the link or of the pending request; it stays null until the partner's request or
     * answer names it.
     */
    @Volatile
    private var conversation: Conversation? = null

    /**
     * The last transfer started in either direction, returned by getSession.
     */
    @Volatile
    private var transfer: TransferSession? = null

    /**
     * Non-null from sendFile until sendFileBody finishes, which stops a second file from starting
     * meanwhile.
     */
    @Volatile
    private var outgoing: TransferSession? = null

    /**
     * Completed by the partner's status or cancel, by a local cancel, or with ERROR when the link
     * is detached; sendFileBody waits on it after the last chunk.
     */
    @Volatile
    private var statusWaiter: CompletableDeferred<TransferStatusCode>? = null

    /**
     * Status of the last finished transfer, compared by supportsStatus.
     */
    @Volatile
    private var lastStatus: TransferStatusCode? = null

    private val observers = CopyOnWriteArraySet<ChatObserver>()
    internal val messageListeners = CopyOnWriteArraySet<MessageEventListener>()
    internal val progressListeners = CopyOnWriteArraySet<TransferProgressListener>()
    private val stateListeners = CopyOnWriteArraySet<ConversationEvents>()

    /**
     * Looked up on each use; it is null when the device has no Bluetooth service.
     */
    private val bluetoothAdapter: BluetoothAdapter?
        get() = appContext.getSystemService(BluetoothManager::class.java)?.adapter

    // -------------------------
    // Connection lifecycle
    // -------------------------

    override fun startListening() {
        // Starts a server only when none is running, unlike startServer, which always replaces it.
        if (serverSocket == null) {
            startServer()
        }
    }

    override fun startServer() {
        // The old server is closed first, so its accept loop sees serverSocket change and exits.
        stopListening()
        val server = try {
            bluetoothAdapter?.listenUsingRfcommWithServiceRecord(SERVICE_NAME, APP_UUID)
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
        // No adapter, no permission or an I/O error all leave no server and are reported as
        // onServiceLost.
        if (server == null) {
            notifyState { it.onServiceLost() }
            return
        }
        serverSocket = server
        // The accept loop blocks in accept, so it gets its own daemon thread, which does not keep
        // the process alive.
        Thread({ acceptLoop(server) }, "bt-accept").apply { isDaemon = true }.start()
    }

    override fun stopListening() {
        val server = serverSocket ?: return
        // Cleared before close so that acceptLoop, when accept throws, can tell a deliberate stop
        // from a failure.
        serverSocket = null
        try {
            server.close()
        } catch (e: IOException) {
            // Already closed.
        }
    }

    override fun release() {
        // Only an idle controller stops listening; an open or pending link keeps the server
        // running.
        if (state == State.NONE) {
            stopListening()
        }
    }

    override fun isReady(): Boolean = serverSocket != null

    override fun isConnected(): Boolean = state == State.CONNECTED

    override fun isConnecting(): Boolean =
        state == State.CONNECTING || state == State.WAITING_ANSWER

    private fun acceptLoop(server: BluetoothServerSocket) {
        // accept blocks until a partner connects, and an IOException (including the one close
        // causes) ends the loop.
        while (serverSocket === server) {
            val accepted = try {
                server.accept()
            } catch (e: IOException) {
                null
            } ?: break
            // A busy controller answers with ConnectionRejected on the write thread and closes the
            // socket, so the accept loop goes straight back to accept.
            if (!openIncoming(accepted)) {
                // Busy with another partner: the newcomer is turned away.
                launch(writeDispatcher) {
                    try {
                        Payload.ConnectionRejected().write(DataOutputStream(accepted.outputStream))
                        accepted.close()
                    } catch (e: IOException) {
                        // It left already.
                    }
                }
            }
        }
        // The server socket failed without stopListening().
        if (serverSocket === server) {
            // Reached only when the server failed on its own, since stopListening had not cleared
            // serverSocket.
            serverSocket = null
            notifyState { it.onServiceLost() }
        }
    }

    /**
     * Synchronized with connect and the session callbacks, so an incoming socket and an outgoing
     * connect cannot both claim NONE.
     */
    @Synchronized
    private fun openIncoming(accepted: BluetoothSocket): Boolean {
        if (state != State.NONE) {
            return false
        }
        state = State.INCOMING
        openLink(accepted)
        return true
    }

    /**
     * Called with the lock held. The device name falls back to the address, and conversation is
     * reset until the partner's request or answer names it.
     */
    private fun openLink(socket: BluetoothSocket): ConnectionSession {
        val device = socket.remoteDevice
        val info = ConnectionInfo(device?.address, device?.name ?: device?.address)
        connectionInfo = info
        conversation = null
        this.socket = socket
        val session = ConnectionSession(
            socket,
            info,
            linkListener,
            File(getStorageDirectory(), ".temp"),
            fileEvents,
            transferCallback,
            this,
            DeliveryHandler(this),
            DeleteResponseHandler(this)
        )
        link = session
        session.start()
        return session
    }

    /**
     * Accepts the pending request of device, or opens a link to it and asks the partner for a
     * chat.
     */
    override fun connect(device: BluetoothDevice) {
        // Example: in REQUEST_RECEIVED for address A, connect(A) moves to CONNECTED and accepts.
        // connect(B) in that state, or any call while dialling or connected, returns without doing
        // anything.
        val accepting = synchronized(this) {
            when {
                state == State.REQUEST_RECEIVED && device.address == connectionInfo.address -> {
                    state = State.CONNECTED
                    true
                }
                state == State.NONE -> {
                    state = State.CONNECTING
                    // The device being dialled, until the link names it.
                    connectionInfo = ConnectionInfo(device.address, null)
                    false
                }
                else -> return
            }
        }
        if (accepting) {
            val session = link ?: return
            // Acceptance goes out on the write thread, while onLinkConnected saves the
            // conversation that onConnectionRequest built.
            launch(writeDispatcher) {
                session.write(
                    Payload.ConnectionAccepted(notificationHelper.getUserName(), notificationHelper.getUserColor())
                )
            }
            onLinkConnected()
            return
        }
        notifyState { it.onConnecting() }
        // The blocking RFCOMM connect runs on the IO dispatcher, outside the lock.
        launch(ioDispatcher) {
            var socket: BluetoothSocket? = null
            try {
                socket = device.createRfcommSocketToServiceRecord(APP_UUID)
                socket.connect()
            } catch (e: IOException) {
                // The partner is out of reach or does not run the chat.
                closeQuietly(socket)
                socket = null
            }
            val connected = socket
            val session = synchronized(this@ConnectionController) {
                // disconnect meanwhile reset state, so the freshly opened socket is closed and
                // nobody is told again.
                if (state != State.CONNECTING) {
                    // disconnect() came first.
                    closeQuietly(connected)
                    return@launch
                }
                // A failed socket returns state to NONE inside the lock, before listeners hear
                // onConnectFailed.
                if (connected == null) {
                    state = State.NONE
                    null
                } else {
                    state = State.WAITING_ANSWER
                    openLink(connected)
                }
            }
            if (session == null) {
                notifyState { it.onConnectFailed() }
                return@launch
            }
            // Listeners hear onRequestSent only after the request write has returned.
            withContext(writeDispatcher) {
                session.write(
                    Payload.ConnectionRequest(notificationHelper.getUserName(), notificationHelper.getUserColor())
                )
            }
            notifyState { it.onRequestSent() }
        }
    }

    /** Rejects a pending request, stops a connection attempt or ends the link. */
    override fun disconnect() {
        val previous: State
        val session: ConnectionSession?
        synchronized(this) {
            // The state before the reset picks the last payload and the events to send.
            previous = state
            if (previous == State.NONE) {
                return
            }
            session = detachLink()
        }
        if (session != null) {
            // Example: a pending request from the partner gets ConnectionRejected, while a link or
            // an awaited answer gets Disconnect. While still dialling there is no session yet, so
            // only the listeners are told, and the dialling coroutine closes its own socket.
            val last = if (previous == State.REQUEST_RECEIVED) Payload.ConnectionRejected() else Payload.Disconnect()
            launch(writeDispatcher) {
                // Write and close run in order on the write thread, so the close comes after every
                // write queued earlier.
                session.write(last)
                session.close()
            }
            stopIncoming(session)
        }
        launch(mainDispatcher) {
            if (previous == State.REQUEST_RECEIVED) {
                notificationHelper.dismissConnectionNotification()
            }
            stateListeners.forEach { it.onDisconnected() }
        }
    }

    // Forgets the link; its thread no longer reaches the listeners. Call under the lock.
    private fun detachLink(): ConnectionSession? {
        // Clearing link is what makes later callbacks from this session fail the identity check.
        val session = link
        link = null
        socket = null
        conversation = null
        state = State.NONE
        // A file on its way out ends with the link.
        statusWaiter?.complete(TransferStatusCode.ERROR)
        return session
    }

    // A file that was coming in over a link this phone closed.
    private fun stopIncoming(session: ConnectionSession) {
        // cancelIncoming returns null when nothing is coming in, and then the transfer UI is left
        // alone.
        val incoming = session.cancelIncoming() ?: return
        lastStatus = incoming.status
        launch(mainDispatcher) {
            transferManager.stopTransfer()
            notificationHelper.dismissNotification()
        }
    }

    // Both sides accepted: the partner's conversation is saved before anyone hears of it.
    private fun onLinkConnected() {
        // Nothing is saved or announced without a named partner. The device is read before the
        // launch, because detachLink may clear socket at any time.
        val current = conversation ?: return
        val device = socket?.remoteDevice
        launch(ioDispatcher) {
            // The row is written before onConnected, so listeners that reload conversations see
            // it.
            conversationRepository.saveConversation(current)
            withContext(mainDispatcher) {
                notificationHelper.dismissConnectionNotification()
                stateListeners.forEach { it.onConnected(device) }
            }
        }
    }

    private val linkListener = object : ConnectionListener {

        override fun onConnectionRequest(thread: ConnectionThread, request: Payload.ConnectionRequest) {
            val asking = synchronized(this@ConnectionController) {
                // A request is honoured only from the current link, and only while it is an
                // unanswered incoming socket; a repeated request is ignored.
                if (thread !== link || state != State.INCOMING) {
                    return
                }
                state = State.REQUEST_RECEIVED
                // Built and stored under the lock, so connect(A) and onLinkConnected find this
                // conversation.
                Conversation(
                    connectionInfo.address ?: "",
                    connectionInfo.deviceName ?: "",
                    request.displayName,
                    request.color
                ).also { conversation = it }
            }
            launch(mainDispatcher) {
                stateListeners.forEach { it.onRequestReceived(asking) }
                // The notification is skipped when the asker's chat is already on screen;
                // listeners are told either way.
                if (!isChatOnScreen(asking.address)) {
                    notificationHelper.showConnectionNotification(asking)
                }
            }
        }

        override fun onConnectionAccepted(thread: ConnectionThread, accepted: Payload.ConnectionAccepted) {
            synchronized(this@ConnectionController) {
                // An answer counts only while this side is waiting for one on the same link.
                if (thread !== link || state != State.WAITING_ANSWER) {
                    return
                }
                state = State.CONNECTED
                conversation = Conversation(
                    connectionInfo.address ?: "",
                    connectionInfo.deviceName ?: "",
                    accepted.displayName,
                    accepted.color
                )
            }
            onLinkConnected()
        }

        override fun onConnectionRejected(thread: ConnectionThread) {
            // A rejection ends the link in any state, including a busy partner turning away a
            // request.
            synchronized(this@ConnectionController) {
                if (thread !== link) {
                    return
                }
                detachLink()
            }
            // Closed here because detachLink only forgets the session.
            thread.close()
            notifyState { it.onRequestCancelled() }
        }

        override fun onTextMessage(thread: ConnectionThread, message: Payload.TextMessage) {
            if (thread === link) {
                receiveText(thread as ConnectionSession, message)
            }
        }

        override fun onDeleteRequest(thread: ConnectionThread, request: DeleteRequest) {
            if (thread === link) {
                deleteForPartner(thread as ConnectionSession, request)
            }
        }

        override fun onConnectionClosed(thread: ConnectionThread, lost: Boolean) {
            // The state before detaching picks the event: CONNECTED reports lost or partner
            // disconnected, REQUEST_RECEIVED also removes the request notification, and any
            // earlier stage reports onRequestCancelled.
            val previous = synchronized(this@ConnectionController) {
                if (thread !== link) {
                    return
                }
                val before = state
                detachLink()
                before
            }
            when (previous) {
                State.CONNECTED -> notifyState { if (lost) it.onConnectionLost() else it.onPartnerDisconnected() }
                State.REQUEST_RECEIVED -> launch(mainDispatcher) {
                    notificationHelper.dismissConnectionNotification()
                    stateListeners.forEach { it.onRequestCancelled() }
                }
                else -> notifyState { it.onRequestCancelled() }
            }
        }
    }

    // -------------------------
    // Messaging
    // -------------------------

    override fun sendMessage(message: String) {
        // Needs an open, connected link with a known address; otherwise the text is dropped
        // without a callback.
        val session = link ?: return
        val address = connectionInfo.address ?: return
        if (!isConnected()) {
            return
        }
        launch(ioDispatcher) {
            val row = ChatMessage(
                deviceAddress = address,
                date = System.currentTimeMillis(),
                own = true,
                text = message
            )
            // The row is stored before the write, and removed again if the write fails, so a
            // failed send leaves no row and listeners get onMessageSendFailed with its uid.
            messageDao.insertMessage(row)
            val sent = withContext(writeDispatcher) {
                session.write(Payload.TextMessage(row.uid, row.date, row.text))
            }
            if (sent) {
                // A sent message joins the notification history under this phone's user, so the
                // conversation there reads in order.
                messages.add(NotificationCompat.MessagingStyle.Message(row.text, row.date, person))
            } else {
                messageDao.removeMessage(row.uid)
            }
            withContext(mainDispatcher) {
                if (sent) {
                    transferManager.updateMessage(row)
                } else {
                    messageListeners.forEach { it.onMessageSendFailed(row.uid) }
                }
            }
        }
    }

    private fun receiveText(session: ConnectionSession, payload: Payload.TextMessage) {
        val address = connectionInfo.address ?: return
        launch(ioDispatcher) {
            // Read once and used for the seen flag, the Seen ack and the notification, so all
            // three agree.
            val onScreen = isChatOnScreen(address)
            // The sender's date is kept, so both phones can name this message.
            val message = ChatMessage(
                deviceAddress = address,
                date = payload.date,
                own = false,
                text = payload.text,
                seenHere = onScreen
            )
            messageDao.insertMessage(message)
            withContext(writeDispatcher) {
                // Delivered carries the partner's uid back. Seen follows only when the chat is
                // open here.
                session.write(Payload.Delivered(payload.uid))
                if (onScreen) {
                    session.write(Payload.Seen())
                }
            }
            withContext(mainDispatcher) {
                transferManager.addMessage(message)
                val current = conversation
                if (current != null) {
                    // The launcher shortcut is refreshed for each incoming text while a partner is
                    // named.
                    shortcuts.addShortcut(address, current.deviceName, current.color)
                }
            }
            notifyIncoming(message, payload.text, onScreen)
        }
    }

    // Adds a partner's message to the notification history and shows it, unless its chat is open.
    private suspend fun notifyIncoming(message: ChatMessage, text: CharSequence, onScreen: Boolean) {
        // Nothing is added while no partner is named or while the chat is on screen, so the
        // history holds only messages not yet seen.
        val current = conversation ?: return
        if (onScreen) {
            return
        }
        val sender = Person.Builder().setName(current.displayName).setKey(current.address).build()
        messages.add(NotificationCompat.MessagingStyle.Message(text, message.date, sender))
        withContext(mainDispatcher) {
            notificationHelper.showMessageNotification(current, messages, person)
        }
    }

    /**
     * False when the application instance or its chatAddress is null.
     */
    private fun isChatOnScreen(address: String): Boolean =
        address == BaseApplication.instance?.chatAddress

    override fun sendFile(file: File, type: MessageType) {
        val session = link ?: return
        val address = connectionInfo.address ?: return
        // A second file is refused while one is still on its way out.
        if (!isConnected() || outgoing != null) {
            return
        }
        // The id is also the message date both phones keep.
        val sending = TransferSession(System.currentTimeMillis(), file.name, file.length(), type, true)
        val waiter = CompletableDeferred<TransferStatusCode>()
        // outgoing, statusWaiter and transfer are set before the launch, so isSending is already
        // true when this returns.
        outgoing = sending
        statusWaiter = waiter
        transfer = sending
        launch(ioDispatcher) {
            sendFileBody(session, sending, waiter, file, address)
        }
    }

    private suspend fun sendFileBody(
        session: ConnectionSession,
        sending: TransferSession,
        waiter: CompletableDeferred<TransferStatusCode>,
        file: File,
        address: String
    ) {
        // A missing file skips the header and ends straight away as FILE_NOT_EXIST.
        if (!file.exists()) {
            sending.status = TransferStatusCode.FILE_NOT_EXIST
        } else {
            // Progress goes to the main thread without holding up the transfer.
            launch(mainDispatcher) { transferManager.startSend() }
            var sent = withContext(writeDispatcher) {
                session.write(
                    Payload.FileHeader(sending.id, sending.messageType, sending.fileName, sending.fileSize)
                )
            }
            FileInputStream(file).use { input ->
                val buffer = ByteArray(Payload.CHUNK_SIZE)
                // Starts at -1 so the first chunk always posts. Example: with fileSize 1000, a
                // 250-byte chunk gives 25, and repeated values are skipped. An empty file reads -1
                // at once and never reaches the division.
                var percent = -1L
                // The loop stops when a write fails, when a status has arrived (a cancel or
                // refusal), or when the waiter was completed by a detach.
                while (sent && sending.status == null && !waiter.isCompleted) {
                    val count = input.read(buffer)
                    if (count < 0) {
                        break
                    }
                    // The buffer is reused on each read, so each chunk gets its own copy of
                    // exactly count bytes.
                    sent = withContext(writeDispatcher) { session.write(Payload.FileChunk(buffer.copyOf(count))) }
                    sending.bytes += count
                    val now = sending.bytes * 100 / sending.fileSize
                    if (now != percent) {
                        percent = now
                        val bytes = sending.bytes
                        launch(mainDispatcher) { transferManager.sendProgress(bytes, sending.fileSize) }
                    }
                }
            }
            if (sending.status == null) {
                // The partner answers once the last chunk is in.
                sending.status = if (sent) waiter.await() else TransferStatusCode.ERROR
            }
        }
        val code = sending.status
        // outgoing and statusWaiter are cleared before the result is handled, so isSending is
        // already false while the UI reacts.
        lastStatus = code
        outgoing = null
        statusWaiter = null
        when (code) {
            TransferStatusCode.OK -> {
                // The message date is the transfer id the partner also keeps, so both phones name
                // the file by the same date.
                val message = ChatMessage(
                    deviceAddress = address,
                    date = sending.id,
                    own = true,
                    text = sending.fileName,
                    delivered = true,
                    messageType = sending.messageType,
                    filePath = file.absolutePath
                )
                SendFinishedCoroutine(this, file.absolutePath, message, sending.messageType).run()
            }
            TransferStatusCode.CANCELLED -> withContext(mainDispatcher) {
                // cancelledHere tells a cancel made on this phone from one made by the partner,
                // and each gets its own transfer call.
                if (sending.cancelledHere) transferManager.stopTransfer() else transferManager.cancelTransfer()
                notificationHelper.dismissNotification()
            }
            else -> withContext(mainDispatcher) { SendFailedCoroutine(this@ConnectionController).run() }
        }
    }

    /** Stops the running file transfer, either way, and tells the partner. */
    override fun cancelTransfer() {
        // Works in both directions on the current link: an unfinished outgoing file is marked
        // cancelled, which stops the sending loop and wakes its waiter, and an incoming one is
        // stopped.
        val session = link ?: return
        val sending = outgoing
        if (sending != null && sending.status == null) {
            sending.cancelledHere = true
            sending.status = TransferStatusCode.CANCELLED
            statusWaiter?.complete(TransferStatusCode.CANCELLED)
            launch(writeDispatcher) { session.write(Payload.Cancel(sending.id)) }
        }
        // Nothing more happens when no file is coming in.
        val incoming = session.cancelIncoming() ?: return
        lastStatus = incoming.status
        launch(writeDispatcher) { session.write(Payload.Cancel(incoming.id)) }
        launch(mainDispatcher) {
            transferManager.stopTransfer()
            notificationHelper.dismissNotification()
        }
    }

    override fun isSending(): Boolean = outgoing != null

    /**
     * Compares with the status of the last finished transfer only.
     */
    override fun supportsStatus(status: TransferStatusCode): Boolean = lastStatus == status

    /** Delete for everyone: asks the partner to delete its copy of own message messageId. */
    override fun deleteForEveryone(messageId: Long) {
        val session = link ?: return
        val address = connectionInfo.address ?: return
        if (!isConnected()) {
            return
        }
        launch(ioDispatcher) {
            // Only own messages can be deleted for everyone; a missing or partner-sent id sends
            // nothing.
            val message = messageDao.getMessages(address).firstOrNull { it.uid == messageId && it.own }
                ?: return@launch
            withContext(writeDispatcher) {
                session.write(DeleteRequest(message.uid, message.date, true))
            }
        }
    }

    // The partner deleted its message for everyone: the copy here goes too, and the partner hears
    // whether it did. The answer reaches DeleteResponseHandler there.
    private fun deleteForPartner(session: ConnectionSession, request: DeleteRequest) {
        // The message is matched by date, since ids differ between phones. Example: the partner
        // deletes its own message, so isFromMe is true and the copy here has own false, which
        // meets own != isFromMe.
        val address = connectionInfo.address ?: return
        launch(ioDispatcher) {
            val message = messageDao.getMessages(address)
                .firstOrNull { it.own != request.isFromMe && it.date == request.date }
            if (message != null) {
                messageDao.removeMessage(message.uid)
                withContext(mainDispatcher) {
                    val intent = Intent("DELETE_REQUEST")
                    intent.putExtra("DELETE_MESSAGE_FROM_UID", true)
                    intent.putExtra("DELETE_MESSAGE_UID", message.uid)
                    appContext.sendBroadcast(intent)
                }
            }
            withContext(writeDispatcher) {
                // The answer goes out even when nothing matched, with false as the result.
                session.write(DeleteRequest(request.uid, request.date, message != null, true))
            }
        }
    }

    /** The open chat is on screen: its messages count as seen here, and the partner is told. */
    override fun markChatSeen() {
        // Clears the notification history even when no chat is connected. The Seen ack goes out
        // only when the open chat's partner is the one linked.
        val address = BaseApplication.instance?.chatAddress ?: return
        messages.clear()
        val session = if (isConnected() && address == connectionInfo.address) link else null
        launch(ioDispatcher) {
            messageDao.getMessages(address).filter { !it.own && !it.seenHere }.forEach {
                it.seenHere = true
                messageDao.insertMessage(it)
            }
            if (session != null) {
                withContext(writeDispatcher) { session.write(Payload.Seen()) }
            }
        }
    }

    // The partner has seen what it received: own messages are marked seen there.
    private fun markSeenThere() {
        val address = connectionInfo.address ?: return
        launch(ioDispatcher) {
            // A seen ack also marks the message delivered, in case its Delivered ack never
            // arrived.
            val seen = messageDao.getMessages(address).filter { it.own && !it.seenThere }
            seen.forEach {
                it.seenThere = true
                it.delivered = true
                messageDao.insertMessage(it)
            }
            withContext(mainDispatcher) {
                // Listeners get onMessageRead once for each message that changed, after all rows
                // are saved.
                seen.forEach { message -> messageListeners.forEach { it.onMessageRead(message) } }
            }
        }
    }

    /** A delivery ack for own message id, once the message is known to still exist. */
    suspend fun markDelivered(exists: Boolean, id: Long) {
        // The address is read at the time of the call, so an ack arriving after the link ends
        // changes nothing.
        val address = connectionInfo.address
        if (!exists || address == null) {
            return
        }
        val message = messageDao.getMessages(address).firstOrNull { it.uid == id } ?: return
        message.delivered = true
        messageDao.insertMessage(message)
        withContext(mainDispatcher) {
            messageListeners.forEach { it.onMessageAcked(id) }
        }
    }

    private val transferCallback = object : TransferCallback {
        override fun onFileStatus(id: Long, code: TransferStatusCode) {
            val sending = outgoing ?: return
            // Only the first status for the current outgoing id counts; later ones and stale ids
            // are ignored.
            if (sending.id == id && sending.status == null) {
                // A refusal can come before the last chunk: the sending loop stops on it.
                sending.status = code
                statusWaiter?.complete(code)
            }
        }

        override fun onTransferCancelled(id: Long) {
            val sending = outgoing ?: return
            // Handled like a status of CANCELLED from the partner; cancelledHere stays false.
            if (sending.id == id && sending.status == null) {
                sending.status = TransferStatusCode.CANCELLED
                statusWaiter?.complete(TransferStatusCode.CANCELLED)
            }
        }

        override fun onSeen() {
            markSeenThere()
        }
    }

    private val fileEvents = object : FileEventsListener {
        override fun onReceiveStarted(session: TransferSession) {
            transfer = session
            launch(mainDispatcher) { ReceiveStartedCoroutine(this@ConnectionController).run(session) }
        }

        override fun onReceiveProgress(session: TransferSession) {
            // bytes is copied now, because the session keeps counting while the main thread
            // catches up.
            val progress = session.bytes
            launch(mainDispatcher) { ReceiveProgressCoroutine(this@ConnectionController).run(progress, session) }
        }

        override fun onReceiveFinished(session: TransferSession, file: File) {
            // The status is recorded before the address check, so supportsStatus reflects the file
            // even if the link ended.
            lastStatus = session.status
            val address = connectionInfo.address ?: return
            // The link is captured now, so the Seen ack goes to the session that delivered the
            // file.
            val current = link
            launch(ioDispatcher) {
                val onScreen = isChatOnScreen(address)
                val message = ChatMessage(
                    deviceAddress = address,
                    date = session.id,
                    own = false,
                    text = session.fileName,
                    seenHere = onScreen,
                    messageType = session.messageType,
                    filePath = file.absolutePath
                )
                ReceiveFinishedCoroutine(this@ConnectionController, file.absolutePath, message, address).run()
                if (onScreen && current != null) {
                    withContext(writeDispatcher) { current.write(Payload.Seen()) }
                }
                notifyIncoming(message, getNotificationText(session.messageType), onScreen)
            }
        }

        override fun onReceiveFailed(session: TransferSession) {
            lastStatus = session.status
            launch(mainDispatcher) { ReceiveFailedCoroutine(this@ConnectionController).run() }
        }
    }

    override fun getSession(): TransferSession? = transfer

    // -------------------------
    // Conversation management
    // -------------------------

    /** The partner of the link, or of the pending request. */
    override fun getConversation(): Conversation? = conversation

    fun currentConversation(): Conversation? = conversation

    /**
     * The when covers every MessageType, so each file kind gets its own notification text.
     */
    fun getNotificationText(type: MessageType): CharSequence = appContext.getString(
        when (type) {
            MessageType.IMAGE -> R.string.content_image
            MessageType.VIDEO -> R.string.content_video
            MessageType.AUDIO -> R.string.content_audio
            MessageType.DOC -> R.string.content_document
        }
    )

    /**
     * Tries image bounds first without decoding pixels; a null path or an unreadable image gives 0
     * x 0 before the video check.
     */
    fun readFileInfo(path: String?): FileInfo {
        if (path == null) {
            return FileInfo(0, 0)
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth > 0 && options.outHeight > 0) {
            return FileInfo(options.outWidth, options.outHeight)
        }
        // Only a path whose name maps to a video/ content type is opened as media; any other kind
        // of file is 0 x 0.
        if (URLConnection.guessContentTypeFromName(path)?.startsWith("video/") != true) {
            return FileInfo(0, 0)
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            FileInfo(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            )
        } catch (e: RuntimeException) {
            // Not a readable video.
            FileInfo(0, 0)
        } finally {
            // Released in every case, including the error path.
            retriever.release()
        }
    }

    // -------------------------
    // Observers
    // -------------------------

    override fun addObserver(observer: ChatObserver) {
        observers.add(observer)
    }

    override fun removeObserver(observer: ChatObserver) {
        observers.remove(observer)
    }

    override fun addMessageListener(listener: MessageEventListener) {
        messageListeners.add(listener)
    }

    override fun removeMessageListener(listener: MessageEventListener) {
        messageListeners.remove(listener)
    }

    override fun addProgressListener(listener: TransferProgressListener) {
        progressListeners.add(listener)
    }

    override fun removeProgressListener(listener: TransferProgressListener) {
        progressListeners.remove(listener)
    }

    override fun addStateListener(listener: ConversationEvents) {
        stateListeners.add(listener)
    }

    override fun removeStateListener(listener: ConversationEvents) {
        stateListeners.remove(listener)
    }

    /**
     * Listener calls are always posted to the main dispatcher, even when the event comes from a
     * session or IO thread.
     */
    private fun notifyState(event: (ConversationEvents) -> Unit) {
        launch(mainDispatcher) { stateListeners.forEach(event) }
    }

    private fun closeQuietly(socket: BluetoothSocket?) {
        try {
            socket?.close()
        } catch (e: IOException) {
            // Already closed.
        }
    }

    companion object {
        /** The app's RFCOMM service; both phones run this app. */
        @JvmField
        val APP_UUID: UUID = UUID.fromString("8b3e1f52-6c0d-4a97-b2e4-5d71c9a0f368")

        /**
         * The SDP record name published with APP_UUID; the dialling side finds the service by the
         * UUID alone.
         */
        const val SERVICE_NAME = "BluetoothChat"

        @Volatile
        private var instance: ConnectionController? = null

        /**
         * The check repeats inside the lock, so two threads calling at once create only one
         * controller.
         */
        @JvmStatic
        fun getInstance(context: Context): ConnectionController =
            // One controller per application; a new application (a test) gets a new one.
            instance?.takeIf { it.appContext === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { it.appContext === context.applicationContext }
                    ?: ConnectionController(context).also { instance = it }
            }
    }
}
