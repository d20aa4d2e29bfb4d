/*
 * Stand-in for the support library's GridLayoutManager (android.support.v7.widget): keeps its
 * span count; RecyclerView lays its rows out one per line, as a grid of one span does.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }
}
