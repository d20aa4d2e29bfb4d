/*
 * Stand-in for the support library's FragmentManager (android.support.v4.app): keeps the
 * fragments shown in the activity's container views and passes the activity's lifecycle on to
 * them.
 */
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity activity;
    private final ArrayList<Fragment> shown = new ArrayList<>();
    private boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this, activity);
    }

    public Fragment findFragmentById(int id) {
        for (Fragment fragment : shown) {
            if (fragment.container.getId() == id) {
                return fragment;
            }
        }
        return null;
    }

    /** Takes out the fragment shown in container, then builds the new one's view there. */
    void show(ViewGroup container, Fragment fragment) {
        remove(container);
        fragment.activity = activity;
        fragment.container = container;
        // Unlike the support library, the fragment gets no onAttach, onActivityCreated or onStart
        // here; only onCreate, onCreateView, onViewCreated and, while resumed, onResume are
        // called.
        fragment.onCreate(null);
        fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        shown.add(fragment);
        if (fragment.view != null) {
            container.addView(fragment.view);
            fragment.onViewCreated(fragment.view, null);
        }
        if (resumed) {
            fragment.onResume();
        }
    }

    /** Also takes out the fragments shown inside the removed one's view, such as pager pages. */
    private void remove(ViewGroup container) {
        for (Fragment fragment : new ArrayList<>(shown)) {
            if (fragment.container == container && shown.remove(fragment)) {
                if (resumed) {
                    // A removed fragment gets only onPause and onDestroy, not the library's
                    // onStop, onDestroyView and onDetach.
                    fragment.onPause();
                }
                fragment.onDestroy();
                container.removeView(fragment.view);
                for (Fragment inner : new ArrayList<>(shown)) {
                    if (isInside(inner.container, fragment.view)) {
                        remove(inner.container);
                    }
                }
            }
        }
    }

    private static boolean isInside(View view, View ancestor) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return view == ancestor;
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(shown)) {
            fragment.onResume();
        }
    }

    void dispatchPause() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(shown)) {
            fragment.onPause();
        }
    }

    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(shown)) {
            fragment.onDestroy();
        }
        shown.clear();
    }
}
