/*
 * Immutable message carrying the background-update switch and its interval in minutes, posted on
 * the app bus so the alarm can be rescheduled or cancelled.
 */
package ninja.ugly.gizmagreader.event;

public class AutoUpdatesPreferenceChangedEvent {

    private final boolean mEnabled;
    private final int mIntervalInMinutes;

    public AutoUpdatesPreferenceChangedEvent(boolean enabled, int intervalInMinutes) {
        mEnabled = enabled;
        mIntervalInMinutes = intervalInMinutes;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getIntervalInMinutes() {
        return mIntervalInMinutes;
    }
}
