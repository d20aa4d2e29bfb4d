/*
 * Stand-in for the support library's Toolbar (android.support.v7.widget): the framework's
 * Toolbar, holding the app's own buttons and title.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
