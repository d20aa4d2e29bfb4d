/*
 * Starts the app the way a launcher would and prints what the home screen and the meter's
 * notification show, then saves a PNG of the home screen. The launch intent names the splash
 * class, which is loaded by reflection; the service start the splash asks for is then run by hand,
 * and two seconds of main-looper time let the splash start MainActivity, whose intent is replayed
 * into a fully set-up activity. printTexts walks the view tree for visible text, and the native
 * graphics mode lets the decor view draw into a real bitmap.
 */
package com.smart.internet.speed.meter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: opens the app from its launcher activity as a device does, in Robolectric, and
 * prints what the home screen and the meter's notification show. Not a test; run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity, in which case the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The service the splash started runs as the system would run it.
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(NetworkService.class, serviceIntent).create().startCommand(0, 1);
        // Longer than the splash's delay, so its start of MainActivity has happened by the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs what the new activity posted before any text is read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        System.out.println("== Home screen");
        printTexts(main.findViewById(R.id.tool_bar), "toolbar: ");
        printTexts(main.findViewById(R.id.tlCategory), "tab: ");
        printTexts(main.findViewById(R.id.viewpager), "Day tab: ");
        ListView drawer = main.findViewById(R.id.lvDrawerMenu);
        // Starts at row 1, skipping the first drawer row.
        for (int i = 1; i < drawer.getCount(); i++) {
            printTexts(drawer.getAdapter().getView(i, null, drawer), "drawer row: ");
        }
        System.out.println("== Notification");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // createBitmap needs a positive width and height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory's target folder.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/home.png");
    }

    private static void printTexts(View view, String prefix) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + ((TextView) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof ListView && view.getId() == R.id.lvDrawerMenu)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), prefix);
            }
        }
    }
}
