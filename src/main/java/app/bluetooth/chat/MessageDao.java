package app.bluetooth.chat;

import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * These are Kotlin suspend functions called from Java. The Object return is either the result or
 * the suspension marker.
 */
public interface MessageDao {

    Object insertMessage(ChatMessage message, Continuation<? super Unit> container);

    Object getMessagesForConversation(String conversationId, Continuation<? super List<ChatMessage>> container);

    Object deleteMessagesForConversation(String id, Continuation<? super Unit> container);

    Object insertMessages(List<ChatMessage> messages, Continuation<? super Unit> container);
}
