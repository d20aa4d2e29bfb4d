/*
 * Checks SpeedDatabaseHelper on Robolectric's SQLite: the database file appears when the helper is
 * constructed, survives a second helper, stays usable under write-ahead logging, and each day
 * reading is added into day, month and year running totals. rows reads a whole table in
 * querySpeed's order.
 */
package com.smart.internet.speed.meter.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSQLiteConnection;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpeedDatabaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Every row of a table, newest first, as "date mobile wifi total". */
    private String[] rows(SpeedDatabaseHelper db, String table) {
        ArrayList<String> rows = new ArrayList<>();
        Cursor cursor = db.querySpeed(table);
        while (cursor.moveToNext()) {
            // Column 0 is skipped; 1 to 4 are date, mobile, Wi-Fi and total.
            rows.add(cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3) + " " + cursor.getString(4));
        }
        cursor.close();
        return rows.toArray(new String[0]);
    }

    @Test
    public void firstUseCopiesDatabaseFromAssetsAndLaterUseKeepsData() {
        assertFalse(app.getDatabasePath("speed.db").exists());
        SpeedDatabaseHelper db = new SpeedDatabaseHelper(app);
        // The file exists right after construction, before openDatabase, and its tables start
        // empty.
        assertTrue(app.getDatabasePath("speed.db").exists());
        db.openDatabase();
        assertEquals(0, rows(db, "day_speed").length);
        db.addDaySpeed("2026/12/01", "10", "20", "30");
        db.close();

        // A second helper must open the existing file rather than replace it, so the row written
        // before survives.
        db = new SpeedDatabaseHelper(app);
        db.openDatabase();
        assertArrayEquals(new String[]{"2026/12/01 10 20 30"}, rows(db, "day_speed"));
        db.close();
    }

    @Test
    public void firstUseKeepsCopiedTablesWhereWriteAheadLogIsDefault() {
        // New connections default to write-ahead logging; the copied tables must still be found
        // and written.
        ShadowSQLiteConnection.setDefaultJournalMode("WAL");
        SpeedDatabaseHelper db = new SpeedDatabaseHelper(app);
        db.openDatabase();
        db.addDaySpeed("2026/12/01", "10", "20", "30");
        assertArrayEquals(new String[]{"2026 10 20 30"}, rows(db, "year_speed"));
        db.close();
    }

    @Test
    public void readingsKeepRunningTotalsPerDayMonthAndYear() {
        SpeedDatabaseHelper db = new SpeedDatabaseHelper(app);
        db.openDatabase();
        db.addDaySpeed("2026/11/30", "100", "0", "100");
        db.addDaySpeed("2026/12/01", "100", "0", "100");
        // A second reading for 2026/12/01 adds into the same row: 100+0 mobile, 0+50 Wi-Fi, 150
        // total.
        db.addDaySpeed("2026/12/01", "0", "50", "50");
        db.addDaySpeed("2027/01/01", "7", "0", "7");

        assertArrayEquals(new String[]{"2027/01/01 7 0 7", "2026/12/01 100 50 150", "2026/11/30 100 0 100"},
                rows(db, "day_speed"));
        assertArrayEquals(new String[]{"2027/01 7 0 7", "2026/12 100 50 150", "2026/11 100 0 100"},
                rows(db, "month_speed"));
        // The 2026 year row adds every 2026 reading: mobile 100+100+0 = 200, Wi-Fi 50, total 250;
        // 2027 gets its own row, listed first as the newest.
        assertArrayEquals(new String[]{"2027 7 0 7", "2026 200 50 250"}, rows(db, "year_speed"));
        db.close();
    }
}
