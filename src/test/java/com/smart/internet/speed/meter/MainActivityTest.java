/*
 * Drives MainActivity through its drawer menu, toolbar and back button and checks which screen,
 * intent or service action each choice leads to. Each test gets a fresh activity from the field
 * initializer. chooseMenu clicks a drawer row by position and then runs the main looper, so posted
 * fragment changes and drawer closing finish before the asserts. The rating tests rebuild the
 * activity after writing the start count and rating flag into the preferences file the activity
 * reads, and read the flag back from that file.
 */
package com.smart.internet.speed.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.internet.speed.meter.utility.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file and keys are the ones the activity keeps its start count and rate-ignored flag in;
     * the tests write them before building an activity.
     */
    private final SharedPreferences starts = app.getSharedPreferences("EMO_KEY", Context.MODE_PRIVATE);
    private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    static void chooseMenu(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.lvDrawerMenu)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean drawerOpen() {
        // Drawer state is judged by the menu list's visibility.
        return main.findViewById(R.id.lvDrawerMenu).getVisibility() == View.VISIBLE;
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.txtTitle)).getText().toString();
    }

    private Intent nextActivity() {
        // Each call takes the oldest queued started-activity intent, so consecutive calls see
        // successive starts.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuButtonOpensDrawerAndItsRowsSwitchScreens() {
        ListView drawer = main.findViewById(R.id.lvDrawerMenu);
        // Eight rows with Exit last at position 7; in these tests positions 1 to 7 are Home,
        // Settings, contact, share, rate, stop and exit.
        assertEquals(8, drawer.getCount());
        assertEquals("Exit", ((TextView) drawer.getAdapter().getView(7, null, drawer)
                .findViewById(R.id.tvMenuName)).getText().toString());
        assertEquals("Speed Meter", title());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeFragment);
        assertFalse(drawerOpen());

        main.findViewById(R.id.ibBack).performClick();
        assertTrue(drawerOpen());
        chooseMenu(main, 2);
        assertFalse(drawerOpen());
        assertEquals("Settings", title());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof SettingsFragment);
        // Settings hides the delete button; returning home shows it again.
        assertEquals(View.GONE, main.findViewById(R.id.ibLRight1).getVisibility());

        chooseMenu(main, 1);
        assertEquals("Speed Meter", title());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ibLRight1).getVisibility());
    }

    @Test
    public void contactShareAndRateOpenTheirTargets() {
        chooseMenu(main, 3);
        // Contact and share start a chooser, and the target intent is wrapped in its EXTRA_INTENT.
        Intent mail = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        chooseMenu(main, 4);
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text must end with the store details link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        chooseMenu(main, 5);
        // Rate first tries the market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getDataString());

        // Without a store app the web page opens.
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent nothing resolves fails; only the web URI
        // has a handler registered, so the test expects the app to fall back to the web page when
        // the market URI cannot start.
        shadowOf(app).checkActivities(true);
        chooseMenu(main, 5);
        assertEquals(web, nextActivity().getDataString());
    }

    @Test
    public void stopRestartsMeterStoppedAndExitCloses() {
        chooseMenu(main, 6);
        assertTrue(new SessionPrefs(app).isStop());
        // Stop saves the stop flag, stops NetworkService and starts it again with the start
        // action.
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(NetworkServiceTest.START, restart.getAction());
        // Feeding that restart intent to a new service shows the stored flag is read there: no
        // foreground notification is posted.
        NetworkService service = Robolectric.buildService(NetworkService.class, restart).create().startCommand(0, 1).get();
        assertEquals(null, shadowOf(service).getLastForegroundNotification());

        chooseMenu(main, 7);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesDrawerThenReturnsHomeThenCloses() {
        main.findViewById(R.id.ibBack).performClick();
        // Back with the drawer open only closes the drawer.
        main.onBackPressed();
        assertFalse(drawerOpen());
        assertFalse(main.isFinishing());

        chooseMenu(main, 2);
        main.onBackPressed();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeFragment);
        assertEquals("Speed Meter", title());
        assertFalse(main.isFinishing());

        // Back on Home at a fresh start finishes without a rating dialog.
        main.onBackPressed();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
    }

    /** Back on Home at every fourth start asks for a rating; each answer closes the app. */
    private void backAtFourthStart(int button) {
        // Storing 3 makes the activity built next the fourth start. commit() writes synchronously,
        // so the values are on disk before the activity reads them.
        starts.edit().putInt("START_COUNT", 3).putBoolean("IS_RATE_IGNORED", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.getButton(button).performClick();
        // Runs the button's posted work so finishing and preference writes are visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingDialogAtEveryFourthStart() {
        // Neutral closes without setting the ignore flag; negative closes and sets it; positive
        // sets it and opens the store page.
        backAtFourthStart(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(main.isFinishing());
        assertFalse(starts.getBoolean("IS_RATE_IGNORED", false));

        backAtFourthStart(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertTrue(starts.getBoolean("IS_RATE_IGNORED", false));

        backAtFourthStart(DialogInterface.BUTTON_POSITIVE);
        assertTrue(starts.getBoolean("IS_RATE_IGNORED", false));
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getDataString());

        // Ignored for good: back closes the app at the next fourth start.
        starts.edit().putInt("START_COUNT", 7).commit();
        // Count 7 makes this build the eighth start, again a multiple of four, so only the ignore
        // flag keeps the dialog away.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the dialog left by the earlier builds, so a null result below means no new dialog
        // was shown.
        ShadowAlertDialog.reset();
        main.onBackPressed();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
    }
}
