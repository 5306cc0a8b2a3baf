package app.bluetooth.chat;

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage;

import app.chat.adapter.MediaAdapter;

/**
 * Every callback gets a MediaAdapter.MediaViewHolder. Only the sent and failed callbacks also get
 * the ChatMessage.
 */
public interface MessageStatusListener {
    void onMessageSent(ChatMessage message, MediaAdapter.MediaViewHolder holder);
    void onMessageFailed(ChatMessage message, MediaAdapter.MediaViewHolder holder);
    void onAllUpdated(MediaAdapter.MediaViewHolder holder);
    void onUpdateCancelled(MediaAdapter.MediaViewHolder holder);
}
