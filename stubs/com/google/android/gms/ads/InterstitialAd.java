/*
 * Stand-in for the ads SDK's InterstitialAd: with no ad network its loads fail, so there is never
 * an ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final NoAdNetwork network = new NoAdNetwork();

    public InterstitialAd(Context context) {
    }

    /** No ad network is reached, so the unit is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        network.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        network.loadAd();
    }

    /** Nothing was loaded, so nothing shows. */
    public void show() {
    }
}
