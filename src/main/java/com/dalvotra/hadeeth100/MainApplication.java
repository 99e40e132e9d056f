/*
 * Sets the starting locale and fills in the translation-language preference on first run.
 * attachBaseContext wraps the base context through LocaleHelper with the device language when it
 * is ar, en or ru, and en otherwise. onCreate keeps a static reference served by getAppContext
 * and, when TRANSLATION_LANG is absent, stores HIDE_TRANSLATION for Arabic, RUSSIAN for Russian
 * and ENGLISH for any other device language.
 */
package com.dalvotra.hadeeth100;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Locale;

import static com.dalvotra.hadeeth100.MyConstants.ENGLISH;
import static com.dalvotra.hadeeth100.MyConstants.HIDE_TRANSLATION;
import static com.dalvotra.hadeeth100.MyConstants.RUSSIAN;
import static com.dalvotra.hadeeth100.MyConstants.TRANSLATION_LANG;

public class MainApplication extends Application {
    static MainApplication context;

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = Locale.getDefault().getLanguage();
        // matches needs the whole code to equal one of the three alternatives, so only exactly
        // "ar", "en" or "ru" pass.
        if (lang.matches("ar|en|ru")) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase, lang));
        } else super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A single space serves as the default marking an absent key, so a stored choice is never
        // overwritten.
        if (sharedPreferences.getString(TRANSLATION_LANG, " ").equals(" ")) {
            String lang = Locale.getDefault().getLanguage();
            if (lang.matches("ar")) {
                sharedPreferences.edit().putString(TRANSLATION_LANG, HIDE_TRANSLATION).apply();
            } else if (lang.matches("ru")) {
                sharedPreferences.edit().putString(TRANSLATION_LANG, RUSSIAN).apply();
            } else sharedPreferences.edit().putString(TRANSLATION_LANG, ENGLISH).apply();
        }
    }

    public static Context getAppContext() {
        return MainApplication.context;
    }
}
