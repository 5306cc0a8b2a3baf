// Stand-in for com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration (library
// com.timehop.stickyheadersrecyclerview:library, served only for the old support RecyclerView).
// Vertical lists, plain or reverse layout: each header group gets its header above its top item, and the
// header of the topmost visible item stays pinned at the top until the next group's header pushes it up.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    // One header view per header id, created and bound once.
    private final Map<Long, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A negative header id still gets a header here; the library gives such items none.
        if (position == RecyclerView.NO_POSITION || !startsGroup(parent, position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Always a top inset here, even in a horizontal list, where the library puts the header at
        // the left.
        outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View top = null;
        int topPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || child.getBottom() <= parent.getPaddingTop()) {
                continue;
            }
            if (top == null || child.getTop() < top.getTop()) {
                top = child;
                topPosition = position;
            }
        }
        if (top == null) {
            return;
        }
        long topHeaderId = adapter.getHeaderId(topPosition);
        View sticky = getHeader(parent, topPosition);
        int stickyTop = parent.getPaddingTop();
        if (startsGroup(parent, topPosition)) {
            stickyTop = Math.max(stickyTop, top.getTop() - sticky.getHeight());
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (child == top || position == RecyclerView.NO_POSITION || !startsGroup(parent, position)) {
                continue;
            }
            View header = getHeader(parent, position);
            int headerTop = child.getTop() - header.getHeight();
            if (adapter.getHeaderId(position) != topHeaderId && headerTop < stickyTop + sticky.getHeight()
                    && headerTop >= top.getTop()) {
                stickyTop = Math.min(stickyTop, headerTop - sticky.getHeight());
            }
            drawHeader(canvas, parent, header, headerTop);
        }
        drawHeader(canvas, parent, sticky, stickyTop);
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }

    // The item drawn at the top of its group: the group's first position, or its last one in a reverse layout.
    private boolean startsGroup(RecyclerView parent, int position) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean reverse = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getReverseLayout();
        int neighbour = reverse ? position + 1 : position - 1;
        if (neighbour < 0 || neighbour >= parent.getAdapter().getItemCount()) {
            return true;
        }
        return adapter.getHeaderId(neighbour) != adapter.getHeaderId(position);
    }

    private View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headers.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            headers.put(headerId, header);
        }
        // Measured on every use, so a header made before the list had its width gets the right size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
