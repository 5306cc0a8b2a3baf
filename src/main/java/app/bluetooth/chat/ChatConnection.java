/*
 * Declares one Bluetooth chat link: calls to listen, connect, disconnect and release it, text and
 * file sending, and access to the transfer session and the Room conversation. It also keeps four
 * separate listener registries for chat, message, progress and state events. The interface fixes
 * no call order; implementations decide it.
 */
package app.bluetooth.chat;

import android.bluetooth.BluetoothDevice;

import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation;

import java.io.File;

import payloads.Payload.TransferStatusCode;
import payloads.TransferSession;

public interface ChatConnection {

    // -------------------------
    // Connection lifecycle
    // -------------------------
    void startListening();
    void stopListening();
    void connect(BluetoothDevice device);
    void disconnect();
    void release();
    void cancelTransfer();

    boolean isConnected();
    boolean isConnecting();
    boolean isReady();

    void startServer();
    // -------------------------
    // Messaging
    // -------------------------
    void sendMessage(String message);
    /**
     * The type argument is enums.MessageType, the same type that ChatView.startTransfer takes for
     * its message type.
     */
    void sendFile(File file, enums.MessageType type);
    boolean isSending();
    boolean supportsStatus(TransferStatusCode status);
    void deleteForEveryone(long messageId);
    void markChatSeen();
    TransferSession getSession();
    // -------------------------
    // Conversation management
    // -------------------------
    Conversation getConversation();

    // -------------------------
    // Observers
    // -------------------------
    void addObserver(ChatObserver observer);
    void removeObserver(ChatObserver observer);

    void addMessageListener(MessageEventListener listener);
    void removeMessageListener(MessageEventListener listener);

    void addProgressListener(TransferProgressListener listener);
    void removeProgressListener(TransferProgressListener listener);

    /**
     * State listeners get ConversationEvents callbacks, so this registry takes that type and not
     * ConnectionStateListener.
     */
    void addStateListener(ConversationEvents listener);
    void removeStateListener(ConversationEvents listener);
}
