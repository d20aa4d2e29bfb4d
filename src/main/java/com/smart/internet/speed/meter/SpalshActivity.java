/*
 * Splash screen that applies the stored locale, restarts NetworkService in foreground mode with
 * the stop flag cleared, and requests an interstitial ad. When MainActivity opens depends on the
 * ad: a loaded ad is shown and MainActivity opens when it closes, while a failed load opens
 * MainActivity after a 1500 ms delay.
 */
package com.smart.internet.speed.meter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.smart.internet.speed.meter.utility.LocaleHelper;
import com.smart.internet.speed.meter.utility.SessionPrefs;

public class SpalshActivity extends Activity {


    InterstitialAd interstitialAd;
    private SessionPrefs prefs;

    private void navigateToMain() {
        // The Handler posts to the main thread's looper; finish() removes the splash screen, so
        // Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SpalshActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = new SessionPrefs(this);
        // The locale is applied before any later screen is created, so those screens use the
        // stored language.
        new LocaleHelper(this).setLocale(prefs.getLanguage());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.int_ads));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Restart the network service in foreground mode
        Intent stopIntent = new Intent(SpalshActivity.this, NetworkService.class);
        stopService(new Intent(stopIntent));
        // Clearing the flag here means the stop switch in settings reads off on the next visit.
        prefs.setStop(false);
        Intent networkIntent = new Intent(this, NetworkService.class);
        networkIntent.setAction("com.best.internet.speed.meter.action.startforeground");
        startService(networkIntent);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                interstitialAd.show();
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                navigateToMain();
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(SpalshActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
