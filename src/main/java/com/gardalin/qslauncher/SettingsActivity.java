/*
 * Hosts a PreferenceFragment built from the settings resource in place of the activity content.
 * Listeners on the three preferences copy each new value into PrefsUtility, where the tile and
 * dialog read it. Changing the theme closes settings and opens the selection screen.
 */
package com.gardalin.qslauncher;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gardalin.qslauncher.utils.PrefsUtility;

public class SettingsActivity extends AppCompatActivity {

    private static final String LOG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Replacing android.R.id.content makes the fragment fill the whole window without a layout
        // file.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @SuppressWarnings("deprecation")
    public static class SettingsFragment extends PreferenceFragment {

        /**
         * Each listener writes through this one instance, created once the preferences are loaded.
         */
        private PrefsUtility prefs;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            Log.i(LOG, "Start");

            prefs = new PrefsUtility(getActivity());
            // The keys must match the settings XML; otherwise findPreference returns null and
            // setting the listener fails.
            SwitchPreference showDialogFrame = (SwitchPreference) findPreference("show_dialog_frame");
            showDialogFrame.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // A switch preference delivers its new value as a Boolean.
                    boolean val = (boolean) newValue;
                    prefs.setShowDialogFrame(val);
                    return true;
                }
            });

            ListPreference themeChoice = (ListPreference) findPreference("theme_choice");
            themeChoice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // A list preference delivers its entry value as a string, so "2" is parsed to
                    // 2; a non-numeric value would throw NumberFormatException.
                    int val = Integer.parseInt(newValue.toString());
                    prefs.setThemeChoice(val);
                    // Changing theme closes settings and starts HomeActivity so the new theme
                    // takes effect.
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    // Returning true also lets the preference framework store the value itself.
                    return true;
                }
            });

            ListPreference orderChoice = (ListPreference) findPreference("order_choice");
            orderChoice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Stored as an int that the tile service compares with 1 to pick label order.
                    int val = Integer.parseInt(newValue.toString());
                    prefs.setOrderChoice(val);
                    return true;
                }
            });
        }
    }
}
