/*
 * Turns a count into an MB or GB string after dividing by 1000; for example, 2345000 gives 2345,
 * shown as 2.3 GB.
 */
package com.smart.internet.speed.meter.utility;

public class DataFormatter {
    public static String formatBytes(long kb) {
        long mb = kb / 1000;
        if (mb < 1000) {
            return  mb + " MB";
        } else if (mb % 1000 == 0) {
            return (mb / 1000) + " GB";
        } else {
            return (mb / 1000) + "." + (mb % 1000 / 100) + " GB";
        }
    }
}
