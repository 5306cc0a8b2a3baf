/*
 * Compares two conversation items only by whether their search name equals the fixed query.
 */
package app.chat.adapter;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import models.ConversationItem;

// Orders conversations whose search name equals the query first.
public final class SearchComparator<T> implements Comparator {
    final String query;

    public SearchComparator(String query) {
        this.query = query;
    }

    @Override
    public final int compare(Object first, Object second) {
        // compareValues orders false before true. Passing second's match before first's therefore
        // puts matches first: first matching and second not gives compareValues(false, true),
        // which is negative.
        return ComparisonsKt.compareValues(Intrinsics.areEqual(((ConversationItem) second).getSearchName(), this.query), Intrinsics.areEqual(((ConversationItem) first).getSearchName(), this.query));
    }
}
