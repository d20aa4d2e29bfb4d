/*
 * Runs NetworkService under Robolectric with faked byte counters, networks and preferences and
 * checks what each one-second sample stores and shows. start builds the service with the start
 * action; tick raises the device's received-byte total and advances the main looper by one second
 * so the service's repeating sample runs, then returns the foreground notification last posted.
 * broadcast routes screen and boot broadcasts through the app's receiver into the service, and
 * firstRow reads a table's newest row. receivedBytes accumulates across ticks in one test, so each
 * tick passes only that second's bytes.
 */
package com.smart.internet.speed.meter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.smart.internet.speed.meter.utility.LocaleHelper;
import com.smart.internet.speed.meter.utility.SessionPrefs;
import com.smart.internet.speed.meter.utility.SpeedDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
    /**
     * Must equal the action the service takes as a start request; MainActivityTest and
     * SettingsFragmentTest compare against it too.
     */
    static final String START = "com.best.internet.speed.meter.action.startforeground";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionPrefs prefs = new SessionPrefs(app);
    private ServiceController<NetworkService> controller;
    /**
     * The shadow is given this running sum, so the service sees a counter that only grows.
     */
    private int receivedBytes;

    private void start() {
        controller = Robolectric.buildService(NetworkService.class,
                new Intent(app, NetworkService.class).setAction(START)).create().startCommand(0, 1);
    }

    /** One second passes in which the device receives bytes. */
    private Notification tick(int bytes) {
        receivedBytes += bytes;
        ShadowTrafficStats.setTotalRxBytes(receivedBytes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null while the service has posted no foreground notification.
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    /** Sends a broadcast and hands the service start it causes on to the service. */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        // startId 2 because the service was first started with 1.
        controller.withIntent(start).startCommand(0, 2);
        return start;
    }

    static String[] firstRow(Context context, String table) {
        SpeedDatabaseHelper db = new SpeedDatabaseHelper(context);
        db.openDatabase();
        // The tests treat the cursor's first row as the newest.
        Cursor cursor = db.querySpeed(table);
        // Columns 1 to 4 are date, mobile, Wi-Fi and total, column 0 is skipped; an empty table
        // gives null, which HomeFragmentTest's delete test checks.
        String[] row = cursor.moveToFirst() ? new String[]{cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4)} : null;
        cursor.close();
        db.close();
        return row;
    }

    private void setNetworks(boolean mobile, boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Detailed and plain state are kept in agreement; 0 is the subtype and true marks the
        // network available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private int drawable(String name) {
        // Looks an icon up by resource name so its id can be compared with the notification's
        // small icon; 0 if no such drawable exists.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    private int allNotifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void mobileTickAddsToTodayAndTablesAndPostsNotification() {
        start();
        // 2_500_000 bytes in one second are stored as 2500 and shown as "2 MB/s", the thousands
        // truncated to whole megabytes. No networks are set, so the test expects the shadow's
        // default network to count as mobile.
        Notification notification = tick(2_500_000);

        assertEquals(2500, prefs.getTodayMobileData());
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Today in yyyy/MM/dd form; the month and year rows use its first 7 and 4 characters.
        assertArrayEquals(new String[]{today, "2500", "0", "2500"}, firstRow(app, "day_speed"));
        assertArrayEquals(new String[]{today.substring(0, 7), "2500", "0", "2500"}, firstRow(app, "month_speed"));
        assertArrayEquals(new String[]{today.substring(0, 4), "2500", "0", "2500"}, firstRow(app, "year_speed"));
        assertEquals("Speed 2 MB/s", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mobile 2 MB   Wi-Fi 0 MB", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(drawable("wmb025"), notification.getSmallIcon().getResId());
        // Without the lock setting the notification is private.
        assertEquals(Notification.VISIBILITY_PRIVATE, notification.visibility);
    }

    @Test
    public void wifiTickFollowsDownUpAndLockSettings() {
        // Only Wi-Fi is connected, so the sample goes to the Wi-Fi column.
        setNetworks(false, true);
        prefs.setShowDownSpeed(true);
        prefs.setLockNotification(true);
        start();
        Notification notification = tick(500_000);

        assertEquals(500, prefs.getTodayWifiData());
        assertEquals("500", firstRow(app, "day_speed")[2]);
        // With show-down-speed on, the title splits into download and upload; only received bytes
        // are faked, so upload stays 0.
        assertEquals("Down 500 KB/s  Up 0 KB/s", notification.extras.getString(Notification.EXTRA_TITLE));
        // The lock setting makes the notification secret.
        assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);
    }

    @Test
    public void deviceWithoutMobileNetworkCountsWifiAndKeepsNotification() {
        setNetworks(false, true);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile NetworkInfo at all, the service must still count Wi-Fi and keep its one
        // notification with ShowNp on.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        prefs.setShowNp(true);
        start();
        tick(500_000);

        assertEquals(500, prefs.getTodayWifiData());
        assertEquals(1, allNotifications());
    }

    @Test
    public void stoppedOrOfflineRemovesNotification() {
        start();
        tick(1000);
        assertEquals(1, allNotifications());
        // Setting stop between ticks takes effect at the next sample, which removes the
        // notification; clearing it brings one back.
        prefs.setStop(true);
        tick(2000);
        assertEquals(0, allNotifications());

        prefs.setStop(false);
        tick(3000);
        assertEquals(1, allNotifications());
        // With ShowNp on and neither network connected, the next sample removes the notification.
        prefs.setShowNp(true);
        setNetworks(false, false);
        tick(4000);
        assertEquals(0, allNotifications());
    }

    @Test
    public void newDayStartsTodayTotalsAfresh() {
        start();
        // A last date of yesterday makes the next sample a new day, so the 9999 left in today's
        // mobile total is dropped.
        prefs.setLastDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        prefs.setTodayMobileData(9999);
        tick(3_000_000);

        // 3_000_000 bytes give 3000, not 12999. The test expects the newest day row to show 0
        // mobile after this rollover sample; the next tick adds 1000 to reach 4000.
        assertEquals(3000, prefs.getTodayMobileData());
        assertEquals("0", firstRow(app, "day_speed")[1]);
        tick(1_000_000);
        assertEquals(4000, prefs.getTodayMobileData());
    }

    @Test
    public void screenOffPausesSamplingAndScreenOnResumes() {
        start();
        // Screen off reaches the service as stop_repeat, and the sample during the pause stores
        // nothing.
        assertEquals("stop_repeat", broadcast(Intent.ACTION_SCREEN_OFF).getAction());
        tick(1_000_000);
        assertEquals(0, prefs.getTodayMobileData());

        assertEquals("start_repeat", broadcast(Intent.ACTION_SCREEN_ON).getAction());
        // No tick runs after screen on, yet today's total is 1000: the 1_000_000 bytes received
        // while paused are counted when sampling resumes.
        assertEquals(1000, prefs.getTodayMobileData());
    }

    @Test
    public void bootCompletedStartsMeter() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        // The service must take the boot action as a start: it posts a notification and samples.
        assertEquals(Intent.ACTION_BOOT_COMPLETED, start.getAction());

        controller = Robolectric.buildService(NetworkService.class, start).create().startCommand(0, 1);
        assertTrue(allNotifications() > 0);
        tick(5000);
        assertEquals(5, prefs.getTodayMobileData());
    }

    @Test
    public void iconFollowsSpeedRangesInPortuguese() {
        // Switching the app language must not change which icon a speed picks.
        new LocaleHelper(app).setLocale("pt");
        start();
        // Before any tick the speed is zero.
        assertEquals(drawable("wkb000"), shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon().getResId());
        // Each tick's bytes are that second's speed: 5_000, 1_000_000, 2_500_000, 10_500_000,
        // 50_000_000 and 300_000_000 each pick the icon named on its line.
        assertEquals(drawable("wkb005"), tick(5_000).getSmallIcon().getResId());
        assertEquals(drawable("wkb1000"), tick(1_000_000).getSmallIcon().getResId());
        assertEquals(drawable("wmb025"), tick(2_500_000).getSmallIcon().getResId());
        assertEquals(drawable("wmb100"), tick(10_500_000).getSmallIcon().getResId());
        assertEquals(drawable("wmb140"), tick(50_000_000).getSmallIcon().getResId());
        assertEquals(drawable("wmb291"), tick(300_000_000).getSmallIcon().getResId());
    }
}
