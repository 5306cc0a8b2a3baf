package app.bluetooth.chat;

import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation;
import com.privitra.btchat.datalayers.roomdatabase.tables.ConversationWithMessages;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * These are Kotlin suspend functions seen from Java. Each returns either its result or the
 * coroutine suspension marker, and then resumes through the continuation.
 */
public interface ConversationRepository {


    // --- Suspending DB operations ---

    Object saveConversation(Conversation conversation,
                            Continuation<? super Unit> continuation);

    Object getAllConversations(Continuation<? super List<ConversationWithMessages>> container);

    Object findConversation(String deviceAddress,
                            Continuation<? super Conversation> container);

    Object deleteConversation(final String id, final Continuation<? super Unit> container);

    Object existsById(long messageId, Continuation<? super Boolean> container);
}
