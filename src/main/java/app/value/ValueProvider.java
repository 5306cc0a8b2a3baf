/*
 * Combines Supplier and Consumer, so one object both supplies and accepts a value.
 */
package app.value;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

public interface ValueProvider<V> extends Supplier<V>, Consumer<V> {
    V get();
}
