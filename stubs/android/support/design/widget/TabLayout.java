/*
 * Stand-in for the support library's TabLayout (android.support.design.widget): a row of tabs,
 * one per page title of a ViewPager; a tap opens that page and marks its tab selected.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selection follows only taps on a tab; the library's TabLayout also follows page changes made
     * on the pager.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    /** The selected tab is drawn white on dark blue, the others dark on light blue. */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : Color.rgb(13, 42, 84));
            tab.setBackgroundColor(i == position ? Color.rgb(21, 101, 192) : Color.rgb(187, 222, 251));
        }
    }
}
