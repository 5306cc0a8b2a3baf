/*
 * Function object that inflates ActivityChatBinding wherever a (LayoutInflater) -> binding factory
 * is expected.
 */
package com.privitra.btchat.activities

import android.view.LayoutInflater
import app.ui.binding.ActivityChatBinding

object ChatBindingInflater : (LayoutInflater) -> ActivityChatBinding {
    override fun invoke(inflater: LayoutInflater): ActivityChatBinding {
        return ActivityChatBinding.inflate(inflater)
    }
}
