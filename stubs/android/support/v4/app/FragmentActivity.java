/*
 * Stand-in for the support library's FragmentActivity (android.support.v4.app): an Activity that
 * owns a FragmentManager and passes its resume, pause and destroy on to the fragments shown.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.dispatchPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatchDestroy();
    }
}
