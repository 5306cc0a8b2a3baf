/*
 * Returns the extra under key when it is a String; a missing, null or non-String value yields
 * default.
 */
package com.privitra.btchat.activities

import androidx.appcompat.app.AppCompatActivity

class IntentExtraDefault(
    private val activity: AppCompatActivity,
    private val default: String?,
    private val key: String
) : () -> String? {
    override fun invoke(): String? {
        return activity.intent?.extras?.get(key) as? String ?: default
    }
}
