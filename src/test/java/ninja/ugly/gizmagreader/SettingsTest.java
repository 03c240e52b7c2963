/*
 * Tests the settings screen and the update alarm. One test opens the settings from the menu, picks
 * a new interval and turns background updates off, checking the stored int, the summary and the
 * alarm each time. The other stores preferences, runs the application's start again and fires the
 * alarm, then checks that the sync keeps only the allowed entries.
 */
package ninja.ugly.gizmagreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.Callable;

import ninja.ugly.gizmagreader.ui.activity.ReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestCase {

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Reads the alarms that Robolectric's shadow has recorded as scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void settingsChangesAreStoredAndSetOrCancelTheAlarm() {
        Activity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        assertEquals("1 hour", settings.findPreference(app.getString(R.string.preference_key_update_interval))
                .getSummary());

        // The interval's list, then its first choice, 15 minutes.
        list.performItemClick(null, 1, 1);
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        choices.getListView().performItemClick(null, 0, 0);
        // The choice dismisses the dialog through a post to its window, which Robolectric does not run.
        choices.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // The value is stored as an int, so getInt reads it, and the 15 minutes choice gives 15.
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt(app.getString(R.string.preference_key_update_interval), 0));
        assertEquals("15 minutes", settings.findPreference(app.getString(R.string.preference_key_update_interval))
                .getSummary());
        assertEquals(1, alarms().size());
        // 15 × 60 × 1000 gives an interval of 900,000 ms.
        assertEquals(15 * 60 * 1000L, alarms().get(0).interval);

        // The background updates checkbox, from on to off.
        list.performItemClick(null, 0, 0);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void appStartSetsTheAlarmWhoseBroadcastSyncsAndTrims() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.preference_key_update_interval), 30)
                .putInt(app.getString(R.string.preference_key_max_entries), 2)
                .putInt(app.getString(R.string.preference_key_max_entry_age), -1)
                .commit();
        serveFeed(rss(item("Rockets", "Space", 1) + item("Robots", "Tech", 3) + item("Rovers", "Space", 2)));

        // Runs the application's start again so that it reads the preferences just written, an
        // interval of 30 and a limit of 2 entries.
        app.onCreate();
        assertEquals(1, alarms().size());
        assertEquals(30 * 60 * 1000L, alarms().get(0).interval);

        // Fires the alarm's broadcast, and idling lets the app start the sync service that
        // runSyncService then runs.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        runSyncService();

        // With at most 2 entries kept, Robots, the oldest at 3 hours, is expected to go, leaving
        // Rockets at 1 hour and then Rovers at 2 hours.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Rockets,Rovers".equals(storedTitles());
            }
        });
    }
}
