/*
 * Builds the settings screen from the preferences XML and copies each user change into separately
 * named keys in the default SharedPreferences, where other screens read them. onCreate first sets
 * each preference's summary, and for lists its selected value, from the stored keys. It then
 * attaches a change listener that writes the new value through one shared editor, applies it and
 * updates the summary. Every listener returns true, so the framework also keeps the widget's own
 * value. The keep-screen-on switch also adds or clears the window flag on the hosting activity at
 * once.
 */
package com.dalvotra.hadeeth100;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.WindowManager;

/**
 * This is the fragment that populates the app settings
 *
 */
public class SettingsFragment extends PreferenceFragment {
    private ListPreference arabicFontSize, englishFontSize, contentsFontFace;
    /**
     * One editor is created in onCreate and reused by all listeners. Each listener stages its
     * write and then calls apply, which commits asynchronously.
     */
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Setting the editor
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = settings.edit();

        // Translation
        final CheckBoxPreference showTranslation =(CheckBoxPreference)findPreference("showTran");
        if(settings.getBoolean("showTranslation", true))
            showTranslation.setSummary(R.string.translation_on);
        else
            showTranslation.setSummary(R.string.translation_off);
        showTranslation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A CheckBoxPreference passes newValue as a Boolean, so its string form is
                // compared with "true".
                if (newValue.toString().equals("true")) {
                    editor.putBoolean("showTranslation", true);
                    showTranslation.setSummary(getString(R.string.translation_on));
                } else {
                    editor.putBoolean("showTranslation", false);
                    showTranslation.setSummary(getString(R.string.translation_off));
                }
                editor.apply();

                return true;
            }
        });

        // Arabic font size
        arabicFontSize = (ListPreference) findPreference("arFontSize");
        arabicFontSize.setSummary("Current Size: " + String.valueOf(settings.getFloat("arabicFontSize", 24)));
        // The stored float is turned back into a string for the list, so the default 24 becomes
        // "24.0". An entry value must match that exact form to be shown as selected.
        arabicFontSize.setValue(String.valueOf(settings.getFloat("arabicFontSize", 24)));
        arabicFontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String s = newValue.toString();
                // The chosen entry string must parse as a float, or parseFloat throws
                // NumberFormatException.
                editor.putFloat("arabicFontSize", Float.parseFloat(s));
                arabicFontSize.setSummary("Current Size: " + newValue.toString());
                editor.apply();
                return true;
            }
        });

        // English font size
        englishFontSize = (ListPreference) findPreference("enFontSize");
        // When nothing is stored, the default 18 is shown as "Current Size: 18.0".
        englishFontSize.setSummary("Current Size: " + String.valueOf(settings.getFloat("englishFontSize", 18)));
        englishFontSize.setValue(String.valueOf(settings.getFloat("englishFontSize", 18)));
        englishFontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String s = newValue.toString();
                editor.putFloat("englishFontSize", Float.parseFloat(s));
                englishFontSize.setSummary("Current Size: " + newValue.toString());
                editor.apply();
                return true;
            }
        });

        // Font face
        contentsFontFace = (ListPreference) findPreference("textFontFace");
        // The chosen entry value is stored as-is under "hadeethFontFace", and "Lotus Linotype" is
        // used when nothing is stored.
        contentsFontFace.setSummary(settings.getString("hadeethFontFace", "Lotus Linotype"));
        contentsFontFace.setValue(settings.getString("hadeethFontFace", "Lotus Linotype"));
        contentsFontFace.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                editor.putString("hadeethFontFace", newValue.toString());
                contentsFontFace.setSummary(newValue.toString());
                editor.apply();
                return true;
            }
        });

        // Can the screen be on
        final CheckBoxPreference screenAlwaysOn = (CheckBoxPreference)findPreference("alwaysOn");
        // The summary is the inverse of the stored flag: screenOn true shows sleep_off.
        if(settings.getBoolean("screenOn", false))
            screenAlwaysOn.setSummary(getString(R.string.sleep_off));
        else
            screenAlwaysOn.setSummary(getString(R.string.sleep_on));
        screenAlwaysOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.toString().equals("true")) {
                    editor.putBoolean("screenOn", true);
                    screenAlwaysOn.setSummary(getString(R.string.sleep_off));
                    // Besides storing the choice, this applies the flag right away to the hosting
                    // activity's window.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    editor.putBoolean("screenOn", false);
                    screenAlwaysOn.setSummary(getString(R.string.sleep_on));
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                editor.apply();
                return true;
            }
        });
    }
}
