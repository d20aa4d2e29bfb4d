/*
 * Manages a prebuilt SQLite file shipped in the app assets, copied into the app's database folder
 * when a helper is constructed and no readable copy is there. Usage is kept in three tables keyed
 * by a date string at day, month and year resolution, each amount stored as integer text.
 * addDaySpeed adds an increment to the day row and passes the same increment on to addMonthSpeed
 * and then addYearSpeed, each of which inserts a new row or adds onto the existing one. Callers
 * must call openDatabase before adding, querying or clearing, and close afterwards.
 */
package com.smart.internet.speed.meter.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SpeedDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so every instance shares it; each constructor sets it again from its own context.
     */
    private static String dbPath;

    public static String databaseName = "speed.db";

    public final String dayTable = "day_speed";
    public final String monthTable = "month_speed";
    public final String yearTable = "year_speed";

    public final String idColumn = "id";
    public final String dateColumn = "date";
    public final String mobileColumn = "mobile_data";
    public final String wifiColumn = "wifi_data";
    public final String totalColumn = "total_data";

    private final Context context;
    private SQLiteDatabase db;
    /**
     * Day keys must match dayFormat; month and year keys are derived by parsing the day key and
     * reformatting it.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd"),
            monthFormat = new SimpleDateFormat("yyyy/MM"),
            yearFormat = new SimpleDateFormat("yyyy");

    public SpeedDatabaseHelper(Context context) {
        // Version 1, with empty onCreate and onUpgrade: the schema comes entirely from the copied
        // asset file.
        super(context, databaseName, null, 1);
        this.context = context;

        // The same folder that databaseExists checks through context.getDatabasePath.
        dbPath = context.getDatabasePath(databaseName).getParent() + "/";

        try {
            // A failed copy surfaces as an Error from copyDatabaseIfNeeded, which this catch does
            // not intercept, so construction fails.
            copyDatabaseIfNeeded();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file that exists but cannot be opened read-write counts as absent, so the asset copy
     * overwrites it.
     */
    private boolean databaseExists() {
        boolean exists;
        File database = context.getDatabasePath(databaseName);
        SQLiteDatabase checkDB = null;
        if (database.exists()) {
            try {
                checkDB = SQLiteDatabase.openDatabase(dbPath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (checkDB != null) {
                checkDB.close();
            }
            exists = checkDB != null;
        } else {
            exists = false;
        }
        return exists;
    }

    public void copyDatabaseIfNeeded() throws IOException {
        if (!databaseExists()) {
            // Lets SQLiteOpenHelper create the database file and its folder, so the output path
            // exists for copyDatabase.
            this.getReadableDatabase();
            try {
                // Closes the helper's connection that was opened by getReadableDatabase before the
                // copy, so no write-ahead log of the empty file is applied to the copy. Later
                // queries need openDatabase.
                this.close();
                copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            }
        }
    }

    // Copy the database from assets
    private void copyDatabase() throws IOException {
        // Streams the asset of the same name over the database file in 1024-byte chunks until read
        // returns no more bytes.
        InputStream myInput = context.getAssets().open(databaseName);
        OutputStream myOutput = new FileOutputStream(dbPath + databaseName);
        byte[] buffer = new byte[1024];
        int length;
        if (myInput != null && myOutput != null) {
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Opens a separate read-write connection into db, which every add, query and clear method
     * uses; only this method assigns db.
     */
    public void openDatabase() {
        String path = dbPath + databaseName;
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if (db != null)
            db.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Example: if the day row holds mobile 100 and mobile 50 is added, the row becomes 150, and
     * addMonthSpeed receives 50, not 150, so each level grows by the same increment. date must
     * follow yyyy/MM/dd for the month and year keys to be derived. Amount strings must be integer
     * text, or Long.parseLong throws.
     */
    public void addDaySpeed(String date, String mobile, String wifi, String total) {

        ContentValues values = new ContentValues();
        values.put(dateColumn, date);
        values.put(mobileColumn, mobile);
        values.put(wifiColumn, wifi);
        values.put(totalColumn, total);

        long totalMobile = 0, totalWifi = 0, totalData = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM " + dayTable + " where " + dateColumn + "=?", new String[]{date});

        // With no row for this day, the raw input strings are inserted as the starting amounts.
        if (cursor.getCount() == 0) {
            db.insert(dayTable, null, values);
            cursor.close();
            addMonthSpeed(date, mobile, wifi, total);
        } else {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If several rows share the key, the loop keeps the last row's amounts, and
                    // the update below writes the sum to every row with that key.
                    do {
                        totalMobile = Long.parseLong(cursor.getString(cursor.getColumnIndex(mobileColumn)));
                        totalWifi = Long.parseLong(cursor.getString(cursor.getColumnIndex(wifiColumn)));
                        totalData = Long.parseLong(cursor.getString(cursor.getColumnIndex(totalColumn)));
                    } while (cursor.moveToNext());
                }

                values = new ContentValues();
                values.put(dateColumn, date);
                values.put(mobileColumn, (totalMobile + Long.parseLong(mobile))+"");
                values.put(wifiColumn, (totalWifi + Long.parseLong(wifi))+"");
                values.put(totalColumn, (totalData + Long.parseLong(total))+"");

                db.update(dayTable, values, dateColumn + "=?", new String[]{date});
                addMonthSpeed(date, mobile, wifi, total);
            }
            cursor.close();
        }
    }

    public void addMonthSpeed(String date, String mobile, String wifi, String total) {

        long totalMobile = 0, totalWifi = 0, totalData = 0;
        String monthDate = "";

        try {
            // A day key that fails to parse is printed and leaves monthDate at its initial value,
            // which is then used as the key.
            monthDate = monthFormat.format(dayFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(dateColumn, monthDate);
        values.put(mobileColumn, mobile);
        values.put(wifiColumn, wifi);
        values.put(totalColumn, total);

        Cursor cursor = db.rawQuery("SELECT * FROM " + monthTable + " where " + dateColumn + "=?", new String[]{monthDate});

        if (cursor.getCount() == 0) {
            db.insert(monthTable, null, values);
            cursor.close();
            addYearSpeed(date, mobile, wifi, total);
        } else {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        totalMobile = Long.parseLong(cursor.getString(cursor.getColumnIndex(mobileColumn)));
                        totalWifi = Long.parseLong(cursor.getString(cursor.getColumnIndex(wifiColumn)));
                        totalData = Long.parseLong(cursor.getString(cursor.getColumnIndex(totalColumn)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                values = new ContentValues();
                values.put(dateColumn, monthDate);
                values.put(mobileColumn, (totalMobile + Long.parseLong(mobile))+"");
                values.put(wifiColumn, (totalWifi + Long.parseLong(wifi))+"");
                values.put(totalColumn, (totalData + Long.parseLong(total))+"");

                db.update(monthTable, values, dateColumn + "=?", new String[]{monthDate});
                addYearSpeed(date, mobile, wifi, total);
            }
            cursor.close();
        }
    }

    public void addYearSpeed(String date, String mobile, String wifi, String total) {

        String yearDate = "";
        long totalMobile = 0, totalWifi = 0, totalData = 0;

        try {
            // Reformats the day key as yyyy to find the year row.
            yearDate = yearFormat.format(dayFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(dateColumn, yearDate);
        values.put(mobileColumn, mobile);
        values.put(wifiColumn, wifi);
        values.put(totalColumn, total);
        Cursor cursor = db.rawQuery("SELECT * FROM " + yearTable + " where " + dateColumn + "=?", new String[]{yearDate});

        // The year level is the last in the cascade, so neither branch calls further.
        if (cursor.getCount() == 0) {
            db.insert(yearTable, null, values);
            cursor.close();
        } else {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        totalMobile = Long.parseLong(cursor.getString(cursor.getColumnIndex(mobileColumn)));
                        totalWifi = Long.parseLong(cursor.getString(cursor.getColumnIndex(wifiColumn)));
                        totalData = Long.parseLong(cursor.getString(cursor.getColumnIndex(totalColumn)));
                    } while (cursor.moveToNext());
                }
                cursor.close();

                values = new ContentValues();
                values.put(dateColumn, yearDate);
                values.put(mobileColumn, (totalMobile + Long.parseLong(mobile))+"");
                values.put(wifiColumn, (totalWifi + Long.parseLong(wifi))+"");
                values.put(totalColumn, (totalData + Long.parseLong(total))+"");

                db.update(yearTable, values, dateColumn + "=?", new String[]{yearDate});
            }
            cursor.close();
        }
    }

    /**
     * The table name is concatenated into the SQL, so pass one of the table constants. Zero-padded
     * date keys sort as text in time order, newest first. The caller must close the returned
     * cursor.
     */
    public Cursor querySpeed(String table) {
        String query = "SELECT * FROM " + table + " ORDER BY "+ dateColumn +" desc";
        return db.rawQuery(query, null);
    }

    /**
     * Empties all three tables in three separate deletes; the database file and schema stay.
     */
    public void clearAll() {
        db.delete(dayTable, null, null);
        db.delete(monthTable, null, null);
        db.delete(yearTable, null, null);
    }
}
