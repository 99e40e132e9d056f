package com.dalvotra.hadeeth100;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts resources in one of the app's languages ("ar", "en" or "ru"); the locale also sets the
 * layout direction, so Arabic lays out right to left.
 */
public class LocaleHelper {

    public static Context onAttach(Context context, String language) {
        return context.createConfigurationContext(configuration(context, new Locale(language)));
    }

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration(context, locale), resources.getDisplayMetrics());
    }

    private static Configuration configuration(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return configuration;
    }
}
