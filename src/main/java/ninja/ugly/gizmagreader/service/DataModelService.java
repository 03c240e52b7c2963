/*
 * Bound service that owns a DataModel split into three named segments: network feed entries,
 * stored entries and stored categories. onCreate builds the chunk for each segment and gives every
 * chunk the same event dispatcher. Callers start queries through the public methods, and the
 * chunks report results as events. When a network query ends, networkQueryEnd inserts the fetched
 * entries into the entry segment and then deletes from it using limits read from preferences.
 * onDestroy closes the model and releases the database helper.
 */
package ninja.ugly.gizmagreader.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.model.database.CategoryDatabaseChunk;
import ninja.ugly.gizmagreader.model.database.DatabaseCategoryQueryEventFactory;
import ninja.ugly.gizmagreader.model.database.DatabaseDeleteEventFactory;
import ninja.ugly.gizmagreader.model.database.DatabaseEntryQueryEventFactory;
import ninja.ugly.gizmagreader.model.database.DatabaseHelper;
import ninja.ugly.gizmagreader.model.database.DatabaseInsertEventFactory;
import ninja.ugly.gizmagreader.model.database.DatabaseUpdateEventFactory;
import ninja.ugly.gizmagreader.model.database.EntryDatabaseChunk;
import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.gizmagreader.model.domain.feed.Entry;
import ninja.ugly.gizmagreader.model.network.NetworkChunk;
import ninja.ugly.gizmagreader.model.network.NetworkQueryEndEvent;
import ninja.ugly.gizmagreader.model.network.NetworkQueryEventFactory;
import ninja.ugly.prevail.chunk.Chunk;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.datamodel.DataModel;
import ninja.ugly.prevail.event.dispatcher.EventBusEventDispatcher;
import ninja.ugly.prevail.event.dispatcher.EventDispatcher;
import ninja.ugly.prevail.event.dispatcher.ExecutorEventDispatcher;
import ninja.ugly.prevail.executor.MainThreadExecutor;

public class DataModelService extends Service
{
    private static final String TAG = DataModelService.class.getSimpleName();

    private static final String NETWORK_SEGMENT = "network";
    private static final String ENTRY_DATABASE_SEGMENT = "entry_database";
    private static final String CATEGORY_DATABASE_SEGMENT = "category_database";
    /**
     * A single dispatcher is shared by all chunks and by this service's own subscription; it wraps
     * a Guava EventBus with MainThreadExecutor.
     */
    private final EventDispatcher mEventDispatcher = new ExecutorEventDispatcher(
            new EventBusEventDispatcher(new EventBus()),
            new MainThreadExecutor());
    private final DataModel mDataModel = new DataModel();
    /**
     * These preference keys and defaults are loaded from resources in onCreate and read in
     * networkQueryEnd to build the delete selection.
     */
    private String mMaxEntriesKey;
    private String mMaxEntryAgeKey;
    private int mMaxEntriesDefault;
    private int mMaxEntryAgeDefault;
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mMaxEntriesKey = getResources().getString(R.string.preference_key_max_entries);
        mMaxEntryAgeKey = getResources().getString(R.string.preference_key_max_entry_age);
        mMaxEntriesDefault = getResources().getInteger(R.integer.preference_max_entries_default);
        mMaxEntryAgeDefault = getResources().getInteger(R.integer.preference_max_entry_age_default);
        Chunk<String, Entry> networkChunk = new NetworkChunk();
        networkChunk.setEventDispatcher(mEventDispatcher);
        // The network chunk gets only a query event factory, while the database chunks below also
        // get insert/delete or update factories.
        networkChunk.addEventFactory(new NetworkQueryEventFactory<String, Entry>());
        // Both database chunks share this helper; OpenHelperManager.getHelper is paired with
        // releaseHelper in onDestroy.
        DatabaseHelper helper =
                OpenHelperManager.getHelper(getApplicationContext(), DatabaseHelper.class);
        EntryDatabaseChunk entryDatabaseChunk = new EntryDatabaseChunk(helper);
        entryDatabaseChunk.setEventDispatcher(mEventDispatcher);
        entryDatabaseChunk.addEventFactory(new DatabaseEntryQueryEventFactory());
        entryDatabaseChunk.addEventFactory(new DatabaseInsertEventFactory());
        entryDatabaseChunk.addEventFactory(new DatabaseDeleteEventFactory());

