// Stand-in for com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter (library
// com.timehop.stickyheadersrecyclerview:library, served only for the old support RecyclerView).
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Supplies the header of each adapter position; positions with the same header id share one header. */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
