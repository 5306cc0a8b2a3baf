/*
 * Singleton Int callback that discards every value it receives.
 */
package com.privitra.btchat.activities

object ValueChangeHandler : (Int) -> Unit {
    override fun invoke(value: Int) {
        // No operation
    }
}
