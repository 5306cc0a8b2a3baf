/*
 * Reacts to connection events by alternating a counter shared through BaseActivity.Companion,
 * setting the returning-from-background flag on every second connect.
 */
package com.privitra.btchat.application;

import base.BaseActivity;

import app.bluetooth.chat.ConnectionStateListener;

public final class BackgroundTimer implements ConnectionStateListener {
    BackgroundTimer() {
    }

    @Override
    public void onConnected() {
        BaseActivity.Companion counter = BaseActivity.Companion;
        int newCount;
        // Trace: counter 0 becomes 1. The next call sees 1, sets the flag and stores 0, so the
        // cycle restarts.
        if (counter.getCounter() > 0) {
            counter.setReturningFromBackground(true);
            newCount = 0;
        } else {
            newCount = counter.getCounter() + 1;
        }
        counter.setCounter(newCount);
    }

    @Override
    public void onDisconnected() {
    }
}
