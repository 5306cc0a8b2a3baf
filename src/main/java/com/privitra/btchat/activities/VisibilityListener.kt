/*
 * Animator listener that applies a target visibility: GONE is set only when the animation ends,
 * and VISIBLE only when it is cancelled. Other values and the start callback change nothing.
 */
package com.privitra.btchat.activities

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

class VisibilityListener(private val visibility: Int) : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) {
        // Do nothing
    }

    override fun onAnimationEnd(view: View) {
        if (visibility == View.GONE) {
            view.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(view: View) {
        if (visibility == View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }
}
