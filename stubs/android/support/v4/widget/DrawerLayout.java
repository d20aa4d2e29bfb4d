/*
 * Stand-in for the support library's DrawerLayout (android.support.v4.widget): the child with
 * layout_gravity start is the drawer, hidden until openDrawer shows it over the content.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    private View drawer;
    private DrawerListener listener;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            int gravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START) {
                drawer = getChildAt(i);
                drawer.setVisibility(GONE);
            }
        }
    }

    public void setDrawerLockMode(int lockMode) {
        // No swipe gesture here, so there is nothing for a lock mode to lock.
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Gravity is ignored: the one start drawer shows at once, without the library's slide.
     */
    public void openDrawer(int gravity) {
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawers() {
        if (isDrawerOpen(Gravity.START)) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public boolean isDrawerOpen(int drawerGravity) {
        return drawer.getVisibility() == VISIBLE;
    }
}
