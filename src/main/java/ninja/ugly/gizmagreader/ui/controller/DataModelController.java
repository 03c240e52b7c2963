/*
 * Holds the bound DataModelService for one screen. onStart requests the bind, and the connection
 * callback takes the service from its binder and then tells each listener in the order added.
 * onStop or a lost connection tells them of the disconnect and clears the service. Between those
 * points getDataModelService returns the service and otherwise null, so listeners should read it
 * only after being told of the connect.
 */
package ninja.ugly.gizmagreader.ui.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import ninja.ugly.gizmagreader.service.DataModelService;

/**
 * Binds DataModelService while started and tells its connection listeners of connect and
 * disconnect. Stopping counts as a disconnect, since unbinding tells the connection nothing.
 */
public class DataModelController implements Controller {

    private final Context mContext;
    private final List<DataModelServiceConnectionListener> mListeners = new ArrayList<>();
    /**
     * Null until connected and again after a disconnect, and so also the flag that keeps a
     * disconnect from being reported twice.
     */
    private DataModelService mDataModelService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is stored before any listener runs, so a listener can fetch it from its
            // connect callback.
            mDataModelService = ((DataModelService.DataModelServiceBinder) service).getService();
            for (DataModelServiceConnectionListener listener : mListeners) {
                listener.onDataModelServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            disconnected();
        }
    };

    public DataModelController(Context context) {
        mContext = context;
    }

    public DataModelService getDataModelService() {
        return mDataModelService;
    }

    /**
     * Adds a listener after those added so far; each is told in turn.
     */
    public void decorateConnectionListener(DataModelServiceConnectionListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onStart() {
        // BIND_AUTO_CREATE creates the service when it is not running. The connect callback comes
        // later, not within this call.
        mContext.bindService(new Intent(mContext, DataModelService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        mContext.unbindService(mConnection);
        // This runs on every stop, even one whose connect never arrived, and the null check in
        // disconnected keeps that case silent.
        disconnected();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
    }

    private void disconnected() {
        // Only a disconnect that follows a connect is reported, so whichever of a lost connection
        // and a later stop comes second tells nobody.
        if (mDataModelService != null) {
            for (DataModelServiceConnectionListener listener : mListeners) {
                listener.onDataModelServiceDisconnected();
            }
            mDataModelService = null;
        }
    }

    public interface DataModelServiceConnectionListener {

        void onDataModelServiceConnected();

        void onDataModelServiceDisconnected();

        /**
         * A no-op base, so a listener can override just the callback it needs.
         */
        class EmptyDataModelServiceConnectionListener implements DataModelServiceConnectionListener {
            @Override
            public void onDataModelServiceConnected() {
            }

            @Override
            public void onDataModelServiceDisconnected() {
            }
        }
    }
}
