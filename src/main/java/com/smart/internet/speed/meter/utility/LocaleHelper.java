/*
 * Sets the JVM default locale from a language code and pushes it into the given context's
 * resources configuration, so resources looked up later through that context resolve for that
 * language.
 */
package com.smart.internet.speed.meter.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    private Context context;

    public LocaleHelper(Context context) {
        this.context = context;
    }

    public void setLocale(String lang) {
        Locale.setDefault(new Locale(lang));
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = Locale.getDefault();
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
