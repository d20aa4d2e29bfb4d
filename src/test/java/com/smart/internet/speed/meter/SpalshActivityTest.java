/*
 * Creates the splash activity once and checks its start-up work: it applies the stored language,
 * clears the stop flag, starts NetworkService with the start action and opens MainActivity only
 * after a delay.
 */
package com.smart.internet.speed.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.smart.internet.speed.meter.utility.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {

    @Test
    public void appliesLanguageStartsMeterAndOpensMainAfterAdFails() {
        Application app = RuntimeEnvironment.getApplication();
        SessionPrefs prefs = new SessionPrefs(app);
        prefs.setLanguage("pt");
        // Stop is set beforehand so the test can see the splash clear it.
        prefs.setStop(true);

        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();

        // String lookups must already use the stored language.
        assertEquals("Dia", splash.getString(R.string.day));
        assertFalse(prefs.isStop());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.best.internet.speed.meter.action.startforeground", service.getAction());

        // Nothing opens by 1400 ms; by 1600 ms MainActivity has started and the splash is
        // finishing, so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
