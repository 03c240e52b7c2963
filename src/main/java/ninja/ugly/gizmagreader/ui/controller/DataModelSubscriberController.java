/*
 * Registers the controller with the data model service's event dispatcher when the service
 * connects and unregisters it on disconnect, so subclasses' @Subscribe methods can receive events
 * while connected.
 */
package ninja.ugly.gizmagreader.ui.controller;

import android.content.Context;

public abstract class DataModelSubscriberController extends DataModelController {
    public DataModelSubscriberController(Context context) {
        super(context);
        decorateConnectionListener(new DataModelServiceConnectionListener() {
            @Override
            public void onDataModelServiceConnected() {
                getDataModelService().getEventDispatcher().register(DataModelSubscriberController.this);
            }

            @Override
            public void onDataModelServiceDisconnected() {
                getDataModelService().getEventDispatcher().unregister(DataModelSubscriberController.this);
            }
        });
    }
}
