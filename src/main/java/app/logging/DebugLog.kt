/*
 * Sends debug text to Log.d; @JvmStatic lets Java call it statically.
 */
package app.logging

import android.util.Log

/**
 * Debug log wrapper used by the helpers.
 */
object DebugLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
