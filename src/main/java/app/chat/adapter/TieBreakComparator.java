/*
 * Wraps a comparator and breaks its ties by timestamp, newest first.
 */
package app.chat.adapter;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import models.ConversationItem;

// On a tie of the wrapped comparator, orders by descending timestamp.
public final class TieBreakComparator<T> implements Comparator {
    final Comparator comparator;

    public TieBreakComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result = comparator.compare(first, second);
        // The arguments are reversed so the sort is descending. Timestamps 9 and 5 give first (5)
        // a positive result, so 9 goes ahead.
        return result == 0 ? ComparisonsKt.compareValues(((ConversationItem) second).getTimestamp(), ((ConversationItem) first).getTimestamp()) : result;
    }
}
