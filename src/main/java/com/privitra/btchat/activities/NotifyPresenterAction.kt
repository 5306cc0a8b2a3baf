package com.privitra.btchat.activities

import models.ChatMessage2

class NotifyPresenterAction(
    private val activity: ChatActivity,
    private val message: ChatMessage2
) : () -> Unit {
    override fun invoke() {
        // When presenter is null, nothing happens and no delete is requested.
        activity.presenter?.deleteMessage(message)
    }
}
