/*
 * Runnable that scrolls a MyRecyclerView by one step per run, then reposts itself on the view's
 * handler after the view's delay.
 */
package com.privitra.btchat.view;

// Keeps scrolling the list up or down while auto-scrolling is active.
public final class AutoScroller implements Runnable {
    final MyRecyclerView recyclerView;

    AutoScroller(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        int dy = 0;
        // Upward wins when both flags are set. With neither set, run returns without reposting,
        // which ends the loop.
        if (MyRecyclerView.isAutoScrollingUp(recyclerView)) {
            dy = -MyRecyclerView.getAutoScrollStep(recyclerView);
            recyclerView.scrollBy(0, dy);
        } else if (MyRecyclerView.isAutoScrollingDown(recyclerView)) {
            dy = MyRecyclerView.getAutoScrollStep(recyclerView);
            recyclerView.scrollBy(0, dy);
        } else {
            return;
        }

        MyRecyclerView.getAutoScrollHandler(recyclerView).postDelayed(this, MyRecyclerView.getAutoScrollDelay(recyclerView));
    }
}
