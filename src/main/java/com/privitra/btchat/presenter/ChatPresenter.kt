/*
 * Presenter for the chat screen of one device address, driven by the screen's lifecycle events.
 * Between ON_START and ON_STOP it registers three listeners on the shared ChatConnection. State
 * events go through updateState, which picks one banner from Bluetooth and connection state and
 * caches whether the link is with this device in linkedHere. The message and progress listeners
 * read that cached flag. Stored messages are loaded through the repositories on a main-thread
 * scope that ends at ON_DESTROY, and an image passes through previewImage before it is sent.
 */
package com.privitra.btchat.presenter

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.bluetooth.chat.ChatConnection
import app.bluetooth.chat.ChatView
import app.bluetooth.chat.ConversationEvents
import app.bluetooth.chat.DeviceManager
import app.bluetooth.chat.MessageEventListener
import app.bluetooth.chat.TransferProgressListener
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import connection.ConnectionController
import enums.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.MessageItem
import payloads.Payload
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository
import utils.MessageConverter
import java.io.File

/**
 * Drives the chat with one device: connection banner, messages and file transfers. It follows the
 * screen's lifecycle and listens to the connection only while the screen is started.
 */
class ChatPresenter(
    private val deviceAddress: String,
    private val view: ChatView,
    private val conversations: ConversationsRepository,
    private val messages: MessagesRepository,
    private val connection: ChatConnection,
    private val scanner: DeviceManager,
    private val settings: PreferencesRepository,
    private val converter: MessageConverter
) : LifecycleEventObserver {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. The scope is cancelled at
     * ON_DESTROY, so no coroutine from it reaches the view after that.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // The image shown in the preview card until it is sent or dropped.
    private var previewImage: File? = null
    /**
     * True only between ON_RESUME and ON_PAUSE, so messages are marked seen only while the chat is
     * actually in front.
     */
    private var resumed = false

    // Whether the link was with this chat's device, so its loss is reported here.
    private var linkedHere = false

    // Set when this screen asked for the link, so a refusal or failure is reported here.
    private var connectingHere = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // If no conversation is stored for the address, no name is shown.
            Lifecycle.Event.ON_CREATE -> {
                view.setBackgroundColor(settings.getChatBackgroundColor())
                scope.launch {
                    conversations.findConversation(deviceAddress)
                        ?.let { view.showDeviceName(it.displayName, it.deviceName) }
                }
            }

            // Listeners are added before the state is read, so a change that lands during
            // startListening still triggers updateState. Events missed while stopped are caught up
            // by the updateState call here.
            Lifecycle.Event.ON_START -> {
                connection.addStateListener(stateListener)
                connection.addMessageListener(messageListener)
                connection.addProgressListener(progressListener)
                if (scanner.isBluetoothEnabled() && !connection.isReady()) connection.startListening()
                updateState()
            }

            Lifecycle.Event.ON_RESUME -> {
                resumed = true
                view.cancelMessageNotification()
                // Only marks messages seen when the current link is with this chat's device.
                if (isLinkedHere()) connection.markChatSeen()
            }

            Lifecycle.Event.ON_PAUSE -> resumed = false
            Lifecycle.Event.ON_STOP -> {
                connection.removeStateListener(stateListener)
                connection.removeMessageListener(messageListener)
                connection.removeProgressListener(progressListener)
            }

            Lifecycle.Event.ON_DESTROY -> scope.cancel()
            else -> {}
        }
    }

    /**
     * Reads and converts on the IO dispatcher, then hands the list to the view back on the main
     * thread.
     */
    fun loadMessages() {
        scope.launch {
            val list = withContext(Dispatchers.IO) {
                converter.convert(messages.getMessages(deviceAddress))
            }
            view.showMessages(list)
        }
    }

    /**
     * Only an exact empty string is refused, so text such as " " is passed on to sendMessage.
     */
    fun sendMessage(text: String) {
        when {
            text.isEmpty() -> view.showEmptyMessageError()
            !isLinkedHere() -> view.showNotConnectedToSend()
            else -> connection.sendMessage(text)
        }
    }

    /** Images are previewed first; the other types are sent at once. */
    fun sendFile(file: File, type: MessageType) {
        if (type == MessageType.IMAGE) {
            previewImage = file
            view.showImagePreview(file.absolutePath)
        } else {
            send(file, type)
        }
    }

    fun sendPreviewImage() {
        // The preview is cleared before sending, so a second tap finds null and does nothing.
        val file = previewImage ?: return
        previewImage = null
        send(file, MessageType.IMAGE)
    }

    fun cancelPreviewImage() {
        previewImage = null
    }

    private fun send(file: File, type: MessageType) {
        if (isLinkedHere()) connection.sendFile(file, type) else view.showNotConnectedToSend()
    }

    /**
     * connectingHere is set before connect, so a refusal or failure reported by the connection is
     * attributed to this screen.
     */
    fun connect() {
        if (!scanner.isBluetoothEnabled()) {
            view.showBluetoothDisabled()
            return
        }
        val device: BluetoothDevice? = scanner.findDevice(deviceAddress)
        if (device == null) {
            view.showDeviceNotAvailable()
        } else {
            connectingHere = true
            connection.connect(device)
        }
    }

    fun reconnect() {
        connect()
    }

    fun disconnect() {
        connection.disconnect()
    }

    /**
     * Builds the device straight from the adapter by address, with no lookup through
     * scanner.findDevice as connect does.
     */
    fun acceptConnection() {
        connectingHere = true
        connection.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress))
    }

    fun rejectConnection() {
        connection.disconnect()
    }

    fun cancelConnection() {
        connection.disconnect()
    }

    fun cancelFileTransfer() {
        connection.cancelTransfer()
    }

    fun enableBluetooth() {
        view.requestEnableBluetooth()
    }

    fun onBluetoothEnabled() {
        prepareConnection()
    }

    fun onBluetoothNotEnabled() {
        view.showBluetoothRequired()
    }

    fun prepareConnection() {
        connection.startListening()
        updateState()
    }

    /**
     * Removes the row, then reloads the whole list so the view matches the database.
     */
    fun deleteMessage(message: MessageItem) {
        scope.launch {
            messages.removeMessage(message.id)
            loadMessages()
        }
    }

    /** Own messages only; the outcome comes back as the DELETE_REQUEST_RESPONCE broadcast. */
    fun deleteMessageForEveryone(message: MessageItem) {
        if (isLinkedHere()) connection.deleteForEveryone(message.id) else view.showNotConnectedToSend()
    }

    /** 0 image, 1 video, 2 audio, 3 document. */
    fun onFileTypeSelected(type: Int) {
        if (scanner.hasPermission()) view.openFilePicker(type) else view.showPermissionSettings()
    }

    private fun partner(): Conversation? = connection.conversation

    // Also a dial to this device started elsewhere (the scan screen).
    private fun isAttemptHere(): Boolean = connectingHere || partner()?.address == deviceAddress ||
        (connection as? ConnectionController)?.connectionInfo?.address == deviceAddress

    /**
     * Requires both an active link and a partner whose address is this chat's device. Being
     * connected to another device gives false.
     */
    private fun isLinkedHere(): Boolean =
        connection.isConnected() && partner()?.address == deviceAddress

    // Shows the banner for the current Bluetooth and connection state.
    private fun updateState() {
        // The branch order sets the priority. Bluetooth off beats everything, then a link here, a
        // link elsewhere, a dial for this device, and a pending request. For example, when
        // connected to another address the screen shows that device's name instead of a request.
        val partner = partner()
        linkedHere = isLinkedHere()
        when {
            !scanner.isBluetoothEnabled() -> {
                view.showBluetoothDisabled()
                view.showNotConnectedStatus()
            }

            linkedHere -> {
                view.hideStatusBanner()
                view.showConnectedStatus()
                // linkedHere is true only when partner's address matched, so partner is non-null
                // in this branch.
                view.showDeviceName(partner!!.displayName, partner.deviceName)
            }

            connection.isConnected() -> {
                // An empty name is shown when no partner is known.
                view.showConnectedToAnother(partner?.displayName ?: "")
                view.showNotConnectedStatus()
            }

            connection.isConnecting() && isAttemptHere() -> {
                view.showWaitingForDevice()
                view.showPendingStatus()
            }

            // A pending request from this device (e.g. the chat opened from its notification).
            partner?.address == deviceAddress -> view.showConnectionRequest(partner.displayName, partner.deviceName)

            else -> {
                view.showNotConnectedToDevice()
                view.showNotConnectedStatus()
            }
        }
    }

    private val stateListener = object : ConversationEvents {
        override fun onConnecting() = updateState()

        override fun onRequestSent() = updateState()

        // Clears any reconnect or lost dialog before redrawing, and marks messages seen only if
        // the new link is here and the screen is resumed.
        override fun onConnected(device: BluetoothDevice?) {
            connectingHere = false
            view.dismissReconnectDialog()
            view.dismissConnectionLostDialog()
            updateState()
            if (linkedHere && resumed) connection.markChatSeen()
        }

        override fun onRequestReceived(conversation: Conversation) {
            if (conversation.address == deviceAddress) view.showConnectionRequest(conversation.displayName, conversation.deviceName)
        }

        override fun onRequestCancelled() {
            // Reads connectingHere before clearing it, so only a request made from this screen
            // reports failure.
            if (connectingHere) view.showUnableToConnect()
            connectingHere = false
            updateState()
        }

        override fun onConnectFailed() {
            if (isAttemptHere()) view.showUnableToConnect()
            connectingHere = false
            updateState()
        }

        override fun onConnectionLost() {
            // linkedHere still holds its value from the previous updateState, so the loss is
            // reported only if the link was with this device. It is refreshed right after.
            if (linkedHere) view.showConnectionLost()
            updateState()
        }

        override fun onPartnerDisconnected() {
            if (linkedHere) view.showPartnerDisconnected()
            updateState()
        }

        override fun onDisconnected() {
            connectingHere = false
            updateState()
        }

        override fun onServiceLost() = view.showServiceLost()

        override fun onConversationDeleted(conversation: Conversation) {
            if (conversation.address == deviceAddress) {
                view.showDeviceName(conversation.displayName, conversation.deviceName)
            }
        }
    }

    private val messageListener = object : MessageEventListener {
        override fun onMessageReceived(message: ChatMessage) {
            // Events for other devices are ignored, since one connection serves every chat.
            if (message.deviceAddress != deviceAddress) return
            val item = converter.convert(message)
            if (message.own) {
                view.addMessage(item)
                // The input is cleared only for text messages; a file message leaves typed text in
                // place.
                if (message.messageType == null) view.clearMessageInput()
            } else {
                view.onMessageReceived(item)
                // Another device's incoming message never reaches here, so only this chat is
                // marked seen.
                if (resumed) connection.markChatSeen()
            }
        }

        // The list is reloaded so the delivery flag stored for the message is shown.
        override fun onMessageAcked(messageId: Long) = loadMessages()

        override fun onMessageSendFailed(messageId: Long) = view.showSendingFailed()

        override fun onMessageRead(message: ChatMessage) = loadMessages()

        // The row is taken off the list by the delete broadcasts the screen receives.
        override fun onMessageDeleted(messageId: Long) {}

        override fun onMessagesChanged() = loadMessages()
    }

    private val progressListener = object : TransferProgressListener {
        override fun onTransferStart() {
            // Without a current session there is nothing to describe, so the start is ignored.
            val session = connection.session ?: return
            if (linkedHere) {
                view.startTransfer(session.fileName, session.fileSize, ChatView.TransferType.SENDING, session.messageType)
            }
        }

        override fun onFileStarted(fileName: String, fileSize: Long) {
            val session = connection.session ?: return
            if (linkedHere) {
                view.startTransfer(fileName, fileSize, ChatView.TransferType.RECEIVING, session.messageType)
            }
        }

        override fun onBytesSent(bytesSent: Long, totalBytes: Long) {
            // Progress is only drawn when the transfer belongs to this chat's link.
            if (linkedHere) view.updateProgress(bytesSent, totalBytes)
        }

        override fun onBytesReceived(bytesRead: Long, totalBytes: Long) {
            if (linkedHere) view.updateProgress(bytesRead, totalBytes)
        }

        override fun onTransferComplete() = view.onTransferFinished()

        override fun onSendFinished(success: Boolean) {
            view.onTransferFinished()
            if (!success) {
                // Status codes are checked in order, so a missing file wins over the partner being
                // unable to receive.
                when {
                    connection.supportsStatus(Payload.TransferStatusCode.FILE_NOT_EXIST) -> view.showFileNotExist()
                    connection.supportsStatus(Payload.TransferStatusCode.UNABLE_TO_RECEIVE) -> view.showPartnerUnableToReceive()
                    else -> view.showFileTransferProblem()
                }
            }
        }

        override fun onTransferCancelled() {
            view.onTransferFinished()
            view.showPartnerCancelledTransfer()
        }

        override fun onTransferStopped() = view.onTransferFinished()

        // Left empty; the total comes in with onFileStarted and each progress update instead.
        override fun onTotalBytes(totalBytes: Long) {}
    }
}
