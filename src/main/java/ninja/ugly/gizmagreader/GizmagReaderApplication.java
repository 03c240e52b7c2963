/*
 * Schedules or cancels one repeating background-update alarm for the whole app, both at process
 * start from saved preferences and later whenever an AutoUpdatesPreferenceChangedEvent is posted
 * on the shared bus. onCreate sets up crash reporting, builds the alarm PendingIntent aimed at
 * AlarmReceiver, registers itself on EVENT_BUS, then reads the background-updates flag and the
 * interval in minutes, falling back to resource defaults. Both paths lead to
 * enableAutoUpdateAtInterval or disableAutoUpdate, which share mAlarmManager and mAlarmIntent, so
 * onCreate must run before any event is handled.
 */
package ninja.ugly.gizmagreader;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import io.fabric.sdk.android.Fabric;

import ninja.ugly.gizmagreader.event.AutoUpdatesPreferenceChangedEvent;
import ninja.ugly.gizmagreader.service.AlarmReceiver;

public class GizmagReaderApplication extends Application {

    public static final EventBus EVENT_BUS = new EventBus();

    private AlarmManager mAlarmManager;
    /**
     * Scheduling and cancelling use this one PendingIntent (request code 0, same target), so
     * cancel matches the scheduled alarm and a new schedule replaces the old one.
     */
    private PendingIntent mAlarmIntent;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                new Intent(getApplicationContext(), AlarmReceiver.class), 0);

        // Registered before the preferences are read so that autoUpdatesPreferenceChanged receives
        // any later change.
        EVENT_BUS.register(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean defaultBackgroundUpdates = getResources().getBoolean(R.bool.preference_background_updates_default);
        boolean backgroundUpdates = sharedPreferences.getBoolean(getString(
                R.string.preference_key_background_updates), defaultBackgroundUpdates);

        if (backgroundUpdates) {
            int defaultInterval = getResources().getInteger(R.integer.preference_update_interval_default);
            // The stored value is in minutes; for example, 30 becomes 1,800,000 ms in
            // enableAutoUpdateAtInterval.
            int intervalInMins = sharedPreferences.getInt(getString(R.string.preference_key_update_interval),
                    defaultInterval);
            enableAutoUpdateAtInterval(intervalInMins);

        } else {
            disableAutoUpdate();
        }
    }

    private void disableAutoUpdate() {
        mAlarmManager.cancel(mAlarmIntent);
    }

    private void enableAutoUpdateAtInterval(int intervalInMins) {

        // 60L makes the multiplication long so large minute counts don't overflow int; for
        // example, 15 minutes gives 900000 ms.
        long intervalInMillis = intervalInMins * 60L * 1000L;
        // Inexact repeating on the elapsed-realtime clock, which doesn't wake a sleeping device;
        // the interval also serves as the first trigger time.
        mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, intervalInMillis,
                intervalInMillis, mAlarmIntent);
    }

    @Subscribe
    public void autoUpdatesPreferenceChanged(AutoUpdatesPreferenceChangedEvent event) {
        // The event carries the new setting; its interval is ignored when updates are disabled.
        if (event.isEnabled()) {
            enableAutoUpdateAtInterval(event.getIntervalInMinutes());

        } else {
            disableAutoUpdate();
        }
    }
}
