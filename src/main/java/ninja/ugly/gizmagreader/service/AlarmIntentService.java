/*
 * Runs a network sync of all feed entries on the IntentService worker thread when started with the
 * sync action. onCreate binds to DataModelService, and the connection callback completes a future
 * with the bound service instance. handleActionSync blocks on that future and then on the network
 * query's own future, so the worker waits for the bind to finish and for the query to finish.
 * onDestroy releases the binding.
 */
package ninja.ugly.gizmagreader.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ExecutionException;

public class AlarmIntentService extends IntentService
{
    private static final String ACTION_SYNC = "ninja.ugly.gizmagreader.action.SYNC";

    /**
     * Lets the worker thread wait for a binding that is completed asynchronously by
     * onServiceConnected; a new future is made for each service instance.
     */
    private SettableFuture<DataModelService> mDataModelServiceFuture = SettableFuture.create();

    public AlarmIntentService()
    {
        super(AlarmIntentService.class.getSimpleName());
    }

    /**
     * Static entry point used by AlarmReceiver; the queued intent is later handled by
     * onHandleIntent on the worker thread.
     */
    public static void startSync(Context context)
    {
        Intent intent = new Intent(context, AlarmIntentService.class);
        intent.setAction(ACTION_SYNC);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            // Only ACTION_SYNC leads to work; any other action falls through and does nothing.
            switch (action)
            {
                case ACTION_SYNC:
                    handleActionSync();
                    break;
            }
        }
    }

    private void handleActionSync()
    {
        try
        {
            // The first get() blocks until onServiceConnected sets the future; the second blocks
            // until the network query finishes, so onHandleIntent returns only after the query is
            // done.
            mDataModelServiceFuture.get().getAllEntriesFromNetwork().get();
        }
        catch (InterruptedException e)
        {
            // do nothing
        }
        catch (ExecutionException e)
        {
            // do nothing
        }
    }

    @Override
    public void onCreate()
    {
        Intent bindIntent = new Intent(getApplicationContext(), DataModelService.class);
        // BIND_AUTO_CREATE creates DataModelService if it is not already running, so the future
        // can be completed even when no other client is bound.
        bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        unbindService(mConnection);
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // The cast holds because DataModelService.onBind returns a DataModelServiceBinder, a
            // local binder within this process.
            DataModelService.DataModelServiceBinder binder = (DataModelService.DataModelServiceBinder) service;
            DataModelService dataModelService = binder.getService();
            mDataModelServiceFuture.set(dataModelService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            mDataModelServiceFuture.set(null);
        }
    };
}
