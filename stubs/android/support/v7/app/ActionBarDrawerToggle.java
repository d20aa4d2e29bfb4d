/*
 * Stand-in for the support library's ActionBarDrawerToggle (android.support.v7.app): a drawer
 * listener that subclasses override.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    /**
     * Every argument is ignored: unlike the library, no drawer icon or click handling is put on
     * the toolbar.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
