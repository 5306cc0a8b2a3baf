package com.privitra.btchat.view;

// Counts the bar down by one step per tick until it is cancelled or runs out.
public final class ProgressTicker implements Runnable {
    final ExpiringProgressBar bar;

    ProgressTicker(ExpiringProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // A cancelled bar, or one at zero, is not rescheduled, which ends the countdown loop.
        if (!ExpiringProgressBar.isFinished(bar) && ExpiringProgressBar.getRemaining(bar) > 0) {
            ExpiringProgressBar.setRemaining(bar, ExpiringProgressBar.getRemaining(bar) - 1);
            ExpiringProgressBar.setValue(bar, ExpiringProgressBar.getRemaining(bar));
            // Reposts itself before redrawing, so each run lowers value by exactly one.
            ExpiringProgressBar.getHandler(this.bar).postDelayed(this, ExpiringProgressBar.getTickDelay(bar));
            bar.invalidate();
        }
    }
}
