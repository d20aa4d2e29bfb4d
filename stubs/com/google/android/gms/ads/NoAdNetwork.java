/*
 * Stand-in for the ads SDK's network side: there is no ad network here, so every load answers as
 * an ad SDK does without one, that no ad was filled, on the main thread after loadAd has returned.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoAdNetwork {
    /** Read when the answer comes, so a listener set after loadAd still hears it. */
    AdListener adListener;

    void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
