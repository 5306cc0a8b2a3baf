/*
 * Singleton () -> Unit that ignores every call, usable as a placeholder callback.
 */
package com.privitra.btchat.activities

object EmptyCallback : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
