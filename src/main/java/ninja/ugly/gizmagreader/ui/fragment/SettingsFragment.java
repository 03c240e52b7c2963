/*
 * Loads the preference screen from XML and attaches change listeners to the update interval list
 * and the background updates checkbox. Each change posts an AutoUpdatesPreferenceChangedEvent on
 * the application event bus, carrying an enabled flag and an integer interval. Each listener
 * returns true, so the preference framework also stores the new value.
 */
package ninja.ugly.gizmagreader.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import ninja.ugly.gizmagreader.GizmagReaderApplication;
import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.event.AutoUpdatesPreferenceChangedEvent;
import ninja.ugly.gizmagreader.ui.widget.ListPreferenceWithSummary;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The cast requires the interval key to resolve to a ListPreferenceWithSummary; the
        // checkbox key below must likewise resolve to a CheckBoxPreference.
        final ListPreferenceWithSummary updateIntervalPref = (ListPreferenceWithSummary) getPreferenceManager()
                .findPreference(getString(R.string.preference_key_update_interval));
        updateIntervalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // The proposed value comes from newValue because it has not been stored yet when
                // this listener runs. The string "30", for example, parses to 30, and a value that
                // is not a whole number makes parseInt throw NumberFormatException.
                String interval = (String) newValue;
                int intervalInMinutes = Integer.parseInt(interval);
                // Enabled is always passed as true here, whatever the checkbox currently holds.
                AutoUpdatesPreferenceChangedEvent event = new AutoUpdatesPreferenceChangedEvent(true, intervalInMinutes);
                GizmagReaderApplication.EVENT_BUS.post(event);
                return true;
            }
        });

        final CheckBoxPreference autoUpdatesPref = (CheckBoxPreference) getPreferenceManager()
                .findPreference(getString(R.string.preference_key_background_updates));
        autoUpdatesPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // The interval is read from the stored list value, since only the checkbox value
                // is changing.
                int interval = Integer.parseInt(updateIntervalPref.getValue());
                boolean autoUpdates = (Boolean) newValue;
                AutoUpdatesPreferenceChangedEvent event = new AutoUpdatesPreferenceChangedEvent(autoUpdates, interval);
                GizmagReaderApplication.EVENT_BUS.post(event);
                return true;
            }
        });
    }

    public static Fragment newInstance() {
        return new SettingsFragment();
    }
}
