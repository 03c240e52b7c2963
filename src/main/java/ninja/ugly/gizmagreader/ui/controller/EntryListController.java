/*
 * Keeps a date-sorted grid of feed entries in step with the database and drives the
 * swipe-to-refresh spinner from network events. On service connect it asks for all entries. Query
 * results, inserts, updates and deletes then arrive on the subscribed methods, and each either
 * appends to mItems or triggers a full reload. A swipe starts a sync through AlarmIntentService,
 * while the spinner follows the network start, end and exception events rather than the swipe
 * itself. Tapping an entry saves its category after withOneMoreOpen and opens the entry's link in
 * a viewer.
 */
package ninja.ugly.gizmagreader.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.common.collect.Iterables;
import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ninja.ugly.gizmagreader.R;
import ninja.ugly.gizmagreader.model.database.DatabaseEntryQueryEndEvent;
import ninja.ugly.gizmagreader.model.domain.feed.Entry;
import ninja.ugly.gizmagreader.model.network.NetworkQueryEndEvent;
import ninja.ugly.gizmagreader.model.network.NetworkQueryExceptionEvent;
import ninja.ugly.gizmagreader.model.network.NetworkQueryStartEvent;
import ninja.ugly.gizmagreader.service.AlarmIntentService;
import ninja.ugly.gizmagreader.ui.adapter.EntryRecyclerViewAdapter;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.DatabaseDeleteEndEvent;
import ninja.ugly.prevail.event.DatabaseInsertEndEvent;
import ninja.ugly.prevail.event.DatabaseUpdateEndEvent;

public class EntryListController
        extends DataModelSubscriberController
        implements SwipeRefreshLayout.OnRefreshListener,
                   View.OnClickListener {
    private final SwipeRefreshLayout mSwipeLayout;
    private final RecyclerView mEntriesLayout;

    /**
     * The adapter is handed this list by reference and reads it directly, so it is only mutated in
     * place.
     */
    private final List<Entry> mItems = new ArrayList<>();

    /**
     * A single comparator instance, reused by every sort in addEntries.
     */
    public static final Entry.PublishedDateComparator PUBLISHED_DATE_COMPARATOR = new Entry.PublishedDateComparator();

    public EntryListController(SwipeRefreshLayout swipeLayout) {
        super(swipeLayout.getContext());
        mSwipeLayout = swipeLayout;
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark,
                android.R.color.holo_blue_dark, android.R.color.holo_orange_dark);
        Context context = swipeLayout.getContext();
        // The column count comes from the reader_columns integer resource rather than a constant.
        int numColumns = context.getResources().getInteger(R.integer.reader_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(context, numColumns);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mEntriesLayout = (RecyclerView) swipeLayout.findViewById(R.id.entries);
        mEntriesLayout.setHasFixedSize(true);
        mEntriesLayout.setLayoutManager(layoutManager);
        mEntriesLayout.setAdapter(new EntryRecyclerViewAdapter(context, mItems, this));
        decorateConnectionListener(new DataModelServiceConnectionListener.EmptyDataModelServiceConnectionListener() {
            @Override
            public void onDataModelServiceConnected() {
                getDataModelService().getAllEntriesFromDatabase();
            }
        });
    }

    @Subscribe
    public void networkQueryEnd(NetworkQueryEndEvent event) throws IOException {
        // The spinner is turned off on both normal end and exception, so a failed sync does not
        // leave it spinning.
        mSwipeLayout.setRefreshing(false);
    }

    @Subscribe
    public void networkQueryExceptionEvent(NetworkQueryExceptionEvent event) {
        mSwipeLayout.setRefreshing(false);
    }

    @Subscribe
    public void networkQueryStart(NetworkQueryStartEvent event) throws IOException {
        mSwipeLayout.setRefreshing(true);
    }

    @Subscribe
    public void databaseInsertEnd(DatabaseInsertEndEvent<String, Entry> event) throws IOException {
        // An insert carries just the new Entry, so it is wrapped as a one-element collection to go
        // through the same append, sort and notify path.
        addEntries(Collections.singleton(event.getData()));
    }

    @Subscribe
    public void databaseDeleteEnd(DatabaseDeleteEndEvent<String> event) throws IOException {
        // A delete that removed nothing leaves the list as it is; otherwise the whole list is
        // reloaded from the database.
        if (event.getNumValuesDeleted() > 0) {
            getDataModelService().getAllEntriesFromDatabase();
        }
    }

    @Subscribe
    public void databaseUpdateEnd(DatabaseUpdateEndEvent event) throws IOException {
        // Any update reloads all entries, with no check on what changed.
        getDataModelService().getAllEntriesFromDatabase();
    }

    @Subscribe
    public void databaseQueryEnd(DatabaseEntryQueryEndEvent event) throws IOException {
        // A "*" key is a query for all entries, so it replaces the current list
        if ("*".equals(event.getKey())) {
            mItems.clear();
        }
        // The result is closed in finally, so it is released even if adding the entries throws.
        QueryResult<Entry> results = event.getResult();
        try {
            addEntries(results);
        } finally {
            results.close();
        }
    }

    private void addEntries(Iterable<Entry> entries) {
        // Iterables.addAll returns true only if mItems changed, so an empty result skips the sort
        // and the redraw. For example, with two new entries, both are appended, the whole list is
        // re-sorted by PUBLISHED_DATE_COMPARATOR, and then the adapter redraws.
        if (Iterables.addAll(mItems, entries)) {
            Collections.sort(mItems, PUBLISHED_DATE_COMPARATOR);
            mEntriesLayout.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // This only starts the sync; the spinner state is set by the network event handlers.
        AlarmIntentService.startSync(mSwipeLayout.getContext());
    }

    @Override
    public void onClick(View view) {
        Entry entry = (Entry) view.getTag();
        // The category is saved before the link is opened, so it is saved even when no activity
        // can show the link.
        getDataModelService().save(entry.category().withOneMoreOpen());
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.link()));
            view.getContext().startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    view.getContext(),
                    "Sad times, no browser!",
                    Toast.LENGTH_LONG).show();
        }
    }
}
