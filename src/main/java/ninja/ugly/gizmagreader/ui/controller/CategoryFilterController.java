/*
 * Shows every category from the database as a vertical list of switches, and writes each switch
 * change back as that category's enabled flag. The constructor wires the RecyclerView to an
 * adapter over mItems and keeps the view disabled until the data model service connects. On
 * connect it enables the view and asks for all categories. The answer arrives as a
 * DatabaseCategoryQueryEndEvent, which refills mItems and refreshes the adapter, while
 * onCheckedChanged saves toggled categories through the same service.
 */
package ninja.ugly.gizmagreader.ui.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.google.common.collect.Iterables;
import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ninja.ugly.gizmagreader.model.database.DatabaseCategoryQueryEndEvent;
import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.gizmagreader.ui.adapter.CategoryRecyclerViewAdapter;
import ninja.ugly.prevail.chunk.QueryResult;

public class CategoryFilterController
        extends DataModelSubscriberController
        implements CompoundButton.OnCheckedChangeListener {
    private final RecyclerView mView;

    /**
     * The adapter is handed this list by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<Category> mItems = new ArrayList<>();

    public CategoryFilterController(RecyclerView view) {
        super(view.getContext());
        mView = view;
        mView.setEnabled(false);
        Context context = view.getContext();
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        view.setHasFixedSize(true);
        view.setLayoutManager(llm);
        view.setAdapter(new CategoryRecyclerViewAdapter(mItems, this));
        decorateConnectionListener(new DataModelServiceConnectionListener.EmptyDataModelServiceConnectionListener() {
            @Override
            public void onDataModelServiceConnected() {
                mView.setEnabled(true);
                getDataModelService().getAllCategoriesFromDatabase();
            }

            @Override
            public void onDataModelServiceDisconnected() {
                mView.setEnabled(false);
            }
        });
    }

    @Subscribe
    public void databaseQueryEnd(DatabaseCategoryQueryEndEvent event) throws IOException {
        mItems.clear();
        QueryResult results = event.getResult();
        mItems.addAll(Arrays.asList(Iterables.toArray(results, Category.class)));
        results.close();
        mView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The switch's tag must hold its Category: the cast fails on any other type, and a null tag
     * throws on setEnabled.
     */
    public void onCheckedChanged(CompoundButton swich, boolean isChecked) {
        Category category = (Category) swich.getTag();
        category.setEnabled(isChecked);
        getDataModelService().save(category);
    }
}
