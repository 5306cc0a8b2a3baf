/*
 * Singleton callback that does nothing when invoked, for optional action slots.
 */
package com.privitra.btchat.activities

object NoOpAction : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
