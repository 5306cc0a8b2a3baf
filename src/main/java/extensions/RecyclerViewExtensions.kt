/*
 * Registers an anonymous scroll listener that is not returned, so it cannot be removed later. The
 * scroll deltas are ignored.
 */
package extensions

import androidx.recyclerview.widget.RecyclerView

/**
 * Runs action on every scroll of this list.
 */
fun RecyclerView.onScroll(action: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            action()
        }
    })
}
