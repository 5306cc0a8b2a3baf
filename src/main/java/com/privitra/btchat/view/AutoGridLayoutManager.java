/*
 * Grid layout manager that recomputes its span count on every layout pass, fitting as many
 * fixed-size cells across the padded space as possible. It starts with one span. It keeps the last
 * count whenever itemWidth is zero or the view has no size yet.
 */
package com.privitra.btchat.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class AutoGridLayoutManager extends GridLayoutManager {
    private int itemWidth;

    public AutoGridLayoutManager(Context context, int itemWidth) {
        super(context, 1);
        this.itemWidth = itemWidth;
        boolean valid;
        if (itemWidth < 0) {
            valid = false;
        } else {
            valid = true;
        }
        if (valid) {
            return;
        }
        throw new IllegalArgumentException("itemWidth must be >= 0".toString());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        if (itemWidth > 0 && width > 0 && height > 0) {
            // Fit as many spans as the available space along the orientation allows
            int orientation = getOrientation();
            int totalSpace;
            if (orientation == LinearLayoutManager.VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // Integer division rounds down and the count never drops below one. For example, width
            // 1080 with 20 px padding per side and itemWidth 250 gives 1040 / 250 = 4 spans.
            int spanCount = Math.max(1, totalSpace / itemWidth);
            setSpanCount(spanCount);
        }
        super.onLayoutChildren(recycler, state);
    }
}
