package app.value;

import app.callback.ActionCallback;

/**
 * Combines a value source and an action callback of the same type.
 */
public interface ValueProvider<V> extends ValueSource<V>, ActionCallback<V> {
    V get();
}
