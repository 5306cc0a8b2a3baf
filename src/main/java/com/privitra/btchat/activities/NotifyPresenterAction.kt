/*
 * Forwards deletion of one message to ChatActivity's presenter; nothing happens when the presenter
 * is null.
 */
package com.privitra.btchat.activities

import models.MessageItem

class NotifyPresenterAction(
    private val activity: ChatActivity,
    private val message: MessageItem
) : () -> Unit {
    override fun invoke() {
        activity.presenter?.deleteMessage(message)
    }
}
