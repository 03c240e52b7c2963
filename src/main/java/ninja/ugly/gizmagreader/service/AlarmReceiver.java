/*
 * Reacts to any broadcast it receives by queueing a sync in AlarmIntentService; the intent's
 * contents are ignored.
 */
package ninja.ugly.gizmagreader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{

    public AlarmReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AlarmIntentService.startSync(context);
    }
}
