/*
 * Adapts a MyRecyclerView to the ScrollDelegate interface by forwarding each call to a static
 * accessor on that view. It reads the view's delay, speed and host, and writes its offset.
 */
package com.privitra.btchat.view;

public final class MyRecyclerViewDelegate implements MyRecyclerView.ScrollDelegate {
    final MyRecyclerView view;

    MyRecyclerViewDelegate(MyRecyclerView view) {
        this.view = view;
    }

    @Override
    public long getDelay() {
        long result = MyRecyclerView.getScrollDelay(view);
        return result;
    }

    @Override
    public void setOffset(float offset) {
        MyRecyclerView.setScrollOffset(view, offset);
    }

    @Override
    public float getSpeed() {
        float result = MyRecyclerView.getScrollSpeed(view);
        return result;
    }

    @Override
    public MyRecyclerView.ScrollHost getHost() {
        MyRecyclerView.ScrollHost result = MyRecyclerView.getScrollHost(view);
        return result;
    }
}
