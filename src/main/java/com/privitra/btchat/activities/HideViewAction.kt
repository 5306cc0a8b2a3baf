/*
 * Action that hides ChatActivity's image preview by setting it to GONE.
 */
package com.privitra.btchat.activities

import android.view.View

class HideViewAction(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.clImagePreview.visibility = View.GONE
    }
}
