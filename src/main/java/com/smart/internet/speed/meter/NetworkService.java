/*
 * Runs a started service that samples the device's total traffic counters once a second, shows the
 * current download and upload rate in a notification, and keeps today's mobile and Wi-Fi download
 * totals in SessionPrefs and SpeedDatabaseHelper. onStartCommand starts or stops the sampling loop
 * according to the intent action. trafficRunnable reposts itself through the Handler created in
 * onCreate until onDestroy removes it and nulls the handler. The last-rate and last-byte fields
 * carry state between ticks, and notification id 10234 is shared by every startForeground and
 * cancel call.
 */
package com.smart.internet.speed.meter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.smart.internet.speed.meter.utility.ScreenListner;
import com.smart.internet.speed.meter.utility.SessionPrefs;
import com.smart.internet.speed.meter.utility.SpeedDatabaseHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NetworkService extends Service {

    private BroadcastReceiver screenReceiver;
    private SessionPrefs appSettings;
    /**
     * Rates from the previous tick; onCreate sets both to -1, so the first tick always differs and
     * builds a notification.
     */
    private long lastRxSpeed;
    private long lastTxSpeed;
    /**
     * Raw counter values from the end of the previous tick; each tick's rate is the difference
     * from these.
     */
    private long lastRxBytes;
    private long lastTxBytes;
    private Handler handler;

    private Runnable trafficRunnable = new Runnable() {
        @Override
        public void run() {
            // Deltas over the one-second interval are divided by 1000 to give kilobytes per tick;
            // for example, 250,000 more bytes received gives an rxSpeed of 250.
            long currentRxBytes = TrafficStats.getTotalRxBytes();
            long currentTxBytes = TrafficStats.getTotalTxBytes();

            long rxSpeed = (currentRxBytes - lastRxBytes) / 1000;
            long txSpeed = (currentTxBytes - lastTxBytes) / 1000;
            // With connectivity missing and a notification last posted, the flag is cleared and
            // the service is stopped and started again. The restart intent has no action, so
            // onStartCommand handles it in its catch block.
            if(!isNetworkAvailable() &&   appSettings.isClearNotification()) {
                appSettings.setClearNotification( false);
                stopService(new Intent(NetworkService.this, NetworkService.class));
                startService(new Intent(NetworkService.this, NetworkService.class));                 }
            // Only received kilobytes count toward the daily totals; sent bytes are shown but
            // never added.
            if(isSameDay(appSettings.getLastDate())){
                if (isMobileConnected()) {
                    // Each same-day tick passes its own kilobytes to saveDailyUsage under the
                    // stored date, with zero for the other network, and adds them to the matching
                    // total.
                    saveDailyUsage(appSettings.getLastDate(), rxSpeed, 0);
                    appSettings.setTodayMobileData(appSettings.getTodayMobileData() + rxSpeed);
                } else {
                    saveDailyUsage(appSettings.getLastDate(), 0, rxSpeed);
                    appSettings.setTodayWifiData(appSettings.getTodayWifiData() + rxSpeed);
                }
            }
            else {
                // The first tick of a new day stores today's date, resets both totals and counts
                // this tick's kilobytes in prefs only, with no database write.
                appSettings.setLastDate(new Date());
                appSettings.setTodayMobileData(0);
                appSettings.setTodayWifiData(0);
                if (isMobileConnected()) {
                    appSettings.setTodayMobileData(appSettings.getTodayMobileData() + rxSpeed);
                } else {
                    appSettings.setTodayWifiData(appSettings.getTodayWifiData() + rxSpeed);
                }
            }
            // The notification is rebuilt only when either rate has changed since the last tick,
            // so steady traffic causes no repeated notify calls.
            if (lastRxSpeed != rxSpeed || lastTxSpeed != txSpeed) {
                appSettings.setClearNotification( true);
                lastRxSpeed = rxSpeed;
                lastTxSpeed = txSpeed;

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setAction("com.best.internet.speed.meter.action.main");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Tapping the notification opens MainActivity in a cleared task.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0, intent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                // The title shows the current rates, the text shows today's totals through
                // formatDataSize, and the small icon is chosen from the download rate.
                builder.setContentTitle(buildSpeedText(rxSpeed, txSpeed))
                        .setTicker("U :")
                        .setContentText(getString(R.string.mobile_)+" "+formatDataSize(appSettings.getTodayMobileData()) + "   "+getString(R.string.wifi_)+" " + formatDataSize(appSettings.getTodayWifiData()))
                        .setSmallIcon(getSpeedIconResId(rxSpeed))
                        .setContentIntent(pendingIntent);



                // With the lock-notification setting on, the notification is marked secret, which
                // hides it on the lock screen.
                if (appSettings.isLockNotification()) {
                    builder.setVisibility(Notification.VISIBILITY_SECRET);
                }
                // The stop flag or lost connectivity cancels id 10234 instead of posting it.
                if (!appSettings.isStop()&&isNetworkAvailable()) {
                    Notification notification = builder.build();
                    startForeground(10234, notification);
                } else {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);
                    notificationManager.cancel(10234); // Remove the notification
                }
            }

            // The counters are read again here rather than reusing the values from the top, so the
            // next delta starts where this tick's work ended.
            lastRxBytes = TrafficStats.getTotalRxBytes();
            lastTxBytes = TrafficStats.getTotalTxBytes();
            // Reposting is skipped once onDestroy has nulled the handler, which ends the loop.
            if (handler != null) handler.postDelayed(this, 1000);
        }
    };

    /**
     * Maps a kilobytes-per-tick rate to a drawable looked up by name at run time. Up to 1000: wkb
     * plus three digits, so 45 gives wkb045. Up to 11000: megabytes to one decimal, dot removed,
     * with a leading zero, so 2345 gives 2.3 and then wmb023; four-character results such as 10.5
     * use wmb100. Up to 200000: whole megabytes plus 90, so 15000 gives wmb105. Anything higher
     * uses wmb291.
     */
    private int getSpeedIconResId(long speed) {


        int resId;

        if (speed <= 1000) {
            resId = getResources().getIdentifier("wkb" + padToThreeDigits("" + speed), "drawable", getPackageName());
        } else if (speed > 1000 && speed <= 11000) {
            // The US locale makes the decimal separator a dot, which the replace below removes.
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMinimumFractionDigits(1);
            formatter.setMaximumFractionDigits(1);

            String mb = formatter.format((float) speed / 1000);


            if (mb.length() == 3) {

                mb = "0" + mb.replace(".", "");
                resId = getResources().getIdentifier("wmb" + mb, "drawable", getPackageName());
            } else {
                resId = getResources().getIdentifier("wmb100", "drawable", getPackageName());

            }
        } else if ((speed > 11000) && speed <= 200000) {
            speed = speed / 1000;

            resId = getResources().getIdentifier("wmb" + (speed + 90), "drawable", getPackageName());
        } else {
            resId = R.drawable.wmb291;
        }

        return resId;
    }

    /**
     * Takes kilobytes. Below 1000 MB it prints whole megabytes; otherwise it prints whole
     * gigabytes by integer division, so 2,500,000 gives 2 GB.
     */
    private String formatDataSize(long size) {


        long mb = (size / 1000);
        if (mb < 1000) {
            return mb + " MB";
        } else {
            return mb / 1000 + " GB";
        }

    }

    /**
     * Up to 1000 it prints kilobytes; above that it divides by 1024, so 2048 prints 2 MB/s.
     */
    private String formatSpeed(long speed) {
        if (speed <= 1000) {
            return speed + " KB/s";
        } else if (speed > 1000) {
            return (speed / 1024) + " MB/s";
        } else {
            return speed + " KB/s";
        }
    }

    /**
     * The show-down-speed setting chooses between both rates and the download rate alone.
     */
    private String buildSpeedText(long rxSpeed, long txSpeed) {
        if (appSettings.isShowDownSpeed()) {
            return getString(R.string.down)+" " + formatSpeed(rxSpeed) + "  " + getString(R.string.upload)+" " + formatSpeed(txSpeed);
        } else {
            return getString(R.string.speed)+" " + formatSpeed(rxSpeed);
        }
    }

    /**
     * Left-pads one- or two-character strings with zeros to three characters, so 7 becomes 007.
     * Strings of three or more characters pass through unchanged.
     */
    private String padToThreeDigits(String s) {
        String padded = s;
        if (s.length() == 1) {
            padded = "00" + s;
        } else if (s.length() == 2) {
            padded = "0" + s;
        }
        return padded;
    }

    /**
     * Opens a new helper on each call, writes one day's mobile, Wi-Fi and total kilobytes as
     * strings keyed by a yyyy/MM/dd date, then closes it. It runs on every same-day tick.
     */
    private void saveDailyUsage(Date date, long todayMobile, long todayWifi) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SpeedDatabaseHelper db = new SpeedDatabaseHelper(this);

        db.openDatabase();
        db.addDaySpeed(sdf.format(date), "" + todayMobile, "" + todayWifi, "" + (todayMobile + todayWifi));
        db.close();
    }

    private boolean isMobileConnected() {
        boolean result = false;
        ConnectivityManager connManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when a mobile network exists and is connected; every other case counts toward
        // the Wi-Fi total.
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        if (mMobile != null && mMobile.isConnected()) {
            result = true;
        }
        return result;
    }

    /**
     * Compares year, month and day of month in the default calendar and time zone, ignoring the
     * time of day.
     */
    private boolean isSameDay(Date date) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        Date now = new Date();

        cal1.setTime(now);
        cal2.setTime(date);
        boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return sameDay;
    }
    /**
     * Returns true without checking when the ShowNp setting is off; with it on, returns true only
     * if mobile or Wi-Fi is connected.
     */
    private boolean isNetworkAvailable() {

        boolean connected = true;
            if (appSettings.isShowNp()) {
                ConnectivityManager connManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


                if ((mMobile != null && mMobile.isConnected()) || mWifi.isConnected()) {
                    connected = true;
                } else {
                    connected = false;
                }
            }
        return connected;
    }

    public NetworkService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appSettings = new SessionPrefs(this);
        // The Handler binds to the thread running onCreate, the main thread, so every tick runs
        // there.
        this.handler = new Handler();
        this.lastRxBytes = TrafficStats.getTotalRxBytes();
        this.lastTxBytes = TrafficStats.getTotalTxBytes();
        this.lastRxSpeed = -1;
        this.lastTxSpeed = -1;

        // Screen on and off broadcasts go to ScreenListner for as long as the service lives;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenListner();
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        if (handler != null) {

            // Removing callbacks and nulling the handler both stop the loop, since the runnable
            // reposts only while the handler is non-null.
            handler.removeCallbacks(trafficRunnable);
            handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // The startforeground and boot actions restart the loop, removing any queued tick
            // first, then post a plain app notification or cancel it by the same rules as each
            // tick.
            if (intent != null && (intent.getAction().equals(
                    "com.best.internet.speed.meter.action.startforeground") || intent.getAction().equals(
                    Intent.ACTION_BOOT_COMPLETED))) {
                if (handler != null) {
                    handler.removeCallbacks(trafficRunnable);
                    handler.post(trafficRunnable);
                }
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.setAction("com.best.internet.speed.meter.action.main");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle(getString(R.string.app_header))
                        .setTicker(getString(R.string.app_header))
                        .setContentText(getString(R.string.app_header))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent);


                if (!appSettings.isStop()&&isNetworkAvailable()) {


                    Notification notification = builder.build();
                    startForeground(10234, notification);
                } else {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);
                    notificationManager.cancel(10234); // Remove the notification
                }

            } else if (intent != null && intent.getAction().equals(
                    "start_repeat")) {

                if (handler != null) {

                    // start_repeat posts the loop without touching the notification.
                    handler.post(trafficRunnable);
                }
            } else if (intent != null && intent.getAction().equals(
                    "stop_repeat")) {

                if (handler != null) {
                    // stop_repeat removes the queued tick, leaving any notification in place.
                    handler.removeCallbacks(trafficRunnable);
                }
            }
        } catch (Exception e) {
            // Any exception above, including an intent whose action is null, ends up here and
            // repeats the startforeground handling.
            if (handler != null) {
                handler.removeCallbacks(trafficRunnable);
                handler.post(trafficRunnable);
            }
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction("com.best.internet.speed.meter.action.main");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(getString(R.string.app_header))
                    .setTicker(getString(R.string.app_header))
                    .setContentText(getString(R.string.app_header))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent);

            if (!appSettings.isStop()&&isNetworkAvailable()) {
                Notification notification = builder.build();


                startForeground(10234, notification);
            } else {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);
                notificationManager.cancel(10234); // Remove the notification
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; a null intent
        // then matches no branch, so the loop is not posted.
        return START_STICKY;
    }
}
