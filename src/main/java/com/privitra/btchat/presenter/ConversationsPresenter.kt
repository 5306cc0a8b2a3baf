/*
 * Drives the conversation list screen from the chat connection and the stored conversations. The
 * lifecycle hooks set the order of work: ON_CREATE shows the user's profile, ON_START subscribes
 * stateListener, reads whether a connection attempt is already running and reloads the list,
 * ON_STOP unsubscribes and ON_DESTROY cancels every coroutine still loading or deleting. The
 * outgoing flag is shared between the ON_START hook and stateListener, so only a connection this
 * side asked for opens the chat when it succeeds. Accepting or rejecting an incoming request first
 * dismisses its notification, then passes the answer to the connection.
 */
package com.privitra.btchat.presenter

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.bluetooth.chat.ChatConnection
import app.bluetooth.chat.ConversationEvents
import app.bluetooth.chat.DeviceListView
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import com.privitra.btchat.datalayers.roomdatabase.tables.ConversationWithMessages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import models.ConversationItem
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository
import utils.NotificationHelper
import java.io.File

/**
 * Conversation list and connection requests for the screens other than the chat. It listens to
 * the connection while the screen is started.
 */
class ConversationsPresenter(
    private val view: DeviceListView,
    private val connection: ChatConnection,
    private val conversations: ConversationsRepository,
    private val messages: MessagesRepository,
    settings: PreferencesRepository,
    private val notifications: NotificationHelper
) : LifecycleEventObserver {

    /**
     * Coroutines here resume on the main thread, so the view calls that follow repository calls
     * run there. SupervisorJob keeps one failed load or delete from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Set while our own connection request is under way, so its success opens the chat.
    private var outgoing = false

    /**
     * Registered as a lifecycle observer, this is the only place stateListener is added or
     * removed, so connection events reach the presenter only between ON_START and ON_STOP.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> loadUserProfile()
            Lifecycle.Event.ON_START -> {
                connection.addStateListener(stateListener)
                // Re-read on every start, because onConnecting and onRequestSent may have fired
                // while stateListener was removed. A connect that began elsewhere and is still
                // running will therefore open the chat here once it succeeds.
                outgoing = connection.isConnecting()
                loadConversations()
            }

            Lifecycle.Event.ON_STOP -> connection.removeStateListener(stateListener)
            // Cancels the scope for good; a load or delete launched after this never runs.
            Lifecycle.Event.ON_DESTROY -> scope.cancel()
            else -> {}
        }
    }

    fun prepareConnection() {
        connection.startListening()
    }

    fun loadUserProfile() {
        view.showUserProfile(notifications.getUserName(), notifications.getUserColor())
    }

    fun acceptConnection(conversation: ConversationItem) {
        view.dismissConnectionNotification()
        // The device is looked up by the item's stored address. Calling connect on the device that
        // asked is how the connection accepts a pending request from it.
        connection.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(conversation.address))
    }

    fun rejectConnection() {
        view.dismissConnectionNotification()
        connection.disconnect()
    }

    fun disconnect() {
        connection.disconnect()
    }

    /**
     * Steps run in order in one coroutine: rows, then messages, then the launcher shortcut, then a
     * reload, so the reloaded list no longer holds the conversation.
     */
    fun deleteConversation(address: String) {
        scope.launch {
            conversations.deleteConversation(address)
            messages.deleteMessagesForConversation(address)
            view.removeShortcut(address)
            loadConversations()
        }
    }

    /**
     * Empty string rather than null when nothing is connected or the link has no partner yet, so
     * showConnectedAddress always gets a value.
     */
    private fun connectedAddress(): String =
        (if (connection.isConnected()) connection.conversation?.address else null) ?: ""

    private fun loadConversations() {
        scope.launch {
            val list = conversations.getAllConversations().map { toConversationItem(it) }
            // The link is pinned only when its conversation is listed.
            val linked = connectedAddress().takeIf { address -> list.any { it.address == address } } ?: ""
            // An empty list shows the empty state instead of the list; the pinned address is only
            // passed with a non-empty list.
            if (list.isEmpty()) view.showNoConversations() else view.showConversations(list, linked)
        }
    }

    // The messages come newest first.
    private fun toConversationItem(item: ConversationWithMessages): ConversationItem {
        val conversation = item.conversation
        // Since the messages come newest first, last is the newest message. A conversation with no
        // messages gets a null preview and a null date.
        val last = item.messages.firstOrNull()
        // The preview is the message text, or the file's name when the text is empty: a message
        // with empty text and filePath /x/photo.jpg previews as photo.jpg. The unread count covers
        // partner messages not yet seen here; own messages never count.
        return ConversationItem(
            conversation.address,
            conversation.deviceName,
            conversation.displayName,
            conversation.color,
            last?.let { message -> message.text.ifEmpty { message.filePath?.let { File(it).name } ?: "" } },
            conversation.deviceName,
            item.messages.count { !it.own && !it.seenHere },
            last?.date
        )
    }

    /**
     * An item with no preview, unread count or date, used for a request or link partner whose
     * messages are not loaded.
     */
    private fun toConversationItem(conversation: Conversation): ConversationItem = ConversationItem(
        conversation.address, conversation.deviceName, conversation.displayName, conversation.color
    )

    private val stateListener = object : ConversationEvents {
        override fun onConnecting() {
            outgoing = true
        }

        override fun onRequestSent() {
            outgoing = true
        }

        // Every successful connection clears the request banner and notification and updates the
        // pinned address, whoever started it.
        override fun onConnected(device: BluetoothDevice?) {
            view.hideConnectionRequest()
            view.dismissConnectionNotification()
            view.showConnectedAddress(connectedAddress())
            val partner = connection.conversation
            // Only a connection this side started opens the chat; an accepted incoming request
            // just updates the pinned address. outgoing is cleared either way, so the next success
            // starts from false.
            if (outgoing && partner != null) view.openLinkedChat(toConversationItem(partner))
            outgoing = false
        }

        override fun onRequestReceived(conversation: Conversation) {
            view.showConnectionRequest(toConversationItem(conversation))
        }

        override fun onRequestCancelled() {
            outgoing = false
            view.hideConnectionRequest()
            view.dismissConnectionNotification()
        }

        override fun onConnectFailed() {
            outgoing = false
        }

        // Each way the link ends re-reads the address. That address is empty by then if the
        // connection no longer reports itself connected.
        override fun onConnectionLost() = view.showConnectedAddress(connectedAddress())

        override fun onPartnerDisconnected() = view.showConnectedAddress(connectedAddress())

        override fun onDisconnected() = view.showConnectedAddress(connectedAddress())

        override fun onServiceLost() = view.showServiceLost()

        // A conversation removed through the connection triggers a full reload rather than
        // removing one item.
        override fun onConversationDeleted(conversation: Conversation?) = loadConversations()
    }
}
