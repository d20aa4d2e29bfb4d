/*
 * Stores app settings and daily counters in one private SharedPreferences file named by prefsName:
 * today's mobile and wifi amounts, the last recorded day, several on/off flags and a language
 * code. Every setter writes one key and commits synchronously before returning. Getters return a
 * fixed default when context is null, but setters use context directly and need a non-null one.
 */
package com.smart.internet.speed.meter.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionPrefs {
    /**
     * Each string is the stored key for one entry; renaming one leaves values written under the
     * old key unreadable through this class.
     */
    private final String
            prefsName = "AppSession",
            fontKey = "Color_Widget_Font",
            todayMobileKey = "Today_Mobile_Data",
            todayWifiKey = "Today_Wifi_Data",
            lastDateKey = "last_date",
            showDownSpeedKey = "show_down_speed",
            stopKey = "stop",
            lockNotificationKey = "lock_notification",
            showNpKey = "show_NP",
            dataLimitKey = "data_limit",
            clearNotificationKey = "clear_notification",
            languageKey = "language";

    public Context context;
    /**
     * Same yyyy/MM/dd pattern as the day keys in SpeedDatabaseHelper; it keeps only the day, so
     * the time of day is lost on a round trip.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public SessionPrefs(Context context) {
        this.context = context;
    }

    public void setTodayMobileData(long mobileData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(todayMobileKey, mobileData);
        // commit blocks until the write finishes, so a getter called right after sees the new
        // value.
        editor.commit();

    }

    public long getTodayMobileData() {
        // Returns 0 when nothing is stored yet.
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(todayMobileKey, 0) : 0;
    }

    public void setTodayWifiData(long wifiData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(todayWifiKey, wifiData);
        editor.commit();
    }

    public long getTodayWifiData() {
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(todayWifiKey, 0) : 0;
    }

    /**
     * With no stored day, stores today and returns the current moment. With a stored day, returns
     * midnight at the start of that day in the default time zone. A parse failure is printed and
     * falls through to the current moment without overwriting the stored string; a null context
     * also gives the current moment.
     */
    public Date getLastDate() {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            try {
                if (preferences.getString(lastDateKey, "").equals("")) {
                    setLastDate(new Date());
                    return new Date();
                }
                return dateFormat.parse(preferences.getString(lastDateKey, ""));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    public void setLastDate(Date lastDate) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(lastDateKey, dateFormat.format(lastDate));
        editor.commit();
    }

    public void setClearNotification(boolean p) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(clearNotificationKey, p);
        editor.commit();
    }

    public boolean isStop() {
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(stopKey, false) : false;
    }

    public void setStop(boolean p) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(stopKey, p);
        editor.commit();
    }

    public boolean isShowNp() {
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(showNpKey, false) : false;
    }

    public void setShowNp(boolean p) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(showNpKey, p);
        editor.commit();
    }

    public boolean isLockNotification() {
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(lockNotificationKey, false) : false;
    }

    public void setLockNotification(boolean p) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(lockNotificationKey, p);
        editor.commit();
    }

    public boolean isClearNotification() {
        // Unlike the other flags, this defaults to true when unset, yet gives false when context
        // is null.
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(clearNotificationKey, true) : false;
    }

    public boolean isShowDownSpeed() {
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(showDownSpeedKey, false) : false;
    }

    public void setShowDownSpeed(boolean p) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(showDownSpeedKey, p);
        editor.commit();
    }

    public String getLanguage() {
        // Falls back to "en" both when unset and when context is null.
        return context != null ? context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(languageKey, "en") : "en";
    }

    public void setLanguage(String language) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(languageKey, language);
        editor.commit();
    }
}
