/*
 * Holds one usage row as strings: id, date key, and mobile, wifi and total amounts. Readers parse
 * the amounts with Long.parseLong, so they must hold integer text.
 */
package com.smart.internet.speed.meter.utility;

public class SpeedRecord {
    String id, date, mobileData, wifiData, totalData;

    public String getDate() {
        return date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWifiData() {
        return wifiData;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMobileData() {
        return mobileData;
    }

    public void setWifiData(String wifiData) {
        this.wifiData = wifiData;
    }

    public String getTotalData() {
        return totalData;
    }

    public void setMobileData(String mobileData) {
        this.mobileData = mobileData;
    }

    public void setTotalData(String totalData) {
        this.totalData = totalData;
    }
}
