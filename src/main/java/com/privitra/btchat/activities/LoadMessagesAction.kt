/*
 * Deletes one message. The database removal runs on an IO coroutine, while the adapter update and
 * the empty-state refresh run straight away on the calling thread without waiting for the delete.
 */
package com.privitra.btchat.activities

import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import models.MessageItem
import repository.MessagesRepository

class LoadMessagesAction(
    private val activity: ChatActivity,
    private val message: MessageItem
) : () -> Unit {
    override fun invoke() {
        CoroutineScope(Dispatchers.IO).launch {
            MessagesRepository.getInstance(AppDatabase.getInstance(activity))
                .removeMessage(message.id)
        }
        activity.chatAdapter.removeMessageById(message.id)
        activity.updateEmptyState()
    }
}
