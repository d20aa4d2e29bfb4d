/*
 * Checks DataFormatter.formatBytes on thousands of bytes: whole megabytes below a million, then
 * gigabytes.
 */
package com.smart.internet.speed.meter.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataFormatterTest {

    @Test
    public void showsWholeMegabytesBelowAGigabyteAndOneTruncatedDecimalAbove() {
        assertEquals("0 MB", DataFormatter.formatBytes(999));
        assertEquals("999 MB", DataFormatter.formatBytes(999_999));
        assertEquals("2 GB", DataFormatter.formatBytes(2_000_000));
        // 1_999_999 truncates to 1.9 rather than rounding up, while an exact 2_000_000 shows no
        // decimal.
        assertEquals("1.9 GB", DataFormatter.formatBytes(1_999_999));
        assertEquals("2.0 GB", DataFormatter.formatBytes(2_050_000));
    }
}
