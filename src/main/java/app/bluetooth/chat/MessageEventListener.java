/*
 * Gets message events; received and read messages carry a full ChatMessage, while ack, failure and
 * delete pass only its id.
 */
package app.bluetooth.chat;

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage;

public interface MessageEventListener {
    void onMessageReceived(ChatMessage message);

    void onMessageAcked(long messageId);
    void onMessageSendFailed(long messageId);
    void onMessageRead(ChatMessage message);

    void onMessageDeleted(long messageId);

    void onMessagesChanged();
}
