/*
 * Stand-in for the support library's PagerAdapter (android.support.v4.view): the pages and
 * their titles that a ViewPager shows.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Shows the page at position inside container. */
    public abstract Object instantiateItem(ViewGroup container, int position);
}
