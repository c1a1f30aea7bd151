package com.core.testingcatalog.beta_catalog.fragments;

import android.view.View;

import com.core.testingcatalog.beta_catalog.adapters.PagingUpdatesListAdapter;
import com.core.testingcatalog.beta_catalog.utils.GlobalConfig;
import com.paging.listview.PagingBaseAdapter;

/**
 * The paged list of updates. Tapping an update opens its project's details.
 */
public class UpdatesFragment extends ListFragment {

    @Override
    protected PagingBaseAdapter<String> newAdapter() {
        return new PagingUpdatesListAdapter(getActivity(), this);
    }

    /** A row's content description is its project's id. */
    @Override
    protected String projectID(View row) {
        return row.getContentDescription().toString();
    }

    @Override
    protected String pageURL(GlobalConfig config) {
        return config.updatesURL;
    }
}
