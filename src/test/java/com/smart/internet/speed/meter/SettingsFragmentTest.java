/*
 * Opens Settings from the drawer and checks that its controls store their preference and act on it
 * at once. Every switch must restart NetworkService, and choosing a language must finish the
 * activity and start a new MainActivity that shows its text in that language.
 */
package com.smart.internet.speed.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.smart.internet.speed.meter.utility.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionPrefs prefs = new SessionPrefs(app);
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void eachSwitchStoresItsSettingAndRestartsMeter() {
        MainActivityTest.chooseMenu(main, 2);
        // Each switch starts off, so one click turns it on; the combined check after the loop
        // relies on that.
        int[] switches = {R.id.swUpDown, R.id.swStop, R.id.swHideNotificaiton, R.id.swNP};
        for (int id : switches) {
            main.findViewById(id).performClick();
            // Each click must stop the service and start it again with the start action, so the
            // new setting takes effect.
            assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(NetworkServiceTest.START, shadowOf(app).getNextStartedService().getAction());
        }
        assertTrue(prefs.isShowDownSpeed() && prefs.isStop() && prefs.isLockNotification() && prefs.isShowNp());
    }

    @Test
    public void choosingLanguageReopensAppInIt() {
        MainActivityTest.chooseMenu(main, 2);
        ((Spinner) main.findViewById(R.id.spLanguage)).setSelection(1);
        // Runs the spinner's selection callback; position 1 is expected to store "in".
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("in", prefs.getLanguage());
        assertTrue(main.isFinishing());
        Intent reopen = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        // Built from the very intent the old activity started, so it opens with the stored
        // language.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
        assertEquals("Pengukur Kecepatan", ((TextView) again.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Bulan", ((TextView) ((android.view.ViewGroup) again.findViewById(R.id.tlCategory))
                .getChildAt(1)).getText().toString());
    }
}
