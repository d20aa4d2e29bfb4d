/*
 * Stand-in for the ads SDK's InterstitialAd: with no ad network its loads fail, so there is never
 * an ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final NoAdNetwork network = new NoAdNetwork();
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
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
