/*
 * Shared singleton no-argument action whose invocation has no effect.
 */
package com.privitra.btchat.activities

/** No-op action */
object EmptyAction : () -> Unit {
    override fun invoke() {}
}
