/*
 * Stand-in for the support library's FragmentStatePagerAdapter (android.support.v4.app): each page
 * is a fragment made by getItem and shown in the pager through the FragmentManager.
 */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page state is not saved, unlike the library.
        Fragment fragment = getItem(position);
        fragmentManager.show(container, fragment);
        return fragment;
    }
}
