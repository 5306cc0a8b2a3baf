/*
 * Shows or hides the view it is attached to, following the vertical nested scrolls of a sibling
 * list, and fires a callback when the list comes back to the bottom. scrolledUp is shared by the
 * layout pass, the scroll callback and resetScroll. button is taken from whichever callback sees
 * the child first, so resetScroll can reach it.
 */
package com.privitra.btchat.utils.extensions

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Behavior for the chat's go-down button. It follows the nested scrolling of the reverse-laid-out
 * chat list (newest message at the bottom): the button shows while the list is scrolled up and
 * hides at the bottom, where the listener also fires. It hides with INVISIBLE, because a GONE
 * child gets no nested-scroll callbacks from CoordinatorLayout.
 */
class ScrollAwareBehavior(context: Context) : CoordinatorLayout.Behavior<View>() {
    /**
     * True while the last nested scroll left the list able to scroll further toward the newest
     * message.
     */
    private var scrolledUp = false
    private var button: View? = null
    private var onScrolledToBottom: (() -> Unit)? = null

    fun setOnScrolledToBottomListener(listener: () -> Unit) {
        onScrolledToBottom = listener
    }

    fun isScrolledUp(): Boolean {
        return scrolledUp
    }

    /**
     * Does not fire onScrolledToBottom. Before the first layout or scroll, button is still null
     * and only the flag changes.
     */
    fun resetScroll() {
        scrolledUp = false
        button?.visibility = View.INVISIBLE
    }

    /**
     * Runs after every layout and restores the visibility that scrolledUp calls for. Returning
     * false leaves positioning to CoordinatorLayout.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        button = child
        child.visibility = if (scrolledUp) View.VISIBLE else View.INVISIBLE
        return false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Only vertical scrolls are followed; returning false for any other kind means
        // onNestedScroll is not called for it.
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        button = child
        // The list can still scroll down (toward the newest message) only while it is scrolled up.
        val up = target.canScrollVertically(1)
        // The listener fires only on the change from scrolled up to the bottom. With scrolledUp
        // true and the list at its end, it fires once and scrolledUp becomes false, so further
        // scrolls at the bottom do not fire it again.
        if (up) {
            child.visibility = View.VISIBLE
        } else {
            child.visibility = View.INVISIBLE
            if (scrolledUp) onScrolledToBottom?.invoke()
        }
        scrolledUp = up
    }
}