        CategoryDatabaseChunk categoryDatabaseChunk = new CategoryDatabaseChunk(helper);
        categoryDatabaseChunk.setEventDispatcher(mEventDispatcher);
        categoryDatabaseChunk.addEventFactory(new DatabaseCategoryQueryEventFactory());
        categoryDatabaseChunk.addEventFactory(new DatabaseUpdateEventFactory());
        // Each segment gets its own single-thread executor, so the three segments do not share a
        // worker thread.
        mDataModel.addChunk(NETWORK_SEGMENT, networkChunk, Executors.newSingleThreadExecutor());
        mDataModel.addChunk(ENTRY_DATABASE_SEGMENT, entryDatabaseChunk, Executors
                .newSingleThreadExecutor());
        mDataModel.addChunk(CATEGORY_DATABASE_SEGMENT, categoryDatabaseChunk, Executors
                .newSingleThreadExecutor());
        // Registering this service is what routes NetworkQueryEndEvent to the @Subscribe method
        // networkQueryEnd.
        mEventDispatcher.register(this);
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // close can throw a CompositeIOException that bundles several IOExceptions; each one
            // is logged to Crashlytics so that the helper release and cache clear below still run.
            mDataModel.close();
        }
        catch (DataModel.CompositeIOException e)
        {
            for (IOException exception : e.getExceptions())
            {
                Crashlytics.logException(exception);
            }
        }
        OpenHelperManager.releaseHelper();
        // Clears ORMLite's DAO cache so that DAOs bound to the released helper are not reused if
        // the service is created again.
        DaoManager.clearCache();
        super.onDestroy();
    }

    public EventDispatcher getEventDispatcher()
    {
        return mEventDispatcher;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new DataModelServiceBinder();
    }

    /**
     * "*" asks the segment for all entries. This method returns the query's future, which
     * AlarmIntentService waits on; the two database queries below discard theirs, so their results
     * reach callers only as dispatcher events.
     */
    public Future<List<QueryResult<Object>>> getAllEntriesFromNetwork()
    {
        return mDataModel.query(NETWORK_SEGMENT, "*");
    }

    public void getAllEntriesFromDatabase()
    {
        mDataModel.query(ENTRY_DATABASE_SEGMENT, "*");
    }

    public void getAllCategoriesFromDatabase()
    {
        mDataModel.query(CATEGORY_DATABASE_SEGMENT, "*");
    }

    /**
     * Local binder; getService hands the service instance to clients in the same process.
     */
    public class DataModelServiceBinder extends Binder
    {
        public DataModelService getService()
        {
            return DataModelService.this;
        }
    }

    @Subscribe
    public void networkQueryEnd(NetworkQueryEndEvent<String, Entry> event) throws IOException
    {
        // Each fetched entry is inserted separately into the entry database segment.
        for (Entry entry : event.getResult())
        {
            mDataModel.insert(ENTRY_DATABASE_SEGMENT, entry);
        }

        int maxEntries = mSharedPreferences.getInt(mMaxEntriesKey, mMaxEntriesDefault);
        int maxEntryAge = mSharedPreferences.getInt(mMaxEntryAgeKey, mMaxEntryAgeDefault);
        // The delete selection is the two limits joined by a comma; for example, 50 entries and an
        // age of 7 give "50,7". It is issued after all the inserts have been queued.
        mDataModel.delete(ENTRY_DATABASE_SEGMENT, maxEntries + "," + maxEntryAge);
    }

    public void save(Category category)
    {
        // The category's id, turned into a string, is the key of the update.
        mDataModel.update(CATEGORY_DATABASE_SEGMENT, String.valueOf(category.id()), category);
    }
}
