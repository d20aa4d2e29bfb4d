/*
 * Builds the main screen over two stored day readings and checks what the home page and the yearly
 * list show from them. The @Before method writes the readings through SpeedDatabaseHelper before
 * the activity exists, so each page loads them when created. The helpers read the visible list
 * rows and the three totals back as strings. The tests cover the day and month tabs, the
 * delete-all dialog, the yearly list and a page shown twice, all against the same two readings.
 */
package com.smart.internet.speed.meter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.internet.speed.meter.utility.SpeedDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void storeReadings() {
        SpeedDatabaseHelper db = new SpeedDatabaseHelper(app);
        db.openDatabase();
        // Readings are in thousands of bytes: 1500000 shows as "1.5 GB" and 2000 as "2 MB". The
        // two dates fall in different months and years, so every tab gets two rows.
        db.addDaySpeed("2025/11/30", "1500000", "0", "1500000");
        db.addDaySpeed("2026/12/01", "2000", "500000", "502000");
        // Closed before the activity is built, so the pages open the database with both rows
        // already written.
        db.close();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list's rows as "date mobile wifi total". */
    private String rows(View page) {
        ListView list = page.findViewById(R.id.recyclerView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so rows are read even when
            // the ListView has not laid them out.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.tvDate)).append(' ').append(text(row, R.id.tvMobile)).append(' ')
                    .append(text(row, R.id.tvWifi)).append(' ').append(text(row, R.id.tvTotal)).append('|');
        }
        return rows.toString();
    }

    private String totals(View page) {
        return text(page, R.id.tvMobile) + " " + text(page, R.id.tvWifi) + " " + text(page, R.id.tvTotal);
    }

    @Test
    public void dayAndMonthTabsListRowsNewestFirstWithTotals() {
        View page = main.findViewById(R.id.viewpager);
        // Rows are newest first, and the totals add both rows: mobile 1500000 + 2000 = 1502000
        // shows truncated as "1.5 GB", and the total 1500000 + 502000 = 2002000 as "2.0 GB".
        assertEquals("01 - Dec 2 MB 500 MB 502 MB|30 - Nov 1.5 GB 0 MB 1.5 GB|", rows(page));
        assertEquals("1.5 GB 500 MB 2.0 GB", totals(page));

        ViewGroup tabs = main.findViewById(R.id.tlCategory);
        assertEquals("Month", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the Month tab must both select it and reload the same list with month rows.
        tabs.getChildAt(1).performClick();
        assertEquals(true, tabs.getChildAt(1).isSelected());
        assertEquals("2026-Dec 2 MB 500 MB 502 MB|2025-Nov 1.5 GB 0 MB 1.5 GB|", rows(page));
        assertEquals("1.5 GB 500 MB 2.0 GB", totals(page));
    }

    private void deleteAnswering(int button) {
        main.findViewById(R.id.ibLRight1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Lets the work the dialog button posted run before the caller checks the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAllAsksAndYesClearsEverything() {
        deleteAnswering(DialogInterface.BUTTON_NEGATIVE);
        View page = main.findViewById(R.id.viewpager);
        assertEquals(2, ((ListView) page.findViewById(R.id.recyclerView)).getCount());

        deleteAnswering(DialogInterface.BUTTON_POSITIVE);
        // Yes must empty all three tables, show the empty-state text in place of the list and
        // reset every total to zero.
        assertEquals(null, NetworkServiceTest.firstRow(app, "day_speed"));
        assertEquals(null, NetworkServiceTest.firstRow(app, "month_speed"));
        assertEquals(null, NetworkServiceTest.firstRow(app, "year_speed"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("No data yet", text(page, R.id.tvNoData));
        assertEquals("0 MB 0 MB 0 MB", totals(page));
    }

    @Test
    public void yearlyListShowsYearRowsWithTotals() {
        // Puts the yearly list straight into the main content frame through the activity's
        // fragment manager.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, SpeedListFragment.newInstance()).commit();
        View page = main.findViewById(R.id.flContent);
        assertEquals("2026 2 MB 500 MB 502 MB|2025 1.5 GB 0 MB 1.5 GB|", rows(page));
        assertEquals("1.5 GB 500 MB 2.0 GB", totals(page));
    }

    @Test
    public void pagesShownAgainCountEachRowOnce() {
        for (Fragment fragment : new Fragment[]{DaySpeedFragment.newInstance(),
                MonthSpeedFragment.newInstance(), SpeedListFragment.newInstance()}) {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
            // The second replace with the same instance shows the page again; its totals must stay
            // the sums of the two rows rather than doubling, for each of the three page types.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
            assertEquals("1.5 GB 500 MB 2.0 GB", totals(main.findViewById(R.id.flContent)));
        }
    }
}
