/*
 * Stand-in for the support library's Fragment (android.support.v4.app), which no registry here
 * serves: a piece of an activity's screen that FragmentManager shows in a container view.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;
    ViewGroup container;
    View view;

    public FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    public final String getString(int resId) {
        return activity.getString(resId);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
