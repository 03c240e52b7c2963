/*
 * Hosts every screen in the activity's content view: the reader fragment at first creation, the
 * filter as a dialog fragment, and the settings as a fragment transaction pushed on the back
 * stack. The options menu inflated from R.menu.reader drives the last two.
 */
package ninja.ugly.gizmagreader.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.ui.fragment.FilterFragment;
import ninja.ugly.gizmagreader.ui.fragment.ReaderFragment;
import ninja.ugly.gizmagreader.ui.fragment.SettingsFragment;

/**
 * The launcher: shows the reader, the filter dialog from the menu, and the settings until Back.
 */
public class ReaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // Done only on first creation, since otherwise a second reader would be added over the
            // one restored from saved state.
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ReaderFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader, menu);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // The dialog opens over the reader, which stays in place underneath.
                FilterFragment.newInstance().show(getFragmentManager(), "filter");
                return true;
            case R.id.action_settings:
                // replace takes the reader out of the content view, and the back stack entry
                // reverses the whole transaction.
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, SettingsFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
                return true;
            default:
                // Ids this switch does not know are left to Activity's own handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
