/*
 * Stand-in for the support library's FragmentTransaction (android.support.v4.app): the replace
 * asked for is carried out on commit.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final FragmentActivity activity;
    private int containerViewId;
    private Fragment fragment;

    FragmentTransaction(FragmentManager manager, FragmentActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        this.containerViewId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    /**
     * Runs at once; the library's commit is scheduled.
     */
    public int commit() {
        manager.show((ViewGroup) activity.findViewById(containerViewId), fragment);
        return 0;
    }
}
