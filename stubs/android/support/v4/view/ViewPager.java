/*
 * Stand-in for the support library's ViewPager (android.support.v4.view): shows the adapter's
 * page for the current item, one page at a time.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new adapter rebuilds the pages from it, starting at the first. */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        if (adapter.getCount() > 0) {
            adapter.instantiateItem(this, currentItem);
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        // Rebuilds the page even when item is already current.
        adapter.instantiateItem(this, item);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Only the current page is built, whatever the limit. */
    public void setOffscreenPageLimit(int limit) {
    }
}
