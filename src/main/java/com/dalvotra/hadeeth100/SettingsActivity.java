/*
 * Hosts SettingsFragment under an action bar whose title follows the saved translation language:
 * English, Russian, or the default settings string otherwise. attachBaseContext wraps the context
 * through LocaleHelper with the device language as is, without the ar, en or ru filter used at
 * application start. onResume applies the keep-screen-on preference and then resets the locale
 * from the saved language, mapping it the same way as AboutActivity.
 */
package com.dalvotra.hadeeth100;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.util.Locale;

import static com.dalvotra.hadeeth100.MyConstants.ENGLISH;
import static com.dalvotra.hadeeth100.MyConstants.HIDE_TRANSLATION;
import static com.dalvotra.hadeeth100.MyConstants.RUSSIAN;
import static com.dalvotra.hadeeth100.MyConstants.TRANSLATION_LANG;

// Activity that hosts SettingsFragment to
// manage the app preferences
public class SettingsActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The device language is passed unchecked, so any language code reaches LocaleHelper here.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, Locale.getDefault().getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A missing TRANSLATION_LANG is read as ENGLISH; values other than ENGLISH or RUSSIAN
            // get the default settings title.
            if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(ENGLISH)) {
                actionBar.setTitle(getResources().getString(R.string.setting_en));
            } else if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(RUSSIAN)) {
                actionBar.setTitle(getResources().getString(R.string.setting_ru));
            } else {
                actionBar.setTitle(getResources().getString(R.string.settings));
            }
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.primaryColor));
            actionBar.setBackgroundDrawable(colorDrawable);
        }
        // Uses the framework fragment manager and replaces the activity's root content view, so no
        // layout is inflated here.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a "screenOn" change made in the fragment takes effect when
        // the screen returns.
        if (sharedPreferences.getBoolean("screenOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        resetLocale();
    }

    /**
     * HIDE_TRANSLATION maps to "ar" and RUSSIAN to "ru"; any other value, including a missing key,
     * maps to "en".
     */
    void resetLocale() {
        String lang; // your language code
        if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(HIDE_TRANSLATION)) {
            lang = "ar";
        } else if (sharedPreferences.getString(TRANSLATION_LANG, ENGLISH).equals(RUSSIAN)) {
            lang = "ru";
        } else {
            lang = "en";
        }
        LocaleHelper.setLocale(this, lang);
    }
}
