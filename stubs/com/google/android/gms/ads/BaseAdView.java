/*
 * Stand-in for the ads SDK's BaseAdView: a plain view that layouts can hold; with no ad network
 * its loads fail, and resume, pause and destroy keep nothing running.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseAdView extends View {
    private final NoAdNetwork network = new NoAdNetwork();

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        network.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        network.loadAd();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
